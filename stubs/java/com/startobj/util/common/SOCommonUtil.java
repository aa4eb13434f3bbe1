/*
 * Stand-in for the com.startobj.util utility library (not served by any registry):
 * only the members the SDK calls, written from its callers.
 */
package com.startobj.util.common;

import android.app.Activity;
import android.content.Context;

/** Resources looked up by name in the app's package. */
public class SOCommonUtil {

    public static boolean hasContext(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    public static String S(Context context, String name) {
        return context.getString(getRes4Str(context, name));
    }

    public static int getRes4Id(Context context, String name) {
        return res(context, name, "id");
    }

    public static int getRes4Lay(Context context, String name) {
        return res(context, name, "layout");
    }

    public static int getRes4Str(Context context, String name) {
        return res(context, name, "string");
    }

    public static int getRes4Dra(Context context, String name) {
        return res(context, name, "drawable");
    }

    public static int getRes4Mip(Context context, String name) {
        return res(context, name, "mipmap");
    }

    public static int getRes4Sty(Context context, String name) {
        return res(context, name, "style");
    }

    public static int getRes4Anim(Context context, String name) {
        return res(context, name, "anim");
    }

    private static int res(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

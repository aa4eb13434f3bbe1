/*
 * Reads two string values from the application meta-data in the app manifest. A missing package,
 * missing meta-data or missing key each yield an empty string.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 广点通配置（清单 meta-data）
 */
public class GDTUtils {

    public static String getUserActionSetID(Context context) {
        return getMetaData(context, "xp_gdt_user_action_set_id");
    }

    public static String getAppSecretKey(Context context) {
        return getMetaData(context, "xp_gdt_app_secret_key");
    }

    private static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A value written as a number in the manifest is stored as a number, not a String, so
            // it also reads back as "".
            return metaData == null ? "" : metaData.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

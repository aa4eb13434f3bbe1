/*
 * Stand-in for the com.startobj.util utility library (not served by any registry):
 * only the members the SDK calls, written from its callers.
 */
package com.startobj.util.log;

import android.util.Log;

/** Logs only when show is true. */
public class SOLogUtil {
    public static void i(String tag, String msg, boolean show) {
        if (show) Log.i(tag, msg);
    }

    public static void d(String tag, String msg, boolean show) {
        if (show) Log.d(tag, msg);
    }

    public static void e(String tag, String msg, boolean show) {
        if (show) Log.e(tag, msg);
    }
}

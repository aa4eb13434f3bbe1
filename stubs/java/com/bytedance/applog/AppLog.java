/*
 * Plain stand-in for RangersAppLog's entry point (attribution SDK, not rebuilt): it logs the init.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    public static void init(Context context, InitConfig config) {
        Log.d("AppLog", "init aid=" + config.aid + " channel=" + config.channel + " app=" + config.appName);
    }
}

/*
 * Lazily creates one helper that sets up the AppLog library from the app id, channel and app name
 * held in ParamUtil.
 */
package com.valtavo.msdk.util;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

/**
 * 今日头条 RangersAppLog 初始化
 */
public class JRTTUtils {

    private static JRTTUtils instance;

    public static synchronized JRTTUtils getInstance() {
        if (instance == null) {
            instance = new JRTTUtils();
        }
        return instance;
    }

    public void initRangersAppLog(Activity activity) {
        // The numeric id is passed as a string; the application context is used so the Activity is
        // not kept.
        InitConfig config = new InitConfig(String.valueOf(ParamUtil.getJrttAid()), ParamUtil.getJrttChannel());
        config.setAppName(ParamUtil.getJrttAppName());
        AppLog.init(activity.getApplicationContext(), config);
    }
}

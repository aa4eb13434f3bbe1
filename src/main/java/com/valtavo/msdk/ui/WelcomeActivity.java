/*
 * Splash screen that closes itself after two seconds and ignores back. It sets a ParamUtil flag to
 * false on create and to true in finish, so other code can tell the splash has gone before
 * onDestroy runs.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.util.ParamUtil;

/**
 * 闪屏：显示后自动关闭，关闭后 SDK 继续初始化
 */
public class WelcomeActivity extends Activity {

    private static final long SPLASH_TIME = 2000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParamUtil.setIsUserSplashDestroy(false);
        setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_welcome"));
        // Runs on the main looper after SPLASH_TIME milliseconds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SPLASH_TIME);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * 游戏界面 onResume 先于本界面 onDestroy，故在 finish 时标记
     */
    @Override
    public void finish() {
        ParamUtil.setIsUserSplashDestroy(true);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending finish if the screen is destroyed before the delay ends.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Initializes the SDK's third-party services as the process starts; this only runs when the class
 * serves as the app's Application. attachBaseContext loads the device-identifier library first.
 * onCreate then sets up the toast, preference and config helpers before crash reporting, the X5
 * web core, the OAID lookup and ad-action tracking, which depend on the loaded channel and IDs.
 */
package com.valtavo.msdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.qq.gdt.action.GDTAction;
import com.startobj.util.toast.SOToastUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.util.GDTUtils;
import com.valtavo.msdk.util.OaidHelper;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

/**
 * SDK Application
 */

public class XiPuSDKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // JLibrary has to be initialized here, before onCreate. A failure is only logged, so app
        // startup continues without it.
        super.attachBaseContext(base);
        // 设备oaid
        try {
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "JLibrary: 初始化失败" + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SOToastUtil.init(this);
        SPUtil.init(this);
        // Config has to load before initBugly, which reads the channel through
        // ParamUtil.getChannel.
        ParamUtil.loadConfig(this);
        // bugly
        initBugly();
        // qbSdk
        initQbSdk();
        // 获取oaid
        initOaid();
        // 初始化广点通sdk
        GDTAction.init(this, GDTUtils.getUserActionSetID(this), GDTUtils.getAppSecretKey(this));
    }

    /**
     * 初始化bugly
     */
    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(ParamUtil.getChannel());
        strategy.setAppVersion(XiPuConfigInfo.SDK_CODE);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    private void initQbSdk() {
        // Both callbacks only log or do nothing, so the X5 result never holds up or changes the
        // rest of onCreate.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isSuccess) {
                //x5 内核初始化完成回调函数
                Log.d("XiPuSDK_TAG", " onViewInitFinished is " + isSuccess);
            }
            @Override
            public void onCoreInitFinished() {
                //x5 插件加载完成回调函数
            }
        };
        //设置 SDK 初始化的回调
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * oaid
     */
    private void initOaid() {
        // Any exception from the OAID lookup is logged and swallowed, so GDTAction.init still runs
        // afterwards.
        try {
            new OaidHelper().getDeviceOaid(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG","oaid initialization failed");
        }
    }

}

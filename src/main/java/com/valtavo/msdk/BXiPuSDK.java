/*
 * Base implementation of a game SDK that a host game drives from its main activity's lifecycle: it
 * checks permissions, runs start-up steps, queues reporting requests, keeps a heartbeat going, and
 * shows a floating ball menu and a scrolling marquee. Setup runs as a chain: init stores the
 * activity and callback; each onResume posts to initHandler, which runs nextInit1; nextInit1
 * starts an upgrade check; a continue message on upgradeHandler runs nextInit2, which queues
 * activation and starts the two worker threads. Role, activation and identity reports go into a
 * shared static queue that one background thread sends and retries on a fixed schedule. Most
 * shared state lives in ParamUtil and SPUtil, and the worker threads and UI callbacks read it.
 * Handlers carry results from worker threads and dialogs back to the thread that built the object.
 * onDestroy stops the loops and clears the handlers and thread references.
 */
package com.valtavo.msdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bytedance.applog.GameReportHelper;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.date.DateUtils;
import com.startobj.util.device.SODensityUtil;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.network.SONetworkUtil;
import com.startobj.util.string.SOStringUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.HintRadioButton;
import com.valtavo.msdk.custom.view.MarqueeTextView;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.model.AntiAddictionModel;
import com.valtavo.msdk.model.AuthenticationModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.model.UpgradeModel;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.ui.PermissionsActivity;
import com.valtavo.msdk.ui.WelcomeActivity;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.JRTTUtils;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.PermissionsChecker;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.ThreadManager;
import com.valtavo.msdk.util.XPJSONObject;
import com.valtavo.msdk.util.XiPuUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Abstract base for the SDK entry point. onShake reaches it again through XiPuSDK.getInstance(),
 * so the ball menu and logout work through that singleton rather than through this instance's own
 * reference.
 */
@SuppressLint("NewApi")
abstract class BXiPuSDK implements IXiPuSDK {

    /**
     * Six location codes from 100 to 105, grouped by screen side; showBallMenu passes its location
     * argument unchanged to the ball view and keeps it for a later re-show.
     */
    public static final int LEFT_BOTTOM = 102;
    public static final int LEFT_CENTER = 101;
    public static final int LEFT_TOP = 100;
    public static final int RIGHT_BOTTOM = 105;
    public static final int RIGHT_CENTER = 104;
    public static final int RIGHT_TOP = 103;
    public static final int WX_PAY = 90094001;

    private static final String SDK_TAG = "XiPuSDK_TAG";
    private static final int REQUEST_CODE = 0; // 请求码
    /**
     * Tags stored on each queued RequestModel; sendRequest branches on them to pick the response
     * handling, and uploadLogRule uses them to choose which analytics event to fire.
     */
    private final String THREAD_NAME_ACTIVATE = "activate";
    private final String THREAD_NAME_CREATE_ROLE = "createRole";
    private final String THREAD_NAME_LOGIN_ROLE = "loginRole";
    private final String THREAD_NAME_UPGRADE_ROLE = "upgradeRole";
    private final String THREAD_NAME_BIND_ID_STATUS = "bindIdStatus";
    /**
     * Starts with three default permissions; init replaces the array with a merged copy, and both
     * isUnCheckPermissions and startPermissionsActivity read the current array.
     */
    private static String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Outgoing request queue shared between callers on any thread and the request worker; each
     * single call is synchronized, but a get(0) followed later by remove(0) is not atomic.
     */
    private static List<RequestModel> mRequestEntityList = Collections.synchronizedList(new ArrayList<RequestModel>());
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Static, so the callback from the latest init is the one used by every handler, including
     * exit and anti-addiction exit.
     */
    private static XiPuSDKCallback mCallback;
    /**
     * Guards the one-time part of nextInit1; it is set only once permissions are granted, so later
     * resumes can retry after a denial.
     */
    private boolean isInit = false;
    private Activity mActivity;
    private boolean mIsActivate;
    /**
     * Static thread references make sure at most one request loop and one heartbeat loop are
     * created per process; onDestroy clears them.
     */
    private static Thread mRunRequestThread;
    private static Thread mSendHeartbeatThread;
    /**
     * Loop condition for both worker threads; volatile so that onDestroy setting it to false is
     * seen by those threads.
     */
    private volatile boolean isNeedRun = true;
    private XiPuDialog mXiPuDialog;
    private String mUpgradeDescription;
    private String mUpgradeDownloadUrl;
    private String mUpgradeTitle;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * nextInit1 runs there and not on the caller's thread.
     */
    private Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 200 is the only message onResume posts here; any exception from the init chain
            // is caught and logged so the host activity survives.
            if (msg.what == 200) {
                try {
                    nextInit1(mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private RoleModel mLoginRoleEntity;
    /**
     * Flips ParamUtil's activate flag on the handler thread: 4006 comes from onResume and
     * loginRole, 4007 from onStop.
     */
    private Handler heartbeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4006) {
                setIsActivate(true);
            } else if (msg.what == 4007) {
                setIsActivate(false);
            }
        }
    };

    /**
     * Receives 4009 from the heartbeat thread to show the anti-addiction dialog on the UI side,
     * and 4008 to end the game; it passes itself to the dialog so the dialog can post back.
     */
    private Handler antiAddictionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4008) {//提示-退出
                ParamUtil.setIsStart(false);
                // Clearing the started flag first stops the heartbeat thread from sending more
                // requests before the game exits.
                mCallback.exit();
            } else if (msg.what == 4009) {//显示防沉迷提示

                AntiAddictionModel entity = ParamUtil.getAntiAddictionModel();
                // The dialog is skipped when the heartbeat returned no alert text or the activity
                // is already finishing, since showing a dialog on a finishing activity would fail.
                if (entity != null && !TextUtils.isEmpty(entity.getAlert_text()) && !mActivity.isFinishing()) {
                    DialogUtil.getInstance().createAntiAddictionDialog(mActivity, entity.getAlert_text(),
                            entity.getIs_quit(), antiAddictionHandler).show();
                }
            }
        }
    };
    /**
     * Drives the upgrade step of start-up: 4001 shows the upgrade dialog with the UpgradeModel
     * carried in msg.obj, 4002 shows the check dialog, and 4003 resumes initialization through
     * nextInit2.
     */
    private Handler upgradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4001) {//显示更新弹窗
                if (!mActivity.isFinishing()) {
                    DialogUtil.getInstance().createUpgradeDialog(mActivity, (UpgradeModel) msg.obj).show();
                }
            } else if (msg.what == 4002) {//显示检查更新弹窗
                if (!mActivity.isFinishing()) {
                    // The handler is handed to the check dialog so the dialog can post one of
                    // these same codes, for example 4003 to go on with start-up.
                    DialogUtil.getInstance().createCheckUpgradeDialog(mActivity, upgradeHandler).show();
                }
            } else if (msg.what == 4003) {//继续初始化
                nextInit2();
            }
        }
    };

    /**
     * Receives 4004 from the exit dialog built in exitShow; it stops anti-addiction and the
     * marquee before telling the game to exit.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4004) {//退出
                ParamUtil.setIsStart(false);
                stopMarqueeThread();
                mCallback.exit();
            }
        }
    };

    /**
     * Loop flag for the marquee job; logout and onDestroy set it false, and initMarqueeParam sets
     * it true again on each start.
     */
    private boolean mMarqueeCycle = true;
    /**
     * Milliseconds left before the marquee may play again; checkMarqueeRule takes 1000 off it each
     * second and setMarqueeNextPlayParam refills it after a play.
     */
    private static long mMarqueeIntervalTime;
    /**
     * Set false when the user closes or taps the marquee, which makes checkMarqueeRule do nothing
     * until initMarqueeParam runs again.
     */
    private static boolean mMarqueeSwitch = true;
    private AnimationDrawable mMarquee_horn_drawable;
    private LinearLayout mMarqueeRoot;
    private Animation mMarquee_Animation_in;
    private MarqueeTextView mMarqueeTextView;

    /**
     * Reads the role from ParamUtil's shared copy, not the mLoginRoleEntity field, so any role
     * that ParamUtil holds is returned here.
     */
    private RoleModel getLoginRoleEntity() {
        return ParamUtil.getLoginRoleEntity();
    }

    /**
     * Writes both the local field and ParamUtil so that code reading either one sees the same
     * role.
     */
    private void setLoginRoleEntity(RoleModel loginRoleEntity) {
        this.mLoginRoleEntity = loginRoleEntity;
        ParamUtil.setLoginRoleEntity(loginRoleEntity);
    }

    private boolean isIsActivate() {
        return ParamUtil.isActivate();
    }

    /**
     * Mirrors the flag into ParamUtil, which logout also clears directly.
     */
    private void setIsActivate(boolean mIsActivate) {
        this.mIsActivate = mIsActivate;
        ParamUtil.setIsActivate(mIsActivate);
    }

    /*SDK初始化*/
    public synchronized void init(Activity activity, XiPuSDKCallback callback, int mScreenType) {
        // Convenience overload that passes an empty array, so only the three default permissions
        // are checked.
        init(activity, callback, mScreenType, new String[]{});
    }

    @Override
    public synchronized void init(Activity activity, XiPuSDKCallback callback, int mScreenType, String[] permissions) {
        Log.d(SDK_TAG, "init()");
        // An empty or null extra list is only logged; the current PERMISSIONS array stays as it
        // is.
        if (permissions == null || permissions.length <= 0) {
            Log.e(SDK_TAG, "权限参数为空或数量为零");
        } else {
            // Merges the defaults with the caller's list in order and skips duplicates; for
            // example, passing CAMERA and READ_PHONE_STATE gives four entries, with CAMERA last.
            List<String> list = Arrays.asList(PERMISSIONS);
            List<String> noRepetitionList = new ArrayList<String>(list);
            for (String s : permissions) {
                if (!noRepetitionList.contains(s)) {
                    noRepetitionList.add(s);
                }
            }
            // Replaces the static array, so a second init call merges into the previous result
            // rather than into the defaults alone.
            PERMISSIONS = new String[noRepetitionList.size()];
            noRepetitionList.toArray(PERMISSIONS);
        }
        ParamUtil.setScreenType(mScreenType);
        // A server URL containing "test" only triggers a toast and a log line; behaviour is
        // otherwise the same.
        if (XiPuConfigInfo.SERVER_URL.contains("test")) {
            SOToastUtil.showLong("测试环境");
            Log.d(SDK_TAG, "测试环境");
        }
        // mActivity must be set before setRequestedOrientation, which applies the orientation to
        // it; the rest of the init chain runs later, from onResume.
        mActivity = activity;
        mCallback = callback;
        XiPuUtil.setCallback(callback);
        setRequestedOrientation();
    }

    /**
     * Second step of start-up, run from initHandler. It either sends the user to the permission
     * screen or, the first time only, loads saved users and starts the upgrade check, the ad
     * activation report and the analytics SDK.
     */
    private void nextInit1(Activity activity) {
        Log.d(SDK_TAG, "nextInit1()");
        // While any permission is missing, each resume opens PermissionsActivity again and isInit
        // stays false.
        if (isUnCheckPermissions(activity)) {
            startPermissionsActivity(activity);
        } else if (!isInit) {
            isInit = true;
            XiPuUtil.init(mActivity);
            ParamUtil.loadUserList(this.mActivity);
            //检查更新
            upgrade();
            //推啊激活统计
            tuiaActivate();
            //JRTT Init
            if (ParamUtil.isUseJrtt()) {
                JRTTUtils.getInstance().initRangersAppLog(mActivity);
            }
        } else {
            Log.e(SDK_TAG, "is already init");
        }
    }

    /**
     * 判断是否缺少权限
     */
    private boolean isUnCheckPermissions(Activity activity) {
        // The checker is created lazily with the first activity passed in and then reused for
        // every later check.
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(activity);
        }
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            return true;
        }
        return false;
    }

    /**
     * Reports an ad activation once per install. When that source is enabled, it first reads an ID
     * that may have been left in the clipboard.
     */
    private void tuiaActivate() {
        //确保推啊激活方法,保证只会被触发一次
        if (SPUtil.getIsFirst(this.mActivity)) {
            // The first-run flag is cleared before the source check, so this block runs once per
            // install even when that source is turned off.
            SPUtil.setIsFirst(this.mActivity);
            if (ParamUtil.isUseTuia()) {
                ClipboardManager clipboard = (ClipboardManager) this.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();

                // Only the first clip item is read, and only if it has text; an empty clipboard
                // skips the ID but still sends the report.
                if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                    String text = clip.getItemAt(0).getText().toString();
                    // Removes every "tuia=" occurrence and keeps the rest; for example
                    // "tuia=abc123" is stored as "abc123".
                    if (text.contains("tuia=")) {
                        text = text.replace("tuia=", "");
                        SPUtil.setTuiaID(this.mActivity, text);
                    }
                }
                NetworkUtil.getInstance().tuiaApi(this.mActivity, "2");//激活统计
            }
        }
    }

    /**
     * Final start-up step, reached through the 4003 message on upgradeHandler; it loads config,
     * queues activation, then starts the request worker and the heartbeat worker.
     */
    private void nextInit2() {
        Log.d(SDK_TAG, "nextInit2()");
        // The heartbeat thread reads the config model this loads, and stops sending if that model
        // is still null when a send is due.
        ParamUtil.obtainConfig(mActivity, null);
        this.activate(mActivity);
        this.runRequestThread(mActivity);
        //发送心跳
        this.sendHeartbeat();
        Log.d(SDK_TAG, "initFinish()");
    }

    /**
     * Only sets the screen type and opens the splash activity when splash is enabled; onResume
     * uses the splash state to decide when init may go on.
     */
    @Override
    public synchronized void welcome(Activity activity, int mScreenType) {
        Log.d(SDK_TAG, "welcome()");
        ParamUtil.setScreenType(mScreenType);
        if (ParamUtil.isUseSplash()) {
            Intent intent = new Intent(activity, WelcomeActivity.class);
            activity.startActivity(intent);
        }
    }

    /*登录*/
    @Override
    public synchronized void login(Activity activity) {
        Log.d(SDK_TAG, "login()");
        // A login while already logged in drops the current user model and removes the ball before
        // LoginActivity opens, so the old session's menu does not stay on screen.
        if (ParamUtil.getUserModel() != null) {
            ParamUtil.setUserModel(null);
            //调用登出，移除球球
            hideBallMenu();
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Tears down the session in a fixed order (ball, marquee, anti-addiction, activate flag, role,
     * identity job), then asks the game through the singleton's callback to switch accounts.
     */
    @Override
    public synchronized void logout() {
        Log.d(SDK_TAG, "logout()");
        //调用登出，移除球球
        hideBallMenu();
        //隐藏marquee
        this.setMarqueeStatus(false);
        //反沉迷线程退出
        ParamUtil.setIsStart(false);
        //心跳线程标识
        ParamUtil.setIsActivate(false);
        //角色登录信息置为空
        ParamUtil.setLoginRoleEntity(null);
        //实名认证定时任务标识
        ParamUtil.setIsRunIdentityJob(false);
        //调用游戏内部方法
        XiPuSDK.getInstance().getCallback().changeAccount();
    }

    /**
     * @param activity    上下文
     * @param mRoleEntity 角色信息实体
     * @param amount      充值金额
     * @param call        游戏下单回调参数
     */
    @Override
    public synchronized void pay(Activity activity, RoleModel mRoleEntity, int amount, String call) {
        Log.d(SDK_TAG, "pay()");
        // Missing user, missing role or a non-positive amount returns silently except for a debug
        // toast; an incomplete role always shows a toast.
        if (ParamUtil.getUserModel() == null || mRoleEntity == null || amount <= 0) {
            if (ParamUtil.isDebug) {
                SOToastUtil.showLong("pay() parameter is not complete");
            }
            return;
        } else if (verifyRole(mRoleEntity)) {
            if (ParamUtil.isDebug) {
                Log.e(SDK_TAG, "role data:" + mRoleEntity.toString());
            }
            SOToastUtil.showLong("pay() RoleEntity parameter is not complete");
            return;
        }

        HashMap<String, String> params = ParamUtil.getCommonParams(activity);
        // Seconds since the epoch, cast to int; the same string is used both as a parameter and
        // inside the signature.
        String timestamp = ((int) (System.currentTimeMillis() / 1000)) + "";

        params.put("amount", amount + "");
        params.put("callback", call);
        params.put("app_id", ParamUtil.getAppID());
        params.put("accesstoken", ParamUtil.getAccessToken());
        params.put("server_id", mRoleEntity.getServerid());
        params.put("server_name", mRoleEntity.getServername());
        params.put("role_id", mRoleEntity.getRoleid());
        params.put("role_name", mRoleEntity.getRolename());
        params.put("role_level", mRoleEntity.getRolelevel());
        params.put("vip_level", mRoleEntity.getViplevel());
        params.put("remainder", mRoleEntity.getRemainder());
        params.put("timestamp", timestamp);
        // Only token, amount, app id and timestamp are signed, in that fixed order, with the app
        // secret appended after a "|||" separator; the role fields are sent unsigned.
        String pram = "accesstoken=" + ParamUtil.getAccessToken() + "&amount=" + amount + "&app_id=" + ParamUtil.getAppID() +
                "&timestamp=" + timestamp + "|||appsecret=" + ParamUtil.getAppsecret();
        params.put("sign", SOStringUtil.Md5(pram));
        NetworkUtil.getInstance().makePayOrder(activity, params);
    }

    @Override
    public synchronized void thirdInit() {
    }

    @Override
    public synchronized XiPuSDKCallback getCallback() {
        return mCallback;
    }

    /**
     * Starts the single queue worker if it is not already running. The worker waits for a network
     * connection and a non-empty queue, then looks at the head entry and sends it only when its
     * retry delay has passed.
     */
    synchronized void runRequestThread(final Activity activity) {
        Log.d(SDK_TAG, "runRequestThread()");
        // The thread is created only when the static reference is null, so a second call reuses
        // the existing thread.
        if (mRunRequestThread == null) {
            mRunRequestThread = new Thread(new Runnable() {

                // Per-thread scratch fields, reset to null in sendRequest's finally block after
                // each attempt.
                private URL url;
                private HttpsURLConnection connection;

                @Override
                public void run() {
                    // Both waits run before each pass; judgeNetwork ignores isNeedRun, so the loop
                    // cannot end while the device stays offline.
                    while (isNeedRun) {
                        /**未联网循环--等待*/
                        judgeNetwork(activity);
                        /**空队列循环--等待*/
                        judgeHasList();
                        // judgeHasList can return with an empty queue once isNeedRun turns false,
                        // so this check stops get(0) from throwing.
                        if (mRequestEntityList.isEmpty()) continue;
                        /**有效请求实体**/
                        RequestModel requestEntity = mRequestEntityList.get(0);
                        /**当前时间*/
                        long current = System.currentTimeMillis();
                        // Delay per attempt count, measured from the entry's creation time, which
                        // sendRequest never updates: 0 sends at once, then 15 s, 30 s, 60 s, 5
                        // min, 30 min and 120 min.
                        if (requestEntity.getCount() == 0) {
                            SOLogUtil.i(SDK_TAG, "0", ParamUtil.isDebug);
                            sendRequest(activity, requestEntity);
                        } else if (Math.abs(requestEntity.getTimes() - current) >= 15 * 1000 && requestEntity.getCount() == 1) {
                            SOLogUtil.i(SDK_TAG, "1", ParamUtil.isDebug);
                            sendRequest(activity, requestEntity);
                        } else if (Math.abs(requestEntity.getTimes() - current) >= 30 * 1000 && requestEntity.getCount() == 2) {
                            SOLogUtil.i(SDK_TAG, "2", ParamUtil.isDebug);
                            sendRequest(activity, requestEntity);
                        } else if (Math.abs(requestEntity.getTimes() - current) >= 60 * 1000 && requestEntity.getCount() == 3) {
                            SOLogUtil.i(SDK_TAG, "3", ParamUtil.isDebug);
                            sendRequest(activity, requestEntity);
                        } else if (Math.abs(requestEntity.getTimes() - current) >= 5 * 60 * 1000 && requestEntity.getCount() == 4) {
                            SOLogUtil.i(SDK_TAG, "4", ParamUtil.isDebug);
                            sendRequest(activity, requestEntity);
                        } else if (Math.abs(requestEntity.getTimes() - current) >= 30 * 60 * 1000 && requestEntity.getCount() == 5) {
                            SOLogUtil.i(SDK_TAG, "5", ParamUtil.isDebug);
                            sendRequest(activity, requestEntity);
                        } else if (Math.abs(requestEntity.getTimes() - current) >= 120 * 60 * 1000 && requestEntity.getCount() == 6) {
                            SOLogUtil.i(SDK_TAG, "6", ParamUtil.isDebug);
                            sendRequest(activity, requestEntity);
                        } else if (requestEntity.getCount() > 6) {
                            mRequestEntityList.remove(0);
                        }
                    }
                }

                // Polls once a second until something is queued or the SDK shuts down.
                private void judgeHasList() {
                    while (isNeedRun && mRequestEntityList.isEmpty()) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Polls once a second until the network is back.
                private void judgeNetwork(Activity activity) {
                    while (!SONetworkUtil.isNetworkAvailable(activity)) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // POSTs one queued entry and handles the reply. On HTTP 200 it removes the head
                // entry, sends analytics events and saves the activation or identity data. On any
                // other status it moves the entry to the back of the queue. The count goes up on
                // every attempt, including exceptions, which leave the entry at the head.
                private void sendRequest(Activity activity, RequestModel requestEntity) {
                    SORequestParams params = new SORequestParams(requestEntity.getUrl(), requestEntity.getParams());
                    try {
                        url = new URL(params.getUrl());
                        connection = (HttpsURLConnection) url.openConnection();
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setConnectTimeout(8 * 1000);
                        connection.setReadTimeout(8 * 1000);
                        // The body is written only when there are form parameters; otherwise the
                        // POST goes out empty.
                        if (params.getParamsStr() != null) {
                            OutputStream os = connection.getOutputStream();
                            os.write(params.getParamsStr().getBytes());
                            os.flush();
                            os.close();
                        }
                        // Any status other than 200 counts as a failure; redirects and other 2xx
                        // codes are not treated as success.
                        if (200 == connection.getResponseCode()) {
                            // remove(0) assumes the head is still this entry; the worker is the
                            // only code that removes from the queue, and callers only append.
                            mRequestEntityList.remove(0);
                            // A non-numeric role_level makes the upgrade event's parseInt throw;
                            // the entry has already been removed, so the exception is caught below
                            // and the rest of the response handling is skipped.
                            if (ParamUtil.isUseJrtt()) {
                                uploadLogRule(requestEntity);
                            }
                            Log.d(SDK_TAG, requestEntity.getTag() + " send success");
                            InputStream inStream = connection.getInputStream();
                            BufferedReader bufReader = new BufferedReader(
                                    new InputStreamReader(inStream, StandardCharsets.UTF_8));
                            StringBuffer buffer = new StringBuffer();
                            String line;
                            while ((line = bufReader.readLine()) != null) {
                                buffer.append(line);
                            }
                            inStream.close();
                            // The decoded array is read by position: index 1 holds the JSON data
                            // and index 2 the status that is checked against "0".
                            String[] decodeData = SOJsonMapper.fromJson(buffer.toString());
                            //激活成功处理
                            if (THREAD_NAME_ACTIVATE.equals(requestEntity.getTag())) {
                                // When the status passes, the device is marked activated, which
                                // makes later activate calls return early.
                                if ("0".endsWith(decodeData[2])) {
                                    SPUtil.setActivate(activity);
                                }
                                // Missing channel or device_id keys make getString throw; the
                                // exception is caught below after the entry has already left the
                                // queue.
                                JSONObject data = new JSONObject(decodeData[1]);
                                ParamUtil.setChannel(activity, data.getString("channel"));
                                SPUtil.setDeviceId(activity, data.getString("device_id"));
                            } else if (THREAD_NAME_BIND_ID_STATUS.equals(requestEntity.getTag())) {
                                //保存实名认证实体
                                JSONObject data = new JSONObject(decodeData[1]);
                                // The identity status and birth date are stored for the
                                // anti-addiction checks that read the authentication model.
                                ParamUtil.setAuthenticationModel(new AuthenticationModel(data.getInt("identity_status"),
                                        data.getString("birth")));
                            }
                        } else {
                            // Moving a failed entry to the back lets the other entries go first;
                            // its count still goes up in the finally block.
                            mRequestEntityList.remove(0);
                            mRequestEntityList.add(requestEntity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after success too, but by then the entry is out of the queue, so
                        // the higher count has no effect.
                        requestEntity.setCount(requestEntity.getCount() + 1);
                        if (connection != null) {
                            connection.disconnect();
                        }
                        connection = null;
                        url = null;
                    }
                }
            });
        }
        // Calling start on a thread that has already finished would throw; onDestroy clears the
        // reference so that the next call builds a new thread.
        if (!mRunRequestThread.isAlive()) {
            mRunRequestThread.start();
        }
    }

    /**
     * Sends analytics events only after the server accepted the request; activation has no event,
     * and an unknown tag matches no case.
     */
    private void uploadLogRule(RequestModel entity) {
        Log.d(SDK_TAG, "Jrtt " + entity.getTag() + "success");
        switch (entity.getTag()) {
            case THREAD_NAME_ACTIVATE:
                break;
            case THREAD_NAME_CREATE_ROLE:
                GameReportHelper.onEventCreateGameRole(entity.getParams().get("role_name"));
                break;
            case THREAD_NAME_LOGIN_ROLE:
                GameReportHelper.onEventLogin(entity.getParams().get("role_name"), true);
                break;
            case THREAD_NAME_UPGRADE_ROLE:
                // Level events need a number, so role_level is parsed here.
                GameReportHelper.onEventUpdateLevel(Integer.parseInt(entity.getParams().get("role_level")));
                break;
        }
    }

    /**
     * Queues one activation request unless this device is already marked activated; when offline
     * it shows a toast and queues nothing, so nothing retries on its own.
     */
    @Override
    public synchronized void activate(Activity activity) {
        Log.d(SDK_TAG, "activate()");
        if (SPUtil.isActivate(activity)) {
            return;
        } else {
            if (!SONetworkUtil.isNetworkAvailable(activity)) {
                SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_network"));
                return;
            }
        }
        HashMap<String, String> map = ParamUtil.getCommonParams(activity);
        map.put("app_id", ParamUtil.getAppID());
        // Every new entry starts with count 0 and the current time, which the worker uses to
        // schedule retries.
        RequestModel requestEntity = new RequestModel(XiPuConfigInfo.ACTIVATE_URL, map, THREAD_NAME_ACTIVATE, System.currentTimeMillis(), 0);
        mRequestEntityList.add(requestEntity);
    }

    @Override
    public synchronized void createRole(Activity activity, RoleModel mRoleEntity) {
        Log.d(SDK_TAG, "createRole()");
        // Requires a logged-in user and a complete role. The verificationOrSet check lets each
        // server, role and level combination be reported only once per device.
        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_user_not_login"));
            return;
        } else if (verifyRole(mRoleEntity)) {
            if (ParamUtil.isDebug) {
                Log.e(SDK_TAG, "role data:" + mRoleEntity.toString());
            }
            SOToastUtil.showLong("createRole() RoleEntity parameter is not complete");
            return;
        } else if (verificationOrSet(activity, THREAD_NAME_CREATE_ROLE, mRoleEntity)) return;

        // Reaching this point means verificationOrSet has just stored the combination, so a repeat
        // call with the same role and level is skipped.
        HashMap<String, String> map = ParamUtil.getCommonParams(activity);
        map.put("app_id", ParamUtil.getAppID());
        map.put("accesstoken", ParamUtil.getAccessToken());
        map.put("server_id", mRoleEntity.getServerid());
        map.put("server_name", mRoleEntity.getServername());
        map.put("role_id", mRoleEntity.getRoleid());
        map.put("role_name", mRoleEntity.getRolename());
        map.put("role_level", mRoleEntity.getRolelevel());
        map.put("vip_level", mRoleEntity.getViplevel());
        map.put("remainder", mRoleEntity.getRemainder());
        RequestModel requestEntity = new RequestModel(XiPuConfigInfo.CREATEROLE_URL, map, THREAD_NAME_CREATE_ROLE, System.currentTimeMillis(), 0);
        mRequestEntityList.add(requestEntity);
    }

    /**
     * Queues a request for the user's identity-binding status; the worker stores the reply as the
     * authentication model.
     */
    private synchronized void bindIdEntityInfo(Activity activity) {
        Log.d(SDK_TAG, "bindIdEntityInfo()");
        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_bind_id_not_login"));
            return;
        }

        HashMap<String, String> map = ParamUtil.getCommonParams(activity);
        map.put("app_id", ParamUtil.getAppID());
        map.put("accesstoken", ParamUtil.getAccessToken());
        RequestModel requestEntity = new RequestModel(XiPuConfigInfo.QUERY_BINDIDENTITY_INFO, map, THREAD_NAME_BIND_ID_STATUS, System.currentTimeMillis(), 0);
        mRequestEntityList.add(requestEntity);
    }

    /**
     * Returns true when the combination was already seen, and otherwise records it and returns
     * false, so the first call both checks and marks the combination.
     */
    private Boolean verificationOrSet(Activity activity, String key, RoleModel mRoleEntity) {
        // For example, server 12, role 900 at level 30 for createRole gives the key
        // "createRole:12:900:30".
        String spRole = key + ":" + mRoleEntity.getServerid() + ":" + mRoleEntity.getRoleid() + ":" + mRoleEntity.getRolelevel();
        if (!SPUtil.isRoleExist(activity, spRole)) {//不含角色
            SPUtil.setRoleExist(activity, spRole);
            return false;
        }
        return true;
    }

    /**
     * Returns true when any required field is empty, so a true result means the role is rejected;
     * vip level and remainder are not required.
     */
    private boolean verifyRole(RoleModel mRoleEntity) {
        return TextUtils.isEmpty(mRoleEntity.getServerid()) ||
                TextUtils.isEmpty(mRoleEntity.getServername()) ||
                TextUtils.isEmpty(mRoleEntity.getRoleid()) ||
                TextUtils.isEmpty(mRoleEntity.getRolename()) ||
                TextUtils.isEmpty(mRoleEntity.getRolelevel());
    }

    /**
     * Role logins are reported every time, with no check against earlier reports, and they also
     * record the role and set the activate flag.
     */
    @Override
    public synchronized void loginRole(Activity activity, RoleModel mRoleEntity) {
        Log.d(SDK_TAG, "loginRole()");
        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_user_not_login"));
            return;
        } else if (verifyRole(mRoleEntity)) {
            if (ParamUtil.isDebug) {
                Log.e(SDK_TAG, "role data:" + mRoleEntity.toString());
            }
            SOToastUtil.showLong("loginRole() RoleEntity parameter is not complete");
            return;
        }

        HashMap<String, String> map = ParamUtil.getCommonParams(activity);
        map.put("app_id", ParamUtil.getAppID());
        map.put("accesstoken", ParamUtil.getAccessToken());
        map.put("server_id", mRoleEntity.getServerid());
        map.put("server_name", mRoleEntity.getServername());
        map.put("role_id", mRoleEntity.getRoleid());
        map.put("role_name", mRoleEntity.getRolename());
        map.put("role_level", mRoleEntity.getRolelevel());
        map.put("vip_level", mRoleEntity.getViplevel());
        map.put("remainder", mRoleEntity.getRemainder());
        // The role is stored only after the request has been queued, and it is stored whether or
        // not the server later accepts it.
        RequestModel requestEntity = new RequestModel(XiPuConfigInfo.LOGINROLE_URL, map, THREAD_NAME_LOGIN_ROLE, System.currentTimeMillis(), 0);
        mRequestEntityList.add(requestEntity);
        //保存登录的时候的角色信息
        setLoginRoleEntity(mRoleEntity);
        //改变心跳标识为true
        heartbeatHandler.sendEmptyMessage(4006);
    }

    /**
     * 发送心跳
     */
    private synchronized void sendHeartbeat() {
        // Starts the single heartbeat thread. While the game is started and a token exists, it
        // POSTs to the configured heartbeat URL, stores the anti-addiction data from the reply,
        // asks the UI to show it, and then sleeps for the configured interval.
        if (mSendHeartbeatThread == null) {
            mSendHeartbeatThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> map;
                    RequestModel mRequestModel;
                    SORequestParams params;
                    HttpsURLConnection connection;
                    URL url;
                    while (isNeedRun) {
                        // When not started or without a token, this pass does nothing and the loop
                        // goes straight to the next one.
                        if (ParamUtil.isIsStart() && !TextUtils.isEmpty(ParamUtil.getAccessToken())) {//已启动且有accesstoken才发送

                            // This return ends the heartbeat thread, not just the pass; the static
                            // reference still points to the finished thread.
                            if (ParamUtil.getConfigModel() == null) {
                                Log.e(SDK_TAG, "sendHeartbeat() ConfigModel null no send");
                                return;
                            }
                            Log.e(SDK_TAG, "sendHeartbeat() sending");
                            //请求参数
                            map = ParamUtil.getCommonParams(mActivity);
                            map.put("app_id", ParamUtil.getAppID());
                            map.put("accesstoken", ParamUtil.getAccessToken());
                            Log.e("accesstoken", "run: " + ParamUtil.getAccessToken());
                            // The model is used only to build the URL and parameters; it is never
                            // put in the queue, so a failed heartbeat is not retried.
                            mRequestModel = new RequestModel(ParamUtil.getConfigModel().getHeartbeat_url(), map, "loginRole",
                                    System.currentTimeMillis(), 0);
                            params = new SORequestParams(mRequestModel.getUrl(), mRequestModel.getParams());
                            //链接
                            connection = null;
                            try {
                                url = new URL(params.getUrl());
                                Log.e("----sendHeartbeat----", "" + url);
                                connection = (HttpsURLConnection) url.openConnection();
                                connection.setRequestMethod("POST");
                                connection.setDoOutput(true);
                                connection.setUseCaches(false);
                                connection.setConnectTimeout(8 * 1000);
                                connection.setReadTimeout(8 * 1000);
                                //传参
                                if (params.getParamsStr() != null) {
                                    OutputStream os = connection.getOutputStream();
                                    os.write(params.getParamsStr().getBytes());
                                    os.flush();
                                    os.close();
                                }
                                //数据处理
                                if (200 == connection.getResponseCode()) {
                                    // Only a 200 reply is read; other statuses fall through to the
                                    // sleep.
                                    Log.e("----sendHeartbeat----", "200");
                                    InputStream inStream = connection.getInputStream();
                                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(inStream, StandardCharsets.UTF_8));
                                    StringBuffer buffer = new StringBuffer();
                                    String line;
                                    while ((line = bufReader.readLine()) != null) {
                                        buffer.append(line);
                                    }
                                    inStream.close();
                                    String[] decodeData = SOJsonMapper.fromJson(buffer.toString());
                                    // The same status check as activation, so a heartbeat can also
                                    // mark the device activated.
                                    if ("0".endsWith(decodeData[2])) {
                                        SPUtil.setActivate(mActivity);
                                    }
                                    // getStringDef gives a default for a missing text or hour
                                    // field, while a missing is_quit makes getInt throw into the
                                    // catch below.
                                    XPJSONObject data = new XPJSONObject(decodeData[1]);
                                    AntiAddictionModel entity = new AntiAddictionModel(data.getStringDef("alert_text"),
                                            data.getInt("is_quit"), data.getStringDef("hour"));
                                    ParamUtil.setAntiAddictionModel(entity);

                                    Log.e("----sendHeartbeat----", ParamUtil.getAntiAddictionModel().getAlert_text());


                                    // The started flag is checked again because logout or exit may
                                    // have cleared it while the request was in flight.
                                    if (ParamUtil.isIsStart()) {
                                        antiAddictionHandler.sendEmptyMessage(4009);
                                    }
                                }
                            } catch (Exception e) {
                                //链接异常
                                e.printStackTrace();
                                Log.e("----sendHeartbeat----", e.getMessage() + "异常");
                            } finally {
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                            try {
                                if (ParamUtil.getConfigModel() != null) {
                                    Log.e("----sendHeartbeat----", "success" + ParamUtil.getConfigModel().getStatusInterval());
                                    // The configured interval is in seconds; for example 60 gives
                                    // a sleep of 60000 ms.
                                    Thread.sleep(ParamUtil.getConfigModel().getStatusInterval() * 1000);
                                } else {
                                    // A 10 s wait is used when the config is missing at this
                                    // point, although the log text reads 60s.
                                    Thread.sleep(10 * 1000);
                                    Log.e("----sendHeartbeat----", "success////60s");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    // If the timed sleep itself fails, the thread waits a longer
                                    // 100 s before the next pass.
                                    Thread.sleep(100 * 1000);
                                    Log.e("----sendHeartbeat----", "Failure" + "////" + e.getMessage());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    Log.e("----sendHeartbeat----", "Failure2" + "////" + e.getMessage());
                                }
                            }
                        }
                    }
                }
            });
        }
        // As with the request worker, a thread that has already run is never started again until
        // onDestroy clears the reference.
        if (!mSendHeartbeatThread.isAlive()) {
            mSendHeartbeatThread.start();
        }
    }

    /**
     * Same checks and one-time reporting as createRole, keyed by upgradeRole, so each new level of
     * a role is reported once.
     */
    @Override
    public synchronized void upgradeRole(Activity activity, RoleModel mRoleEntity) {
        Log.d(SDK_TAG, "upgradeRole()");
        if (ParamUtil.getUserModel() == null) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_user_not_login"));
            return;
        } else if (verifyRole(mRoleEntity)) {
            if (ParamUtil.isDebug) {
                Log.e(SDK_TAG, "role data:" + mRoleEntity.toString());
            }
            SOToastUtil.showLong("upgradeRole() RoleEntity parameter is not complete");
            return;
        } else if (verificationOrSet(activity, THREAD_NAME_UPGRADE_ROLE, mRoleEntity)) return;

        HashMap<String, String> map = ParamUtil.getCommonParams(activity);
        map.put("app_id", ParamUtil.getAppID());
        map.put("accesstoken", ParamUtil.getAccessToken());
        map.put("server_id", mRoleEntity.getServerid());
        map.put("server_name", mRoleEntity.getServername());
        map.put("role_id", mRoleEntity.getRoleid());
        map.put("role_name", mRoleEntity.getRolename());
        map.put("role_level", mRoleEntity.getRolelevel());
        map.put("vip_level", mRoleEntity.getViplevel());
        map.put("remainder", mRoleEntity.getRemainder());
        RequestModel requestEntity = new RequestModel(XiPuConfigInfo.ROLEUPGRADE_URL, map, THREAD_NAME_UPGRADE_ROLE, System.currentTimeMillis(), 0);
        mRequestEntityList.add(requestEntity);
    }

    /**
     * 进入实名认证
     *
     * @param activity 上下文
     */
    private void identity(Activity activity) {
        // Opens the identity verification page from the config; with no config it shows a toast
        // and opens nothing.
        Log.d(SDK_TAG, "identity()");
        ConfigModel config = ParamUtil.getConfigModel();
        if (config != null) {
            XiPuUtil.openUrl(activity, config.getIdentity_url(), true);
        } else {
            Log.d(SDK_TAG, "identity() ConfigModel null no openUrl");
            SOToastUtil.showShort("config为null");
        }
    }

    /* 隐藏球*/
    public void hideBallMenu() {
        // Removes the ball's RelativeLayout wrapper from the activity content. The early returns
        // cover a ball that was never shown or was already removed; in those cases mBallIV is not
        // cleared.
        Log.d(SDK_TAG, "hideBallMenu()");
        // The popup menu is dismissed first so it does not stay attached to a view that is about
        // to be removed.
        if (mBallIV != null) {
            if (mBallIV.popupWindow != null) {
                mBallIV.popupWindow.dismiss();
            }
        } else {
            return;
        }
        // 全局球球被包含在这个RelativeLayout中，所以直接移除这个父布局就可以了
        RelativeLayout parent = (RelativeLayout) mBallIV.getParent();
        //防止移除球两次的
        if (parent == null) return;
        // 获取父的父布局，里面是各个activity包含的不同的顶层根布局
        ViewGroup parentParent = (ViewGroup) parent.getParent();
        //防止移除球两次的
        if (parentParent == null) return;
        // 将球从顶层根布局的view中移除掉
        parentParent.removeView(parent);
        // Clearing the reference lets showBallMenu and the click listener tell that no ball is on
        // screen.
        mBallIV = null;
    }

    /* 展示球*/
    @SuppressLint({"InflateParams", "UseSparseArrays", "NewApi"})
    public synchronized void showBallMenu(final Activity activity, final int location) {
        // Builds the floating ball on the UI thread inside a full-screen wrapper added to
        // android.R.id.content. The wrapper holds a bottom tip bar and the ball, whose menu is
        // built from the server's menu list.
        Log.d(SDK_TAG, "showBallMenu()");
        // The location is saved before the UI work so that onShake can rebuild the ball in the
        // same place.
        this.mBallLocation = location;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Checked on the UI thread, so a logout that happens before this runs means no
                // ball is shown.
                if (ParamUtil.getUserModel() == null) {
                    return;
                }

                // Any earlier ball is removed first, so at most one ball wrapper is attached at a
                // time.
                if (mBallIV != null) {
                    hideBallMenu();
                }
                // 找到Activity的根布局android.R.id.content
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                // 将自定义的RelativeLayout 添加到 android.R.id.content 中，
                // 这样任意的Activity都可以使用
                final RelativeLayout parent = new RelativeLayout(activity);
                // A 56 dp bar at the bottom with the drag hint; it starts hidden, and the ball
                // listener's show and hide callbacks toggle it.
                final RelativeLayout parent2 = new RelativeLayout(activity);
                RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, SODensityUtil.dip2px(activity, 56));
                p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                parent2.setBackground(activity.getResources().getDrawable(SOCommonUtil.getRes4Dra(activity,
                        "xp_shadow_tip_ball")));
                parent2.setLayoutParams(p2);
                //提示文字
                TextView tip = new TextView(activity);
                RelativeLayout.LayoutParams tipP = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tipP.addRule(RelativeLayout.CENTER_IN_PARENT);
                tip.setText(SOCommonUtil.S(activity, "xp_tip_move_ball"));
                tip.setTextColor(Color.WHITE);
                tip.setTextSize(12F);
                tip.setLayoutParams(tipP);
                parent2.addView(tip);
                // 得到全局的浮动球，使用ImageView中处理触摸
                mBallIV = new MenuBallImageView(activity, location, new MenuBallImageView.OnBallMoveListener() {
                    @Override
                    public void showTips() {
                        parent2.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void hideTips() {
                        parent2.setVisibility(View.GONE);
                    }

                    @Override
                    public void onShake() {
                        XiPuSDK.getInstance().hideBallMenu();
                        XiPuSDK.getInstance().showBallMenu(activity, mBallLocation);
                    }
                });
                // Hidden from the start, so the hint appears only when the listener's showTips
                // runs.
                parent2.setVisibility(View.GONE);
                mBallIV.setClickable(true);
                //得到后台的数据，组件Layout
                List<BallMenuModel> menuModelList = ParamUtil.getMenuModelList();
                // Only entries with is_show equal to 1 become menu buttons.
                RadioGroup radioGroup = setupMenuItem(activity, menuModelList);
                // The menu offset grows by 38 dp for each visible item on a 69 dp base; for
                // example, three visible items give 69 + 114 = 183 dp.
                int Y = SODensityUtil.dip2px(activity, 69 + 38 * obtainShowIndex(menuModelList));
                mBallIV.setMenuLayout(radioGroup, Y);
                parent.addView(parent2);
                parent.addView(mBallIV);
                content.addView(parent);
            }
        });
    }

    /**
     * Last location passed to showBallMenu, read again by the shake handler.
     */
    private int mBallLocation;

    /**
     * Counts the entries with is_show equal to 1; an empty list gives 0, which leaves just the 69
     * dp base.
     */
    private int obtainShowIndex(List<BallMenuModel> menuModel) {
        int num = 0;
        for (int i = 0; i < menuModel.size(); i++) {
            num = num + ((menuModel.get(i).getIs_show() == 1) ? 1 : 0);
        }
        return num;
    }

    /**
     * The ball currently on screen, or null; hideBallMenu, viewDismiss and the menu click listener
     * all check it.
     */
    private MenuBallImageView mBallIV;

    /**
     * Builds a horizontal 40 dp RadioGroup with one inflated button per visible menu entry. Each
     * button gets a local placeholder icon, a remote icon loaded at 50 by 50 when a URL is given,
     * the entry's name, and a click listener.
     */
    private RadioGroup setupMenuItem(final Activity activity, List<BallMenuModel> menuModelList) {
        RadioGroup side_panel = new RadioGroup(activity);
        side_panel.setOrientation(RadioGroup.HORIZONTAL);
        RadioGroup.LayoutParams panel = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, SODensityUtil.dip2px(activity, 40));
        panel.gravity = Gravity.CENTER_VERTICAL;
        side_panel.setLayoutParams(panel);
        for (int i = 0; i < menuModelList.size(); i++) {
            final int index = i;
            final BallMenuModel model = menuModelList.get(i);
            // Hidden entries are skipped, but index still counts them, so the placeholder choice
            // follows the position in the full list.
            if (model.getIs_show() != 1) continue;
            final HintRadioButton item = (HintRadioButton) LayoutInflater.from(activity).inflate(SOCommonUtil.getRes4Lay(activity, "xp_bubble_item"), null);
            if (!TextUtils.isEmpty(model.getIcon())) {
                // A hand-written Glide target: it reports a fixed 50 by 50 size, sets the
                // placeholder when the load starts and swaps in the loaded drawable when it is
                // ready.
                Glide.with(activity).load(model.getIcon()).into(new Target<GlideDrawable>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // index % 5 cycles through five bundled icons; for example, the seventh
                        // entry (index 6) uses xp_icon_bubble_1.
                        Drawable drawable = activity.getResources().getDrawable(SOCommonUtil.
                                getRes4Mip(activity, "xp_icon_bubble_" + (index % 5)));
                        drawable.setBounds(0, 0, 50, 50);
                        item.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    }

                    // The bounds must be set by hand because setCompoundDrawables, unlike the
                    // intrinsic-bounds variant, uses the drawable's current bounds.
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (resource != null) {
                            resource.setBounds(0, 0, 50, 50);
                            item.setCompoundDrawables(null, resource, null, null);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    // A fixed size is reported at once, so Glide does not wait for the button to
                    // be measured.
                    @Override
                    public void getSize(SizeReadyCallback cb) {
                        cb.onSizeReady(50, 50);
                    }

                    @Override
                    public void setRequest(Request request) {

                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });
            }
            item.setText(model.getMenu_name());
            // Each click opens the entry's base URL and closes the ball's popup menu.
            item.setOnClickListener(MenuItemOnClickListen(activity, model, item));
            RadioGroup.LayoutParams items = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            item.setLayoutParams(items);
            side_panel.addView(item);
        }
        return side_panel;
    }

    /**
     * Returns a listener bound to one menu entry.
     */
    private View.OnClickListener MenuItemOnClickListen(final Activity activity, final BallMenuModel menuModel, final HintRadioButton item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XiPuUtil.openUrl(activity, menuModel.getBase_url(), true);
                if (mBallIV != null) {
                    mBallIV.popupWindow.dismiss();
                }
            }
        };
    }

    /**
     * Setting false makes the marquee job's loop end after its current one-second tick.
     */
    public void setMarqueeStatus(boolean mMarqueeCycle) {
        this.mMarqueeCycle = mMarqueeCycle;
    }

    /**
     * Starts the once-a-second marquee check on the shared single-thread pool, but only when a
     * marquee model is loaded; the loop stops on any exception.
     */
    public synchronized void startMarqueeTimedJob() {
        Log.d(SDK_TAG, "startMarqueeTimedJob()");
        if (ParamUtil.getMarqueeModel() != null) {
            //当次启动初始化marquee状态
            initMarqueeParam();
            Runnable timedJob = new Runnable() {
                @Override
                public void run() {
                    // The loop reads the model again on every tick, so a model replaced in
                    // ParamUtil takes effect on the next second.
                    while (mMarqueeCycle) {
                        try {
                            checkMarqueeRule(ParamUtil.getMarqueeModel());
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure, such as a date that cannot be parsed, ends the marquee
                            // for this run.
                            mMarqueeCycle = false;
                        }
                    }
                }
            };
            // The single pool runs jobs one at a time, so a second start queues behind a loop that
            // is still running.
            ThreadManager.getInstance().getSinglePoolThread().execute(timedJob);
        }
    }

    /**
     * Resets the switches for a new run and decides whether the first play has to wait.
     */
    private void initMarqueeParam() {
        Log.d(SDK_TAG, "initMarqueeParam()");
        mMarqueeSwitch = true;
        mMarqueeCycle = true;
        try {
            // If the marquee already played today, the first show waits a full interval; for
            // example, an interval of 5 minutes gives 300000 ms.
            int interval_time = (int) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(System.currentTimeMillis()) + "_cycles", 0);
            if (interval_time > 0) {
                mMarqueeIntervalTime = ParamUtil.getMarqueeModel().getInterval() * 1000 * 60;
            } else {
                mMarqueeIntervalTime = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mMarqueeIntervalTime = 0;
        }
    }

    /**
     * Ends the loop and shuts down the shared single pool, which also affects any other job queued
     * on it.
     */
    private void stopMarqueeThread() {
        Log.d(SDK_TAG, "stopMarqueeThread()");
        mMarqueeCycle = false;
        ThreadManager.getInstance().getSinglePoolThread().shutdown();
    }

    /**
     * Called when a scroll finishes: it adds one to today's play count and restarts the countdown
     * from the interval in minutes.
     */
    private void setMarqueeNextPlayParam(int interval) {
        Log.d(SDK_TAG, "setMarqueeNextPlayParam()");
        //记录marquee播放次数
        long current = System.currentTimeMillis();
        // The count is kept per calendar day in a key built from the date, so a new day starts
        // again at 0.
        int interval_time = (int) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(current) + "_cycles", 0) + 1;
        SPUtil.getInstance().put("xp_marquee_" + DateUtils.dayStr(current) + "_cycles", interval_time);
        //记录下次播放间隔（分钟转毫秒）
        mMarqueeIntervalTime = interval * 1000 * 60;
    }

    /**
     * Runs once per second. The marquee plays only inside both the date range and the daily time
     * window, while today's play count is below circle_times and the countdown has reached zero.
     */
    private void checkMarqueeRule(MarqueeModel marqueeModel) {
        if (!mMarqueeSwitch) return;
        boolean promulgate = false;
        long current = System.currentTimeMillis();
        // Both dates are compared in yyyy-MM-dd form, and today must fall between the start and
        // end dates; the exact inclusive rule comes from compareDateTime.
        if (DateUtils.compareDateTime(DateUtils.dayStr(current), marqueeModel.getStart_date(), "yyyy-MM-dd")
                && DateUtils.compareDateTime(marqueeModel.getEnd_date(), DateUtils.dayStr(current), "yyyy-MM-dd")) {
            // The window is rebuilt from today's date plus the model's start and end times, and
            // the end time itself is excluded.
            if (current >= DateUtils.dateToStamp(DateUtils.dayStr(current) + " " + marqueeModel.getStart_time())
                    && current < DateUtils.dateToStamp(DateUtils.dayStr(current) + " " + marqueeModel.getEnd_time())) {
                promulgate = true;
            }
        }
        if (promulgate) {
            // Today's count is read fresh each tick, so a play recorded by the marquee's listener
            // applies at once.
            int interval_time = (int) SPUtil.getInstance().get("xp_marquee_" + DateUtils.dayStr(current) + "_cycles", 0);
            // A zero count with time still pending means the day has just rolled over, so the wait
            // is dropped to let the new day's first play start at once.
            if (interval_time == 0 && mMarqueeIntervalTime > 0) {
                mMarqueeIntervalTime = 0;
                Log.d("Marquee_TAG", "marquee circle_times done init interval ");
            }
            // For example, with circle_times 3 and an interval of 2 minutes, the marquee plays,
            // waits about 120 ticks, plays again, and stops for the day after the third play.
            if (interval_time < marqueeModel.getCircle_times()) {
                if (mMarqueeIntervalTime > 0) {
                    // Each tick removes one second, matching the job's one-second sleep.
                    mMarqueeIntervalTime = mMarqueeIntervalTime - 1000;
                }
                if (mMarqueeIntervalTime <= 0) {
                    //间隔时间已到，显示跑马灯
                    showMarqueeView(marqueeModel.getDistance_x(), marqueeModel.getDistance_y(),
                            marqueeModel.getInterval(), marqueeModel.getContent(), marqueeModel.getLink());
                }
            } else {
                Log.d("Marquee_TAG", "marquee circle_times done");
            }
        }
    }

    /**
     * Shows the marquee banner on the UI thread. The views are built once and kept in fields;
     * later calls only make a hidden banner visible again and restart its animation. The position,
     * size, text and link come only from the first call.
     */
    public void showMarqueeView(final int distance_x, final int distance_y, final int interval, final String content,
                                final String link) {
        Log.d(SDK_TAG, "showMarqueeView()");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While the banner is visible this returns at once, so the once-a-second calls
                // made during a play do nothing.
                if (mMarqueeRoot != null && mMarqueeTextView != null) {
                    if (mMarqueeRoot.getVisibility() == View.GONE) {
                        mMarqueeRoot.setVisibility(View.VISIBLE);
                        mMarqueeRoot.startAnimation(mMarquee_Animation_in);
                        mMarquee_horn_drawable.start();
                    }
                    return;
                }
                ViewGroup content2 = (ViewGroup) mActivity.findViewById(android.R.id.content);
                mMarqueeRoot = new LinearLayout(mActivity);
                mMarqueeRoot.setGravity(Gravity.CENTER_HORIZONTAL);
                // Values below 10 count as tenths and values of 10 or more as percent of the
                // screen; for example, both 8 and 80 give 0.8 of the width.
                int base_x = 10, base_y = 10;
                if (distance_x >= 10) {
                    base_x = 100;
                }
                if (distance_y >= 10) {
                    base_y = 100;
                }
                // The slide-in animation starts the text scroll only when it ends, so the text
                // does not move while the banner is entering.
                mMarquee_Animation_in = AnimationUtils.loadAnimation(mActivity,
                        SOCommonUtil.getRes4Anim(mActivity, "xp_marquee_in"));
                mMarquee_Animation_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mMarqueeTextView.startScroll();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                LinearLayout ll = new LinearLayout(mActivity);
                ll.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "xp_bg_marquee"));
                // With a 1080 px wide screen and distance_x 8, the bar is 864 px wide and 35 dp
                // tall.
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams((int) (SODensityUtil.getScreenWidth(mActivity) * ((double) distance_x / base_x)), SODensityUtil.dip2px(mActivity, 35));
                // The top margin uses the same scale on the height; for example, distance_y 1 on a
                // 2000 px screen gives a 200 px margin.
                llParams.topMargin = (int) (SODensityUtil.getScreenHeight(mActivity) * ((double) distance_y / base_y));
                ll.setLayoutParams(llParams);
                ll.setGravity(Gravity.CENTER_VERTICAL);

                ImageView marquee_img = new ImageView(mActivity);
                LinearLayout.LayoutParams marquee_imgParams = new LinearLayout.LayoutParams(SODensityUtil.dip2px(mActivity, 25), SODensityUtil.dip2px(mActivity, 25));
                marquee_imgParams.leftMargin = SODensityUtil.dip2px(mActivity, 6);
                marquee_img.setLayoutParams(marquee_imgParams);
                marquee_img.setImageResource(SOCommonUtil.getRes4Dra(mActivity, "xp_marquee_list"));
                // The horn image resource must be an animation list, or this cast throws.
                mMarquee_horn_drawable = (AnimationDrawable) marquee_img.getDrawable();

                mMarqueeTextView = new MarqueeTextView(mActivity);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                tvParams.topMargin = SODensityUtil.dip2px(mActivity, 2);
                tvParams.leftMargin = SODensityUtil.dip2px(mActivity, 8);
                tvParams.rightMargin = SODensityUtil.dip2px(mActivity, 8);
                mMarqueeTextView.setLayoutParams(tvParams);
                mMarqueeTextView.setGravity(Gravity.CENTER_VERTICAL);
                mMarqueeTextView.setContent(content);
                mMarqueeTextView.setTextColor(Color.parseColor("#FFFFFF"));
                mMarqueeTextView.setTextSize(14);
                mMarqueeTextView.setMarqueeListener(new MarqueeTextView.onMarqueeStatusListener() {
                    @Override
                    public void onStop() {
                        Log.d("Marquee_TAG", "marquee play stop");
                        if (mMarqueeRoot != null) {
                            if (mMarqueeRoot.getVisibility() == View.VISIBLE) {
                                mMarqueeRoot.setVisibility(View.GONE);
                                mMarqueeTextView.stopScroll();
                                mMarquee_horn_drawable.stop();
                                // A finished scroll counts as a play and starts the countdown;
                                // closing or tapping does not count, but turns the marquee off
                                // instead.
                                setMarqueeNextPlayParam(interval);
                            }
                        }
                    }
                });
                mMarqueeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("Marquee_TAG", "click marquee jump url");
                        if (mMarqueeRoot != null) {
                            if (mMarqueeRoot.getVisibility() == View.VISIBLE) {
                                mMarqueeRoot.setVisibility(View.GONE);
                                mMarqueeTextView.stopScroll();
                                mMarquee_horn_drawable.stop();
                                // A tap hides the banner for the rest of this run and then opens
                                // the link, if there is one, in an external viewer.
                                mMarqueeSwitch = false;
                            }
                        }
                        if (!TextUtils.isEmpty(link)) {
                            Intent intent = new Intent();
                            //跳转
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(link);
                            intent.setData(content_url);
                            mActivity.startActivity(intent);
                        }
                    }
                });

                ImageView marquee_img_close = new ImageView(mActivity);
                LinearLayout.LayoutParams marquee_imgParams_close = new LinearLayout.LayoutParams(SODensityUtil.dip2px(mActivity, 25), SODensityUtil.dip2px(mActivity, 25));
                marquee_imgParams_close.rightMargin = SODensityUtil.dip2px(mActivity, 6);
                marquee_img_close.setLayoutParams(marquee_imgParams_close);
                marquee_img_close.setImageResource(SOCommonUtil.getRes4Mip(mActivity, "xp_marquee_close"));
                marquee_img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("Marquee_TAG", "click marquee close");
                        if (mMarqueeRoot != null) {
                            if (mMarqueeRoot.getVisibility() == View.VISIBLE) {
                                mMarqueeRoot.setVisibility(View.GONE);
                                mMarqueeTextView.stopScroll();
                                mMarquee_horn_drawable.stop();
                                mMarqueeSwitch = false;
                            }
                        }
                    }
                });
                ll.addView(marquee_img);
                ll.addView(mMarqueeTextView);
                ll.addView(marquee_img_close);
                mMarqueeRoot.addView(ll);
                content2.addView(mMarqueeRoot);
                mMarqueeRoot.startAnimation(mMarquee_Animation_in);
                mMarquee_horn_drawable.start();
            }
        });
    }

    /**
     * Sets the identity-job flag, then, if a user is logged in, starts a once-a-second job on the
     * second single pool. The job ends when the flag is cleared or a check throws.
     */
    public synchronized void startShowIdentityTimedJob() {
        Log.d(SDK_TAG, "startShowIdentityTimedJob()");
        /*
         * 启动防沉迷实名认证定时器
         * */
        ParamUtil.setIsRunIdentityJob(true);
        // The flag is set even with no user, so logout or onDestroy is what clears it in that
        // case.
        if (ParamUtil.getUserModel() != null) {
            Runnable timedJob = new Runnable() {
                @Override
                public void run() {
                    while (ParamUtil.isIsRunIdentityJob()) {
                        try {
                            checkIdentityTime();
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(SDK_TAG, "IdentityTimedJobError：" + e.getMessage());
                            ParamUtil.setIsRunIdentityJob(false);
                        }
                    }
                }
            };
            ThreadManager.getInstance().getSinglePoolThread2().execute(timedJob);
        }
    }

    /**
     * Adds one second per tick to a counter stored per openid. Because the counter persists, play
     * time builds up across sessions, and once it reaches IDENTITY_TIME the forced identity page
     * opens and the job stops.
     */
    private void checkIdentityTime() {
        int interval_time = (int) SPUtil.getInstance().get(XiPuConfigInfo.SP_SHOW_IDENTITY + "_" + ParamUtil.getUserModel().getOpenid(), 0);
        // Both the user model and the config model must be non-null here; a null makes this throw,
        // and the job's catch then stops the timer.
        if (interval_time >= ParamUtil.IDENTITY_TIME) {
            XiPuUtil.openUrl(mActivity, ParamUtil.getConfigModel().getForce_identity_url(), false);
            ParamUtil.setIsRunIdentityJob(false);
        } else {
            SPUtil.getInstance().put(XiPuConfigInfo.SP_SHOW_IDENTITY + "_" + ParamUtil.getUserModel().getOpenid(), ++interval_time);
        }
    }

    /**
     * Opens the fixed user-center URL in the SDK's own browser activity.
     */
    private void showUserCenter(Activity activity) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", XiPuConfigInfo.USERCENTER);
        activity.startActivity(intent);
    }

    public String getWxAppId() {
        return ParamUtil.getWxAppID();
    }


    /**
     * Closes the ball popup and any SDK dialog; the ball view itself is left attached.
     */
    private void viewDismiss() {
        if (mBallIV != null && mBallIV.popupWindow != null) {
            mBallIV.popupWindow.dismiss();
        }
        if (mXiPuDialog != null && mXiPuDialog.isShowing()) {
            mXiPuDialog.dismiss();
        }
        mXiPuDialog = null;
    }

    /**
     * Applies the saved screen type to mActivity, so it works only after init has set the
     * activity. Values other than sensor portrait, sensor landscape and unspecified are ignored.
     */
    public void setRequestedOrientation() {
        Log.d(SDK_TAG, "setRequestedOrientation() in");
        try {
            int currentOrientation = ParamUtil.getScreenType();
            // On API 26 a translucent or floating activity may not fix its orientation, so the
            // orientation is forced to unspecified there.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && XiPuUtil.isTranslucentOrFloating()) {
                //安卓8.0下透明或浮动的Activity不指定屏幕方向
                Log.e(SDK_TAG, "onCreate fullscreen activities" + currentOrientation);
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
            if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {//竖屏
                mActivity.setRequestedOrientation(currentOrientation);
            } else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {//横屏
                mActivity.setRequestedOrientation(currentOrientation);
            } else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {//未指定方向
                mActivity.setRequestedOrientation(currentOrientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(SDK_TAG, "fullscreen activities and setRequestedOrientation Exception" + e.getMessage());
        }
    }

    /**
     * Only hides the system navigation UI; the start-up chain runs from onResume instead.
     */
    @Override
    public void onCreate(Activity activity, Intent intent) {
        Log.d(SDK_TAG, "onCreate()");
        XiPuUtil.hideBottomUIMenu(activity);
    }

    @Override
    public void onStart() {
        Log.d(SDK_TAG, "onStart()");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(SDK_TAG, "onRestart()");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(SDK_TAG, "onResume()");
        // Initialization waits for the splash screen to finish when splash is enabled; since
        // isInit guards repeats, later resumes only log.
        if ((!ParamUtil.isUseSplash()) || (ParamUtil.isUseSplash() && ParamUtil.isUserSplashDestroy())) {
            initHandler.sendEmptyMessage(200);
        }
        //改变心跳标识为true
        heartbeatHandler.sendEmptyMessage(4006);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(SDK_TAG, "onPause()");
    }

    /**
     * Clearing the activate flag here pairs with onResume setting it again, so the flag follows
     * whether the activity is in the foreground.
     */
    @Override
    public void onStop(Activity activity) {
        Log.d(SDK_TAG, "onStop()");
        //改变心跳标识为false
        heartbeatHandler.sendEmptyMessage(4007);
    }

    /**
     * Drops pending handler messages, stops both worker loops and the marquee and identity jobs,
     * and closes dialogs; the finally block always clears the static thread references so a later
     * start-up can create new threads.
     */
    @Override
    public void onDestroy(Activity activity) {
        Log.d(SDK_TAG, "onDestroy()");
        try {
            if (initHandler != null) {
                initHandler.removeCallbacksAndMessages(null);
            }
            if (heartbeatHandler != null) {
                heartbeatHandler.removeCallbacksAndMessages(null);
            }
            if (antiAddictionHandler != null) {
                antiAddictionHandler.removeCallbacksAndMessages(null);
            }
            if (upgradeHandler != null) {
                upgradeHandler.removeCallbacksAndMessages(null);
            }
            if (exitHandler != null) {
                exitHandler.removeCallbacksAndMessages(null);
            }
            isNeedRun = false;
            DialogUtil.getInstance().releaseDialog();
            viewDismiss();
            XPSensorEventListener.getInstance(activity).stop();
            setMarqueeStatus(false);
            //关闭实名认证防沉迷定时器
            ParamUtil.setIsRunIdentityJob(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mRunRequestThread = null;
            mSendHeartbeatThread = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(SDK_TAG, "onNewIntent()");
    }

    /**
     * NetworkUtil reports the result through upgradeHandler, and start-up goes on only when the
     * 4003 message arrives.
     */
    private void upgrade() {
        NetworkUtil.getInstance().upgrade(mActivity, upgradeHandler);
    }

    /**
     * Shows the exit confirmation; it posts to exitHandler, whose 4004 message runs the exit.
     */
    public void exitShow() {
        if (!mActivity.isFinishing()) {
            DialogUtil.getInstance().createExitDialog(mActivity, exitHandler).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(SDK_TAG, "onActivityResult()");
    }

    // 启动权限申请页面
    private void startPermissionsActivity(Activity activity) {
        // The current merged permission list goes with the intent, so the permission screen asks
        // for the same set that the check found lacking.
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra("com.example.permission.extra_permission", PERMISSIONS);
        activity.startActivity(intent);
    }

}

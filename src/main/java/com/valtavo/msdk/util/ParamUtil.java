/*
 * Holds the SDK's shared runtime state in static fields: app credentials, channel, feature
 * switches, identity flags, the signed-in user, the saved account list and cached device
 * parameters. loadConfig fills the credentials and switches from the SharedPreferences channel
 * value, the app's manifest meta-data and marker entries named under META-INF/ in the installed
 * APK. getCommonParams builds the per-request device map from a cached device entity, a background
 * IP lookup, the stored kid file and the oaid. The saved account list lives in one shared list
 * object; it is written to two files by persistUserList and read back by loadUserList, which tries
 * the external SDK-folder copy first and mirrors it to the other location.
 */
package com.valtavo.msdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODeviceEntity;
import com.startobj.util.device.SODeviceUtils;
import com.startobj.util.file.SOFileUtil;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.AntiAddictionModel;
import com.valtavo.msdk.model.AuthenticationModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.RoleModel;
import com.valtavo.msdk.model.UserModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ParamUtil {
    private static String mAppID;
    private static String mAppSecret;
    private static String mChannel;
    private static String mWxAppID;
    private static String mOldName;
    private static String mOldOpenid;
    private static String mForceIdentity;
    private static String mIdentityStatus;
    private static String mNeedIdentity;
    private static String mNeedBind;
    private static String mShowIdentity;
    private static String randomAccount;
    private static String randomPassword;
    private static String oaid;
    /**
     * Volatile because it is read and written from different threads; setIsStart logs each change
     * under the sendHeartbeat tag.
     */
    private static volatile boolean isStart;
    /**
     * Starts true, so anything reading isIsRunIdentityJob sees true until
     * setIsRunIdentityJob(false) is called.
     */
    private static boolean isRunIdentityJob = true;
    private static boolean mIsUseJrtt;
    private static String mJrttAppName;
    private static String mJrttChannel;
    private static int mJrttAid;
    private static boolean mIsUseTuia;
    private static String mTuiaAdvertKey;
    private static String mSdkType;
    private static boolean mIsUseSplash;
    private static boolean mIsUserSplashDestroy;

    private static MarqueeModel mMarqueeModel;

    private static UserModel mUserModel;
    private static ConfigModel mConfigModel;
    private static AnnouncementModel mAnnouncementModel;
    private static AntiAddictionModel mAntiAddictionModel;
    private static AuthenticationModel authenticationModel;
    /**
     * Cached map reused by every getCommonParams call; callers only ever get copies of it.
     */
    private static HashMap<String, String> mCommonParams;
    /**
     * Acquired once on the first getCommonParams call and reused after that; getOsVersionInfo and
     * both kid methods fall back to empty values while it is still null.
     */
    private static SODeviceEntity mDeviceEntity;
    /**
     * Starts as an empty list so getUserModelList never returns null before loadUserList runs;
     * setUserModelList refills this same object, but loadUserList swaps in a new one.
     */
    private static  List<UserModel> mUserModelList = new ArrayList<>();
    private static   List<BallMenuModel> mMenuModelList = new ArrayList<>();
    private static String mIp;
    /**
     * Background thread that fills mIp; getCommonParams creates it again only once the previous
     * one has terminated.
     */
    private static Thread mGetIPThread;
    private static int mScreenType;
    public static final int IDENTITY_TIME = 3600;
    private static boolean mIsActivate;
    /**
     * 游戏角色类
     */
    private static RoleModel mLoginRoleEntity;//当前登陆的游戏角色
    /**
     * Possible values of mSdkType; loadConfig picks one from the APK's sdk_type_ marker and uses
     * XI_PU_SDK by default.
     */
    public static final String XI_PU_SDK = "xp";
    public static final String YIN_WAN_SDK = "yw";
    public static final String REN_WAN_SDK = "rw";
    public static boolean isDebug;


    public static String getAppID() {
        return mAppID;
    }

    public static void setAppID(String appID) {
        ParamUtil.mAppID = appID;
    }

    public static String getAppsecret() {
        return mAppSecret;
    }

    public static void setAppsecret(String appsecret) {
        ParamUtil.mAppSecret = appsecret;
    }

    public static boolean isIsStart() {
        return isStart;
    }

    public static void setIsStart(boolean isStart) {
        ParamUtil.isStart = isStart;
        Log.e("sendHeartbeat", "setIsStart: "+ParamUtil.isStart );
    }

    public static String getWxAppID() {
        return mWxAppID;
    }

    public static void setWxAppID(String wxAppID) {
        ParamUtil.mWxAppID = wxAppID;
    }

    public static String getChannel() {
        return mChannel;
    }

    /**
     * Hands the channel to SPUtil and also updates the in-memory field, so getChannel() sees the
     * new value at once.
     */
    public static void setChannel(Activity activity, String channel) {
        SPUtil.setChannel(activity, channel);
        ParamUtil.mChannel = channel;
    }

    /**
     * Returns an empty string instead of null when no oaid was set; getCommonParams depends on
     * this to choose between oaid and kid.
     */
    public static String getOaid() {
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    public static void setOaid(String oaid) {
        ParamUtil.oaid = oaid;
    }

    public static String getOldName() {
        return mOldName;
    }

    public static void setOldName(String oldName) {
        ParamUtil.mOldName = oldName;
    }

    public static String getOldOpenid() {
        return mOldOpenid;
    }

    public static void setOldOpenid(String oldOpenid) {
        mOldOpenid = oldOpenid;
    }

    public static UserModel getUserModel() {
        return mUserModel;
    }

    public static void setUserModel(UserModel userModel) {
        ParamUtil.mUserModel = userModel;
    }

    public static ConfigModel getConfigModel() {
        return mConfigModel;
    }

    public static void setConfigModel(ConfigModel configModel) {
        ParamUtil.mConfigModel = configModel;
    }

    public static String getRandomAccount() {
        return TextUtils.isEmpty(randomAccount) ? "" : randomAccount;
    }

    public static void setRandomAccount(String random) {
        ParamUtil.randomAccount = random;
    }

    public static void setRandomPassword(String random) {
        ParamUtil.randomPassword = random;
    }

    public static boolean isIsRunIdentityJob() {
        return isRunIdentityJob;
    }

    public static void setIsRunIdentityJob(boolean isRunIdentityJob) {
        ParamUtil.isRunIdentityJob = isRunIdentityJob;
    }

    public static String getRandomPassword() {
        return TextUtils.isEmpty(randomPassword) ? "" : randomPassword;
    }

    public static AnnouncementModel getAnnouncementModel() {
        return mAnnouncementModel;
    }

    public static void setAnnouncementModel(AnnouncementModel announcementModel) {
        ParamUtil.mAnnouncementModel = announcementModel;
    }

    public static AntiAddictionModel getAntiAddictionModel() {
        return mAntiAddictionModel;
    }

    public static void setAuthenticationModel(AuthenticationModel authenticationModel) {
        ParamUtil.authenticationModel = authenticationModel;
    }

    public static AuthenticationModel getAuthenticationModel() {
        return authenticationModel;
    }

    public static void setAntiAddictionModel(AntiAddictionModel antiAddictionModel) {
        ParamUtil.mAntiAddictionModel = antiAddictionModel;
    }

    /**
     * Unset identity and bind flags read as "0", while getShowIdentity reads as "1" when unset, so
     * callers never receive null or empty strings.
     */
    public static String getNeedIdentity() {
        return TextUtils.isEmpty(mNeedIdentity) ? "0" : mNeedIdentity;
    }

    public static void setNeedIdentity(String needIdentity) {
        mNeedIdentity = needIdentity;
    }

    public static String getForceIdentity() {
        return TextUtils.isEmpty(mForceIdentity) ? "0" : mForceIdentity;
    }

    public static void setForceIdentity(String forceIdentity) {
        mForceIdentity = forceIdentity;
    }

    public static String getIdentityStatus() {
        return TextUtils.isEmpty(mIdentityStatus) ? "0" : mIdentityStatus;
    }

    public static void setIdentityStatus(String identityStatus) {
        mIdentityStatus = identityStatus;
    }

    public static String getNeedBind() {
        return TextUtils.isEmpty(mNeedBind) ? "0" : mNeedBind;
    }

    public static String getShowIdentity() {
        return TextUtils.isEmpty(mShowIdentity) ? "1" : mShowIdentity;
    }

    public static void setShowIdentity(String showIdentity) {
        mShowIdentity = showIdentity;
    }

    public static void setNeedBind(String needBind) {
        mNeedBind = needBind;
    }

    public static MarqueeModel getMarqueeModel() {
        return mMarqueeModel;
    }

    public static void setMarqueeModel(MarqueeModel marqueeModel) {
        ParamUtil.mMarqueeModel = marqueeModel;
    }

    /**
     * Returns the live shared list rather than a copy, so the caller sees later adds and removes,
     * but not a replacement done by loadUserList.
     */
    public static  List<UserModel> getUserModelList() {
        Log.d("getUserModelList", "getUserModelList() size" + mUserModelList.size());
        return mUserModelList;
    }

    /**
     * Clears and refills the existing list instead of replacing it, so references from
     * getUserModelList stay valid, and then writes the list to both storage files.
     */
    public static void setUserModelList(Activity activity, List<UserModel> userModelList) {
        mUserModelList.clear();
        mUserModelList.addAll(userModelList);
        persistUserList(activity);
    }

    public static   List<BallMenuModel> getMenuModelList() {
        return mMenuModelList;
    }

    /**
     * Unlike setUserModelList, this replaces the reference, so a list returned earlier by
     * getMenuModelList is no longer the shared one.
     */
    public static void setMenuModelList(List<BallMenuModel> menuModelList) {
        ParamUtil.mMenuModelList = menuModelList;
    }

    public static int getScreenType() {
        return mScreenType;
    }

    public static void setScreenType(int mScreenType) {
        ParamUtil.mScreenType = mScreenType;
    }

    public static boolean isActivate() {
        return mIsActivate;
    }

    public static void setIsActivate(boolean mIsActivate) {
        ParamUtil.mIsActivate = mIsActivate;
    }

    public static RoleModel getLoginRoleEntity() {
        return mLoginRoleEntity;
    }

    public static void setLoginRoleEntity(RoleModel mLoginRoleEntity) {
        ParamUtil.mLoginRoleEntity = mLoginRoleEntity;
    }

    public static boolean isUseJrtt(){
        return mIsUseJrtt;
    }

    public static String getJrttAppName(){
        return mJrttAppName;
    }

    public static String getJrttChannel(){
        return mJrttChannel;
    }

    public static int getJrttAid(){
        return mJrttAid;
    }

    public static boolean isUseTuia(){
        return mIsUseTuia;
    }

    public static String getTuiaAdvertKey(){
        return mTuiaAdvertKey;
    }

    public static String getSdkType() {
        return TextUtils.isEmpty(mSdkType) ? "" : mSdkType;
    }

    public static boolean isUseSplash(){
        return mIsUseSplash;
    }

    public static boolean isUserSplashDestroy() {
        return mIsUserSplashDestroy;
    }

    public static void setIsUserSplashDestroy(boolean mIsUserSplashDestroy) {
        ParamUtil.mIsUserSplashDestroy = mIsUserSplashDestroy;
    }
    /**
     * Does nothing without a usable context, and any exception, such as missing meta-data, is
     * caught and logged, so fields assigned before the failure keep their new values.
     */
    public static void loadConfig(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // get multi channel
            mChannel = getChannel(context);
            if (TextUtils.isEmpty(mChannel)) {
                mChannel = getChannelFromApk(context, "channel_");
            }

            if (TextUtils.isEmpty(mChannel)) {
                mChannel = "demo";
                isDebug = true;
                SOToastUtil.showLong("此信息未配置[游戏渠道:mChannel]时提示，接入方请忽略!忽略!忽略!");
            }
            // get appid
            mAppID = appInfo.metaData.getString("xp_appid");
            // Missing credentials only trigger a toast; loading carries on with an empty or null
            // value.
            if (TextUtils.isEmpty(mAppID)) {
                SOToastUtil.showLong("此信息未配置[游戏ID:xp_appid]时提示");
            }
            // get appsecret
            mAppSecret = appInfo.metaData.getString("xp_appsecret");
            if (TextUtils.isEmpty(mAppSecret)) {
                SOToastUtil.showLong("此信息未配置[游戏密钥:xp_appsecret]时提示");
            }

            //获取微信AppId
            mWxAppID = appInfo.metaData.getString("xp_wx_appid");

            // An APK marker META-INF/use_jrtt_true forces the switch on; otherwise the manifest
            // boolean applies, defaulting to false.
            String jrttMC = getChannelFromApk(context, "use_jrtt_");
            if(!TextUtils.isEmpty(jrttMC) && jrttMC.equals("true")){
                mIsUseJrtt = true;
            } else {
                mIsUseJrtt = appInfo.metaData.getBoolean("xp_use_jrtt", false);
            }

            mJrttAppName = appInfo.metaData.getString("xp_jrtt_appname");
            mJrttChannel = appInfo.metaData.getString("xp_jrtt_channel");
            // Whatever the marker or manifest said, the switch is turned off when either the app
            // name or the channel meta-data is empty.
            if(TextUtils.isEmpty(mJrttAppName) || TextUtils.isEmpty(mJrttChannel)){
                mIsUseJrtt = false;
            }

            // Bundle.getInt returns 0 when the key is absent.
            mJrttAid = appInfo.metaData.getInt("xp_jrtt_aid");
            Log.d("XiPuSDK_TAG", "jrtt=" + (mIsUseJrtt ? "true" : "false"));

            // Same pattern as the jrtt switch: marker use_tuia_true or the manifest boolean, then
            // cleared when no advert key is configured.
            String tuiaMC = getChannelFromApk(context, "use_tuia_");
            if(!TextUtils.isEmpty(tuiaMC) && tuiaMC.equals("true")){
                mIsUseTuia = true;
            } else {
                mIsUseTuia = appInfo.metaData.getBoolean("xp_use_tuia", false);
            }

            mTuiaAdvertKey = appInfo.metaData.getString("xp_tuia_advertkey");
            if(TextUtils.isEmpty(mTuiaAdvertKey)){
                mIsUseTuia = false;
            }
            Log.d("XiPuSDK_TAG", "tuia=" + (mIsUseTuia ? "true" : "false"));

            // Only the exact marker suffixes "yw" and "rw" are recognised; any other suffix, or no
            // marker at all, leaves XI_PU_SDK.
            String sdkTypeMC = getChannelFromApk(context, "sdk_type_");
            //默认西普sdk
            mSdkType = XI_PU_SDK;
            if(!TextUtils.isEmpty(sdkTypeMC)){
                if(sdkTypeMC.equals(YIN_WAN_SDK)){
                    mSdkType = YIN_WAN_SDK;
                } else if(sdkTypeMC.equals(REN_WAN_SDK)){
                    mSdkType = REN_WAN_SDK;
                }
            }
            Log.d("XiPuSDK_TAG", "SdkType=" + mSdkType);

            // The manifest value is the baseline, and a marker suffix of exactly "true" or "false"
            // overrides it in either direction; any other suffix is ignored.
            mIsUseSplash = appInfo.metaData.getBoolean("xp_use_splash");
            String splashMC = getChannelFromApk(context, "use_splash_");
            if(!TextUtils.isEmpty(splashMC)){
                if(splashMC.equals("true")){
                    mIsUseSplash = true;
                } else if(splashMC.equals("false")){
                    mIsUseSplash = false;
                }
            }
            Log.d("XiPuSDK_TAG", "splash=" + (mIsUseSplash ? "true" : "false"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XiPuSDK_TAG", "配置清单读取 failed");
        }
    }

    /**
     * Opens the installed APK (sourceDir) as a zip and returns the rest of the first entry name
     * starting with META-INF/ plus channelKey. For example, with key channel_, the entry
     * META-INF/channel_abc gives "abc". It returns "" when nothing matches or the APK cannot be
     * read. Each call scans the whole entry list again, and loadConfig calls it four or five
     * times.
     */
    @SuppressLint("NewApi")
    public static String getChannelFromApk(Context context, String channelKey) {
        //从apk包中获取
        String sourceDir = context.getApplicationInfo().sourceDir;
        //注意这里：默认放在meta-inf/里， 所以需要再拼接一下
        String key = "META-INF/" + channelKey;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Zip order decides the result when several entries share the prefix; only the
                // first one counts.
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Removes the prefix, so META-INF/use_jrtt_true becomes "true"; an empty ret stays "".
        return ret.replace(key, "");
    }

    /**
     * Returns a fresh copy of the cached parameter map, so callers can add request fields without
     * changing the shared cache. The IP address is not put into the map; it is only started in the
     * background here and read through getIP.
     */
    public static HashMap<String, String> getCommonParams(Context context) {
        // The lookup is not awaited. The first calls run while mIp is still null, and a new thread
        // is created only when none exists or the last one has terminated.
        if (mIp == null) {
            if (mGetIPThread == null || mGetIPThread.getState() == Thread.State.TERMINATED) {
                mGetIPThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mIp = SODeviceUtils.getInstance().getIp3();
                    }
                });
            }

            // Guards against starting a thread that is already running; a new Thread is always in
            // the NEW state here, so it gets started.
            if (!mGetIPThread.isAlive()) {
                mGetIPThread.start();
            }
        }
        if (mCommonParams == null) {
            mCommonParams = new HashMap<>();
        }
        try {
            // Device info is collected once; after that, each call re-puts the same cached values.
            if (mDeviceEntity == null) {
                mDeviceEntity = SODeviceUtils.getInstance().acquireDeviceInfo(context);
            }
            mCommonParams.put("manufacturer", mDeviceEntity.getManufacturer());
            mCommonParams.put("model", mDeviceEntity.getModel());
            mCommonParams.put("serial", mDeviceEntity.getSerial());
            mCommonParams.put("mac_address", mDeviceEntity.getMacAddress());
            mCommonParams.put("imei", mDeviceEntity.getImei1());
            mCommonParams.put("imei2", mDeviceEntity.getImei2());
            mCommonParams.put("meid1", mDeviceEntity.getMeid1());
            mCommonParams.put("meid2", mDeviceEntity.getMeid2());
            mCommonParams.put("network", mDeviceEntity.getNetwork());
            mCommonParams.put("os_version_name", getOsVersionInfo()[0]);
            mCommonParams.put("os_version", getOsVersionInfo()[1]);
            mCommonParams.put("screen", mDeviceEntity.getScreen());
            mCommonParams.put("android_id", mDeviceEntity.getAndroidID());
            mCommonParams.put("phone", mDeviceEntity.getPhone());
            mCommonParams.put("app_version_code", "" + mDeviceEntity.getVersionCode());
            mCommonParams.put("app_version_name", mDeviceEntity.getVersionName());
            mCommonParams.put("package_name", mDeviceEntity.getPackageName());
            mCommonParams.put("location", mDeviceEntity.getLocation());
            mCommonParams.put("sdk_version", XiPuConfigInfo.SDK_VERSION);
            mCommonParams.put("sdk_code", XiPuConfigInfo.SDK_CODE);
            mCommonParams.put("platform", getPlatform());
            mCommonParams.put("is_suit", XiPuUtil.isVirtualMachine(context) ? "1" : "0");
        } catch (Exception e) {
            Log.e("XiPuSDK_TAG", "getCommonParams" + e.getMessage());
        }
        // device_id is added only when SPUtil holds one, so a value cached by an earlier call
        // stays in the map until overwritten.
        if(!TextUtils.isEmpty(SPUtil.getDeviceId())){
            mCommonParams.put("device_id", SPUtil.getDeviceId());
        }
        // kid uses the oaid when present; otherwise it uses getKid, which may read or create the
        // kid file.
        mCommonParams.put("kid", TextUtils.isEmpty(getOaid()) ? getKid(context) : getOaid());
        mCommonParams.put("oaid", getOaid());
        mCommonParams.put("channel", getChannel());


        return new HashMap<>(mCommonParams);
    }

    public static String getIP() {
        Log.d("XiPuSDK_TAG", "ip======" + mIp);
        return mIp;
    }

    /**
     * Returns two elements, name then code; each is "" when the device entity is still null or the
     * value is empty.
     */
    public static String[] getOsVersionInfo() {
        if (mDeviceEntity == null) {
            return new String[]{"", ""};
        }
        String osVersionName = mDeviceEntity.getOSVersionName();
        String osVersionCode = mDeviceEntity.getOSVersionCode();
        return new String[]{
                (TextUtils.isEmpty(osVersionName) ? "" : osVersionName),
                (TextUtils.isEmpty(osVersionCode) ? "" : osVersionCode)
        };
    }

    /**
     * Uses the device entity's kid unless the kid file already has content. If the file does not
     * exist, the entity value is written to it, which is "" when the entity is still null. After
     * that, a non-empty file value wins over the entity's. I/O errors are logged and the entity
     * value is returned.
     */
    public static String getKid(Context context) {
        String ret = mDeviceEntity == null ? "" : mDeviceEntity.getKid();
        String devFileLocation = SOFileUtil.obtainFilePath(context, XiPuConfigInfo.SDK_FOLDER_LOCATION, XiPuConfigInfo.SDK_ID_FILENAME);
        boolean fileExist = SOFileUtil.isFileExist(devFileLocation);
        if (!fileExist) {
            try {
                SOFileUtil.writeFileSdcardFile(devFileLocation, ret, false);
            } catch (IOException e) {
                SOLogUtil.e("XiPuSDK_TAG", "kid写入错误", false);
            }
        } else {
            try {
                // The file is read twice, once to test it and once to take its value.
                if (!TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(devFileLocation))) {
                    ret = SOFileUtil.readFileSdcardFile(devFileLocation);
                }
            } catch (IOException e) {
                SOLogUtil.e("XiPuSDK_TAG", "kid读取错误", false);
            }
        }
        return ret;
    }

    /**
     * Checks two files in order, the SDK-folder id file and then the file under
     * android/data/com.valtavo.msdk, and takes the first non-empty content. When both are empty,
     * it takes the entity's kid and writes it to the second path only. On an I/O error it returns
     * whatever ret held by then.
     */
    public static String getUniqueKid(Activity act) {
        String androidIdPath = SOFileUtil.obtainFilePath(act, XiPuConfigInfo.SDK_FOLDER_LOCATION, XiPuConfigInfo.SDK_ID_FILENAME);
        String monkeyPath = SOFileUtil.obtainFilePath(act, "android/data/com.valtavo.msdk", XiPuConfigInfo.SDK_DEVICE_ID);

        String ret = "";
        try {
            if (SOFileUtil.isFileExist(androidIdPath) && !TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(androidIdPath))) {
                ret = SOFileUtil.readFileSdcardFile(androidIdPath);
            } else if (SOFileUtil.isFileExist(monkeyPath) && !TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(monkeyPath))) {
                ret = SOFileUtil.readFileSdcardFile(monkeyPath);
            }
            if (TextUtils.isEmpty(ret)) {
                ret = mDeviceEntity == null ? "" : mDeviceEntity.getKid();
                SOFileUtil.writeFileSdcardFile(monkeyPath, ret, false);
            }
        } catch (IOException e) {
            SOLogUtil.e("XiPuSDK_TAG", "kid读写错误", false);
        }
        return ret;
    }

    /**
     * Reads the channel from the SDK's SharedPreferences, overwriting mChannel even with "" when
     * nothing is stored; it returns "" without a usable context.
     */
    public static String getChannel(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return "";
        }
        mChannel = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME, Context.MODE_PRIVATE).getString(XiPuConfigInfo.SP_CHANNEL, "");
        return mChannel;
    }

    /**
     * Precondition: mUserModel is set and every entry has an openid. The first entry with the
     * current user's openid is removed and the current user is appended, so the latest login ends
     * up last. For example, [A, B, C] with an updated B becomes [A, C, B']. The list is then
     * persisted.
     */
    public static void saveUserEntityList(Activity act) {

        for (int i = 0; i < mUserModelList.size(); i++) {
            Log.d("getUserModelList", "" + i + "saveUserEntityList"+mUserModelList.get(i).getOpenid()+"--???---"+mUserModel.getOpenid());
            if((mUserModelList.get(i).getOpenid()).equals(mUserModel.getOpenid())){
                Log.d("getUserModelList", "saveUserEntityList: remove");
                mUserModelList.remove(i);
                break;
            }
        }
        mUserModelList.add(mUserModel);
        Log.d("getUserModelList", "saveUserEntityList  add" + mUserModelList.size());
        persistUserList(act);
    }

    /**
     * Writes the same text to the app's internal files directory and to the SDK folder path, in
     * the form log_msg:[version] followed by the encrypted JSON of the list. An exception stops
     * the loop, so a failed first write also skips the second.
     */
    private static void persistUserList(Activity act) {
        Log.d("XiPuSDK_TAG","persistUserList");
        try {
            String path1 = act.getFilesDir() + File.separator + XiPuConfigInfo.SDK_FILENAME;
            String path2 = SOFileUtil.obtainFilePath(act, XiPuConfigInfo.SDK_FOLDER_LOCATION, XiPuConfigInfo.SDK_FILENAME);
            String[] paths = {path1, path2};

            for (int i = 0; i < paths.length; i++) {
                SOFileUtil.writeFileSdcardFile(paths[i], "log_msg:[" + XiPuConfigInfo.SDK_ENCRYPT_VERSION + "]" + SOFileUtil.encrypt(JSON.toJSONString(mUserModelList)), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SDK-folder file is read first and copied to the internal file if that one is missing;
     * otherwise the internal file is read and copied back to the SDK folder. Empty content leaves
     * the list untouched.
     */
    public static void loadUserList(Activity act) {
        Log.d("XiPuSDK_TAG","loadUserList()");

        if (!SOCommonUtil.hasContext(act)) {
            return;
        }
        try {
            String content = "";
            String path1 = SOFileUtil.obtainFilePath(act, XiPuConfigInfo.SDK_FOLDER_LOCATION, XiPuConfigInfo.SDK_FILENAME);
            String path2 = act.getFilesDir() + File.separator + XiPuConfigInfo.SDK_FILENAME;

            if (SOFileUtil.isFileExist(path1)) {
                content = SOFileUtil.readFileSdcardFile(path1);
                if (!SOFileUtil.isFileExist(path2) && !TextUtils.isEmpty(content)) {
                    SOFileUtil.writeFileSdcardFile(path2, content, false);
                }
            } else if (SOFileUtil.isFileExist(path2)) {
                content = SOFileUtil.readFileSdcardFile(path2);
                if (!TextUtils.isEmpty(content)) {
                    SOFileUtil.writeFileSdcardFile(path1, content, false);
                }
            }

            if (TextUtils.isEmpty(content)) {
                return;
            }
            // The version tag is the text between the first "[" and the first "]". For
            // log_msg:[X]abc, "[" is at 8, so start is 9 and "]" is at 10, which gives the tag "X"
            // and ciphertext from index 11.
            int start = content.indexOf("[") + 1;
            int end = content.indexOf("]");

            String errorFlag = "";
            if (end != -1) {
                errorFlag = content.substring(start, end);
            }
            // A tag that differs from SDK_ENCRYPT_VERSION deletes only the SDK-folder file and
            // keeps the current in-memory list; a matching tag or a missing tag is decrypted.
            if (!XiPuConfigInfo.SDK_ENCRYPT_VERSION.equals(errorFlag) && !"".equals(errorFlag)) {
                SOFileUtil.deleteFile(path1);
            } else {
                String listStr;
                // Without a "]" the tag is empty, and everything after the log_msg: prefix is
                // treated as ciphertext.
                if("".equals(errorFlag) ){
                    listStr = SOFileUtil.decrypt(content.substring("log_msg:".length()));
                }else {
                    listStr = SOFileUtil.decrypt(content.substring(end + 1));
                }
                // Replaces the list reference rather than refilling it, and falls back to an empty
                // list when parsing yields null.
                mUserModelList = JSON.parseArray(listStr, UserModel.class);
                if (mUserModelList == null) {
                    mUserModelList = new ArrayList<>();
                }
                Log.d("XiPuSDK_TAG","mUserModelList size" + mUserModelList.size());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the config request only while no ConfigModel is held, so a second call has no effect
     * once one is set.
     */
    public static void obtainConfig(final Activity act, final Handler handler) {
        if (mConfigModel == null) {
            NetworkUtil.getInstance().obtainConfig(act, handler);
        }
    }

    /**
     * Returns "" rather than null when no user is signed in.
     */
    public static String getAccessToken() {
        return mUserModel != null ? mUserModel.getAccessToken() : "";
    }


    public static String getPlatform() {
        return XiPuConfigInfo.PLATFORM;
    }

}

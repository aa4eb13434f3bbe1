/*
 * Holds the SDK's shared constants: API and reporting endpoint URLs, operation, message, request
 * and result codes, file names, SharedPreferences key names and the string tokens used with the
 * kwsdk scheme. Each endpoint is built once, during class initialization, by joining a path onto
 * SERVER_URL or SERVER_REPORT_URL. XiPuSDKApplication, for one, passes SDK_CODE to crash reporting
 * as the app version. SERVER_URL is the only field that is not final.
 */
package com.valtavo.msdk.config;

/**
 *  SDK配置文件
 */

public class XiPuConfigInfo {

    /**
     * SERVER_URL can be reassigned, but every endpoint below copies its value once when the class
     * initializes. Assigning a new base later therefore leaves LOGIN_URL and the rest on the old
     * host; changing the API host means editing this initializer.
     */
    public static String SERVER_URL = "https://api.sdkhost.example/v1/";

    /**
     * Integer codes that tell operations apart; each value here is distinct, and new codes must
     * not repeat an existing one.
     */
    public static final int LOGIN = 90091001;
    public static final int SWITCH = 90092001;
    public static final int OVERDUEBILLS = 90090001;

    public static final int SDK_PAY_FLAG = 1;
    public static final int WX_PAY = 90094001;
    // Handler 消息码
    public static final int HANDLER_USERCALLBACK_SUCCESS = 12301;
    //sdk code
    public static final String SDK_CODE = "61";
    // 版本
    public static final String SDK_VERSION = "v1";
    // 文件夹名
    public static final String SDK_FOLDER_LOCATION = "sysgem";
    // 文件名
    public static final String SDK_FILENAME = "qq_acc.info";
    // androidid 文件名
    public static final String SDK_ID_FILENAME = "android_id";
    // SharedPreferences 名
    public static final String SDK_SP_NAME = "kwd_info";
    public static final String SDK_DEVICE_ID = "monkey";

    public static final String SDK_LOG_FILENAME = "log.info";
    public static final String SDK_ENCRYPT_VERSION = "v1";

    // 当前sdk平台
    public final static String PLATFORM = "android";

    /**
     * The four pay-result actions all begin with the text of AGREEMENT_CLOSE_WINDOW. A prefix test
     * for close_window would match them too, so telling them apart needs whole-string comparison.
     */
    public final static String AGREEMENT_SCHEME = "kwsdk";
    public final static String AGREEMENT_CLOSE_WINDOW = "close_window";
    public final static String AGREEMENT_JUMP_URL = "jump_url";
    public final static String AGREEMENT_REFRESH_WINDOW = "refresh_window";
    public final static String AGREEMENT_PAY_CONFIRM = "close_window_pay_confirm";
    public final static String AGREEMENT_PAY_SUCCESS = "close_window_pay_success";
    public final static String AGREEMENT_PAY_FAILED = "close_window_pay_failed";
    public final static String AGREEMENT_PAY_CANCEL = "close_window_pay_cancel";
    public final static String AGREEMENT_SWITCH_ACCOUNT = "switch_account";
    public final static String AGREEMENT_PAY_WAY_ALIPAY = "alipay";
    public final static String AGREEMENT_PAY_WAY_WECHAT = "wxpay";
    public final static String AGREEMENT_PAY_WAY_UNPAY_NO_PLUGIN = "unpay";
    public final static String AGREEMENT_PAY_WAY_UNPAY_HAS_PLUGIN = "unpay_plugin";

    public final static String YLMODE = "00";

    // 已成年身份标识
    public final static String IDENTITY_ADULT = "identity_adult";
    // 未成年身份标识
    public final static String IDENTITY_KIDS = "identity_kids";
    // 未身份识别标识
    public final static String IDENTITY_UNVERIFIED = "identity_unverified";

    /**
     * Kinds of user-callback events. Ordinals follow declaration order, so reordering the
     * constants changes any ordinal that is stored or compared.
     */
    public enum USERCALLBACK_TYPE {
        USERCALLBACK_BIND_IDENTITY,
        USERCALLBACK_BIND_PHONE,
        USERCALLBACK_UPGRADEUSER,
        USERCALLBACK_ANNOUNCEMENT
    }

    /**
     * 接口
     */
    public final static String LOGIN_URL = SERVER_URL + "user/login";
    /**
     * Each endpoint is SERVER_URL followed by a relative path; for example REGISTERACCOUNT_URL is
     * SERVER_URL plus user/register.
     */
    public final static String REGISTERACCOUNT_URL = SERVER_URL + "user/register";
    public final static String REGISTERPHONE_URL = SERVER_URL + "user/phone_register";
    public final static String CONTACTINFO_URL = SERVER_URL + "user/contact";
    public final static String SENDVERIFYCODE_URL = SERVER_URL + "user/send_verifycode";
    public final static String FORGOTPASSWD_URL = SERVER_URL + "user/forgot_password";
    public final static String FORGET_PWD_URL = SERVER_URL + "user/forgot_modifypwd";
    public final static String MODIFYPASSWD_URL = SERVER_URL + "user/modify_password";
    public final static String BINDPHONE_URL = SERVER_URL + "user/bind_phone";
    //查询及上传身份信息
    public final static String QUERY_BINDIDENTITY_INFO = SERVER_URL + "user/identity_status";
    public final static String BINDIDENTITY = SERVER_URL + "user/identity";
    //创建随机账号
    public final static String CREATE_RANDOM_ACCOUNT = SERVER_URL + "user/anonymous_account";
    public final static String CREATEROLE_URL = SERVER_URL + "user/create_role";
    public final static String LOGINROLE_URL = SERVER_URL + "user/role_login";
    public final static String ROLEUPGRADE_URL = SERVER_URL + "user/role_upgrade";
    public final static String CHANGEUSERNAME_URL = SERVER_URL + "user/modify_username";
    public final static String ACTIVATE_URL = SERVER_URL + "device/activate";
    public final static String AGREEMENT_URL = SERVER_URL + "agreement";
    public final static String GET_BALANCE_URL = SERVER_URL + "user/get_balance";
    public final static String TRADE_URL = SERVER_URL + "pay/trades";

    /**
     * Order creation and order lookup sit under the h5pay/ path, while TRADE_URL uses pay/.
     */
    public final static String MAKE_ORDER_URL = SERVER_URL + "h5pay/make_order";
    public final static String QUERY_ORDER_URL = SERVER_URL + "h5pay/query_order";
    public final static String GET_UESRNAME_URL = SERVER_URL + "user/get_username";
    public final static String APPCONFIG_URL = SERVER_URL + "app/config";
    public final static String UPGRADE_URL = SERVER_URL + "app/upgrade";
    public final static String USERCENTER = SERVER_URL + "usercenter/start_page";

    // 数据上报地址
    public static final String SERVER_REPORT_URL = "http://rd.sdkhost.example/";
    // 广点通注册上报地址
    public final static String REPORT_GDT_REGISTER_URL = SERVER_REPORT_URL + "gdt/gdt_register_log.php";
    // 今日头条注册上报地址
    public final static String REPORT_JRTT_REGISTER_URL = SERVER_REPORT_URL + "jrtt/jrtt_register_log.php";
    // 今日头条充值上报地址
    public final static String REPORT_JRTT_PAY_URL = SERVER_REPORT_URL + "jrtt/jrtt_trade_log.php";
    // 推啊上报地址
    public final static String THIRD_API_TUIA_URL = "https://activity.tuia.cn/log/effect/v2";
    // 随机名字前缀
    public final static String RANDNAMEPREFIX = "k";

    //请求码
    public final static int REQUESTCODE_IMAGENOTIFY = 14001;
    //请求码
    public final static int REQUESTCODE_WEBNOTIFY = 14002;
    //结果码
    public final static int RESULTCODE_IMAGENOTIFY = 24001;
    //结果码
    public final static int RESULTCODE_WEBNOTIFY = 24002;

    /**
     * sp
     */
    public final static String SP_ISACTIVATE = "xp_activate";
    /**
     * Preference key names. Most are prefixed xp_, but SP_ISACTIVATE_OLD uses kw_ and
     * SP_ENVIRONMENT has no prefix. Renaming any key leaves values already saved under the old
     * name unread.
     */
    public final static String SP_ISACTIVATE_OLD = "kw_activate";
    public final static String SP_AGREEMENTURL = "xp_agreementurl";
    public final static String SP_PAYURL = "xp_payurl";
    public final static String SP_HELPURL = "xp_helpurl";
    public final static String SP_FINDPASSWORDURL = "xp_findpasswordurl";
    public final static String SP_NEWGAMEURL = "xp_newgameurl";
    public final static String SP_DERVICE_ID = "xp_device_id";
    public final static String SP_ISFIRST = "xp_isfirst";
    public final static String SP_NOTICES = "xp_notices";
    public final static String SP_CHANNEL = "xp_channel";
    public final static String SP_TUIAID = "xp_tuiaid";
    public final static String SP_ENVIRONMENT = "api_environment";
    public final static String SP_USERANDNAME = "xp_userandname";
    public final static String SP_NOTREMIND_BINDPHONE = "xp_notremind_bindphone";
    public final static String SP_NOTREMIND_CHANGEUSERNAME = "xp_notremind_changeusername";
    public final static String SP_SHOW_IDENTITY = "xp_show_identity";
    public final static String SP_RANDNAMEPREFIX = "xp_randnameprefix";
}

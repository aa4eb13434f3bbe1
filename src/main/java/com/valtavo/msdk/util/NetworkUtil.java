/*
 * Wraps the SDK's server traffic: remote configuration, upgrade checks, creating and querying
 * payment orders, forwarding purchase and registration events to the GDT, Jrtt and Tuia reporting
 * endpoints, and a blocking image download. Most requests send a parameter map through
 * SOHttpConnection.get and handle the reply in an SOCommonCallBack, whose onSuccess unpacks the
 * body with SOJsonMapper.fromJson and reads element 1 as the JSON payload. Results leave in three
 * ways: Handler messages (config and upgrade), the ConfigModel stored in ParamUtil, and the app
 * callback from XiPuUtil.getCallback(). obtainConfig should finish before paying, because
 * makePayOrder and sendGDTPayInfo read that stored ConfigModel and behave differently when it is
 * null.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.GameReportHelper;
import com.qq.gdt.action.GDTAction;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.network.SONetworkUtil;
import com.startobj.util.toast.SOToastUtil;
import com.tencent.smtt.sdk.WebView;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.QuitModel;
import com.valtavo.msdk.model.UpgradeModel;
import com.valtavo.msdk.ui.BrowserActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no per-instance fields, so the single shared object only groups the methods; callers reach
 * it through getInstance.
 */
public class NetworkUtil {
    public static NetworkUtil instance;

    /**
     * Creates the object on first use; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static NetworkUtil getInstance() {
        if (instance == null) {
            synchronized (NetworkUtil.class) {
                if (instance == null) {
                    instance = new NetworkUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取服务器配置，完成后通知handler
     */
    public void obtainConfig(final Activity activity, final Handler handler) {
        // Starts from ParamUtil's common parameters and adds the app id, so the reply is the
        // configuration for this app.
        HashMap<String, String> map = ParamUtil.getCommonParams(activity);
        map.put("app_id", ParamUtil.getAppID());
        SORequestParams entity = new SORequestParams(XiPuConfigInfo.APPCONFIG_URL, map);
        SOHttpConnection.get(activity, entity, new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    Log.d("XiPuSDK_TAG", "obtainConfig onSuccess: " + result);
                    // fromJson returns a String array, and the code below treats index 1 as the
                    // JSON text of the payload.
                    String[] split = SOJsonMapper.fromJson(result);

                    SOLogUtil.i("XiPuSDK_TAG", split.toString(), ParamUtil.isDebug);

                    //如果返回数据为空，则不处理，直接返回
                    if (split.length == 0) {
                        return;
                    }
                    XPJSONObject configJSONObject = new XPJSONObject(split[1]);
                    ConfigModel configModel = new ConfigModel();
                    configModel.setPassword_url(configJSONObject.getStringDef("password_url"));
                    configModel.setAgreement_url(configJSONObject.getStringDef("agreement_url"));
                    configModel.setPay_url(configJSONObject.getStringDef("pay_url"));
                    configModel.setUse_randname(configJSONObject.getStringDef("use_randname"));
                    configModel.setRandname_prefix(configJSONObject.getStringDef("randname_prefix"));
                    configModel.setBroadcast(configJSONObject.getStringDef("broadcast"));
                    // The suggest and help URLs go through getCompareStringDef, which ties each
                    // URL to its show_ flag compared against "1" rather than reading the URL
                    // alone.
                    configModel.setSuggest_url(configJSONObject.getCompareStringDef("show_suggest", "suggest_url", "1"));
                    configModel.setHelp_url(configJSONObject.getCompareStringDef("show_help", "help_url", "1"));
                    configModel.setIdentity_url(configJSONObject.getStringDef("identity_url"));
                    configModel.setHeartbeat_url(configJSONObject.getStringDef("heartbeat_url"));
                    // Unlike the other fields this uses getInt; any exception raised here or above
                    // lands in the catch, and setConfigModel below is then never reached.
                    configModel.setStatusInterval(configJSONObject.getInt("status_interval"));
                    configModel.setService_url(configJSONObject.getStringDef("service_url"));
                    configModel.setAgreement_content(configJSONObject.getStringDef("agreement"));
                    String quit_config = configJSONObject.getStringDef("quit_config");
                    configModel.setForce_identity_url(configJSONObject.getStringDef("force_identity_url"));
                    // An empty or missing quit_config stores a null QuitModel, so readers of
                    // getQuitModel must check for null.
                    if (!TextUtils.isEmpty(quit_config)) {
                        XPJSONObject quitJSONObject = new XPJSONObject(quit_config);
                        configModel.setQuitModel(new QuitModel(quitJSONObject.getStringDef("image"), quitJSONObject.getStringDef("url")));
                    } else {
                        configModel.setQuitModel(null);
                    }
                    // is_init_GDT is written only when the key exists, and an empty value becomes
                    // "0"; otherwise the model keeps its own default. sendGDTPayInfo reports only
                    // when this is "1".
                    if (configJSONObject.has("ysdk_report")) {
                        String ysdk_report = configJSONObject.getStringDef("ysdk_report");
                        configModel.setIs_init_GDT(TextUtils.isEmpty(ysdk_report) ? "0" : ysdk_report);
                    }

                    // The model is published only after every field above was read, so a failure
                    // part way leaves any previously stored ConfigModel in place.
                    ParamUtil.setConfigModel(configModel);

                } catch (Exception e) {
                    // Parse failures are logged and shown as a toast; the handler is still
                    // notified from onFinished.
                    SOLogUtil.d("XiPuSDK_TAG", e.toString(), ParamUtil.isDebug);
                    SOToastUtil.showShort("获取Config失败:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.d("XiPuSDK_TAG", ex.toString(), ParamUtil.isDebug);
                SOToastUtil.showShort("获取ConfigHttpError:" + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOLogUtil.d("XiPuSDK_TAG", ex.toString(), ParamUtil.isDebug);
                SOToastUtil.showShort("获取ConfigCodeError:" + ex.getMessage());
            }

            @Override
            public void onFinished() {
                // Sending 4005 here rather than in onSuccess lets the handler move on after empty
                // replies, parse failures and HTTP or code errors too; a null handler skips the
                // notice.
                if (handler != null) {
                    handler.sendEmptyMessage(4005);
                }
            }
        });
    }

    /**
     * 检查版本更新，结果通过handler返回
     */
    public void upgrade(final Activity activity, final Handler handler) {

        // Without a network it toasts and returns before any request, and no handler message is
        // sent in that case.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showLong(SOCommonUtil.S(activity, "xp_tip_network"));
            return;
        }
        HashMap<String, String> map = ParamUtil.getCommonParams(activity);
        map.put("app_id", ParamUtil.getAppID());
        SORequestParams entity = new SORequestParams(XiPuConfigInfo.UPGRADE_URL, map);

        SOHttpConnection.get(activity, entity, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] split = SOJsonMapper.fromJson(result);
                    SOLogUtil.i("XiPuSDK_TAG", split.toString(), ParamUtil.isDebug);
                    //如果返回数据为空，则视为无更新，继续初始化
                    if (split.length == 0) {
                        handler.sendEmptyMessage(4003);
                        return;
                    }
                    XPJSONObject upgradeJSONObject = new XPJSONObject(split[1]);
                    String title = upgradeJSONObject.getStringDef("title");
                    String description = upgradeJSONObject.getStringDef("description");
                    String downloadUrl = upgradeJSONObject.getStringDef("downloadUrl");
                    UpgradeModel model = new UpgradeModel(title, description, downloadUrl);

                    // Only a non-empty downloadUrl counts as an update: 4001 carries the
                    // UpgradeModel in obj, while a title without a URL gives 4003, the same as an
                    // empty reply.
                    if (!TextUtils.isEmpty(model.getDownloadUrl())) {
                        Message message = new Message();
                        message.obj = model;
                        message.what = 4001;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(4003);
                    }
                } catch (Exception e) {
                    SOLogUtil.e("XiPuSDK_TAG", e.toString(), ParamUtil.isDebug);
                    // Parse failures, HTTP errors and code errors all send 4002, so the handler
                    // cannot tell them apart.
                    handler.sendEmptyMessage(4002);
                }
            }

            // Left empty because each onSuccess path and each error callback already sends exactly
            // one message.
            @Override
            public void onFinished() { }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(4002);
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                handler.sendEmptyMessage(4002);
            }

        });
    }

    /**
     * 生成支付订单
     */
    public void makePayOrder(final Activity activity, HashMap<String, String> map) {
        // The progress dialog shown here is dismissed in onFinished, whichever way the request
        // ends.
        XiPuUtil.showProgress(activity, false, 0L);
        SORequestParams entity = new SORequestParams(XiPuConfigInfo.MAKE_ORDER_URL, map);
        SOHttpConnection.get(activity, entity, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] split = SOJsonMapper.fromJson(result);
                    //如果返回数据为空，则提示服务器错误后返回
                    if (split.length == 0 || TextUtils.isEmpty(split[1]) || "null".equals(split[1])) {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error"));
                        return;
                    }
                    XPJSONObject mpJsonObject = new XPJSONObject(split[1]);
                    // Without out_trade_no the reply is dropped silently: no toast and no browser,
                    // only the dialog is dismissed.
                    if (mpJsonObject.has("out_trade_no")) {
                        String outTradeNo = mpJsonObject.getString("out_trade_no");
                        // BrowserActivity gets the order number, the pay_url from the stored
                        // config (left out when none is stored) and the caller's map, which
                        // travels as a Serializable HashMap extra.
                        Intent i = new Intent(activity, BrowserActivity.class);
                        i.putExtra("out_trade_no", outTradeNo);
                        if (ParamUtil.getConfigModel() != null) {
                            i.putExtra("url", ParamUtil.getConfigModel().getPay_url());
                        }
                        i.putExtra("paramsMap", map);
                        activity.startActivity(i);
                    }
                } catch (Exception e) {
                    SOLogUtil.e("XiPuSDK_TAG", "makePayOrder onJsonAnalysisError : " + e.getMessage(), true);
                    // The raw exception message is toasted only when it has text.
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        SOToastUtil.showShort(e.getMessage());
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e("XiPuSDK_TAG", "makePayOrder onHttpError : " + ex.getMessage(), true);
                SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOLogUtil.e("XiPuSDK_TAG", "makePayOrder onCodeError : " + ex.getMessage(), true);
                SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
            }
        });
    }

    /**
     * 查询支付订单是否支付成功
     * */
    public void queryPayOrder(final String outTradeNo) {
        Log.d("XiPuSDK_TAG", "queryPayOrder");
        // Takes its activity from XiPuUtil.mActivity rather than a parameter, so that field must
        // be set before this runs.
        XiPuUtil.showProgress(XiPuUtil.mActivity, false, 0L);
        // The query sends only the order number, without ParamUtil's common parameters.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("out_trade_no", outTradeNo);

        SORequestParams entity = new SORequestParams(XiPuConfigInfo.QUERY_ORDER_URL, map);
        SOHttpConnection.get(XiPuUtil.mActivity, entity, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // paid records that paySuccess was already delivered, so an exception thrown later
                // by the reporting calls does not also send payFailure.
                boolean paid = false;
                try {
                    String[] split = SOJsonMapper.fromJson(result);
                    JSONObject jsonObject = new JSONObject(split[1]);
                    // 根据支付结果，给App回调
                    if (jsonObject.has("status")) {
                        int status = jsonObject.getInt("status");
                        // Any status of 2 or more counts as paid; a lower status, a missing status
                        // or an unparseable reply each end in payFailure with an empty message.
                        if (status >= 2) {
                            XiPuUtil.getCallback().paySuccess();
                            paid = true;

                            // Jrtt reporting needs is_report to be exactly 1; a missing key or any
                            // other value gives false.
                            boolean isReport = jsonObject.has("is_report") && jsonObject.getInt("is_report") == 1 ? true : false;
                            //参数精度为该笔订单价格乘以100
                            int amount = jsonObject.has("report_amount") ? jsonObject.getInt("report_amount") : 0;
                            // Reading through get().toString() accepts the flag whether the server
                            // sends it as a number or a string; an absent or empty value becomes
                            // "0".
                            String is_ysdk_report = jsonObject.has("is_ysdk_report") ? TextUtils.isEmpty(jsonObject.get("is_ysdk_report").toString()) ? "0" : jsonObject.get("is_ysdk_report").toString() : "0";
                            // The amount stays a string and reaches GDT unchanged; an absent key
                            // becomes "0".
                            String ysdk_report_amount = jsonObject.has("ysdk_report_amount") ? jsonObject.getString("ysdk_report_amount") : "0";

                            // The three reports run only after paySuccess, each behind its own
                            // gate: GDT needs the config flag and is_ysdk_report "1", Jrtt needs
                            // isUseJrtt and isReport, and Tuia needs isUseTuia and is given
                            // subType "6" here.
                            sendGDTPayInfo(is_ysdk_report, ysdk_report_amount);
                            sendJrttPayInfo(XiPuUtil.mActivity, outTradeNo, isReport, amount);
                            tuiaApi(XiPuUtil.mActivity, "6");
                        } else {
                            XiPuUtil.getCallback().payFailure("");
                        }
                    } else {
                        XiPuUtil.getCallback().payFailure("");
                    }
                } catch (Exception e) {
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        SOToastUtil.showShort(e.getMessage());
                    }
                    // Reached for both parse errors and exceptions from the reporting calls; paid
                    // keeps the second case from also reporting failure.
                    if (!paid) XiPuUtil.getCallback().payFailure("");
                }

            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e("XiPuSDK_TAG", "queryPayOrder onHttpError : " + ex.getMessage(), true);
                SOToastUtil.showShort(SOCommonUtil.S(XiPuUtil.mActivity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
                // Network and code errors are treated as unpaid, so the app hears payFailure even
                // if the order was actually paid.
                XiPuUtil.getCallback().payFailure("");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOLogUtil.e("XiPuSDK_TAG", "queryPayOrder onCodeError : " + ex.getMessage(), true);
                SOToastUtil.showShort(SOCommonUtil.S(XiPuUtil.mActivity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
                XiPuUtil.getCallback().payFailure("");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
            }
        });

    }

    /*
    广点通支付数据上报
     */
    public void sendGDTPayInfo(String is_ysdk_report, String ysdk_report_amount) {
        Log.d("XiPuSDK_TAG", "---is_ysdk_report---" + is_ysdk_report + "--ysdk_report--" + (ParamUtil.getConfigModel() != null ? ParamUtil.getConfigModel().getIs_init_GDT() : null));
        // Both gates must be "1": is_init_GDT from the stored config and the per-order
        // is_ysdk_report; a null config skips reporting entirely.
        if (ParamUtil.getConfigModel() != null && "1".equals(ParamUtil.getConfigModel().getIs_init_GDT())) {
            //上传支付成功
            if ("1".equals(is_ysdk_report)) {
                JSONObject payInfo = new JSONObject();
                try {
                    // value is put as the string from the query reply, so "600" is logged as "600"
                    // with no unit conversion.
                    payInfo.put("value", ysdk_report_amount);
                    GDTAction.logAction("PURCHASE", payInfo);
                    Log.e("XiPuSDK_TAG", "GDT PURCHASE " + ysdk_report_amount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 上报今日头条支付数据
     */
    public void sendJrttPayInfo(Activity activity, String outTradeNo, boolean isReport, int amount) {
        if (ParamUtil.isUseJrtt() && isReport) {
            // The purchase event passes amount / 100 with integer division: a report_amount of 650
            // gives 6, and anything under 100 gives 0.
            Log.e("XiPuSDK_TAG", "jrtt pay");
            //send Jrtt info
            GameReportHelper.onEventPurchase("type", "钻石", "1", 1, "xipudemo", "人民币", true, amount / 100);

            // This map includes out_trade_no, which makes reportJrtt pick the trade endpoint
            // instead of the register one.
            HashMap<String, String> jrttMap = new HashMap<>();
            jrttMap.put("app_id", ParamUtil.getAppID());
            jrttMap.put("channel", ParamUtil.getChannel());
            // getUserModel() must already hold a user, since its openid is read with no null
            // check.
            jrttMap.put("open_id", ParamUtil.getUserModel().getOpenid());
            // Builds the whole common parameter map only to take its imei entry.
            jrttMap.put("imei", ParamUtil.getCommonParams(activity).get("imei"));
            jrttMap.put("jrtt_appname", ParamUtil.getJrttAppName());
            jrttMap.put("jrtt_channel", ParamUtil.getJrttChannel());
            jrttMap.put("jrtt_aid", ParamUtil.getJrttAid() + "");
            jrttMap.put("out_trade_no", outTradeNo);

            reportJrtt(activity, jrttMap);
        }
    }

    /*
        推啊广告效果数据的回传
         */
    public void tuiaApi(Activity activity, String subType) {
        if (ParamUtil.isUseTuia()) {
            HashMap<String, String> tuiaMap = new HashMap<String, String>();

            // a_oId comes from an earlier successful reply; when none is stored yet, the request
            // carries the WebView user agent and the IP instead.
            String tuiaID = SPUtil.getTuiaID(activity);
            tuiaMap.put("a_oId", tuiaID);
            tuiaMap.put("advertKey", ParamUtil.getTuiaAdvertKey());
            tuiaMap.put("subType", subType);
            if (TextUtils.isEmpty(tuiaID)) {
                // A WebView is created only to read its default user agent string.
                WebView mWebView = new WebView(activity);
                String userAgent = mWebView.getSettings().getUserAgentString();
                tuiaMap.put("ua", userAgent);
                tuiaMap.put("ip", ParamUtil.getIP());
            }
            SORequestParams entity = new SORequestParams(XiPuConfigInfo.THIRD_API_TUIA_URL, tuiaMap);
            SOHttpConnection.get(activity, entity, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        XPJSONObject mpJsonObject = new XPJSONObject(result);
                        // The returned a_oId is saved only when record equals "0000000", so later
                        // calls send it and leave out ua and ip.
                        if (mpJsonObject.has("record") && "0000000".equals(mpJsonObject.getString("record"))) {
                            if (mpJsonObject.has("a_oId")) {
                                SPUtil.setTuiaID(activity, mpJsonObject.getString("a_oId"));
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures here are only logged and toasted; they do not affect the
                        // payment result already reported.
                        SOLogUtil.e("XiPuSDK_TAG", "tuiaApi Exception : " + e.getMessage(), true);
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            SOToastUtil.showShort(e.getMessage());
                        }
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOLogUtil.e("XiPuSDK_TAG", "tuiaApi onHttpError : " + ex.getMessage(), true);
                    SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException ex) {
                    SOLogUtil.e("XiPuSDK_TAG", "tuiaApi onCodeError : " + ex.getMessage(), true);
                    SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
                }

                @Override
                public void onFinished() {
                    // Calls cancelProgress like the other report requests, whether or not a dialog
                    // is showing.
                    XiPuUtil.cancelProgress();
                }
            });
        }
    }

    /**
     * 上报今日头条注册或支付数据，有订单号时按支付上报
     */
    public void reportJrtt(final Activity activity, HashMap<String, String> map) {
        String url = null;
        // An empty or missing out_trade_no selects the register endpoint and any value selects the
        // trade endpoint; tradeNo is final so the callbacks can label their logs with register or
        // pay.
        final String tradeNo = map.get("out_trade_no");
        if (TextUtils.isEmpty(tradeNo)) {
            url = "https://report.example/jrtt/jrtt_register_log.php";
        } else {
            url = "https://report.example/jrtt/jrtt_trade_log.php";
        }
        SORequestParams requestParams = new SORequestParams(url, map);
        // Replies are only logged; failures show a toast, and nothing is retried or passed back to
        // the caller.
        SOHttpConnection.get(activity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("XiPuSDK_TAG", "reportJrtt " + (TextUtils.isEmpty(tradeNo) ? "register" : "pay") + " onSuccess");
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("XiPuSDK_TAG", "reportJrtt " + (TextUtils.isEmpty(tradeNo) ? "register" : "pay") + " onHttpError(" + ex.getMessage() + ")");
                SOToastUtil.showShort("reportJrtt " + (TextUtils.isEmpty(tradeNo) ? "register" : "pay") + " onHttpError(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                Log.e("XiPuSDK_TAG", "reportJrtt " + (TextUtils.isEmpty(tradeNo) ? "register" : "pay") + " onCodeError(" + ex.getMessage() + ")");
                SOToastUtil.showShort("reportJrtt " + (TextUtils.isEmpty(tradeNo) ? "register" : "pay") + " onCodeError(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
            }
        });
    }

    /**
     * 上报广点通注册数据
     */
    public void reportGDT(final Activity activity, HashMap<String, String> map) {
        // Sends the given map to one fixed register endpoint; unlike reportJrtt there is no trade
        // variant.
        SORequestParams requestParams = new SORequestParams("https://report.example/gdt/gdt_register_log.php", map);
        SOHttpConnection.get(activity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("XiPuSDK_TAG", "reportGDT register onSuccess");
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("XiPuSDK_TAG", "reportGDT register onHttpError(" + ex.getMessage() + ")");
                SOToastUtil.showShort("reportGDTHttpError:(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                Log.e("XiPuSDK_TAG", "reportGDT register onCodeError(" + ex.getMessage() + ")");
                SOToastUtil.showShort("reportGDTCodeError:(" + ex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                XiPuUtil.cancelProgress();
            }
        });
    }

    /**
     * 通过网络请求图片资源，并转成Bitmap，失败时返回null
     */
    public Bitmap getHttpBitmap(String imageURL) {

        // Blocks the calling thread until the download ends; Android rejects network I/O on the
        // main thread, so callers must run this elsewhere.
        HttpURLConnection con = null;
        try {
            URL url = new URL(imageURL);
            // 下载图片
            if (imageURL.contains("http")) {
                // An https URL also contains "http", so it takes this branch; openConnection still
                // returns an HttpsURLConnection there, which is a subclass of HttpURLConnection.
                con = (HttpURLConnection) url.openConnection();
            } else if (imageURL.contains("https")) {
                con = (HttpsURLConnection) url.openConnection();
            }
            con.setRequestMethod("GET");
            // Only the connect timeout is set, at 6000 ms; reads use the connection's default.
            con.setConnectTimeout(6 * 1000);
            con.setDoInput(true);
            con.setUseCaches(false);
            InputStream is = con.getInputStream(); // 得到一个输入流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks into memory so decodeByteArray gets the whole image at
            // once; writing only len bytes handles short reads.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            byte[] img = baos.toByteArray();
            baos.close();
            is.close();
            // decodeByteArray returns null when the bytes are not a decodable image, so callers
            // see null for that case and for any exception alike.
            return BitmapFactory.decodeByteArray(img, 0, img.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs after both success and failure, releasing the connection once the
            // bytes are in memory.
            if (con != null) con.disconnect();
        }
    }
}

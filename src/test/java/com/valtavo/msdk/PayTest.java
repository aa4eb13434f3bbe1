package com.valtavo.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpsServer;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import demo.GameActivity;
import layaair.game.browser.ConchJNI;
import standin.SdkServerStandIn;

/** Jobs 14 and 19: pay, and the ad and attribution reports. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Starts with a comma so it can follow other keys inside the same JSON object of a command.
     */
    private static final String ROLE = ",\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleId\":\"r7\",\"roleName\":\"刺客\",\"roleLevel\":\"5\"";
    private SdkServerStandIn server;
    private JSONObject saved;
    private GameActivity game;
    /**
     * Static, so every test gets a new name (payer1, payer2, …) even though JUnit builds a new
     * instance per test and the accounts stay on the shared server.
     */
    private static int accounts;
    /**
     * Set once answerPaid has installed its own query_order handler, so that restore removes it
     * after the test.
     */
    private boolean paid;
    /**
     * Size of the script list at login, so payResults ignores scripts from earlier game sessions.
     */
    private int scriptsBefore;

    @Before
    public void settings() throws Exception {
        server = Host.server();
        saved = Host.plainLogins();
    }

    @After
    public void restore() throws Exception {
        Host.restoreSettings(saved);
        if (paid) {
            server.httpsServer().removeContext("/v1/h5pay/query_order");
        }
    }

    private void login() throws Exception {
        String name = "payer" + (++accounts);
        Host.registerOnServer(name, "pw");
        game = Host.startGame().get();
        scriptsBefore = ConchJNI.scripts().size();
        Host.loginAs(game, name, "pw");
        // The role is reported right after login, so later pay commands can omit role fields.
        game.command("{\"data\":{\"id\":\"loginrole\"" + ROLE + "}}");
    }

    /** The pay results that the game received since this test's login. */
    private List<String> payResults() {
        // subList is a live view of the script list; it is filtered and copied straight away.
        List<String> scripts = ConchJNI.scripts();
        return scripts.subList(scriptsBefore, scripts.size()).stream()
                .filter(s -> s.startsWith("SDKManager.runTimeEvent(\"pay")).collect(Collectors.toList());
    }

    private BrowserActivity payPage(int price) throws Exception {
        // The price goes in as a JSON number, and no role fields are sent, so the role comes from
        // the earlier loginrole command.
        game.command("{\"data\":{\"id\":\"pay\",\"price\":" + price + ",\"orderId\":\"game-order-1\"}}");
        Host.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null, "pay page");
        return Host.open(game, BrowserActivity.class);
    }

    private static android.webkit.WebView web(BrowserActivity page) {
        // The page's own WebView type wraps the platform one, and the shadow calls need the inner
        // android.webkit.WebView.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) Host.view(page, "xp_wv_browser")).getView();
    }

    private static boolean link(BrowserActivity page, String url) {
        // true means the page's client handled the URL itself; false means the WebView would load
        // it as a normal page.
        boolean handled = shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The page reports that loading url failed; mainFrame tells the page itself from one of its images. */
    private static void loadFailed(BrowserActivity page, String url, boolean mainFrame) {
        // Builds the request and error that a failed host lookup would deliver. Only the URL and
        // the main-frame flag change between calls.
        shadowOf(web(page)).getWebViewClient().onReceivedError(web(page), new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, new android.webkit.WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerPaid(String reportAmount) {
        HttpsServer https = server.httpsServer();
        // createContext throws on a path that is already bound, so any earlier handler is removed
        // first.
        if (paid) https.removeContext("/v1/h5pay/query_order");
        paid = true;
        https.createContext("/v1/h5pay/query_order", exchange -> {
            // Reports the order as paid (status 2) with reporting on. reportAmount is spliced in
            // unquoted, so a caller passes 600 for a number or "\"six\"" for a string.
            byte[] body = ("{\"errcode\":0,\"message\":\"\",\"data\":{\"status\":2,\"is_report\":1,\"report_amount\":" + reportAmount + ","
                    + "\"is_ysdk_report\":\"1\",\"ysdk_report_amount\":\"6\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private boolean logged(String tag, String start) {
        // Only the message start is compared, so any line from that tag that begins with start
        // counts.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    private int received(String what) {
        // Counts records that contain the fragment anywhere, so "query_order" counts every request
        // to that endpoint.
        return (int) server.received().stream().filter(r -> r.contains(what)).count();
    }

    @Test
    public void payOpensTheSignedOrderPageAndClosingItTellsTheGameUnpaid() throws Exception {
        login();
        BrowserActivity page = payPage(6);
        // The SDK's own order number starts with T. It also has to appear in the loaded page URL,
        // together with the amount and the role name.
        String out = page.getIntent().getStringExtra("out_trade_no");
        assertTrue(out.startsWith("T"));
        String loaded = shadowOf(web(page)).getLastLoadedUrl();
        assertTrue(loaded.startsWith(SdkServerStandIn.BASE + "h5pay/page?"));
        assertTrue(loaded.contains("out_trade_no=" + out) && loaded.contains("amount=6") && loaded.contains("role_name="));

        // The cancel link is handled by the client, closes the page, and sends payFailure exactly
        // once.
        assertTrue(link(page, "kwsdk://close_window_pay_cancel"));
        assertTrue(page.isFinishing());
        Host.idleUntil(() -> !payResults().isEmpty(), "pay result");
        assertEquals("[SDKManager.runTimeEvent(\"payFailure\")]", payResults().toString());
    }

    @Test
    public void paidOrderTellsTheGameAndSendsThePurchaseReports() throws Exception {
        // Both report switches are manifest metadata, turned on here and off again in finally so
        // later tests run without them.
        Host.setMeta("xp_use_jrtt", true);
        Host.setMeta("xp_use_tuia", true);
        server.settings().put("ysdk_report", "1");
        try {
            login();
            answerPaid("600");
            BrowserActivity page = payPage(6);
            link(page, "kwsdk://close_window_pay_success");
            // Both purchase reports are sent in the background, so the test waits until the server
            // has seen each one.
            Host.idleUntil(() -> received("activity.tuia.cn/log/effect/v2") > 0 && received("jrtt_trade_log") > 0, "purchase reports");
            assertEquals("[SDKManager.runTimeEvent(\"paySuccess\")]", payResults().toString());
            assertTrue(logged("GDTAction", "logAction PURCHASE"));
            assertTrue(logged("GameReportHelper", "purchase 钻石 6"));
            // Every jrtt_trade_log request went to the report URL, since the count by endpoint
            // equals the count by full URL.
            assertEquals(received("jrtt_trade_log"), received("https://report.example/jrtt/jrtt_trade_log"));

            answerPaid("\"six\""); // a paid order whose report amount the SDK can't read
            link(payPage(6), "kwsdk://close_window_pay_success");
            Host.idleUntil(() -> payResults().size() >= 2, "second pay result");
            // The extra idle lets any late main-thread work run before the list is compared.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[SDKManager.runTimeEvent(\"paySuccess\"), SDKManager.runTimeEvent(\"paySuccess\")]", payResults().toString());
        } finally {
            Host.setMeta("xp_use_jrtt", false);
            Host.setMeta("xp_use_tuia", false);
        }
    }

    @Test
    public void payPageLinksEachDoTheirPart() throws Exception {
        login();
        BrowserActivity page = payPage(12);
        // jump_url decodes its url parameter and opens it in a separate intent, not in the pay
        // page.
        assertTrue(link(page, "kwsdk://jump_url?url=https%3A%2F%2Fapi.sdkhost.example%2Fv1%2Fagreement"));
        assertEquals(SdkServerStandIn.BASE + "agreement", shadowOf(page).getNextStartedActivity().getDataString());
        // An .apk link is handed to an ACTION_VIEW intent, while a plain page link returns false
        // and loads in the WebView.
        assertTrue(link(page, "https://api.sdkhost.example/v1/static/game.apk"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        assertFalse(link(page, "https://api.sdkhost.example/v1/agreement"));
        // A wxpay link carries Base64 JSON. Without the payment app installed, only a toast
        // appears.
        assertTrue(link(page, "kwsdk://wxpay?" + Base64.encodeToString("{}".getBytes(), Base64.NO_WRAP)));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(link(page, "kwsdk://unpay_plugin?tn123"));
        assertEquals("需要安装银联支付控件，是否安装？", Host.dialogText("xp_tv_dialog_content"));
        // Cancel in the plugin dialog installs nothing. Asking again and confirming calls
        // installUPPayPlugin, and unpay passes the text after "?" on as the transaction number.
        Host.clickIn(Host.dialog(), "xp_btn_dialog_cancel");
        assertFalse(logged("UPPayAssistEx", "installUPPayPlugin"));
        assertTrue(link(page, "kwsdk://unpay_plugin?tn123"));
        Host.clickIn(Host.dialog(), "xp_btn_dialog_confirm");
        assertTrue(logged("UPPayAssistEx", "installUPPayPlugin"));
        assertTrue(link(page, "kwsdk://unpay?tn123"));
        assertTrue(logged("UPPayAssistEx", "startPay tn=tn123"));
        assertTrue(link(page, "kwsdk://refresh_window"));
        assertFalse(page.isFinishing());
        String shown = shadowOf(web(page)).getLastLoadedUrl();
        // An error on an image leaves the page as it is. Only a main-frame error loads the bundled
        // error page, and refresh_window then reloads the page that failed rather than the error
        // page.
        loadFailed(page, SdkServerStandIn.BASE + "static/icon.png", false);
        assertEquals(shown, shadowOf(web(page)).getLastLoadedUrl());
        loadFailed(page, shown, true);
        assertEquals("file:///android_asset/xp_error.html", shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(link(page, "kwsdk://refresh_window"));
        assertEquals(shown, shadowOf(web(page)).getLastLoadedUrl());
        List<String> ssl = new ArrayList<>();
        // The handler records which of its methods ran. Choosing the negative button cancels the
        // load instead of going on.
        shadowOf(web(page)).getWebViewClient().onReceivedSslError(web(page), new android.webkit.SslErrorHandler() {
            public void proceed() { ssl.add("proceed"); }
            public void cancel() { ssl.add("cancel"); }
        }, new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://x"));
        android.app.AlertDialog sslDialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("证书验证失败，是否继续访问？", shadowOf(sslDialog).getMessage().toString());
        sslDialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", ssl.toString());

        // Back does not close the pay page. It asks the server for the order status, which shows
        // up as one more query_order request.
        int queries = received("query_order");
        page.onBackPressed();
        Host.idleUntil(() -> received("query_order") > queries, "order query on back");
        assertFalse(page.isFinishing());

        // This link carries Base64 order text. Its result closes the page and is followed by one
        // more order query.
        assertTrue(link(page, "kwsdk://alipay?" + Base64.encodeToString("app_id=1&biz_content={}".getBytes(), Base64.NO_WRAP)));
        Host.idleUntil(page::isFinishing, "alipay result closes the page");
        Host.idleUntil(() -> received("query_order") > queries + 1, "order query after alipay");

        // A browser opened on the identity page on its own closes itself when the identity_adult
        // link is followed.
        BrowserActivity identity = org.robolectric.Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", SdkServerStandIn.BASE + "user/identity_page")).setup().get();
        assertTrue(link(identity, "kwsdk://identity_adult"));
        assertTrue(identity.isFinishing());
    }

    @Test
    public void ordersNeedALoginARoleAPositivePriceAndTheRightSignature() throws Exception {
        game = Host.startGame().get();
        // Before login, a pay command is refused even with full role fields.
        game.command("{\"data\":{\"id\":\"pay\",\"price\":6,\"orderId\":\"o\"" + ROLE + "}}");
        assertEquals("pay() parameter is not complete", ShadowToast.getTextOfLatestToast());
        login();
        int orders = received("make_order");
        // A price of 0 gets the same refusal, so the price must be positive. A command naming only
        // serverId gets the role message. None of these refusals reach make_order.
        game.command("{\"data\":{\"id\":\"pay\",\"price\":0,\"orderId\":\"o\"}}");
        assertEquals("pay() parameter is not complete", ShadowToast.getTextOfLatestToast());
        game.command("{\"data\":{\"id\":\"pay\",\"price\":6,\"orderId\":\"o\",\"serverId\":\"s1\"}}");
        assertEquals("pay() RoleEntity parameter is not complete", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, received("make_order"));

        game.command("{\"data\":{\"id\":\"loginrole\"" + ROLE + "}}");
        // A wrong app secret makes the request signature not match. The server's refusal arrives
        // as a toast, and the real secret is put back afterwards.
        String secret = ParamUtil.getAppsecret();
        ParamUtil.setAppsecret("wrong");
        game.command("{\"data\":{\"id\":\"pay\",\"price\":6,\"orderId\":\"o\"}}");
        Host.idleUntil(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()), "signature refused");
        ParamUtil.setAppsecret(secret);
    }

    @Test
    public void registerAndRoleReportsReachTheAdSdksWhenSwitchedOn() throws Exception {
        Host.setMeta("xp_use_jrtt", true);
        Host.setMeta("xp_use_tuia", true);
        server.settings().put("ysdk_report", "1");
        server.settings().put("is_report", true);
        try {
            game = Host.startGame().get();
            ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
            // Starting the game with the switches on initialises the ad SDK with its aid and
            // channel, and sends an activation report with subType=2.
            assertTrue(logged("AppLog", "init aid=1001 channel=demo"));
            Host.idleUntil(() -> received("a_oId=") > 0, "tuia activation");
            assertTrue(server.received().stream().anyMatch(r -> r.startsWith("https://activity.tuia.cn") && r.contains("subType=2")));

            com.valtavo.msdk.ui.LoginActivity login = Host.openLogin(game);
            Host.click(login, "xp_tv_login_onekey_register");
            // One-key register fills in a random account asynchronously, so the test waits for
            // text before ticking the agreement and registering.
            Host.idleUntil(() -> ((android.widget.TextView) Host.view(login, "xp_et_register_account")).getText().length() > 0, "random account");
            Host.view(login, "xp_cb_register_account_agree_protocol").performClick();
            Host.click(login, "xp_tv_register_account_register");
            Host.idleUntil(() -> Host.dialog() != null && "注册成功".equals(Host.dialogText("xp_tv_dialog_title")), "registered");
            // Even when the success dialog is closed with cancel, both register reports are still
            // sent.
            Host.clickIn(Host.dialog(), "xp_btn_dialog_cancel");
            Host.idleUntil(() -> received("gdt_register_log") > 0 && received("jrtt_register_log") > 0, "register reports");
            assertTrue(logged("GDTAction", "logAction REGISTER"));
            assertTrue(logged("GameReportHelper", "register xipu true"));

            // A createrole command passes the role name on to the ad SDK's role report.
            game.command("{\"data\":{\"id\":\"createrole\"" + ROLE + "}}");
            Host.idleUntil(() -> logged("GameReportHelper", "createGameRole 刺客"), "role report to JRTT");
            assertTrue(clipboard != null);
        } finally {
            Host.setMeta("xp_use_jrtt", false);
            Host.setMeta("xp_use_tuia", false);
        }
    }
}

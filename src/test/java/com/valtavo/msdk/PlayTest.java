/*
 * Drives the game activity under Robolectric after a fresh account logs in, covering the floating
 * menu ball, role reports, the status heartbeat, the marquee, the forced real-name page, logout
 * and account switching, the back-key exit dialog and the clipboard bridge. Before each test,
 * loggedIn fetches the server and keeps the saved login settings, and restore hands those settings
 * back after the test. Most tests start with login, which registers a new name, starts the game
 * and waits for the ball to show. Later steps send JSON commands through command, idle the main
 * looper and then check views, toasts, started intents, the requests the server received or the
 * last script sent to the game.
 */
package com.valtavo.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.startobj.util.date.DateUtils;
import com.valtavo.msdk.custom.view.MarqueeTextView;
import com.valtavo.msdk.custom.view.MenuBallImageView;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import demo.GameActivity;
import layaair.game.browser.ConchJNI;
import standin.SdkServerStandIn;

/** Jobs 9, 10, 11, 12, 13, 15, 16 and 18, played after a login through the game host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Shared tail of a role payload, left open after roleLevel so each caller appends the level
     * and the closing quote; ROLE + "1\"" ends in "roleLevel":"1".
     */
    private static final String ROLE = ",\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleId\":\"r9\",\"roleName\":\"法师\",\"roleLevel\":\"";
    private SdkServerStandIn server;
    private JSONObject saved;
    private GameActivity game;
    /**
     * Static, so it is only ever incremented across every test in the run and each login registers
     * a name not used before: player1, then player2, and so on.
     */
    private static int accounts;

    @Before
    public void loggedIn() throws Exception {
        // Keeps what Host.plainLogins returns so that restore can pass the same object back once
        // the test ends.
        server = Host.server();
        saved = Host.plainLogins();
    }

    @After
    public void restore() throws Exception {
        Host.restoreSettings(saved);
    }

    private String login() throws Exception {
        return login(0);
    }

    /** Logs in once the player has spent typingMillis on the login screen after the game started. */
    private String login(long typingMillis) throws Exception {
        String name = "player" + (++accounts);
        Host.registerOnServer(name, "pw");
        game = Host.startGame().get();
        // Models time the player spends on the login screen before the credentials go in; the
        // heartbeat test passes 3000 here.
        Thread.sleep(typingMillis);
        Host.loginAs(game, name, "pw");
        // The login counts as finished only when ball finds a visible menu ball.
        Host.idleUntil(() -> ball(game) != null, "menu ball");
        return name;
    }

    private void command(String id, String more) throws Exception {
        // The more argument must be empty or begin with a comma; with id "logout" and more "" the
        // game receives {"type":"sdk","data":{"id":"logout"}}.
        game.command("{\"type\":\"sdk\",\"data\":{\"id\":\"" + id + "\"" + more + "}}");
        // Runs the main-thread work the command posted, so the assertions that follow see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> List<T> find(View root, Class<T> type, List<T> into) {
        // Each view's own visibility is checked, not its ancestors', so a visible view inside a
        // hidden parent is still collected.
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) into.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, into);
        }
        return into;
    }

    private static MenuBallImageView ball(Activity a) {
        List<MenuBallImageView> balls = find(a.findViewById(android.R.id.content), MenuBallImageView.class, new ArrayList<>());
        // Because find ignores ancestors, the parent's visibility is checked here: hiding the
        // ball's container makes this return null.
        return balls.isEmpty() || ((View) balls.get(0).getParent()).getVisibility() != View.VISIBLE ? null : balls.get(0);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0, and the event goes straight to
        // onTouchEvent rather than through dispatch.
        v.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int reports(SdkServerStandIn server, String what) {
        // Counts only requests carrying the current access token, so reports sent by earlier
        // accounts on the same server do not add to the count.
        return (int) server.received().stream().filter(r -> r.contains(what) && r.contains(ParamUtil.getAccessToken())).count();
    }

    @Test
    public void menuBallOpensItsMenuMovesSnapsHidesAndComesBackOnShake() throws Exception {
        login();
        MenuBallImageView ball = ball(game);
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;
        int size = ball.getLayoutParams().width;
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) ball.getLayoutParams();
        // The ball starts flush with the right edge; on a 480-pixel-wide screen with a 60-pixel
        // ball, leftMargin is 420.
        assertEquals(width - size, at.leftMargin);
        // Integer division centres the ball vertically, so with an 800-pixel height and a 60-pixel
        // ball, topMargin is 400 - 30 = 370.
        assertEquals(height / 2 - size / 2, at.topMargin);

        // A down and an up at the same point count as a tap, and the tap opens the popup menu.
        touch(ball, MotionEvent.ACTION_DOWN, 300, 200);
        touch(ball, MotionEvent.ACTION_UP, 300, 200);
        assertTrue(ball.popupWindow.isShowing());
        RadioGroup menu = (RadioGroup) ball.popupWindow.getContentView();
        assertEquals(2, menu.getChildCount());
        // The first entry's top drawable becomes a Glide drawable once the icon has loaded, and
        // the next line checks that the icon was requested from the server.
        Host.idleUntil(() -> ((android.widget.TextView) menu.getChildAt(0)).getCompoundDrawables()[1] instanceof GlideDrawable, "menu icon");
        assertTrue(server.received().stream().anyMatch(r -> r.contains("static/icon.png")));
        menu.getChildAt(1).performClick();
        BrowserActivity page = Host.open(game, BrowserActivity.class);
        assertEquals("https://api.sdkhost.example/v1/usercenter/start_page", page.getIntent().getStringExtra("url"));
        assertTrue(page.getIntent().getBooleanExtra("is_close_view", false));
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) Host.view(page, "xp_wv_browser")).getView();
        // The user-center page is loaded with the current access token in its URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("accesstoken=" + ParamUtil.getAccessToken()));
        shadowOf(Looper.getMainLooper()).idle();

        // A drag of 200 pixels to the left ends in the left half of the screen, and the ball snaps
        // to margin 0.
        touch(ball, MotionEvent.ACTION_DOWN, 300, 200);
        touch(ball, MotionEvent.ACTION_MOVE, 100, 210);
        touch(ball, MotionEvent.ACTION_UP, 100, 210);
        assertEquals(0, ((RelativeLayout.LayoutParams) ball.getLayoutParams()).leftMargin);
        // After six idle seconds the ball slides half off the edge, to leftMargin -size/2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(-size / 2, ((RelativeLayout.LayoutParams) ball.getLayoutParams()).leftMargin);

        // Adds an accelerometer so that a shake can be delivered to the registered listeners later
        // in the test.
        ShadowSensorManager sensors = shadowOf((SensorManager) game.getApplicationContext().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging the ball from the corner to the screen centre hides it and shows the farewell
        // toast.
        touch(ball, MotionEvent.ACTION_MOVE, width / 2f, height / 2f);
        assertEquals("下次再见，奴家会想你的！~", ShadowToast.getTextOfLatestToast());
        assertNull(ball(game));
        // An x reading of 25 with gravity on z is taken as a shake, and the ball shows again.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{25f, 0f, 9.8f}).build());
        Host.idleUntil(() -> ball(game) != null, "ball back after a shake");
    }

    @Test
    public void roleReportsReachTheServerOncePerRoleAndLevel() throws Exception {
        login();
        // Each report is sent twice, and the later assertions expect the server to have received
        // each one only once.
        command("createrole", ROLE + "1\"");
        command("createrole", ROLE + "1\"");
        command("loginrole", ROLE + "1\"");
        command("levelup", ROLE + "2\"");
        command("levelup", ROLE + "2\"");
        Host.idleUntil(() -> reports(server, "role_upgrade") == 1, "role reports");
        // Gives any late duplicate half a second to arrive before the counts are checked.
        Thread.sleep(500);
        assertEquals(1, reports(server, "create_role"));
        assertEquals(1, reports(server, "role_login"));
        assertEquals(1, reports(server, "role_upgrade"));
        assertTrue(server.received().stream().anyMatch(r -> r.contains("create_role?") && r.contains("role_level=1,")
                && r.contains(ParamUtil.getAccessToken())));
        // An empty roleName is turned away on the device with a toast.
        command("createrole", ",\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleId\":\"r9\",\"roleName\":\"\",\"roleLevel\":\"3\"");
        assertEquals("createRole() RoleEntity parameter is not complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartbeatShowsTheServersAlertAndQuitEndsTheGame() throws Exception {
        // Set on the server before login so the heartbeat starts at this interval.
        server.settings().put("status_interval", 1);
        String name = login(3000); // a player who types slowly: the heartbeat thread waits for the login meanwhile
        command("loginrole", ROLE + "1\"");
        Host.idleUntil(() -> Host.dialog() != null && Host.dialog().isShowing()
                && Host.dialogText("xp_tv_dialog_content").startsWith("您尚未实名认证"), "unverified alert");
        // Changes the account's identity status on the server, so the next heartbeat swaps the
        // alert for the quit alert.
        server.account(name).identityStatus = "2";
        Host.idleUntil(() -> Host.dialogText("xp_tv_dialog_content").startsWith("未成年人"), "quit alert");
        // Cancel on this alert sends the exit script and finishes the game.
        Host.clickIn(Host.dialog(), "xp_btn_dialog_cancel");
        assertEquals("SDKManager.runTimeEvent(\"exit\")", Host.lastScript());
        assertTrue(game.isFinishing());
    }

    @Test
    public void marqueeShowsInsideItsDatesOpensItsLinkAndCloses() throws Exception {
        login();
        Host.idleUntil(() -> !find(game.findViewById(android.R.id.content), MarqueeTextView.class, new ArrayList<>()).isEmpty(), "marquee");
        MarqueeTextView text = find(game.findViewById(android.R.id.content), MarqueeTextView.class, new ArrayList<>()).get(0);
        text.performClick();
        // The link opens as the data of the next started intent, and the marquee's grandparent
        // container is then set to GONE.
        assertEquals("https://api.sdkhost.example/v1/usercenter/start_page", shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, ((View) text.getParent().getParent()).getVisibility());
        // Sets the marquee status back to false, as the next test does before its second login.
        XiPuSDK.getInstance().setMarqueeStatus(false);
    }

    @Test
    public void marqueeStaysAwayOutsideItsDatesAndAfterItsDailyCount() throws Exception {
        JSONObject marquee = server.settings().getJSONArray("game_announce_config").getJSONObject(0);
        // An end date already in the past keeps the marquee from showing after this login.
        marquee.put("end_date", "2021-01-01");
        login();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(game.findViewById(android.R.id.content), MarqueeTextView.class, new ArrayList<>()).isEmpty());

        marquee.put("end_date", "2099-12-31");
        // Today's cycle counter is keyed by the day string; storing 3 keeps the marquee away even
        // with a future end date.
        SPUtil.getInstance().put("xp_marquee_" + DateUtils.dayStr(System.currentTimeMillis()) + "_cycles", 3);
        XiPuSDK.getInstance().setMarqueeStatus(false);
        // Waits before the second login, which registers another account and starts the game
        // again.
        Thread.sleep(1200);
        login();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(game.findViewById(android.R.id.content), MarqueeTextView.class, new ArrayList<>()).isEmpty());
    }

    @Test
    public void anHourWithoutARealNameOpensTheForcedRealNamePage() throws Exception {
        login();
        // Stores 3599 seconds for this openid, one short of an hour, so the next tick of the
        // counter reaches the hour.
        SPUtil.getInstance().put("xp_show_identity_" + ParamUtil.getUserModel().getOpenid(), 3599);
        Host.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null, "real-name page");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals("https://api.sdkhost.example/v1/user/identity_page", page.getStringExtra("url"));
        // is_close_view is false, so the real-name page opens without a close control.
        assertFalse(page.getBooleanExtra("is_close_view", true));
        // Waits a further 1.5 seconds to show the page is not started a second time.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the page opens once", shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void logoutAndSwitchAccountHideTheBallAndOpenLoginAgain() throws Exception {
        login();
        command("logout", "");
        assertNull(ball(game));
        // The logout hides the ball and sends the changeAccount script to the game.
        assertTrue(ConchJNI.scripts().contains("SDKManager.runTimeEvent(\"changeAccount\")"));
        Host.open(game, LoginActivity.class);
        assertFalse(ParamUtil.isIsStart());

        login();
        // The browser is built directly with the user-center URL so the switch_account link can be
        // fed to its web view client.
        Intent center = new Intent(game, BrowserActivity.class).putExtra("url", SdkServerStandIn.BASE + "usercenter/start_page");
        BrowserActivity page = org.robolectric.Robolectric.buildActivity(BrowserActivity.class, center).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) Host.view(page, "xp_wv_browser")).getView();
        // Only scripts sent after this point are checked, because the earlier logout already sent
        // changeAccount.
        int before = ConchJNI.scripts().size();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "kwsdk://switch_account");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertNull(ball(game));
        assertTrue(ConchJNI.scripts().subList(before, ConchJNI.scripts().size()).contains("SDKManager.runTimeEvent(\"changeAccount\")"));
        Host.open(game, LoginActivity.class);
    }

    @Test
    public void backKeyAsksBeforeExitingAndShowsTheQuitImageWhenConfigured() throws Exception {
        login();
        game.onBackPressed();
        assertEquals("确定要退出游戏吗？", Host.dialogText("xp_tv_dialog_content"));
        Host.clickIn(Host.dialog(), "xp_btn_dialog_cancel");
        assertFalse(Host.dialog().isShowing());
        assertFalse(game.isFinishing());

        // Adds a quit image, clears the cached config and fetches it again, so the next back press
        // sees the image.
        server.settings().put("quit_config", JSON.parseObject("{\"image\":\"" + SdkServerStandIn.BASE + "static/icon.png\",\"url\":\"\"}"));
        ParamUtil.setConfigModel(null);
        ParamUtil.obtainConfig(game, null);
        Host.idleUntil(() -> ParamUtil.getConfigModel() != null, "config with quit image");
        CountDownLatch busy = new CountDownLatch(1);
        new Thread(() -> {
            // Holds the server's monitor for three seconds; the latch makes sure the lock is taken
            // before the back press.
            synchronized (server) { // the image server answers only after 3 s
                busy.countDown();
                try { Thread.sleep(3000); } catch (InterruptedException e) { }
            }
        }).start();
        busy.await();
        long pressed = System.currentTimeMillis();
        game.onBackPressed();
        // The dialog must show within two seconds, before the image request can be answered.
        assertTrue(System.currentTimeMillis() - pressed < 2000);
        ImageView image = (ImageView) Host.dialog().findViewById(com.startobj.util.common.SOCommonUtil.getRes4Id(game, "xp_dialog_image"));
        // The image arrives only after the lock is released.
        Host.idleUntil(() -> image.getDrawable() != null, "quit image once the server answers");
        Host.clickIn(Host.dialog(), "xp_btn_dialog_confirm");
        assertEquals("SDKManager.runTimeEvent(\"exit\")", Host.lastScript());
        assertTrue(game.isFinishing());
    }

    @Test
    public void clipboardCopiesAndHandsTheGameTheText() throws Exception {
        game = Host.startGame().get();
        // The value carries JSON-escaped quotes, so the clipboard holds plain quotes and the
        // callback script escapes them again.
        command("setClipboard", ",\"value\":\"兑换码 \\\"X9\\\"\"");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("兑换码 \"X9\"", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("SDKManager.setDataCallback(\"兑换码 \\\"X9\\\"\")", Host.lastScript());
        command("getClipboard", "");
        assertEquals("SDKManager.getDataCallback(\"兑换码 \\\"X9\\\"\")", Host.lastScript());
        clipboard.clearPrimaryClip();
        command("getClipboard", "");
        // An empty clipboard gives an empty string to the callback.
        assertEquals("SDKManager.getDataCallback(\"\")", Host.lastScript());
    }
}

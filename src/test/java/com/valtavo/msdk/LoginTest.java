/*
 * Drives the login screen end to end through Host. Each test starts the game activity against the
 * shared test server, types into views found by resource name, clicks, and then pumps the main
 * looper until the server's answer shows up as a toast, a changed layout or a finishing activity.
 * The server's settings decide which after-login steps appear, so each test copies them before it
 * runs and puts them back afterwards, which lets a test change them freely. Results are checked
 * where the game would see them: the last script sent to it, the UserModel in ParamUtil, saved
 * preferences and the saved-account files.
 */
package com.valtavo.msdk;

import static com.valtavo.msdk.Host.click;
import static com.valtavo.msdk.Host.shown;
import static com.valtavo.msdk.Host.type;
import static com.valtavo.msdk.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.startobj.util.file.SOFileUtil;
import com.startobj.util.string.SOStringUtil;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.ui.ImageNotifyActivity;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.ui.WebNotifyActivity;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import demo.GameActivity;
import standin.SdkServerStandIn;

/** Jobs 4, 8 and 20: account login, the after-login steps, saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Settings copied before each test. restoreSettings puts them back, so one test's changes
     * never reach the next.
     */
    private JSONObject saved;

    /**
     * Turns the checked exception into an AssertionError, so test bodies can call this inline,
     * including inside lambdas.
     */
    private static JSONObject settings() {
        try {
            return Host.server().settings();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void saveSettings() throws Exception {
        saved = Host.settingsSnapshot();
    }

    @After
    public void restoreSettings() throws Exception {
        Host.restoreSettings(saved);
    }

    /**
     * Returns as soon as the main login layout is hidden (success or an after-login step) or any
     * toast exists (a refusal). Callers therefore check which of the two happened.
     */
    private static LoginActivity submit(GameActivity game, String user, String password) throws Exception {
        LoginActivity login = Host.openLogin(game);
        type(login, "xp_et_login_username", user);
        type(login, "xp_et_login_password", password);
        click(login, "xp_tv_login_now_login");
        Host.idleUntil(() -> !shown(login, "xp_layout_login_main") || ShadowToast.getLatestToast() != null, "login answer");
        return login;
    }

    @Test
    public void loginWithARegisteredAccountTellsTheGame() throws Exception {
        // With identity, phone binding and the notice switched off, a correct password closes the
        // screen at once. The snapshot in @After undoes this.
        Host.plainLogins();
        Host.registerOnServer("alice", "pw-alice");
        GameActivity game = Host.startGame().get();
        // A wrong password gives a toast, and the screen stays open for another try with the same
        // fields.
        LoginActivity wrong = submit(game, "alice", "nope");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());

        type(wrong, "xp_et_login_password", "pw-alice");
        click(wrong, "xp_tv_login_now_login");
        Host.idleUntil(wrong::isFinishing, "login screen closed");
        UserModel user = ParamUtil.getUserModel();
        // Rebuilds the signature the SDK hands to the game: the MD5 of openid, times and the fixed
        // key string joined with no separator. The expected script joins openid, times and sign
        // with backticks and ends with a last field of 0.
        String sign = SOStringUtil.Md5(user.getOpenid() + user.getTimes() + "vs8f3a2c");
        assertEquals("SDKManager.loginCallback(\"" + user.getOpenid() + "`" + user.getTimes() + "`" + sign + "`0\")", Host.lastScript());
    }

    @Test
    public void loginScreenChecksItsFieldsAndOffersItsLinks() throws Exception {
        GameActivity game = Host.startGame().get();
        LoginActivity login = Host.openLogin(game);
        // The account is checked before the password. The first click names the empty account;
        // after a name is typed, the second click names the empty password.
        click(login, "xp_tv_login_now_login");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "xp_et_login_username", "bob");
        click(login, "xp_tv_login_now_login");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        EditText password = (EditText) view(login, "xp_et_login_password");
        // The eye button switches between a visible-password type and the masked TEXT|PASSWORD
        // combination, so two clicks bring back the masked type.
        click(login, "xp_ib_login_showpwd");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login, "xp_ib_login_showpwd");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        for (int i = 0; i < 5; i++) {
            click(login, "xp_tv_login_title_name");
        }
        assertEquals("61", ShadowToast.getTextOfLatestToast());

        click(login, "user_service_tv");
        // The terms link starts an intent whose data is the server's start page URL.
        Intent service = shadowOf(login).getNextStartedActivity();
        assertEquals("https://api.sdkhost.example/v1/usercenter/start_page", service.getDataString());

        // With no active network the login is refused before any request. A password is typed so
        // both field checks pass and the network check is the one reached.
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        type(login, "xp_et_login_password", "x");
        click(login, "xp_tv_login_now_login");
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedAccountsAreWrittenReadBackPickedAndDeleted() throws Exception {
        Host.registerOnServer("carol", "pw-carol");
        Host.registerOnServer("dave", "pw-dave");
        GameActivity game = Host.startGame().get();
        // Logging in as carol and then dave makes dave the most recent account, and both are
        // written to the saved-account files.
        Host.loginAs(game, "carol", "pw-carol");
        Host.loginAs(game, "dave", "pw-dave");
        // The saved list is kept in two copies: one in the app's files directory and one at the
        // path SOFileUtil builds under "sysgem". Both must hold the same text starting with
        // "log_msg:[v1]".
        String inFiles = new File(game.getFilesDir(), "qq_acc.info").getPath();
        String onCard = SOFileUtil.obtainFilePath(game, "sysgem", "qq_acc.info");
        assertTrue(SOFileUtil.readFileSdcardFile(inFiles).startsWith("log_msg:[v1]"));
        assertEquals(SOFileUtil.readFileSdcardFile(inFiles), SOFileUtil.readFileSdcardFile(onCard));

        // A fresh game start reads the saved accounts back. The list holds both, and the login
        // screen pre-fills the last one used.
        GameActivity next = Host.startGame().get();
        assertEquals(2, ParamUtil.getUserModelList().size());
        LoginActivity login = Host.openLogin(next);
        assertEquals("dave", ((EditText) view(login, "xp_et_login_username")).getText().toString());
        click(login, "xp_ib_login_userlist");
        assertTrue(shown(login, "xp_lv_login_list_root"));
        ListView list = (ListView) view(login, "xp_lv_login_userlist");
        // populateItems makes the ListView create its rows under Robolectric so getChildAt can
        // find them. Row 0 turns out to be carol, the older account, while dave was pre-filled.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(com.startobj.util.common.SOCommonUtil.getRes4Id(login, "xp_tv_item_username")).performClick();
        assertEquals("carol", ((EditText) view(login, "xp_et_login_username")).getText().toString());
        assertEquals("pw-carol", ((EditText) view(login, "xp_et_login_password")).getText().toString());
        click(login, "xp_ib_login_userlist");
        shadowOf(list).populateItems();
        // Deleting row 0 removes carol. The username field is cleared, the list drops to 1, and
        // the decrypted file body after its 12-character "log_msg:[v1]" prefix no longer contains
        // the name.
        list.getChildAt(0).findViewById(com.startobj.util.common.SOCommonUtil.getRes4Id(login, "xp_ib_item_delete")).performClick();
        assertEquals("", ((EditText) view(login, "xp_et_login_username")).getText().toString());
        assertEquals(1, ParamUtil.getUserModelList().size());
        assertFalse(SOFileUtil.decrypt(SOFileUtil.readFileSdcardFile(inFiles).substring(12)).contains("carol"));

        // A file whose prefix is "log_msg:[v2]" instead of v1 is not read back: loadUserList
        // deletes it.
        SOFileUtil.writeFileSdcardFile(onCard, "log_msg:[v2]" + SOFileUtil.encrypt("[]"), false);
        ParamUtil.loadUserList(next);
        assertFalse(new File(onCard).exists());
    }

    @Test
    public void afterLoginStepsFollowTheServerSettings() throws Exception {
        Host.registerOnServer("erin", "pw-erin");
        GameActivity game = Host.startGame().get();
        LoginActivity login = submit(game, "erin", "pw-erin");
        // With the server's default settings, the identity step comes first and the service-terms
        // footer is visible beside it.
        assertTrue(shown(login, "xp_layout_login_bind_identity"));
        assertTrue(shown(login, "user_service_root"));
        // Without a layout pass, positions and sizes are all zero and the overlap check below
        // would pass trivially.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the step out
        assertFalse(Rect.intersects(drawnAt(login, "user_identity_jump"), drawnAt(login, "user_service_root")));
        // tap sends a real touch at the view's centre instead of performClick, so the skip only
        // works if no other view is drawn on top of the button there.
        tap(login, "user_identity_jump");
        assertTrue(shown(login, "xp_layout_login_bind_phone"));
        // Ticking the reminder before skipping stores a not-remind time for erin, read back as a
        // value above 0.
        click(login, "xp_tv_bind_phone_remind");
        click(login, "xp_tv_bind_phone_jump");
        assertTrue(SPUtil.getNotRemindBindPhone(game, "erin") > 0);
        // Once the phone step is skipped, the server's text notice appears as a dialog. Confirming
        // it closes the login screen, and the game's script ends with the field 0.
        assertEquals("欢迎来到游戏", Host.dialogText("xp_tv_dialog_content"));
        Host.clickIn(Host.dialog(), "xp_btn_dialog_confirm");
        assertTrue(login.isFinishing());
        assertTrue(Host.lastScript().endsWith("`0\")"));

        // force_identity removes the identity skip button and keeps the phone step hidden. The
        // notice becomes an image with a close button.
        settings().put("force_identity", "1");
        settings().put("notification", JSON.parseObject("{\"type\":\"img\",\"image\":\"" + SdkServerStandIn.BASE
                + "static/icon.png\",\"width\":\"100\",\"height\":\"100\",\"can_close\":\"1\"}"));
        LoginActivity again = submit(game, "erin", "pw-erin");
        assertFalse(shown(again, "xp_layout_login_bind_phone"));
        assertFalse(shown(again, "user_identity_jump"));
        // An empty name is refused on the device. A malformed card number goes to the server and
        // is refused there, hence the wait for that toast. An 18-character number is accepted and
        // sets the identity status to "1".
        click(again, "xp_tv_bind_identity_confirm");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(again, "xp_et_bind_identity_name", "张三");
        type(again, "xp_et_bind_identity_card", "12345");
        click(again, "xp_tv_bind_identity_confirm");
        Host.idleUntil(() -> "身份信息不正确".equals(ShadowToast.getTextOfLatestToast()), "server refusal");
        type(again, "xp_et_bind_identity_card", "110101199001011234");
        click(again, "xp_tv_bind_identity_confirm");
        // The image notice is started for a result. The test builds it, closes it and hands its
        // result code back to the login screen by hand, which then finishes.
        Host.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null, "image notice");
        assertEquals("1", ParamUtil.getIdentityStatus());
        Intent notice = shadowOf(again).peekNextStartedActivity();
        ImageNotifyActivity image = Host.open(again, ImageNotifyActivity.class);
        click(image, "xp_notify_ib_close");
        shadowOf(again).receiveResult(notice, shadowOf(image).getResultCode(), null);
        Host.idleUntil(again::isFinishing, "login done after the image notice");

        settings().put("notification", JSON.parseObject("{\"type\":\"html\",\"content\":\"<b>活动</b>\",\"can_close\":\"1\"}"));
        // The not-remind time is set 8 days back (691,200,000 ms), and the phone step shows again.
        // Identity is already bound, so it is the only step shown.
        SPUtil.getInstance().put("xp_notremind_bindphoneerin", System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        LoginActivity third = submit(game, "erin", "pw-erin");
        assertFalse(shown(third, "xp_layout_login_bind_identity"));
        assertTrue(shown(third, "xp_layout_login_bind_phone"));
        click(third, "xp_tv_bind_phone_jump");
        // This time the notice is HTML, so skipping the phone step opens WebNotifyActivity.
        waitFor(third, WebNotifyActivity.class);
    }

    /** Where the view is drawn in its window. */
    private static Rect drawnAt(LoginActivity a, String id) {
        View v = view(a, id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** A finger on the middle of the view where it is drawn: the topmost view there takes it. */
    private static void tap(LoginActivity a, String id) {
        // A DOWN and an UP at the same point and time make a click. The decor view routes them by
        // hit testing, like a real finger.
        Rect r = drawnAt(a, id);
        long now = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The intent is only peeked, so Host.open can still take it from the started-activity list.
     */
    private static <T extends android.app.Activity> T waitFor(LoginActivity from, Class<T> type) {
        Host.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, type.getSimpleName());
        return Host.open(from, type);
    }
}

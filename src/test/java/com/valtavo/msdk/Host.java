package com.valtavo.msdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.listener.XPSensorEventListener;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.util.ParamUtil;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.function.BooleanSupplier;

import demo.GameActivity;
import gameapi.SDKGameApi;
import layaair.game.browser.ConchJNI;
import standin.SdkServerStandIn;

/** Joins the game host stand-in, the SDK and the server stand-in the way a device would. */
public final class Host {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Host() {
    }

    public static SdkServerStandIn server() throws Exception {
        return SdkServerStandIn.startShared();
    }

    /** A new SDK instance and no login, as at a fresh start of the game. */
    public static void reset() throws Exception {
        Field instance = XiPuSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            // the last game's SDK stops its threads and timed jobs, as when that game was destroyed
            Field thread = BXiPuSDK.class.getDeclaredField("mRunRequestThread");
            thread.setAccessible(true);
            Thread requests = (Thread) thread.get(null);
            XiPuSDK.getInstance().onDestroy(Robolectric.buildActivity(Activity.class).get());
            endRequestThread(requests);
        }
        instance.set(null, null);
        Field sensors = XPSensorEventListener.class.getDeclaredField("instance");
        sensors.setAccessible(true);
        sensors.set(null, null);
        ParamUtil.setUserModel(null);
        ParamUtil.setConfigModel(null);
        ParamUtil.setAnnouncementModel(null);
        ParamUtil.setMarqueeModel(null);
        SDKGameApi.mIsLogin = false;
        ParamUtil.getUserModelList().clear();
    }

    /**
     * A stopped request thread leaves its loop, even while its queue is empty, so that it can't
     * race the next game's thread for the shared queue; what it left queued is dropped.
     */
    @SuppressWarnings("unchecked")
    private static void endRequestThread(Thread requests) throws Exception {
        Field queue = BXiPuSDK.class.getDeclaredField("mRequestEntityList");
        queue.setAccessible(true);
        if (requests != null) {
            requests.join(20000);
            if (requests.isAlive()) throw new AssertionError("the request thread runs on after onDestroy");
        }
        ((List<RequestModel>) queue.get(null)).clear();
    }

    /** The game's permissions, and the camera that StartupTest adds to the SDK's list for this JVM. */
    public static void grantPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The game started with its permissions granted, run until the SDK has its config. */
    public static ActivityController<GameActivity> startGame() throws Exception {
        server();
        reset();
        grantPermissions();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        idleUntil(() -> ParamUtil.getConfigModel() != null, "config loaded");
        return game;
    }

    /** Runs the main looper until the condition holds, the way the device's main thread would. */
    public static void idleUntil(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that `from` started last, created and shown. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        while (!type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(type.getSimpleName() + " not started", intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String lastScript() {
        return ConchJNI.scripts().isEmpty() ? null : ConchJNI.scripts().get(ConchJNI.scripts().size() - 1);
    }

    public static View view(Activity a, String id) {
        return a.findViewById(SOCommonUtil.getRes4Id(a, id));
    }

    public static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    public static void click(Activity a, String id) {
        view(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean shown(Activity a, String id) {
        return view(a, id).getVisibility() == View.VISIBLE;
    }

    /** An account made at the server stand-in, the way another device would have registered it. */
    public static void registerOnServer(String username, String password) throws Exception {
        server();
        get("user/register?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
    }

    /** The game's login command: the login screen it opens. */
    public static LoginActivity openLogin(GameActivity game) throws JSONException {
        game.command("{\"type\":\"sdk\",\"data\":{\"id\":\"login\"}}");
        return open(game, LoginActivity.class);
    }

    /** Logs in on the login screen and skips the after-login steps until the screen closes. */
    public static LoginActivity loginAs(GameActivity game, String username, String password) throws Exception {
        LoginActivity login = openLogin(game);
        type(login, "xp_et_login_username", username);
        type(login, "xp_et_login_password", password);
        click(login, "xp_tv_login_now_login");
        idleUntil(() -> !shown(login, "xp_layout_login_main") || login.isFinishing(), "login answer");
        for (int step = 0; step < 5 && !login.isFinishing(); step++) {
            if (shown(login, "xp_layout_login_bind_identity")) {
                click(login, "user_identity_jump");
            } else if (shown(login, "xp_layout_login_bind_phone")) {
                click(login, "xp_tv_bind_phone_jump");
            } else if (dialog() != null) {
                clickIn(dialog(), "xp_btn_dialog_confirm");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return login;
    }

    /** An account registered with a phone at the server stand-in, with the code it sent. */
    public static void registerPhoneOnServer(String phone, String password) throws Exception {
        SdkServerStandIn server = server();
        get("user/send_verifycode?phone=" + phone);
        get("user/phone_register?phone=" + phone + "&password=" + password + "&verify_code=" + server.codeFor(phone));
    }

    private static void get(String path) throws Exception {
        try (InputStream in = new URL(SdkServerStandIn.BASE + path).openStream()) {
            in.readAllBytes();
        }
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void clickIn(Dialog dialog, String id) {
        dialog.findViewById(SOCommonUtil.getRes4Id(dialog.getContext(), id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String dialogText(String id) {
        Dialog d = dialog();
        TextView text = d == null ? null : (TextView) d.findViewById(SOCommonUtil.getRes4Id(d.getContext(), id));
        return text == null ? "" : text.getText().toString();
    }

    /** A manifest switch of the game's build, read again as at app start. */
    public static void setMeta(String key, boolean value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean(key, value);
        ParamUtil.loadConfig(app);
    }

    /** A copy of the server stand-in's settings, to put back with restoreSettings. */
    public static JSONObject settingsSnapshot() throws Exception {
        return JSON.parseObject(JSON.toJSONString(server().settings()));
    }

    /** Logins without the optional after-login steps; returns the settings to put back afterwards. */
    public static JSONObject plainLogins() throws Exception {
        JSONObject saved = settingsSnapshot();
        JSONObject settings = server().settings();
        settings.put("need_identity", "0");
        settings.put("needbind", "0");
        settings.remove("notification");
        return saved;
    }

    public static void restoreSettings(JSONObject saved) throws Exception {
        server().settings().clear();
        server().settings().putAll(saved);
    }
}

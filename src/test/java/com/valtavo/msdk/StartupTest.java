/*
 * Covers start-up. It checks the manifest settings read at application start, the channel replaced
 * after device activation, and JSON commands sent through GameActivity.command. It also checks the
 * permission request before init, the orientation picked from the screen type, the upgrade check's
 * empty, failed and offering answers, the splash delaying init, and pause events reaching the game
 * script only after login opens. ParamUtil, SDKGameApi and the ConchJNI script list are static, so
 * several tests call Host.reset and Host.grantPermissions before building an activity. Some
 * compare against a script count taken before the action.
 */
package com.valtavo.msdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.ui.PermissionsActivity;
import com.valtavo.msdk.ui.WelcomeActivity;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import demo.GameActivity;
import gameapi.SDKGameApi;
import layaair.game.browser.ConchJNI;

/** Jobs 1, 2, 3 and 17: app start settings, game commands, SDK init, lifecycle events. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Wraps the id in the sdk envelope; more is pasted inside data and must start with a comma
     * when not empty. For example, command("levelup", "") gives
     * {"type":"sdk","data":{"id":"levelup"}}.
     */
    private static String command(String id, String more) {
        return "{\"type\":\"sdk\",\"data\":{\"id\":\"" + id + "\"" + more + "}}";
    }

    @Test
    public void appStartLoadsManifestSettingsAndTheActivatedChannel() throws Exception {
        // These values come from the application start itself, so nothing is set up before they
        // are read.
        assertEquals("va1001", ParamUtil.getAppID());
        assertEquals("vs8f3a2c", ParamUtil.getAppsecret());
        assertEquals("wx0000standin", ParamUtil.getWxAppID());
        assertEquals("demo", ParamUtil.getChannel());
        assertTrue(ShadowToast.showedToast("此信息未配置[游戏渠道:mChannel]时提示，接入方请忽略!忽略!忽略!"));
        assertTrue(ShadowLog.getLogsForTag("GDTAction").stream().anyMatch(l -> "init gdt1001".equals(l.msg)));

        Host.startGame();
        Application app = RuntimeEnvironment.getApplication();
        // The channel switches from demo to standin only once activation is saved with a non-empty
        // device id and loadConfig reads the settings again.
        Host.idleUntil(() -> SPUtil.isActivate(app) && !SPUtil.getDeviceId().isEmpty(), "device activation");
        ParamUtil.loadConfig(app);
        assertEquals("standin", ParamUtil.getChannel());
    }

    @Test
    public void gameCommandsReachTheSdkAndKeepTheRole() throws Exception {
        GameActivity game = Host.startGame().get();
        try {
            // A command without data must throw JSONException; reaching fail means it was
            // accepted.
            game.command("{\"type\":\"sdk\"}");
            fail("a command without data is refused");
        } catch (JSONException expected) {
        }
        // An unknown id is only logged as an error and does not throw.
        game.command(command("nosuch", ""));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "ERROR: data id=nosuch".equals(l.msg)));
        game.command(command("createrole", ",\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleId\":\"r1\",\"roleName\":\"剑客\",\"roleLevel\":\"1\""));
        // Before login, createrole only shows the not-logged-in toast.
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());

        Host.registerOnServer("cmduser", "pw123456");
        Host.loginAs(game, "cmduser", "pw123456");
        assertTrue(SDKGameApi.mIsLogin);
        // The loginrole command stores the role at level 2. The levelup that follows carries no
        // fields, yet the server must receive role_upgrade with role_level=2, which shows the
        // report reads the kept role.
        game.command(command("loginrole", ",\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleId\":\"r1\",\"roleName\":\"剑客\",\"roleLevel\":\"2\""));
        game.command(command("levelup", ""));
        assertEquals("剑客", ParamUtil.getLoginRoleEntity().getRolename());
        standin.SdkServerStandIn server = Host.server();
        Host.idleUntil(() -> server.received().stream().anyMatch(r -> r.contains("role_upgrade") && r.contains("role_level=2")), "level-up report with the kept role");

        game.command(command("setClipboard", ",\"value\":\"礼包码 A1\""));
        // setClipboard answers the game by running SDKManager.setDataCallback with the given
        // value.
        assertEquals("SDKManager.setDataCallback(\"礼包码 A1\")", Host.lastScript());
        game.command(command("logout", ""));
        assertTrue(ConchJNI.scripts().contains("SDKManager.runTimeEvent(\"changeAccount\")"));
    }

    @Test
    public void initAsksForMissingPermissionsThenGoesOn() throws Exception {
        Host.server();
        Host.reset();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The game opens the permission screen first, and the config is still null because init
        // has not gone on yet.
        PermissionsActivity ask = Host.open(game.get(), PermissionsActivity.class);
        assertArrayEquals(Host.PERMISSIONS, shadowOf(ask).getLastRequestedPermission().requestedPermissions);
        assertNull(ParamUtil.getConfigModel());

        Host.grantPermissions();
        // Three zeros are PackageManager.PERMISSION_GRANTED for each of the three requested
        // permissions.
        ask.onRequestPermissionsResult(0, Host.PERMISSIONS, new int[]{0, 0, 0});
        assertTrue(ask.isFinishing());
        // The test pauses and resumes the game after granting, then waits for the config, whose
        // status interval is 60.
        game.pause().resume();
        Host.idleUntil(() -> ParamUtil.getConfigModel() != null, "config after permissions");
        assertEquals(60, ParamUtil.getConfigModel().getStatusInterval());
    }

    @Test
    public void permissionsMergeWithoutRepeatsAndOrientationFollowsScreenType() throws Exception {
        Host.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two extra permissions are passed. The expected list keeps READ_PHONE_STATE once, puts
        // the two storage permissions after it and CAMERA last, so the repeat is dropped.
        XiPuSDK.getInstance().init(activity, null, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA});
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        XiPuSDK.getInstance().onResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = Host.open(activity, PermissionsActivity.class).getIntent()
                .getStringArrayExtra("com.example.permission.extra_permission");
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, asked);

        Activity portrait = Robolectric.buildActivity(Activity.class).setup().get();
        XiPuSDK.getInstance().init(portrait, null, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, portrait.getRequestedOrientation());
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        XiPuSDK.getInstance().init(other, null, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Plain LANDSCAPE is not applied and leaves the orientation UNSPECIFIED; only the two
        // sensor values set above are taken.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, other.getRequestedOrientation());
    }

    @Test
    public void upgradeCheckShowsTheDownloadOrARetryThatAsksAgain() throws Exception {
        // This edits the server's live upgrade settings, and the finally block puts back the
        // defaults so later tests get normal answers.
        JSONObject upgrade = Host.server().settings().getJSONObject("upgrade");
        try {
            upgrade.put("empty", true);
            Host.reset();
            Host.grantPermissions();
            Robolectric.buildActivity(GameActivity.class).setup();
            // An empty upgrade answer lets init go on to load the config.
            Host.idleUntil(() -> ParamUtil.getConfigModel() != null, "init going on after an empty upgrade answer");
            upgrade.put("empty", false);
            upgrade.put("fail", true);
            Host.reset();
            Host.grantPermissions();
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null, "check-failed dialog");
            Dialog failed = ShadowDialog.getLatestDialog();
            // The settings change before the retry click, so the second check gets an offer with a
            // download URL.
            upgrade.put("fail", false);
            upgrade.put("downloadUrl", "https://api.sdkhost.example/v1/static/game.apk");
            upgrade.put("title", "发现新版本");
            // On the failed-check dialog, the cancel-id button is the retry.
            failed.findViewById(SOCommonUtil.getRes4Id(failed.getContext(), "xp_btn_dialog_cancel")).performClick();
            Host.idleUntil(() -> ShadowDialog.getLatestDialog() != failed, "upgrade dialog after retry");
            Dialog offer = ShadowDialog.getLatestDialog();
            // On the offer dialog, the cancel-id button starts an ACTION_VIEW intent for the
            // download URL, and the config stays null because init does not go on.
            offer.findViewById(SOCommonUtil.getRes4Id(offer.getContext(), "xp_btn_dialog_cancel")).performClick();
            Intent download = shadowOf(game.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://api.sdkhost.example/v1/static/game.apk", download.getDataString());
            assertNull(ParamUtil.getConfigModel());
        } finally {
            upgrade.put("empty", false);
            upgrade.put("fail", false);
            upgrade.put("downloadUrl", "");
        }
    }

    @Test
    public void splashRunsFirstAndInitGoesOnOnceItIsGone() throws Exception {
        // Turns on the splash through a meta value, which is switched off again at the end.
        Host.setMeta("xp_use_splash", true);
        Host.server();
        Host.reset();
        Host.grantPermissions();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        WelcomeActivity splash = Host.open(game.get(), WelcomeActivity.class);
        // After 300 ms of real time and an idle, the splash is still up and the config has not
        // been loaded.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ParamUtil.getConfigModel());
        // Advancing the clock by 3 s ends the splash; init then goes on after the pause and
        // resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        game.pause().resume();
        Host.idleUntil(() -> ParamUtil.getConfigModel() != null, "config after the splash");
        Host.setMeta("xp_use_splash", false);
    }

    @Test
    public void lifecycleEventsReachTheGameOnlyAfterTheLoginCommand() throws Exception {
        ActivityController<GameActivity> game = Host.startGame();
        // The script count is taken before the test, so a pause and resume before login must add
        // nothing.
        int before = ConchJNI.scripts().size();
        game.pause().resume();
        assertEquals(before, ConchJNI.scripts().size());
        Host.openLogin(game.get());
        game.pause();
        assertEquals("SDKManager.runTimeEvent(\"onPause\")", Host.lastScript());
        // Checks that no onPause script was among those sent before the login screen opened.
        assertFalse(ConchJNI.scripts().subList(0, before).contains("SDKManager.runTimeEvent(\"onPause\")"));
    }
}

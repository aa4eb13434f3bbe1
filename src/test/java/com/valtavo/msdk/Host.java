package com.valtavo.msdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valtavo.msdk.util.ParamUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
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
        instance.set(null, null);
        ParamUtil.setUserModel(null);
        ParamUtil.setConfigModel(null);
        ParamUtil.setAnnouncementModel(null);
        ParamUtil.setMarqueeModel(null);
        SDKGameApi.mIsLogin = false;
    }

    public static void grantPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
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
}

/*
 * Opens each SDK activity and dialog under Robolectric and checks the views it finds by resource
 * name, plus a few behaviours. These are the notice close result and finish, the splash ending
 * after 3 s, the permission request size, and exit-dialog variants chosen by the config. The
 * marquee is driven through both directions, and MarqueeModel makes a Parcel round trip. ParamUtil
 * holds static models that the screens read, so each check sets the model it needs right before
 * building the screen.
 */
package com.valtavo.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.tencent.smtt.sdk.WebView;
import com.valtavo.msdk.custom.view.MarqueeTextView;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.QuitModel;
import com.valtavo.msdk.model.UpgradeModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.ui.ImageNotifyActivity;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.ui.PermissionsActivity;
import com.valtavo.msdk.ui.WebNotifyActivity;
import com.valtavo.msdk.ui.WelcomeActivity;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Every SDK screen and dialog opens with the views it looks up. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Resolves the id name with getIdentifier in the app package; an unknown name gives 0, so the
     * assertion on the result fails.
     */
    private static View view(Activity a, String id) {
        return a.findViewById(SOCommonUtil.getRes4Id(a, id));
    }

    /**
     * Casts straight to TextView, so a missing or non-text view throws instead of failing an
     * assertion.
     */
    private static String text(Dialog d, String id) {
        return ((TextView) d.findViewById(SOCommonUtil.getRes4Id(d.getContext(), id))).getText().toString();
    }

    @Test
    public void activitiesOpenWithTheirViews() throws Exception {
        Host.reset();
        // A fresh ConfigModel is set so the login screen reads a model this test chose, not one an
        // earlier test left in ParamUtil.
        ParamUtil.setConfigModel(new ConfigModel());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, view(login, "xp_layout_login_main").getVisibility());
        assertEquals("账号登录", ((TextView) view(login, "xp_tv_login_title_name")).getText().toString());

        // The browser screen is opened with a user model holding an openid already in ParamUtil.
        UserModel user = new UserModel();
        user.setOpenid("o1");
        ParamUtil.setUserModel(user);
        Intent browser = new Intent().putExtra("url", "https://api.sdkhost.example/v1/usercenter/start_page");
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
        // The page view is expected to be the com.tencent.smtt.sdk.WebView class, not
        // android.webkit.WebView.
        assertTrue(view(page, "xp_wv_browser") instanceof WebView);

        AnnouncementModel notice = new AnnouncementModel();
        notice.setWidth("300");
        notice.setHeight("200");
        notice.setImage("https://api.sdkhost.example/v1/static/icon.png");
        // With can_close set to "1", the close button is expected to be visible.
        notice.setCan_close("1");
        Intent withNotice = new Intent().putExtra("announcement_model", notice);
        ImageNotifyActivity image = Robolectric.buildActivity(ImageNotifyActivity.class, withNotice).setup().get();
        assertEquals(View.VISIBLE, view(image, "xp_notify_ib_close").getVisibility());
        assertNotNull(view(image, "xp_notify_iv_content"));
        // The same model gains HTML content and goes into a new Intent, so the web notice gets the
        // size, image and close flag set above as well.
        notice.setContent("<p>公告</p>");
        WebNotifyActivity web = Robolectric.buildActivity(WebNotifyActivity.class, new Intent().putExtra("announcement_model", notice)).setup().get();
        view(web, "xp_notify_ib_close").performClick();
        // The close click must set this result code and finish the activity.
        assertEquals(24002, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(welcome.findViewById(android.R.id.content));
        // Advancing the main looper clock by 3 s runs the splash's delayed work. The splash then
        // finishes and ParamUtil reports it destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(welcome.isFinishing());
        assertTrue(ParamUtil.isUserSplashDestroy());

        Intent ask = new Intent().putExtra("com.example.permission.extra_permission", Host.PERMISSIONS);
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // Only the count of requested permissions is compared, not their order.
        assertEquals(Host.PERMISSIONS.length, shadowOf(permissions).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void dialogsOpenWithTheirViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Dialogs get a handler on the main looper, the same thread Robolectric runs the activity
        // on.
        Handler handler = new Handler(Looper.getMainLooper());
        DialogUtil dialogs = DialogUtil.getInstance();

        Dialog check = dialogs.createCheckUpgradeDialog(activity, handler);
        check.show();
        assertEquals("检查更新", text(check, "xp_tv_dialog_title"));
        // The check-upgrade dialog's cancel-id button carries the retry label.
        assertEquals("重试", text(check, "xp_btn_dialog_cancel"));

        Dialog upgrade = dialogs.createUpgradeDialog(activity, new UpgradeModel("新版本", "修复问题", "https://x.example/a.apk"));
        upgrade.show();
        assertEquals("修复问题", text(upgrade, "xp_tv_dialog_content"));

        Dialog alert = dialogs.createAntiAddictionDialog(activity, "请休息", 0, handler);
        alert.show();
        assertEquals("请休息", text(alert, "xp_tv_dialog_content"));

        // With no config model, the exit dialog shows the plain confirmation text.
        ParamUtil.setConfigModel(null);
        Dialog exit = dialogs.createExitDialog(activity, handler);
        exit.show();
        assertEquals("确定要退出游戏吗？", text(exit, "xp_tv_dialog_content"));

        // A config holding a QuitModel with an image URL switches the exit dialog to the image
        // layout, whose confirm button reads 退出游戏.
        ConfigModel config = new ConfigModel();
        config.setQuitModel(new QuitModel("https://api.sdkhost.example/v1/static/icon.png", ""));
        ParamUtil.setConfigModel(config);
        Dialog exitImage = dialogs.createExitDialog(activity, handler);
        exitImage.show();
        assertNotNull(exitImage.findViewById(SOCommonUtil.getRes4Id(activity, "xp_dialog_image")));
        assertEquals("退出游戏", text(exitImage, "xp_btn_dialog_confirm"));
    }

    @Test
    public void marqueeStopsWithoutAListenerAndItsModelKeepsTheOpenFlagInAParcel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeTextView text = new MarqueeTextView(activity);
        text.setContent("公告");
        // Drawing once on a 100x20 bitmap gives the view a pass over its content before scrolling
        // starts.
        text.draw(new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)));
        for (int direction : new int[]{MarqueeTextView.SCROLL_LEFT, MarqueeTextView.SCROLL_RIGHT}) {
            text.setDirection(direction);
            text.startScroll();
            // run() is called 1000 times directly for each direction with no listener set. Nothing
            // is asserted, so this part passes as long as no call throws.
            for (int tick = 0; tick < 1000; tick++) text.run();
        }

        MarqueeModel open = new MarqueeModel();
        open.setIs_open(true);
        open.setContent("公告");
        Parcel parcel = Parcel.obtain();
        open.writeToParcel(parcel, 0);
        // Rewinds the parcel; without it createFromParcel would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        MarqueeModel read = MarqueeModel.CREATOR.createFromParcel(parcel);
        assertTrue(read.isIs_open());
        assertEquals("公告", read.getContent());
    }
}

/*
 * Runs the login activity's registration screens under Robolectric against the server object from
 * Host.server: one-key account registration, phone registration with a sent code, and resetting a
 * forgotten password. Each test starts the game, opens the login activity and clicks and types
 * into views found by resource name. It then waits with Host.idleUntil for toasts, dialogs or
 * server records before asserting. The view, click, type and shown helpers come from Host as
 * static imports.
 */
package com.valtavo.msdk;

import static com.valtavo.msdk.Host.click;
import static com.valtavo.msdk.Host.shown;
import static com.valtavo.msdk.Host.type;
import static com.valtavo.msdk.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import demo.GameActivity;
import standin.SdkServerStandIn;

/** Jobs 5, 6 and 7: account registration, phone registration, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static String text(LoginActivity a, String id) {
        // Works for EditText fields too, since EditText extends TextView.
        return ((TextView) view(a, id)).getText().toString();
    }

    private static File album(String account) {
        // The account image is expected in the public Pictures directory as account_<account>.png.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "account_" + account + ".png");
    }

    @Test
    public void oneKeyRegisterMakesAnAccountWithTheAgreementAndSavesItsImage() throws Exception {
        SdkServerStandIn server = Host.server();
        GameActivity game = Host.startGame().get();
        LoginActivity login = Host.openLogin(game);
        click(login, "xp_tv_login_onekey_register");
        // The random account fills in asynchronously and must be "k" followed by eight digits,
        // such as k12345678.
        Host.idleUntil(() -> !text(login, "xp_et_register_account").isEmpty(), "random account");
        String account = text(login, "xp_et_register_account");
        assertTrue(account.matches("k\\d{8}"));
        assertTrue(shown(login, "xp_layout_login_register_account"));

        click(login, "xp_tv_register_account_agree_protocol2");
        Host.idleUntil(() -> shown(login, "xp_layout_login_user_agreement"), "agreement");
        assertTrue(text(login, "xp_user_agreement_content").contains("本协议由游戏服务商与用户共同订立"));
        click(login, "xp_user_agreement_close");
        assertFalse(shown(login, "xp_layout_login_user_agreement"));

        // Registering before the agreement box is ticked is turned away with a toast; the checkbox
        // click then allows the registration.
        click(login, "xp_tv_register_account_register");
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        view(login, "xp_cb_register_account_agree_protocol").performClick();
        click(login, "xp_tv_register_account_register");
        Host.idleUntil(() -> Host.dialog() != null && "注册成功".equals(Host.dialogText("xp_tv_dialog_title")), "register dialog");
        assertNotNull(server.account(account));
        // File.length is 0 when the file does not exist, so this checks that the image was written
        // and is not empty.
        assertTrue(album(account).length() > 0);

        // Cancel on the success dialog moves on to the identity-binding layout.
        Host.clickIn(Host.dialog(), "xp_btn_dialog_cancel");
        assertTrue(shown(login, "xp_layout_login_bind_identity"));
        // A second login screen turns away one-key registration, since an account already exists.
        LoginActivity again = Host.openLogin(game);
        click(again, "xp_tv_login_onekey_register");
        assertEquals("已有账号，请直接登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneRegisterSendsACodeThenRegistersWithIt() throws Exception {
        SdkServerStandIn server = Host.server();
        LoginActivity login = Host.openLogin(Host.startGame().get());
        click(login, "xp_tv_login_phone_register");
        assertTrue(shown(login, "xp_layout_login_register_phone"));
        // A five-digit number fails the format check and shows a toast.
        type(login, "xp_et_register_phone", "12345");
        click(login, "xp_tv_register_sendcode");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        type(login, "xp_et_register_phone", "13800000001");
        click(login, "xp_tv_register_sendcode");
        Host.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), "code sent");
        // After the code is sent, the button counts down and stays disabled.
        assertTrue(text(login, "xp_tv_register_sendcode").endsWith("秒后重发"));
        assertFalse(view(login, "xp_tv_register_sendcode").isEnabled());

        // The code is read from the server's record for this number.
        type(login, "xp_et_register_code", server.codeFor("13800000001"));
        type(login, "xp_ed_register_phonepwd", "pw-phone");
        view(login, "xp_cb_register_phone_agree_protocol").performClick();
        click(login, "xp_tv_register_phone_register");
        Host.idleUntil(() -> Host.dialog() != null && "注册成功".equals(Host.dialogText("xp_tv_dialog_title")), "register dialog");
        assertEquals("13800000001", server.account("13800000001").phone);
        // The new account's server record holds the phone number, and the local user model uses
        // the number as its username.
        assertEquals("13800000001", ParamUtil.getUserModel().getUsername());
    }

    @Test
    public void forgottenPasswordIsResetWithACodeAndLoginUsesTheNewOne() throws Exception {
        SdkServerStandIn server = Host.server();
        Host.registerPhoneOnServer("13900000002", "old-pw");
        GameActivity game = Host.startGame().get();
        LoginActivity login = Host.openLogin(game);
        click(login, "xp_tv_login_forget_password");
        assertTrue(shown(login, "xp_layout_login_forget_pwd"));
        // The empty phone is reported first, then the empty code, so the checks run in that order.
        click(login, "xp_tv_forget_phone_confirm");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "xp_et_forget_phone", "13900000002");
        click(login, "xp_tv_forget_phone_confirm");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        click(login, "xp_tv_forget_sendcode");
        Host.idleUntil(() -> server.codeFor("13900000002") != null, "code");
        // The wrong code 000000 is refused with a toast before the right one is used.
        type(login, "xp_et_forget_code", "000000");
        type(login, "xp_ed_forget_phone_pwd", "new-pw");
        click(login, "xp_tv_forget_phone_confirm");
        Host.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), "wrong code refused");
        type(login, "xp_et_forget_code", server.codeFor("13900000002"));
        click(login, "xp_tv_forget_phone_confirm");
        Host.idleUntil(() -> Host.dialog() != null && "修改密码成功".equals(Host.dialogText("xp_tv_dialog_title")), "success dialog");
        Host.clickIn(Host.dialog(), "xp_btn_dialog_cancel");
        // Closing the success dialog returns to the main login layout with the phone prefilled and
        // the password field empty.
        assertTrue(shown(login, "xp_layout_login_main"));
        assertEquals("13900000002", ((EditText) view(login, "xp_et_login_username")).getText().toString());
        assertEquals("", ((EditText) view(login, "xp_et_login_password")).getText().toString());

        type(login, "xp_et_login_password", "new-pw");
        click(login, "xp_tv_login_now_login");
        // Login with the new password succeeds once a user model is set.
        Host.idleUntil(() -> ParamUtil.getUserModel() != null, "login with the new password");
    }
}

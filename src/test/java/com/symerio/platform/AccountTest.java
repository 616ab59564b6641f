/*
 * Registration, password and SMS-code login, password reset, token renewal, profile edits, phone
 * and password changes and logout are each driven by launching a screen under Robolectric, typing
 * into its fields and clicking its buttons. Results are checked in three places: the latest toast,
 * the local Token table read through the DAO session, and the records in the server's db. Most
 * screen work finishes later, so checks poll with AppRun.waitFor and a timeout instead of
 * asserting at once. SMS codes are never guessed: receiveCode reads the code the db recorded for
 * that mobile and types it in.
 */
package com.symerio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.Token;
import com.symerio.platform.module.mine.ui.activity.AccountManageActivity;
import com.symerio.platform.module.mine.ui.activity.AccountSecurityActivity;
import com.symerio.platform.server.Db;
import com.symerio.platform.ui.activity.ForgetActivity;
import com.symerio.platform.ui.activity.LoginActivity;
import com.symerio.platform.ui.activity.RegisterActivity;
import com.symerio.platform.ui.activity.UpdatePhoneActivity;
import com.symerio.platform.ui.activity.UpdatePsdActivity;
import com.symerio.platform.ui.base.BaseApplication;
import com.symerio.platform.ui.base.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, through the app's screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The server's database; tests read users and tokens from it, and change it directly, as
     * expireTokens does.
     */
    private Db db;

    @Before
    public void setUp() {
        // JUnit runs this before every test, so db is taken again after AppRun.ready() each time
        // rather than kept from an earlier test.
        AppRun.ready();
        db = AppRun.server().db;
    }

    /**
     * Sets the text directly with setText, with no key events; the id must belong to an EditText,
     * otherwise the cast throws ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toastAfter(Runnable action) {
        // The reset comes first so that a toast left over from an earlier step cannot satisfy the
        // wait below.
        ShadowToast.reset();
        action.run();
        // The waitFor result is ignored: if no toast shows within 5000 ms, this returns null and
        // the caller's assertEquals fails by showing the mismatch.
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<Token> tokens() {
        // Every stored row is returned; tests treat index 0 as the signed-in account and an empty
        // list as signed out.
        return BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll();
    }

    /** Sends an SMS code from the screen's button and types what the phone received. */
    private String receiveCode(Activity a, int sendButton, String mobile) {
        a.findViewById(sendButton).performClick();
        // Two things must both hold: the db recorded an SMS for this mobile, and the send button
        // went disabled. The failure message carries the toast, the SMS and the button state so a
        // timeout can be diagnosed.
        assertTrue("code sent: " + ShadowToast.getTextOfLatestToast() + " sms=" + db.lastSms(mobile) + " enabled=" + a.findViewById(sendButton).isEnabled(),
                AppRun.waitFor(() -> db.lastSms(mobile) != null && !a.findViewById(sendButton).isEnabled(), 5000));
        String code = db.lastSms(mobile);
        // Every screen passed in must have an R.id.editMSG field, since the code is always typed
        // there.
        type(a, R.id.editMSG, code);
        return code;
    }

    /**
     * Fills the name, the mobile and the same password in both fields, then clicks btnAgree. It
     * stops short of submitting so callers can send the code or change fields first.
     */
    private RegisterActivity fillRegister(String name, String mobile) {
        RegisterActivity reg = AppRun.launch(RegisterActivity.class, new Intent());
        type(reg, R.id.editUserName, name);
        type(reg, R.id.editMobilePhone, mobile);
        type(reg, R.id.editPassword, "pass1234");
        type(reg, R.id.editPasswordConfirm, "pass1234");
        reg.findViewById(R.id.btnAgree).performClick();
        return reg;
    }

    @Test
    public void registerWithSmsCodeAndLandLoggedIn() {
        RegisterActivity reg = fillRegister("newbie", "13900000002");
        receiveCode(reg, R.id.btn_sendMsg, "13900000002");
        reg.findViewById(R.id.btnRegSubmit).performClick();
        // Registration counts as a success only once the app reports a signed-in state, polled for
        // up to 10 s.
        assertTrue(AppRun.waitFor(ValidateUtils::isLoggedIn, 10000));
        assertEquals("newbie", tokens().get(0).getLoginAccount());
        assertEquals("13900000002", db.find("users", "userName", "newbie").get("mobile").getAsString());
        // The intent the register screen started must point at MainActivity.
        assertEquals(MainActivity.class.getName(), AppRun.started(reg).getComponent().getClassName());
    }

    @Test
    public void registrationRejectsBadInputAndAWrongCode() {
        // An empty name is caught when the form is submitted, before any code is needed.
        RegisterActivity reg = fillRegister("", "13900000003");
        assertEquals("昵称不能为空！", toastAfter(() -> reg.findViewById(R.id.btnRegSubmit).performClick()));
        type(reg, R.id.editUserName, "newbie");
        type(reg, R.id.editMobilePhone, "1390000");
        assertEquals("请输入正确的手机号！", toastAfter(() -> reg.findViewById(R.id.btn_sendMsg).performClick()));
        assertEquals(null, db.lastSms("1390000"));
        type(reg, R.id.editMobilePhone, "13900000003");
        String code = receiveCode(reg, R.id.btn_sendMsg, "13900000003");
        // Whatever the real code is, a different six-digit code is typed: "111111" if the real one
        // is "000000", else "000000".
        type(reg, R.id.editMSG, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfter(() -> reg.findViewById(R.id.btnRegSubmit).performClick()));
        assertEquals(null, db.find("users", "userName", "newbie"));
    }

    @Test
    public void passwordLoginStoresTheTokenAndMineShowsTheUserCentre() {
        LoginActivity login = AppRun.launch(LoginActivity.class, new Intent());
        type(login, R.id.etUsername, "tester");
        type(login, R.id.etPassword, "wrong999");
        // img_isSelect is clicked before btnLogin in both login tests.
        login.findViewById(R.id.img_isSelect).performClick();
        assertEquals("用户名或密码错误", toastAfter(() -> login.findViewById(R.id.btnLogin).performClick()));
        // A refused password must leave no local token.
        assertTrue(tokens().isEmpty());
        login.findViewById(R.id.iv_qqlogin).performClick();
        AppRun.elapse(500);
        // Tapping the QQ button and letting 500 ms pass must leave no dialog open and must not
        // finish the login screen.
        assertTrue("a cancelled QQ sign-in leaves the screen usable", AppRun.dialog() == null && !login.isFinishing());

        AppRun.login("tester", "abc12345");
        assertEquals("1", tokens().get(0).getUserId());
        MainActivity main = AppRun.launch(MainActivity.class, new Intent());
        // MainActivity opens a dialog on launch; its confirm button is clicked before the message
        // count is read.
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(AppRun.waitFor(() -> "(2)".equals(((TextView) main.findViewById(R.id.tv_message)).getText().toString()), 5000));
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Child 4 is the fifth tab of the bottom bar; the test expects it to show the user centre
        // when signed in.
        tabs.getChildAt(4).performClick();
        TextView name = main.findViewById(R.id.tv_user_name);
        assertTrue(AppRun.waitFor(() -> "测试用户".equals(name.getText().toString()), 10000));
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.tv_mobile_phone)).getText().toString());
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity login = AppRun.launch(LoginActivity.class, new Intent());
        // btn_codeLogin switches the form to code login, which takes the mobile in et_mobile
        // instead of a user name.
        login.findViewById(R.id.btn_codeLogin).performClick();
        type(login, R.id.et_mobile, "13800000001");
        login.findViewById(R.id.img_isSelect).performClick();
        receiveCode(login, R.id.btn_sendMsg, "13800000001");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(AppRun.waitFor(ValidateUtils::isLoggedIn, 10000));
        assertEquals("1", tokens().get(0).getUserId());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        LoginActivity login = AppRun.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_findBack).performClick();
        // AppRun.follow then opens the screen that intent names, so the reset form is reached the
        // way a tap would reach it.
        Intent next = AppRun.started(login);
        assertEquals(ForgetActivity.class.getName(), next.getComponent().getClassName());
        Activity forget = AppRun.follow(next);
        type(forget, R.id.editMobilePhone, "13800000001");
        type(forget, R.id.editPassword, "newpass99");
        type(forget, R.id.editPasswordConfirm, "newpass99");
        // This form's send button is tv_sendMsg, not btn_sendMsg.
        receiveCode(forget, R.id.tv_sendMsg, "13800000001");
        forget.findViewById(R.id.btnRegSubmit).performClick();
        // A successful reset is seen as the form finishing itself.
        assertTrue(AppRun.waitFor(forget::isFinishing, 10000));
        assertEquals("newpass99", db.find("users", "userId", "1").get("password").getAsString());
        // Signing in with the new password is the final check that the server accepted it.
        AppRun.login("tester", "newpass99");
    }

    @Test
    public void anExpiredTokenIsRenewedSilently() {
        AppRun.login("tester", "abc12345");
        String old = tokens().get(0).getAccessToken();
        // The server expires every token; the phone number still loads and the stored access token
        // changes, so the client renewed it without asking the user.
        db.expireTokens();
        AccountManageActivity account = AppRun.launch(AccountManageActivity.class, new Intent());
        TextView phone = account.findViewById(R.id.tv_phone);
        assertTrue(AppRun.waitFor(() -> "13800000001".equals(phone.getText().toString()), 10000));
        assertNotEquals(old, tokens().get(0).getAccessToken());
    }

    @Test
    public void profileSettingsReachTheServer() throws Exception {
        AppRun.login("tester", "abc12345");
        AccountManageActivity account = AppRun.launch(AccountManageActivity.class, new Intent());
        // The later checks read this same user object again and again, without calling find anew.
        JsonObject user = db.find("users", "userId", "1");
        TextView nickName = account.findViewById(R.id.tvUserName);
        assertTrue(AppRun.waitFor(() -> "测试用户".equals(nickName.getText().toString()), 5000));

        account.findViewById(R.id.rlMyName).performClick();
        Dialog nick = AppRun.dialog();
        ((EditText) nick.findViewById(R.id.et_content)).setText("新昵称");
        nick.findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(AppRun.waitFor(() -> "新昵称".equals(nickName.getText().toString()), 5000));
        assertEquals("新昵称", user.get("nickName").getAsString());

        account.findViewById(R.id.rlMyName).performClick();
        // The name dialog is opened and cancelled before rlNick opens the real-name dialog.
        AppRun.dialog().cancel();
        account.findViewById(R.id.rlNick).performClick();
        Dialog real = AppRun.dialog();
        ((EditText) real.findViewById(R.id.et_content)).setText("李四");
        real.findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(AppRun.waitFor(() -> "李四".equals(user.get("realName").getAsString()), 5000));

        account.findViewById(R.id.rl_sex).performClick();
        // btn_choose_img in the sex chooser must store "F" on the server and show 女 on the screen.
        AppRun.dialog().findViewById(R.id.btn_choose_img).performClick();
        assertTrue(AppRun.waitFor(() -> "F".equals(user.get("sex").getAsString()), 5000));
        assertEquals("女", ((TextView) account.findViewById(R.id.tvSex)).getText().toString());

        // Permissions are granted first so that the avatar chooser goes on to the camera.
        org.robolectric.Shadows.shadowOf(account.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.findViewById(R.id.rl_avatar).performClick();
        AppRun.elapse(100);
        AppRun.dialog().findViewById(R.id.tv_camera).performClick();
        AppRun.elapse(100);
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(account);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        // An 8×8 PNG is written to head.png in the app directory before the camera result is
        // delivered; the camera result itself carries no data.
        try (java.io.FileOutputStream photo = new java.io.FileOutputStream(
                com.symerio.platform.common.utils.StorageUtils.getAppDir(account) + "/head.png")) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        }
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The camera result leads to a crop request, and the cropped bitmap comes back in the
        // "data" extra.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertTrue(AppRun.waitFor(() -> user.has("portraitPic"), 5000));
        // portraitPic must name a stored record in photos, not just be set.
        assertNotNull(db.find("photos", "name", user.get("portraitPic")));
    }

    @Test
    public void phoneAndPasswordsChangeWithSmsCodes() {
        AppRun.login("tester", "abc12345");
        JsonObject user = db.find("users", "userId", "1");
        Activity security = AppRun.launch(AccountSecurityActivity.class, new Intent());
        TextView shown = security.findViewById(R.id.tv_phone);
        assertTrue(AppRun.waitFor(() -> "13800000001".equals(shown.getText().toString()), 5000));
        security.findViewById(R.id.rl_phone).performClick();
        // Tapping rl_phone must open UpdatePhoneActivity.
        Activity phone = AppRun.follow(AppRun.started(security));
        assertTrue(phone instanceof UpdatePhoneActivity);
        type(phone, R.id.editMobilePhone, "13700000009");
        receiveCode(phone, R.id.btn_sendMsg, "13700000009");
        phone.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.waitFor(() -> "13700000009".equals(user.get("mobile").getAsString()), 5000));

        UpdatePsdActivity login = AppRun.launch(UpdatePsdActivity.class, new Intent().putExtra("flag", 1));
        // The form fills in the account's mobile itself, and it must already show the number
        // changed above.
        assertTrue(AppRun.waitFor(() -> "13700000009".equals(((TextView) login.findViewById(R.id.editMobilePhone)).getText().toString()), 5000));
        type(login, R.id.editPastPassword, "abc12345");
        type(login, R.id.editPassword, "xyz98765");
        type(login, R.id.editPasswordConfirm, "xyz98765");
        receiveCode(login, R.id.tv_sendMsg, "13700000009");
        login.findViewById(R.id.btnRegSubmit).performClick();
        assertTrue("signed out after the change", AppRun.waitFor(() -> login.isFinishing() && tokens().isEmpty(), 5000));
        assertEquals("xyz98765", user.get("password").getAsString());

        AppRun.login("tester", "xyz98765");
        UpdatePsdActivity pay = AppRun.launch(UpdatePsdActivity.class, new Intent().putExtra("flag", 2));
        assertTrue(AppRun.waitFor(() -> ((TextView) pay.findViewById(R.id.editMobilePhone)).length() > 0, 5000));
        type(pay, R.id.editPassword, "pay123");
        type(pay, R.id.editPasswordConfirm, "pay123");
        receiveCode(pay, R.id.tv_sendMsg, "13700000009");
        pay.findViewById(R.id.btnRegSubmit).performClick();
        assertTrue(AppRun.waitFor(() -> "pay123".equals(user.get("payPassword").getAsString()), 5000));
    }

    @Test
    public void logoutClearsTheTokenAndTheTabsAskForLoginAgain() {
        AppRun.login("tester", "abc12345");
        AccountManageActivity account = AppRun.launch(AccountManageActivity.class, new Intent());
        account.findViewById(R.id.btnLogout).performClick();
        assertTrue(AppRun.waitFor(() -> !ValidateUtils.isLoggedIn(), 5000));
        // The server's token table must be empty or hold nothing for user 1.
        assertTrue(db.list("tokens").size() == 0 || db.find("tokens", "userId", "1") == null);
        MainActivity main = AppRun.launch(MainActivity.class, new Intent());
        // The privacy dialog may or may not show after logout, so it is confirmed only when
        // present.
        Dialog privacy = AppRun.dialog();
        if (privacy != null) {
            privacy.findViewById(R.id.dialog_btn_sure).performClick();
        }
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        AppRun.started(main);
        tabs.getChildAt(4).performClick();
        Intent next = AppRun.started(main);
        assertNotNull(next);
        // Signed out, the user-centre tab must send the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(tokens().size() > 0);
    }
}

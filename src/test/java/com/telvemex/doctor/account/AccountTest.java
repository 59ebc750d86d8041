/*
 * Drives the account screens end to end against the test server inherited from AppTest: login,
 * restart with a saved account, registration with an SMS code, password reset, logout and changing
 * the server address. Each test taps real views and waits on toasts or started intents for the
 * asynchronous server replies. It then checks both the screen state and the server's doctors
 * table. SMS codes are read back from the SMSSDK log, and screens holding an SMS handler are
 * passed through sms() so they are destroyed after each test.
 */
package com.telvemex.doctor.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvemex.backend.Backend;
import com.telvemex.doctor.AppTest;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.ECPreferenceSettings;
import com.telvemex.doctor.common.utils.ECPreferences;
import com.telvemex.doctor.core.ClientUser;
import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.SDKCoreHelper;
import com.telvemex.doctor.ui.account.ECSetUpServerActivity;
import com.telvemex.doctor.ui.activity.AttestDoctorActivity;
import com.telvemex.doctor.ui.activity.ChangePwdActivity;
import com.telvemex.doctor.ui.activity.LoginActivity;
import com.telvemex.doctor.ui.activity.RegisterActivity;
import com.telvemex.doctor.ui.activity.ServiceTermActivity;
import com.telvemex.doctor.ui.activity.SettingActivity;
import com.yuntongxun.ecsdk.ECDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /** Screens holding an SMS handler; closed after each test, as leaving them does on a device. */
    private final Set<Activity> smsScreens = new HashSet<>();

    /**
     * Records the screen and returns it unchanged, so it can wrap next(...) or open(...) inline;
     * the set makes a repeated registration harmless.
     */
    private <T extends Activity> T sms(T screen) {
        smsScreens.add(screen);
        return screen;
    }

    /**
     * JUnit runs this after every test, failed ones included, so a screen left open by a failing
     * assertion is still destroyed; callActivityOnDestroy runs each screen's onDestroy.
     */
    @After
    public void closeSmsScreens() {
        for (Activity a : smsScreens) {
            new Instrumentation().callActivityOnDestroy(a);
        }
    }

    /**
     * The login, register and password-change screens share these field ids; an empty string
     * leaves a field blank so the screen's own checks fire.
     */
    private static void type(Activity a, String phone, String password) {
        ((EditText) view(a, R.id.et_account)).setText(phone);
        ((EditText) view(a, R.id.et_password)).setText(password);
    }

    /** Asks for an SMS code and reads it from the log, as the SMS would bring it. */
    private static void getCode(Activity a, String phone) {
        // Clearing first keeps an older log line for the same phone from being matched before the
        // new code is logged.
        ShadowLog.clear();
        view(a, R.id.tv_send_code).performClick();
        String[] code = new String[1];
        // The one-element array lets the lambda store the code: map writes it as a side effect,
        // and isPresent ends the wait once a line naming the phone appears. Its last four
        // characters are taken, so a message ending in 4821 yields 4821.
        waitFor("sms code", () -> ShadowLog.getLogsForTag("SMSSDK").stream()
                .filter(l -> l.msg.contains(phone)).findFirst()
                .map(l -> code[0] = l.msg.substring(l.msg.length() - 4)).isPresent());
        ((EditText) view(a, R.id.et_code)).setText(code[0]);
    }

    /**
     * Assumes no account is saved, so the launcher goes on to the login screen.
     */
    private static LoginActivity login() {
        launch();
        return next(LoginActivity.class);
    }

    private static String accountOf(LoginActivity login) {
        return ((TextView) view(login, R.id.et_account)).getText().toString();
    }

    /** Hands the finished screen's result back to the login screen that started it. */
    private static void returnTo(LoginActivity login, Activity done) {
        // A result only exists once the screen has finished; receiveResult finds the login
        // screen's request by done's start intent, so that must be the intent the login screen
        // started.
        assertTrue(done.isFinishing());
        shadowOf(login).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void logIn() {
        LoginActivity login = login();
        type(login, "13800000002", "123456");
        view(login, R.id.bt_login).performClick();
        // Once the server accepts, the login screen starts the launcher and finishes itself.
        next(LauncherActivity.class);
        assertTrue(login.isFinishing());
        ClientUser user = CCPAppManager.getClientUser();
        assertEquals("2", user.getUserId());
        assertEquals("王芳", user.getUserName());
        assertEquals(2, user.getSex());
        // A non-null chat manager means the IM SDK signed in; the saved preference is the user's
        // toString, the same string restartKeepsAccount compares after a relaunch.
        assertNotNull(ECDevice.getECChatManager());
        assertEquals(user.toString(), ECPreferences.getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO));
    }

    @Test
    public void loginErrorsShowAndStay() {
        LoginActivity login = login();
        type(login, "", "123456");
        view(login, R.id.bt_login).performClick();
        // Blank fields are refused before any request, so the toast is already there; the unknown
        // account and the wrong password need a server reply, hence waitForToast.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "13800000001", "");
        view(login, R.id.bt_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "13911112222", "123456");
        view(login, R.id.bt_login).performClick();
        waitForToast("该账号不存在");
        type(login, "13800000001", "1234567");
        view(login, R.id.bt_login).performClick();
        waitForToast("密码错误");
        // After four refusals nothing was started and no user was set.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(CCPAppManager.getClientUser());
    }

    @Test
    public void restartKeepsAccount() throws Exception {
        ClientUser saved = signIn("1");
        SDKCoreHelper.logout(false); // 新启动的进程没有IM连接
        // With a saved account the launcher stays and starts no login screen; it restores the user
        // with the password and reconnects IM.
        LauncherActivity main = launch();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ClientUser user = CCPAppManager.getClientUser();
        assertEquals("李明", user.getUserName());
        assertEquals("123456", user.getPassword());
        assertEquals(saved.toString(), user.toString());
        assertNotNull(ECDevice.getECChatManager());
    }

    @Test
    public void register() throws Exception {
        LoginActivity login = login();
        view(login, R.id.tv_register).performClick();
        RegisterActivity reg = sms(next(RegisterActivity.class));
        type(reg, "13912345678", "abc123");
        getCode(reg, "13912345678");
        view(reg, R.id.button_register).performClick();
        Intent[] started = new Intent[1];
        // Registration finishes asynchronously, so the started activities are polled; the array
        // carries the captured intent out of the lambda.
        waitFor("attest", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AttestDoctorActivity.class.getName(), started[0].getComponent().getClassName());
        JSONObject doctor = server.db.find("doctors", "tel", "13912345678");
        assertEquals("abc123", doctor.getString("password"));
        // The certification screen gets the new row's id as username, the typed password and
        // from_register, the same extras CertTest builds for it.
        assertEquals(doctor.getString("id"), started[0].getStringExtra("username"));
        assertEquals("abc123", started[0].getStringExtra("user_password"));
        assertEquals("from_register", started[0].getStringExtra("from"));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerErrors() {
        LoginActivity login = login();
        view(login, R.id.tv_register).performClick();
        RegisterActivity reg = sms(next(RegisterActivity.class));
        // Phone format and password length are checked locally: 12345 is refused as a phone, and
        // abc12 has five characters, one under the minimum of six.
        type(reg, "12345", "abc123");
        view(reg, R.id.button_register).performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        type(reg, "13912345678", "abc12");
        view(reg, R.id.button_register).performClick();
        assertEquals("密码不得少于6位", ShadowToast.getTextOfLatestToast());
        type(reg, "13912345678", "abc123");
        getCode(reg, "13912345678");
        EditText code = view(reg, R.id.et_code);
        // Always a wrong code: if the real code were 0000 the field gets 1111, otherwise 0000, so
        // verification fails.
        code.setText(code.getText().toString().equals("0000") ? "1111" : "0000");
        view(reg, R.id.button_register).performClick();
        waitForToast("验证失败，请重新获取验证码");
        assertNull(server.db.find("doctors", "tel", "13912345678"));
        // 已注册的手机号: 回到登录页并填好账号
        type(reg, "13800000001", "abc123");
        getCode(reg, "13800000001");
        view(reg, R.id.button_register).performClick();
        waitForToast("此账号已存在");
        // An existing phone makes the register screen finish with that phone as its result, which
        // the login screen puts in its account field.
        returnTo(login, reg);
        assertEquals("13800000001", accountOf(login));
        // The table size and doctor 1's unchanged password show that neither the failed nor the
        // duplicate registration wrote anything.
        assertEquals(11, server.db.table("doctors").size());
        assertEquals("123456", server.db.find("doctors", "id", "1").optString("password"));
    }

    @Test
    public void termsLinkShowsTerms() {
        RegisterActivity reg = sms(open(RegisterActivity.class));
        view(reg, R.id.ll_agree).performClick();
        ServiceTermActivity terms = next(ServiceTermActivity.class);
        assertTrue(texts(terms.getWindow().getDecorView()).contains(terms.getString(R.string.acc_service_terms_text)));
    }

    @Test
    public void resetPassword() {
        LoginActivity login = login();
        view(login, R.id.tv_forget).performClick();
        ChangePwdActivity change = sms(next(ChangePwdActivity.class));
        type(change, "13911112222", "654321");
        // An unknown phone still gets a code logged, but the server refuses the change.
        getCode(change, "13911112222");
        view(change, R.id.bt_ok).performClick();
        waitForToast("该账号不存在");
        type(change, "13800000003", "654321");
        ((EditText) view(change, R.id.et_code)).setText("1234"); // 没有发给这个手机号
        view(change, R.id.bt_ok).performClick();
        waitForToast("验证失败，请重新获取验证码");
        // After the failed verification, doctor 3's password is still the seeded one.
        assertEquals("123456", server.db.find("doctors", "id", "3").optString("password"));
        getCode(change, "13800000003");
        view(change, R.id.bt_ok).performClick();
        waitForToast("密码修改成功!");
        // After success the screen finishes with the phone as its result; the old password is then
        // refused, and only the new one logs doctor 3 in.
        returnTo(login, change);
        assertEquals("13800000003", accountOf(login));
        ((EditText) view(login, R.id.et_password)).setText("123456");
        view(login, R.id.bt_login).performClick();
        waitForToast("密码错误");
        ((EditText) view(login, R.id.et_password)).setText("654321");
        view(login, R.id.bt_login).performClick();
        next(LauncherActivity.class);
        assertEquals("3", CCPAppManager.getClientUser().getUserId());
    }

    @Test
    public void logOut() throws Exception {
        signIn("1");
        // signIn("1") leaves account 1 saved, so the launcher stays as the main screen and
        // settings opens over it.
        LauncherActivity main = launch();
        SettingActivity setting = open(SettingActivity.class);
        view(setting, R.id.tv_login_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        // The wait pops the launcher's intent; the null check after it proves that no second
        // screen was started.
        waitFor("launcher", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LauncherActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing()); // CLEAR_TOP 关掉设置页, 只开一个登录页
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", ECPreferences.getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO));
        assertNull(ECDevice.getECChatManager());
        // The queue is emptied before relaunching from the captured intent, so next sees only what
        // this launcher starts; with the account cleared it goes to login.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(LauncherActivity.class, started[0]).setup();
        next(LoginActivity.class);
        assertNull(CCPAppManager.getClientUser());
    }

    @Test
    public void setServerAddress() throws Exception {
        LoginActivity login = login();
        // A long press on the title bar's middle button opens the server setup.
        login.getTopBarView().getmMiddleButton().performLongClick();
        ECSetUpServerActivity setup = next(ECSetUpServerActivity.class);
        EditText address = view(setup, R.id.et_server);
        assertEquals(server.url(), address.getText().toString());
        address.setText("127.0.0.1/Home/");
        view(setup, R.id.bt_save).performClick();
        assertEquals("请输入以http://开头的地址", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());
        // In the second backend, doctor 1's password is 999999, so logging in with it proves that
        // requests now reach the saved address and not the first server.
        Backend other = Backend.start();
        try {
            other.db.find("doctors", "id", "1").put("password", "999999");
            address.setText(other.url());
            view(setup, R.id.bt_save).performClick();
            assertTrue(setup.isFinishing());
            type(login, "13800000001", "999999");
            view(login, R.id.bt_login).performClick();
            next(LauncherActivity.class);
            assertEquals("1", CCPAppManager.getClientUser().getUserId());
        } finally {
            other.stop();
        }
    }
}

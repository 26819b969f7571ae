/*
 * Drives the SDK login panel against the test server. It covers a full phone and SMS-code login
 * followed by a silent login from the saved session, the input checks and failure codes, and a
 * stale session that brings the panel back with the saved phone and a download prompt. Callbacks
 * are recorded as text in results and read back in order.
 */
package com.meta.android.mpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.internal.ui.login.LoginServiceProvider;
import com.meta.android.mpg.mix.user.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LoginTest extends SdkTestBase {

    private static final String PHONE = "13800138000";

    /**
     * Each success is stored as "uid session name icon" and each failure as "fail <code>", so they
     * can be compared with user() and fixed strings.
     */
    private final List<String> results = new ArrayList<>();

    private void login() {
        LoginServiceProvider.getLoginService().login(game, new LoginCallback() {
            @Override
            public void loginSuccess(String uid, String cpsid, String username, String usericon) {
                results.add(uid + " " + cpsid + " " + username + " " + usericon);
            }

            @Override
            public void loginFail(int code, String msg) {
                results.add("fail " + code);
            }
        }, null);
    }

    /**
     * Waits for a callback, then removes it so the next awaitResult sees only newer ones.
     */
    private String awaitResult() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        return results.remove(0);
    }

    /**
     * Polls until the newest toast shows the given string resource.
     */
    private void awaitToast(int id) throws Exception {
        final String text = app.getString(id);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private String text(String name) {
        return ((TextView) findView(name)).getText().toString();
    }

    /**
     * Expected success text for a user, built from what the server holds.
     */
    private String user(String uuid) {
        return uuid + " " + server.getSession(uuid) + " " + server.getUserName(uuid) + " " + server.getUserIcon(uuid);
    }

    @Test
    public void logsInByPhoneAndSmsCodeThenBySavedSession() throws Exception {
        initSdk();
        login();
        TextView getCode = awaitView("getCodeTv");
        assertEquals(View.VISIBLE, findView("phoneLayout").getVisibility());
        assertEquals(app.getString(R.string.mpg_enter_game), text("enterBtn"));
        assertEquals(app.getString(R.string.mpg_quick_login), text("switchTv"));
        EditText phone = findView("phoneEt");
        // Dropping the first digit leaves ten digits, which keeps the get-code button disabled;
        // the full eleven enable it.
        phone.setText(PHONE.substring(1));
        assertFalse(getCode.isEnabled());
        phone.setText(PHONE);
        assertTrue(getCode.isEnabled());

        click(getCode);
        awaitToast(R.string.mpg_get_sms_code_success);
        // A sent code starts a 60-second countdown on the button, and advancing the main looper by
        // 60 s brings back the retry text.
        assertEquals(app.getString(R.string.mpg_get_verify_code_countdown, 60), getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(app.getString(R.string.mpg_get_verify_code_again), getCode.getText().toString());
        ((EditText) findView("codeEt")).setText(server.lastSmsCode(PHONE));
        click(findView("enterBtn"));

        String result = awaitResult();
        String uuid = server.findUserByPhone(PHONE);
        assertEquals(user(uuid), result);
        // The panel login made one authorize call, saved the uuid and phone, closed the panel, and
        // shows a welcome with the user name that disappears after 2 s.
        assertEquals(uuid, UserManager.getInstance().getUuid());
        assertEquals(PHONE, UserManager.getInstance().getPhone());
        assertEquals(1, server.requestCount("apiserv/intermodal/v4/loginAuthorize"));
        assertNull(findView("loginLayout"));
        assertEquals(app.getString(R.string.mpg_welcome_back, server.getUserName(uuid)), text("contentTv"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(findView("contentTv"));

        // The second login uses the saved session: one user-info check and no panel.
        login();
        assertEquals(user(uuid), awaitResult());
        assertEquals(1, server.requestCount("logic/user/userInfo"));
        assertNull(findView("loginLayout"));
    }

    @Test
    public void failureCodesAndEmptyFields() throws Exception {
        initSdk();
        // A null activity fails with code 5 before login returns, so no await is needed.
        LoginServiceProvider.getLoginService().login(null, new LoginCallback() {
            @Override
            public void loginSuccess(String uid, String cpsid, String username, String usericon) {
            }

            @Override
            public void loginFail(int code, String msg) {
                results.add("fail " + code);
            }
        }, null);
        assertEquals("fail 5", results.remove(0));

        login();
        View enter = awaitView("enterBtn");
        EditText phone = findView("phoneEt");
        phone.setText("");
        click(enter);
        assertEquals(app.getString(R.string.mpg_please_input_phone), ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        ((EditText) findView("codeEt")).setText("");
        click(enter);
        assertEquals(app.getString(R.string.mpg_please_input_code), ShadowToast.getTextOfLatestToast());
        // Both empty-field checks stop in the panel, so no phone login request reaches the server.
        assertEquals(0, server.requestCount("logic/user/loginByPhone"));

        // While the server fails, asking for a code only shows the failure toast.
        server.setFailing(true);
        click(findView("getCodeTv"));
        awaitToast(R.string.mpg_get_sms_code_fail);
        server.setFailing(false);
        ((EditText) findView("codeEt")).setText("000000");
        click(enter);
        assertEquals("fail 12", awaitResult());
        assertTrue(UserManager.getInstance().getUuid().isEmpty());
    }

    @Test
    public void staleSessionBringsPanelBackWithDownloadPrompt() throws Exception {
        initSdk();
        // Sets up a user whose saved session is invalidated, plus a saved phone. The session check
        // runs once and fails without a callback, and the panel reopens.
        server.invalidateSession(loginUser("老玩家"));
        UserManager.getInstance().savePhone(PHONE);
        login();
        View sw = awaitView("switchTv");
        assertEquals(1, server.requestCount("logic/user/userInfo"));
        assertTrue(results.isEmpty());

        // 面板带出保存的手机号，可直接获取验证码
        assertEquals(PHONE, text("phoneEt"));
        click(findView("getCodeTv"));
        awaitToast(R.string.mpg_get_sms_code_success);
        assertNotNull(server.lastSmsCode(PHONE));

        // The switch link swaps the login form for the download prompt. Its button opens a VIEW
        // intent for the download host, and the close icon swaps back.
        click(sw);
        assertEquals(View.GONE, findView("loginLayout").getVisibility());
        assertEquals(View.VISIBLE, findView("promptLayout").getVisibility());
        click(findView("downloadBtn"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("www.download.example", intent.getData().getHost());
        click(findView("closeIv"));
        assertEquals(View.VISIBLE, findView("loginLayout").getVisibility());
        assertEquals(View.GONE, findView("promptLayout").getVisibility());
    }
}

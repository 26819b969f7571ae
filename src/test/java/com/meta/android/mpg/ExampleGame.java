/*
 * Runs a sample game activity that starts the SDK and asks for login in onCreate. The test then
 * drives the SDK's phone panel as a player would: type the number, request a code, wait for the
 * test server to issue it, type it in and press enter. The first line the activity printed must
 * match the server's record for that phone.
 */
package com.meta.android.mpg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.internal.ui.login.LoginServiceProvider;
import com.meta.android.mpg.initialize.MetaInitializer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 示例游戏：启动 SDK 并通过 SDK 的登录面板用手机号与短信验证码登录，打印登录回调收到的内容
 */
public class ExampleGame extends SdkTestBase {

    /**
     * The same number is used to read back both the code and the user from the test server.
     */
    private static final String PHONE = "13800138000";

    public static class GameActivity extends Activity {
        /**
         * Collects each printed callback line, so the test can wait for the first one.
         */
        final List<String> results = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MetaInitializer.getInstance().init(getApplication(), APP_KEY);
            LoginServiceProvider.getLoginService().login(this, new LoginCallback() {
                @Override
                public void loginSuccess(String uid, String cpsid, String username, String usericon) {
                    print("loginSuccess uid=" + uid + " session=" + cpsid + " name=" + username + " icon=" + usericon);
                }

                @Override
                public void loginFail(int code, String msg) {
                    print("loginFail code=" + code + " msg=" + msg);
                }
            }, null);
        }

        private void print(String result) {
            System.out.println("ExampleGame: " + result);
            results.add(result);
        }
    }

    @Test
    public void logsPlayerInWithPhoneAndSmsCode() throws Exception {
        // setup drives the activity through onCreate, which initializes the SDK and opens the
        // login panel whose phone field is awaited next.
        final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ((EditText) awaitView("phoneEt")).setText(PHONE);
        click((TextView) findView("getCodeTv"));
        // Polls until the server holds a code for this phone, since the code exists only after the
        // request reaches the server.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(PHONE) != null;
            }
        });
        ((EditText) findView("codeEt")).setText(server.lastSmsCode(PHONE));
        click((Button) findView("enterBtn"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.results.isEmpty();
            }
        });

        // The expected line follows print's format, filled with the server's own uid, session,
        // name and icon.
        String uuid = server.findUserByPhone(PHONE);
        assertEquals("loginSuccess uid=" + uuid + " session=" + server.getSession(uuid)
                + " name=" + server.getUserName(uuid) + " icon=" + server.getUserIcon(uuid), activity.results.get(0));
    }
}

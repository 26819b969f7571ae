/*
 * Tests login through MetaApp when it is installed, and the account-change listeners. Before each
 * test, MetaAppHost is reset, installed into the test application and set to answer login. The SDK
 * is then started, and the test polls until the gateway sees MetaApp. Each test puts a MetaApp
 * user on the server and drives one login entry point. It then waits for the first entry in the
 * shared results list and asserts on that entry, UserManager and server request counts.
 */
package com.meta.android.mpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.meta.android.mpg.account.callback.AccountChangedListener;
import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.internal.ui.login.FinishListener;
import com.meta.android.mpg.account.internal.ui.login.LoginManager;
import com.meta.android.mpg.account.internal.ui.login.LoginServiceProvider;
import com.meta.android.mpg.account.model.UserInfo;
import com.meta.android.mpg.mix.launch.MetaSdk;
import com.meta.android.mpg.mix.user.UserManager;
import com.meta.android.mpg.stub.MetaAppHost;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 安装 MetaApp 时经 MetaApp 登录，以及账号变化监听
 */
public class MetaAppLoginTest extends SdkTestBase {

    /**
     * Shared by callback and the quick-login FinishListener; awaitResult returns as soon as it is
     * non-empty, so assertions read the first entry or the whole list.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Success is recorded as "success uid cpsid username usericon" and failure as "fail code" with
     * msg dropped, so assertions compare whole strings.
     */
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void loginSuccess(String uid, String cpsid, String username, String usericon) {
            results.add("success " + uid + " " + cpsid + " " + username + " " + usericon);
        }

        @Override
        public void loginFail(int code, String msg) {
            results.add("fail " + code);
        }
    };

    @Before
    public void startWithMetaApp() throws Exception {
        // The order is reset, then install and answerLogin, then initSdk. isMetaAppInstalled is
        // polled rather than asserted, since it may turn true only after init returns.
        MetaAppHost.reset();
        MetaAppHost.install(app);
        MetaAppHost.answerLogin(app);
        initSdk();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MetaSdk.getGateway().isMetaAppInstalled();
            }
        });
    }

    /**
     * MetaApp 登录的用户：服务端的用户与会话
     */
    private String metaAppUser(String name) {
        // The user is created with a null second argument, and MetaAppHost then gets a fresh
        // session for it, so a MetaApp login hands back this uid, session, name and icon.
        String uuid = server.createUser(name, null);
        MetaAppHost.setUser(uuid, server.newSession(uuid), name, server.getUserIcon(uuid));
        return uuid;
    }

    private void awaitResult() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
    }

    @Test
    public void gameLogsInWithMetaAppUser() throws Exception {
        String uuid = metaAppUser("meta");
        // With real-name control on and the user already verified, login completes with exactly
        // one authorize request and one real-name detail request.
        server.setRealNameControl(1, "1", "");
        server.setRealName(uuid, "张三", "11010519491231002X");

        LoginServiceProvider.getLoginService().login(game, callback, null);
        awaitResult();

        // cpsid is expected to equal the session the server holds for the uuid, which is the one
        // given to MetaAppHost.
        assertEquals("success " + uuid + " " + server.getSession(uuid) + " meta " + server.getUserIcon(uuid), results.get(0));
        assertEquals(uuid, UserManager.getInstance().getUuid());
        assertEquals(1, server.requestCount("apiserv/intermodal/v4/loginAuthorize"));
        assertEquals(1, server.requestCount("apiserv/realnameauth/front/v1/detail"));
    }

    @Test
    public void metaAppWithoutUserFailsLogin() throws Exception {
        // No metaAppUser is set here, so login fails with code 13 and never reaches the authorize
        // endpoint.
        LoginServiceProvider.getLoginService().login(game, callback, null);
        awaitResult();

        assertEquals("fail 13", results.get(0));
        assertEquals(0, server.requestCount("apiserv/intermodal/v4/loginAuthorize"));
    }

    @Test
    public void quickLoginPanelLogsInThroughMetaApp() throws Exception {
        String uuid = metaAppUser("quick");
        // With MetaApp installed, the quick-login panel hides its phone-number layout.
        LoginManager.getInstance().login(game, callback, new FinishListener() {
            @Override
            public void onFinish() {
                results.add("finish");
            }
        });
        assertEquals(View.GONE, findView("phoneLayout").getVisibility());

        // Clicking enter logs in through MetaApp. Only the FinishListener fires, not the
        // LoginCallback, so results holds just "finish", and the panel closes.
        click((Button) findView("enterBtn"));
        awaitResult();

        assertEquals("[finish]", results.toString());
        assertNull(findView("enterBtn"));
        assertEquals(uuid, UserManager.getInstance().getUuid());
    }

    /**
     * 游戏退到后台再回到前台
     */
    private void backToGame() {
        // Moves the game Activity through pause, stop, restart and resume, then idles the main
        // looper so work posted on the return to foreground runs.
        gameController.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 游戏回到前台，等 MetaApp 的应答保存下来
     */
    private void checkAccountChange(final String sessionId) throws Exception {
        backToGame();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comparing the saved session rather than the uid means this also waits correctly
                // when only the session of the same user changes.
                return sessionId.equals(UserManager.getInstance().getSessionId());
            }
        });
    }

    @Test
    public void listenersHearOnlyChangedUser() throws Exception {
        final List<UserInfo> changes = new ArrayList<>();
        AccountChangedListener listener = new AccountChangedListener() {
            @Override
            public void onAccountChanged(UserInfo userInfo) {
                changes.add(userInfo);
            }
        };
        // The listener is added before any user is saved.
        LoginServiceProvider.getLoginService().addListener(listener);

        // 之前没有保存的用户：不算变化
        String first = metaAppUser("first");
        // UserManager held no user before, so saving the first one reports no change.
        checkAccountChange(server.getSession(first));
        assertEquals(0, changes.size());

        // MetaApp 换了用户：通知新用户
        String second = metaAppUser("second");
        checkAccountChange(server.getSession(second));
        assertEquals(1, changes.size());
        assertEquals(second, changes.get(0).uid);
        assertEquals(server.getSession(second), changes.get(0).sessionId);
        assertEquals("second", changes.get(0).userName);
        assertEquals(server.getUserIcon(second), changes.get(0).userIcon);

        // 同一用户换了会话：不通知
        MetaAppHost.setUser(second, server.newSession(second), "second", server.getUserIcon(second));
        checkAccountChange(server.getSession(second));
        assertEquals(1, changes.size());

        // 移除监听后：不通知
        LoginServiceProvider.getLoginService().removeListener(listener);
        // After removal, a third MetaApp user is set and backToGame runs without waiting;
        // UserManager still holds the second user and the list stays at one.
        metaAppUser("third");
        backToGame();
        assertEquals(second, UserManager.getInstance().getUuid());
        assertEquals(1, changes.size());
    }
}

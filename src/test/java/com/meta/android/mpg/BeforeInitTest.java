/*
 * Checks that login and real-name calls are refused before the SDK is initialized, and that
 * real-name calls are still refused after initialization while nobody is logged in. Each refusal
 * arrives as a return code, collected in call order into one list.
 */
package com.meta.android.mpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.internal.ui.login.LoginServiceProvider;
import com.meta.android.mpg.account.internal.ui.realname.RealNameProviderFactory;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.mix.service.RealNameProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * 自成一类：MetaInitializer 的初始化标志在同一类的测试间共享
 */
public class BeforeInitTest extends SdkTestBase {

    @Test
    public void refusesBeforeInitThenWithoutLogin() {
        final List<Integer> codes = new ArrayList<>();
        LoginServiceProvider.getLoginService().login(game, new LoginCallback() {
            @Override
            public void loginSuccess(String uid, String cpsid, String username, String usericon) {
            }

            @Override
            public void loginFail(int resultCode, String msg) {
                codes.add(resultCode);
            }
        }, null);
        // A refused login must not open the login panel.
        assertNull(findView("loginLayout"));

        RealNameAuthenticationCallback cb = new RealNameAuthenticationCallback() {
            @Override
            public void realNameAuthenticationResult(RealNameResult r) {
                codes.add(r.getReturnCode());
            }
        };
        RealNameProvider provider = RealNameProviderFactory.getProvider();
        // Pass one runs the three real-name calls before initSdk and pass two runs them after it.
        // The codes therefore read 6 for the login, then 7 three times, then 11 three times.
        for (int init = 0; init < 2; init++) {
            provider.realNameAuthentication(game, false, cb);
            provider.submitRealName("张三", "11010519491231002X", cb);
            provider.queryRealName(false, cb);
            initSdk();
        }
        assertEquals("[6, 7, 7, 7, 11, 11, 11]", codes.toString());
    }
}

package com.meta.android.mpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.internal.ui.login.LoginServiceProvider;

import org.junit.Test;

/**
 * 自成一类：MetaInitializer 的初始化标志在同一类的测试间共享
 */
public class LoginBeforeInitTest extends SdkTestBase {

    @Test
    public void loginFailsBeforeInit() {
        final int[] code = {0};
        LoginServiceProvider.getLoginService().login(game, new LoginCallback() {
            @Override
            public void loginSuccess(String uid, String cpsid, String username, String usericon) {
            }

            @Override
            public void loginFail(int resultCode, String msg) {
                code[0] = resultCode;
            }
        }, null);
        assertEquals(6, code[0]);
        assertNull(findView("loginLayout"));
    }
}

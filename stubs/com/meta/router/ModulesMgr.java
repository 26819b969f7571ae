// Stand-in for MetaApp (the host app): its module router; the modules hand each call to MetaAppHost.
package com.meta.router;

import android.content.Context;
import android.content.Intent;

import com.meta.android.mpg.stub.MetaAppHost;
import com.meta.router.interfaces.business.home.IHomeModule;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.meta.router.interfaces.business.play.IPlayModule;

import kotlin.jvm.functions.Function1;

public final class ModulesMgr {

    public static final ModulesMgr INSTANCE = new ModulesMgr();

    private final IHomeModule homeModule = new IHomeModule() {
        @Override
        public void goHome(Context context) {
            MetaAppHost.record("goHome", context);
        }
    };

    private final IPlayModule playModule = new IPlayModule() {
        @Override
        public void sendBroadcast(Intent intent) {
            MetaAppHost.record("sendBroadcast", intent);
        }
    };

    private final ILoginModule loginModule = new ILoginModule() {
        @Override
        public void gotoLogin(Context context, String source) {
            MetaAppHost.record("gotoLogin", source);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void refreshUserInfo(Function1<?, ?> callback) {
            Object result = ((Function1<Object, Object>) callback).invoke(MetaAppHost.getUserInfo());
            MetaAppHost.record("refreshUserInfo", result);
        }
    };

    private ModulesMgr() {
    }

    public <T> T get(Class<T> c) {
        if (c == IHomeModule.class) {
            return c.cast(homeModule);
        } else if (c == IPlayModule.class) {
            return c.cast(playModule);
        } else if (c == ILoginModule.class) {
            return c.cast(loginModule);
        }
        return null;
    }
}

// Stand-in for MetaApp (the host app): its login module, which ModuleRouter calls by reflection.
package com.meta.router.interfaces.business.login;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public interface ILoginModule {

    void gotoLogin(Context context, String source);

    void refreshUserInfo(Function1<?, ?> callback);
}

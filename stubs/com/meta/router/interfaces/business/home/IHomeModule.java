// Stand-in for MetaApp (the host app): its home module, which ModuleRouter calls by reflection.
package com.meta.router.interfaces.business.home;

import android.content.Context;

public interface IHomeModule {

    void goHome(Context context);
}

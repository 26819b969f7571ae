// Stand-in for MetaApp (the host app): its play module, which ModuleRouter calls by reflection.
package com.meta.router.interfaces.business.play;

import android.content.Intent;

public interface IPlayModule {

    void sendBroadcast(Intent intent);
}

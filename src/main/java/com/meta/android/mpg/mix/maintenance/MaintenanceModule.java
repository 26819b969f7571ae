/*
 * Contract for the maintenance feature: show a notice on an activity from a string map, take a
 * ServerStatusListener, run checks with or without a MaintenanceCallback, report whether
 * maintenance is on and request the next check time.
 */
package com.meta.android.mpg.mix.maintenance;

import android.app.Activity;

import com.meta.android.mpg.account.callback.ServerStatusListener;
import com.meta.android.mpg.account.internal.ui.maintenance.MaintenanceCallback;

import java.util.Map;

public interface MaintenanceModule {

    void showMaintenance(Activity activity, Map<String, String> map);

    void setServerStatusListener(ServerStatusListener serverStatusListener);

    void checkMaintenance(boolean autoRequestCheckTime);

    void checkMaintenance(boolean autoRequestCheckTime, MaintenanceCallback callback);

    boolean isMaintaining();

    void requestNextCheckTime();
}

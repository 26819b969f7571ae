/*
 * Lazily created singleton that implements MaintenanceModule by forwarding each call to the
 * MaintenanceManager singleton, so callers working through the module interface never reach the
 * manager directly. Only showMaintenance adds behavior: after the manager shows its dialog, it
 * also notifies any registered ServerStatusListener that the server stopped. For that notification
 * to fire, setServerStatusListener must be called first.
 */
package com.meta.android.mpg.account.internal.ui.maintenance;

import android.app.Activity;

import com.meta.android.mpg.account.callback.ServerStatusListener;
import com.meta.android.mpg.mix.maintenance.MaintenanceModule;

import java.util.Map;

class MaintenanceDelegate implements MaintenanceModule {

    /**
     * The class loader initializes INSTANCE on the first getInstance call, which gives thread-safe
     * lazy creation without locking.
     */
    private static class Holder {
        private static final MaintenanceDelegate INSTANCE = new MaintenanceDelegate();
    }

    public static MaintenanceDelegate getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void showMaintenance(Activity activity, Map<String, String> map) {
        MaintenanceManager.getInstance().showMaintenanceDialog(activity, map);
        if (null != MaintenanceManager.getInstance().getServerStatusListener()) {
            MaintenanceManager.getInstance().getServerStatusListener().onReceiveServerStop();
        }
    }

    @Override
    public void setServerStatusListener(ServerStatusListener serverStatusListener) {
        MaintenanceManager.getInstance().setServerStatusListener(serverStatusListener);
    }

    @Override
    public void checkMaintenance(boolean autoRequestCheckTime) {
        MaintenanceManager.getInstance().checkMaintenance(autoRequestCheckTime);
    }

    @Override
    public void checkMaintenance(boolean autoRequestCheckTime, MaintenanceCallback callback) {
        MaintenanceManager.getInstance().checkMaintenance(autoRequestCheckTime, callback);
    }

    @Override
    public boolean isMaintaining() {
        return MaintenanceManager.getInstance().isMaintaining();
    }

    @Override
    public void requestNextCheckTime() {
        MaintenanceManager.getInstance().requestNextCheckTime();
    }
}

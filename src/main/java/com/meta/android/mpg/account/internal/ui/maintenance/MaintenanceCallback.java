/*
 * Callback handed to checkMaintenance that receives one boolean maintenance result.
 */
package com.meta.android.mpg.account.internal.ui.maintenance;

public interface MaintenanceCallback {
    void onResult(boolean maintenance);
}

/*
 * Public entry point that hands out the package-private delegate as a MaintenanceModule.
 */
package com.meta.android.mpg.account.internal.ui.maintenance;

import com.meta.android.mpg.mix.maintenance.MaintenanceModule;

public class MaintenanceProvider {
    public static MaintenanceModule getDelegate() {
        return MaintenanceDelegate.getInstance();
    }
}

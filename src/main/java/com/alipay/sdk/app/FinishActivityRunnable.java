/*
 * Runnable holding one activity and finishing it when run, so closing can be deferred to its
 * executor.
 */
package com.alipay.sdk.app;

import android.app.Activity;

final class FinishActivityRunnable implements Runnable {
    final Activity activity;

    FinishActivityRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}

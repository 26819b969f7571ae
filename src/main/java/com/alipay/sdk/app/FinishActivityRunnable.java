package com.alipay.sdk.app;

import android.app.Activity;

final class GasssgGs implements Runnable {
    final Activity a4Dgsas;

    GasssgGs(Activity activity) {
        this.a4Dgsas = activity;
    }

    @Override
    public void run() {
        a4Dgsas.finish();
    }
}

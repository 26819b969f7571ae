/*
 * Deferred task that calls the upgrade handler's direct login with the original login callback,
 * both taken from the wrapped upgrade result.
 */
package com.meta.android.mpg.mix.login;

class RetryLoginTask implements Runnable {

    final UpgradeResultCallback resultCallback;

    RetryLoginTask(UpgradeResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        resultCallback.handler.loginDirect(resultCallback.callback);
    }
}

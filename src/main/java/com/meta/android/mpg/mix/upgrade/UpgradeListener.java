/*
 * Receives an upgrade outcome as a success flag plus a message.
 */
package com.meta.android.mpg.mix.upgrade;

public interface UpgradeListener {

    void onUpgradeResult(boolean result, String message);
}

/*
 * Two-stage listener: one call when the stop notice arrives, another once the user confirms it.
 */
package com.meta.android.mpg.account.callback;

public interface ServerStatusListener {

    /**
     * 收到停服通知
     */
    void onReceiveServerStop();

    /**
     * 用户确认停服提示
     */
    void onConfirmServerStop();
}

/*
 * Generic two-path callback: a typed result on success, or an error code and message.
 */
package com.meta.android.mpg.cm.core.net;

public interface Callback<T> {

    void onSuccess(T result);

    void onError(int code, String message);
}

/*
 * Result callback: typed data on success, and only a message, with no code, on failure.
 */
package com.meta.android.mpg.foundation.net;

public interface ResponseCallback<T> {

    void onSuccess(T data);

    void onFailure(String message);
}

/*
 * Read-only view of a response: status code, message and typed data.
 */
package com.meta.android.mpg.cm.core.net;

public interface HttpResponse<T> {

    int getCode();

    String getMessage();

    T getData();
}

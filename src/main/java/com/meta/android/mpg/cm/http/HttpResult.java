/*
 * Package-private HttpResponse that stores data as a plain Object. getData casts it to T without a
 * check, so a type mismatch shows up as a ClassCastException where the caller uses the value, not
 * inside this class.
 */
package com.meta.android.mpg.cm.http;

import com.meta.android.mpg.cm.core.net.HttpResponse;

final class HttpResult<T> implements HttpResponse<T> {

    private final int code;
    private final String message;
    private final Object data;

    HttpResult(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getData() {
        return (T) data;
    }
}

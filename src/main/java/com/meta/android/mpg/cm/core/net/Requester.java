/*
 * Runs an AsyncRequest and passes the HttpResponse, typed by the caller, to the callback.
 */
package com.meta.android.mpg.cm.core.net;

public interface Requester {

    <T> void request(AsyncRequest request, Callback<HttpResponse<T>> callback);
}

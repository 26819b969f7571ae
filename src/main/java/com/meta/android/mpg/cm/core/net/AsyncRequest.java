/*
 * Thin wrapper that hands an HttpRequest to a Requester for asynchronous execution.
 */
package com.meta.android.mpg.cm.core.net;

/**
 * 异步执行的请求
 */
public class AsyncRequest {

    private final HttpRequest request;

    public AsyncRequest(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }
}

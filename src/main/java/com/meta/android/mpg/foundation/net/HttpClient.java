/*
 * Sends requests either as GET query strings or as POST forms, and returns the reply parsed into
 * the caller's class. get and post only build a RequestImpl and pass it to execute. execute moves
 * the send onto BackgroundExecutor, because the engine throws when called on the main thread. The
 * engine's callback then parses getMessage() with the shared Gson and reports either onSuccess
 * with that object or onFailure with a short text.
 */
package com.meta.android.mpg.foundation.net;

import com.google.gson.Gson;
import com.meta.android.mpg.cm.core.net.AsyncRequest;
import com.meta.android.mpg.cm.core.net.Callback;
import com.meta.android.mpg.cm.core.net.HttpRequest;
import com.meta.android.mpg.cm.core.net.HttpResponse;
import com.meta.android.mpg.cm.http.RequestImpl;
import com.meta.android.mpg.mix.util.BackgroundExecutor;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务请求：在后台线程发起，结果在主线程用 Gson 解析后回调
 */
public final class HttpClient {

    /**
     * One instance serves every callback; Gson instances can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    public static <T> void get(String url, Map<String, String> params, ResponseCallback<T> callback, Class<T> clazz) {
        StringBuilder query = new StringBuilder(url);
        for (Map.Entry<String, Object> entry : encode(params).entrySet()) {
            query.append(query.indexOf("?") < 0 ? "?" : "&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        execute(new RequestImpl.Builder().setUrl(query.toString()).build(), callback, clazz);
    }

    public static <T> void post(String url, Map<String, String> params, ResponseCallback<T> callback, Class<T> clazz) {
        // Values are only normalized here, not URL-encoded, because the form builder encodes them
        // itself (LibraryPartsTest sees UTF-8 escapes in the body).
        execute(new RequestImpl.Builder().setUrl(url).asForm().addBodyParams(normalize(params)).build(), callback, clazz);
    }

    private static Map<String, Object> normalize(Map<String, String> params) {
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                values.put(entry.getKey(), StringUtil.normalize(entry.getValue()));
            }
        }
        return values;
    }

    /**
     * A value whose encoding throws is logged and dropped rather than sent raw. A null map yields
     * an empty one, so get then sends the bare url.
     */
    private static Map<String, Object> encode(Map<String, String> params) {
        Map<String, Object> encoded = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    encoded.put(entry.getKey(), URLEncoder.encode(StringUtil.normalize(entry.getValue()), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Logger.log("encode", e);
                }
            }
        }
        return encoded;
    }

    private static <T> void execute(final HttpRequest request, final ResponseCallback<T> callback, final Class<T> clazz) {
        // Sends off the calling thread; the engine throws UnsupportedOperationException on the
        // main thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                com.meta.android.mpg.cm.http.HttpClient.getInstance().request(new AsyncRequest(request), new Callback<HttpResponse<Object>>() {
                    @Override
                    public void onSuccess(HttpResponse<Object> response) {
                        T data;
                        // If Gson cannot map the text to clazz, the call ends in onFailure, and
                        // the early return keeps onSuccess from also firing.
                        try {
                            data = GSON.fromJson(response.getMessage(), clazz);
                        } catch (Throwable e) {
                            Logger.log("parse fail", request.getUrl(), e);
                            callback.onFailure("parse data exception");
                            return;
                        }
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Errors are flattened to "code message"; for example, a 404 whose body is
                        // "no such" reaches the caller as "404 no such".
                        Logger.log("request fail", request.getUrl(), code, message);
                        callback.onFailure(code + " " + message);
                    }
                });
            }
        });
    }
}

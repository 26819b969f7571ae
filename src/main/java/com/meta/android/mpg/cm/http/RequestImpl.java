/*
 * Holds the settings for one HTTP request and assembles them through the nested Builder. The
 * Builder fills a private RequestImpl. build() adds a default User-Agent, and for POST also a JSON
 * Content-Type and the shared global params in the body, then rewrites the URL with the query
 * params. getBody serialises the body params as JSON or as form-encoded text, chosen by the exact
 * Content-Type header. HttpClient reads the URL, method, timeouts, headers and body from the
 * result, and userAgent and globalParams are static and shared by all requests.
 */
package com.meta.android.mpg.cm.http;

import android.text.TextUtils;

import com.meta.android.mpg.cm.core.net.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestImpl implements HttpRequest {

  private String url;
  /**
   * Timeouts are in milliseconds as passed to HttpURLConnection, so each defaults to 10 seconds.
   */
  private int connectTimeout = 10000;
  private int readTimeout = 10000;
  private String method = "GET";
  /**
   * ConcurrentHashMap rejects null keys and values, so addHeader filters empty input and a null
   * value passed to addBodyParams throws NullPointerException.
   */
  private final Map<String, String> headers = new ConcurrentHashMap<>();
  private static String userAgent;
  private final Map<String, String> queryParams = new ConcurrentHashMap<>();
  private final Map<String, Object> bodyParams = new ConcurrentHashMap<>();
  private static Map<String, Object> globalParams;

  private RequestImpl() {
  }

  private static Map<String, Object> getGlobalParams() {
    return globalParams;
  }

  /**
   * Converts global params to strings for use as query parameters and drops null values; a null or
   * empty map gives an empty map.
   */
  private static Map<String, String> getGlobalParamsAsStrings() {
    Map<String, String> temp;
    if (globalParams == null || globalParams.size() <= 0) {
      temp = new HashMap<>();
    } else {
      temp = new HashMap<>();

      for (Entry<String, Object> entry : globalParams.entrySet()) {
        if (entry.getValue() != null) {
          temp.put(entry.getKey(), entry.getValue().toString());
        }
      }
    }
    return temp;
  }

  private static String getUserAgent() {

    if (userAgent != null && userAgent.length() > 0) {
      return userAgent;
    }
    userAgent = System.getProperty("http.agent");
    StringBuilder sb = new StringBuilder();
    if (userAgent == null) {
      userAgent = sb.toString();
      return userAgent;
    }
    for (int i = 0, length = userAgent.length(); i < length; i++) {
      char c = userAgent.charAt(i);
      if (c <= '\u001f' || c >= '\u007f') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    userAgent = sb.toString();
    return sb.toString();
  }

  @Override
  public int getReadTimeout() {
    return this.readTimeout;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  /**
   * Empty names or values are ignored.
   */
  public void addHeader(String name, String value) {
    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
      headers.put(name, value);
    }
  }

  public void addBodyParams(Map<String, Object> params) {
    if (null != params && params.size() > 0) {
      bodyParams.putAll(params);
    }
  }

  @Override
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public int getConnectTimeout() {
    return connectTimeout;
  }

  @Override
  public Map<String, String> getHeaders() {
    return headers;
  }

  @Override
  public String getMethod() {
    return method;
  }

  public Map<String, String> getQueryParams() {
    return queryParams;
  }

  @Override
  public String getBody() {
    String body = null;
    // The Content-Type is compared as an exact string, so a value differing in case or spacing
    // matches neither branch and the body stays null, and HttpClient then sends no body.
    if ("application/json; charset=utf-8".equals(headers.get("Content-Type"))) {
      if (bodyParams != null && bodyParams.size() > 0) {
        JSONObject jsonObject = new JSONObject();
        for (Entry<String, Object> entry : bodyParams.entrySet()) {
          try {
            // An entry that fails is logged and left out, and the remaining entries are still
            // added.
            jsonObject.put(entry.getKey(), entry.getValue());
          } catch (JSONException e) {
            e.printStackTrace();
          }

        }
        body = jsonObject.toString();
      }
    } else if ("application/x-www-form-urlencoded; charset=utf-8"
        .equals(headers.get("Content-Type"))) {
      if (bodyParams != null && bodyParams.size() > 0) {
        StringBuilder strings = new StringBuilder();
        for (Entry<String, Object> entry : bodyParams.entrySet()) {
          try {
            strings.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
        // Drops the trailing '&', so {a=1, b=x y} becomes a=1&b=x+y in map iteration order.
        strings.deleteCharAt(strings.length() - 1);
        body = strings.toString();
      }
    }
    return body;
  }

  public static class Builder {

    /**
     * When true, GET requests get no global query params.
     */
    private boolean skipGlobalParams;

    private RequestImpl request = new RequestImpl();

    public Builder() {
      request.setMethod("GET");
    }

    private String appendQuery(String baseUrl, Map<String, String> queryParams) {
      StringBuilder url = new StringBuilder(baseUrl);
      url.append(baseUrl.contains("?") ? "&" : "?");
      for (Map.Entry<String, String> entry : queryParams.entrySet()) {
        url.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
      }
      url.deleteCharAt(url.length() - 1);
      return url.toString();
    }

    /**
     * Query params are appended whenever any are present; global params join them only for GET and
     * only when not skipped. A POST with no query params keeps its URL.
     */
    private void applyGlobalParams() {
      Map<String, String> queryParams = request.getQueryParams();
      if (queryParams != null && queryParams.size() > 0) {
        if ("GET".equals(request.getMethod())) {
          if (!skipGlobalParams) {
            queryParams.putAll(getGlobalParamsAsStrings());
          }
        }
        request.setUrl(appendQuery(request.getUrl(), queryParams));
      } else if ("GET".equals(request.getMethod())) {
        if (!skipGlobalParams) {
          request.setUrl(appendQuery(request.getUrl(), getGlobalParamsAsStrings()));
        }
      }
    }

    /**
     * Headers are set first, then body globals, then the URL rewrite. The JSON Content-Type is
     * added only when none is set, so the form type set by asForm is kept.
     */
    public HttpRequest build() {
      Map<String, String> headers = request.getHeaders();
      if (TextUtils.isEmpty(headers.get("User-Agent"))) {
        headers.put("User-Agent", getUserAgent());
      }
      if ("POST".equals(request.getMethod()) && TextUtils
          .isEmpty(headers.get("Content-Type"))) {
        headers.put("Content-Type", "application/json; charset=utf-8");
      }
      if ("POST".equals(request.getMethod())) {
        // For POST, global params go into the body rather than the query; a null or empty global
        // map is ignored by the size check in addBodyParams.
        request.addBodyParams(getGlobalParams());
      }
      applyGlobalParams();
      return request;
    }

    public Builder setUrl(String url) {
      request.setUrl(url);
      return this;
    }

    public Builder addBodyParams(Map<String, Object> params) {
      request.addBodyParams(params);
      return this;
    }


    /**
     * Switches to POST with the form Content-Type, so getBody produces key=value pairs instead of
     * JSON.
     */
    public Builder asForm() {
      request.setMethod("POST");
      request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
      return this;
    }
  }
}

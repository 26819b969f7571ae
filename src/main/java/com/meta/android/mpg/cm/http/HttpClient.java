/*
 * Runs HTTP requests synchronously through HttpURLConnection and delivers the outcome to a
 * callback on the Android main thread. request refuses calls made on the main thread, runs
 * executeRequest on the caller's thread, then posts onSuccess or onError to a shared main-looper
 * Handler depending on whether the result code is 200. executeRequest writes a POST body when one
 * exists, reads the response, and turns a JSON body into an HttpResult, unwrapping a
 * return_code/return_msg/data envelope when one is present. One instance is created lazily through
 * a holder class.
 */
package com.meta.android.mpg.cm.http;

import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.cm.core.net.AsyncRequest;
import com.meta.android.mpg.cm.core.net.Callback;
import com.meta.android.mpg.cm.core.net.HttpRequest;
import com.meta.android.mpg.cm.core.net.HttpResponse;
import com.meta.android.mpg.cm.core.net.Requester;
import com.meta.android.mpg.cm.core.net.ResponseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class HttpClient implements Requester {

  /**
   * Shared by every request; posting to it moves each callback onto the UI thread, whatever thread
   * made the request.
   */
  private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

  private HttpClient() {
  }

  /**
   * The holder class is initialised only on the first call, so JVM class-initialisation rules
   * create the instance lazily and exactly once.
   */
  public static Requester getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Turns every outcome into an HttpResult instead of throwing: parse failures become code 1001,
   * any other failure becomes 1000, and both carry null data.
   */
  private <T> HttpResponse<T> executeRequest(HttpRequest request, ResponseParser<T> parser) {
    int code;
    String msg;
    Object data = null;
    HttpURLConnection urlConnection = null;
    OutputStream outputStream = null;
    BufferedReader reader = null;
    StringBuilder returnContent;
    try {
      URL url = new URL(request.getUrl());
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setRequestMethod(request.getMethod());
      urlConnection.setConnectTimeout(request.getConnectTimeout());
      urlConnection.setReadTimeout(request.getReadTimeout());
      Map<String, String> headers = request.getHeaders();
      if (headers != null && headers.size() > 0) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
          // Entries with a null key or value are skipped rather than sent.
          if (entry.getKey() == null || entry.getValue() == null) {
            continue;
          }
          urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
      }
      String input = null;
      boolean hasInput = false;
      // Only a POST with a non-null body opens the output stream; a GET, or a POST whose getBody
      // returned null, sends no body.
      if ("POST".equals(request.getMethod())) {
        input = request.getBody();
        if (input != null) {
          urlConnection.setDoOutput(true);
          hasInput = true;
        }
      } else {
        urlConnection.setDoOutput(false);
      }
      urlConnection.setDoInput(true);
      // 连接
      urlConnection.connect();
      // POST请求
      if (hasInput) {
        outputStream = urlConnection.getOutputStream();
        // getBytes() encodes with the platform default charset.
        outputStream.write(input.getBytes());
        outputStream.flush();
      }
      // 读取响应
      int responseCode = urlConnection.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        reader = new BufferedReader(
            new InputStreamReader(urlConnection.getInputStream(), Charset.forName("UTF-8")));
        returnContent = new StringBuilder();

        String content;
        // readLine strips line terminators, so a multi-line body is joined without newlines; JSON
        // parsing is unaffected.
        while ((content = reader.readLine()) != null) {
          returnContent.append(content);
        }
        String contentString = returnContent.toString();
        // An empty 200 body skips parsing and returns the HTTP code with an empty message and null
        // data.
        if (!contentString.isEmpty()) {
          Object jsonTokener = new JSONTokener(contentString).nextValue();
          if (jsonTokener instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) jsonTokener;
            // Without return_code, the whole object goes to the parser and the result keeps the
            // HTTP status code, with the raw body text as its message.
            if (!jsonObject.has("return_code")) {
              if (parser != null) {
                data = parser.parseObject(jsonObject);
              }
            } else {
              // With an envelope, the result code comes from return_code rather than the HTTP
              // status, so {"return_code":500} over HTTP 200 reaches request as an error; optInt
              // gives 0 when the value is not numeric.
              code = jsonObject.optInt("return_code");
              if (jsonObject.has("return_msg")) {
                msg = jsonObject.optString("return_msg");
              } else {
                msg = "";
              }
              if (!jsonObject.has("data")) {
                data = null;
              } else {
                if (parser != null) {
                  // optString serialises a nested object or array to text, which is parsed again
                  // so the parser gets a JSONObject or JSONArray; a scalar data value leaves data
                  // null on this path.
                  String dataStr = jsonObject.optString("data");
                  if (!parser.parsesJson()) {
                    data = parser.parseString(dataStr);
                  } else {
                    Object dataJsonTokener = new JSONTokener(dataStr).nextValue();
                    if (dataJsonTokener instanceof JSONObject) {
                      data = parser.parseObject((JSONObject) dataJsonTokener);
                    } else if (dataJsonTokener instanceof JSONArray) {
                      data = parser.parseArray((JSONArray) dataJsonTokener);
                    }
                  }
                } else {
                  // without a parser the raw "data" value is passed on
                  try {
                    // request passes a null parser, so its callers receive this raw value, which
                    // may be a JSONObject, a JSONArray, a string, a number or JSONObject.NULL.
                    data = jsonObject.opt("data");
                  } catch (Throwable e) {
                    e.printStackTrace();
                  }
                }
              }
              return new HttpResult<>(code, msg, data);
            }
          } else if (jsonTokener instanceof JSONArray) {
            if (parser != null) {
              data = parser.parseArray((JSONArray) jsonTokener);
            }
          }
        }
        // A top-level array is parsed only when a parser is given; any other top-level JSON value
        // leaves data null.
        return new HttpResult<>(responseCode, contentString, data);
      } else {
        // Non-200 responses never carry data; the message is the error body text, or the
        // status-line message when there is no error stream.
        if (urlConnection.getErrorStream() == null) {
          return new HttpResult<>(responseCode, urlConnection.getResponseMessage(), data);
        }
        reader = new BufferedReader(
            new InputStreamReader(urlConnection.getErrorStream(), Charset.forName("UTF-8")));
        returnContent = new StringBuilder();
        String content;
        while ((content = reader.readLine()) != null) {
          returnContent.append(content);
        }
        return new HttpResult<>(responseCode, returnContent.toString(), data);
      }
    } catch (JSONException | ClassCastException e) {
      e.printStackTrace();
      return new HttpResult<>(1001, "parse data exception", null);
    } catch (Throwable e) {
      e.printStackTrace();
      return new HttpResult<>(1000, "network abnormal", null);
    } finally {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException ioe) {
          ioe.printStackTrace();
        }
      }
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ioe) {
          ioe.printStackTrace();
        }
      }
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
    }
  }

  @Override
  public <T> void request(final AsyncRequest request, final Callback<HttpResponse<T>> callback) {
    // Blocking network I/O is refused on the main thread, so callers must invoke this from a
    // background thread.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new UnsupportedOperationException("can't request in main thread");
    }
    // Runs synchronously with a null parser, so response data is the raw envelope data value or
    // null.
    final HttpResponse<T> response = executeRequest(request.getRequest(), null);
    if (callback == null) {
      return;
    }
    // Success means code 200 exactly, whether it came from the HTTP status or from return_code;
    // every other code, including 1000 and 1001, goes to onError.
    if (response.getCode() == 200) {
      MAIN_HANDLER.post(new Runnable() { //must run on ui thread
        @Override
        public void run() {
          callback.onSuccess(response);
        }
      });
    } else {
      MAIN_HANDLER.post(new Runnable() { //must run on ui thread
        @Override
        public void run() {
          callback.onError(response.getCode(), response.getMessage());
        }
      });
    }

  }

  private static class InstanceHolder {

    private static final HttpClient INSTANCE = new HttpClient();
  }
}

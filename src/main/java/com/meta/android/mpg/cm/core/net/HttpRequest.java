/*
 * Describes one HTTP call: its URL, method, both timeouts, headers and a string body.
 */
package com.meta.android.mpg.cm.core.net;

import java.util.Map;

public interface HttpRequest {

    String getUrl();

    String getMethod();

    int getConnectTimeout();

    int getReadTimeout();

    Map<String, String> getHeaders();

    String getBody();
}

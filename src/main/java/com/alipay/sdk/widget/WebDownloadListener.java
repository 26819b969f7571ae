/*
 * Hands a WebView download to whichever app can view the URL, launching it in a new task from the
 * host's activity, so nothing is downloaded in place and any launch failure is ignored.
 */
package com.alipay.sdk.widget;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

// 下载链接交给外部应用打开
class WebDownloadListener implements DownloadListener {
    final h host;

    WebDownloadListener(h host) {
        this.host = host;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri source = Uri.parse(url);
            Intent view = new Intent(Intent.ACTION_VIEW, source);
            view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Errors here, such as no app handling the URL, are swallowed, so the download
            // silently does nothing.
            host.activity.startActivity(view);
        } catch (Throwable e) {
        }

    }
}

/*
 * Puts one WebView into a frame built on the given activity and hands that view's download
 * requests to a WebDownloadListener that holds this frame.
 */
package com.alipay.sdk.widget;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

// 网页窗口，下载链接交给 WebDownloadListener 处理
public class h extends FrameLayout {
    final Activity activity;

    public h(Activity activity) {
        super(activity);
        this.activity = activity;
        WebView webView = new WebView(activity);
        webView.setDownloadListener(new WebDownloadListener(this));
        addView(webView);
    }
}

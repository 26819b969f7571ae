package com.alipay.sdk.widget;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

// 网页窗口，下载链接交给 GasssgGs 处理
public class h extends FrameLayout {
    final Activity a4Dgsas_3;

    public h(Activity activity) {
        super(activity);
        this.a4Dgsas_3 = activity;
        WebView webView = new WebView(activity);
        webView.setDownloadListener(new GasssgGs(this));
        addView(webView);
    }
}

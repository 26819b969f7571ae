package com.alipay.sdk.widget;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

// 下载链接交给外部应用打开
class GasssgGs implements DownloadListener {
    final h a4Dgsas;

    GasssgGs(h host) {
        this.a4Dgsas = host;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri source = Uri.parse(url);
            Intent view = new Intent("android.intent.action.VIEW", source);
            view.setFlags(268435456);
            a4Dgsas.a4Dgsas_3.startActivity(view);
        } catch (Throwable e) {
        }

    }
}

/*
 * Opens a URL in a full-screen WebView: start packs url and title into the intent and launches
 * this activity, and onCreate reads both back, sets the window title and loads the page.
 */
package com.meta.android.mpg.account.internal.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 以 WebView 显示网页
 */
public class MpgWebActivity extends Activity {

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, MpgWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a non-Activity context such as the Application needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        // Built in code with its default settings, so no layout resource is needed.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

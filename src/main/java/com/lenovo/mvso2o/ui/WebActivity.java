/*
 * Shows a single page, with JavaScript turned on, in an embedded browser view. Long presses are
 * handed to WebLongClickListener, and the back key steps back through the page history before it
 * closes the activity.
 */
package com.lenovo.mvso2o.ui;

import android.os.Bundle;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.lenovo.framework.base.InjectableActivity;
import com.lenovo.framework.view.WebLongClickListener;
import com.lenovo.mvso2o.R;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页：打开 extra "x5webview_initial_url" 的地址，页内链接在本页打开，返回键先后退网页
 */
public class WebActivity extends InjectableActivity {

    @Bind(R.id.web_view)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webView has already been bound at this point, because the base class does the view
        // injection inside super.onCreate.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setOnLongClickListener(new WebLongClickListener(webView, this));
        webView.loadUrl(getIntent().getStringExtra("x5webview_initial_url"));
    }

    @Override
    public void onBackPressed() {
        // The back key only leaves the activity once the page history has no earlier entry.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The browser view is destroyed before the base class tears the activity down.
        webView.destroy();
        super.onDestroy();
    }
}

/*
 * Consumes every long click on the view it is set on by returning true and takes no other action,
 * so the platform's default long-press handling does not run.
 */
package com.lenovo.framework.view;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

public class WebLongClickListener implements View.OnLongClickListener {

    private WebView webView;
    private Context context;

    public WebLongClickListener(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }


    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}

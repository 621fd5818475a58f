// Stand-in for the Tencent X5 web view SDK's com.tencent.smtt.sdk.WebView (not served from a public
// repository). The X5 view is a renderer; here it is the platform's android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

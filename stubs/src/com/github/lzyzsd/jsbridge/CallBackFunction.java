// Stand-in for the JsBridge library's com.github.lzyzsd.jsbridge.CallBackFunction (not served from
// Maven Central): the callback through which an answer goes back to the web page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}

/*
 * Single-method contract that BaseDialogFragment looks up to deliver a dialog's result.
 */
package com.lenovo.framework.base.callback;

import android.os.Bundle;

/**
 * 对话框或页面把结果交回调用者的回调。resultCode 由双方约定。
 */
public interface ResultCallback {
    void onResult(Bundle data, int resultCode);
}

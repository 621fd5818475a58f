/*
 * Base activity that records itself in a shared static list from onCreate until onDestroy. This
 * lets code find the top activity or walk all live ones. It also offers helpers to hide the
 * keyboard and to start another activity with extras.
 */
package com.lenovo.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Root activity. Keeps every live FBaseActivity in a stack, oldest first, so the last entry is
 * the one on top.
 */
public abstract class FBaseActivity extends RxAppCompatActivity {

    /**
     * Holds strong references, and entries leave only in onDestroy, so a subclass overriding
     * onDestroy must call super.
     */
    protected static List<FBaseActivity> activityStack = new ArrayList<>();

    public static List<FBaseActivity> getActivityStack() {
        return activityStack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before any subclass sets its content, so the stack already holds this activity
        // while the layout is built (BaseSecondaryActivity looks for the previous one there).
        activityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the list no longer holds this activity during the
        // rest of the teardown.
        activityStack.remove(this);
        super.onDestroy();
    }

    /**
     * 收起 view 所在窗口的软键盘。
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window works, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 打开页面，bundle 放进 intent 的 extras（fragment 宿主会把整个 extras 交给 fragment 作参数）。
     */
    public void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}

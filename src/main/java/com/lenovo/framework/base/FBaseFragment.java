/*
 * Adds two things to the fragment base. One is a back-key hook that ActionBarFragmentActivity asks
 * first. The other is a pair of state hooks wired to the framework's save and restore callbacks.
 */
package com.lenovo.framework.base;

import android.os.Bundle;

/**
 * Fragment base that can take the back key and keeps its own state through
 * onSaveState/onRestoreState.
 */
public abstract class FBaseFragment extends BaseChildFragment {

    /**
     * 返回 true 表示已处理返回键，宿主页面不再关闭。
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void onSaveState(Bundle bundle) {
    }

    protected void onRestoreState(Bundle bundle) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a recreated fragment gets a Bundle. onRestoreState runs after initViews and
        // initData, which already ran from onViewCreated.
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }
}

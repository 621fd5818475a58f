package com.lenovo.framework.base;

import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Sets the layout from getLayoutId() in onCreate and binds its views with ButterKnife, so bound
 * fields can be used once super.onCreate has returned.
 */
public abstract class InjectableActivity extends FBaseActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}

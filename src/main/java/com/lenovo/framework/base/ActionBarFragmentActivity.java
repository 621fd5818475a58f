/*
 * Hosts a single fragment under a title bar. The title resource comes from an extra, and the
 * fragment is added once the base has built the layout. The back key is offered to that fragment
 * before the activity handles it.
 */
package com.lenovo.framework.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lenovo.framework.R;

/**
 * Swipe-back activity with the mocked action bar that shows one fragment.
 * Extras: "fragment_class_name" (the fragment), "fragment_title" (string resource for the bar).
 * The whole extras Bundle becomes the fragment's arguments.
 */
public class ActionBarFragmentActivity extends BaseSecondaryActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.action_bar_fragment_activity;
    }

    @Override
    protected int getTitleResId() {
        return getIntent().getIntExtra("fragment_title", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addFragmentFromExtras comes from InjectableActivity, whose onCreate sets the layout. It
        // must run after super.onCreate so that fragment_container already exists.
        addFragmentFromExtras(savedInstanceState);
    }

    /**
     * 返回键先交给 FBaseFragment 处理，它返回 true 时页面不关闭。
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Any fragment that is not an FBaseFragment, or an empty container, leaves the back key to
        // the default handling, which finishes the activity.
        if (fragment instanceof FBaseFragment && ((FBaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}

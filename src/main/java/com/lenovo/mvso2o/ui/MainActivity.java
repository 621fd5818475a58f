/*
 * Acts as the home screen. Without a logged-in session it hands over to LoginActivity and stops.
 * Otherwise it keeps the orders and profile fragments together in one container and switches
 * between them by hiding and showing, with profileSelected tracking which one is visible. Intent
 * extras from both the first launch and later onNewIntent calls go through handleExtras, which can
 * switch back to the orders tab, post a list refresh and open other screens. Network events from
 * the shared bus are passed on to the orders fragment for as long as the activity lives.
 */
package com.lenovo.mvso2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.OnClick;
import rx.functions.Action1;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.ActionBarFragmentActivity;
import com.lenovo.framework.base.BaseActionBarMockingActivity;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.config.AppConfig;
import com.lenovo.mvso2o.ui.fragment.DataSyncFragment;
import com.lenovo.mvso2o.ui.fragment.NotificationFragment;
import com.lenovo.mvso2o.ui.fragment.ProfileFragment;
import com.lenovo.mvso2o.ui.fragment.ReceivingOrdersFragment;

/**
 * 首页：标题栏左右切换 接单（ReceivingOrdersFragment）和 我的（ProfileFragment）两个 tab，
 * 底部是消息、历史工单、数据同步的入口。未登录时转到登录页。
 * <p/>
 * launchMode 为 singleTop：通知和推送带着 open_receving / open_grab / open_filter / open_notification
 * 再次打开时走 onNewIntent。
 */
public class MainActivity extends BaseActionBarMockingActivity {

    /**
     * 为 true 时推送的富文本广告以全屏对话框显示（GetuiIntentService 显示后置 false），每次进入首页置 true
     */
    public static boolean canShowAd = false;

    /**
     * The tags let onCreate find fragments that the FragmentManager restored after recreation,
     * instead of adding a second copy of each.
     */
    private static final String TAG_ORDERS = "tab_orders";
    private static final String TAG_PROFILE = "tab_profile";

    private ReceivingOrdersFragment ordersFragment;
    private ProfileFragment profileFragment;
    /**
     * Starts false because onCreate always leaves the orders fragment visible; only selectTab
     * changes it.
     */
    private boolean profileSelected = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public String getLeftTitle() {
        return getString(R.string.main_tab_orders);
    }

    @Override
    public String getRightTitle() {
        return getString(R.string.main_tab_profile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any setup, so for a user without a session neither the fragments nor the bus
        // subscription are ever created.
        if (!AppConfig.UserSession.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Set to true on every creation of the home screen, so each visit allows one more
        // full-screen ad.
        canShowAd = true;
        FragmentManager fm = getSupportFragmentManager();
        ordersFragment = (ReceivingOrdersFragment) fm.findFragmentByTag(TAG_ORDERS);
        profileFragment = (ProfileFragment) fm.findFragmentByTag(TAG_PROFILE);
        // Both fragments are always added in the same transaction, so a restored orders fragment
        // means the else branch can rely on the profile fragment having been restored as well.
        if (ordersFragment == null) {
            ordersFragment = ReceivingOrdersFragment.newInstance();
            profileFragment = new ProfileFragment();
            fm.beginTransaction()
                    .add(R.id.main_container, ordersFragment, TAG_ORDERS)
                    .add(R.id.main_container, profileFragment, TAG_PROFILE)
                    .hide(profileFragment)
                    .commit();
        } else {
            // 重建后回到接单 tab，和标题栏的初始状态一致
            fm.beginTransaction().show(ordersFragment).hide(profileFragment).commit();
        }
        // On creation profileSelected is still false, so this only posts the refresh and opens
        // whatever screens the extras ask for.
        handleExtras(getIntent());
        // 网络状态（FApplication 在总线上发 network_online / network_off）交给接单列表
        FApplication.getBus().toObservable()
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // Other objects also travel on the bus and are ignored; "network_online"
                        // becomes true and "network_off" becomes false.
                        if ("network_online".equals(event) || "network_off".equals(event)) {
                            ordersFragment.onNetworkStateChanged("network_online".equals(event));
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest extras rather
        // than the launch ones.
        setIntent(intent);
        handleExtras(intent);
    }

    /**
     * open_receving / open_grab: 接单 tab 并刷新列表；open_filter: 历史工单；open_notification: 消息列表
     */
    private void handleExtras(Intent intent) {
        // The list refresh is posted whether or not the tab had to change.
        if (intent.getBooleanExtra("open_receving", false) || intent.getBooleanExtra("open_grab", false)) {
            if (profileSelected) {
                // 走标题栏的点击，标题和 tab 一起切换
                findViewById(R.id.title_left).performClick();
            }
            FApplication.getBus().post("key_refresh_receive_list");
        }
        // Each flag is checked on its own, so a single intent can switch the tab and also open
        // history and messages.
        if (intent.getBooleanExtra("open_filter", false)) {
            // Null is passed for the view because these click handlers never read it.
            openHistory(null);
        }
        if (intent.getBooleanExtra("open_notification", false)) {
            openMessages(null);
        }
    }

    @Override
    protected void onLeftSwitched() {
        selectTab(false);
    }

    @Override
    protected void onRightSwitched() {
        selectTab(true);
    }

    private void selectTab(boolean profile) {
        // Returns early when the requested tab is already showing, so the transaction and the
        // profile callbacks don't run twice.
        if (profile == profileSelected) {
            return;
        }
        if (profile) {
            getSupportFragmentManager().beginTransaction().hide(ordersFragment).show(profileFragment).commit();
            // The profile fragment is told each time it becomes visible or hidden; the orders
            // fragment gets no such call.
            profileFragment.onSelected();
        } else {
            getSupportFragmentManager().beginTransaction().hide(profileFragment).show(ordersFragment).commit();
            profileFragment.onUnselected();
        }
        profileSelected = profile;
    }

    @OnClick(R.id.main_messages)
    void openMessages(View v) {
        Bundle bundle = new Bundle();
        // ActionBarFragmentActivity receives the fragment class to host and the title as a string
        // resource id.
        bundle.putString("fragment_class_name", NotificationFragment.class.getName());
        bundle.putInt("fragment_title", R.string.messages);
        openActivity(ActionBarFragmentActivity.class, bundle);
    }

    @OnClick(R.id.main_history)
    void openHistory(View v) {
        openActivity(HistoryActivity.class, new Bundle());
    }

    @OnClick(R.id.main_data_sync)
    void openDataSync(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_class_name", DataSyncFragment.class.getName());
        bundle.putInt("fragment_title", R.string.main_data_sync);
        openActivity(ActionBarFragmentActivity.class, bundle);
    }
}

/*
 * Shows a ticket list fragment in the main container and a filter fragment in an end-side drawer,
 * and routes search text, bus messages and back presses to them. onCreate builds the list fragment
 * before onResume hands that same instance to the filter. Bus messages equal to
 * filterRefreshAction reload the list and filterCloseAction closes the drawer. Back closes an open
 * drawer first and otherwise finishes.
 */
package com.lenovo.mvso2o.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.Bind;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.BaseActionBarMockingActivity;
import com.lenovo.framework.base.BaseSecondaryActivity;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.ui.fragment.TicketFilterFragment;
import com.lenovo.mvso2o.ui.fragment.TicketListFragment;
import com.trello.rxlifecycle.ActivityEvent;

import rx.functions.Action1;

public class HistoryActivity extends BaseSecondaryActivity implements AdapterView.OnItemClickListener , BaseActionBarMockingActivity.SearchListener {

    /**
     * Null until the first onResume; the null check there keeps later resumes from building
     * another filter.
     */
    private TicketFilterFragment ticketFilterFragment;

    /**
     * Compared with equals, so any equal string posted on the bus triggers a list reload.
     */
    public static final Object filterRefreshAction = "history_filter_refresh";

    public static final Object filterCloseAction = "history_filter_close";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected int getRightIconResId() {
        return R.drawable.filter_icon;
    }

    /**
     * Hides the keyboard when the input method reports active, then opens the end drawer unless
     * already open, so a second tap does nothing.
     */
    @Override
    protected void onRightIconClick() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            hideKeyboard(drawer);
        }
        if (!drawer.isDrawerOpen(Gravity.END)) {
            drawer.openDrawer(Gravity.END);
        }
    }
    //for filter
    @Bind(R.id.drawer_layout)
    DrawerLayout drawer;

    /**
     * Uses the fragment's class name as its back-stack tag. If an entry with that tag exists,
     * popping to it with flag 0 keeps that entry and shows the earlier instance, and the passed
     * fragment is not added. Otherwise the passed fragment replaces the container and is pushed
     * under the tag. A pop that throws counts as not found.
     */
    private void showFragment(Fragment fragment) {
        String fragmentTag = fragment.getClass().getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean fragmentPopped = false;
        try {
            fragmentPopped = fragmentManager.popBackStackImmediate(fragmentTag, 0);
        }
        catch (Exception e) {

        }
        if (!fragmentPopped) {
            //fragment not in back stack, create it.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.addToBackStack(fragmentTag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created only on the first resume, after onCreate has set ticketListFragment, so the
        // filter always receives that list fragment. It replaces a filter the fragment manager
        // restored into a re-created activity, which has lost its list fragment.
        if(ticketFilterFragment==null) {
            ticketFilterFragment = TicketFilterFragment.newInstance(ticketListFragment);
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_view, ticketFilterFragment).commit();
        }
        // Both action-bar views are null-checked, so a layout without them just skips the hint or
        // the back handler.
        EditText et = (EditText) findViewById(R.id.actionbar_search_text);
        if (et != null)
            et.setHint(R.string.input_client_name);
        final View v =  findViewById(R.id.actionbar_left_layout);
        if(v!=null)
            v.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Finishes even while the drawer is open, unlike onBackPressed.
                    finish();
                }
            });
    }

    private TicketListFragment ticketListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument string is passed as is; this field is the instance that search, refresh and
        // the filter act on.
        ticketListFragment = TicketListFragment.newInstance("4,7");
        showFragment(ticketListFragment);
        setSearchMode(true);
        setSearchListener(this);
        // bindUntilEvent ends the subscription at DESTROY, so bus messages stop reaching the list
        // and drawer after that.
        FApplication.getBus().toObservable().compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if(o.equals(filterRefreshAction)) {
                    ticketListFragment.refresh(true);
                }
                else if(o.equals(filterCloseAction)){
                    drawer.closeDrawers();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onSearchTextChanged(String key) {
        // Null, empty or whitespace-only text clears the search, e.g. "  " trims to "" and calls
        // clearSearch; other text is searched untrimmed.
        if(key==null||"".equals(key.trim()))
            ticketListFragment.clearSearch();
        else
            ticketListFragment.search(key);
    }

    @Override
    public void onSearchOpened() {
        ticketListFragment.refresh(true);
    }

    @Override
    public void onSearchClosed() {

    }

    @Override
    public void onSearchSubmit() {

    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            finish();
        }
    }
}

/*
 * Filter panel for a ticket list. Check boxes pick a score range, a status and a start or end
 * month, and each choice is written into the filter of the TicketRequest taken from the
 * TicketListFragment given to newInstance. Months arrive as Calendar events on the application bus
 * after a picker dialog is shown, and startSelected decides which box receives them. OK joins the
 * two times into a range, resets the page, asks the list fragment to refresh and posts a close
 * action. Reset clears the filter and widgets without refreshing.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.BaseFragment;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.TicketRequest;
import com.lenovo.mvso2o.ui.HistoryActivity;
import com.trello.rxlifecycle.FragmentEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import rx.functions.Action1;

/**
 * Package: com.lenovo.mvso2o.ui.fragment
 * <p/>
 * Filter Fragment
 */
public class TicketFilterFragment extends BaseFragment {
    @Bind(R.id.linearProjects)
    LinearLayout linear_main;
    @Bind(R.id.rb_order_grade_high)
    CheckBox highLevel;
    @Bind(R.id.rb_order_grade_middle)
    CheckBox normalLevel;
    @Bind(R.id.rb_order_grade_low)
    CheckBox lowLevel;
    @Bind(R.id.rb_order_status_done)
    CheckBox statusDone;
    @Bind(R.id.rb_order_status_close)
    CheckBox statusClose;
    @Bind(R.id.rb_order_time_start)
    CheckBox startCb;
    @Bind(R.id.rb_order_end_time)
    CheckBox endCb;
    /**
     * bindListFragment replaces this fresh request with the list fragment's request, and onCreate
     * sets its limit to 10.
     */
    TicketRequest request    = new TicketRequest();
    //切换前原有状态信息
    private  String       originalStatus;
    //时间控件选择标志为开始
    private  boolean startSelected = true;
    //开始时间
    private  String  startTime     = "20000101T000000";
    //结束时间
    private  String  endTime;
    //操作列表
    private  TicketListFragment listFragment;
    /**
     * dp转换为PX
     */
    private int dpToPx(Context context,float dp){
        float scale = context.getResources().getDisplayMetrics().density;      // 屏幕密度（0.75 / 1.0 / 1.5）
        // Adding 0.5 before the int cast rounds to nearest: at density 1.5, 49 dp gives 73.5 + 0.5
        // = 74 px, and 42 dp gives 63.5, cast to 63.
        return (int)(dp*scale+0.5f);
    }

    public static TicketFilterFragment newInstance(TicketListFragment listFragment) {
        TicketFilterFragment fragment = new TicketFilterFragment();
        fragment.setArguments(new Bundle());
        fragment.bindListFragment(listFragment);
        return fragment;
    }

    /**
     * originalStatus is captured once here, before any filter edits, so unchecking a status box
     * can restore the status the request had at bind time. listFragment must not be null.
     */
    private void bindListFragment(TicketListFragment listFragment) {
        this.listFragment = listFragment;
        request           = this.listFragment.getTicketRequest();
        originalStatus    = request.getFilter().getStatus();
    }
    @Override
    protected void initData(Bundle bundle) {
        if (listFragment != null) listFragment.initData(bundle);
    }

    @Override
    protected void initViews(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.nav_filter;
    }

    @OnClick(R.id.rb_order_grade_high)
    void onCheckHigh() {
        // The CheckBox has already toggled when the click arrives, so isChecked is the new state.
        // The three score boxes act as a radio group that also allows none: checking high sets
        // "4-5" and unchecks middle and low, while unchecking high sets the score to null.
        if (highLevel.isChecked()) {
            request.getFilter().setScore("4-5");
            highLevel.setChecked(true);
            lowLevel.setChecked(false);
            normalLevel.setChecked(false);
        } else {
            request.getFilter().setScore(null);
            highLevel.setChecked(false);
        }
    }
    @OnClick(R.id.rb_order_grade_low)
    void onCheckLow() {
        if (lowLevel.isChecked()) {
            request.getFilter().setScore("0-3");
            lowLevel.setChecked(true);
            highLevel.setChecked(false);
            normalLevel.setChecked(false);
        } else {
            request.getFilter().setScore(null);
            lowLevel.setChecked(false);
        }
    }

    @OnClick(R.id.rb_order_grade_middle)
    void onCheckNormal() {
        if (normalLevel.isChecked()) {
            request.getFilter().setScore("3-4");
            normalLevel.setChecked(true);
            highLevel.setChecked(false);
            lowLevel.setChecked(false);
        } else {
            request.getFilter().setScore(null);
            normalLevel.setChecked(false);
        }
    }
    @OnClick(R.id.rb_order_status_close)
    void onClickClose() {
        // Done and close are exclusive. Checking close sets status "7" and clears done, and
        // checking done sets "4" and clears close.
        if (statusClose.isChecked()) {
            request.getFilter().setStatus("7");
            statusClose.setChecked(true);
            statusDone.setChecked(false);
        } else {
            // Unchecking restores the bound-time status rather than clearing it.
            request.getFilter().setStatus(originalStatus);
            statusClose.setChecked(false);
        }
    }

    @OnClick(R.id.rb_order_status_done)
    void onClickDone() {
        if (statusDone.isChecked()) {
            request.getFilter().setStatus("4");
            statusClose.setChecked(false);
            statusDone.setChecked(true);
        } else {
            request.getFilter().setStatus(originalStatus);
            statusDone.setChecked(false);
        }
    }
    @OnClick(R.id.rb_order_end_time)
    void onClickEnd() {
        // Inverting the automatic toggle leaves the box's checked state unchanged, so the box
        // works as a button that opens the month picker. startSelected=false routes the next
        // picked month to endTime.
        endCb.setChecked(!endCb.isChecked());
        startSelected = false;
        YearMonthPickerFragment ymp = new YearMonthPickerFragment();
        Bundle                  b   = new Bundle();
        b.putBoolean("dismiss_able", true);
        ymp.setArguments(b);
        ymp.show(getChildFragmentManager(), "time_tag");
    }
    @OnClick(R.id.rb_order_time_start)
    void onClickStart() {
        startCb.setChecked(!startCb.isChecked());
        startSelected = true;
        YearMonthPickerFragment ymp = new YearMonthPickerFragment();
        Bundle                  b   = new Bundle();
        b.putBoolean("dismiss_able", true);
        ymp.setArguments(b);
        ymp.show(getChildFragmentManager(), "time_tag");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request.setLimit(10);
        // Listens to every bus event until the fragment is destroyed. Objects that are not
        // Calendar are ignored, so the same bus can also carry actions such as the close action.
        FApplication.getBus().toObservable().compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                Calendar calendar;
                if (obj instanceof Calendar) {
                    calendar = (Calendar) obj;
                    if (startSelected) {
                        // Stored as yyyyMMdd'T'HHmmss text for onFilterClick's range. The label
                        // shows only year and month, and since Calendar.MONTH is zero-based, month
                        // 0 is shown as 1月.
                        startTime = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(calendar.getTime());
                        startCb.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
                    } else {
                        endTime = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(calendar.getTime());
                        endCb.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=super.onCreateView(inflater,container,savedInstanceState);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenHeight = display.getHeight();
        int top=dpToPx(getActivity(),49);
        int topBar=dpToPx(getActivity(),42);
        int down=dpToPx(getActivity(),49);
        int downBar=dpToPx(getActivity(),73);
        // Minimum height is the screen height less 49+42+49+73 dp of bars, each converted
        // separately: at density 1.5 that is 74+63+74+110 = 321 px. linear_main must already be
        // bound when super.onCreateView returns.
        int min=screenHeight-top-topBar-down-downBar;
        linear_main.setMinimumHeight(min);
        return view;
    }





    @OnClick(R.id.btn_ok)
    public void onFilterClick(View v) {
        // With no end picked, endTime becomes "", so the range ends with a bare hyphen after the
        // start time.
        if (startTime == null) startTime = "20000101T000000";
        if (endTime == null) endTime = "";
        request.getFilter().setTimerange(startTime + "-" + endTime);
        // Page 1 makes the refresh start from the first page of the new filter result.
        request.setPage(1);
        listFragment.refresh(true);
        FApplication.getBus().post(HistoryActivity.filterCloseAction);
    }

    @OnClick(R.id.btn_cancel)
    public void onResetClick(View v) {
        request.setPage(1);
        startTime = "20000101T000000";
        endTime = "";
        // clear empties the filter, and then status becomes "4,7", the two codes used by the done
        // and close boxes. originalStatus is not changed here.
        request.getFilter().clear();
        request.getFilter().setStatus("4,7");
        highLevel.setChecked(false);
        lowLevel.setChecked(false);
        normalLevel.setChecked(false);
        statusDone.setChecked(false);
        statusClose.setChecked(false);
        startCb.setText(R.string.start_time);
        endCb.setText(R.string.end_time);
    }
}

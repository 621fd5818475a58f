/*
 * Shows a dialog with year and month wheels and posts the chosen month as a Calendar on the
 * application bus. The year wheel position is the year minus 2010, and the month position is the
 * zero-based Calendar.MONTH; onCreateView, onChanged and onClick all share this mapping.
 * onCreateView starts on the current month and moves to an optional "initial_time" argument only
 * if it lies after the present moment. Only after that does it attach the change listeners.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.BaseDialogFragment;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.widget.timepicker.ArrayWheelAdapter;
import com.lenovo.mvso2o.widget.timepicker.DateTimeUtil;
import com.lenovo.mvso2o.widget.timepicker.OnWheelChangedListener;
import com.lenovo.mvso2o.widget.timepicker.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class YearMonthPickerFragment extends BaseDialogFragment implements View.OnClickListener, OnWheelChangedListener {

    private WheelView yearWheel;
    private WheelView monthWheel;

    private String[] months;
    private String[] years;
    private TextView dateText;
    private TextView cancelButton;
    private TextView setButton;

    private int currentYear;
    private int currentMonth;

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A change on either wheel rebuilds the whole header from both current positions.
        if (wheel == yearWheel || wheel == monthWheel) {
            int y = yearWheel.getCurrentItem();
            String year = years[y];
            int m = monthWheel.getCurrentItem();
            String month = months[m];
            dateText.setText(year + month);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final View view = inflater.inflate(R.layout.timepicker_year_month_fragment, container);
        yearWheel = (WheelView) view.findViewById(R.id.id_year);
        monthWheel = (WheelView) view.findViewById(R.id.id_month);
        dateText = (TextView) view.findViewById(R.id.time_day);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        setButton = (TextView) view.findViewById(R.id.set);

        // 设置文字颜色
        int textColor = Color.parseColor("#90ffffff");
        yearWheel.setTextColors(textColor, textColor, textColor);
        monthWheel.setTextColors(textColor, textColor, textColor);
        years = DateTimeUtil.getYearLabels();
        months = DateTimeUtil.getMonthLabels();
        yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(this.getActivity(), years));
        monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(this.getActivity(), months));

        currentYear = DateTimeUtil.getYear();
        currentMonth = DateTimeUtil.getMonth();
        // The initial header uses its own 年/月 format rather than the wheel labels. It is left as
        // is if initial_time moves the wheels below, because no change listener is attached yet.
        dateText.setText(DateTimeUtil.getYear() + "年" + DateTimeUtil.getMonth() + "月");

        // Item 0 is 2010, so the current year minus 2010 is its position. The month wheel is set
        // one below the one-based getMonth value.
        yearWheel.setCurrentItem(DateTimeUtil.getYear() - 2010);
        monthWheel.setCurrentItem(DateTimeUtil.getMonth() - 1);

        Bundle args = getArguments();
        if (args != null && args.getString("initial_time", null) != null) {
            String input = args.getString("initial_time", null);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Calendar input_c = Calendar.getInstance();
                input_c.setTime(sdf.parse(input));
                // first is the present moment, so an initial_time at or before now leaves the
                // wheels on the current month.
                Calendar first = Calendar.getInstance();

                if(input_c.after(first)) {
                    // Calendar.MONTH is already zero-based and matches the month wheel without the
                    // - 1 used above.
                    yearWheel.setCurrentItem(input_c.get(Calendar.YEAR) - 2010);
                    monthWheel.setCurrentItem(input_c.get(Calendar.MONTH));
                }
            } catch (ParseException e) {
                // The parse pattern requires seconds; an unparsable string is only printed, and
                // the wheels stay on the current month.
                e.printStackTrace();
            }
        }

        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        cancelButton.setOnClickListener(this);
        setButton.setOnClickListener(this);

        // A down touch that isTouchOutside reports as outside the view dismisses the dialog;
        // returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int py = (int) event.getY();
                        if (isTouchOutside(py, view)) {
                            YearMonthPickerFragment.this.dismiss();
                        }
                        break;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.set:
                Calendar calendar = Calendar.getInstance();
                // The time fields keep today's values. The day is set to the 1st first: a lenient
                // Calendar would roll today's day 31 in a 30-day month into the next month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // Adds the 2010 offset back, the inverse of the year position used in
                // onCreateView.
                calendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + 2010);
                calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
                // The result goes out as a Calendar object on the bus rather than through
                // actionDispatcher.
                FApplication.getBus().post(calendar);

                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

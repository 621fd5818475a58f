/*
 * Shows a dialog with day, hour and minute wheels and returns the chosen moment as a "yyyy-MM-dd
 * HH:mm" string. The day wheel is indexed as a run of days of the year. In January it first covers
 * the previous year, and in December it runs on into the next year. onCreateView, onChanged and
 * onClick therefore each convert between wheel position and year plus day-of-year with the same
 * month checks. onCreateView sets today at the first hour and minute, attaches listeners, then
 * applies an optional "initial_time" argument; onChanged keeps the header texts in step, and the
 * set button hands the result to actionDispatcher.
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

import com.lenovo.framework.base.BaseDialogFragment;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.widget.timepicker.ArrayWheelAdapter;
import com.lenovo.mvso2o.widget.timepicker.DateTimeUtil;
import com.lenovo.mvso2o.widget.timepicker.OnWheelChangedListener;
import com.lenovo.mvso2o.widget.timepicker.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePickerFragment extends BaseDialogFragment implements View.OnClickListener, OnWheelChangedListener {

    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private String[] dayLabels;
    private String[] hours;
    private String[] minutes;
    private TextView dayText;
    private TextView timeText;
    private TextView todayText;
    private TextView cancelButton;
    private TextView setButton;

    /**
     * One-based, so wheel position todayIndex - 1 is today. On 5 January after a 365-day year it
     * becomes 365 + 5 = 370, and today sits at item 369.
     */
    private int todayIndex;// 今天在数组中的位置
    private int currentHour;
    private int currentMinute;
    /**
     * Header text for today; onChanged shows it instead of the year-prefixed label whenever the
     * day wheel is back on today's position.
     */
    private String dateTitle;

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == dayWheel) {
            int currentItem = dayWheel.getCurrentItem();
            int year = DateTimeUtil.getYear();
            int yearCount = DateTimeUtil.getDaysOfYear(DateTimeUtil.getYear());
            int lastYearCount = DateTimeUtil.getDaysOfYear(DateTimeUtil.getYear() - 1);
            int month = DateTimeUtil.getMonth();
            // 如果是12月份并且选择了1月份，则需要年份+1
            if (month == 12 && currentItem >= yearCount) {
                year = year + 1;
            }// 如果是1月份并且选择了12月份，则年份-1
            else if (month == 1 && currentItem < lastYearCount) {
                // In January, positions below lastYearCount are the previous year's days; for
                // example, item 364 after a 365-day year is that year's 31 December.
                year = year - 1;
            }
            String dateTime = year + "年" + dayLabels[currentItem];
            todayText.setVisibility(currentItem == todayIndex - 1 ? View.VISIBLE : View.GONE);
            dayText.setText(currentItem == todayIndex - 1 ? dateTitle : dateTime.trim());
        } else if (wheel == hourWheel || wheel == minuteWheel) {
            // Each wheel's adapter is built from its own label array in onCreateView, so a wheel
            // position indexes that array directly.
            int h = hourWheel.getCurrentItem();
            String hour = hours[h];
            int m = minuteWheel.getCurrentItem();
            String minute = minutes[m];
            timeText.setText(hour.trim() + ":" + minute.trim());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final View view = inflater.inflate(R.layout.timepicker_fragment, container);
        dayWheel = (WheelView) view.findViewById(R.id.id_day);
        minuteWheel = (WheelView) view.findViewById(R.id.id_minute);
        hourWheel = (WheelView) view.findViewById(R.id.id_hour);
        dayText = (TextView) view.findViewById(R.id.time_day);
        timeText = (TextView) view.findViewById(R.id.time_hour);
        todayText = (TextView) view.findViewById(R.id.time_today);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        setButton = (TextView) view.findViewById(R.id.set);

        // 设置文字颜色
        int textColor = Color.parseColor("#90ffffff");
        dayWheel.setTextColors(textColor, textColor, textColor);
        hourWheel.setTextColors(textColor, textColor, textColor);
        minuteWheel.setTextColors(textColor, textColor, textColor);
        dayLabels = DateTimeUtil.getDayLabels();
        hours = DateTimeUtil.getHourLabels();
        minutes = DateTimeUtil.getMinuteLabels();
        dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(this.getActivity(), dayLabels));
        hourWheel.setViewAdapter(new ArrayWheelAdapter<String>(this.getActivity(), hours));
        minuteWheel.setViewAdapter(new ArrayWheelAdapter<String>(this.getActivity(), minutes));
        todayIndex = DateTimeUtil.getDayOfYear();
        int lastYearCount = DateTimeUtil.getDaysOfYear(DateTimeUtil.getYear() - 1);
        // 如果是1月份，今天数的位置需要+上去年的数量
        if (DateTimeUtil.getMonth() == 1) {
            todayIndex = lastYearCount + todayIndex;
        }
        currentHour = DateTimeUtil.getHour();
        currentMinute = DateTimeUtil.getMinute();
        dateTitle = DateTimeUtil.getYear() + "年" + DateTimeUtil.getMonth() + "月" + DateTimeUtil.getDay() + "日";
        dayText.setText(dateTitle.trim());
        todayText.setText("今天");
        // The header starts from the first hour and minute labels, to match the hour and minute
        // wheels being set to item 0 below.
        String hour = hours[0];
        String minute = minutes[0];
        timeText.setText((hour + ":" + minute).trim());

        dayWheel.setCurrentItem(todayIndex - 1);
        hourWheel.setCurrentItem(0);
        minuteWheel.setCurrentItem(0);
        // Listeners are attached before initial_time is applied, so the header shows its day and time.
        dayWheel.addChangingListener(this);
        hourWheel.addChangingListener(this);
        minuteWheel.addChangingListener(this);

        Bundle args = getArguments();
        if (args != null && args.getString("initial_time",null)!=null) {
            String input = args.getString("initial_time", null);
            // The pattern requires seconds. A string without them throws ParseException, which is
            // only printed, and the wheels stay on today at item 0.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Calendar input_c = Calendar.getInstance();
                input_c.setTime(sdf.parse(input));
                // The start year mirrors the January rule above: item 0 of the day wheel is 1
                // January of the previous year when the current month is January, and of this year
                // otherwise.
                int year = DateTimeUtil.getYear();
                if(DateTimeUtil.getMonth() == 1){
                    year --;
                }
                Calendar first = Calendar.getInstance();
                first.set(Calendar.YEAR, year);
                first.set(Calendar.MONTH, Calendar.JANUARY);
                // Only the date fields are set, so first keeps the current time of day, and
                // after() compares that too.
                first.set(Calendar.DAY_OF_YEAR, 1);

                if(input_c.after(first)) {
                    // The wheel starts on 1 January of `year`; a later year's days follow its days.
                    int dayIndex = input_c.get(Calendar.DAY_OF_YEAR) - 1;
                    // For example, in December with a 366-day year, an input of 2 January next
                    // year gives 1 + 366 = 367. onClick maps that position back to year + 1, day
                    // 2.
                    if (input_c.get(Calendar.YEAR) > year) dayIndex += DateTimeUtil.getDaysOfYear(year);
                    dayWheel.setCurrentItem(dayIndex);
                    // The hour and minute wheels are indexed by the clock value itself, which is
                    // how onClick reads them back.
                    hourWheel.setCurrentItem(input_c.get(Calendar.HOUR_OF_DAY));
                    minuteWheel.setCurrentItem(input_c.get(Calendar.MINUTE));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        cancelButton.setOnClickListener(this);
        setButton.setOnClickListener(this);

        // A down touch whose y coordinate isTouchOutside reports as outside the view dismisses the
        // dialog; returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int py = (int) event.getY();
                        if (isTouchOutside(py, view)) {
                            TimePickerFragment.this.dismiss();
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
                int year = DateTimeUtil.getYear();
                int yearCount = DateTimeUtil.getDaysOfYear(DateTimeUtil.getYear());
                int lastYearCount = DateTimeUtil.getDaysOfYear(DateTimeUtil.getYear() - 1);
                int month = DateTimeUtil.getMonth();
                // Turns the wheel position into a year and a zero-based day-of-year. In December,
                // items from yearCount on belong to the next year and lose that offset. In
                // January, items below lastYearCount stay as the previous year's days, and the
                // rest lose the lastYearCount offset.
                int currentItem = dayWheel.getCurrentItem();
                // 如果是12月份并且选择了1月份，则需要年份+1
                if(month == 12) {
                    if(currentItem>=yearCount) {
                        year ++;
                        currentItem = currentItem - yearCount;
                    }
                }else if(month == 1) {
                    if(currentItem < lastYearCount) {
                        year --;
                    }else {
                        currentItem = currentItem - lastYearCount;
                    }
                }
                calendar.set(Calendar.YEAR, year);
                // DAY_OF_YEAR is set after YEAR so that the chosen year's own day count applies.
                // Seconds and milliseconds keep their current values, but the output pattern drops
                // them.
                calendar.set(Calendar.DAY_OF_YEAR, currentItem + 1);
                calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
                calendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time = formatter.format(calendar.getTime());

                Bundle bundle = new Bundle();
                bundle.putString("date", time);
                // The chosen time goes back under "date" through actionDispatcher with code 17
                // before the dialog closes.
                actionDispatcher.onResult(bundle, 17);

                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A full-screen window (set here, after the dialog's decor has reset it to wrap): the panel
        // sits at the bottom, and taps above it are outside taps.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}

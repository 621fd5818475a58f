/*
 * Checks TimePickerFragment, a dialog with day, hour and minute wheels shown over ResultHost, with
 * "now" fixed per test through ShadowClock. show() sets the clock and opens a fresh picker,
 * optionally with an initial_time argument. wheel() and set() then turn wheels, press the set
 * button and read what the host received. The tests cover the defaults, closing with a tap outside
 * the panel, how the day wheel takes in the neighbouring year near a year's turn, and where an
 * initial time lands.
 */
package com.lenovo.mvso2o.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.widget.timepicker.DateTimeUtil;
import com.lenovo.mvso2o.widget.timepicker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Calendar;

/** The day/hour/minute picker and its rules at year turns, with the clock set per test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TimePickerFragmentTest.ShadowClock.class, instrumentedPackages = "com.lenovo.mvso2o.widget.timepicker")
public class TimePickerFragmentTest extends TestSupport {

    /** The device clock: DateTimeUtil's readings of "now" come from here; its other rules run as written. */
    @Implements(DateTimeUtil.class)
    public static class ShadowClock {
        /**
         * Shared static state: show() replaces it before each picker, so no value carries over
         * between tests. instrumentedPackages lets this shadow take over DateTimeUtil's static
         * methods.
         */
        static Calendar now = Calendar.getInstance();

        @Implementation protected static int getYear() { return now.get(Calendar.YEAR); }
        /**
         * Calendar months count from 0 while these readings count from 1, which is also why show()
         * passes month - 1.
         */
        @Implementation protected static int getMonth() { return now.get(Calendar.MONTH) + 1; }
        @Implementation protected static int getDay() { return now.get(Calendar.DAY_OF_MONTH); }
        @Implementation protected static int getHour() { return now.get(Calendar.HOUR_OF_DAY); }
        @Implementation protected static int getMinute() { return now.get(Calendar.MINUTE); }
        @Implementation protected static int getDayOfYear() { return now.get(Calendar.DAY_OF_YEAR); }
    }


    private ResultHost host;
    private View root;

    private void show(int year, int month, int day, String initialTime) {
        ShadowClock.now = Calendar.getInstance();
        // The clock reads 10:30, yet the picker still opens at 00:00, so the hour and minute
        // wheels do not follow the clock.
        ShadowClock.now.set(year, month - 1, day, 10, 30);
        host = Robolectric.buildActivity(ResultHost.class).setup().get();
        TimePickerFragment picker = new TimePickerFragment();
        if (initialTime != null) {
            Bundle args = new Bundle();
            args.putString("initial_time", initialTime);
            picker.setArguments(args);
        }
        picker.show(host.getSupportFragmentManager(), "time");
        idle();
        root = picker.getView();
    }

    private WheelView wheel(int id) {
        return (WheelView) root.findViewById(id);
    }

    /**
     * Expects result code 17 on the host and returns the "date" string from its data.
     */
    private String set() {
        click(root.findViewById(R.id.set));
        assertEquals(17, host.code);
        return host.data.getString("date");
    }

    @Test
    public void startsTodayAtMidnightAndReturnsTheChosenTimeToTheHost() {
        show(2026, 6, 15, null);
        assertEquals("今天", text(root, R.id.time_today));
        assertEquals(View.VISIBLE, root.findViewById(R.id.time_today).getVisibility());
        assertEquals("2026年6月15日", text(root, R.id.time_day));
        assertEquals("00:00", text(root, R.id.time_hour));
        // The wheel items are the values themselves, so item 14 gives hour 14 and item 5 gives
        // minute 05.
        wheel(R.id.id_hour).setCurrentItem(14);
        wheel(R.id.id_minute).setCurrentItem(5);
        assertEquals("14:05", text(root, R.id.time_hour));
        assertEquals("2026-06-15 14:05", set());
        // A successful set dismisses the dialog.
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("time") == null || !host.getSupportFragmentManager().findFragmentByTag("time").isAdded());

        show(2026, 6, 15, null);
        // One item on is the next day, and the today label is hidden for any day but today.
        wheel(R.id.id_day).setCurrentItem(wheel(R.id.id_day).getCurrentItem() + 1);
        assertEquals(View.GONE, root.findViewById(R.id.time_today).getVisibility());
        assertEquals("2026年6月16日", text(root, R.id.time_day));
        // a tap above the panel closes the picker without an answer
        long t = SystemClock.uptimeMillis();
        // y = 1 lies above the panel. The next two asserts show the dialog closes and the host
        // gets no data.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1, 0));
        idle();
        assertFalse(host.getSupportFragmentManager().findFragmentByTag("time") != null);
        assertEquals(null, host.data);
    }

    @Test
    public void januaryWheelStartsWithLastYearsDays() {
        // 2025 follows the leap year 2024: the wheel holds 366 + 365 days, today 5 Jan 2025 is item 370
        show(2025, 1, 5, null);
        WheelView day = wheel(R.id.id_day);
        // 366 days of the previous year come first, so the fifth day of this year is item 366 + 4
        // = 370.
        assertEquals(370, day.getCurrentItem());
        // Item 365 is the previous year's last day and item 366 is this year's first.
        day.setCurrentItem(365);
        assertEquals("2024年12月31日", text(root, R.id.time_day));
        assertEquals("2024-12-31 00:00", set());
        show(2025, 1, 5, null);
        wheel(R.id.id_day).setCurrentItem(366);
        assertEquals("2025年1月1日", text(root, R.id.time_day));
        assertEquals("2025-01-01 00:00", set());
    }

    @Test
    public void decemberWheelEndsWithNextJanuary() {
        show(2026, 12, 16, null);
        WheelView day = wheel(R.id.id_day);
        // In December the wheel starts at this year's first day, so today is its day of year minus
        // one: 350 − 1 = 349.
        assertEquals(349, day.getCurrentItem());
        day.setCurrentItem(364);
        assertEquals("2026年12月31日", text(root, R.id.time_day));
        // A 365-day year ends at item 364, and items from 365 on are the following January.
        day.setCurrentItem(365);
        assertEquals("2027年1月1日", text(root, R.id.time_day));
        // The wheel holds 365 + 31 = 396 items. 400 is past the end, and the assert shows the
        // wheel stops on the last item.
        day.setCurrentItem(400);
        assertEquals("2027年1月31日", text(root, R.id.time_day));
        assertEquals("2027-01-31 00:00", set());
    }

    @Test
    public void initialTimeSelectsItsDayHourAndMinute() {
        show(2025, 1, 5, "2024-12-30 08:15:00");
        // The given day sits in the previous, 366-day year as its 365th day, hence item 364.
        assertEquals(364, wheel(R.id.id_day).getCurrentItem());
        // the header shows the given day and time, not today
        assertEquals("2024年12月30日", text(root, R.id.time_day));
        assertEquals(View.GONE, root.findViewById(R.id.time_today).getVisibility());
        assertEquals("08:15", text(root, R.id.time_hour));
        assertEquals("2024-12-30 08:15", set());
        show(2026, 12, 16, "2027-01-03 09:05:00");
        // A time in the appended January is reachable in December.
        assertEquals("2027-01-03 09:05", set());
        show(2026, 6, 15, "2026-03-01 23:59:00");
        // Any day of the current year stays selectable, even one before today.
        assertEquals("2026-03-01 23:59", set());
        // a time before the wheel's first day keeps today at 00:00
        show(2026, 6, 15, "2025-12-31 12:00:00");
        assertEquals("2026-06-15 00:00", set());
    }
}

/*
 * Supplies the timepicker with the current date fields and the label arrays for its wheels, each
 * getter reading a fresh Calendar. The arrays are laid out so that a wheel index maps back to a
 * value by a fixed offset: hour n, minute n, month n + 1, year 2010 + n, and day n counted from 1
 * January of the first year listed.
 */
package com.lenovo.mvso2o.widget.timepicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间选择器用到的日期工具，均以"现在"为准
 */
public class DateTimeUtil {

    /**
     * 年份滚轮的第一年，item n 为 2010 + n 年
     */
    private static final int FIRST_YEAR = 2010;

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 1-based: 1 is January, 12 is December.
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * 1-based: 1 January is 1.
     */
    public static int getDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 365, or 366 in a leap year.
     */
    public static int getDaysOfYear(int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops today's month, day and time, so only the year set next decides which year
        // is measured.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    }

    /**
     * One "M月d日" label per day of this year. In January last year's days come first, so today is
     * item lastYearCount + dayOfYear - 1; in December next January's days follow.
     */
    public static String[] getDayLabels() {
        int year = getYear();
        int month = getMonth();
        List<String> labels = new ArrayList<>();
        // January puts the previous year in front so the wheel can go back across the new year;
        // December appends 31 days, all of next January.
        if (month == 1) {
            addDayLabels(labels, year - 1, getDaysOfYear(year - 1));
        }
        addDayLabels(labels, year, getDaysOfYear(year));
        if (month == 12) {
            addDayLabels(labels, year + 1, 31);
        }
        return labels.toArray(new String[labels.size()]);
    }

    /**
     * Appends the labels of the first count days of the year.
     */
    private static void addDayLabels(List<String> labels, int year, int count) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first means DAY_OF_YEAR resolves against the given year alone; for example i =
        // 32 yields "2月1日".
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        for (int i = 1; i <= count; i++) {
            calendar.set(Calendar.DAY_OF_YEAR, i);
            labels.add((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
        }
    }

    /**
     * "00" to "23"; item n is hour n.
     */
    public static String[] getHourLabels() {
        return numberLabels(24);
    }

    /**
     * "00" to "59"; item n is minute n.
     */
    public static String[] getMinuteLabels() {
        return numberLabels(60);
    }

    private static String[] numberLabels(int count) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            // %02d pads single digits, so 5 becomes "05".
            labels[i] = String.format("%02d", i);
        }
        return labels;
    }

    /**
     * "2010年" up to next year; item n is year 2010 + n.
     */
    public static String[] getYearLabels() {
        // From 2010 through next year: with current year Y the count is Y - 2008.
        int count = getYear() + 1 - FIRST_YEAR + 1;
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = (FIRST_YEAR + i) + "年";
        }
        return labels;
    }

    /**
     * "1月" to "12月"; item 0 is January, as Calendar.MONTH counts.
     */
    public static String[] getMonthLabels() {
        String[] labels = new String[12];
        for (int i = 0; i < 12; i++) {
            labels[i] = (i + 1) + "月";
        }
        return labels;
    }
}

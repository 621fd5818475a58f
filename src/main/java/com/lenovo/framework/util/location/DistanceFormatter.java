/*
 * A single shared formatter that turns the distance between two points, measured by the Baidu map
 * DistanceUtil, into display text.
 */
package com.lenovo.framework.util.location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Locale;

/**
 * 两点间距离的显示文字：不足 1000 米为 "356米"，否则为 "2.4公里"（保留一位小数）。
 */
public class DistanceFormatter {

    private static final DistanceFormatter INSTANCE = new DistanceFormatter();

    private DistanceFormatter() {
    }

    public static DistanceFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * @param from 起点，尚未定位时为 null，此时距离未知，返回 "未知"
     * @param to   终点
     */
    public String formatDistance(LatLng from, LatLng to) {
        if (from == null) {
            return "未知";
        }
        double metres = DistanceUtil.getDistance(from, to);
        if (metres < 1000) {
            // Rounding happens after the check, so 999.6 metres shows as "1000米".
            return Math.round(metres) + "米";
        }
        // Locale.CHINA keeps the decimal point a dot whatever the device locale is.
        return String.format(Locale.CHINA, "%.1f公里", metres / 1000);
    }
}

/*
 * Stand-in for the Baidu map SDK (not served here).
 */
package com.baidu.mapapi.utils.route;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a route to the separate map program, which is not part of this app: the request goes out
 * as a view intent and fails with ActivityNotFoundException where that program is not installed.
 */
public class BaiduMapRoutePlan {

    /**
     * The web route page is a server that is not served here; the setting is accepted and has no
     * effect.
     */
    public static void setSupportWebRoute(boolean support) {
    }

    public static void openBaiduMapTransitRoute(RouteParaOption option, Context context)
            throws ActivityNotFoundException {
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + option.startPoint.latitude + ","
                + option.startPoint.longitude + "&destination=" + option.endPoint.latitude + ","
                + option.endPoint.longitude + "&mode=transit");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

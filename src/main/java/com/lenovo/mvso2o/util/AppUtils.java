/*
 * Static helpers used across the app: hashing and double Base64-encoding a parameter, offering a
 * choice between the in-app guide screen and Baidu map transit routing, checking storage and
 * location-provider state, naming a cache directory and splitting a URL's query into an ordered
 * map. The methods share no state, so they can be called in any order from any caller that has a
 * Context where one is needed.
 */
package com.lenovo.mvso2o.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.lenovo.framework.util.Digest;
import com.lenovo.mvso2o.ui.GuideActivity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Set;

import org.jivesoftware.smack.util.Base64;

public class AppUtils {

    /**
     * Takes the Digest hex string of the input and Base64-encodes its bytes, then Base64-encodes
     * that result a second time, so the output is Base64 text of Base64 text and both layers must
     * be undone to get the hex back.
     */
    public static String encodeParam(String param) {
        return Base64.encodeBytes(Base64.encodeBytes(new Digest(param).hexString().getBytes()).getBytes());
    }

    /**
     * 显示导航对话框
     */
    public static void showNavigationDialog(final LatLng startPoint, final LatLng endPoint, final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("请选择导航方式");
        final String[] items = new String[]{"本地导航", "百度导航"};
        // Item 0 is preselected, but the listener fires on every tap, so the list works as a
        // pick-one action menu and the dialog closes after any choice.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The in-app guide only receives the destination; startPoint is used by
                        // the Baidu map branch alone.
                        Intent it = new Intent(context, GuideActivity.class);
                        it.putExtra("end_lat", endPoint.latitude);
                        it.putExtra("end_log", endPoint.longitude);
                        context.startActivity(it);
                        break;
                    case 1:
                        // Web routing is enabled before the launch; any exception from opening the
                        // route is caught and only printed, so the dialog still closes normally.
                        BaiduMapRoutePlan.setSupportWebRoute(true);
                        RouteParaOption para = new RouteParaOption()
                                .startPoint(startPoint).endPoint(endPoint)
                                .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
                        try {
                            BaiduMapRoutePlan.openBaiduMapTransitRoute(para, context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 判断外部存储是否已挂载
     *
     * @return true if external is mounted
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断gps,network是否有打开
     * 检测地理位置服务是否开启 true 开启；false 没有开启
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // True when either GPS or network location is on; both being off is the only false case.
        if (gps_enabled || network_enabled) {
            return true;
        } else {
            return false;
        }
    }

    /***
     * 获取缓存文件路径
     */
    public static String getAppCacheDir(Context context) {
        // With external storage mounted the result is the external root plus mvso2o, otherwise the
        // app's internal cache dir plus mvso2o; the directory is only named here, not created.
        return AppUtils.isExternalStorageMounted()
                ? Environment.getExternalStorageDirectory() + File.separator + "mvso2o"
                : context.getCacheDir().getAbsolutePath() + File.separator + "mvso2o";
    }

    /**
     * Builds an insertion-ordered map of query names to values. For a repeated name
     * getQueryParameter returns the first value, so a=1&a=2 yields a -> 1; a non-hierarchical URI
     * such as mailto: makes getQueryParameterNames throw UnsupportedOperationException.
     */
    public static LinkedHashMap<String, String> parseQueryParams(String url) {
        Uri uri = Uri.parse(url);
        Set<String> args = uri.getQueryParameterNames();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        for (String argName : args)
            map.put(argName, uri.getQueryParameter(argName));
        return map;
    }

    // 判断SD卡是否被挂载
    public static boolean isSdCardMounted() {
        // 判断SD卡是否被挂载
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}

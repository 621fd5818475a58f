/*
 * Exercises the map screens: GuideActivity's route display for walk, taxi and bus, the navigation
 * choice dialog, POISearchDialogFragment's search and history, and POISearchResultFragment's list,
 * markers and pick. device() places the device by setting a last known GPS fix on the
 * LocationManager shadow. Any screen that binds LocationService needs bindableLocationService
 * first. Picks come back to a ResultHost as result code 22 with a Bundle, read from its code and
 * data fields. They are also kept in the search_map_history preference and the UploadLocation
 * table.
 */
package com.lenovo.mvso2o.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lenovo.framework.base.InjectableFragmentActivity;
import com.lenovo.framework.base.callback.ResultCallback;
import com.lenovo.framework.entity.FGson;
import com.lenovo.framework.service.LocationService;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.entity.Location;
import com.lenovo.mvso2o.entity.g.UploadLocationDao;
import com.lenovo.mvso2o.ui.fragment.POISearchDialogFragment;
import com.lenovo.mvso2o.ui.fragment.POISearchResultFragment;
import com.lenovo.mvso2o.util.AppUtils;
import com.lenovo.mvso2o.util.ExtraPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

/** Maps: route guide, navigation choice, place search dialog and place results. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends TestSupport {

    /** 天安门 and 王府井百货大楼 (北京市), 人民广场 area (上海市) from the places data. */
    static final LatLng TIANANMEN = new LatLng(39.908692, 116.397477);
    static final LatLng WANGFUJING = new LatLng(39.914492, 116.410886);
    static final LatLng SHANGHAI_DEVICE = new LatLng(31.2330, 121.4780);


    /**
     * Runs before every test and grants both location permissions on the application shadow, so
     * screens that check them go on without asking.
     */
    @Before
    public void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Puts a GPS fix at the given point, stamped with the current time, as the LocationManager
     * shadow's last known location. Tests that expect a device position call this before opening a
     * screen.
     */
    private static void device(LatLng at) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A fresh LocationService answers the next bind (Robolectric creates no bound service itself). */
    private static void bindableLocationService() {
        Intent intent = new Intent(app(), LocationService.class);
        LocationService service = Robolectric.buildService(LocationService.class, intent).create().get();
        // The binder from onBind is registered under LocationService's component name, so a later
        // bindService for that component connects to this instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationService.class), service.onBind(intent));
    }

    /** The row view at a position, laying the list out first when no frame has done it yet. */
    private static View row(RecyclerView list, int position) {
        // No children means no layout pass has run yet. Measuring to exactly 480 by 2000 and
        // laying out makes the list create rows for its first positions. getChildAt counts
        // attached children, so it matches the adapter position only while the list is unscrolled.
        if (list.getChildCount() == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
        }
        return list.getChildAt(position);
    }

    /**
     * Formats a straight-line distance the way the screens are expected to: below 1000 m as a
     * rounded number of 米, otherwise as kilometres with one decimal and 公里. For example, 999.4 m
     * gives 999米 and 1234.6 m gives 1.2公里. Locale.CHINA keeps the decimal point a dot.
     */
    private static String distance(LatLng from, LatLng to) {
        double m = DistanceUtil.getDistance(from, to);
        return m < 1000 ? Math.round(m) + "米" : String.format(Locale.CHINA, "%.1f公里", m / 1000);
    }

    private static Intent route(LatLng end) {
        Intent it = new Intent(app(), GuideActivity.class);
        it.putExtra("end_lat", end.latitude);
        it.putExtra("end_log", end.longitude);
        return it;
    }

    /**
     * Starts the guide with the route intent, then idles so posted work completes before
     * assertions read the screen.
     */
    private ActivityController<GuideActivity> guide(LatLng end) {
        ActivityController<GuideActivity> guide = start(GuideActivity.class, route(end));
        idle();
        return guide;
    }

    /**
     * Counts markers inside the box from 0,0 to 60,180, which covers every Beijing and Shanghai
     * point used here; a shown route is expected to count 2.
     */
    private static int markers(BaiduMap map) {
        return map.getMarkersInRect(new LatLngBounds.Builder().include(new LatLng(0, 0))
                .include(new LatLng(60, 180)).build()).size();
    }

    @Test
    public void routeForEachModeFromTheDeviceToTheDestination() {
        device(TIANANMEN);
        ActivityController<GuideActivity> screen = guide(WANGFUJING);
        GuideActivity guide = screen.get();
        View root = guide.getWindow().getDecorView();
        assertEquals("北京市东城区东长安街", text(root, R.id.text_guideStartpoint));
        assertEquals("北京市东城区王府井大街255号", text(root, R.id.text_guideEndpoint));
        BaiduMap map = ((MapView) guide.findViewById(R.id.mapView)).getMap();
        // Straight-line metres, rounded. Every mode's distance and time text below is derived from
        // this one number.
        int total = (int) Math.round(DistanceUtil.getDistance(TIANANMEN, WANGFUJING));
        assertTrue(total > 1000 && total < 5000);

        click(guide.findViewById(R.id.radiobtn_walkGuide));
        assertEquals("距离：" + total + "米", text(root, R.id.tv_guideInfo_fee));
        // Walking is timed at 1.2 m/s: seconds are rounded to a long, then integer-divided by 60.
        // For example, 1500 m gives 1250 s and 20分钟.
        assertEquals("时间：" + Math.round(total / 1.2) / 60 + "分钟", text(root, R.id.tv_guideInfo_trafficlight));
        assertEquals(2, markers(map));
        // Ten seconds of main-looper time let a later location fix arrive, and its route must
        // replace the markers rather than add to them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("the next fix's route replaces the old", 2, markers(map));

        click(guide.findViewById(R.id.radiobtn_taxiGuide));
        // The taxi distance label uses an ASCII colon where the walk label uses a full-width one,
        // so the expected strings differ.
        assertEquals("距离:" + total + "米", text(root, R.id.tv_guideInfo_fee));
        // Taxi is timed at 10 m/s, so 1500 m gives 150 s and 2分钟.
        assertEquals("时间：" + Math.round(total / 10.0) / 60 + "分钟", text(root, R.id.tv_guideInfo_trafficlight));
        assertEquals("switching clears the map", 2, markers(map));

        click(guide.findViewById(R.id.radiobtn_busGuide));
        // walk 10 % to the stop, ride 80 % by bus (under 5000 m), walk the rest
        int walkIn = (int) Math.round(total * 0.1);
        int ride = (int) Math.round(total * 0.8);
        int walkOut = total - walkIn - ride;
        // seconds is a float, so seconds / 60 keeps its fraction in the text. For 1500 m, walkIn
        // 150, ride 1200 and walkOut 150 give 125 + 240 + 125 = 490 s, about 8.17 minutes.
        float seconds = Math.round(walkIn / 1.2) + Math.round(ride / 5.0) + Math.round(walkOut / 1.2);
        assertEquals("距离:" + total + "米", text(root, R.id.tv_guideInfo_fee));
        assertEquals("时间:" + seconds / 60 + "分钟", text(root, R.id.tv_guideInfo_trafficlight));
        // The bus detail must be a single line name: digits followed by 路/.
        assertTrue(text(root, R.id.text_processDetail).matches("\\d+路/"));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.relative_guideTab).getVisibility());

        // the detail bar slides open and shut; the follow button toggles the location mode
        click(guide.findViewById(R.id.relative_guideTab));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.lin_guideInfo_detail).getVisibility());
        click(guide.findViewById(R.id.relative_guideTab));
        assertEquals(View.GONE, guide.findViewById(R.id.lin_guideInfo_detail).getVisibility());
        guide.findViewById(R.id.image_guideFollow).performClick();
        // Each tap on the follow button flips the map's location mode, first to FOLLOWING and then
        // back to NORMAL.
        assertEquals(MyLocationConfiguration.LocationMode.FOLLOWING, map.getLocationConfigeration().locationMode);
        guide.findViewById(R.id.image_guideFollow).performClick();
        assertEquals(MyLocationConfiguration.LocationMode.NORMAL, map.getLocationConfigeration().locationMode);

        // Back leaves the route guide: it finishes and is destroyed with its map view
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
        // The remaining lifecycle is driven by hand so that teardown, including the map view's,
        // runs inside the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void modePickedBeforeTheFirstFixIsSearchedAtTheFixAndLeavingStopsLocating() throws Exception {
        // The activity is resumed but not yet made visible or idled, so the bus mode is picked
        // before any location fix arrives. The route tab turning visible shows that the search
        // still ran once the fix came.
        device(TIANANMEN);
        ActivityController<GuideActivity> screen = Robolectric.buildActivity(GuideActivity.class, route(WANGFUJING))
                .create().start().postCreate(null).resume();
        click(screen.get().findViewById(R.id.radiobtn_busGuide));
        screen.visible();
        idle();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.relative_guideTab).getVisibility());
        // locationClient is private, so reflection reads it after destroy to confirm that leaving
        // the screen stopped locating.
        java.lang.reflect.Field client = GuideActivity.class.getDeclaredField("locationClient");
        client.setAccessible(true);
        screen.pause().stop().destroy();
        assertFalse(((LocationClient) client.get(screen.get())).isStarted());
    }

    @Test
    public void walkingToANearDestinationSaysTooNear() {
        device(TIANANMEN);
        // 0.0002 degrees of latitude is about 22 m north of the device, near enough that the walk
        // search is refused with a toast and no route tab appears.
        GuideActivity guide = guide(new LatLng(TIANANMEN.latitude + 0.0002, TIANANMEN.longitude)).get();
        click(guide.findViewById(R.id.radiobtn_walkGuide));
        assertEquals("起点与终点距离太近", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, guide.findViewById(R.id.relative_guideTab).getVisibility());
    }

    @Test
    public void navigationChoiceFirstItemOpensTheRouteGuide() {
        ResultHost host = Robolectric.buildActivity(ResultHost.class).setup().get();
        // The dialog offers two choices. Choosing item 0, 本地导航, must start GuideActivity with the
        // end point's exact coordinates and close the dialog.
        AppUtils.showNavigationDialog(TIANANMEN, WANGFUJING, host);
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("本地导航", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog.getListView()).performItemClick(0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(WANGFUJING.latitude, started.getDoubleExtra("end_lat", 0), 0);
        assertEquals(WANGFUJING.longitude, started.getDoubleExtra("end_log", 0), 0);
        assertFalse(dialog.isShowing());
    }

    /**
     * Every search dialog needs a bindable LocationService first. The dialog is shown with
     * type_key site under the tag search_toolbar_dialog, and idle() lets its posted work run
     * before the view is used.
     */
    private static POISearchDialogFragment searchDialog(ResultHost host) {
        bindableLocationService();
        POISearchDialogFragment dialog = new POISearchDialogFragment();
        Bundle args = new Bundle();
        args.putString("type_key", "site");
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "search_toolbar_dialog");
        idle();
        return dialog;
    }

    /** Types the keyword in the dialog and taps the result at the position. */
    private static void searchAndPick(ResultHost host, String keyword, int position, String name, String distance) {
        POISearchDialogFragment dialog = searchDialog(host);
        ((EditText) dialog.getView().findViewById(R.id.actionbar_search_text)).setText(keyword);
        // Setting the text above starts the search, and idle() lets its results reach the list.
        // The pick must send result code 22 with the place name as address and close the dialog.
        idle();
        View picked = row((RecyclerView) dialog.getView().findViewById(R.id.recycler_map_search), position);
        assertEquals(name, text(picked, R.id.tv_poi_item_name));
        assertEquals(distance, text(picked, R.id.tv_poi_item_distance));
        click(picked);
        assertEquals(22, host.code);
        assertEquals(name, host.data.getString("address"));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void placeSearchInTheDialogAndItsHistory() {
        device(SHANGHAI_DEVICE);
        ResultHost host = Robolectric.buildActivity(ResultHost.class).setup().get();
        // 黄浦区 matches 外滩, 人民广场, 南京东路步行街, 豫园 in 上海 (not 北京's places)
        searchAndPick(host, "黄浦区", 0, "外滩", distance(SHANGHAI_DEVICE, new LatLng(31.240020, 121.490030)));
        searchAndPick(host, "黄浦区", 1, "人民广场", distance(SHANGHAI_DEVICE, new LatLng(31.230420, 121.473720)));

        // data is cleared so the history pick below must set it afresh.
        host.data = null;
        POISearchDialogFragment dialog = searchDialog(host);
        RecyclerView history = (RecyclerView) dialog.getView().findViewById(R.id.recycler_history_map_search);
        // History lists the newest first: 人民广场 was picked last, so it is row 0 and 外滩 is row 1.
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("人民广场", text(row(history, 0), R.id.textView));
        assertEquals("外滩", text(row(history, 1), R.id.textView));
        click(row(history, 1));
        assertEquals(22, host.code);
        assertEquals("外滩", host.data.getString("address"));
        // A history row returns its stored coordinates as well as the name.
        assertEquals(31.240020, host.data.getDouble("latitude"), 1e-9);
        assertEquals(121.490030, host.data.getDouble("longtitude"), 1e-9);

        dialog = searchDialog(host);
        // clear_textview empties both the shown history and the stored search_map_history list,
        // which then reads back null.
        click(dialog.getView().findViewById(R.id.clear_textview));
        history = (RecyclerView) dialog.getView().findViewById(R.id.recycler_history_map_search);
        assertEquals(0, history.getAdapter().getItemCount());
        assertNull(ExtraPrefs.getStringList("search_map_history"));

        // the search button opens the results map with the typed name and hands it the host
        ((EditText) dialog.getView().findViewById(R.id.actionbar_search_text)).setText("外滩");
        // img_tool_mic acts as the search button. It starts InjectableFragmentActivity hosting
        // POISearchResultFragment with the typed name, and stores the host in the static
        // resultCallback.
        dialog.getView().findViewById(R.id.img_tool_mic).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(InjectableFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(POISearchResultFragment.class.getName(), started.getStringExtra("fragment_class_name"));
        assertEquals("外滩", started.getStringExtra("name_search_place"));
        assertEquals(host, POISearchResultFragment.resultCallback);
        // resultCallback is static, so it is reset here to keep this host out of later tests.
        POISearchResultFragment.resultCallback = null;
    }

    @Test
    public void placeSearchWithoutNetworkShowsItsToast() {
        device(SHANGHAI_DEVICE);
        ResultHost host = Robolectric.buildActivity(ResultHost.class).setup().get();
        POISearchDialogFragment dialog = searchDialog(host);
        // The no-network state is set after the dialog has opened, so the typed search is what
        // meets it: a toast appears and the result list stays empty.
        network(-1);
        ((EditText) dialog.getView().findViewById(R.id.actionbar_search_text)).setText("外滩");
        idle();
        assertEquals("请打开网络连接后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) dialog.getView().findViewById(R.id.recycler_map_search)).getAdapter().getItemCount());
    }

    @Test
    public void searchDialogResumedWatchesOnceAndClosedBeforeAFixUnbinds() {
        ActivityController<ResultHost> host = Robolectric.buildActivity(ResultHost.class).setup();
        POISearchDialogFragment dialog = searchDialog(host.get());
        // Pausing and resuming the host must not register a second watcher, so one search without
        // network gives exactly one toast.
        host.pause().resume();
        network(-1);
        ((EditText) dialog.getView().findViewById(R.id.actionbar_search_text)).setText("外滩");
        assertEquals(1, ShadowToast.shownToastCount());
        // No device fix was set in this test, so the dialog closes before any fix arrives. It must
        // still unbind, leaving no bound connections.
        dialog.dismiss();
        idle();
        assertEquals(0, shadowOf(app()).getBoundServiceConnections().size());
    }

    @Test
    public void leavingTheResultsBeforeTheDelayedFirstSearch() {
        bindableLocationService();
        Intent it = new Intent(app(), InjectableFragmentActivity.class)
                .putExtra("fragment_class_name", POISearchResultFragment.class.getName())
                .putExtra("name_search_place", "外滩");
        // The results screen is torn down at once, then 2 s of main-looper time pass the delayed
        // first search. The test passes if that delayed work does not fail on the destroyed
        // screen.
        start(InjectableFragmentActivity.class, it).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens the results map as the dialog's search button does and waits out the 2 s first search. */
    private static InjectableFragmentActivity results(String name, ResultCallback callback) {
        bindableLocationService();
        Intent it = new Intent(app(), InjectableFragmentActivity.class);
        it.putExtra("fragment_class_name", POISearchResultFragment.class.getName());
        it.putExtra("hardware_accelerated", true);
        it.putExtra("name_search_place", name);
        // resultCallback is set before the activity is built, as the dialog's search button does
        // before starting it.
        POISearchResultFragment.resultCallback = callback;
        InjectableFragmentActivity activity = Robolectric.buildActivity(InjectableFragmentActivity.class, it).setup().get();
        // idleFor moves the main-looper clock 2 s so the delayed first search runs, and idle()
        // then runs what it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
        return activity;
    }

    @Test
    public void resultsListMarkerCardAndPickReturningThePlace() {
        device(SHANGHAI_DEVICE);
        ResultHost host = Robolectric.buildActivity(ResultHost.class).setup().get();
        InjectableFragmentActivity activity = results("黄浦区", host);
        View root = activity.getWindow().getDecorView();
        assertEquals("共找到\" 黄浦区\"相关4个结果", text(root, R.id.tv_poi_detail_activity_header));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_poi_activity);
        LatLng square = new LatLng(31.230420, 121.473720);
        // Titles are numbered from 1, so row 1 reads 2:人民广场.
        assertEquals("2:人民广场", text(row(list, 1), R.id.tv_poi_detail_title));
        assertEquals("上海市黄浦区人民大道", text(row(list, 1), R.id.tv_detail_address));
        assertEquals(distance(SHANGHAI_DEVICE, square), text(row(list, 1), R.id.tv_poi_detail_dis));

        BaiduMap map = ((MapView) activity.findViewById(R.id.mMapView)).getMap();
        // A bounds box of one point finds only the marker placed exactly on the square.
        List<Marker> marks = map.getMarkersInRect(new LatLngBounds.Builder()
                .include(square).include(square).build());
        assertEquals(1, marks.size());
        POISearchResultFragment fragment = (POISearchResultFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // onMarkerClick returns true when it handles the marker, and it must open the bottom card
        // with the name, the address, and 距您 plus the distance.
        assertTrue(fragment.onMarkerClick(marks.get(0)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_map_search_bottom).getVisibility());
        assertEquals("人民广场", text(root, R.id.tv_map_detail_search_bottom_name));
        assertEquals("上海市黄浦区人民大道", text(root, R.id.tv_map_detail_search_bottom_address));
        assertEquals("距您" + distance(SHANGHAI_DEVICE, square), text(root, R.id.tv_map_detail_search_bottom_distance));

        row(list, 1).performClick();
        assertEquals(22, host.code);
        // A pick from the results list returns the address with the name in brackets, unlike the
        // dialog, which returns the bare name.
        assertEquals("上海市黄浦区人民大道(人民广场)", host.data.getString("address"));
        assertEquals(square.latitude, host.data.getDouble("latitude"), 1e-9);
        assertEquals(square.longitude, host.data.getDouble("longtitude"), 1e-9);
        assertTrue(activity.isFinishing());
        // History entries are Location objects stored as JSON strings, and entry 0 is this pick.
        Location saved = FGson.gson().fromJson(ExtraPrefs.getStringList("search_map_history").get(0), Location.class);
        assertEquals("上海市黄浦区人民大道(人民广场)", saved.getAddress());
        assertEquals(square.latitude, saved.getLatitude(), 1e-9);
        assertEquals(square.longitude, saved.getLongitude(), 1e-9);

        // picking the same place again keeps one UploadLocation and one history entry
        activity = results("黄浦区", host);
        row((RecyclerView) activity.findViewById(R.id.recycler_poi_activity), 1).performClick();
        assertEquals(1, ExtraPrefs.getStringList("search_map_history").size());
        UploadLocationDao dao = MVSApplication.getDaoSession().getUploadLocationDao();
        assertEquals(1, dao.queryBuilder()
                .where(UploadLocationDao.Properties.Location.eq("上海市黄浦区人民大道 人民广场")).list().size());
        assertEquals(square.longitude, dao.loadAll().get(0).getLongtitude(), 1e-9);
    }
}

/*
 * Shows a route on a Baidu map from the device's current location to a destination passed in the
 * launching Intent, for the travel mode picked by three radio buttons (transit, driving or
 * walking). initViews creates the route search, geocoder and location client, registers this
 * activity as listener on all three, reads the destination, starts location updates and requests
 * the destination's address. Each fix in onReceiveLocation updates the start node and city, clears
 * the map and runs the search for the checked mode. The route callbacks draw the first returned
 * line and fill the distance, time and step text of a collapsible info panel. A failed search
 * unregisters the location listener until a mode change registers it again.
 */
package com.lenovo.mvso2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lenovo.framework.base.BaseSecondaryActivity;
import com.lenovo.framework.util.DebugLog;
import com.lenovo.framework.util.overlay.DrivingRouteOverlay;
import com.lenovo.framework.util.overlay.TransitRouteOverlay;
import com.lenovo.framework.util.overlay.WalkingRouteOverlay;
import com.lenovo.mvso2o.R;

import java.util.List;

/**
 * 路径规划类，列出公交、出租车、步行的三种路径
 */
public class GuideActivity extends BaseSecondaryActivity implements
        BDLocationListener, OnGetGeoCoderResultListener,
        OnGetRoutePlanResultListener {

    /**
     * 定位的模式（默认为平常模式）
     */
    private MyLocationConfiguration.LocationMode locationMode;

    /**
     * Its lifecycle is forwarded from onPause, onResume and onDestroy; the map itself is fetched
     * from it in initViews.
     */
    @Bind(R.id.mapView)
    MapView mMapview;

    /**
     * Created in initViews; its results come back through the onGet*RouteResult callbacks of this
     * activity.
     */
    private RoutePlanSearch routePlanSearch = null;// 线路查询
    private GeoCoder geoCoder = null;// 地点搜索

    private BitmapDescriptor locationIcon;// 定位的图标

    private LocationClient locationClient = null;// 定位类对象
    private LocationClientOption locationOption = null;// 定位配置信息
    private BaiduMap baiduMap = null;// 百度地图对象

    private boolean isFirstLocate = true;// 表示是否是第一次定位

    /**
     * Both coordinates come from the Intent extras and default to 0.0 when a key is absent.
     */
    private double endLatitude;// 终点的纬度信息
    private double endLongitude;// 终点的经度信息
    private LatLng endLatLng;// 终点的坐标位置
    /**
     * Set in initViews whenever an Intent exists; onReceiveLocation only searches when it is
     * non-null.
     */
    private PlanNode endNode;// 终点的节点信息
    /**
     * Only the transit search uses the city; it stays null until the first fix, so a mode change
     * before then skips the transit search.
     */
    private String city;// 城市名称
    private String startAddress;// 起点的位置
    /**
     * Filled by a successful reverse geocode and cleared to "" by a failed geocode; while null or
     * empty, each mode change requests the reverse geocode again.
     */
    private String endAddress;// 终点的位置

    private Animation pushBottomInAnim;// 下拉的动画
    private Animation pushBottomOutAnim;// 上拉的动画
    private Animation reverseRotateAnim;// 逆时针旋转动画
    private Animation normalRotateAnim;// 正方向旋转动画

    /**
     * Null until the first fix; mode changes skip their search while it is null and leave the
     * first fix to search instead.
     */
    private PlanNode startNode;// 起点节点信息

    @Bind(R.id.image_guideFollow)
    ImageView image_guideFollow;// 导航页面的定位跟随图片按钮

    /**
     * Hidden at the start of every route callback and shown again only when a route was found; a
     * click toggles the detail panel through onGuideDetail.
     */
    @Bind(R.id.relative_guideTab)
    RelativeLayout guideTab;// 下拉菜单布局

    @Bind(R.id.tv_guideInfo_scheme)
    TextView tv_guideScheme;// 方案，即终点的地址

    @Bind(R.id.tv_guideInfo_fee)
    TextView tv_guideFee;// 路线的距离

    @Bind(R.id.tv_guideInfo_trafficlight)
    TextView tv_guideLight;// 所用时间

    @Bind(R.id.image_guideInfo)
    ImageView guideInfo;// 下拉菜单箭头图标

    @Bind(R.id.radioGroup_guideWays)
    RadioGroup radioGroup;// 导航方式组

    /**
     * onReceiveLocation tests the bus, taxi and walk buttons in that order and runs only the first
     * one it finds checked.
     */
    @Bind(R.id.radiobtn_busGuide)
    RadioButton busbtn;// 公交换乘

    @Bind(R.id.radiobtn_taxiGuide)
    RadioButton taxibtn;// 出租车换乘

    @Bind(R.id.radiobtn_walkGuide)
    RadioButton walkbtn;// 步行换乘

    @Bind(R.id.lin_guideInfo_detail)
    LinearLayout linear_guideDetail;// 导航详情信息栏的布局

    @Bind(R.id.text_guideStartpoint)
    TextView tv_startPoint;// 地图界面的起点

    @Bind(R.id.text_processDetail)
    TextView tv_process;// 详细信息界面的路径显示

    @Bind(R.id.text_guideEndpoint)
    TextView tv_endPoint;// 解析之后的终点信息

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    /**
     * Bound to actionbar_left_layout by the generated binder; ends the activity, which then runs
     * onDestroy.
     */
    @OnClick(R.id.actionbar_left_layout)
    public void backClick(View v) {
        finish();
    }

    /**
     * TODO<跟随按钮的点击事件>
     * @param v
     */
    public void followClick(View v) {
        //定位模式为Normal,则跟随模式
        if (locationMode.equals(MyLocationConfiguration.LocationMode.NORMAL)) {
            //设置定位跟随的图标
            image_guideFollow.setImageResource(R.drawable.icon_guidenormal);
            // Changing the field alone does nothing on the map; the configuration built below
            // applies the new mode, keeping direction display enabled and the same icon.
            locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
            //设置地图的定位跟随配置
            baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    locationMode, true, locationIcon));
        } else if (locationMode
                .equals(MyLocationConfiguration.LocationMode.FOLLOWING)) {
            // locationMode is only ever set to NORMAL or FOLLOWING, so each call takes exactly one
            // of the two branches and flips the mode.
            image_guideFollow.setImageResource(R.drawable.icon_guidefollow);
            locationMode = MyLocationConfiguration.LocationMode.NORMAL;
            baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    locationMode, true, locationIcon));
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取动画xml文件
        pushBottomInAnim = AnimationUtils.loadAnimation(this,
                R.anim.push_bottom_in);
        pushBottomOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.push_bottom_out);
        reverseRotateAnim = AnimationUtils.loadAnimation(this,
                R.anim.reverserotate_anim);
        normalRotateAnim = AnimationUtils.loadAnimation(this,
                R.anim.normalrotate_anim);

        // Sets up search, geocoding and location, then reads the destination and starts locating;
        // every callback below depends on this having run.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before stopping so no later fix calls back into the activity
        // while it is torn down.
        locationClient.unRegisterLocationListener(this);// 移除定位监听器
        locationClient.stop();// 停止定位
        geoCoder.destroy(); // 销毁地点找寻功能
        routePlanSearch.destroy();// 销毁路线查询功能
        // The map view is destroyed last, after the clients that update it have been released.
        mMapview.onDestroy();
    }

    /**
     * @param result 驾车路径搜索结果接口
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

        // The panel stays hidden unless a route is drawn below.
        guideTab.setVisibility(View.GONE);
        int partDis=0 ;
        // Unregistering stops later fixes (one per 10 s) from rerunning a search that just failed;
        // a mode change in the radio group registers the listener again.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            //停止定位
            locationClient.unRegisterLocationListener(this);
            return;
        }
        // Always true here, since every other case returned above.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            //得到结果
            guideTab.setVisibility(View.VISIBLE);
            guideTab.requestFocus();

            DrivingRouteOverlay drivingOverlay = new DrivingRouteOverlay(baiduMap);
            // The overlay becomes the marker click handler so taps on the route's markers reach
            // it.
            baiduMap.setOnMarkerClickListener(drivingOverlay);
            // Only the first returned route line is drawn and summed; any alternatives are not
            // shown.
            drivingOverlay.setData(result.getRouteLines().get(0));
            drivingOverlay.addToMap();
            // Fits the camera to the bounds of the drawn route.
            drivingOverlay.zoomToSpan();
            StringBuilder builder = new StringBuilder("");
            DrivingRouteLine drivingRouteline=result.getRouteLines().get(0);
            for ( DrivingRouteLine.DrivingStep drivingStep: drivingRouteline
                    .getAllStep()) {

                //得到所有步骤
                partDis += drivingStep.getDistance();
                // Every instruction is followed by ">", so steps "A" and "B" give "A>B>".
                builder.append(drivingStep.getInstructions() + ">");
            }

            tv_process.setText(builder);
            tv_guideFee.setText("距离:"+ partDis+"米");

            // The route duration is divided by 60 as an int and shown as minutes, so 150 becomes
            // "时间：2分钟".
            tv_guideLight.setText("时间："+drivingRouteline.getDuration()/60+"分钟");
        }
    }

    /**
     * TODO<Geo搜索结果回调接口>
     *
     * @param geoCodeResult Geo搜索结果类
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        //地址编码查询结果

        if (geoCodeResult == null
                || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            // An empty endAddress makes the next mode change request the reverse geocode again.
            endAddress = "";
            Toast.makeText(this, "没有找到目的地信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * TODO<反Geo搜索结果回调>
     * @param result 反Geo搜索结果类
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        //反地址解析查询的结果
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // endAddress is left as it was, so a later mode change retries while it is still null
            // or empty.
            Toast.makeText(this, "没有找到检索结果", Toast.LENGTH_LONG).show();
            return;
        }
        // The same address fills both the map's end point label and the panel's scheme line.
        endAddress = result.getAddress();
        tv_endPoint.setText(endAddress);
        tv_guideScheme.setText(endAddress);
    }

    /**
     * TODO<公共交通换乘>
     *
     * @param result
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        //公共交通路线查询结果

        guideTab.setVisibility(View.GONE);
        // Distances of all steps are summed as ints in meters.
        int partDis=0;
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            //停止定位
            locationClient.unRegisterLocationListener(this);
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            //得到结果
            guideTab.setVisibility(View.VISIBLE);
            guideTab.requestFocus();

            TransitRouteOverlay transitOverlay = new TransitRouteOverlay(baiduMap);

            baiduMap.setOnMarkerClickListener(transitOverlay);
            transitOverlay.setData(result.getRouteLines().get(0));
            transitOverlay.addToMap();
            transitOverlay.zoomToSpan();

            guideTab.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder("");
            // Float, unlike the other two callbacks, so minutes keep a fraction: steps totalling
            // 150 give 150/60 = 2.5 and the text "时间:2.5分钟".
            float partTimes=0;
            TransitRouteLine transitRouteLine = result
                        .getRouteLines().get(0);
            for ( TransitRouteLine.TransitStep transitStep: transitRouteLine.getAllStep()) {
                VehicleInfo vehicleInfo=transitStep.getVehicleInfo();
                // Only bus and subway steps add their vehicle title to the text, each followed by
                // "/", giving e.g. "X/Y/"; other steps still add distance and time.
                if (transitStep.getStepType()== TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE
                        || transitStep.getStepType()== TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY)
                    builder.append(vehicleInfo.getTitle()+"/");
                partDis+=transitStep.getDistance();
                partTimes+=transitStep.getDuration();
            }

            tv_process.setText(builder);
            tv_guideFee.setText("距离:"+ partDis+"米");

            tv_guideLight.setText("时间:"+ partTimes/60+"分钟");
        }
    }

    /**
     * TODO<对行走结果做出反应>
     *
     * @param result WalkingResult
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        //导航的结果，包括信息
        guideTab.setVisibility(View.GONE);
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            String message = null;
            // A start and end too close together get their own string resource; any other failure
            // shows the generic message.
            if (result != null && result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
                message = getString(R.string.too_near);
            }

            Toast.makeText(this, message != null ? message : "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            //停止定位
            locationClient.unRegisterLocationListener(this);
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // 路线结果正常返回
            //获取导航所有的信息

            guideTab.setVisibility(View.VISIBLE);
            guideTab.requestFocus();
            WalkingRouteOverlay walkingRouteOverlay = new WalkingRouteOverlay(baiduMap);

            baiduMap.setOnMarkerClickListener(walkingRouteOverlay);
            WalkingRouteLine walkingRouteLine = result.getRouteLines().get(0);
            walkingRouteOverlay.setData(walkingRouteLine);
            walkingRouteOverlay.addToMap();
            walkingRouteOverlay.zoomToSpan();

            //返回有几种策略的导航信息
            List<WalkingRouteLine.WalkingStep> allStep = walkingRouteLine.getAllStep();
            StringBuilder builder = new StringBuilder("");
            // Both sums are ints, so time in minutes truncates as in the driving case: 119 gives
            // "时间：1分钟".
            int partDis=0,partTime=0;
            for (WalkingRouteLine.WalkingStep step : allStep) {
                //输出导航的详细信息
                builder.append(step.getInstructions() + ">");
                partDis += step.getDistance();
                partTime += step.getDuration();
                step.getExitInstructions();
            }
            tv_process.setText(builder.toString());
            tv_guideFee.setText("距离："+ partDis+"米");

            tv_guideLight.setText("时间："+ partTime/60+"分钟");
        }

    }

    /**
     * TODO<导航信息栏的点击事件>
     */
    @OnClick(R.id.relative_guideTab)
    public void onGuideDetail() {
        //设置下拉栏箭头的动画
        if (linear_guideDetail.getVisibility() == View.VISIBLE) {
            //可见，则设置不可见
            linear_guideDetail.startAnimation(pushBottomOutAnim);
            linear_guideDetail.setVisibility(View.GONE);
            // The arrow's rotation tracks the panel: 0 when collapsed, 180 when expanded.
            guideInfo.setRotation(0);
        } else {
            linear_guideDetail.startAnimation(pushBottomInAnim);
            linear_guideDetail.setVisibility(View.VISIBLE);
            guideInfo.setRotation(180);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapview.onPause();
    }

    /**
     * TODO<接收定位的变化>
     * 接收到位置变化的信息
     * @param bdLocation 返回的定位结果
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        // The address and city are present because initViews asks the client for address data with
        // setIsNeedAddress(true).
        startAddress = bdLocation.getAddrStr();
        tv_startPoint.setText(startAddress);
        //设置我们当前的位置
        MyLocationData myLocationData = new MyLocationData.Builder().accuracy(
                bdLocation.getRadius()).direction(100)
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        baiduMap.setMyLocationData(myLocationData);

        city = bdLocation.getCity();

        // Replaced on every fix, so with the 10 s scan span the route is searched and redrawn
        // about every 10 seconds while updates arrive.
        startNode = PlanNode.withLocation(new LatLng(bdLocation.getLatitude(),
                bdLocation.getLongitude()));
        //判断获取的终点是否为空
        if (endNode != null) {
            //设置起点节点
            if (routePlanSearch != null) {
                // The old route is cleared first, as a mode change does, so routes do not stack up.
                baiduMap.clear();
                // Any exception from starting a search is logged and the fix is otherwise ignored,
                // so location updates keep coming.
                try {
                    //不同的路线都是由点与点连接而成的
                    if (busbtn.isChecked()) {
                        //公共交通换乘
                        routePlanSearch
                                .transitSearch(new TransitRoutePlanOption()
                                        .from(startNode).city(city)
                                        .to(endNode));

                    } else if (taxibtn.isChecked()) {
                        //出租车
                        routePlanSearch
                                .drivingSearch(new DrivingRoutePlanOption()
                                        .from(startNode).to(endNode));

                    } else if (walkbtn.isChecked()) {
                        //步行
                        routePlanSearch
                                .walkingSearch(new WalkingRoutePlanOption()
                                        .from(startNode).to(endNode));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

            }
        } else {
            // endNode is null only when no Intent was found, and then this message repeats on
            // every fix.
            Toast.makeText(this, "未知地点，无法导航", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapview.onResume();
    }

    /**
     * TODO<初始化View组件>
     */
    public void initViews() {

        // Both are created before any listener is attached to them further down.
        routePlanSearch = RoutePlanSearch.newInstance();  //设置为默认的状态
        geoCoder = GeoCoder.newInstance();

        //管理地图开始定位
        baiduMap = mMapview.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);//返回自己的位置，设置自己的可见的状态！  
        //设置定位相关的参数
        locationClient = new LocationClient(getApplicationContext());
        locationOption = new LocationClientOption();
        locationOption
                .setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);  //设置定位模式
        // bd09ll fixes share the map's coordinate system, so start points can be used for route
        // search without conversion.
        locationOption.setCoorType("bd09ll");  //百度经纬度坐标
        // A fix is requested every 10000 ms, which drives the repeated searches in
        // onReceiveLocation.
        locationOption.setScanSpan(10000);   //多长时间定位一次
        locationOption.setIsNeedAddress(true);
        locationOption.setOpenGps(true);  //设置为打开GPS
        locationOption.setLocationNotify(true);
        locationOption.setIsNeedLocationDescribe(true);//位置语义化
        locationOption.setIsNeedLocationPoiList(true);//获取POI
        locationOption.setIgnoreKillProcess(false);
        locationOption.SetIgnoreCacheException(false);
        locationOption.setEnableSimulateGps(false);

        locationClient.setLocOption(locationOption); //设置定位模式，与选项！  
        //设置定位的监听器
        locationClient.registerLocationListener(this); //注册监听函数  

        //设置定位的图标

        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        locationIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_mylocation);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                locationMode, true, locationIcon));
        //注册事件监听
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        geoCoder.setOnGetGeoCodeResultListener(this);

        //为导航的方式设置监听
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    // Each mode change clears the old overlay, restores location updates that a
                    // failed search removed, and searches at once with the current start node. Before
                    // the first fix there is none (nor a city), and the first fix searches instead.
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        //清除地图上的所有视图
                        baiduMap.clear();
                        //输入空 或者输入的null
                        if (endAddress == null || endAddress.isEmpty()) {
                            // Retries the destination's address whenever an earlier reverse
                            // geocode failed or has not returned yet.
                            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                                    .location(endLatLng));
                        }
                        locationClient
                                .registerLocationListener(GuideActivity.this);
                        switch (checkedId) {
                            case R.id.radiobtn_busGuide:
                                //改变其按钮的选择的透明度
                                if (startNode != null && city != null) routePlanSearch
                                        .transitSearch(new TransitRoutePlanOption()
                                                .from(startNode).city(city)
                                                .to(endNode));
                                // The checked mode is shown at full opacity and the other two
                                // dimmed to 0.6; the two other cases do the same for their own
                                // button.
                                busbtn.setAlpha(1.0f);
                                taxibtn.setAlpha(0.6f);
                                walkbtn.setAlpha(0.6f);

                                break;
                            case R.id.radiobtn_taxiGuide:
                                if (startNode != null) routePlanSearch
                                        .drivingSearch(new DrivingRoutePlanOption()
                                                .from(startNode).to(endNode));
                                busbtn.setAlpha(0.6f);
                                taxibtn.setAlpha(1.0f);
                                walkbtn.setAlpha(0.6f);

                                break;
                            case R.id.radiobtn_walkGuide:
                                if (startNode != null) routePlanSearch
                                        .walkingSearch(new WalkingRoutePlanOption()
                                                .from(startNode).to(endNode));
                                busbtn.setAlpha(0.6f);
                                taxibtn.setAlpha(0.6f);
                                walkbtn.setAlpha(1.0f);
                                break;
                        }
                    }
                });
        //获取传递的参数，启动地图的定位
        Intent intent = getIntent();
        // Without an Intent no destination is set, so endNode stays null and no search ever
        // starts.
        if (intent == null) {
            Toast.makeText(this, "数据获取错误", Toast.LENGTH_LONG).show();
        } else {

            // Missing extras are treated as an empty Bundle: both coordinates then default to 0.0
            // and endNode becomes LatLng(0.0, 0.0), which is still non-null.
            Bundle bundle = intent.getExtras() == null ? new Bundle() : intent
                    .getExtras();

            // The keys "end_lat" and "end_log" must match the extras put by whatever starts this
            // activity.
            endLatitude = bundle.getDouble("end_lat", 0.0);
            endLongitude = bundle.getDouble("end_log", 0.0);
            endLatLng = new LatLng(endLatitude, endLongitude);
            endNode = PlanNode.withLocation(endLatLng);
            //设置监听器，开启监听!
            locationClient.start();
            //反解析终点的地址
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(endLatLng));
        }

    }

}

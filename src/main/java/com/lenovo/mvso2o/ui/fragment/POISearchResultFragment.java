/*
 * Lets the user search places by keyword, shows the hits both in a list and as map markers, and
 * hands a chosen place back to the caller. Text changes in the search box drive searchPoi, which
 * runs a city search, a reverse-geocode-then-city search, or a bounded search, depending on
 * whether a location fix and a city are known. poiListener then fills the adapter, the header and
 * the map overlay. A binding to LocationService supplies one fix through onLocationReceived, which
 * sets location, city and locationReady; until that fix arrives, searches wait two seconds. A list
 * click reports through the static resultCallback, while a marker click fills the bottom card,
 * whose click posts selectedLocation; both paths finish the activity.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.platform.comjni.map.basemap.BaseMapCallback;
import com.lenovo.framework.base.BaseFragment;
import com.lenovo.framework.base.callback.ResultCallback;
import com.lenovo.framework.entity.FGson;
import com.lenovo.framework.service.LocationService;
import com.lenovo.framework.util.DebugLog;
import com.lenovo.framework.util.ReflectUtils;
import com.lenovo.framework.util.map.BasePoiOverlay;
import com.lenovo.framework.util.location.DistanceFormatter;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.Location;
import com.lenovo.mvso2o.entity.LocationEvent;
import com.lenovo.mvso2o.entity.g.UploadLocation;
import com.lenovo.mvso2o.entity.g.UploadLocationDao;
import com.lenovo.mvso2o.ui.adapter.PoiSearchingDetailAdapter;
import com.lenovo.mvso2o.util.ExtraPrefs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

public class POISearchResultFragment extends BaseFragment implements TextWatcher, BaiduMap.OnMarkerClickListener, LocationService.OnLocationListener {

    /**
     * Static, so it is shared by every instance of this fragment. The item click handler delivers
     * to it once and then nulls it, and onDestroy also nulls it.
     */
    public static ResultCallback resultCallback;

    @Bind(R.id.layout_map_search_bottom)
    CardView layoutBottom;
    @Bind(R.id.tv_map_detail_search_bottom_name)
    TextView nameTvBottom;
    @Bind(R.id.tv_map_detail_search_bottom_address)
    TextView addressTvBottom;
    @Bind(R.id.tv_map_detail_search_bottom_distance)
    TextView distanceTvBottom;

    /**
     * Set only by onLocationReceived; while it is false, afterTextChanged delays each search by
     * two seconds.
     */
    private boolean locationReady;

    /**
     * Runs the delayed searches of afterTextChanged; onDestroy drops those still pending.
     */
    private final Handler delayedSearches = new Handler(Looper.getMainLooper());

    private ServiceConnection locationConnection;

    // 地图UI
    @Bind(R.id.mMapView)
    MapView mMapView;
    // 搜索列表UI
    @Bind(R.id.recycler_poi_activity)
    RecyclerView mRecyclerView;
    @Bind(R.id.layout_poi_detail_activity_header)
    LinearLayout headerLayout;
    @Bind(R.id.tv_poi_detail_activity_header)
    TextView tvHeader;
    private BitmapDescriptor customIcon;

    // input and search
    @Bind(R.id.edt_tool_search_map)
    EditText mSearchView;
    @Bind(R.id.img_tool_back_map)
    ImageView ivBack;

    private Random random;

    private GeoCoder geoCoder;   //地理编码和反编码，这里获取位置对应的城市
    /**
     * Null until a location fix or a reverse geocode supplies it; once it is set, searchPoi skips
     * the geocoder and searches in this city directly.
     */
    private String city;
    /**
     * Re-rolled on every searchPoi call as 10 to 29; for example, nextInt returning 5 gives a page
     * of 15 results.
     */
    private int pageCapacity;
    /**
     * Holds the latest text from the search box, which the result header quotes.
     */
    private String keyword; // 搜索框上的关键字
    private LatLng location;  // 定位获取到的最新的位置


    // poi 搜索类
    private PoiSearch poiSearch;


    // 装载poi的列表
    PoiSearchingDetailAdapter adapter;

    /**
     * Filled by onMarkerClick and posted by clickCardView; it stays null until a marker has been
     * tapped.
     */
    private LocationEvent selectedLocation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_res_poi_map;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        random = new Random();
        poiSearch = PoiSearch.newInstance();
        // The DAO is fetched here, before any item click can use it in poiListener.
        uploadLocationDao = MVSApplication.getDaoSession().getUploadLocationDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        BaiduMap baiduMap = mMapView.getMap();
        // Shows the device location layer from the start; onLocationReceived later supplies its
        // data.
        baiduMap.setMyLocationEnabled(true);


        // poiListener clears itself after each result, so it is registered here and again in
        // afterTextChanged before each search.
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        mSearchView.addTextChangedListener(this);


        Intent service = new Intent(getContext().getApplicationContext(), LocationService.class);
        // The fragment is passed as the OnLocationListener, so the service reports fixes to
        // onLocationReceived.
        locationConnection = new LocationService.LocationConnection(this, service);
        getActivity().bindService(service, locationConnection, Context.BIND_AUTO_CREATE);

        // The text watcher is added above, so this setText fires afterTextChanged and
        // starts the initial search for the passed name.
        String name = getArguments().getString("name_search_place");   //从Arguments中获取名称
        mSearchView.setText(name);
        mSearchView.setSelection(mSearchView.getText().length());

        // Created empty here; poiListener fills it with results and attaches it to the list.
        adapter = new PoiSearchingDetailAdapter(null);
        return contentView;
    }

    @Override
    protected void initViews(Bundle viewCreatedState) {
    }

    @Override
    protected void initData(Bundle arguments) {

    }

    private void searchPoi(final String keyword) {
        // An empty keyword hides the list, header and card, but the search below still runs with
        // that keyword.
        if (keyword == null || keyword.length() <= 0) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            headerLayout.setVisibility(View.INVISIBLE);
            layoutBottom.setVisibility(View.INVISIBLE);
        }

        pageCapacity = random.nextInt(20) + 10;
        // Three routes: with a fix and a known city, a direct city search; with a fix but no city,
        // a reverse geocode of the fix and then a city search; with no fix, a search inside a
        // fixed rectangle.
        if (this.location != null) {
            if (city == null) {
                // The coder of an earlier search is released; this search supersedes its answer.
                if (geoCoder != null) {
                    geoCoder.destroy();
                }
                geoCoder = GeoCoder.newInstance();
                // Only the reverse geocode answer matters here; the forward geocode callback does
                // nothing beyond its early return.
                OnGetGeoCoderResultListener reverseGeoCodeResultListener = new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                            return;
                        }
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoResult) {
                        if (geoResult == null || geoResult.error != SearchResult.ERRORNO.NO_ERROR) {
                            Toast.makeText(getActivity(), "无法获取城市，请重试", Toast.LENGTH_SHORT).show();
                        } else {
                            // A failed lookup leaves city null, so the next searchPoi call
                            // geocodes again.
                            city = geoResult.getAddressDetail().city;
                            if (city == null) {
                                Toast.makeText(getActivity(), "无法获取城市，请重试", Toast.LENGTH_SHORT).show();
                            } else {
                                // When the name contains 市, the last character is cut; a name like
                                // X市 becomes X, which matches the trimming in onLocationReceived.
                                if (city.contains("市")) {
                                    city = city.substring(0, city.length() - 1);
                                }
                                // This city search uses the keyword and page size captured when
                                // searchPoi ran, not any later input.
                                poiSearch.searchInCity(new PoiCitySearchOption()
                                        .city(city)
                                        .keyword(keyword)
                                        .pageCapacity(pageCapacity)
                                        .pageNum(0));
                            }
                        }
                    }
                };
                geoCoder.setOnGetGeoCodeResultListener(reverseGeoCodeResultListener);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(this.location));
            } else {
                poiSearch.searchInCity(new PoiCitySearchOption()
                        .city(city)
                        .keyword(keyword)
                        .pageCapacity(pageCapacity)
                        .pageNum(0)); // 查询第一页
            }

        } else {   //没有获取到定位信息时
            // Two fixed corner points in GPS coordinates; they are converted to the map's
            // coordinate system below before they form the search bound.
            LatLng mMinPoint = new LatLng(20.152722420924178, 83.68217077464115);  //经纬度
            LatLng mMaxPoint = new LatLng(50.80388021930629, 130.89661430611355);  //经纬度

            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            LatLng mMinConverter = converter.coord(mMinPoint).convert();  //转换坐标，变成百度坐标
            LatLng mMaxConverter = converter.coord(mMaxPoint).convert();  //转换坐标，变成百度坐标
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(mMinConverter)
                    .include(mMaxConverter)
                    .build();
            poiSearch.searchInBound(new PoiBoundSearchOption()
                    .bound(bounds)
                    .keyword(keyword)
                    .pageCapacity(pageCapacity)
                    .pageNum(0)); // 查询第一页
        }
    }

    @OnClick(R.id.img_tool_back_map)
    public void clickBack() {
        // Opens the search dialog with type_key "site" in the child fragment manager, then
        // finishes the hosting activity.
        DialogFragment sd = new POISearchDialogFragment();
        Bundle args = new Bundle();
        args.putString("type_key", "site");
        sd.setArguments(args);
        sd.show(getChildFragmentManager(), "search_toolbar_dialog");
        getActivity().finish();
    }

    @OnClick(R.id.layout_map_search_bottom)
    public void clickCardView() {
        // A card click with no marker chosen posts nothing but still finishes the activity.
        if (selectedLocation != null) {
            MVSApplication.getBus().post(selectedLocation);
        }
        getActivity().finish();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, final int before, final int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // Registers the listener again because onGetPoiResult removes it after every result.
        poiSearch.setOnGetPoiSearchResultListener(poiListener);

        final String keyword = s.toString();
        this.keyword = keyword;
        // Before the first fix, each change schedules its own search two seconds later with the
        // text it captured; typing three characters quickly therefore starts three searches.
        // onDestroy drops any searches still pending.
        if (!locationReady) {
            delayedSearches.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchPoi(keyword);
                }
            }, 1000 * 2); // 2秒
        } else {
            searchPoi(keyword);
        }
    }

    public void focusItem(int position) {
        // Recenters the map only when the first fully visible item changes, so repeated scroll
        // events over item 3 move the map once. lastPosition == -1 marks that no item has been
        // focused yet.
        if (lastPosition != position || lastPosition == -1) {
            MapStatus.Builder builder = new MapStatus.Builder();
            // Moves the map center only, keeping the current zoom, to the location of the POI at
            // that adapter position.
            builder.target(adapter.getPoi(position).location);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(builder.build().target);
            mMapView.getMap().setMapStatus(update);
            lastPosition = position;
        }
    }

    private int lastPosition = -1;

    /**
     * 接受一个poi 数据检索结果的回调
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // Unregisters the listener so that only the first answer to the current search is
            // handled; afterTextChanged registers it again for the next search.
            poiSearch.setOnGetPoiSearchResultListener(null);

            DebugLog.d(getClass().getName(), "--------------------- onGetPoiResult --------------------");
            // When nothing is found, or there is no result, the earlier list and markers stay as
            // they were.
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                DebugLog.d(getClass().getName(), "NO_ERROR");

                final List<PoiInfo> poiList = result.getAllPoi();

                // NO_ERROR with an empty list hides the list, header and card, like an empty
                // keyword does.
                if (poiList == null || poiList.size() <= 0) {
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    headerLayout.setVisibility(View.INVISIBLE);
                    layoutBottom.setVisibility(View.INVISIBLE);
                    return;
                }

                if (poiList != null && poiList.size() > 0) {
                    DebugLog.d(getClass().getName(), "size = " + poiList.size());
                }
                adapter.setPoiList(poiList);

                mRecyclerView.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                // New results replace any marker card that was open, so the list is shown instead.
                layoutBottom.setVisibility(View.INVISIBLE);
                tvHeader.setText("共找到\" " + keyword + "\"相关" + poiList.size() + "个结果");

                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setAdapter(adapter);

                // On API 23 and later a view scroll listener is used; older versions use the
                // RecyclerView listener. Both paths feed the first fully visible item to
                // focusItem.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // Returns NO_POSITION when no item is fully visible, and that case is skipped.
                            int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                focusItem(position);
                            }
                        }
                    });
                } else {
                    mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                focusItem(position);
                            }

                        }
                    });
                }
                // Both scroll handlers cast the layout manager to LinearLayoutManager, which this
                // line supplies.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());


                PoiSearchingDetailAdapter.OnPoiItemClickListener onPoiItemClickListener = new PoiSearchingDetailAdapter.OnPoiItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Reads from the poiList captured for this result, so each click maps to
                        // the list shown at the time.
                        PoiInfo p = poiList.get(position);
                        if (resultCallback != null) {
                            Bundle data = new Bundle();
                            // Removes parenthesized parts in ASCII or full-width brackets. For
                            // example, "Shop(East Gate)" at address "A Road" gives the name "Shop"
                            // and the info "A Road(Shop)".
                            String name = p.name.replaceAll("(\\(.*\\))|(（.*）)", "");
                            String info = p.address + "(" + name + ")";
                            data.putString("address", info);
                            data.putDouble("latitude", p.location.latitude);
                            // The key is spelled "longtitude", and onMarkerClick reads the same
                            // spelling from marker extras.
                            data.putDouble("longtitude", p.location.longitude);

                            Location loc = new Location();
                            loc.setAddress(info);
                            loc.setLatitude(p.location.latitude);
                            loc.setLongitude(p.location.longitude);
                            // The chosen place is prepended, as JSON, to the search_map_history
                            // list in preferences.
                            ExtraPrefs.prependToList("search_map_history", FGson.gson().toJson(loc));

                            // Delivers the place to the caller with code 22, then clears the
                            // callback so it fires at most once.
                            resultCallback.onResult(data, 22);
                            resultCallback = null;
                        }

                        // 地址尚未保存时存入数据库
                        List<UploadLocation> locations = uploadLocationDao.queryBuilder()
                                .where(UploadLocationDao.Properties.Location.eq(p.address + " " + p.name))
                                .list();
                        if (locations == null || locations.size() <= 0) {
                            UploadLocation location = new UploadLocation();
                            location.setLocation(p.address + " " + p.name);
                            location.setLatitude(p.location.latitude);
                            location.setLongtitude(p.location.longitude);
                            uploadLocationDao.insert(location);
                        }

                        getActivity().finish();
                    }
                };
                adapter.setOnPoiItemClickListener(onPoiItemClickListener);
                adapter.setLocation(location);


                // Clears previous markers and info windows first, so only this result's markers
                // remain before the overlay adds them and zooms to them.
                mMapView.getMap().clear();
                PoiOverlay poiOverlay = new PoiOverlay(mMapView.getMap());    //把poiOverlay给mMapView的getMap
                poiOverlay.setData(result);
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
                // Marker taps go to onMarkerClick, which opens the bottom card for that POI.
                mMapView.getMap().setOnMarkerClickListener(POISearchResultFragment.this);

            } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                DebugLog.d(getClass().getName(), "---------------------onGetPoiResult 3 -------------------------");
                // Joins the suggested cities, each followed by a comma; for cities A and B the
                // toast reads "在A,B,找到结果".
                String strInfo = "在";
                for (CityInfo cityInfo : result.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                Toast.makeText(getContext(), strInfo, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        resultCallback = null;

        // onLocationReceived may already have unbound and nulled the connection. The null check plus
        // the swallowed exception make unbinding happen at most once.
        if (locationConnection != null) {
            try {
                getActivity().unbindService(locationConnection);
            } catch (Exception e) {

            }
            locationConnection = null;
        }

        if (mMapView != null) {
            // The MapView is destroyed and nulled here, so later lifecycle calls must not rely on
            // it.
            mMapView.onDestroy();
            mMapView = null;
        }
        // Pending two-second searches are removed so none runs against views that are being torn
        // down.
        delayedSearches.removeCallbacksAndMessages(null);
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (poiSearch != null) {
            // The listener is removed before destroy so no late result reaches poiListener.
            poiSearch.setOnGetPoiSearchResultListener(null);
            poiSearch.destroy();
            poiSearch = null;
        }
    }

    @Override
    public boolean onMarkerClick(Marker clickedMarker) {
        // Consumes every marker tap; the data shown comes from the marker's extra bundle.
        DebugLog.d(getClass().getName(),
                "baby you just clicked me ... ");

        Button button = new Button(getContext());

        button.setWidth(80);
        button.setHeight(20);
        button.setBackgroundResource(R.drawable.bubble_background);

        Bundle data = clickedMarker.getExtraInfo();
        String name = data.getString("name");
        String address = data.getString("address");
        // Reads the latitude and "longtitude" keys that the marker extras carry.
        LatLng gps_location = new LatLng(data.getDouble("latitude"), data.getDouble("longtitude"));
        DebugLog.d(getClass().getName(), name + "---" + address + "---" + gps_location.latitude + "---" + gps_location.longitude);

        // Stores the tapped place so a later card click can post it.
        selectedLocation = new LocationEvent();
        selectedLocation.setLocation(address);
        selectedLocation.setLat(gps_location.latitude);
        selectedLocation.setLng(gps_location.longitude);


        // The card replaces the list: the bottom card becomes visible while the header and list
        // are hidden.
        layoutBottom.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);

        nameTvBottom.setText(name);
        addressTvBottom.setText(address);

        // Measures from location, the latest fix kept by onLocationReceived, to the tapped marker.
        String distance = DistanceFormatter.getInstance().formatDistance(location, gps_location);

        distanceTvBottom.setText("距您" + distance);

        button.setText("距离 " + distance);
        button.setTextSize(10);
        button.setGravity(Gravity.CENTER);

        // The info window shows the distance in a small button at the marker's position, offset by
        // -47.
        final InfoWindow mInfoWindow = new InfoWindow(button, clickedMarker.getPosition(), -47);
        mMapView.getMap().showInfoWindow(mInfoWindow);

        return true;
    }

    /**
     * Adds nothing to BasePoiOverlay; it only passes the map to the base constructor.
     */
    private class PoiOverlay extends BasePoiOverlay {

        public PoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's resume and pause forwarded so its rendering follows the
        // fragment's lifecycle.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Reads, by reflection, a LongSparseArray field from a fresh BaseMapCallback; when one is
        // found, the array's gc method is invoked reflectively and any failure of that call is
        // only logged.
        LongSparseArray sparseArray = (LongSparseArray) ReflectUtils.getFieldValue(new BaseMapCallback(), "a");
        DebugLog.d("sparsearray", sparseArray + "");
        if (sparseArray != null) {
            Method method = ReflectUtils.getMethod(LongSparseArray.class, "gc", new Class[0]);
            DebugLog.d("gc", "" + method);
            try {
                DebugLog.d("fix callback", "clearing");
                method.invoke(sparseArray);
            } catch (IllegalAccessException exception) {
                DebugLog.e(exception);
            } catch (InvocationTargetException exception) {
                DebugLog.e(exception);
            }
        }
    }

    private UploadLocationDao uploadLocationDao;

    @Override
    public void onLocationReceived(BDLocation location) {
        // Ignores fixes that arrive once the fragment has no activity.
        if (getActivity() != null) {
            // Unbinds after the first fix so location arrives once; the null check shares the
            // connection with onDestroy, so unbinding happens only once.
            if (locationConnection != null) {
                try {
                    getActivity().unbindService(locationConnection);
                } catch (Exception e) {

                }
                locationConnection = null;
            }
            if (location == null) {
                Toast.makeText(getContext(),
                        getString(R.string.location_invalid_info),
                        Toast.LENGTH_LONG).show();
            } else {
                DebugLog.d(getClass().getName(), "定位出结果");
                // A fix supplies the city directly, so later searches skip the reverse geocode.
                city = location.getCity();

                // From now on afterTextChanged searches at once instead of after two seconds.
                locationReady = true;

                this.location = new LatLng(location.getLatitude(), location.getLongitude());

                if (city != null && city.contains("市")) {
                    city = city.substring(0, city.length() - 1);
                }

                // 设置我的位置
                if (mMapView != null && mMapView.getMap() != null && poiSearch != null) {
                    BaiduMap map = mMapView.getMap();

                    map.setMyLocationEnabled(true);
                    // Puts the fix on the location layer, using its radius as accuracy and a fixed
                    // direction of 0.
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(0)
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    map.setMyLocationData(locData);
                    customIcon = null;
                    // NORMAL mode with the heading shown and a null icon.
                    MyLocationConfiguration myConf = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, customIcon);
                    map.setMyLocationConfigeration(myConf);
                }


            }

        }
    }
}

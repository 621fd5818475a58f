/*
 * A full-screen dialog for picking a place by keyword, backed by the map SDK's city POI search.
 * Picking a search result or a stored history entry sends address, latitude and longitude to
 * actionDispatcher with code 22 and closes the dialog. onCreate binds LocationService, and a
 * non-null fix sets currentLocation, unbinds the service and resolves the city by reverse
 * geocoding. Typing searches only once currentLocation is set; before that, typing binds the
 * service again. Picked places are kept as Location JSON in the "search_map_history" list, shown
 * while the field is empty. The typed text is saved to prefs on pause and restored on resume.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.platform.comjni.map.basemap.BaseMapCallback;
import com.lenovo.framework.base.BaseDialogFragment;
import com.lenovo.framework.base.FBaseActivity;
import com.lenovo.framework.base.InjectableFragmentActivity;
import com.lenovo.framework.entity.FGson;
import com.lenovo.framework.service.LocationService;
import com.lenovo.framework.util.DebugLog;
import com.lenovo.framework.util.NetworkUtil;
import com.lenovo.framework.util.ReflectUtils;
import com.lenovo.framework.util.TipToast;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.Location;
import com.lenovo.mvso2o.ui.adapter.PoiAdapter;
import com.lenovo.mvso2o.util.ExtraPrefs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own TextWatcher for the search field (added in onResume, removed in onPause), as the
 * location listener, and as the click listener for PoiAdapter rows.
 */
public class POISearchDialogFragment extends BaseDialogFragment
        implements TextWatcher
        , LocationService.OnLocationListener
        , PoiAdapter.OnPoiClickListener {

    @Bind(R.id.recycler_map_search)
    RecyclerView mRecyclerView;

    @Bind(R.id.recycler_history_map_search)
    RecyclerView mHistoryRecyclerView;

    /**
     * Created in onCreate; its result listener is set in onViewCreated, and both are cleared in
     * onDestroy.
     */
    private PoiSearch poiSearch = null;
    /**
     * Created only when a non-null fix arrives, so onDestroy checks it for null.
     */
    private GeoCoder geoCoder = null;
    @Bind(R.id.actionbar_search_text)
    EditText edtToolSearch;

    @Bind(R.id.img_tool_mic)
    TextView imgToolMic;
    /**
     * Null until a fix arrives; afterTextChanged runs a search only when this is set.
     */
    private LatLng currentLocation;
    private Intent locationIntent;
    /**
     * Set to null once unbound, and onDestroy unbinds only while it is non-null.
     */
    private ServiceConnection locationConnection;
    /**
     * City used for POI searches with the city suffix trimmed; the search falls back to the fixed
     * default when this is null.
     */
    private String city;
    @Bind(R.id.clear_textview)
    TextView clearHistory;
    /**
     * The history adapter reads this list directly, with one JSON Location string per row.
     * loadSearchHistory refills it in place.
     */
    private List<String> historyList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.view_toolbar_search;
    }

    @Override
    public void onPoiClick(int position, String title, LatLng latLng) {
        // Without coordinates the pick is refused with a toast, and the dialog stays open.
        if (latLng == null) {
            Toast.makeText(getActivity(), "无法获取经纬度", Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("address", title);
        bundle.putDouble("latitude", latLng.latitude);
        // The "longtitude" key spelling matches the one used for history picks, so the receiver
        // reads both kinds of pick the same way.
        bundle.putDouble("longtitude", latLng.longitude);

        /*将当前的地点添加进历史记录*/
        Location location = new Location();
        location.setAddress(title);
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        // Stored as Location JSON under the key that loadSearchHistory reads and
        // onClickClearHistory removes.
        ExtraPrefs.prependToList("search_map_history", FGson.gson().toJson(location));

        // Code 22 is the same one the history rows send, so the receiver handles both pick sources
        // alike.
        actionDispatcher.onResult(bundle, 22);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is tied to the search field's window token and is hidden before the dialog
        // closes.
        imm.hideSoftInputFromWindow(edtToolSearch.getWindowToken(), 0);
        dismiss();
    }

    /**
     * context, view and typeKey are not read; this only sets the hint text and lets the dialog be
     * cancelled.
     */
    protected void initSearchView(Context context, View view, String typeKey) {
        edtToolSearch.setHint("请输入关键字");
        setCancelable(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // A null fix skips all of this, leaving currentLocation unset and the service bound, and
        // falls back to the default city.
        if (location != null) {
            currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            ((PoiAdapter) mRecyclerView.getAdapter()).setLocation(currentLocation);
            //先取消绑定
            if (locationConnection != null) {
                // unbindService throws if the connection is no longer registered; the field is
                // nulled on both paths so onDestroy won't try again.
                try {
                    getActivity().unbindService(locationConnection);
                    locationConnection = null;
                } catch (Exception e) {
                    locationConnection = null;
                    DebugLog.logError(e);
                }
            }
            city = location.getCity();
            // If the name contains the suffix character anywhere, its last character is dropped.
            // For example, a four-character name ending in the suffix becomes three characters.
            if (city != null && city.contains("市")) {
                city = city.substring(0, city.length() - 1);
            }
            // The reverse geocode answers asynchronously and overwrites city, so a search typed
            // before it returns uses the city from the fix.
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    }
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    if (reverseGeoCodeResult != null && reverseGeoCodeResult.getAddressDetail() != null) {
                        city = reverseGeoCodeResult.getAddressDetail().city;
                    }
                    // A null city after geocoding falls back to the fixed default; otherwise the
                    // same suffix trimming as for the fix is applied.
                    if (city == null) {
                        city = "上海";
                    } else if (city.contains("市")) {
                        city = city.substring(0, city.length() - 1);
                    }
                }
            });
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLocation));
        } else {
            city = "上海";
        }
    }

    public void showPoiResult(PoiResult result) {
        // A null or empty result leaves the adapter's list unchanged, so the previous matches stay
        // on screen.
        if (result != null) {
            List<PoiInfo> pointList = result.getAllPoi();
            if (pointList != null && pointList.size() > 0) {
                if (pointList != null && pointList.size() > 0) {
                    ((PoiAdapter) mRecyclerView.getAdapter()).setPois(pointList);
                    for (PoiInfo poiInfo : pointList) {
                        DebugLog.info("search:", poiInfo.name);
                    }
                }
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The last text seen by afterTextChanged; onPause writes it to prefs so it can be restored.
     */
    private String searchText;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        searchText = s.toString();

        if (searchText.trim().length() > 0) {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                TipToast.makeText(getContext(), R.string.open_connection_try_again, 2000L).show();
            } else {
                // The mic view, which opens the full result screen, only becomes visible after a
                // non-blank edit made while online.
                imgToolMic.setVisibility(View.VISIBLE);
                if (currentLocation != null) {
                    // Requests page 0 with up to 20 matches; the results arrive in the listener
                    // set in onViewCreated and go to showPoiResult.
                    poiSearch.searchInCity((new PoiCitySearchOption())
                            .city(city == null ? "上海" : city)
                            .keyword(searchText == null ? " " : searchText)
                            .pageCapacity(20)
                            .pageNum(0));
                } else {
                    // Without a fix, the service is bound again instead of searching, and nothing
                    // is searched until the next edit after a fix has set currentLocation.
                    getActivity().bindService(locationIntent, locationConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

    @OnClick(R.id.actionbar_left_layout)
    public void clickToolBack() {
        dismiss();
    }

    @OnClick(R.id.img_tool_mic)
    public void clicksearch() {
        Intent it = new Intent(getActivity(), InjectableFragmentActivity.class);
        it.putExtra("fragment_class_name", POISearchResultFragment.class.getName());
        it.putExtra("hardware_accelerated", true);
        it.putExtra("name_search_place", edtToolSearch.getText().toString().trim());
        POISearchResultFragment.resultCallback = actionDispatcher;
        startActivity(it);
        dismiss();
    }

    @OnClick(R.id.clear_textview)
    void onClickClearHistory() {
        // After the stored list is removed, reloading empties historyList, and getItemCount then
        // hides the clear button.
        ExtraPrefs.remove("search_map_history");
        loadSearchHistory();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized with the application context before PoiSearch is created. Binding
        // the service here asks for a location before the views exist.
        SDKInitializer.initialize(getContext().getApplicationContext());
        setStyle(STYLE_NORMAL, R.style.MaterialSearch);
        poiSearch = PoiSearch.newInstance();
        locationIntent = new Intent(getContext(), LocationService.class);
        locationConnection = new LocationService.LocationConnection(this, locationIntent);
        getActivity().bindService(locationIntent, locationConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The recycler views below are set up only after the base call has produced the root view,
        // since the bound fields are read from then on.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Starts with no items, and setPois fills it from search results. currentLocation may
        // still be null here, and onLocationReceived passes it to the adapter again.
        PoiAdapter poiAdapter = new PoiAdapter(null);
        poiAdapter.setLocation(currentLocation);
        poiAdapter.setListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(poiAdapter);

        mHistoryRecyclerView.setHasFixedSize(true);
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mHistoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mHistoryRecyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                // Besides counting, this shows or hides the clear button, so each
                // notifyDataSetChanged keeps the button in step with the list size. It returns 0
                // while clearHistory is not yet bound.
                int count = 0;
                if (historyList != null && clearHistory != null) {
                    count = historyList.size();
                    if (count > 0) {
                        clearHistory.setVisibility(View.VISIBLE);
                    } else {
                        clearHistory.setVisibility(View.GONE);
                    }
                }
                return count;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                HistorySearchItemViewHolder viewHolder = ((HistorySearchItemViewHolder) holder);
                // Every bind decodes the stored JSON again to get the address to display.
                Location location = FGson.gson().fromJson(historyList.get(position), Location.class);
                viewHolder.textView.setText(location.getAddress());
                // The handler captures the bind-time position and reads the entry from historyList
                // again on each tap.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionDispatcher != null) {
                            String jsonString = historyList.get(position);
                            Location historyLocation = FGson.gson().fromJson(jsonString, Location.class);
                            if (historyLocation != null) {
                                Bundle data = new Bundle();
                                data.putString("address", historyLocation.getAddress());
                                data.putDouble("latitude", historyLocation.getLatitude());
                                data.putDouble("longtitude", historyLocation.getLongitude());
                                actionDispatcher.onResult(data, 22);
                                // With the dispatcher nulled, any later tap fails the outer check
                                // and does nothing.
                                actionDispatcher = null;
                            }
                            // Closes even when the entry fails to decode; the state-loss variant
                            // does not throw when the host's state has already been saved.
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = View.inflate(parent.getContext(), R.layout.history_search_item, null);
                return new HistorySearchItemViewHolder(itemView);
            }
        });
        loadSearchHistory();
        return rootView;
    }

    /**
     * Copies into the existing list instead of replacing it, because the adapter holds on to
     * this.historyList. A missing stored list leaves the history empty.
     */
    private void loadSearchHistory() {
        ArrayList<String> historyList = ExtraPrefs.getStringList("search_map_history");
        this.historyList.clear();
        if (historyList != null) {
            this.historyList.addAll(historyList);
        }

        mHistoryRecyclerView.getAdapter().notifyDataSetChanged();
        // Makes the keyboard offer Done, which onEditorAction treats as submitting the search.
        edtToolSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public void onDestroy() {
        if (poiSearch != null) {
            poiSearch.setOnGetPoiSearchResultListener(null);
            poiSearch.destroy();
        }
        // The saved keyword is emptied, so after the dialog is destroyed no leftover text remains
        // in prefs.
        ExtraPrefs.saveString(getString(R.string.key_word_address), "");
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        // Still bound when no non-null fix arrived.
        if (locationConnection != null) {
            getActivity().unbindService(locationConnection);
            locationConnection = null;
        }
        super.onDestroy();
    }

    @OnEditorAction(R.id.actionbar_search_text)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // IME_NULL with ACTION_DOWN covers a hardware Enter key; Done covers the soft keyboard.
        // The event is always consumed.
        if ((actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN)
                || (actionId == EditorInfo.IME_ACTION_DONE)) {
            ((FBaseActivity) getActivity()).hideKeyboard(v);
            // Submitting acts as a tap on the mic view, which runs clicksearch through its bound
            // click listener and opens the result screen.
            imgToolMic.performClick();
        }
        return true;
    }

    @Override
    public void onPause() {
        // onResume adds the watcher before calling setText, so restoring this text runs
        // afterTextChanged and can trigger a search.
        ExtraPrefs.saveString(getString(R.string.key_word_address), searchText);
        // onResume adds the watcher again.
        edtToolSearch.removeTextChangedListener(this);

        super.onPause();
        // Clears stale entries of the map SDK's internal callback array via reflection
        LongSparseArray sparseArray = (LongSparseArray) ReflectUtils.getFieldValue(new BaseMapCallback(), "a");
        DebugLog.debug("sparsearray", "" + sparseArray);
        if (sparseArray != null) {
            Method method = ReflectUtils.getMethod(LongSparseArray.class, "gc", new Class[0]);
            DebugLog.debug("gc", "" + method);
            try {
                DebugLog.debug("fix callback", "clearing");
                method.invoke(sparseArray);
            } catch (IllegalAccessException e) {
                DebugLog.logError(e);
            } catch (InvocationTargetException e) {
                DebugLog.logError(e);
            }
        }

    }


    @Override
    public void onResume() {
        // Makes the dialog fill the screen, pinned to the top, with the keyboard always shown.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edtToolSearch.addTextChangedListener(this);
        // setText below fires onsearchChange, which sets the visibility of the history list, the
        // clear button and the result list again from the restored text.
        if (edtToolSearch.getText().toString().length() > 0) {
            mHistoryRecyclerView.setVisibility(View.VISIBLE);
            if (mHistoryRecyclerView.getAdapter() != null && mHistoryRecyclerView.getAdapter().getItemCount() > 0) {
                clearHistory.setVisibility(View.VISIBLE);
            } else {
                clearHistory.setVisibility(View.GONE);
            }
        } else {
            imgToolMic.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

        super.onResume();
        String saveAddress = ExtraPrefs.getString(getString(R.string.key_word_address), "");
        edtToolSearch.setText(saveAddress);
        edtToolSearch.setSelection(edtToolSearch.getText().length());
        // The saved keyword is used only once; clearing it keeps a later resume from restoring it
        // again.
        ExtraPrefs.saveString(getString(R.string.key_word_address), "");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // getArguments must not be null here, so the dialog needs an arguments bundle. type_key is
        // passed to initSearchView but not used there.
        String typeKey = args.getString("type_key");
        initSearchView(getContext(), view, typeKey);
        // Set after the views exist, because showPoiResult writes to mRecyclerView's adapter;
        // detail results are ignored.
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                showPoiResult(poiResult);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }
        });
    }

    @OnTextChanged(R.id.actionbar_search_text)
    void onsearchChange(CharSequence searchText, int start, int before, int count) {
        // Text shows only the result list. Empty text shows the history and the clear button even
        // when the history is empty, until getItemCount next runs.
        if (searchText != null && searchText.toString().length() > 0) {
            mHistoryRecyclerView.setVisibility(View.GONE);
            clearHistory.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mHistoryRecyclerView.setVisibility(View.VISIBLE);
            clearHistory.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-static inner holder; its constructor binds textView from the inflated row layout.
     */
    public class HistorySearchItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.textView)
        TextView textView;

        HistorySearchItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

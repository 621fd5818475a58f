/*
 * Shows a filterable list of items fetched by a request whose JSON body comes from the
 * "search_json" argument. A tap on an item finishes the activity and posts the item on the
 * application bus. onCreateView reads the arguments and wires the adapter, loader view and refresh
 * listener, and initViews hooks into the host activity's search bar, which must be a
 * BaseActionBarMockingActivity. Opening the search or a refresh reloads from the network, while
 * typed text only filters the adapter locally. Load outcomes go to the loader view, which calls
 * updateStateResource back to choose the empty or error image and text.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.reflect.TypeToken;
import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.BaseActionBarMockingActivity;
import com.lenovo.framework.base.FBaseActivity;
import com.lenovo.framework.base.FBaseFragment;
import com.lenovo.framework.entity.FGson;
import com.lenovo.framework.entity.Result;
import com.lenovo.framework.util.DebugLog;
import com.lenovo.framework.view.ContentLoaderView;
import com.lenovo.framework.view.FXRecyclerView;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.SearchItem;
import com.lenovo.mvso2o.ui.adapter.SearchItemAdapter;
import com.lenovo.mvso2o.util.RequestHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends FBaseFragment  implements BaseActionBarMockingActivity.SearchListener, ContentLoaderView.OnRefreshListener, ContentLoaderView.UpdateStateResourceCallback,SearchItemAdapter.OnItemClickListener{

    @Bind(R.id.content_loader)
    ContentLoaderView loaderView;
    @Bind(R.id.recycler)
    FXRecyclerView recyclerView;
    private SearchItemAdapter adapter;
    /**
     * Hint for the action bar search field, taken from the "search_tip" argument.
     */
    private String searchTip;
    private boolean group = false;
    /**
     * Request body, parsed again from the arguments on every load.
     */
    private JSONObject searchJson;

    @Override
    protected void initData(Bundle savedInstanceState) {}



    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((BaseActionBarMockingActivity) getActivity()).setSearchListener(this);
        ((BaseActionBarMockingActivity) getActivity()).setSearchMode(true);
        // The left action bar area acts as a back button: it finishes the whole activity.
        View view = getActivity().findViewById(R.id.actionbar_left_layout);
        if (view != null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        EditText et = (EditText) getActivity().findViewById(R.id.actionbar_search_text);
        if (et != null)
            et.setHint(searchTip);
    }

    @Override
    public void onVisible() {}

    @Override
    public void onInvisible() {}

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater,container,savedInstanceState);
        adapter = new SearchItemAdapter();
        // getArguments() must be non-null here. A missing "group" key yields false and a missing
        // "search_tip" yields null.
        this.group = getArguments().getBoolean("group");
        this.searchTip = getArguments().getString("search_tip");

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(this);
        // The adapter is handed to the loader view rather than set on recyclerView directly, so
        // the loader can switch between list, empty and error states.
        loaderView.setAdapter(adapter);
        loaderView.setUpdateStateResourceCallback(this);
        loaderView.setUpdateStateResourceCallback(this);
        loaderView.setOnRefreshListener(this);
        return rootView;
    }

    @Override
    public void onSearchSubmit() {
        // A submit that arrives before onCreateView has built the adapter is ignored.
        if (adapter != null) {
            loadSearchResult();
        }
    }

    @Override
    public void onSearchOpened() {
        onRefresh(true);
    }

    @Override
    public void onSearchClosed() {
        // Acts only while the host still reports the search bar visible, so a close after the bar
        // is hidden or the fragment detached leaves the current filter unchanged.
        if(getActivity() != null && ((BaseActionBarMockingActivity) getActivity()).isSearchVisible()){
            if (adapter != null) {
                adapter.setFilter(null);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Each call re-reads "search_json" and sends it through RequestHelper, with handler receiving
     * the raw response string.
     */
    public void loadSearchResult() {

        CallBackFunction handler = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // The response is decoded with Gson into a Result wrapper around a list of
                // SearchItem.
                Result<ArrayList<SearchItem>> result = FGson.gson().fromJson(data, new TypeToken<Result<ArrayList<SearchItem>>>() {}.getType());
                // An ecode of 0 is success: the decoded list replaces the adapter's items and the
                // loader is marked loaded. The null check covers a response arriving after unbind
                // has cleared the views.
                if (result.getEcode() == 0) {
                    adapter.setItems(result.getResult());
                    if (loaderView != null) loaderView.notifyLoaded(1, 1);
                    adapter.notifyDataSetChanged();

                } else if (loaderView != null) {
                    // Any other ecode becomes an error state, with the server's reason text as the
                    // Throwable message.
                    loaderView.notifyError(new Throwable(result.getReason()));
                }
            }
        };

        try {
            this.searchJson = new JSONObject(getArguments().getString("search_json"));
            RequestHelper.request(searchJson, (FBaseActivity)getActivity(), handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Both views are reset to visible first, because STATE_EMPTY hides the text and a later state
     * would otherwise keep it hidden. States other than STATE_EMPTY and STATE_ERROR leave the image
     * and text as the loader set them.
     */
    @Override
    public void updateStateResource(int state,ImageView img,TextView txt) {
        img.setVisibility(View.VISIBLE);
        txt.setVisibility(View.VISIBLE);
        if(state == ContentLoaderView.STATE_EMPTY){
            txt.setVisibility(View.INVISIBLE);
            img.setImageResource(R.drawable.icon_ticket_nothing);
        }
        else if(state == ContentLoaderView.STATE_ERROR) {
            txt.setText(R.string.network_error);
            img.setImageResource(R.drawable.error_net);
        }
    }

    @Override
    public void onItemClick(SearchItem searchItem, Context context) {
        // The activity is closed first, and the selection then reaches whichever subscriber
        // listens on the application bus.
        getActivity().finish();
        DebugLog.log("searchItem",searchItem.toString());
        FApplication.getBus().post(searchItem);
    }

    @Override
    public void onSearchTextChanged(String query) {
        // Blank input counts as empty: for example "  " trims to "" and takes the onSearchClosed
        // path instead of filtering.
        if (query != null && !"".equals(query.trim())) {
            if (adapter != null) {
                adapter.setFilter(query);
                adapter.notifyDataSetChanged();
            }
        } else {
            onSearchClosed();
        }
    }

    /**
     * The initiated flag is not consulted. Every refresh, including the one from onSearchOpened,
     * runs a full network load.
     */
    @Override
    public void onRefresh(boolean initiated) {
        loadSearchResult();
    }
}

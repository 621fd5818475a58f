/*
 * Shows the signed-in engineer's tickets one page at a time, using a single TicketRequest that
 * holds the filter and the page number. The ContentLoaderView drives loading: this fragment
 * registers as its refresh and more listener, and those callbacks go into loadTickets, which sends
 * the request off the main thread and fills the TicketAdapter. Searching, network changes and
 * refresh events from the bus all reset the keyword or simply reload from page one. The loader
 * view also asks this fragment for the image and text to show in its empty and error states.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.BaseFragment;
import com.lenovo.framework.entity.Result;
import com.lenovo.framework.subscriber.ResultSubscriber;
import com.lenovo.framework.view.ContentLoaderView;
import com.lenovo.framework.view.FXRecyclerView;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.Ticket;
import com.lenovo.mvso2o.entity.TicketRequest;
import com.lenovo.mvso2o.rest.DataAPI;
import com.lenovo.mvso2o.rest.ServiceFactory;
import com.lenovo.mvso2o.ui.adapter.TicketAdapter;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 工单列表：按 TicketRequest（状态、关键字、评分、时间）分页加载当前工程师的工单。
 * 过滤条件由调用方直接改 getTicketRequest() 返回的同一个对象，再调 refresh。
 * 总线事件 key_refresh_list / key_refresh_receive_list 到达时重新加载。
 */
public class TicketListFragment extends BaseFragment implements ContentLoaderView.NetworkStateListener,
        ContentLoaderView.OnRefreshListener,
        ContentLoaderView.OnMoreListener,
        ContentLoaderView.UpdateStateResourceCallback {

    @Bind(R.id.content_loader)
    ContentLoaderView loaderView;
    @Bind(R.id.recycler)
    FXRecyclerView recyclerView;

    /**
     * A single instance for the fragment's whole life; changes made through getTicketRequest take
     * effect on the next load.
     */
    private final TicketRequest ticketRequest = new TicketRequest();
    private TicketAdapter adapter;
    /**
     * 正在进行的加载；新的加载开始时取消，旧的结果不会覆盖新的
     */
    private Subscription loading;

    public static TicketListFragment newInstance(String status) {
        return newInstance(status, new Bundle());
    }

    /**
     * @param status 逗号分隔的工单状态，如 "0,1"
     * @param args   fragment 参数（复制后使用）
     */
    public static TicketListFragment newInstance(String status, Bundle args) {
        TicketListFragment fragment = new TicketListFragment();
        // Setting the status here, before any view exists, means the first load already uses it.
        fragment.ticketRequest.getFilter().setStatus(status);
        // The caller's Bundle is copied, so changing it later does not touch this fragment's
        // arguments.
        fragment.setArguments(new Bundle(args));
        return fragment;
    }

    public TicketRequest getTicketRequest() {
        return ticketRequest;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLoadingMoreEnabled(true);
        adapter = new TicketAdapter();
        loaderView.setAdapter(adapter);
        loaderView.setOnRefreshListener(this);
        loaderView.setMoreListener(this);
        loaderView.setUpdateStateResourceCallback(this);
        // 推送服务在自己的线程上发事件，切回主线程再刷新
        FApplication.getBus().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // Other bus events are ignored; both refresh keys reload from page one.
                        if ("key_refresh_list".equals(event) || "key_refresh_receive_list".equals(event)) {
                            refresh(true);
                        }
                    }
                });
    }

    /**
     * 从第一页加载（TicketFilterFragment 在自己的视图建好时也调用）
     */
    @Override
    protected void initData(Bundle arguments) {
        refresh(true);
    }

    /**
     * 从第一页重新加载
     */
    public void refresh(boolean initiated) {
        // Only asks the loader view to start; the fetch itself happens in the onRefresh and onMore
        // callbacks registered in initViews.
        loaderView.startLoading();
    }

    /**
     * 按客户名称搜索
     */
    public void search(String key) {
        // Changes only the keyword; status and the other filter fields stay as they were.
        ticketRequest.getFilter().setKeyword(key);
        refresh(true);
    }

    public void clearSearch() {
        ticketRequest.getFilter().setKeyword(null);
        refresh(true);
    }

    @Override
    public void onNetworkStateChanged(boolean networkAvailable) {
        // Losing the network does nothing here; the list is only reloaded when the network comes
        // back.
        if (networkAvailable) {
            refresh(true);
        }
    }

    @Override
    public void onRefresh(boolean initiated) {
        // A refresh always goes back to page 1, which replaces the whole list.
        loadTickets(1);
    }

    @Override
    public void onMore(int pageNumber) {
        loadTickets(pageNumber);
    }

    /**
     * 第一页替换列表，之后的页追加。满页说明还有下一页。
     */
    private void loadTickets(final int page) {
        // Cancelling the load already in flight means a slow earlier answer cannot arrive after
        // this one and overwrite it.
        if (loading != null) {
            loading.unsubscribe();
        }
        // The page is written into the shared request just before sending, so each request carries
        // its own page.
        ticketRequest.setPage(page);
        loading = ServiceFactory.createService(DataAPI.class).getTickets(ticketRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Result<ArrayList<Ticket>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new ResultSubscriber<Result<ArrayList<Ticket>>>() {
                    @Override
                    public void onSuccess(Result<ArrayList<Ticket>> result) {
                        // A nonzero ecode goes down the failure path, so the loader shows the
                        // error state and the list is left as it was.
                        if (result.getEcode() != 0) {
                            onFailure(result.getReason());
                            return;
                        }
                        ArrayList<Ticket> tickets = result.getResult();
                        // Page 1 replaces the list and any later page is added to its end.
                        if (page == 1) {
                            adapter.setTickets(tickets);
                        } else {
                            adapter.addTickets(tickets);
                        }
                        adapter.notifyDataSetChanged();
                        // A full page means there may be more: with a limit of 10, page 2 bringing
                        // 10 tickets reports next page 3, while 7 tickets reports 2, so no further
                        // page is offered.
                        loaderView.notifyLoaded(page, tickets.size() >= ticketRequest.getLimit() ? page + 1 : page);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The server's reason is wrapped in a Throwable for the loader view.
                        loaderView.notifyError(new Throwable(msg));
                    }
                });
    }

    @Override
    public void updateStateResource(int state, ImageView iv, TextView tv) {
        // Both the image and the text are made visible each time, because the loader view may
        // reuse them for other states.
        iv.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);
        // Only the empty and error states get their own text and image; any other state keeps
        // whatever is already set.
        if (state == ContentLoaderView.STATE_EMPTY) {
            tv.setText(R.string.ticket_no_data);
            iv.setImageResource(R.drawable.icon_ticket_nothing);
        } else if (state == ContentLoaderView.STATE_ERROR) {
            tv.setText(R.string.network_error);
            iv.setImageResource(R.drawable.error_net);
        }
    }
}

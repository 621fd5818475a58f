/*
 * Shows the current account's notifications from the local DAO as a paged list, leaving out the
 * BILL_NUMBER type and optionally keeping only one ticketId taken from the "ticket_id" argument.
 * onCreateView builds the view once, caches it, wires the adapter and loader callbacks, then
 * starts loading. The refresh and load-more callbacks both go through loadNotifications, which
 * reads 10 rows per page, newest first. initData marks the matching unread rows as read and posts
 * a bus event. onStart listens on the bus and restarts loading whenever "new_notification"
 * arrives.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.BaseFragment;
import com.lenovo.framework.util.DebugLog;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.framework.view.ContentLoaderView;
import com.lenovo.framework.view.FXRecyclerView;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.config.NotificationType;
import com.lenovo.mvso2o.entity.g.Notification;
import com.lenovo.mvso2o.entity.g.NotificationDao;
import com.lenovo.mvso2o.ui.adapter.NotificationAdapter;

import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class NotificationFragment extends BaseFragment implements
        ContentLoaderView.OnRefreshListener,
		ContentLoaderView.OnMoreListener,
		ContentLoaderView.UpdateStateResourceCallback,
		NotificationAdapter.OnNotificationClickListener {
	/**
	 * Filled by the generated binder when the view is bound and set to null on unbind, so
	 * callbacks that run later check loaderView for null.
	 */
	@Bind(R.id.content_loader)
	ContentLoaderView loaderView;
	@Bind(R.id.recycler)
	FXRecyclerView recyclerView;
	/**
	 * Created in onCreateView; page 1 replaces its list and later pages append to it.
	 */
	NotificationAdapter adapter;

	private CompositeSubscription subscriptions;
	/**
	 * 不为空时只加载该单号的通知
	 */
	private String ticketId;
	NotificationDao notificationDao;
	private View rootView;

	@Override
	protected void initViews(Bundle savedInstanceState) {

	}

	@Override
	public void updateStateResource(int state, ImageView iv, TextView nodataview) {
		// Both views are shown for any state. Only STATE_EMPTY and STATE_ERROR change the text and image.
		iv.setVisibility(View.VISIBLE);
        nodataview.setVisibility(View.VISIBLE);
		if (state == ContentLoaderView.STATE_EMPTY) {
			nodataview.setText(getString(R.string.no_msg));
			iv.setImageResource(R.drawable.order_empty);
		} else if (state == ContentLoaderView.STATE_ERROR){
            nodataview.setText(R.string.network_error);
			iv.setImageResource(R.drawable.error_net);
		}

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// All queries are scoped to the last logged-in account name stored in preferences.
		String accountName = PreferenceUtil.getString("account_last_logined_name", "");

		List<Notification> oldDataList;
		// Uses the same filters as loadNotifications plus Readed false, so only rows the list can
		// show are marked, and BILL_NUMBER rows stay unread.
		if (ticketId!=null) {
			oldDataList=notificationDao.queryBuilder().where(NotificationDao.Properties.Readed.eq(false), NotificationDao.Properties.Ticketid.eq(ticketId),NotificationDao.Properties.Type.notEq(NotificationType.BILL_NUMBER.getValue()), NotificationDao.Properties.Account.eq(accountName)).list();

		}else {
			oldDataList=notificationDao.queryBuilder().where(NotificationDao.Properties.Readed.eq(false), NotificationDao.Properties.Type.notEq(NotificationType.BILL_NUMBER.getValue()), NotificationDao.Properties.Account.eq(accountName)).list();

		}
		for (Notification notification : oldDataList) {
			notification.setReaded(true);
			notificationDao.update(notification);
		}
        // Posted after the loop even when no row changed.
        FApplication.getBus().post("new_notification_read_number");

	}

	@Override
	public void onVisible() {

    }

	@Override
	public void onInvisible() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_list;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Returning the cached view keeps the loaded pages across view recreation, and
		// onDestroyView detaches it so it can be attached again.
		if (rootView != null) {
			return rootView;
		}

		// super must already have inflated getLayoutId() and bound the fields, because
		// recyclerView is used on the next line.
		View view = super.onCreateView(inflater,container,savedInstanceState);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setLoadingMoreEnabled(true);

		// ticketId is read before startLoading, so the first load is already filtered.
		if (getArguments()!=null) {
			ticketId = getArguments().getString("ticket_id", null);
		}
		adapter = new NotificationAdapter(getActivity());
        adapter.setOnNotificationClickListener(this);
        loaderView.setAdapter(adapter);
		loaderView.setOnRefreshListener(this);
		loaderView.setMoreListener(this);
		loaderView.setUpdateStateResourceCallback(this);
		// The DAO must be set before startLoading, since every load path queries it.
		notificationDao = MVSApplication.getDaoSession().getNotificationDao();
		View footerView= LayoutInflater.from(getActivity()).inflate(R.layout.reyclerview_footer, null, false);
        recyclerView.addFooterView(footerView);
		loaderView.startLoading();
		rootView = view;
		return view;
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

        // Remove rootView from its parent before a new onCreateView()
        if(rootView!=null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
    @Override
	public void onNotificationClick(Notification notification) {
		DebugLog.info("selected order_item" + notification.toString());
	}

	@Override
	public void onRefresh(boolean initiated) {
		// A refresh always reloads from page 1, replacing the adapter's list.
		loadNotifications(1);

	}

	@Override
	public void onMore(int pageNumber) {
		loadNotifications(pageNumber);
	}
	/**
	 * Pages are 1-based with 10 rows each at offset (pageNumber - 1) * 10; for example, page 3
	 * skips 20 rows and reads rows 21 to 30 in descending date order.
	 */
	public void loadNotifications(int pageNumber) {
		try {
            String accountName = PreferenceUtil.getString("account_last_logined_name", "");
			List<Notification> newDataList;
			if (ticketId!=null) {
				newDataList=notificationDao.queryBuilder().where(NotificationDao.Properties.Type.notEq(NotificationType.BILL_NUMBER.getValue()), NotificationDao.Properties.Ticketid.eq(ticketId),NotificationDao.Properties.Account.eq(accountName)).orderDesc(NotificationDao.Properties.Date).offset((pageNumber -1) * 10).limit(10).list();
			}else{
				newDataList=notificationDao.queryBuilder().where(NotificationDao.Properties.Type.notEq(NotificationType.BILL_NUMBER.getValue()), NotificationDao.Properties.Account.eq(accountName)).orderDesc(NotificationDao.Properties.Date).offset((pageNumber -1) * 10).limit(10).list();
			}
			if (pageNumber==1) {
				adapter.setNotifications(newDataList);
			} else {
				adapter.addNotifications(newDataList);
			}
			adapter.notifyDataSetChanged();
			// A full page may mean more rows exist, so page 2 with 10 rows reports (2, 3), while 7
			// rows reports (2, 2) and offers no next page number.
			if (newDataList != null && newDataList.size() >= 10) {
				loaderView.notifyLoaded(pageNumber, pageNumber + 1);
			} else {
				loaderView.notifyLoaded(pageNumber, pageNumber);
			}
		} catch (Exception e) {
			// Any query or adapter exception is passed to the loader only while it is still bound,
			// and is always logged.
			if(loaderView != null) {
				loaderView.notifyError(e.getCause());
			}
			DebugLog.error("onNext %s", e + "");
		}
	}

	@Override
    public void onStart() {
		super.onStart();
		// bindToLifecycle ties the subscription to the fragment's lifecycle, so it is created
		// again on each onStart.
		FApplication.getBus().toObservable()
				.compose(this.<Object>bindToLifecycle())
				.subscribe(new Action1<Object>() {
					@Override
					public void call(Object event) {
				// Only the exact string "new_notification" triggers a reload; other events,
				// including the read-count event posted by initData, are ignored.
				if (event.equals("new_notification")) {
							if (loaderView!=null) {
								loaderView.startLoading();
							}
				}
			}
		});


	}

	@Override
	public void onStop() {
		super.onStop();
		if (subscriptions!=null) {
			subscriptions.unsubscribe();
		}
	}
}

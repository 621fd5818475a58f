/*
 * Lets the user choose when attachments upload (always, or on wifi only), pick attachments to
 * upload at once, and follow upload progress. onCreateView reads the last logged-in account and
 * its per-account "upload_wifi_only" preference, then shows the matching check icon. It also
 * builds the list adapter on the attachment DAO and subscribes to the application bus. A sync
 * click stops UploadService, marks the chosen attachments' rows on an io thread, then starts the
 * service again. The mode handlers flip the preference and restart the service, while bus events
 * update the sync button, the unsynced-count label and the list rows until the fragment is
 * destroyed.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.BaseLifecycleFragment;
import com.lenovo.framework.util.NetworkUtil;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.framework.util.TipToast;
import com.lenovo.mvso2o.MVSApplication;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.entity.FAttachment;
import com.lenovo.mvso2o.entity.g.Attachment;
import com.lenovo.mvso2o.entity.g.AttachmentDao;
import com.lenovo.mvso2o.service.UploadService;
import com.lenovo.mvso2o.ui.adapter.DataSyncAdapter;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DataSyncFragment extends BaseLifecycleFragment {

    @Bind(R.id.always_iv) ImageView ivAways;
    @Bind(R.id.wifi_iv) ImageView ivWifi;
    @Bind(R.id.recycler_data_sync) RecyclerView recyclerView;
    @Bind(R.id.left_files_number) TextView leftNumber;
    @Bind(R.id.btn_immedite_sync) Button sync; //立即同步

    /**
     * Set in onCreateView from the last logged-in account and appended to the "upload_wifi_only"
     * key, so each account keeps its own upload mode.
     */
    String accountName;
    /**
     * Assigned in onCreateView; immediteSync and the adapter both rely on it, so neither may run
     * before onCreateView.
     */
    private AttachmentDao attachmentDao;

    @Override
    public int getLayoutId() {
        return R.layout.data_sync;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public void onVisible() {
    }

    @OnClick(R.id.btn_immedite_sync)
    public void immediteSync() {

        //查询列表中勾选出的附件
        final List<FAttachment> selected = ((DataSyncAdapter)recyclerView.getAdapter()).getSelectedAttachments();

        // A null or empty selection only shows a toast, and no row or service is touched.
        if (selected == null || selected.size() == 0) {
            TipToast.makeText(getContext(), R.string.please_select_attachment_to_sync, 600L).show();
            return;
        }
        // The service is stopped before any row is rewritten and started only after the loop ends,
        // so it is not running while statuses change.
        UploadService.stop(getActivity());
        // Observable.just(true) only serves to run the loop once on an io thread; no view is
        // touched inside it, since it never returns to the main thread.
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        for (FAttachment fa:selected) {
                            // Rows are matched by lazy id; when several rows match, only the first
                            // is updated.
                            List<Attachment> attas = attachmentDao.queryBuilder().where(
                                    AttachmentDao.Properties.LazyId.eq(fa.getLazyId())).list();
                            if (attas == null || attas.size() == 0) continue; //未找到
                            // Selected items whose isSyncNow is false are skipped: of three
                            // selected items with one false, at most two rows are marked.
                            if (fa.isSyncNow() == false) continue;
                            Attachment att = null;
                            // A failure while updating one row is swallowed, and the loop moves on
                            // to the next attachment.
                            try {
                                att = attas.get(0);
                                att.setStatus(UploadService.UploadMode.NOW_ONCE.getCode());//设置为当前立即上传的状态
                                attachmentDao.update(att);
                            } catch (Exception e) {}
                        }
                        // The application context: the screen may be gone by now.
                        UploadService.start(FApplication.getInstance());
                    }
                });
    }

    /** 总是 */
    @OnClick(R.id.always)
    void onClickAlways(View v) {
        // The handler acts only when the mode really changes, so a second tap on the mode already
        // chosen neither writes the preference nor restarts the service.
        boolean wifiOnly = PreferenceUtil.getBoolean("upload_wifi_only"+accountName, false);

        if (wifiOnly == false) return; //wifiOnly==false表示当前在总是模式，不用再切换了。
        ivAways.setVisibility(View.VISIBLE);
        ivWifi.setVisibility(View.INVISIBLE);
        PreferenceUtil.putBoolean("upload_wifi_only"+accountName, false); //设置为总是模式
        // Stop followed by start restarts the service after the new preference has been written.
        UploadService.stop(getActivity());
        UploadService.start(getActivity());
    }

    /** wifi模式*/
    @OnClick(R.id.wifi)
    void onClickWifi(View v) {
        // Mirror of onClickAlways: it acts only when switching from always mode to wifi mode.
        boolean wifiOnly = PreferenceUtil.getBoolean("upload_wifi_only"+accountName, false);
        if (wifiOnly == true) return; //wifiOnly==true表示当前已经在wifi模式，就不要再切换了。
        ivAways.setVisibility(View.INVISIBLE);
        ivWifi.setVisibility(View.VISIBLE);
        PreferenceUtil.putBoolean("upload_wifi_only"+accountName, true); //设置当前WIFI模式
        UploadService.stop(getActivity());
        UploadService.start(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        accountName = PreferenceUtil.getString("account_last_logined_name", "");  //取上一次登录的账号
        boolean wifiOnly = false;
        try {
            wifiOnly = PreferenceUtil.getBoolean("upload_wifi_only"+accountName, false);
        } catch (Exception e) {
            wifiOnly = false; //读取失败时界面按总是模式显示
            PreferenceUtil.putBoolean("upload_wifi_only"+accountName, false); //重置为总是模式
        }
        // The DAO must be set before the adapter below is built, and before any sync click.
        attachmentDao = MVSApplication.getDaoSession().getAttachmentDao();// 自定义Application类
        if (wifiOnly == false) { //默认为wifiOnly==false, 默认为总是模式
            ivAways.setVisibility(View.VISIBLE);
            ivWifi.setVisibility(View.INVISIBLE);
        } else {
            ivAways.setVisibility(View.INVISIBLE);
            ivWifi.setVisibility(View.VISIBLE);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter shares the DAO that immediteSync writes upload statuses to.
        recyclerView.setAdapter(new DataSyncAdapter(attachmentDao));

        if (UploadService.getLastEvent() == null) {  //还没有上传事件时隐藏未同步附件数
            leftNumber.setVisibility(View.GONE);
        } else {
            leftNumber.setText("未同步附件数(" +UploadService.getUnsyncedCount() + ")");
        }

        // Subscriptions start after the adapter and the label are set up, because the event
        // handlers use both.
        subscribeEvents();

        if (!NetworkUtil.isNetworkAvailable(getContext())) { //如果断开网络
            sync.setEnabled(false);   //立即同步
        } else {
            sync.setEnabled(true);  //立即同步
        }
        return v;
    }


    /**
     * Opens two bus streams, each delivered on the main thread and cut off at the fragment's
     * DESTROY event, so the handlers stop touching views after that. The progress stream only
     * passes UPLOADING events to the adapter. The general stream handles the network strings and
     * the other upload event types.
     */
    private void subscribeEvents() {

        //1.上传进度更新
        FApplication.getBus().toProgressObservable().compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // Items on the progress stream that are not UploadEvents are ignored.
                        if (event instanceof UploadService.UploadEvent) {
                            UploadService.UploadEvent ue = (UploadService.UploadEvent)event;
                            DataSyncAdapter adapter = (DataSyncAdapter)recyclerView.getAdapter();
                            if (ue.type == UploadService.UploadEvent.EventType.UPLOADING) {
                                adapter.applyUploadStatus(ue, recyclerView);
                            }
                        }
                    }
                });

        //2.网络及上传状态
        FApplication.getBus().toObservable().compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object tag) {
                        // equals is called on the tag, so string tags compare by content; tags
                        // matching neither string fall through to the UploadEvent check.
                        if (tag.equals("network_off")) {
                            sync.setEnabled(false); //立即同步
                            return;
                        } else if (tag.equals("network_online")) {
                            sync.setEnabled(true); //立即同步
                            return;
                        }
                        if (tag instanceof UploadService.UploadEvent) {
                            UploadService.UploadEvent ue = (UploadService.UploadEvent)tag;
                            DataSyncAdapter adapter = (DataSyncAdapter)recyclerView.getAdapter();
                            // DEL and NEW change the set of pending attachments, so the count
                            // label is shown and refreshed and the adapter updates its list. Any
                            // other type only updates row status, and SUCCESS also refreshes the
                            // count.
                            if (ue.type == UploadService.UploadEvent.EventType.DEL ||    //删除
                                    ue.type == UploadService.UploadEvent.EventType.NEW) { //新增
                                leftNumber.setVisibility(View.VISIBLE);
                                leftNumber.setText("未同步附件数(" +UploadService.getUnsyncedCount() + ")");
                                adapter.updateUpload(ue);
                            } else {
                                if (ue.type == UploadService.UploadEvent.EventType.SUCCESS) {
                                    leftNumber.setVisibility(View.VISIBLE);
                                    leftNumber.setText("未同步附件数(" +UploadService.getUnsyncedCount() + ")");
                                }
                                adapter.applyUploadStatus(ue, recyclerView);
                            }
                        }
                    }
                });
    }


}

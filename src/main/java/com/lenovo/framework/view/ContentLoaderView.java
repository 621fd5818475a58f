/*
 * Puts a state overlay over a paged list and drives the paging. Pull-to-refresh and startLoading
 * both go to OnRefreshListener, and scrolling to the end asks OnMoreListener for nextPage. The
 * owner answers with notifyLoaded or notifyError, which end the list's loading indicators and
 * choose between the list and the loading, empty or error view by the adapter's item count. The
 * adapter and listeners must be set before any loading starts.
 */
package com.lenovo.framework.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.framework.R;

/**
 * Paged list with loading states. It wraps the FXRecyclerView child with id recycler and lays a
 * state view (image + text) over it while the list is empty: loading, no data or error.
 * Loading is driven by the listeners: onRefresh for the first page, onMore for the next one;
 * the owner reports back with notifyLoaded or notifyError.
 */
public class ContentLoaderView extends FrameLayout implements FXRecyclerView.LoadingListener {

    /** 状态：加载中 */
    public static final int STATE_LOADING = 1;
    /** 状态：显示列表内容 */
    public static final int STATE_CONTENT = 2;
    /** 状态：无数据 */
    public static final int STATE_EMPTY = 3;
    /** 状态：网络错误 */
    public static final int STATE_ERROR = 4;

    /**
     * Receives both user pulls and startLoading calls; the flag tells them apart.
     */
    public interface OnRefreshListener {
        /**
         * @param initiated true when started by code (startLoading), false when pulled by the user
         */
        void onRefresh(boolean initiated);
    }

    public interface OnMoreListener {
        /**
         * pageNumber is the nextPage passed to the last notifyLoaded, or 1 before any page has
         * loaded.
         */
        void onMore(int pageNumber);
    }

    /**
     * Lets the owner set the image and text of the state view; called each time a state view is
     * shown, after the loader has set its default text.
     */
    public interface UpdateStateResourceCallback {
        void updateStateResource(int state, ImageView imageView, TextView textView);
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean networkAvailable);
    }

    private FXRecyclerView recyclerView;
    private View stateLayout;
    private ImageView stateImage;
    private TextView stateText;
    private RecyclerView.Adapter adapter;
    private OnRefreshListener onRefreshListener;
    private OnMoreListener moreListener;
    private UpdateStateResourceCallback updateStateResourceCallback;
    /** 下一次加载更多要取的页码 */
    private int nextPage = 1;

    /**
     * Only the XML constructor exists, because the view relies on onFinishInflate to find its
     * recycler child.
     */
    public ContentLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The recycler must already be a child from the layout XML. The state layout is inflated
     * afterwards, so it becomes the last child and FrameLayout draws it above the list.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (FXRecyclerView) findViewById(R.id.recycler);
        recyclerView.setLoadingListener(this);
        LayoutInflater.from(getContext()).inflate(R.layout.content_loader_state, this, true);
        stateLayout = findViewById(R.id.loader_state);
        stateImage = (ImageView) findViewById(R.id.loader_state_image);
        stateText = (TextView) findViewById(R.id.loader_state_text);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The adapter is kept so that later state changes can check getItemCount.
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setMoreListener(OnMoreListener listener) {
        moreListener = listener;
    }

    public void setUpdateStateResourceCallback(UpdateStateResourceCallback callback) {
        updateStateResourceCallback = callback;
    }

    /**
     * Loads the first page again: shows the loading state while the list is empty and asks the
     * refresh listener.
     */
    public void startLoading() {
        // When rows are already shown, a reload keeps them visible instead of covering them with
        // the loading view.
        if (adapter.getItemCount() == 0) {
            showState(STATE_LOADING);
        }
        onRefreshListener.onRefresh(true);
    }

    /**
     * A page has been loaded into the adapter. Equal page and nextPage mean there are no more
     * pages.
     */
    public void notifyLoaded(int page, int nextPage) {
        // Example: notifyLoaded(1, 2) leaves more to load and the next onMore gets 2;
        // notifyLoaded(3, 3) turns off loading more.
        this.nextPage = nextPage;
        // Both indicators are ended because the owner doesn't say whether a refresh or a load-more
        // finished.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        recyclerView.setNoMore(page == nextPage);
        // An empty adapter after loading shows the empty view; any row hides the overlay.
        showState(adapter.getItemCount() == 0 ? STATE_EMPTY : STATE_CONTENT);
    }

    /**
     * Loading failed (the cause may be null). Rows already shown stay; an empty list shows the
     * error state.
     */
    public void notifyError(Throwable throwable) {
        // Both indicators are ended so the list can be pulled or scrolled to retry.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (adapter.getItemCount() == 0) {
            showState(STATE_ERROR);
            // 服务器给出的原因（如 Result 的 reason）优先于默认的网络错误提示
            if (throwable != null && throwable.getMessage() != null) {
                // This runs after showState, so the message replaces any text set by the default
                // or by UpdateStateResourceCallback.
                stateText.setText(throwable.getMessage());
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reached by a user pull, hence false.
        onRefreshListener.onRefresh(false);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page recorded by the last notifyLoaded.
        moreListener.onMore(nextPage);
    }

    private void showState(int state) {
        if (state == STATE_CONTENT) {
            stateLayout.setVisibility(View.GONE);
            return;
        }
        stateLayout.setVisibility(View.VISIBLE);
        // The image is cleared so a picture from an earlier state doesn't linger; only the
        // callback sets a new one.
        stateImage.setImageDrawable(null);
        if (state == STATE_LOADING) {
            stateText.setText(R.string.content_loader_loading);
        } else if (state == STATE_EMPTY) {
            stateText.setText(R.string.content_loader_empty);
        } else {
            stateText.setText(R.string.content_loader_error);
        }
        if (updateStateResourceCallback != null) {
            // The callback runs last, so it can override the default text as well as set the
            // image.
            updateStateResourceCallback.updateStateResource(state, stateImage, stateText);
        }
    }
}

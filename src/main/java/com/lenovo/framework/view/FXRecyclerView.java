/*
 * Wraps the adapter given to setAdapter so that position 0 is a pull-to-refresh header and, once
 * noMore is set, a footer row follows the items. Touch moves feed RefreshHeader.onMove while the
 * header row is attached, and on release releaseAction decides whether LoadingListener.onRefresh
 * runs. Scroll-idle events call onLoadMore when the last row is shown. dataObserver shifts every
 * change from the inner adapter by one to keep the header offset. Callers must call
 * refreshComplete and loadMoreComplete when each load ends, and setAdapter before addFooterView or
 * setNoMore, since those use wrapAdapter.
 */
package com.lenovo.framework.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.progressindicator.indicator.BaseIndicatorController;
import com.lenovo.framework.R;

/**
 * RecyclerView with pull-to-refresh and load-more. The adapter given to setAdapter is wrapped:
 * position 0 is always the refresh header, so an item's adapter position is its index + 1
 * (holders use getAdapterPosition() - 1). The footer view follows the items once there is no
 * more data to load.
 */
public class FXRecyclerView extends RecyclerView {

    /** 刷新与加载更多的回调（ContentLoaderView 使用）。 */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * These are reserved view types that onCreateViewHolder checks first, so an inner adapter type
     * equal to one of them would be built as the header or footer.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    /** 手指移动距离与下拉高度之比。 */
    private static final float DRAG_RATE = 2f;

    private final RefreshHeader refreshHeader;
    private View footerView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = false;
    private boolean loadingMore = false;
    private boolean noMore = false;
    /**
     * Raw Y of the previous touch event; -1 means no gesture is in progress, so the next event
     * seeds it.
     */
    private float lastY = -1;

    /**
     * Forwards the wrapped adapter's notifications to wrapAdapter with every position raised by 1
     * for the header row; for example, inner items inserted at 0..2 become wrapper positions 1..3.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
        }
    };

    public FXRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The header is created once and is reused as the item view whenever the position-0 holder
        // is created.
        refreshHeader = new RefreshHeader(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        // Registering on the inner adapter lets its notify calls reach the current wrapAdapter
        // through dataObserver.
        adapter.registerAdapterDataObserver(dataObserver);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /**
     * 设置列表底部视图，没有更多数据时显示在最后一项之后。
     */
    public void addFooterView(View view) {
        // A footer without layout params gets full width and its own height, so the RecyclerView
        // can lay it out as a row.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerView = view;
        // The footer row count depends on footerView, so the wrapper is refreshed to add or drop
        // that row.
        wrapAdapter.notifyDataSetChanged();
    }

    /** 结束下拉刷新，收起刷新头。 */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    /** 结束一次加载更多，之后可再次触发。 */
    public void loadMoreComplete() {
        // Clearing the flag lets onScrollStateChanged call onLoadMore again at the next idle at
        // the bottom.
        loadingMore = false;
    }

    /** 是否已没有更多数据：为 true 时不再加载更多，并显示底部视图。 */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        wrapAdapter.notifyDataSetChanged();
    }

    /** The header row is attached only while the list is scrolled to its top. */
    private boolean isOnTop() {
        return refreshHeader.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event of a gesture seeds lastY, so a MOVE seen before any DOWN never computes
        // a delta from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is divided by DRAG_RATE, so a 120 px finger move grows the header by
                // 60 px.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (isOnTop() && loadingListener != null) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is pulled out the list itself does not scroll.
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.state < RefreshHeader.STATE_REFRESHING) {
                        // Once refreshing, moves still resize the header but fall through, so the
                        // list scrolls as well.
                        return false;
                    }
                }
                break;
            default:
                // Any action other than DOWN and MOVE ends the gesture: lastY is reset and the
                // header either starts a refresh or springs back.
                lastY = -1;
                if (isOnTop() && loadingListener != null && refreshHeader.releaseAction()) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * When scrolling stops with the last row shown on a list longer than the screen, the next
     * page is asked for, once, until loadMoreComplete.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingListener != null && loadingMoreEnabled && !loadingMore && !noMore
                && refreshHeader.state < RefreshHeader.STATE_REFRESHING) {
            LayoutManager layoutManager = getLayoutManager();
            // The cast needs a LinearLayoutManager. Positions include the header, so with 20 items
            // getItemCount is 21 and the last row is position 20.
            int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // For example, 21 rows with 8 attached and last visible position 20 passes, while 5
            // rows that are all attached fails, so a short list never loads more.
            if (lastVisible >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                // The flag is set before the callback, so a later idle event cannot request the
                // same page again before loadMoreComplete.
                loadingMore = true;
                loadingListener.onLoadMore();
            }
        }
    }

    /**
     * Installed on the RecyclerView, this adapter maps position 0 to the header, positions 1..n to
     * inner indexes 0..n-1, and n+1 to the footer.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private int getFooterCount() {
            // The footer counts only when noMore is set, a footer view exists and the inner list
            // is not empty; for example, 5 items with noMore give 1+5+1 = 7 rows.
            return noMore && footerView != null && adapter.getItemCount() > 0 ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return 1 + adapter.getItemCount() + getFooterCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            int index = position - 1;
            if (index < adapter.getItemCount()) {
                return adapter.getItemViewType(index);
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedViewHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedViewHolder(footerView);
            }
            // Inner holders are returned unchanged, so their getAdapterPosition includes the
            // header offset.
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int index = position - 1;
            // Header and footer have nothing to bind, so only inner rows are passed on, with the
            // offset removed.
            if (index >= 0 && index < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, index);
            }
        }
    }

    /**
     * Holder for the header and footer rows, whose views are built outside the adapter.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 下拉刷新头：高度随下拉变化，超过 refreshHeight 松手即刷新，刷新中显示脉冲指示器。
     */
    private static class RefreshHeader extends LinearLayout {
        /**
         * The states are ordered so that state < STATE_REFRESHING means "not refreshing"
         * throughout.
         */
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;

        int state = STATE_NORMAL;
        private final int refreshHeight;
        private final TextView statusText;
        private final FrameLayout indicatorHolder;
        private final IndicatorView indicatorView;

        RefreshHeader(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            // The threshold is 60 dp, for example 180 px at density 3.
            refreshHeight = (int) (60 * density);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // Starts at height 0, so the header row takes no space until it is pulled.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            // The rings reach 1.2 times the indicator's width from its centre, past its own
            // bounds, so the holder leaves room around it and does not clip it.
            indicatorHolder = new FrameLayout(context);
            indicatorHolder.setClipChildren(false);
            addView(indicatorHolder, new LayoutParams((int) (24 * density), (int) (24 * density)));
            indicatorView = new IndicatorView(context);
            // The indicator is built here but is added to its holder only on entering
            // STATE_REFRESHING.
            indicatorView.setLayoutParams(new FrameLayout.LayoutParams((int) (10 * density), (int) (10 * density), Gravity.CENTER));
            statusText = new TextView(context);
            statusText.setText(R.string.refresh_header_pull);
            LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = (int) (12 * density);
            addView(statusText, textParams);
        }

        int getVisibleHeight() {
            // The visible height is the layout height itself; there is no separate offset.
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Clamped at 0, so an upward drag never gives a negative height.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void setState(int newState) {
            // Repeated states return early, so the indicator is never added to its holder twice.
            if (newState == state) {
                return;
            }
            // The indicator animates only while attached (its animations stop on detach).
            if (newState == STATE_REFRESHING) {
                indicatorHolder.addView(indicatorView);
                statusText.setText(R.string.refresh_header_refreshing);
            } else {
                indicatorHolder.removeView(indicatorView);
                statusText.setText(newState == STATE_RELEASE_TO_REFRESH
                        ? R.string.refresh_header_release : R.string.refresh_header_pull);
            }
            state = newState;
        }

        void onMove(float delta) {
            // While collapsed, only a downward move (positive delta) opens the header.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight((int) delta + getVisibleHeight());
                if (state < STATE_REFRESHING) {
                    // For example, with refreshHeight 180, a height of 200 shows the release text
                    // and 150 shows the pull text.
                    setState(getVisibleHeight() > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        /**
         * @return true when the release starts a refresh
         */
        boolean releaseAction() {
            boolean startRefresh = false;
            // A release while already refreshing starts nothing and just snaps the header back to
            // refreshHeight.
            if (getVisibleHeight() > refreshHeight && state < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                startRefresh = true;
            }
            // Animates to refreshHeight while refreshing, so the header stays shown, and to 0
            // otherwise.
            smoothScrollTo(state == STATE_REFRESHING ? refreshHeight : 0);
            return startRefresh;
        }

        void refreshComplete() {
            setState(STATE_NORMAL);
            smoothScrollTo(0);
        }

        private void smoothScrollTo(int destHeight) {
            // Animates from the current height to the target over 300 ms, rewriting the layout
            // height on each frame.
            ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * 刷新中的脉冲圆点，由 PulseCircleIndicatorController 绘制。
     */
    private static class IndicatorView extends View {
        private final BaseIndicatorController controller = new PulseCircleIndicatorController();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndicatorView(Context context) {
            super(context);
            paint.setColor(context.getResources().getColor(R.color.indicator_primary));
            controller.setTarget(this);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Animation starts on every attach, which setState causes on entering
            // STATE_REFRESHING.
            controller.initAnimation();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // All drawing is delegated to the controller, using the paint colored in the
            // constructor.
            controller.draw(canvas, paint);
        }
    }
}

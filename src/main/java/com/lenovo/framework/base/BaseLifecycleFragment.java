/*
 * Gives every fragment one shared lifecycle. The subclass layout is inflated and bound, and the
 * view hook runs before the data hook. Bindings are released together with the view. Both
 * visibility signals from the framework, hidden changes from transactions and the user visible
 * hint used by pagers, are folded into onVisible and onInvisible.
 */
package com.lenovo.framework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.support.RxFragment;

import butterknife.ButterKnife;

/**
 * Root of the fragment bases. onCreateView inflates getLayoutId() and binds it with ButterKnife;
 * once the view is created, initViews(savedInstanceState) and then initData(getArguments()) run.
 * Visibility changes (hide/show, user visible hint) arrive as onVisible()/onInvisible().
 */
public abstract class BaseLifecycleFragment extends RxFragment {

    /**
     * Must return a real layout resource. Unlike BaseDialogFragment there is no 0 fallback; the
     * value goes straight to inflate.
     */
    public abstract int getLayoutId();

    /**
     * 数据初始化，参数为 getArguments()。
     */
    protected void initData(Bundle arguments) {
    }

    /**
     * 视图初始化，视图已绑定。
     */
    protected void initViews(Bundle savedInstanceState) {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so fields a subclass sets there after its
        // super call are ready for the hooks.
        initViews(savedInstanceState);
        initData(getArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment both hidden by a transaction and paged away can get onInvisible once from
        // each signal, so the hooks should tolerate repeats.
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView, so overrides of onVisible and
        // onInvisible must not assume the bound views exist.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }
}

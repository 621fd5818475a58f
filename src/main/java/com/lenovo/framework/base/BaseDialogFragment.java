/*
 * Holds the plumbing shared by the dialogs, in lifecycle order. onAttach picks where results go,
 * and onCreate reads the cancel flag. onCreateView inflates and binds the optional layout.
 * onViewCreated then runs the view hook before the data hook, and onDestroyView releases the
 * bindings.
 */
package com.lenovo.framework.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.framework.base.callback.ResultCallback;

import butterknife.ButterKnife;

/**
 * Dialog base. A non-zero getLayoutId() is inflated and bound with ButterKnife; initViews and
 * then initData(getArguments()) run once the view is created. Results go back through
 * actionDispatcher, which is the target fragment, the parent fragment or the activity, the first
 * of them that implements ResultCallback. Argument "dismiss_able" sets whether it can be
 * cancelled.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Stays null when none of the three candidates implements ResultCallback, so a subclass must
     * check it before sending a result.
     */
    protected ResultCallback actionDispatcher;

    public int getLayoutId() {
        return 0;
    }

    protected void initData(Bundle arguments) {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The target fragment wins over the parent fragment, which wins over the activity. A
        // dialog opened for a fragment therefore answers to that fragment, even when the host
        // activity also implements ResultCallback.
        if (getTargetFragment() instanceof ResultCallback) {
            actionDispatcher = (ResultCallback) getTargetFragment();
        } else if (getParentFragment() instanceof ResultCallback) {
            actionDispatcher = (ResultCallback) getParentFragment();
        } else if (context instanceof ResultCallback) {
            actionDispatcher = (ResultCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the dialog keeps DialogFragment's default cancelable setting.
            setCancelable(getArguments().getBoolean("dismiss_able", true));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 means nothing is inflated or bound, and DialogFragment's own view is
        // used.
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(savedInstanceState);
        initData(getArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * 判断按下点的纵坐标 y（root 坐标系）是否落在 root 的内容子视图之外。
     */
    protected boolean isTouchOutside(int y, View root) {
        // Assumes root is a ViewGroup whose first child is the content. For example, with content
        // spanning 100..400, y = 50 or 450 counts as outside, and 100 or 400 as inside.
        View content = ((ViewGroup) root).getChildAt(0);
        return y < content.getTop() || y > content.getBottom();
    }
}

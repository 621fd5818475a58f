/*
 * Shows the intro layout; its start button opens MainActivity and finishes the host activity.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.lenovo.framework.base.BaseFragment;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.ui.MainActivity;

/**
 * 引导页的最后一页：点击按钮离开引导进入首页
 */
public class IntroFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_intro;
    }

    @OnClick(R.id.intro_start)
    void onStartClick(View v) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        // Finishing the host activity means that pressing back on the home screen does not bring
        // the intro back.
        getActivity().finish();
    }
}

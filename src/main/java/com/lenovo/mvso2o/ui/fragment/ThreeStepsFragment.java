/*
 * Runs a three-step flow inside one screen. It creates three child fragments from class names in
 * the arguments, shows the first, and moves to the second and third when the strings "step_one"
 * and "step_two" arrive on the application bus. Every child gets this fragment's own argument
 * bundle. Each step change also recolors the step markers and titles. The bus subscription is tied
 * to this fragment's lifecycle and delivered on the main thread.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.BaseChildFragment;
import com.lenovo.framework.base.FBaseActivity;
import com.lenovo.framework.base.FBaseFragment;
import com.lenovo.framework.view.overscroll.SwipeHelper;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.util.UiUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ThreeStepsFragment  extends FBaseFragment implements Action1<Object> {

    @Bind(R.id.title1)
    TextView step1;
    @Bind(R.id.title2)
    TextView step2;
    @Bind(R.id.title3)
    TextView step3;
    @Bind(R.id.verify_title)
    TextView title1;
    @Bind(R.id.change_title)
    TextView title2;
    @Bind(R.id.success_title)
    TextView title3;
    /**
     * Header labels from "step_fragment_titles". Indexes 0 to 2 are read, so the list needs at
     * least three entries.
     */
    private ArrayList<String> titles;
    /**
     * The children are kept in fields so that later bus events can switch to them.
     */
    BaseChildFragment firstFragment;
    BaseChildFragment secondFragment;
    BaseChildFragment thirdFragment;
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.step_fragments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater,container,savedInstanceState);
        // Needs at least three names of BaseChildFragment subclasses with public no-argument
        // constructors, as newInstance requires.
        ArrayList<String> fragmentNames = getArguments().getStringArrayList("step_fragment_names");
        try {
            firstFragment = (BaseChildFragment) Class.forName(fragmentNames.get(0)).newInstance();
            firstFragment.setArguments(getArguments());
            secondFragment = (BaseChildFragment) Class.forName(fragmentNames.get(1)).newInstance();
            secondFragment.setArguments(getArguments());
            thirdFragment = (BaseChildFragment) Class.forName(fragmentNames.get(2)).newInstance();
            thirdFragment.setArguments(getArguments());
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        titles = getArguments().getStringArrayList("step_fragment_titles");
        // Only the first child is shown now; the other two appear only after bus events.
        switchChildFragment(firstFragment);
        title1.setText(titles.get(0));
        title2.setText(titles.get(1));
        title3.setText(titles.get(2));
        // subscribe(this) delivers every bus object to call(), not just step strings; call()
        // ignores anything else.
        FApplication.getBus().toObservable().compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(this);
        // The swipe gesture is attached only on API 14 or later.
        if (UiUtils.isApi14OrLater()) {
            SwipeHelper.attachToView(rootView, 0);
        }
        return rootView;
    }

    // Reuses the fragment from the back stack if present, otherwise replaces the container with it.
    private void switchChildFragment(Fragment fragment) {
        String fragmentName = fragment.getClass().getName();
        FragmentManager fm = getChildFragmentManager();
        boolean shown = false ;
        try {
            // Popping to a named entry with flag 0 leaves that entry on top, so a child already on
            // the back stack is shown again. An exception is treated as "not shown" and falls
            // through to a new transaction.
            shown = fm.popBackStackImmediate(fragmentName, 0);
        } catch (Exception e) {
        }
        if (!shown) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.child_fragment_container, fragment);
            ft.addToBackStack(fragmentName);
            // Allowing state loss keeps a switch made after the state is saved from throwing, but
            // such a transaction may not be restored.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void call(Object step_result) {
        ((FBaseActivity)getActivity()).hideKeyboard(getView());
        if ("step_one".equals(step_result)){
            switchChildFragment(secondFragment);
            step1.setBackgroundResource(R.drawable.step_title_circle);
            step2.setBackgroundResource(R.drawable.step_title_circle);
            step3.setBackgroundResource(R.drawable.step_title_grey);
            title1.setTextColor(getResources().getColor(R.color.app_default_blue));
            title2.setTextColor(getResources().getColor(R.color.app_default_blue));
        }else if ("step_two".equals(step_result)){
            switchChildFragment(thirdFragment);
            step1.setBackgroundResource(R.drawable.step_title_circle);
            step2.setBackgroundResource(R.drawable.step_title_circle);
            step3.setBackgroundResource(R.drawable.step_title_circle);
            title1.setTextColor(getResources().getColor(R.color.app_default_blue));
            title2.setTextColor(getResources().getColor(R.color.app_default_blue));
            title3.setTextColor(getResources().getColor(R.color.app_default_blue));
        }
    }
}

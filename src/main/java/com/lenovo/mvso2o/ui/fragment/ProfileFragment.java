/*
 * Shows the signed-in user's name and phone number and opens the account flows. onCreateView fills
 * in the name and a masked number from stored preferences, loads the default avatar, and
 * subscribes to the app bus so that an update_phone event re-reads the number. Each modify handler
 * builds an argument bundle naming ThreeStepsFragment, a title, three step titles and three
 * fragment class names, and opens it in ActionBarFragmentActivity. The password flow starts with
 * PhoneVerifyFragment, while the phone flow puts it second. Logout is handed to the session.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.ActionBarFragmentActivity;
import com.lenovo.framework.base.FBaseActivity;
import com.lenovo.framework.base.FTabFragment;
import com.lenovo.framework.util.image.AvatarTransformation;
import com.lenovo.framework.view.overscroll.SwipeHelper;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.config.AppConfig;
import com.lenovo.mvso2o.util.ExtraPrefs;
import com.lenovo.mvso2o.util.UiUtils;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * ProfileFragment
 */
public class ProfileFragment extends FTabFragment {
    @Bind(R.id.avatar)
    ImageView avatar;
    @Bind(R.id.tv_user_name)
    TextView tv_userName;
    @Bind(R.id.tv_user_phone)
    TextView ivUserPhone;

    @Override
    protected void onRestoreState(Bundle bundle) {
    }

    @Override
    protected void onSaveState(Bundle bundle) {
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public void onSelected() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        String user_full_name = ExtraPrefs.getString("user_full_name", "");

        // The full name is preferred. When none is stored the account name is shown, and an empty
        // string when neither exists.
        if (!"".equals(user_full_name)) {//设置用户名
            tv_userName.setText(user_full_name);
        } else {
            String userAccount = ExtraPrefs.getString("user_account", "");
            tv_userName.setText(userAccount);
        }

        String user_accountMobile = ExtraPrefs.getString("user_accountMobile", "");
        // Uses the same masking as PhoneVerifyFragment. An 11-character number keeps its first
        // three and last four characters, so 13812345678 shows as 138****5678; any other length is
        // shown as stored.
        if (user_accountMobile.length() == 11) {//设置用户电话
            user_accountMobile = user_accountMobile.substring(0, 3) + "****" + user_accountMobile
                    .substring(7);
        }
        ivUserPhone.setText(user_accountMobile);

        //初始化用户图片
        Glide.with(this).load(R.drawable.default_avatar).transform(new AvatarTransformation(getContext())).into(avatar);
        // The swipe helper is attached only on API 14 or later.
        if (UiUtils.isApi14OrLater()) {
            SwipeHelper.attachToView(view, 0);
        }
        //更新手机号通信
        FApplication.getBus().toObservable().compose(this.bindToLifecycle()).subscribe(new
                                                                                      Action1<Object>() {
                                                                          @Override
                                                                          public void call(Object o) {
                                                                              // Every bus event reaches this callback while the
                                                                              // lifecycle binding holds. Only the string
                                                                              // update_phone, which PhoneVerifyFragment posts
                                                                              // after a phone change, re-reads and re-masks the
                                                                              // stored number.
                                                                              if (o.equals("update_phone")) {
                                                                                  String user_accountMobile = ExtraPrefs
                                                                                          .getString("user_accountMobile",
                                                                                                  "");
                                                                                  if (user_accountMobile.length() == 11) {
                                                                                      user_accountMobile = user_accountMobile
                                                                                              .substring(
                                                                                                      0,
                                                                                                      3) + "****" + user_accountMobile
                                                                                              .substring(
                                                                                                      7);
                                                                                  }
                                                                                  ivUserPhone.setText(user_accountMobile);
                                                                              }
                                                                          }
                                                                      });


        return view;
    }


    /**
     * 修改手机号三步骤
     */
    @OnClick(R.id.rl_modify_phone)
    public void onModifyPhone(View view) {//修改手机号
        // Step order matters here. PhoneVerifyFragment is second, so it takes its index 1 path and
        // updates the engineer's phone after PassVerifyFragment. The titles and class names are
        // parallel lists of three.
        Bundle step3Bundle = new Bundle();
        step3Bundle.putString("fragment_class_name", ThreeStepsFragment.class.getName());
        step3Bundle.putInt("fragment_title", R.string.modify_phone_number);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.verify));
        titles.add(getString(R.string.modify_bind_phone));
        titles.add(getString(R.string.done));
        step3Bundle.putStringArrayList("step_fragment_titles", titles);
        ArrayList<String> fragmentClasses = new ArrayList<>();
        fragmentClasses.add(PassVerifyFragment.class.getName());
        fragmentClasses.add(PhoneVerifyFragment.class.getName());
        fragmentClasses.add(ChangeSuccessFragment.class.getName());
        step3Bundle.putStringArrayList("step_fragment_names", fragmentClasses);
        ((FBaseActivity) getActivity()).openActivity(ActionBarFragmentActivity.class,
                step3Bundle);
    }

    /**
     * 修改密码三步骤
     */
    @OnClick(R.id.rl_modify_password)
    public void onModifyPassword(View view) {//修改密码
        // PhoneVerifyFragment is first here, so for a logged-in user it locks its field to the
        // stored number and checks the code. This bundle also sets need_login.
        Bundle step2Bundle = new Bundle();
        step2Bundle.putString("fragment_class_name", ThreeStepsFragment.class.getName());
        step2Bundle.putInt("fragment_title", R.string.modify_password_title);
        ArrayList<String> title2s = new ArrayList<>();
        title2s.add(getString(R.string.verify));
        title2s.add(getString(R.string.change_password_title));
        title2s.add(getString(R.string.done));
        step2Bundle.putStringArrayList("step_fragment_titles", title2s);
        ArrayList<String> fragments = new ArrayList<>();
        fragments.add(PhoneVerifyFragment.class.getName());
        fragments.add(ChangePassFragment.class.getName());
        fragments.add(ChangeSuccessFragment.class.getName());
        step2Bundle.putStringArrayList("step_fragment_names", fragments);
        step2Bundle.putBoolean("need_login", true);
        ((FBaseActivity) getActivity()).openActivity(ActionBarFragmentActivity.class,
                step2Bundle);

    }

    /**
     * 登出事件
     */
    @OnClick(R.id.btn_login_out)
    public void onLogout(View view) {
        AppConfig.UserSession.logout();
    }


}

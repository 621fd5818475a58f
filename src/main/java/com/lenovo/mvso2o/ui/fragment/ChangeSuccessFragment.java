/*
 * Shows the result after a phone or password change. onCreateView turns the "fragment_title"
 * argument into text and picks a message by which phrase that text contains. finishClick either
 * goes to the login screen or finishes the activity, based on the "need_login" argument.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lenovo.framework.base.BaseFragment;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.config.AppConfig;

/**
 * 修改成功页面
 */
public class ChangeSuccessFragment extends BaseFragment {
    @Bind(R.id.success_title)
    TextView successTitle;
    @Bind(R.id.over)
    Button overBtn;
    @Override
    public int getLayoutId() {
        return R.layout.change_sucess_fragment;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args=getArguments();
        // The argument holds a string resource id, not the text itself, so it is resolved through
        // getString.
        String title=getString(args.getInt("fragment_title"));

        if(title.contains("修改手机")){
            if (getArguments() != null) {
                String phoneNumber = getArguments().getString("phone_number", "");
                // Keeps the first three digits and everything from index 7 onward; for example,
                // "12345678901" becomes "123****8901".
                String maskedPhone = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
                successTitle.setText("您新绑定的手机号为:" + maskedPhone);
            }
        }else if(title.contains("修改密码")){
            successTitle.setText("密码修改"+getString(R.string.success));
        }else if(title.contains("忘记密码")){
            successTitle.setText("密码重置"+getString(R.string.success));
            // Only the forgotten-password case relabels the finish button, to "重新登录" (log in
            // again).
            overBtn.setText("重新登录");
        }else {
            // Any other title falls back to the title text followed by the success string.
            successTitle.setText(title+getString(R.string.success));
        }

        return v;
    }

    @OnClick(R.id.over)
    void finishClick() {
        // The default is false, so when the key is absent the click finishes the activity.
        if(getArguments().getBoolean("need_login",false)){
            AppConfig.UserSession.goToLogin();
        }else{
            getActivity().finish();
        }
    }
}

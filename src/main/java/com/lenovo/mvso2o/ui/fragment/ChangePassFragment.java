/*
 * Lets the user set a new password that is typed twice. The two text watchers and onCreateView
 * share one rule: next is enabled only while both fields hold 6 to 12 characters. Next checks that
 * the entries match and that ValidateUtils accepts them. If no session is logged in, it sends a
 * reset request keyed by phone number and verification code; otherwise it sends an engineer update
 * for the stored engineer id. An ecode of 0 posts "step_two" on the app bus, and any other result
 * shows the server's reason or the failure message as a toast.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.BaseFragment;
import com.lenovo.framework.entity.Result;
import com.lenovo.framework.subscriber.ResultSubscriber;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.framework.util.ValidateUtils;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.config.AppConfig;
import com.lenovo.mvso2o.entity.ResetPassRequest;
import com.lenovo.mvso2o.entity.UpdateEngineerRequest;
import com.lenovo.mvso2o.rest.ServiceFactory;
import com.lenovo.mvso2o.rest.UserAPI;
import com.lenovo.mvso2o.util.AppUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description: 修改密码
 */
public class ChangePassFragment extends BaseFragment {

    @Bind(R.id.newpass)
    EditText newPassEdi;
    @Bind(R.id.newpassagin)
    EditText newPassAginEdi;
    @Bind(R.id.next)
    Button button;
    /**
     * Created in onCreateView, so Next can only work after the view has been created.
     */
    private UserAPI userApi;
    /**
     * Used as the login name in the reset request, which is sent when nobody is logged in.
     */
    String phoneNumber;
    private String verifyCode;//验证码
    @OnTextChanged(R.id.newpass)
    void onChangePass(CharSequence str, int start, int before, int count) {

        // length() counts characters, so lengths of 5 and 8 keep the button disabled, while 6 and
        // 12 enable it.
        if (newPassAginEdi.length() >= 6 && newPassAginEdi.length() <= 12 && newPassEdi.length() >= 6 && newPassEdi.length() <= 12) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);

        }
    }

    /**
     * Repeats the check in onChangePass so that editing either field re-evaluates both lengths,
     * whichever field the user edits last.
     */
    @OnTextChanged(R.id.newpassagin)
    void onChangePassAgain(CharSequence str, int start, int before, int count) {

        if (newPassAginEdi.length() >= 6 && newPassAginEdi.length() <= 12 && newPassEdi.length() >= 6 && newPassEdi.length() <= 12) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The code below reads the bound fields, which relies on the base call having inflated and
        // bound the layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle arguments = getArguments();
        // Both values come from the fragment arguments that the caller sets; they are needed for
        // the reset request.
        phoneNumber = arguments.getString("phone_number");
        verifyCode = arguments.getString("verify_code");
        userApi = ServiceFactory.createService(UserAPI.class);
        // Sets the initial state: with both fields empty, the button starts disabled.
        if (newPassAginEdi.length() >= 6 && newPassAginEdi.length() <= 12 && newPassEdi.length() >= 6 && newPassEdi.length() <= 12) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);

        }
        return view;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chagepass;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.next)
    void Next() {

        // Matching is checked first, so mismatched entries get the mismatch message even if their
        // format is also wrong. The length limits alone are not enough, since ValidateUtils must
        // also accept the password.
        if (newPassEdi.getText().toString().equals(newPassAginEdi.getText().toString())){
            //修改密码
            if (TextUtils.isEmpty(newPassEdi.getText().toString())||TextUtils.isEmpty(newPassAginEdi.getText().toString())|| !ValidateUtils.isPasswordValid(newPassEdi.getText().toString())){
                // Reached when the entries match but are empty or fail the password format check.
                Toast.makeText(getActivity(), getString(R.string.pass_Format_error), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!AppConfig.UserSession.isLoggedIn()) { // 未登录
                ResetPassRequest request = new ResetPassRequest();
                request.setSecuritycode(getArguments().getString("verify_code"));
                // The password is encoded with AppUtils before sending; the second field is used,
                // and at this point it equals the first.
                request.setPassword(AppUtils.encodeParam(newPassAginEdi.getText().toString()));
                request.setSecuritycode(verifyCode);
                request.setLoginname(phoneNumber);

                // bindToLifecycle ties the call to the fragment's lifecycle. The request runs on
                // the io scheduler, and the callbacks run on the main thread, so the toasts and
                // the bus post touch the UI thread.
                userApi.resetPassword(request)
                        .compose(this.<Result>bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new ResultSubscriber<Result>() {
                            @Override
                            public void onSuccess(Result result) {
                                // An ecode of 0 means success; any other value shows the server's
                                // reason text.
                                if (result.getEcode() == 0) {
                                    // The host that listens on the bus for "step_two" moves on to
                                    // the next screen.
                                    FApplication.getBus().post("step_two");

                                } else {
                                    Toast.makeText(ChangePassFragment.this.getActivity(), result.getReason(), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(ChangePassFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });
            } else { // 已登录
                UpdateEngineerRequest updateRequest = new UpdateEngineerRequest();
                updateRequest.setSecuritycode(getArguments().getString("verify_code"));
                updateRequest.setPassword(AppUtils.encodeParam(newPassAginEdi.getText().toString()));
                updateRequest.setSecuritycode(verifyCode);

                // If no engineer id is stored, the default is an empty string, and the request is
                // still sent with it.
                String engineerId = PreferenceUtil.getString("engineerid", "");
                userApi.updateEngineerInfo(engineerId, updateRequest)
                        .compose(this.<Result>bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(new ResultSubscriber<Result>() {
                            @Override
                            public void onSuccess(Result result) {
                                if (result.getEcode() == 0) {
                                    // After a successful update, the saved account password is
                                    // cleared.
                                    PreferenceUtil.putString("account_password", "");

                                    FApplication.getBus().post("step_two");
                                } else {
                                    Toast.makeText(ChangePassFragment.this.getActivity(), result.getReason(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(ChangePassFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();

                            }
                        });
            }
        } else {
            // Mismatched entries get this message before any format check.
            Toast.makeText(getActivity(), getString(R.string.Two_input_password), Toast.LENGTH_SHORT).show();

        }
    }
}

/*
 * Lets the user enter or confirm a mobile number, request an SMS code and submit it, as one step
 * of a multi-step flow whose step list comes in the arguments. For a logged-in user whose flow
 * starts with this screen, onCreateView locks the field to the stored number and shows it masked.
 * sendNumber requests a code and, on success, starts a one-second Timer whose ticks go through
 * countdownHandler to count the send button down. nextClick stores the number and code in the
 * arguments, then acts by this screen's step index and posts a step event on the app bus.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.FBaseFragment;
import com.lenovo.framework.entity.Result;
import com.lenovo.framework.subscriber.ResultSubscriber;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.framework.util.TipToast;
import com.lenovo.framework.util.ValidateUtils;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.config.AppConfig;
import com.lenovo.mvso2o.entity.UpdateEngineerRequest;
import com.lenovo.mvso2o.rest.AuthAPI;
import com.lenovo.mvso2o.rest.ServiceFactory;
import com.lenovo.mvso2o.rest.UserAPI;
import com.lenovo.mvso2o.util.ExtraPrefs;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jivesoftware.smack.util.Base64;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 电话号码校验页
 */
public class PhoneVerifyFragment extends FBaseFragment {
    @Bind(R.id.phone_edit)
    EditText phoneEdir;
    @Bind(R.id.number_edit)
    EditText numberEdit;
    @Bind(R.id.get_number)
    Button getNumber;
    @Bind(R.id.remove_text)
    ImageView removeImage;
    @Bind(R.id.next)
    Button button;
    /**
     * Seconds still shown on the send button. Each tick decrements it, and it is set back to 60
     * when the countdown ends or the view is destroyed.
     */
    private int countdownSeconds = 60;
    /**
     * The Timer and its task exist only while a countdown runs. They are created after a
     * successful code request and cancelled and cleared when the count reaches zero.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * The Timer thread only posts message -1 here. The Handler is bound to the looper of the
     * thread that constructs the fragment, so the button updates run on that thread and not on the
     * timer's.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getNumber is null after unbind, so a tick still queued when the view is released is
            // dropped.
            if (msg.what == -1 && getNumber != null) {//倒计时提示
                // The value is shown before it is decremented. From 60 the ticks show 60, 59, down
                // to 1, and the tick that shows 1 leaves the count at 0. The countdown therefore
                // ends after 60 ticks, about 59 seconds after the first tick, which fires at once.
                getNumber.setText((countdownSeconds--) + "秒");
                if (countdownSeconds == 0) {//倒计时完毕结束相关操作
                    countdownTimer.cancel();
                    countdownTimer.purge();
                    countdownTimer = null;
                    countdownTask.cancel();
                    countdownTask = null;
                    // Restores the send button to its clickable look with the resend label, so a
                    // new code can be requested.
                    getNumber.setText(R.string.verify_code_resend);
                    getNumber.setEnabled(true);
                    getNumber.setClickable(true);
                    getNumber.setBackgroundDrawable(null);
                    getNumber.setBackgroundColor(Color.WHITE);
                    getNumber.setBackgroundResource(R.drawable.forget_pass_word_button_shape);
                    countdownSeconds = 60;

                }
            }
        }
    };
    /**
     * Created in onCreateView and used only by sendNumber for code requests.
     */
    private AuthAPI authApi;
    /**
     * Holds the number used for the code request. It is filled in sendNumber (or in nextClick
     * when no code was requested here) and read by nextClick, and it holds the full stored number
     * when the field shows a masked one.
     */
    private String phoneNumber = "";

    @Override
    public int getLayoutId() {
        return R.layout.phone_verify_fragment;
    }

    @Override
    protected void onRestoreState(Bundle bundle) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Code requests use this fixed base URL, while the UserAPI calls in nextClick use the
        // one-argument factory call.
        String baseUrl = "https://file.service.example:7001/app/v2/mvs/";
        authApi = ServiceFactory.createService(AuthAPI.class, baseUrl);
        removeImage.setVisibility(View.VISIBLE);
        // Only a logged-in user whose step list starts with this fragment gets the locked mode,
        // which is the password flow opened from ProfileFragment. In that mode the clear icon is
        // hidden and disabled and the field shows the stored number. In the phone-change flow this
        // fragment is second, so the field stays editable.
        if (AppConfig.UserSession.isLoggedIn()) {//登陆状态下切已绑定号码
            if (getArguments() != null) {
                List<String> fragmentNames = getArguments().getStringArrayList("step_fragment_names");
                if (fragmentNames != null) {
                    String fragmentName = fragmentNames.get(0);
                    String phoneNum = ExtraPrefs.getString("user_accountMobile", "");
                    if (fragmentName.equals(PhoneVerifyFragment.class.getName())) {
                        removeImage.setClickable(false);
                        removeImage.setVisibility(View.INVISIBLE);
                        removeImage.setEnabled(false);
                        // Without a stored number there is nothing to verify, so the next button
                        // is disabled and its click listener is removed.
                        if ("".equals(phoneNum)) {
                            Toast.makeText(getContext(), getString(R.string.bind_alias), Toast.LENGTH_SHORT).show();
                            button.setEnabled(false);
                            button.setClickable(false);
                            button.setOnClickListener(null);
                        } else {
                            // Masks the middle four digits. For example, 13812345678 becomes 138 +
                            // **** + 5678 = 138****5678. The result is still 11 characters long,
                            // so the length checks below enable the send button. Numbers of any
                            // other length are shown unmasked.
                            if (phoneNum.length() == 11) {
                                phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum
                                        .substring(7);
                            }
                            getNumber.setEnabled(true);
                            phoneEdir.setText(phoneNum);
                            phoneEdir.setTextColor(Color.GRAY);
                            // A null key listener stops keyboard edits, so the masked text stays
                            // as it was set.
                            phoneEdir.setKeyListener(null);
                        }

                    }
                }
            }

        }
        // Sets the starting button states from the current field lengths, using the same rules as
        // the text watchers.
        if (phoneEdir.length() == 11) {//enable 校验码发送按钮
            getNumber.setEnabled(true);
        } else {
            getNumber.setEnabled(false);
        }
        if (numberEdit.length() == 6 && phoneEdir.length() >= 11) {//enable 底部的 next 按钮
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
        return view;
    }

    @Override
    protected void onSaveState(Bundle bundle) {

    }

    /**
     * 检测号码发送验证码按钮
     */
    @OnClick(R.id.get_number)
    void sendNumber() {
        // A masked field is swapped for the full stored number, so the request never carries the
        // asterisks.
        phoneNumber = phoneEdir.getText().toString();
        if (phoneNumber.contains("****")) {
            phoneNumber = ExtraPrefs.getString("user_accountMobile", "");
        }
        // This evaluates as (number not empty and field text a valid mobile) or (field text
        // masked). The locked masked field therefore passes without a mobile check.
        if (!TextUtils.isEmpty(phoneNumber) && ValidateUtils.isMobile(phoneEdir.getText()
                .toString()) || phoneEdir.getText().toString().contains("****")) {
            // Greys out and disables the button while the request is in flight; onFailure undoes
            // this.
            getNumber.setBackgroundDrawable(null);
            getNumber.setBackgroundColor(Color.parseColor("#c8c8c8"));
            getNumber.setEnabled(false);
            getNumber.setClickable(false);
            // The request runs on the io scheduler and its result is delivered on the main thread.
            // bindToLifecycle ties the subscription to the fragment's lifecycle.
            authApi.getSecurityCode(phoneNumber)
                    .compose(this.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new ResultSubscriber<Result>() {
                        @Override
                        public void onSuccess(Result result) {
                            // An ecode of 0 means success. Any other code is shown through
                            // onFailure with the server's reason, which also re-enables the
                            // button.
                            if (result.getEcode() == 0) {
                                Toast.makeText(getActivity(), R.string.identify_code_sended, Toast.LENGTH_SHORT).show();
                                countdownTimer = new Timer();
                                countdownTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        countdownHandler.sendEmptyMessage(-1);
                                    }
                                };
                                // The first tick fires at once, then one every 1000 ms; each tick
                                // only posts a message to countdownHandler.
                                countdownTimer.schedule(countdownTask, 0, 1000);
                                getNumber.setEnabled(false);
                                getNumber.setClickable(false);
                            } else {
                                onFailure(result.getReason());
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // onSuccess also calls this for a non-zero ecode, so both kinds of
                            // failure restore the button the same way.
                            getNumber.setEnabled(true);
                            getNumber.setClickable(true);
                            getNumber.setBackgroundDrawable(null);
                            getNumber.setBackgroundColor(Color.WHITE);
                            getNumber.setBackgroundResource(R.drawable.forget_pass_word_button_shape);
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // The input failed the check, so the button keeps its normal look and the user is
            // asked for a number.
            getNumber.setBackgroundDrawable(null);
            getNumber.setBackgroundColor(Color.WHITE);
            getNumber.setBackgroundResource(R.drawable.forget_pass_word_button_shape);
            Toast.makeText(getActivity(), getString(R.string.input_phone_number), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 清空输入号码按钮
     */
    @OnClick(R.id.remove_text)
    void removePhoneText() {
        // Clearing the text fires onChangePhone through the watcher. That disables both the send
        // and next buttons, because the length drops to 0.
        phoneEdir.setText("");
    }

    /**
     * 输入号码时监听
     */
    @OnTextChanged(R.id.phone_edit)
    void onChangePhone(CharSequence text, int start, int before, int count) {
        // Runs again on every edit. The send button needs exactly 11 characters, and the next
        // button also needs a 6-character code.
        if (phoneEdir.length() == 11) {//enable 校验码发送按钮
            getNumber.setEnabled(true);
        } else {
            getNumber.setEnabled(false);
        }
        if (numberEdit.length() == 6 && phoneEdir.length() == 11) {//enable 底部的 next 按钮
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }


    }

    /**
     * 校验码输入时监听
     */
    @OnTextChanged(R.id.number_edit)
    void onChangeNumber(CharSequence text, int start, int before, int count) {
        // The code field only controls the next button. It is enabled when the code has 6
        // characters and the phone field has 11 or more.
        if (numberEdit.length() == 6 && phoneEdir.length() >= 11) {//enable 底部的 next 按钮
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }

    /**
     * 底部 next 按钮
     * 检测常规有效性时忽略如有则输出提示信息
     */
    @OnClick(R.id.next)
    void nextClick() {
        String code = null;
        // Proceeds when a code is entered and the field holds either a valid mobile or the masked
        // number; otherwise the hints at the end are shown.
        if (!TextUtils.isEmpty(numberEdit.getText().toString()) &&
                (!TextUtils.isEmpty(phoneEdir.getText().toString()) && ValidateUtils.isMobile(phoneEdir.getText()
                        .toString()) || phoneEdir.getText().toString().contains("****"))) {
            code = numberEdit.getText().toString();
            // No code was requested in this instance (e.g. it was recreated): the number is read
            // as sendNumber reads it.
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = phoneEdir.getText().toString().contains("****")
                        ? ExtraPrefs.getString("user_accountMobile", "") : phoneEdir.getText().toString();
            }

            // The number and code are written into the shared arguments bundle so that later steps
            // can read them.
            Bundle arguments = getArguments();
            arguments.putString("phone_number", phoneNumber);
            arguments.putString("verify_code", code);

            List<String> fragmentNames = arguments.getStringArrayList("step_fragment_names");
            if (fragmentNames != null) {
                // This fragment's position in the step list picks the action: index 0 checks the
                // code, and index 1 changes the bound phone. ProfileFragment puts it first in the
                // password flow and second in the phone flow.
                for (int i = 0; i < fragmentNames.size(); i++) {
                    String fragmentName = fragmentNames.get(i);
                    if (fragmentName.equals(PhoneVerifyFragment.class.getName())) {
                        UserAPI userAPI = ServiceFactory.createService(UserAPI.class);
                        if (i == 0) {
                            // The next button stays disabled until a response arrives, so one
                            // click sends one check.
                            button.setEnabled(false);
                            // 验证码经两次 Base64 编码后提交
                            String encodedCode = Base64.encodeBytes(code.getBytes());
                            String smsCode = Base64.encodeBytes(encodedCode.getBytes());
                            RequestBody body = RequestBody.create(MediaType
                                            .parse("application/json; charset=utf-8"),
                                    smsCode);
                            // The number in the path is the full stored one whenever phoneNumber
                            // still holds a masked value.
                            userAPI.checkSecurityCode(phoneNumber.contains("****") ? ExtraPrefs
                                            .getString("user_accountMobile",
                                                    "") : phoneNumber,
                                    body).compose(PhoneVerifyFragment.this.bindToLifecycle())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .unsubscribeOn(Schedulers.io())
                                    .subscribe(new ResultSubscriber<Result>() {
                                        @Override
                                        public void onSuccess(Result result) {
                                            button.setEnabled(true);
                                            // Success posts the string step_one on the app bus; a
                                            // non-zero ecode goes to onFailure with the reason.
                                            if (result.getEcode() == 0) {
                                                //检测通过进入下页
                                                FApplication.getBus().post("step_one");
                                            } else {
                                                onFailure(result.getReason());
                                            }
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            button.setEnabled(true);
                                            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    });

                        } else if (i == 1) {
                            button.setEnabled(false);
                            button.setClickable(false);
                            // The request carries the entered code and number. The engineer id
                            // comes from preferences and is empty when none was saved.
                            UpdateEngineerRequest request = new UpdateEngineerRequest();
                            request.setSecuritycode(code);
                            request.setPhone(phoneNumber);
                            if (getArguments() != null) {
                                getArguments().putString("phone_number", phoneNumber);
                            }
                            String engineerid = PreferenceUtil.getString("engineerid", "");
                            userAPI.updateEngineerInfo(engineerid, request)
                                    .compose(this.bindToLifecycle())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .unsubscribeOn(Schedulers.io())
                                    .subscribe(new ResultSubscriber<Result>() {
                                        @Override
                                        public void onSuccess(Result result) {
                                            button.setEnabled(true);
                                            button.setClickable(true);
                                            if (result.getEcode() == 0) {
                                                // The new number is saved first so that the
                                                // update_phone event, which ProfileFragment handles
                                                // by re-reading this preference, shows the new
                                                // masked number. The step_two event follows.
                                                ExtraPrefs.saveString("user_accountMobile",
                                                        PhoneVerifyFragment.this
                                                                .phoneNumber);
                                                FApplication.getBus()
                                                        .post("update_phone");//通知更新页面当前手机号
                                                FApplication.getBus().post("step_two");//进入下一步
                                            } else {
                                                onFailure(result.getReason());
                                            }
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            button.setEnabled(true);
                                            button.setClickable(true);
                                            Toast.makeText(getActivity(), msg, Toast
                                                    .LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                }
            }

        } else if (removeImage.isEnabled() && TextUtils.isEmpty(phoneEdir.getText().toString())) {
            // Reached when the check above fails, with hints in this order: empty number, invalid
            // number, then empty code. The first two hints need the clear icon enabled, which it
            // is not in the locked mode, so there only the missing-code hint can show.
            TipToast.makeText(getContext(), R.string.input_phone_number, 2000L).show();
        } else if (removeImage.isEnabled() && (!ValidateUtils.isMobile(phoneEdir.getText().toString()))) {
            TipToast.makeText(getContext(), R.string.input_valide_phone, 2000L).show();
        } else if (TextUtils.isEmpty(numberEdit.getText().toString())) {
            TipToast.makeText(getContext(), R.string.input_auth_code, 2000L).show();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown with the view whose button it drives; a new view starts from 60.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            countdownSeconds = 60;
        }
    }
}

/*
 * Signs an engineer in with two chained requests: AuthAPI.getAccessToken with the encoded
 * password, then UserAPI.getEngineerInfo for the same login name. The token goes into
 * AppConfig.UserSession as soon as it arrives. The login name, encoded password, engineer id and
 * profile fields are saved only after the second call succeeds, and then MainActivity replaces
 * this screen. Every failure re-enables the login button, and a failure in the second step also
 * clears the session. Both requests run on the io scheduler, deliver on the main thread and are
 * bound to the activity's lifecycle.
 */
package com.lenovo.mvso2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.lenovo.framework.base.InjectableActivity;
import com.lenovo.framework.entity.AccessToken;
import com.lenovo.framework.entity.Result;
import com.lenovo.framework.subscriber.ResultSubscriber;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.framework.util.TipToast;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.config.AppConfig;
import com.lenovo.mvso2o.entity.Engineer;
import com.lenovo.mvso2o.entity.TokenRequest;
import com.lenovo.mvso2o.rest.AuthAPI;
import com.lenovo.mvso2o.rest.ServiceFactory;
import com.lenovo.mvso2o.rest.UserAPI;
import com.lenovo.mvso2o.util.AppUtils;
import com.lenovo.mvso2o.util.ExtraPrefs;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录页: 登录名和密码换取 token, 再取工程师信息写入设置, 然后进入首页.
 */
public class LoginActivity extends InjectableActivity {

    /**
     * Package-private rather than private because the binder in this package assigns these fields.
     */
    @Bind(R.id.login_name)
    EditText loginNameEdit;
    @Bind(R.id.login_password)
    EditText passwordEdit;
    @Bind(R.id.btn_login)
    Button loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 上次登录的账号
        loginNameEdit.setText(PreferenceUtil.getString("account_last_logined_name", ""));
    }

    @OnClick(R.id.btn_login)
    void onLoginClick() {
        // The name is trimmed but the password is not, so leading or trailing spaces count as part
        // of the password.
        final String loginname = loginNameEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        // A name of only spaces counts as empty after trimming, while a password of only spaces
        // passes this check.
        if (TextUtils.isEmpty(loginname) || TextUtils.isEmpty(password)) {
            TipToast.makeText(this, R.string.login_input_empty, 2000L).show();
            return;
        }
        // Disabled while signing in, so the request is not sent twice.
        loginButton.setEnabled(false);
        TokenRequest request = new TokenRequest();
        request.setLoginname(loginname);
        // 密码与 PassVerifyFragment 比较的已存密码同样编码
        request.setPassword(AppUtils.encodeParam(password));
        // subscribeOn moves the request off the main thread, and observeOn brings the callbacks
        // back to it so they can touch the views. bindToLifecycle ties the chain to the activity's
        // lifecycle.
        ServiceFactory.createService(AuthAPI.class).getAccessToken(request)
                .compose(this.<Result<AccessToken>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<Result<AccessToken>>() {
                    @Override
                    public void onSuccess(Result<AccessToken> result) {
                        // Only ecode 0 counts as success. Any other code goes to onFailure with
                        // the server's reason, so both paths re-enable the button.
                        if (result.getEcode() == 0) {
                            AppConfig.UserSession.setAccessToken(result.getResult());
                            // The raw password is passed on so it can be encoded again and saved
                            // once the second call succeeds.
                            loadEngineer(loginname, password);
                        } else {
                            onFailure(result.getReason());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        loginButton.setEnabled(true);
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 取工程师信息, 写入其它页面读取的设置, 进入首页.
     */
    private void loadEngineer(final String loginname, final String password) {
        // Looks the engineer up by the typed login name, which is also the name saved as the last
        // account.
        ServiceFactory.createService(UserAPI.class).getEngineerInfo(loginname)
                .compose(this.<Result<Engineer>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<Result<Engineer>>() {
                    @Override
                    public void onSuccess(Result<Engineer> result) {
                        // A non-zero ecode uses the same failure path, which clears the token
                        // stored after the first call.
                        if (result.getEcode() != 0) {
                            onFailure(result.getReason());
                            return;
                        }
                        Engineer engineer = result.getResult();
                        // Written only after both calls succeed, so a failed sign-in leaves the
                        // previous account's name and password in place. The typed name is saved
                        // here, and the server's loginname is saved separately as user_account.
                        PreferenceUtil.putString("account_last_logined_name", loginname);
                        // Saved in the same encoded form that was sent, not as the typed text.
                        PreferenceUtil.putString("account_password", AppUtils.encodeParam(password));
                        PreferenceUtil.putString("engineerid", engineer.getEngineerid());
                        ExtraPrefs.saveString("user_full_name", engineer.getFullname());
                        ExtraPrefs.saveString("user_account", engineer.getLoginname());
                        ExtraPrefs.saveString("user_accountMobile", engineer.getPhone());
                        // finish removes this screen, so pressing back from MainActivity does not
                        // return to the login form.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Without the engineer's data the other pages cannot work, so the token
                        // is dropped again.
                        AppConfig.UserSession.clearSession();
                        // Re-enabled so the user can retry; the fields keep what was typed.
                        loginButton.setEnabled(true);
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

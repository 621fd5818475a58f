/*
 * Holds the single EngineerSession, which stores the access token as JSON in preferences.
 * isLoggedIn and getSessionKey decode the stored token on each call, clearSession blanks it, and
 * setAccessToken writes a new one. logout either calls the server first or, when forced, ends the
 * session locally, and both paths end in goToLogin, which finishes every tracked activity and
 * starts LoginActivity in a fresh task. refreshToken runs synchronously and needs a token to be
 * stored.
 */
package com.lenovo.mvso2o.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.FBaseActivity;
import com.lenovo.framework.context.AccountSession;
import com.lenovo.framework.entity.AccessToken;
import com.lenovo.framework.entity.FGson;
import com.lenovo.framework.entity.Result;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.mvso2o.entity.RefreshTokenRequest;
import com.lenovo.mvso2o.rest.AuthAPI;
import com.lenovo.mvso2o.rest.ServiceFactory;
import com.lenovo.mvso2o.ui.LoginActivity;

import java.io.IOException;
import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 应用配置: the signed-in engineer's session.
 */
public final class AppConfig {

    /**
     * 当前工程师的会话. Every API client sends its token (HttpClientFactory).
     */
    public static final EngineerSession UserSession = new EngineerSession();

    /**
     * The token lives in the settings file under "access_token" as JSON, so a session survives a
     * restart; the engineer's id is the "engineerid" setting written at sign-in.
     */
    public static class EngineerSession implements AccountSession {
        private static final String KEY_TOKEN = "access_token";

        @Override
        public String getUserId() {
            // Returns an empty string when no id has been stored.
            return PreferenceUtil.getString("engineerid", "");
        }

        @Override
        public String getSessionKey() {
            AccessToken token = getAccessToken();
            // Returns null when no token is stored.
            return token == null ? null : token.getAccesstoken();
        }

        @Override
        public boolean isLoggedIn() {
            // Any stored token counts as signed in; nothing here looks at its contents.
            return getAccessToken() != null;
        }

        /**
         * 退出登录: tells the server (AuthAPI.logout), then clears the session and opens the
         * sign-in screen, whether the server answered or not.
         */
        @Override
        public void logout() {
            logout(false);
        }

        /**
         * @param force true when the server has already ended the session (a LOGOUT push): the
         *              session is cleared and the sign-in screen opened at once, without a call.
         */
        public void logout(boolean force) {
            if (force) {
                clearSession();
                goToLogin();
                return;
            }
            // Subscribed on the IO thread and observed on the main thread, so clearSession and
            // goToLogin run on the main thread.
            ServiceFactory.createService(AuthAPI.class).logout()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result>() {
                        @Override
                        public void onCompleted() {
                            clearSession();
                            goToLogin();
                        }

                        @Override
                        public void onError(Throwable e) {
                            onCompleted();
                        }

                        @Override
                        public void onNext(Result result) {
                        }
                    });
        }

        @Override
        public void clearSession() {
            // An empty string makes getAccessToken return null, so isLoggedIn turns false; the
            // engineerid setting is left as it is.
            PreferenceUtil.putString(KEY_TOKEN, "");
        }

        /**
         * Asks for a new token pair with the stored refresh token, synchronously (called by the
         * HTTP client on the request's thread). The caller keeps the new token.
         *
         * @return the server's answer, null when it answered with an HTTP error
         */
        @Override
        public Result<AccessToken> refreshToken() throws IOException {
            RefreshTokenRequest request = new RefreshTokenRequest();
            // Reads the stored token, so this must be called while a session exists.
            request.setRefreshtoken(getAccessToken().getRefreshtoken());
            // execute() blocks the calling thread until the server answers or an IOException is
            // thrown.
            return ServiceFactory.createService(AuthAPI.class).refreshToken(request).execute().body();
        }

        @Override
        public void setAccessToken(AccessToken token) {
            // Serialized with the shared FGson instance so that getAccessToken can read it back.
            PreferenceUtil.putString(KEY_TOKEN, FGson.gson().toJson(token));
        }

        @Override
        public AccessToken getAccessToken() {
            String json = PreferenceUtil.getString(KEY_TOKEN, "");
            // Decodes the setting again on every call; an empty setting means there is no session.
            return TextUtils.isEmpty(json) ? null : FGson.gson().fromJson(json, AccessToken.class);
        }

        /**
         * 打开登录页, closing every open page, so Back from the sign-in screen leaves the app.
         */
        public void goToLogin() {
            // The stack is copied first, because finishing activities may change it during the
            // loop.
            for (FBaseActivity activity : new ArrayList<>(FBaseActivity.getActivityStack())) {
                activity.finish();
            }
            Context context = FApplication.getInstance();
            Intent intent = new Intent(context, LoginActivity.class);
            // The application context needs NEW_TASK to start an activity, and CLEAR_TASK empties
            // the task so LoginActivity is its only screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}

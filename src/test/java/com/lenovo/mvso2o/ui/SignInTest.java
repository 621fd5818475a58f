/*
 * Robolectric tests that sign in through the login screen and then read what was stored:
 * preferences, the session in AppConfig.UserSession, and the token table that server.getState()
 * exposes, which the tests also change by expiring or revoking tokens. The token test builds a
 * client from HttpClientFactory and adds a network interceptor that records every Authorization
 * header actually sent. That interceptor holds each 401 until both parallel requests have been
 * refused. The sign-out tests switch the server address through the "mvs.server" system property
 * and always set it back to the server's own port.
 */
package com.lenovo.mvso2o.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lenovo.framework.network.client.HttpClientFactory;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;
import com.lenovo.mvso2o.config.AppConfig;
import com.lenovo.mvso2o.util.AppUtils;
import com.lenovo.mvso2o.util.ExtraPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Signing in and out against the server stand-in, and the signed-in client's token rules. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends TestSupport {

    @Test
    public void signInWritesPreferencesOpensHomeAndRemembersName() throws Exception {
        // The name is padded with spaces; the stored name "lisi" shows it is trimmed, and the
        // password is stored only in its AppUtils.encodeParam form.
        Intent home = signIn(" lisi ", "abc12345");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(server.getState().token(AppConfig.UserSession.getSessionKey()));
        assertEquals("lisi", PreferenceUtil.getString("account_last_logined_name", ""));
        assertEquals(AppUtils.encodeParam("abc12345"), PreferenceUtil.getString("account_password", ""));
        assertEquals("E1002", PreferenceUtil.getString("engineerid", ""));
        assertEquals("E1002", AppConfig.UserSession.getUserId());
        assertEquals("李四", ExtraPrefs.getString("user_full_name", ""));
        assertEquals("lisi", ExtraPrefs.getString("user_account", ""));
        assertEquals("13800000002", ExtraPrefs.getString("user_accountMobile", ""));

        // A fresh login screen must show the remembered name in the name field without any typing.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("lisi", ((EditText) again.findViewById(R.id.login_name)).getText().toString());
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsMessageAndStays() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "zhangsan", "654321");
        // The login button becoming enabled again marks the end of the refused request, so the
        // toast and preferences are read only after that point.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.btn_login).isEnabled();
            }
        });
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.UserSession.isLoggedIn());
        assertEquals("", PreferenceUtil.getString("engineerid", ""));

        // One pair has an empty password and the other a name of spaces only; both count as empty
        // and get the same message, with the button still enabled right after submitting.
        for (String[] fields : new String[][]{{"zhangsan", ""}, {"  ", "123456"}}) {
            ShadowToast.reset();
            submit(login, fields[0], fields[1]);
            assertEquals("登录名和密码不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        }
        // None of the three attempts may have started another screen or finished the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** Requests refused together: one refresh, each repeated once with the new token. */
    @Test
    public void refusedRequestsRepeatOnceWithOneRefreshedToken() throws Exception {
        signIn("zhangsan", "123456");
        final String old = AppConfig.UserSession.getSessionKey();
        // Expiring every token makes both requests below be refused while they still carry the old
        // session key.
        server.getState().expireTokens();
        final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
        // With a count of 2, each thread that gets a 401 waits in the interceptor until the other
        // thread has also been refused. Both refusals therefore happen before either reaches the
        // client's renewal step. The 5-second cap keeps a lone refusal from hanging, and its
        // result is ignored.
        final CountDownLatch bothRefused = new CountDownLatch(2);
        // A network interceptor runs once per request actually sent, so repeats issued after
        // renewal are recorded too.
        final OkHttpClient client = HttpClientFactory.create(AppConfig.UserSession, null, null).newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        sent.add(chain.request().header("Authorization"));
                        Response response = chain.proceed(chain.request());
                        if (response.code() == 401) {
                            bothRefused.countDown();
                            try {
                                bothRefused.await(5, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                // intercept may only throw IOException, so an interruption is
                                // wrapped.
                                throw new IOException(e);
                            }
                        }
                        return response;
                    }
                }).build();
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Future<Integer>> codes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            codes.add(pool.submit(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    Request request = new Request.Builder().url("https://api.example:7001/app/v2/mvs/engineers/zhangsan").build();
                    try (Response response = client.newCall(request).execute()) {
                        return response.code();
                    }
                }
            }));
        }
        assertEquals(200, (int) codes.get(0).get(10, TimeUnit.SECONDS));
        assertEquals(200, (int) codes.get(1).get(10, TimeUnit.SECONDS));
        pool.shutdown();
        String renewed = AppConfig.UserSession.getSessionKey();
        assertNotEquals(old, renewed);
        assertNotNull(server.getState().token(renewed));
        // 4 headers means 2 threads times (one refused attempt plus one repeat). Exactly 2 carry
        // the renewed key, so both repeats used the single token from one refresh, and none was
        // repeated twice.
        assertEquals(4, sent.size());
        assertEquals(2, Collections.frequency(sent, "Bearer " + old));
        assertEquals(2, Collections.frequency(sent, "Bearer " + renewed));
    }

    @Test
    public void refusedRefreshSignsOut() throws Exception {
        Intent home = signIn("zhangsan", "123456");
        // With the current key revoked, opening the home screen must end in a sign-out.
        server.getState().revoke(AppConfig.UserSession.getSessionKey());
        awaitSignedOut(start(MainActivity.class, home).get());
    }

    @Test
    public void signOutButtonEndsSessionEvenWithoutAnswer() throws Exception {
        // The first round keeps the working address, so the sign-out call gets an answer. The
        // second round points at a port where nothing answers, so the session must end without a
        // reply. The address is switched only after the home screen is open.
        for (String address : new String[]{null, "http://127.0.0.1:1/"}) {
            Intent home = signIn("zhangsan", "123456");
            String token = AppConfig.UserSession.getSessionKey();
            final MainActivity main = start(MainActivity.class, home).get();
            main.findViewById(R.id.title_right).performClick();
            if (address != null) {
                System.setProperty("mvs.server", address);
            }
            // Earlier starts are cleared so that awaitSignedOut reads the activity started by the
            // sign-out itself.
            shadowOf(app()).clearNextStartedActivities();
            main.findViewById(R.id.btn_login_out).performClick();
            awaitSignedOut(main);
            // Answered: the server dropped the token; unanswered: it still holds it.
            assertEquals(address != null, server.getState().token(token) != null);
            // Restores the address each round, so the next round and later tests reach the server
            // again.
            System.setProperty("mvs.server", "http://127.0.0.1:" + server.getPort() + "/");
        }
    }

    /** Waits for the home screen to close; the session has ended and the sign-in screen is opened. */
    private static void awaitSignedOut(final MainActivity main) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.isFinishing();
            }
        });
        assertFalse(AppConfig.UserSession.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}

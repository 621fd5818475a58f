package com.lenovo.mvso2o;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lenovo.framework.base.FBaseActivity;
import com.lenovo.mvso2o.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.MockServer;

/** Test base: runs the server stand-in on a free port and points the app's server setting at it. */
public abstract class TestSupport {
    protected MockServer server;

    @Before
    public void startServer() throws Exception {
        server = MockServer.start(0);
        System.setProperty("mvs.server", "http://127.0.0.1:" + server.getPort() + "/");
        // ButterKnife blocks clicks until a main-looper task re-enables them; a test that ended before it ran leaves them blocked.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopServer() {
        System.clearProperty("mvs.server");
        server.stop();
        FBaseActivity.getActivityStack().clear();
        MVSApplication.getDaoSession().getDatabase().close();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Signs in through the sign-in screen as the program does; returns the started activity's intent. */
    public static Intent signIn(String loginname, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(loginname);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(login).getNextStartedActivity();
    }

    /** An activity that receives a dialog's result through ResultCallback, as the dialogs' hosts do. */
    public static class ResultHost extends android.support.v7.app.AppCompatActivity
            implements com.lenovo.framework.base.callback.ResultCallback {
        public android.os.Bundle data;
        public int code;

        @Override
        public void onResult(android.os.Bundle data, int resultCode) {
            this.data = data;
            this.code = resultCode;
        }
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}

/*
 * Base class for the Robolectric tests. Each test gets its own MockServer, and its address goes
 * into the mvs.server system property before anything else runs. Every activity, service and bus
 * subscription started through the helpers here is recorded, so the @After method can end them,
 * stop the server, and reset the shared activity stack and database. The static helpers drive the
 * app the way a user and the system would, then run the main looper, because work posted there
 * stays pending until the looper is idled. waitFor is the way to wait for results that arrive on
 * network threads.
 */
package com.lenovo.mvso2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.GTIntentService;
import com.lenovo.framework.base.ActionBarFragmentActivity;
import com.lenovo.framework.base.FBaseActivity;
import com.lenovo.mvso2o.service.GetuiIntentService;
import com.lenovo.mvso2o.ui.LoginActivity;
import com.lenovo.mvso2o.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import stubs.server.MockServer;

/** Test base: runs the server stand-in on a free port and points the app's server setting at it. */
public abstract class TestSupport {
    protected MockServer server;
    /**
     * Kept in start order; reversed at teardown so the last screen opened is destroyed first.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * Subscriptions made by listen, ended after the activities and services have been destroyed.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = MockServer.start(0);
        System.setProperty("mvs.server", "http://127.0.0.1:" + server.getPort() + "/");
        // ButterKnife blocks clicks until a main-looper task re-enables them; a test that ended before it ran leaves them blocked.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the receiver is null; setAccessible lets the field be written
        // whatever its declared visibility.
        enabled.setBoolean(null, true);
    }

    @After
    public void stopServer() {
        // The bus outlives a test: screens, services and listeners started through the helpers below end here.
        Collections.reverse(activities);
        for (ActivityController<?> a : activities) {
            // Activities the test already destroyed are skipped so their lifecycle is not driven a
            // second time.
            if (!a.get().isDestroyed()) a.pause().stop().destroy();
        }
        for (ServiceController<?> s : services) s.destroy();
        for (Subscription s : subscriptions) s.unsubscribe();
        // Runs whatever the destroys and unsubscribes posted, before the server goes away.
        idle();
        // Cleared so nothing after this test reads the old port.
        System.clearProperty("mvs.server");
        server.stop();
        FBaseActivity.getActivityStack().clear();
        // Closes the database behind the application's DAO session at the end of every test.
        MVSApplication.getDaoSession().getDatabase().close();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; with a 20 ms sleep per round that is at most about 500 checks.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first delivers results that background threads posted to the main looper, so
            // the condition sees them.
            idle();
            if (condition.call()) return;
            // Fails the test once the deadline has passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Signs in through the sign-in screen as the program does; returns the started activity's intent. */
    public static Intent signIn(String loginname, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drops activities started earlier so the wait below only sees what this sign-in starts.
        shadowOf(login).clearNextStartedActivities();
        submit(login, loginname, password);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity removes the intent it returns, unlike the peek used while
        // waiting.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Types the login and password into the sign-in screen and taps 登录. */
    public static void submit(LoginActivity login, String loginname, String password) {
        ((EditText) login.findViewById(R.id.login_name)).setText(loginname);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        click(login.findViewById(R.id.btn_login));
    }

    /** Signs in as zhangsan and starts the home screen the sign-in opened. */
    protected ActivityController<MainActivity> home() throws Exception {
        return start(MainActivity.class, signIn("zhangsan", "123456"));
    }

    /** Starts the activity with the intent; it is destroyed after the test. */
    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before the controller is
        // recorded for teardown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller;
    }

    /** The intent the app opens a fragment screen with: ActionBarFragmentActivity and "fragment_class_name". */
    public static Intent fragmentHost(Class<?> fragment) {
        return new Intent(app(), ActionBarFragmentActivity.class).putExtra("fragment_class_name", fragment.getName());
    }

    /** Runs the next service the app started, as the system would; it is destroyed after the test. */
    protected <T extends Service> ServiceController<T> runStartedService(Class<T> type) {
        // Takes and removes the oldest started service intent; if none was started it is null, and
        // the next line throws a NullPointerException.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Flags 0 and start id 1; callers that deliver a later start to the same controller use a
        // higher id.
        ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(controller);
        return controller;
    }

    /** Collects what the stream emits until the test ends. */
    protected List<Object> listen(Observable<Object> stream) {
        // Synchronized because the stream can emit on background threads while the test reads the
        // list on the main thread.
        final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
        subscriptions.add(stream.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                events.add(o);
            }
        }));
        return events;
    }

    /** Sets the active network (-1: none) and sends the connectivity broadcast as the system does. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network, meaning offline; otherwise the active network is
        // a connected, available network of that type with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast is what receivers registered for CONNECTIVITY_ACTION react to; idle
        // delivers it before returning.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Delivers a push with the JSON payload to GetuiIntentService, as the push SDK stand-in does. */
    public static void push(String json) {
        // The message id comes from the payload's hash, so the same JSON pushed twice carries the
        // same id; the payload bytes use the platform default charset.
        Intent intent = new Intent(app(), GetuiIntentService.class)
                .putExtra(GTIntentService.EXTRA_TASK_ID, "task").putExtra(GTIntentService.EXTRA_MESSAGE_ID, "m" + json.hashCode())
                .putExtra(GTIntentService.EXTRA_PAYLOAD, json.getBytes());
        // This service is not recorded, so teardown does not destroy it.
        Robolectric.buildService(GetuiIntentService.class, intent).create().startCommand(0, 1);
        idle();
    }

    /** Runs what the main looper holds now. */
    public static void idle() {
        // Runs only tasks due now; delayed tasks need idleFor with a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and runs what the tap posted (ButterKnife re-enables taps from the looper). */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Text of the TextView with the id under root; a missing view or a view of another type
     * throws.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the view's text reads the expected text. */
    public static void awaitText(final View root, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(root, id));
            }
        });
    }

    /** Waits until the latest toast reads the expected text. */
    public static void awaitToast(final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** An activity that receives a dialog's result through ResultCallback, as the dialogs' hosts do. */
    public static class ResultHost extends android.support.v7.app.AppCompatActivity
            implements com.lenovo.framework.base.callback.ResultCallback {
        /**
         * Both stay null and 0 until a dialog calls onResult.
         */
        public android.os.Bundle data;
        public int code;

        @Override
        public void onResult(android.os.Bundle data, int resultCode) {
            this.data = data;
            this.code = resultCode;
        }
    }

    /** A list adapter of count empty rows of the given size. */
    public static RecyclerView.Adapter<RecyclerView.ViewHolder> rows(
            final int count, final int width, final int height) {
        // Rows are bare Views with fixed layout params and binding does nothing, so only count and
        // size matter for layout.
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(width, height));
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}

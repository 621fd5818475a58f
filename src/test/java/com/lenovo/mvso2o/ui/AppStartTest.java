/*
 * Starts the app from the launch intent the manifest declares. Signed out, MainActivity forwards
 * to LoginActivity and finishes. Signing in then yields an intent back to MainActivity, whose two
 * title tabs are checked.
 */
package com.lenovo.mvso2o.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher activity from the manifest, signed out and then signed in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestSupport {

    @Test
    public void signedOutStartLeadsToSignInThenHomeShowsTabs() throws Exception {
        // Resolved by the package manager from the manifest, so a change of launcher activity
        // fails this assertion.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity first = start(MainActivity.class, launch).get();
        assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        Intent home = signIn("zhangsan", "123456");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, home).get();
        String left = ((TextView) main.findViewById(R.id.title_left)).getText().toString();
        String right = ((TextView) main.findViewById(R.id.title_right)).getText().toString();
        // Printed so the tab captions show in the test output even when the assertions pass.
        System.out.println("[app] home screen tabs: " + left + " | " + right);
        assertEquals("接单", left);
        assertEquals("我的", right);
    }
}

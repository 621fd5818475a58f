/*
 * Builds the intro activity through setup, checks that the pager and its indicator each hold two
 * pages, and waits for the first page's picture to load. It then moves to the second page and taps
 * its start button, expecting MainActivity to be launched and the intro to be finishing.
 */
package com.lenovo.mvso2o.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The intro: an image page, then the last page whose button leaves for the app's start. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest extends TestSupport {

    @Test
    public void pagesThroughToTheStartButtonThatOpensTheApp() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.viewpager);
        // The pager's page count and the indicator's child count must agree, with one dot for each
        // page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) intro.findViewById(R.id.indicator)).getChildCount());
        // the first page shows the intro picture, loaded by Glide from the app's resources
        final ImageView image = (ImageView) intro.findViewById(R.id.image_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });

        // idle() after the page change lets posted main-thread work run before intro_start is
        // looked up and clicked.
        pager.setCurrentItem(1);
        idle();
        intro.findViewById(R.id.intro_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}

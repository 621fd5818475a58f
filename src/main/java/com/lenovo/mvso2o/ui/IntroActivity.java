/*
 * Shows a two-page intro in a view pager, with a circle indicator following the current page.
 * onCreate uses the bound viewPager and indicator right after super.onCreate, so both must be
 * bound by then. The indicator is attached only after the adapter is set, so it has the pager's
 * pages to track.
 */
package com.lenovo.mvso2o.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.lenovo.framework.base.InjectableActivity;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.ui.fragment.ImageFragment;
import com.lenovo.mvso2o.ui.fragment.IntroFragment;

import me.relex.circleindicator.CircleIndicator;

public class IntroActivity extends InjectableActivity {

    @Bind(R.id.viewpager)
    ViewPager viewPager;

    @Bind(R.id.indicator)
    CircleIndicator indicator;

    @Override
    protected int getLayoutId() {
        return R.layout.intro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntroPagerAdapter adapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    private class IntroPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Built once with the adapter and returned by index, so getItem yields the same instance
         * each time.
         */
        private Fragment[] fragments = {
                ImageFragment.newInstance(R.drawable.intro1),
                new IntroFragment(),
        };

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Hard-coded to the array's length of two, so the pager only asks getItem for
            // positions 0 and 1.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

    }


}

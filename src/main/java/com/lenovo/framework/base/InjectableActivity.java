/*
 * Makes every subclass set and bind its layout in onCreate. It also provides the shared routine
 * the fragment-host activities use to add their single fragment.
 */
package com.lenovo.framework.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lenovo.framework.R;

import butterknife.ButterKnife;

/**
 * Sets the layout from getLayoutId() in onCreate and binds its views with ButterKnife, so bound
 * fields can be used once super.onCreate has returned.
 */
public abstract class InjectableActivity extends FBaseActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after FBaseActivity has pushed this activity onto the stack, and before any
        // subclass code that follows super.onCreate.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    /**
     * Fragment hosts: on a first start, puts the fragment named by the "fragment_class_name" extra
     * into fragment_container, with the whole extras Bundle as its arguments. After a restore the
     * fragment manager has already brought it back.
     */
    protected void addFragmentFromExtras(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // Requires a "fragment_class_name" extra naming a Fragment subclass. The same extras
            // become the fragment's arguments, so the fragment also sees keys meant for its host,
            // such as "fragment_title" or "hardware_accelerated".
            Fragment fragment = Fragment.instantiate(this, extras.getString("fragment_class_name"), extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}

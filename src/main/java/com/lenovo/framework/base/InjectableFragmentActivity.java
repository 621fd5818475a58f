/*
 * Fragment host without a title bar. It may first turn on hardware acceleration for its window,
 * then lets the base set and bind the layout, then adds the fragment named in the extras.
 */
package com.lenovo.framework.base;

import android.os.Bundle;
import android.view.WindowManager;

import com.lenovo.framework.R;

/**
 * Plain activity (no action bar) that shows one fragment.
 * Extras: "fragment_class_name" (the fragment), "hardware_accelerated" (boolean, e.g. for a map).
 * The whole extras Bundle becomes the fragment's arguments.
 */
public class InjectableFragmentActivity extends InjectableActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.injectable_fragment_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag has to be on the window before the content view is set in super.onCreate.
        if (getIntent().getBooleanExtra("hardware_accelerated", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so fragment_container from the layout already exists.
        addFragmentFromExtras(savedInstanceState);
    }
}

/*
 * Stand-in for the Baidu map SDK (not served here).
 */
package com.baidu.mapapi;

import android.content.Context;

import stubs.map.Places;

/**
 * The stand-in needs no key or native library: initialising reads the places data once.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
        // The context is ignored and no key is checked, unlike the Baidu SDK, which verifies the
        // manifest's key.
        Places.all();
    }
}

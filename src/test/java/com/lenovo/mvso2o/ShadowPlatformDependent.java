/*
 * Robolectric shadow that answers RxJava's Android API version query from the sandbox, so the
 * Build class is never loaded.
 */
package com.lenovo.mvso2o;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test harness: RxJava 1 reads android.os.Build$VERSION through the system class loader, which under
 * Robolectric holds the raw android-all jar whose static init needs native code. Answer the
 * sandbox's API level instead, as a device would.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        // Follows the SDK level Robolectric runs the test under, so a per-test sdk setting changes
        // what RxJava sees.
        return RuntimeEnvironment.getApiLevel();
    }
}

/*
 * Holds app-wide constants; sdkInt captures the device's platform API level once, at class load.
 */
package com.lenovo.mvso2o.config;

import android.os.Build;

public final class AppConstants {
   public static final int sdkInt = Build.VERSION.SDK_INT;
   public static final Integer maxFileSize = 50000;
   public static final Integer pageSize = 40 ;
   public static final Integer maxRetries = 10;
}

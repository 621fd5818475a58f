/*
 * Static holder for a Context and its application context, set through setContext, plus an app tag
 * string. A null argument clears the stored context but keeps the earlier application context. The
 * asset, package and application-info getters go through the application context, so they need a
 * prior setContext call with a non-null context.
 */
package com.lenovo.framework.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

public class AppContext {
    private static Context applicationContext;
    private static Context context;
    private static String appTag = null;

    public static String getAppTag() {
         return appTag;
     }

     public static void setContext(Context context) {
         AppContext.context = context;
         if(context != null){
             applicationContext = context.getApplicationContext();
         }
     }

    public static void setAppTag(String appTag){
        AppContext.appTag = appTag;
    }

    public static Context getApplicationContext(){
        return applicationContext;
    }

    public static AssetManager getAssetManager(){
        return applicationContext.getAssets();
    }

    public static PackageManager getPackageManager(){
        return applicationContext.getPackageManager();
    }

    public static ApplicationInfo getApplicationInfo(){
        return applicationContext.getApplicationInfo();
    }

    public static Context getContext(){
        return context;
    }

}

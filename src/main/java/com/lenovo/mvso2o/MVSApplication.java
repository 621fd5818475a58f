/*
 * Runs once at process start: it sets the static app and cache directories, opens the DAO session
 * on the database file, starts the map and push SDKs and registers GetuiIntentService for push
 * messages. A lifecycle callback counts started activities so that isForeground can tell whether
 * any activity is visible. The static getters return null until onCreate has run.
 */
package com.lenovo.mvso2o;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;
import com.lenovo.framework.FApplication;
import com.lenovo.framework.util.FileUtils;
import com.lenovo.mvso2o.entity.g.DaoMaster;
import com.lenovo.mvso2o.entity.g.DaoSession;
import com.lenovo.mvso2o.service.GetuiIntentService;

import java.io.File;

/**
 * 应用入口：打开数据库，建立应用目录，初始化地图与推送，并记录应用是否在前台。
 */
public class MVSApplication extends FApplication {
    /** greenDAO 数据库文件名 */
    private static final String DB_NAME = "mvso2o-db";

    private static DaoSession daoSession;
    private static String appDir;
    private static File fileCacheDir;
    /** 已 onStart 尚未 onStop 的 Activity 数 */
    private static int startedActivities;

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /** 应用文件目录（头像等文件存在其下的 file/ 中） */
    public static String getAppDir() {
        return appDir;
    }

    /** 下载文件的缓存目录 */
    public static File getFileCacheDir() {
        return fileCacheDir;
    }

    /** 是否有 Activity 处于可见状态 */
    public static boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startedActivities = 0;

        appDir = getFilesDir().getAbsolutePath();
        fileCacheDir = new File(appDir, "cache");
        // Both directories are created up front: "file/" under appDir, and "cache", which is
        // fileCacheDir.
        FileUtils.ensureDir(appDir + "/file/");
        FileUtils.ensureDir(fileCacheDir.getAbsolutePath());

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
        // Opens the database for writing and creates one session that all DAOs share through
        // getDaoSession.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();

        SDKInitializer.initialize(this);

        // The push service is initialized before the intent service that receives its messages is
        // registered.
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, GetuiIntentService.class);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Each activity pairs a start with a stop, so the count is above 0 while any
                // activity is visible; moving from A to B briefly reaches 2, because B starts
                // before A stops.
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}

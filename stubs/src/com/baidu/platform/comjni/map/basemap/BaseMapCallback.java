/*
 * Stand-in for the Baidu map SDK (not served here): the native map engine's callback table. The
 * stand-in has no native engine, so the table stays empty (null).
 */
package com.baidu.platform.comjni.map.basemap;

import android.util.LongSparseArray;

public class BaseMapCallback {

    private static LongSparseArray a;
}

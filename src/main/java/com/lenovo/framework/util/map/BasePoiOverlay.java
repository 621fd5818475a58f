/*
 * Turns a POI search result into one marker per place; BaseOverlay draws the markers and fits the
 * map to them.
 */
package com.lenovo.framework.util.map;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.lenovo.framework.util.overlay.BaseOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * POI 搜索结果的覆盖物：每个地点一个标记。Each marker carries an extra Bundle with "name" and
 * "address" (String) and "latitude" and "longtitude" (double).
 */
public class BasePoiOverlay extends BaseOverlay<PoiResult> {

    public BasePoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    protected List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        // With no result set yet there are no markers, so addToMap only clears what was drawn
        // before.
        if (data == null) {
            return options;
        }
        for (PoiInfo poi : data.getAllPoi()) {
            // The extra Bundle lets code that receives a tapped marker read the place back through
            // the marker's extra info, without the search result.
            Bundle extra = new Bundle();
            extra.putString("name", poi.name);
            extra.putString("address", poi.address);
            extra.putDouble("latitude", poi.location.latitude);
            extra.putDouble("longtitude", poi.location.longitude);
            // Every marker uses the same system map icon.
            options.add(new MarkerOptions().position(poi.location)
                    .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_dialog_map))
                    .extraInfo(extra));
        }
        return options;
    }
}

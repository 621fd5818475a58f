/*
 * Draws a walking route's start and end markers and its line, all built by
 * BaseOverlay.routeOptions from the data given to setData.
 */
package com.lenovo.framework.util.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

/**
 * 步行路线的覆盖物：起点、终点和路线折线。
 */
public class WalkingRouteOverlay extends BaseOverlay<WalkingRouteLine> {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    protected List<OverlayOptions> getOverlayOptions() {
        // The alpha byte 0xcc, 204 of 255, leaves the line about 80% opaque.
        return routeOptions(data, 0xcc6db33f);
    }
}

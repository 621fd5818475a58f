/*
 * Keeps track of the map objects that one overlay has drawn, so they can be replaced, framed and
 * matched on tap. A subclass turns data into OverlayOptions. addToMap removes the previous
 * objects, adds the new ones and records what the map returns. zoomToSpan and onMarkerClick look
 * only at that recorded list. The usual order is setData, addToMap, then zoomToSpan.
 */
package com.lenovo.framework.util.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图覆盖物的公共部分：subclasses describe the markers and lines of the data set with setData in
 * getOverlayOptions; addToMap draws them (replacing what this overlay drew before) and zoomToSpan
 * fits the map to what was drawn. A tap on one of its markers centres the map there and is consumed.
 *
 * @param <D> the data drawn (a route line, a POI result)
 */
public abstract class BaseOverlay<D> implements BaiduMap.OnMarkerClickListener {

    protected final BaiduMap baiduMap;
    /** The data to draw, null until setData. */
    protected D data;
    /**
     * Holds only objects this instance added, so removing them never touches markers drawn by
     * other overlays.
     */
    private final List<Overlay> overlays = new ArrayList<>();

    protected BaseOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(D data) {
        this.data = data;
    }

    /**
     * @return the markers and lines to draw, empty while no data is set
     */
    protected abstract List<OverlayOptions> getOverlayOptions();

    public void addToMap() {
        // Removing first means that calling addToMap again, for example after setData, redraws the
        // overlay instead of stacking a second copy.
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
        for (OverlayOptions options : getOverlayOptions()) {
            overlays.add(baiduMap.addOverlay(options));
        }
    }

    public void zoomToSpan() {
        // Before the first addToMap, or while there is no data, there is nothing to frame and the
        // map is left as it is.
        if (overlays.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : overlays) {
            // Only markers and polylines supply points; other overlay kinds are left out of the
            // bounds.
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                for (LatLng point : ((Polyline) overlay).getPoints()) {
                    builder.include(point);
                }
            }
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker from another overlay gets false, so the tap is not consumed and other handling
        // still sees it.
        if (!overlays.contains(marker)) {
            return false;
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
        return true;
    }

    /**
     * 路线的覆盖物：起点、终点标记和经过各步骤途经点的折线。
     *
     * @param line  the route, null while no data is set
     * @param color the line's colour (ARGB)
     */
    protected static List<OverlayOptions> routeOptions(RouteLine<? extends RouteStep> line, int color) {
        List<OverlayOptions> options = new ArrayList<>();
        if (line == null) {
            return options;
        }
        List<LatLng> points = new ArrayList<>();
        for (RouteStep step : line.getAllStep()) {
            for (LatLng point : step.getWayPoints()) {
                // Adjacent steps usually share the point where they join. For example, steps A-B
                // and B-C give A, B, C instead of A, B, B, C.
                if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) {
                    points.add(point);
                }
            }
        }
        // A line needs at least two points to have any length, so a route with fewer points gets
        // only its end markers.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).width(10).color(color));
        }
        options.add(new MarkerOptions().position(line.getStarting().getLocation())
                .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.presence_online)));
        options.add(new MarkerOptions().position(line.getTerminal().getLocation())
                .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.presence_busy)));
        return options;
    }
}

/*
 * Binds the fragment's views by id into its fields and wires two click handlers, so the fragment's
 * annotated fields and methods work without manual lookups. bind resolves each view from source,
 * casts it to the field type and stores it on target. The bottom card and the back icon also get
 * click listeners that call clickCardView and clickBack. unbind clears every field that bind set,
 * so the fragment keeps no references to destroyed views.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

public class POISearchResultFragment$$ViewBinder<T extends com.lenovo.mvso2o.ui.fragment.POISearchResultFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One lookup serves both the field and the click listener, so the string names both for
        // the error message that findRequiredView raises when the id is absent from the layout.
        view = finder.findRequiredView(source, R.id.layout_map_search_bottom, "field 'layoutBottom' and method 'clickCardView'");
        target.layoutBottom = finder.castView(view, R.id.layout_map_search_bottom, "field 'layoutBottom'");
        // DebouncingOnClickListener drops clicks that come right after one it has just handled, so
        // a double tap does not run clickCardView twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCardView();
            }
        });
        // Each remaining field is a required view: a layout without the id makes bind fail at once
        // instead of leaving a null field.
        target.nameTvBottom = finder.castView(finder.findRequiredView(source, R.id.tv_map_detail_search_bottom_name, "field 'nameTvBottom'"), R.id.tv_map_detail_search_bottom_name, "field 'nameTvBottom'");
        target.addressTvBottom = finder.castView(finder.findRequiredView(source, R.id.tv_map_detail_search_bottom_address, "field 'addressTvBottom'"), R.id.tv_map_detail_search_bottom_address, "field 'addressTvBottom'");
        target.distanceTvBottom = finder.castView(finder.findRequiredView(source, R.id.tv_map_detail_search_bottom_distance, "field 'distanceTvBottom'"), R.id.tv_map_detail_search_bottom_distance, "field 'distanceTvBottom'");
        target.mMapView = finder.castView(finder.findRequiredView(source, R.id.mMapView, "field 'mMapView'"), R.id.mMapView, "field 'mMapView'");
        target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_poi_activity, "field 'mRecyclerView'"), R.id.recycler_poi_activity, "field 'mRecyclerView'");
        target.headerLayout = finder.castView(finder.findRequiredView(source, R.id.layout_poi_detail_activity_header, "field 'headerLayout'"), R.id.layout_poi_detail_activity_header, "field 'headerLayout'");
        target.tvHeader = finder.castView(finder.findRequiredView(source, R.id.tv_poi_detail_activity_header, "field 'tvHeader'"), R.id.tv_poi_detail_activity_header, "field 'tvHeader'");
        target.mSearchView = finder.castView(finder.findRequiredView(source, R.id.edt_tool_search_map, "field 'mSearchView'"), R.id.edt_tool_search_map, "field 'mSearchView'");
        // The back icon is bound the same way as the card: one lookup, then a field assignment and
        // a debounced listener that calls clickBack.
        view = finder.findRequiredView(source, R.id.img_tool_back_map, "field 'ivBack' and method 'clickBack'");
        target.ivBack = finder.castView(view, R.id.img_tool_back_map, "field 'ivBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.layoutBottom = null;
        target.nameTvBottom = null;
        target.addressTvBottom = null;
        target.distanceTvBottom = null;
        target.mMapView = null;
        target.mRecyclerView = null;
        target.headerLayout = null;
        target.tvHeader = null;
        target.mSearchView = null;
        target.ivBack = null;
    }
}

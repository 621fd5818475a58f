/*
 * Wires the data-sync screen's views and click handlers onto a DataSyncFragment, and clears them
 * again. bind looks up each required view in source by id and casts it into the matching target
 * field. It also attaches debounced click listeners that call the fragment's sync, always-mode and
 * wifi-mode handlers. unbind nulls the fields, and bind must run before the fragment reads any of
 * them.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

public class DataSyncFragment$$ViewBinder<T extends DataSyncFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wifi_iv, "field 'ivWifi'");
    target.ivWifi = finder.castView(view, R.id.wifi_iv, "field 'ivWifi'");
    view = finder.findRequiredView(source, R.id.always_iv, "field 'ivAways'");
    target.ivAways = finder.castView(view, R.id.always_iv, "field 'ivAways'");
    view = finder.findRequiredView(source, R.id.recycler_data_sync, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_data_sync, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.left_files_number, "field 'leftNumber'");
    target.leftNumber = finder.castView(view, R.id.left_files_number, "field 'leftNumber'");
    // The sync button needs both a field and a listener, so one lookup serves both uses; the
    // message names both for the error raised when the id is missing.
    view = finder.findRequiredView(source, R.id.btn_immedite_sync, "field 'sync' and method 'immediteSync'");
    target.sync = finder.castView(view, R.id.btn_immedite_sync, "field 'sync'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.immediteSync();
      }
    });
    // The always and wifi rows get listeners only; their check icons are the separate fields bound
    // above.
    view = finder.findRequiredView(source, R.id.always, "method 'onClickAlways'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickAlways(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.wifi, "method 'onClickWifi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickWifi(clickedView);
      }
    });
  }

  /**
   * Only the fields are cleared; unbind does not remove the click listeners set in bind.
   */
  @Override
  public void unbind(T target) {
    target.ivWifi = null;
    target.ivAways = null;
    target.recyclerView = null;
    target.leftNumber = null;
    target.sync = null;
  }
}

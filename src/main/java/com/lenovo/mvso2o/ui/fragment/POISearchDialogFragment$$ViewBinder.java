/*
 * Connects the place search dialog's views to its fields and handlers. bind looks up each required
 * view by id in source, casts it into the matching field of target, and attaches listeners that
 * call back into target. The search field gets both an editor-action listener and a text watcher.
 * The mic, clear-history and back views get debounced click listeners. unbind sets the five view
 * fields back to null and leaves the listeners on the views.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.mvso2o.R;

public class POISearchDialogFragment$$ViewBinder<T extends com.lenovo.mvso2o.ui.fragment.POISearchDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView stops binding with an error that quotes the description string when the id
    // is absent, so every id used here must exist in the dialog's layout.
    view = finder.findRequiredView(source, R.id.recycler_map_search, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_map_search, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_history_map_search, "field 'mHistoryRecyclerView'");
    target.mHistoryRecyclerView = finder.castView(view, R.id.recycler_history_map_search, "field 'mHistoryRecyclerView'");
    view = finder.findRequiredView(source, R.id.actionbar_search_text, "field 'edtToolSearch', method 'onEditorAction', and method 'onsearchChange'");
    target.edtToolSearch = finder.castView(view, R.id.actionbar_search_text, "field 'edtToolSearch'");
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        // The target's return value is handed straight back, so the target decides whether the
        // editor action counts as consumed.
        @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.onEditorAction(p0, p1, p2);
        }
      });
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void afterTextChanged(Editable p0) {
        }
        @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }
        // Only onTextChanged is forwarded, with all four arguments; the before and after callbacks
        // do nothing.
        @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.onsearchChange(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.img_tool_mic, "field 'imgToolMic' and method 'clicksearch'");
    target.imgToolMic = finder.castView(view, R.id.img_tool_mic, "field 'imgToolMic'");
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap runs clicksearch once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clicksearch();
        }
      });
    view = finder.findRequiredView(source, R.id.clear_textview, "field 'clearHistory' and method 'onClickClearHistory'");
    target.clearHistory = finder.castView(view, R.id.clear_textview, "field 'clearHistory'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickClearHistory();
        }
      });
    // The back layout only gets a click handler and has no field, which is why unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.actionbar_left_layout, "method 'clickToolBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickToolBack();
        }
      });
  }

  /**
   * Only the field references are dropped here; the listeners stay attached to views that may
   * outlive the binding.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mHistoryRecyclerView = null;
    target.edtToolSearch = null;
    target.imgToolMic = null;
    target.clearHistory = null;
  }
}

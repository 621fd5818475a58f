/*
 * Fills an AttachmentDataHolder for ButterKnife by looking up four required views in source (the
 * preview image, the upload status badge, the progress bar and the selection tick) and casting
 * each to its field's type. unbind clears the same four fields, so the holder drops its view
 * references.
 */
package com.lenovo.mvso2o.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lenovo.mvso2o.R;

public class DataSyncAdapter$SyncItemAdapter$AttachmentDataHolder$$ViewBinder<T extends DataSyncAdapter.SyncItemAdapter.AttachmentDataHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent from the
        // view tree, so these ids must stay in the attachment_sync_item layout that
        // SyncItemAdapter inflates.
        view = finder.findRequiredView(source, R.id.image_preview, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.image_preview, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.upload_status, "field 'uploadStatus'");
        target.uploadStatus = finder.castView(view, R.id.upload_status, "field 'uploadStatus'");
        view = finder.findRequiredView(source, R.id.upload_progressBar, "field 'uploadProgress'");
        target.uploadProgress = finder.castView(view, R.id.upload_progressBar, "field 'uploadProgress'");
        view = finder.findRequiredView(source, R.id.selected, "field 'selected'");
        target.selected = finder.castView(view, R.id.selected, "field 'selected'");
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
        target.uploadStatus = null;
        target.uploadProgress = null;
        target.selected = null;
    }
}

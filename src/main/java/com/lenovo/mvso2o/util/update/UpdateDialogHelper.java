/*
 * Shows a non-cancelable update prompt for an UpdateResponse when the given context is a live
 * Activity, and starts the download through UpdateChecker when the user confirms.
 */
package com.lenovo.mvso2o.util.update;

import android.app.Activity;
import android.content.Context;

import com.lenovo.framework.base.FBaseActivity;
import com.lenovo.framework.entity.UpdateResponse;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.ui.fragment.UpdateDialogFragment;

public class UpdateDialogHelper {
    public static void show(final Context context, final UpdateResponse response) {
        if (isAlive(context)) {
            // The title is the title string with the version name appended directly, with no
            // separator.
            final UpdateDialogFragment dialog = UpdateDialogFragment.newInstance(context.getString(R.string.android_auto_update_dialog_title) + response.getAppVersionName(), response.getUpdateLog());
            dialog.setCallback(new UpdateDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(String value) {
                    // Confirm starts DownloadService with the response's extras; cancel has no
                    // action here.
                    UpdateChecker.startDownload(context, response);
                }

                @Override
                public void onCancel(String value) {
                }
            });

            // Not cancelable, so back and outside taps can't dismiss it. It is shown on the
            // activity on top of FBaseActivity's stack, not necessarily the context passed in.
            dialog.setCancelable(false);
            dialog.show(FBaseActivity.getActivityStack().get(FBaseActivity.getActivityStack().size() - 1).getSupportFragmentManager(), "update");
        }
    }

    private static boolean isAlive(Context context) {
        // False for any non-Activity context, such as the application context, so no dialog is
        // shown then.
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}

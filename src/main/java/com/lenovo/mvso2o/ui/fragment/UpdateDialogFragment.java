/*
 * Shows a title-less dialog with the title and update log from its arguments, plus confirm and
 * cancel buttons. Each button dismisses the dialog first and then calls the matching method on the
 * callback, passing the tag the dialog was shown with. The callback is an ordinary field, so it
 * must be set again if the fragment is recreated.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lenovo.mvso2o.R;

/**
 * 版本更新对话框: the title, the update log, and confirm/cancel buttons. Either button closes the
 * dialog and then tells the callback, passing the dialog's tag.
 */
public class UpdateDialogFragment extends DialogFragment {

    public interface DialogCallback {
        void onConfirm(String value);

        void onCancel(String value);
    }

    /**
     * Kept outside the arguments Bundle, so it is lost when the fragment is recreated and both
     * buttons then just close the dialog.
     */
    private DialogCallback callback;

    public static UpdateDialogFragment newInstance(String title, String message) {
        // The text goes into the arguments, so it survives recreation and is read back in
        // onCreateView.
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar has to be removed before the dialog's content is set, which is why this
        // comes before the inflate.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.update_dialog, container, false);
        ((TextView) view.findViewById(R.id.update_title)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.update_message)).setText(getArguments().getString("message"));
        view.findViewById(R.id.update_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so anything the callback shows
                // appears over a dialog that is already closing.
                dismiss();
                if (callback != null) {
                    // The tag lets one callback tell apart several dialogs shown with different
                    // tags.
                    callback.onConfirm(getTag());
                }
            }
        });
        view.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel(getTag());
                }
            }
        });
        return view;
    }
}

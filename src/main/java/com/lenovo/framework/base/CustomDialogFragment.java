/*
 * Builds a dialog entirely from its argument Bundle. newInstance stores the Bundle and an optional
 * listener, and onCreate picks the title style. The base inflates the "layout" argument.
 * onActivityCreated then applies gravity, size, animation and background to the window before
 * calling the listener.
 */
package com.lenovo.framework.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog whose content and window are described by its arguments:
 * "layout" (content layout), "gravity", "layout_width", "layout_height" (window size),
 * "window_anim" (window animation style), "is_normal" (false: no title),
 * "need_transparent" (transparent window background), "dismiss_able" (cancelable).
 * The listener is told once the content is on the dialog.
 */
public class CustomDialogFragment extends BaseDialogFragment {

    public interface OnDialogCreatedListener {
        void onDialogCreated(Dialog dialog);
    }

    /**
     * Not parcelable, so it is kept in a field and is gone after the fragment is recreated.
     */
    private OnDialogCreatedListener listener;

    public static CustomDialogFragment newInstance(Bundle args, OnDialogCreatedListener listener) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Needs arguments to be set. A missing "layout" reads as 0, which makes the base fall back
        // to DialogFragment's own view.
        return getArguments().getInt("layout");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        // Theme 0 keeps the default theme for the chosen style.
        setStyle(getArguments().getBoolean("is_normal", true) ? STYLE_NORMAL : STYLE_NO_TITLE, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base puts the content view on the dialog here.
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        Window window = getDialog().getWindow();
        window.setGravity(args.getInt("gravity", Gravity.CENTER));
        // Each dimension defaults to WRAP_CONTENT. A caller may pass MATCH_PARENT or a pixel size
        // instead.
        window.setLayout(args.getInt("layout_width", ViewGroup.LayoutParams.WRAP_CONTENT),
                args.getInt("layout_height", ViewGroup.LayoutParams.WRAP_CONTENT));
        // 0 means no animation style was given, so the window keeps its default animations.
        if (args.getInt("window_anim") != 0) {
            window.setWindowAnimations(args.getInt("window_anim"));
        }
        if (args.getBoolean("need_transparent")) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Called after all window settings, so the listener sees the finished dialog. After
        // recreation the field is null and nothing is called.
        if (listener != null) {
            listener.onDialogCreated(getDialog());
        }
    }
}

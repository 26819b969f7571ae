/*
 * DialogFragment base that leaves the layout and view binding to subclasses and reports each
 * lifecycle step to an optional OnDialogListener: onCreated from onCreate, onBindView after the
 * subclass binds, onShow from onStart, plus onCancel and onDismiss. Display options come from the
 * protected fields and are applied in onStart.
 */
package com.meta.android.mpg.mix.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹窗基类：加载布局，设置边距与关闭方式，并通知 OnDialogListener
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * May be null; every callback site checks it before calling.
     */
    protected OnDialogListener dialogListener;
    /**
     * Horizontal inset in pixels on each side; 0 gives the full screen width.
     */
    protected int margin;
    /**
     * backDismiss starts false and outCancel starts true; onStart reads both.
     */
    protected boolean backDismiss;
    protected boolean outCancel = true;

    protected abstract int getLayoutId();

    protected abstract void bindView(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (dialogListener != null) {
            dialogListener.onCreated();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it; the fragment attaches the returned
        // view.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Subclass binding runs first, so the listener's onBindView sees views that are already
        // wired and can change them.
        bindView(view);
        if (dialogListener != null) {
            dialogListener.onBindView(view, this);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(backDismiss);
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(outCancel);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Screen width minus both margins, for example 1080 - 2 * 60 = 960 px.
            params.width = getResources().getDisplayMetrics().widthPixels - 2 * margin;
            window.setAttributes(params);
        }
        if (dialogListener != null) {
            dialogListener.onShow();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialogListener != null) {
            dialogListener.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onDismiss(dialog);
        }
    }

    public interface OnDialogListener {

        void onBindView(View view, BaseDialog dialog);

        void onCancel();

        void onShow();

        void onCreated();

        void onDismiss(DialogInterface dialog);
    }
}

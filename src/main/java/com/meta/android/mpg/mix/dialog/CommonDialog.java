/*
 * Builder-style dialog: setters record the layout id, click listeners by view id, a dismiss view
 * and display options, each returning this for chaining, and bindView applies them once the layout
 * is inflated. show adds the dialog under a fixed tag and, in single-instance mode, skips it while
 * a fragment with that tag exists.
 */
package com.meta.android.mpg.mix.dialog;

import android.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用弹窗，链式设置后显示
 */
public class CommonDialog extends BaseDialog {

    private static final String TAG = "CommonDialog";

    /**
     * The default 0 names no layout, so it must be set before show or inflation fails.
     */
    private int layoutId;
    private int dismissViewId;
    private boolean singleInstance = true;
    /**
     * Keyed by view id, so registering the same id again keeps only the last listener.
     */
    private final SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected void bindView(View view) {
        for (int i = 0; i < clickListeners.size(); i++) {
            // Each registered id must exist in the layout; otherwise findViewById returns null and
            // this call throws.
            view.findViewById(clickListeners.keyAt(i)).setOnClickListener(clickListeners.valueAt(i));
        }
        // Set after the click listeners, so an id registered both ways loses its click listener
        // and only dismisses.
        if (dismissViewId != 0) {
            view.findViewById(dismissViewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public CommonDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public CommonDialog setOnViewClickListener(int viewId, View.OnClickListener listener) {
        clickListeners.put(viewId, listener);
        return this;
    }

    public CommonDialog setDismissViewId(int viewId) {
        this.dismissViewId = viewId;
        return this;
    }

    public CommonDialog setDialogListener(OnDialogListener listener) {
        this.dialogListener = listener;
        return this;
    }

    public CommonDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * 返回键可关闭
     */
    public CommonDialog enableBackDismiss() {
        this.backDismiss = true;
        return this;
    }

    /**
     * 点击外侧是否关闭
     */
    public CommonDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public CommonDialog setSingleInstance(boolean singleInstance) {
        this.singleInstance = singleInstance;
        return this;
    }

    public CommonDialog show(FragmentManager manager) {
        // The tag is shared by every CommonDialog, so with singleInstance on, any CommonDialog
        // already added blocks another.
        if (!singleInstance || manager.findFragmentByTag(TAG) == null) {
            show(manager, TAG);
        }
        return this;
    }
}

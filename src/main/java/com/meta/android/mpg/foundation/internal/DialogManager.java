/*
 * Adds SDK views directly to an activity's window manager as centered, translucent panel windows,
 * without a Dialog object. show attaches a view once, dismiss removes it, and addFlags and
 * clearFlags change the window flags of a view already shown. Every public call first checks
 * whether the view is attached, so a call made in the wrong state does nothing.
 */
package com.meta.android.mpg.foundation.internal;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 在 Activity 之上以窗口显示 SDK 的界面
 */
public final class DialogManager {

    private static class Holder {
        /**
         * Created on the first getInstance call through class initialization, which the JVM runs
         * once.
         */
        private static final DialogManager INSTANCE = new DialogManager();
    }

    public static DialogManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param kind 0 为欢迎回来提示，不拦截触摸；其他类型背景变暗
     */
    public void show(Activity activity, View view, int kind) {
        // A view that has a parent is already shown, so a repeated show is ignored instead of
        // adding the view twice.
        if (activity == null || view == null || view.getParent() != null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 0, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        if (kind == 0) {
            // Touches and focus pass through to the activity below, so it keeps receiving input
            // under the notice.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            // Dims everything behind to half; without the flags above, this window takes touches
            // and focus itself.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
        }
        activity.getWindowManager().addView(view, params);
    }

    public void dismiss(Activity activity, View view) {
        if (activity != null && view != null && view.getParent() != null) {
            // Detaches synchronously, so getParent is null right after and the same view can be
            // shown again.
            activity.getWindowManager().removeViewImmediate(view);
        }
    }

    public void addFlags(Activity activity, View view, int... flags) {
        updateFlags(activity, view, true, flags);
    }

    public void clearFlags(Activity activity, View view, int... flags) {
        updateFlags(activity, view, false, flags);
    }

    private void updateFlags(Activity activity, View view, boolean add, int... flags) {
        if (activity == null || view == null || view.getParent() == null) {
            return;
        }
        // Reuses the params passed to addView, so earlier flags and the dim amount are kept; for
        // example, after show with kind 1, clearFlags(FLAG_DIM_BEHIND) turns the 0.5 dim off.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        for (int flag : flags) {
            params.flags = add ? params.flags | flag : params.flags & ~flag;
        }
        // Flag changes take effect only once they are pushed to the window manager here.
        activity.getWindowManager().updateViewLayout(view, params);
    }
}

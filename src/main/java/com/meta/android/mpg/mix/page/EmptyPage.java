/*
 * Shows a closable notice with a given message over whichever activity is currently on top,
 * through DialogManager. One lazily built instance keeps the inflated view and reuses it while the
 * top activity stays the same.
 */
package com.meta.android.mpg.mix.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.DialogManager;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleManager;
import com.meta.android.mpg.mix.util.Logger;

/**
 * 没有礼包或代金券时显示的空页面
 */
public final class EmptyPage {

    /**
     * Inflated from mpg_view_empty and bound to the activity it was built for; it is rebuilt when
     * a different activity is on top.
     */
    private View rootView;

    private EmptyPage() {
    }

    public static EmptyPage getInstance() {
        return Holder.INSTANCE;
    }

    @SuppressLint("StaticFieldLeak")
    private static class Holder {
        private static final EmptyPage INSTANCE = new EmptyPage();
    }

    /**
     * @param type 1 礼包，2 代金券
     */
    public void showEmptyState(String msg, int type) {
        final Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
        Logger.d("EmptyPage showEmptyState", msg, type, activity);
        // With no top activity there is nowhere to show the page, so the call does nothing.
        if (activity == null) {
            return;
        }
        if (rootView == null || rootView.getContext() != activity) {
            rootView = ResourceUtil.getLayout(activity, "mpg_view_empty");
        }
        TextView emptyTextView = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "emptyTv"));
        emptyTextView.setText(msg);
        // The listener is set again on every show, so the close button dismisses from this call's
        // activity.
        rootView.findViewById(ResourceUtil.getId(activity, "closeIv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss(activity, rootView);
            }
        });
        DialogManager.getInstance().show(activity, rootView, 6);
    }
}

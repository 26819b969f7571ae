/*
 * Singleton notice dialog. show stores the confirm listener; then, on the main thread, it inflates
 * or reuses the locked-user layout for the activity. It sets the fixed system-notice title, wires
 * the positive button, shows the view through DialogManager and fills in the caller's content
 * text. Pressing the button calls the listener held at that moment and then dismisses the view
 * from the activity of the last show.
 */
package com.meta.android.mpg.account.internal.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.DialogManager;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.ThreadUtil;

public final class UserLockedView {
    private View rootView;
    private TextView contentTextView;
    /**
     * Replaced by each show call; because the click handler reads this field at click time, a
     * later show changes what an earlier dialog's button triggers.
     */
    private ConfirmListener listener;

    private UserLockedView() {
    }

    public static UserLockedView getInstance() {
        return Holder.instance;
    }

    @SuppressLint("StaticFieldLeak")
    private static class Holder {
        private static final UserLockedView instance = new UserLockedView();
    }

    /**
     * @param activity activity is not null
     */
    private void initView(Activity activity) {
        Logger.d("LoadingImpl initView", activity);
        // The view is reused on the same activity and re-inflated for a different one.
        if (rootView == null || rootView.getContext() != activity) {
            rootView = ResourceUtil.getLayout(activity, "mpg_account_view_user_locked");
        }
        TextView titleTextView = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "tv_account_user_locked_title"));
        contentTextView = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "tv_account_user_locked_content"));
        Button btn = (Button) rootView.findViewById(ResourceUtil.getId(activity, "btn_account_user_locked_positive"));
        titleTextView.setText(ResourceUtil.getString(activity, "mpg_system_notice"));
        // Set again on every show, replacing the previous click listener and capturing this call's
        // activity for the dismiss.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                DialogManager.getInstance().dismiss(activity, rootView);
            }
        });
    }

    public void show(final Activity activity, final String content, ConfirmListener listener) {
        // Stored on the calling thread before posting, so it is in place before the button can be
        // pressed.
        this.listener = listener;
        ThreadUtil.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                initView(activity);
                // Shown before the text is set; contentTextView was refreshed by initView just
                // above.
                DialogManager.getInstance().show(activity, rootView, 11);
                contentTextView.setText(content);
            }
        });
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}

/*
 * Singleton welcome overlay. On the main thread, show inflates or reuses a loading layout for the
 * activity and hands it to DialogManager. It then fills in a welcome text built from the stored
 * user name and schedules its own dismissal two seconds later through a Handler message. The
 * activity is held weakly for that delayed dismiss.
 */
package com.meta.android.mpg.account.internal.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.DialogManager;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.ThreadUtil;
import com.meta.android.mpg.mix.user.UserManager;

import java.lang.ref.WeakReference;

final class LoadingView {
	private static final String TAG = "LoadingView";

    private TextView contentTextView;

    private View loadingView;

    /**
     * Set by each show call; the delayed dismiss uses whichever activity was shown last.
     */
    private WeakReference<Activity> activityRef;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					if(activityRef != null) {
						DialogManager.getInstance().dismiss(activityRef.get(), loadingView);
					}
			}
			// Clears every pending message, so when show runs twice within two seconds, the first
			// timer's dismissal also cancels the second one.
			this.removeCallbacksAndMessages(null);
		}
    };

    private LoadingView() {
    }

    public static LoadingView getInstance() {
    	return Holder.instance;
    }

    @SuppressLint("StaticFieldLeak")
    private static class Holder {
        private static final LoadingView instance = new LoadingView();
    }

    /**
     *
     * @param activity activity is not null
     */
    private void initView(Activity activity) {
    	Logger.d(TAG, "LoadingImpl initView", activity);
    	// The inflated view is reused only while it belongs to the same activity; a different
    	// activity gets a freshly inflated layout.
    	if(loadingView == null || loadingView.getContext() != activity) {
			loadingView = ResourceUtil.getLayout(activity, "mpg_account_view_loading");
    	}
    	// Looked up on every call, so the text view always matches the current layout.
    	contentTextView = (TextView) loadingView.findViewById(ResourceUtil.getId(activity, "contentTv"));
    }
    
    public void show(final Activity activity) {
    	// Stored before posting to the main thread so the handler dismisses against this activity.
    	activityRef = new WeakReference<>(activity);
    	ThreadUtil.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				initView(activity);
	            DialogManager.getInstance().show(activity, loadingView, 0);
	            String content =  ResourceUtil.getFormattedString(activity, "mpg_welcome_back", UserManager.getInstance().getUserName());
	            contentTextView.setText(content);
	            // 2 秒后自动关闭
	            handler.sendEmptyMessageDelayed(0, 2000);
			}
		});
    }
}

/*
 * Polls a server for a maintenance notice and shows it as a dialog over the top activity when one
 * arrives. checkMaintenance asks for the status. A notice shows the dialog, stops
 * SystemMaintenanceService and tells the listener. An empty result, or a failure, waits a random
 * delay and then calls requestNextCheckTime. That method gets a delay from the server and restarts
 * the service, which later calls checkMaintenance(true), so polling repeats until a notice is
 * found. The single instance holds the views, listener and maintaining flag shared by these calls.
 */
package com.meta.android.mpg.account.internal.ui.maintenance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meta.android.mpg.account.bean.MaintainBean;
import com.meta.android.mpg.account.bean.ServerTimeBean;
import com.meta.android.mpg.account.callback.ServerStatusListener;
import com.meta.android.mpg.foundation.internal.DialogManager;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.foundation.view.MgsScrollView;
import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.launch.MetaModules;
import com.meta.android.mpg.mix.launch.MetaSdk;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleManager;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.DisplayUtil;

import java.util.Map;
import java.util.Random;

final class MaintenanceManager {
    private static final String TAG = "MaintenanceManager";
    /**
     * Bound to the main looper, so the delayed re-request in checkMaintenance runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View rootView;
    private MgsScrollView scrollView;
    private TextView titleTextView;
    private TextView contentTextView;
    private Button confirmButton;
    private ServerStatusListener serverStatusListener;
    /**
     * Set to true by the service each time it schedules a check and false when the service is
     * destroyed; this class only stores and returns it.
     */
    private boolean maintaining = false;

    private MaintenanceManager() {
    }

    public static MaintenanceManager getInstance() {
        return Holder.INSTANCE;
    }

    public void requestNextCheckTime() {
        MaintenanceRequests.getNextCheckServerTime(new ResponseCallback<ServerTimeBean>() {
            @Override
            public void onSuccess(ServerTimeBean data) {
                if (AppHolder.getInstance().getApplication() != null) {
                    Logger.log(TAG, "getNextCheckServerTime, onSuccess", data);
                    // 15 minutes plus random jitter unless the server supplies a time
                    long time = 15 * 60 * 1000 + randomDelayMillis();
                    // A server time must be positive to replace the default. It is treated as
                    // milliseconds plus jitter, e.g. 600000 from the server and a jitter of 30000
                    // gives a delay of 630000 ms. Zero, a negative value, a null body or a failed
                    // flag keep the default of 900000 ms plus jitter.
                    if (null != data && data.isSuccess() && data.getData() > 0) {
                        time = data.getData() + randomDelayMillis();
                        Logger.log(TAG, "getNextCheckServerTime, get next time=", data.getData());
                    }
                    SystemMaintenanceService.start(time);
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.log(TAG, "getServerTime fail ", error);
                if (AppHolder.getInstance().getApplication() != null) {
                    // A failed request still reschedules with the default delay, so polling never
                    // stops on a network error.
                    SystemMaintenanceService.start(15 * 60 * 1000 + randomDelayMillis());
                }
            }
        });
    }

    private int randomDelayMillis() {
        // Seeds a new Random from the clock on each call and returns 0 to 119999 ms, so the jitter
        // is always under two minutes.
        return new Random(System.currentTimeMillis()).nextInt(120000);
    }

    /**
     * Reads the "title" and "content" keys from the map, and the content is parsed as HTML.
     * bindViews must run first so the text views belong to the rootView that DialogManager shows.
     */
    public void showMaintenanceDialog(Activity activity, Map<String, String> map) {
        bindViews(activity);
        if (null != titleTextView) {
            titleTextView.setText(map.get("title"));
        }
        if (null != contentTextView) {
            contentTextView.setText(Html.fromHtml(map.get("content")));
        }
        DialogManager.getInstance().show(activity, rootView, 10);
    }

    private void bindViews(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The layout is inflated again only when none exists or it belongs to a different
        // activity, so repeated notices in the same activity reuse one view.
        if (rootView == null || rootView.getContext() != activity) {
            rootView = ResourceUtil.getLayout(activity, "mpg_account_view_system_maintenance");
        }
        scrollView = (MgsScrollView) rootView.findViewById(ResourceUtil.getId(activity, "maintainSlv"));
        titleTextView = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "maintainTitleTv"));
        contentTextView = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "maintainContentTv"));
        confirmButton = (Button) rootView.findViewById(ResourceUtil.getId(activity, "maintainBtn"));
        // Caps the scrolling area at 115 dp in landscape and 158 dp in portrait, so long content
        // scrolls inside the dialog instead of growing it.
        if (DisplayUtil.isLandscape(activity)) {
            scrollView.setMaxHeight(DisplayUtil.dp2px(activity, 115));
        } else {
            scrollView.setMaxHeight(DisplayUtil.dp2px(activity, 158));
        }
        // Makes links in the HTML content respond to taps.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the gateway reports inside, the activity is finished, and its task removed
                // on API 21 and later. isInside is then read again, and the listener's
                // onConfirmServerStop is reached only when that check reports false, or when the
                // gateway was not inside and a listener is set.
                if (MetaSdk.getGateway().isInside()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.finishAndRemoveTask();
                    } else {
                        activity.finish();
                    }
                    if (MetaSdk.getGateway().isInside()) {
                        return;
                    } else {
                        if (null == serverStatusListener) {
                            return;
                        }
                    }
                } else {
                    if (null == serverStatusListener) {
                        return;
                    }
                }
                serverStatusListener.onConfirmServerStop();
            }
        });
    }

    /**
     * Whatever activity is on top when the status response arrives is the one that hosts the
     * dialog.
     */
    private Activity getActivity() {
        return ActivityLifecycleManager.getInstance().getTopActivity();
    }

    public void setServerStatusListener(ServerStatusListener serverStatusListener) {
        this.serverStatusListener = serverStatusListener;
    }

    public void checkMaintenance(boolean autoRequestNextCheckTime) {
        checkMaintenance(autoRequestNextCheckTime, null);
    }

    /**
     * The callback receives true only when a notice was found and shown, and false for an empty
     * result or a failure.
     */
    public void checkMaintenance(final boolean autoRequestNextCheckTime, final MaintenanceCallback callback) {
        MaintenanceRequests.checkStatus(new ResponseCallback<MaintainBean>() {
            private void requestCheckStatusAgain() {
                // This does not check the status directly. After up to two minutes it asks for the
                // next check time, which restarts the service timer.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestNextCheckTime();
                    }
                }, randomDelayMillis());
            }

            private void notify(MaintenanceCallback callback, boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onSuccess(MaintainBean data) {
                // A notice counts only when the response is non-null, flagged as a success and
                // carries a data map.
                if (null != data && data.isSuccess() && null != data.getData()) {
                    Logger.log(TAG, "checkMaintainState,onSuccess", data.getData(), data.toString());
                    notify(callback, true);
                    Activity activity = getActivity();
                    showMaintenanceDialog(activity, data.getData());
                    // Stopping the service cancels its pending check, so no further polls run
                    // while the notice is up.
                    SystemMaintenanceService.stop();
                    if (null != serverStatusListener) {
                        serverStatusListener.onReceiveServerStop();
                    }
                } else {
                    notify(callback, false);
                    if (autoRequestNextCheckTime) {
                        // An empty result reschedules only on request, while onFailure below
                        // always reschedules.
                        requestCheckStatusAgain();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.log(TAG, "maintainType fail", error);
                requestCheckStatusAgain();
                notify(callback, false);
            }
        });
    }

    public boolean isMaintaining() {
        return maintaining;
    }

    public ServerStatusListener getServerStatusListener() {
        return serverStatusListener;
    }

    public void setMaintaining(boolean maintaining) {
        this.maintaining = maintaining;
    }

    /**
     * The holder class is loaded only on the first getInstance call, and class initialisation
     * makes the single construction thread-safe.
     */
    private static class Holder {
        @SuppressLint("StaticFieldLeak")
        private static final MaintenanceManager INSTANCE = new MaintenanceManager();
    }
}

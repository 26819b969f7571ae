/*
 * Started service that acts as the delay timer for the maintenance poll. start sends a delay in
 * milliseconds under the "time" extra. Each start clears any pending message and schedules a new
 * one, so the latest start wins. When the message fires, checkMaintenance(true) either stops this
 * service or restarts it with a new delay. Destruction cancels the pending message and clears the
 * maintaining flag.
 */
package com.meta.android.mpg.account.internal.ui.maintenance;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.util.Logger;

public class SystemMaintenanceService extends Service {
    private static final String TAG = SystemMaintenanceService.class.getSimpleName();
    /**
     * Identifies the scheduled poll message within messageHandler.
     */
    private static final int MESSAGE_NEXT_HOUR_TIME = 1200;
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_NEXT_HOUR_TIME) {
                Logger.log("MESSAGE_NEXT_HOUR_TIME");
                MaintenanceManager.getInstance().checkMaintenance(true);
            }
        }
    };

    /**
     * 停止服务
     */
    public static void stop() {
        // Does nothing while no application is held.
        if (AppHolder.getInstance().getApplication() != null) {
            Intent intent = new Intent(AppHolder.getInstance().getApplication(), SystemMaintenanceService.class);
            AppHolder.getInstance().getApplication().stopService(intent);
        }
    }

    /**
     * 启动服务
     */
    public static void start(long timeDelay) {
        if (AppHolder.getInstance().getApplication() != null) {
            Logger.log(TAG, "startThis", timeDelay);
            Intent intent = new Intent(AppHolder.getInstance().getApplication(), SystemMaintenanceService.class);
            Bundle bundle = new Bundle();
            bundle.putLong("time", timeDelay);
            intent.putExtras(bundle);
            AppHolder.getInstance().getApplication().startService(intent);
        } else {
            Logger.log(TAG, "startThis", timeDelay, "Application==null");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy");
        // Without this, a message already queued could still trigger a check after the service
        // stopped.
        messageHandler.removeMessages(MESSAGE_NEXT_HOUR_TIME);
        MaintenanceManager.getInstance().setMaintaining(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand", startId);
        if (intent != null) {
            Bundle mBundle = intent.getExtras();
            if (mBundle != null) {
                // A bundle without "time" makes getLong return 0, so the check is posted with no
                // delay.
                MaintenanceManager.getInstance().setMaintaining(true);
                long time = mBundle.getLong("time");
                // Removing first leaves at most one pending check, however many times start is
                // called.
                messageHandler.removeMessages(MESSAGE_NEXT_HOUR_TIME);
                messageHandler.sendEmptyMessageDelayed(MESSAGE_NEXT_HOUR_TIME, time);
            }
        }
        // The base Service result may let the system restart the service with a null intent, which
        // the checks above ignore.
        return super.onStartCommand(intent, flags, startId);
    }
}

/*
 * Registered with the Application, it remembers the most recently resumed activity through a weak
 * reference and relays resume and pause events to listeners added at run time.
 */
package com.meta.android.mpg.mix.lifecycle;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听游戏的 Activity，记录最上层的 Activity 并分发给各监听器
 */
public final class ActivityLifecycleManager extends ActivityLifecycleAdapter {

    /**
     * Copy-on-write, so listeners can add or remove themselves during dispatch; duplicates are
     * allowed and receive each event twice.
     */
    private final List<ActivityLifecycleAdapter> listeners = new CopyOnWriteArrayList<>();
    /**
     * Weak so that a finished activity can be collected; getTopActivity returns null before the
     * first resume or after collection, and still returns the last resumed activity while it is
     * paused.
     */
    private WeakReference<Activity> topActivity;

    private static class Holder {
        private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    }

    public static ActivityLifecycleManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Application application) {
        // Unregistering first keeps a repeated init from delivering each event twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(ActivityLifecycleAdapter listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivityLifecycleAdapter listener) {
        listeners.remove(listener);
    }

    public Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Updated before dispatch, so listeners that call getTopActivity see this activity.
        topActivity = new WeakReference<>(activity);
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }
}

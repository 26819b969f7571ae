/*
 * Reads the platform's window manager list of root views through reflection and returns a copy, or
 * null when any reflective step fails.
 */
package com.meta.android.mpg.mix.util;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过 WindowManagerGlobal 取得当前进程所有窗口的根 View
 */
public final class RootViewFinder {

    @SuppressWarnings("unchecked")
    public static ArrayList<View> getRootViews() {
        try {
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = globalClass.getMethod("getInstance");
            Object global = getInstance.invoke(null);
            Field viewsField = globalClass.getDeclaredField("mViews");
            viewsField.setAccessible(true);
            // The copy lets callers iterate without holding the platform's own list while windows
            // are added or removed.
            return new ArrayList<>((List<View>) viewsField.get(global));
        } catch (Throwable e) {
            Logger.log("getRootViews", e);
            return null;
        }
    }
}

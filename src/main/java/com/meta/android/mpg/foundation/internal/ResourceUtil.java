/*
 * Resolves resources by name at run time in the host app's package instead of through compiled
 * ids; every helper goes through getIdentifier.
 */
package com.meta.android.mpg.foundation.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按名称查找资源
 */
public final class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource with that name and type exists in the app package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static String getFormattedString(Context context, String name, Object... args) {
        // args fill the string's format placeholders.
        return context.getString(getIdentifier(context, name, "string"), args);
    }

    public static View getLayout(Context context, String name) {
        // Inflated without a parent, so the root's layout params are not applied and the caller
        // decides where the view goes.
        return LayoutInflater.from(context).inflate(getLayoutId(context, name), null);
    }
}

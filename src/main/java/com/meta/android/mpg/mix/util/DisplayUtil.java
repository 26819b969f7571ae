/*
 * Converts dp to pixels and reports landscape orientation, both from the context's resources.
 */
package com.meta.android.mpg.mix.util;

import android.content.Context;
import android.content.res.Configuration;

public final class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 gives 4.5, then 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

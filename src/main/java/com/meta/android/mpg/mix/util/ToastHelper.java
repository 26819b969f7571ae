/*
 * Shows short toasts and copies plain text to the clipboard under the label mpg.
 */
package com.meta.android.mpg.mix.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    public static void show(Context context, String message) {
        // A null context skips the toast, so callers need not check for it.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void copy(Context context, String text) {
        // The context must be non-null here; only a missing clipboard service is skipped.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("mpg", text));
        }
    }
}

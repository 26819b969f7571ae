/*
 * Hosts an AuthDialog inside its own activity so it can be opened from any context. The static
 * entry points store the listener in a static field and launch the activity with a dialog id.
 * onCreate then picks the dialog from that id, hands it the stored listener and finishes the
 * activity once the dialog is dismissed.
 */
package com.meta.android.mpg.account.internal.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 透明 Activity，用于显示实名提示（4）与游客提示（11）弹窗，弹窗关闭时结束
 */
public class MpgDialogActivity extends Activity {

    private static final String EXTRA_DIALOG_ID = "dialog_id";

    /**
     * Read in onCreate, so the dialog gets whichever listener is stored when the activity is
     * created, and each start overwrites it.
     */
    private static SelectListener selectListener;

    public static void showRealNameDialog(Context context, SelectListener listener) {
        start(context, 4, listener);
    }

    public static void showLoginDialog(Context context, SelectListener listener) {
        start(context, 11, listener);
    }

    private static void start(Context context, int dialogId, SelectListener listener) {
        selectListener = listener;
        Intent intent = new Intent(context, MpgDialogActivity.class);
        intent.putExtra(EXTRA_DIALOG_ID, dialogId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any id other than 11, including a missing extra that falls back to 4, builds the
        // PerfectAuthDialog.
        AuthDialog dialog = getIntent().getIntExtra(EXTRA_DIALOG_ID, 4) == 11
                ? new VisitorAuthDialog(this, 0) : new PerfectAuthDialog(this, 0);
        dialog.setSelectListener(selectListener);
        dialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                // Ending the activity together with the dialog keeps the transparent host from
                // lingering after a choice.
                finish();
            }
        });
        dialog.show();
    }
}

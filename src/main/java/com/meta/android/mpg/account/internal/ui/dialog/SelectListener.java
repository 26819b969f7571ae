/*
 * Declares a single callback that receives a dialog id, a button type and a reason code.
 */
package com.meta.android.mpg.account.internal.ui.dialog;

public interface SelectListener {
	void onSelect(int dialogId, int buttonType, int reason);
}

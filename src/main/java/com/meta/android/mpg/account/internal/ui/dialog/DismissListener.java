/*
 * Single-method callback interface; implementers put their response to a dismissal in onDismiss.
 */
package com.meta.android.mpg.account.internal.ui.dialog;

public interface DismissListener {
	void onDismiss();
}

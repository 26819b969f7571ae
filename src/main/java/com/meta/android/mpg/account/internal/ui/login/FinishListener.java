/*
 * Single-method callback interface; implementers put their response to completion in onFinish.
 */
package com.meta.android.mpg.account.internal.ui.login;

public interface FinishListener {
	void onFinish();
}

package com.meta.android.mpg.account.internal.ui.dialog;

public interface SelectListener {
	void onSelect(int result, int leftTime, int rightTime);
}

/*
 * Visitor prompt that shows only the hint section, with fixed texts and the shared button styles;
 * each button reports its number with the constructor's reason and then dismisses the dialog.
 */
package com.meta.android.mpg.account.internal.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.meta.android.mpg.foundation.internal.ResourceUtil;

/**
 * 游客提示：退出游戏（1）或登录 MetaApp（2）
 */
class VisitorAuthDialog extends AuthDialog {
	public VisitorAuthDialog(Activity activity, int reason) {
		super(activity, 11, reason);
	}

	@Override
	protected void setupContent() {
		// Only the hint part is used, so the detail section stays hidden.
		contentLayout.setVisibility(View.GONE);
		hintLayout.setVisibility(View.VISIBLE);
		hintView.setText(ResourceUtil.getString(activity, "mpg_visitor_hint"));

		// Background ids of 0 leave the styling to applyButtonStyles below.
		setHintContent("mpg_title_hint_visitor",
				"mpg_btn_login_meta",
				"mpg_btn_quit", 0, 0);
		applyButtonStyles();
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reported before dismiss, so the listener gets the choice before any dismiss
				// handling, such as the host activity finishing.
				reportResult(1, reason);
				dismiss();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportResult(2, reason);
				dismiss();
			}
		});
	}
}

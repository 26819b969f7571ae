/*
 * Authorization dialog variant that shows the content layout and hides the hint layout. It fills
 * its text from resource-name strings through AuthDialog helpers, then wires two buttons that each
 * report a result code together with the constructor's reason before closing the dialog.
 */
package com.meta.android.mpg.account.internal.ui.dialog;

import android.app.Activity;
import android.view.View;

class PerfectAuthDialog extends AuthDialog {
	public PerfectAuthDialog(Activity activity, int reason) {
		super(activity, 4, reason);
	}

	@Override
	protected void setupContent() {
		contentLayout.setVisibility(View.VISIBLE);
		hintLayout.setVisibility(View.GONE);

		setHintContent("mpg_title_hint_auth",
				"mpg_btn_perfect_auth",
				"mpg_btn_other_game", 0, 0);

		setDetailContent(0, "mpg_activity_detail", "mpg_real_name_notice", 0);
		applyButtonStyles();
		// Left reports 1 and right reports 2; each reports before calling dismiss.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

/*
 * Forwards a click on the guide dialog to the owning activity's onApplyClicked, whichever button
 * was pressed.
 */
package com.telbenex.launcher.theme.base;

import android.content.DialogInterface;

import com.telbenex.launcher.theme.base.view.GuideDialog;

/** The guide dialog's button leads on to getting the launcher. */
class GuideDialogClickListener implements DialogInterface.OnClickListener {
	final ThemeBaseActivity owner;

	GuideDialogClickListener(ThemeBaseActivity activity, boolean favoriteUninstall,
			GuideDialog dialog) {
		owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.onApplyClicked();
	}
}

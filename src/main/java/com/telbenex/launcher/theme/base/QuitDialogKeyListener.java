/*
 * Handles the back key on the quit dialog: reports the click, goes home and finishes the activity.
 */
package com.telbenex.launcher.theme.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the quit dialog leaves for home. */
class QuitDialogKeyListener implements DialogInterface.OnKeyListener {
	final ThemeBaseActivity owner;

	QuitDialogKeyListener(ThemeBaseActivity activity) {
		owner = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Other keys return false, so the dialog handles them normally.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Back is consumed on both down and up, but only the up event leaves, so one press acts
		// once.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			owner.reportBackClick(owner.isLauncherInstalled() ? "1" : "2", "2");
			owner.returnToHome();
			owner.finish();
		}
		return true;
	}
}

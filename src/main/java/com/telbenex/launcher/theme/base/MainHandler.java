/*
 * Receives the three apply outcomes from worker and timer threads and finishes them on the main
 * looper, so dialogs and toasts are touched there.
 */
package com.telbenex.launcher.theme.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** Ends an apply on the main thread: home on success, a short message on failure or timeout. */
class MainHandler extends Handler {
	static final int MSG_APPLIED = 1;
	static final int MSG_FAILED = 2;
	static final int MSG_TIMEOUT = 3;

	final ThemeBaseActivity owner;

	MainHandler(ThemeBaseActivity activity) {
		super(Looper.getMainLooper());
		owner = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every outcome cancels the timer, so an answer that arrives in time keeps a pending
		// MSG_TIMEOUT from being sent.
		if (owner.timeoutTimer != null) {
			owner.timeoutTimer.cancel();
		}
		owner.dismissProgressDialog();
		if (msg.what == MSG_APPLIED) {
			owner.goHome();
		} else {
			// Anything other than MSG_APPLIED is a failure; only MSG_TIMEOUT gets the timeout
			// text.
			Toast.makeText(owner, msg.what == MSG_TIMEOUT ? R.string.apply_timeout
					: R.string.apply_failed, Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Runs on its Timer's thread and posts MSG_TIMEOUT to the owner's handler, where MainHandler
 * dismisses progress and shows the timeout message.
 */
package com.telbenex.launcher.theme.base;

import java.util.TimerTask;

/** The launcher did not answer in time. */
class ApplyTimeoutTask extends TimerTask {
	final ThemeBaseActivity owner;

	ApplyTimeoutTask(ThemeBaseActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		owner.handler.sendEmptyMessage(MainHandler.MSG_TIMEOUT);
	}
}

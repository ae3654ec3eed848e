/*
 * Maps the worker's boolean to MSG_APPLIED or MSG_FAILED on the owner's handler, so MainHandler
 * finishes the apply on the main thread.
 */
package com.telbenex.launcher.theme.base;

/** Hands the launcher's answer to the main thread. */
class ApplyCallback {
	final ThemeBaseActivity owner;

	ApplyCallback(ThemeBaseActivity activity) {
		owner = activity;
	}

	void onResult(boolean applied) {
		owner.handler.sendEmptyMessage(applied ? MainHandler.MSG_APPLIED : MainHandler.MSG_FAILED);
	}
}

/*
 * Runs the blocking applyTheme binder call with the owner's themeBinder on its own thread and
 * hands the outcome to ApplyCallback.
 */
package com.telbenex.launcher.theme.base;

/** Asks the launcher's theme service to apply the theme, off the main thread. */
class ApplyThemeThread extends Thread {
	final ThemeBaseActivity owner;
	private final String themeId;
	private final ApplyCallback callback;

	ApplyThemeThread(ThemeBaseActivity activity, String id, ApplyCallback applyCallback) {
		owner = activity;
		themeId = id;
		callback = applyCallback;
	}

	@Override
	public void run() {
		boolean applied = false;
		// Any exception, including a RemoteException, leaves applied false, so the callback always
		// runs and reports failure.
		try {
			applied = owner.themeBinder.applyTheme(themeId);
		} catch (Exception e) {
		}
		callback.onResult(applied);
	}
}

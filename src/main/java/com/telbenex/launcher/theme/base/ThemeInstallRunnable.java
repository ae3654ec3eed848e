/*
 * Runs a theme install on whatever thread executes it, handing ThemeApplier this runnable's own
 * InstallListenerImpl. cancel only raises that listener's cancelled flag and marks the task
 * finished.
 */
package com.telbenex.launcher.theme.base;

class ThemeInstallRunnable implements Runnable {
	final ThemeBaseActivity owner;
	private boolean finished;
	private InstallListenerImpl callback;
	private String themeUrl;

	ThemeInstallRunnable(ThemeBaseActivity activity, String url) {
		owner = activity;
		finished = false;
		callback = new InstallListenerImpl(owner);
		themeUrl = url;
	}

	@Override
	public void run() {
		ThemeApplier.installTheme(ThemeBaseActivity.appContext, themeUrl,
				callback);
		finished = true;
	}

	public void cancel() {
		callback.cancelled = true;
		finished = true;
	}
}

/*
 * Callbacks installTheme makes on its calling thread; unless cancelled, a download ends with
 * exactly one of applyTheme or onError.
 */
package com.telbenex.launcher.theme.base;

/** What ThemeApplier.installTheme reports to while it downloads a theme. */
interface InstallListener {
	boolean isCancelled();

	boolean canCancel();

	/** progress in percent */
	void setProgress(float progress);

	/** The download is complete in the temp file. */
	void applyTheme();

	void onError();
}

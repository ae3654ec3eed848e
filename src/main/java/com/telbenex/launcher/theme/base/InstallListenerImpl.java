/*
 * Install callbacks bound to one ThemeBaseActivity. They update its themeDetail progress. On
 * applyTheme they rename the temp file to the theme file name, try to delete every other entry in
 * the theme directory, and apply the theme if auto-apply is set. Cancellation is a flag read by
 * isCancelled.
 */
package com.telbenex.launcher.theme.base;

import com.telbenex.common.file.ThemeFiles;

import java.io.File;

class InstallListenerImpl implements InstallListener {
	final ThemeBaseActivity owner;
	public boolean cancelled;

	InstallListenerImpl(ThemeBaseActivity activity) {
		owner = activity;
		cancelled = false;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void applyTheme() {
		owner.themeDetail.setProgress(0);
		owner.themeDetail.show();

		File themeDir = ThemeFiles.getThemeDir(ThemeBaseActivity.appContext,
				ThemeFiles.getThemeDirName());
		File tmpFile = new File(themeDir, ThemeFiles.getTempFileName());
		File themeFile = new File(themeDir, ThemeFiles.getThemeFileName());
		if (tmpFile != null) {
			// Renaming first is required: the loop below deletes every entry not named like
			// themeFile, and that includes the temp file.
			tmpFile.renameTo(themeFile);
		}
		// keep only the installed theme file in the theme directory
		File[] childrenFiles = themeDir.listFiles();
		if (childrenFiles.length != 0) {
			for (int i = 0; i < childrenFiles.length; i++) {
				if (!themeFile.getName().equals(childrenFiles[i].getName())) {
					childrenFiles[i].delete();
				}
			}
		}
		if (owner.themeDetail.getIsAutoApply()) {
			ThemeApplier.applyInstalledTheme(ThemeBaseActivity.appContext);
		}
	}

	@Override
	public boolean canCancel() {
		return true;
	}

	@Override
	public void setProgress(float progress) {
		owner.themeDetail.setProgress((int) progress);
	}

	@Override
	public void onError() {
		owner.themeDetail.hide();
	}
}

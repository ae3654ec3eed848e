/*
 * Holds three steps. It can start an installed launcher with this theme's key. It can download a
 * package into the theme directory's temp file, reporting to an InstallListener. It can open the
 * finished theme file in the system installer. installTheme blocks until the download ends, so
 * callers run it off the main thread.
 */
package com.telbenex.launcher.theme.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telbenex.common.file.ThemeFiles;
import com.telbenex.common.utils.PackageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/** Applies the theme through an installed launcher, or downloads and installs a package. */
final class ThemeApplier {

	/** Starts the launcher with this theme's package; false when it can't be started. */
	static boolean apply(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				PackageUtils.getTargetPackage());
		// No launch intent means the target package is missing or has no launchable activity, and
		// the caller gets false.
		if (intent == null) {
			return false;
		}
		intent.putExtra(ThemeConstants.PACKAGE_NAME, ThemeBaseActivity.getThemeKey());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Streams url into the theme directory's temp file with percent progress, then hands on to
	 * listener.applyTheme(); stops when the listener is cancelled, and reports any failure through
	 * onError().
	 */
	static void installTheme(Context context, String url, InstallListener listener) {
		File themeDir = ThemeFiles.getThemeDir(context, ThemeFiles.getThemeDirName());
		File tmpFile = new File(themeDir, ThemeFiles.getTempFileName());
		try {
			URLConnection connection = new URL(url).openConnection();
			// getContentLength returns -1 when the server sends no length, and then no progress is
			// reported.
			long total = connection.getContentLength();
			InputStream is = connection.getInputStream();
			OutputStream os = new FileOutputStream(tmpFile);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int count;
				while ((count = is.read(buffer)) != -1) {
					// Checked before each chunk is written, so a cancel returns without calling
					// applyTheme or onError.
					if (listener.canCancel() && listener.isCancelled()) {
						return;
					}
					os.write(buffer, 0, count);
					done += count;
					if (total > 0) {
						// Example: 50000 of 100000 bytes gives 50.0, and the final chunk gives
						// exactly 100.
						listener.setProgress(done * 100f / total);
					}
				}
			} finally {
				is.close();
				os.close();
			}
		} catch (Exception e) {
			// Any failure, such as a bad URL, an HTTP error or an I/O error, deletes the partial
			// temp file before onError.
			tmpFile.delete();
			listener.onError();
			return;
		}
		// Reached only after the whole stream was copied and both streams closed without error.
		listener.applyTheme();
	}

	/** Opens the installed theme file with the system package installer. */
	static void applyInstalledTheme(Context context) {
		File themeDir = ThemeFiles.getThemeDir(context, ThemeFiles.getThemeDirName());
		File themeFile = new File(themeDir, ThemeFiles.getThemeFileName());
		// the installer runs in another process and reads the file itself
		themeDir.setExecutable(true, false);
		themeFile.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(themeFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

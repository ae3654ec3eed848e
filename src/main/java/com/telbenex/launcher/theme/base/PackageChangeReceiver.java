/*
 * Recomputes the launcher status on each broadcast it receives and passes it to themeDetail, so
 * the main button's label follows installs and removals while the screen is open.
 */
package com.telbenex.launcher.theme.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A package added or removed may be the launcher: show the status anew. */
class PackageChangeReceiver extends BroadcastReceiver {
	final ThemeBaseActivity owner;

	PackageChangeReceiver(ThemeBaseActivity activity) {
		owner = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.themeDetail.setLauncherStatus(owner.getLauncherStatus());
	}
}

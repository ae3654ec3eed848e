/*
 * Connects the activity to the theme service. On connect it stores the binder on the owner,
 * fetches any pending URL, and runs one deferred call if markPendingCall was invoked earlier. On
 * disconnect it clears the binder.
 */
package com.telbenex.launcher.theme.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telbenex.launcher.theme.aidl.ThemeServiceStub;

class ThemeServiceConnection implements ServiceConnection {
	final ThemeBaseActivity owner;
	private boolean pendingCall;

	ThemeServiceConnection(ThemeBaseActivity activity) {
		owner = activity;
		pendingCall = false;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		owner.themeBinder = ThemeServiceStub.asInterface(service);
		try {
			// Errors are ignored, so pendingUrl keeps its previous value.
			owner.pendingUrl = owner.themeBinder.getPendingUrl();
		} catch (Exception ex) {
		}
		if (pendingCall) {
			ThemeBaseActivity.runPendingCall(owner);
			pendingCall = false;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.themeBinder = null;
	}

	public void markPendingCall() {
		pendingCall = true;
	}
}

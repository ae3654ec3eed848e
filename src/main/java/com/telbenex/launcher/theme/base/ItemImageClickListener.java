/*
 * Tapping the full-size preview removes it through the owner's removeItemView, bringing the detail
 * back into view.
 */
package com.telbenex.launcher.theme.base;

import android.view.View;

class ItemImageClickListener implements View.OnClickListener {
	final ThemeBaseActivity owner;

	ItemImageClickListener(ThemeBaseActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(View view) {
		owner.removeItemView();
	}
}

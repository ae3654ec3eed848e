/*
 * Supplies the values ThemeBaseActivity asks for: the theme id from a string resource, this app's
 * own package as the theme package, and three preview drawables.
 */
package com.telbenex.launcher.theme.base;

import java.util.Arrays;
import java.util.List;

/** The theme app's start: this theme's id, package and preview images. */
public class ThemeActivity extends ThemeBaseActivity {

	@Override
	protected String getThemeId() {
		return getString(R.string.theme_id);
	}

	@Override
	protected String getThemePackage() {
		return getPackageName();
	}

	@Override
	protected List loadThemeList() {
		return Arrays.asList(R.drawable.launcher_preview1, R.drawable.contacts_preview,
				R.drawable.lockscreen_new_preview);
	}
}

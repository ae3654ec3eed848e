/*
 * Config entry holding its name, the theme root and a relative file. getThemePath joins them as
 * root/theme/file, or returns null when there is no file.
 */
package com.telbenex.launcher.theme.base;

public class ThemeConfigItem extends ConfigItem {
	public String basePath;
	public String themeName;

	public ThemeConfigItem(String rootPath, String itemName, String itemPath) {
		basePath = rootPath;
		configName = itemName;
		themeName = itemPath;
	}

	public String getThemePath() {
		if (themeName != null) {
			return this.basePath + "/theme/" + themeName;
		} else {
			return null;
		}

	}
}

/*
 * Status values reported for a theme; the enum declares five.
 */
package com.telbenex.launcher.theme.base;

public enum ThemeStatus {
	UnInstall, NeedUpdate, CanApply, CanApplyWithRecommendLocker, BigThemeNeedUpdate,
}

/*
 * String keys for the theme config map and the category names read from model tags.
 */
package com.telbenex.launcher.theme.base;

public interface ThemeResourceKeys {
	String WALLPAPER = "wallpaper";
	/**
	 * This key, together with MENU, PAGE_INDICATOR and SHORTCUT_BAR, maps to a nested per-icon map
	 * in ThemeConfigParser rather than a single item.
	 */
	String WEATHER = "weather";
	String MENU = "menu";
	String PAGE_INDICATOR = "pageindicator";
	String THEME_VERSION_KEY = "CMLAUNCHER_THEME_VERSION";

	String SHORTCUT_BAR = "shortcutbar";
	String ICON_BG = "iconbg";
	String ICON_CROP_PADDING = "icon_crop_padding";

	/**
	 * Maps to a list of background items in document order.
	 */
	String ICON_BG_LIST = "iconbg_list";
	String ICON_MASK = "iconmask";
	String ICON_HIGHLIGHT = "iconhighlight";
	String SINGLE_BG = "single_bg";
	String FOLDER_BG = "folder_bg";
	String FOLDER = "folder";
	String FOLDER_OFFSET_Y = "folder_offsety";
	String CLEAN_BG = "clean_bg";
	String CLEAN_SCALE = "clean_scale";
	String FOLDER_PADDING = "folder_padding";
	String FOLDER_SECOND_TOP = "folder_secondtop";
	String FOLDER_MIDDLE = "folder_middle";
	String CHANGEWP_BG = "changewp_bg";
	String CHANGEWP_COLOR = "changewp_color";
	String CHANGEWP_ARROW = "changewp_arrow";

}

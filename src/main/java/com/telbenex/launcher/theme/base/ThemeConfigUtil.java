package com.telbenex.launcher.theme.base;

import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeConfigUtil {
	public static final String TAG = "ThemeConfigUtil";

	private static final String THEME_CONFIGS = "themeConfigs";
	private static final String CONFIG_DRAWABLE = "config_drawable";
	/** tag indicates the icon element inside the icon group */
	private static final String ICON = "icon";
	/** tag indicates the element of icon group */
	private static final String MODEL = "model";
	private static final String CONFIG_AUDIO = "config_audio";
	/** tag indicates the audio theme */
	private static final String AUDIO = "audio";

	/**
	 * Parse the common config item from xml
	 * 
	 * @param rootPath
	 *            the root path of theme directory which contains the theme
	 * @param valueType
	 *            used to indicate which attribute will be parsed, color, drawable path, font, etc
	 * @param xmlns
	 *            the name space of configs
	 * @param parser
	 *            the xml pull parser instance
	 */
	static ThemeConfigItem parseConfigItem(String rootPath, String valueType,
			String xmlns, XmlPullParser parser) {
		// The attribute named by valueType wins. config_value is read only when it is absent, and
		// both the name and the value may end up null.
		String name = parser.getAttributeValue(xmlns, "config_name");
		String value = parser.getAttributeValue(xmlns, valueType);
		if (value == null) {
			value = parser.getAttributeValue(xmlns, "config_value");
			return new ThemeConfigItem(rootPath, name, value);
		} else {
			return new ThemeConfigItem(rootPath, name, value);
		}
	}

	/**
	 * Skips events up to the first start tag and leaves the parser on it; throws if the document
	 * ends first.
	 */
	static final String readStartTagName(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		int type;
		while ((type = parser.next()) != XmlPullParser.START_TAG
				&& type != XmlPullParser.END_DOCUMENT) {
			;
		}

		if (type != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}

		return parser.getName();
	}

	/**
	 * Load theme configs from the theme/launcher_theme_config.xml file under
	 * themePath
	 * 
	 * @param themePath
	 *            the directory contains the theme configs xml
	 * @return SparseArray<HashMap<String, ThemeConfigItem>> the returned result
	 */
	public static SparseArray loadThemeConfigs(File themePath) {
		// Returns null unless themePath is an existing directory. Otherwise the array stays empty
		// unless the config map has entries, which are stored under key 2.
		SparseArray themeConfigs = null;
		if (themePath != null && themePath.exists() && themePath.isDirectory()) {
			themeConfigs = new SparseArray();
			HashMap themeConfigMap = loadThemeConfigMap(themePath
					.getAbsolutePath());
			if (themeConfigMap != null && themeConfigMap.size() > 0) {
				themeConfigs.put(2, themeConfigMap);
			}
		}
		return themeConfigs;
	}

	public static HashMap loadThemeConfigMap(String basePath) {
		// Example: basePath "/data/t" reads "/data/t/theme/launcher_theme_config.xml". The result
		// is null if the file is missing or its root is not themeConfigs.
		String configXmlFile = basePath + "/theme/launcher_theme_config.xml";
		ThemeConfigParser parser = new ThemeConfigParser();
		parser.setItemParser(new ConfigItemParser(basePath));

		return parser.loadConfigMap(configXmlFile);
	}
}

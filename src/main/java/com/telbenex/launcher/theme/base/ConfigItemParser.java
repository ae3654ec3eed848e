/*
 * Adapts ThemeConfigUtil.parseConfigItem to the ItemParser interface. It fixes the theme base
 * path, so each parsed ThemeConfigItem can later resolve its file under that directory.
 */
package com.telbenex.launcher.theme.base;

import org.xmlpull.v1.XmlPullParser;

final class ConfigItemParser implements ItemParser {
    final String themePath;

    ConfigItemParser(String basePath) {
        themePath = basePath;
    }

    @Override
    public Object parseItem(XmlPullParser parser, String valueType,
            String xmlns) {
        return ThemeConfigUtil.parseConfigItem(themePath, valueType, xmlns,
                parser);
    }
}

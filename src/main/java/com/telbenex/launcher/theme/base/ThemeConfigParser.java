/*
 * Builds a HashMap from a themeConfigs XML document, driven by the XmlConfigParser loop that
 * passes every start tag to handleTag. The pluggable ItemParser turns each model tag into a
 * ConfigItem, and ordinary models are stored under their config name. Weather, menu, pageindicator
 * and shortcutbar models gather the icon tags that follow them into a nested map keyed by icon
 * name, while iconbg_list gathers them into a list. The current category persists between calls,
 * so the order of tags decides the grouping.
 */
package com.telbenex.launcher.theme.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ThemeConfigParser extends XmlConfigParser {

    private ItemParser itemParser;

    /**
     * Taken from the first attribute of the first model tag and reused for every later item
     * lookup.
     */
    private String namespace;
    private String currentCategory;

    @Override
    public void reset() {
    }

    @Override
    public boolean enterRootTag(XmlPullParser parser, String currentTag) {
        if (!"themeConfigs".equals(currentTag)) {
            return false;
        }
        // A fresh map for each parse; handleTag casts result to HashMap, so it must be set before
        // any tag is handled.
        result = new HashMap();
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleTag(XmlPullParser parser, String currentTag) {
        // "model" tags start a config group, "icon" tags are the elements inside it
        if ("model".equals(currentTag)) {
            final String valueType = "config_drawable";
            if (this.namespace == null) {
                this.namespace = parser.getAttributeNamespace(0);
            }

            ConfigItem item = null;
            if (itemParser != null) {
                item = (ConfigItem) itemParser.parseItem(parser, valueType,
                        namespace);
            }
            if (item != null) {
                // Stays set until the next model tag, so every later icon tag belongs to this
                // model whether or not it is nested in it; if the item is null, the previous
                // category is kept.
                currentCategory = item.configName;
                if (currentCategory != null) {
                    if (!ThemeResourceKeys.WEATHER.equals(currentCategory)
                            && !ThemeResourceKeys.MENU.equals(currentCategory)
                            && !ThemeResourceKeys.PAGE_INDICATOR.equals(currentCategory)
                            && !ThemeResourceKeys.SHORTCUT_BAR.equals(currentCategory)
                            && !ThemeResourceKeys.ICON_BG_LIST.equals(currentCategory)) {
                        ((HashMap) result).put(currentCategory, item);
                    }

                }
            }

        } else if (ThemeResourceKeys.WEATHER.equals(currentCategory)
                || ThemeResourceKeys.MENU.equals(currentCategory)
                || ThemeResourceKeys.PAGE_INDICATOR.equals(currentCategory)
                || ThemeResourceKeys.SHORTCUT_BAR.equals(currentCategory)) {
            if ("icon".equals(currentTag)) {
                final String valueType = "config_drawable";
                ConfigItem iconItem = null;
                if (itemParser != null) {
                    iconItem = (ConfigItem) itemParser.parseItem(parser,
                            valueType, namespace);
                }

                // For example, a model named menu followed by an icon named bg yields
                // result["menu"] = {"bg": item}; a repeated icon name replaces the earlier entry.
                HashMap map = (HashMap) ((HashMap) result)
                        .get(currentCategory);
                if (map == null) {
                    // if the map is null, create a new map for the current
                    // category
                    map = new HashMap();
                    ((HashMap) result).put(currentCategory, map);
                }
                map.put(iconItem.configName, iconItem);
            }
        } else if (ThemeResourceKeys.ICON_BG_LIST.equals(currentCategory)) {
            if ("icon".equals(currentTag)) {
                final String valueType = "config_drawable";
                ConfigItem bgItem = null;
                if (itemParser != null) {
                    bgItem = (ConfigItem) itemParser.parseItem(parser,
                            valueType, namespace);
                }

                // Background icons keep document order and duplicates, unlike the keyed groups
                // above.
                List list = (List) ((HashMap) result)
                        .get(ThemeResourceKeys.ICON_BG_LIST);
                if (list == null) {
                    list = new ArrayList();
                    ((HashMap) result).put(ThemeResourceKeys.ICON_BG_LIST, list);
                }
                list.add(bgItem);
            }
        }
    }

    @Override
    public Object parseFile(String configXmlFile) {
        return loadConfigMap(configXmlFile);
    }

    public HashMap loadConfigMap(String configXmlFile) {
        // super targets XmlConfigParser's loop directly, so the overridden parseFile here does not
        // recurse.
        return (HashMap) super.parseFile(configXmlFile);
    }

    public void setItemParser(ItemParser parser) {
        itemParser = parser;
    }
}

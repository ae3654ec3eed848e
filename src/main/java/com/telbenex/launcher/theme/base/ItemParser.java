/*
 * Strategy that turns the parser's current element into a config object.
 */
package com.telbenex.launcher.theme.base;

import org.xmlpull.v1.XmlPullParser;

interface ItemParser {
	Object parseItem(XmlPullParser parser, String valueType, String xmlns);
}

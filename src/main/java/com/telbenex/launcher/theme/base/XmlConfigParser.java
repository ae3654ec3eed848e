/*
 * Template for streaming XML config files. parseFile reads the file as UTF-8 and finds the first
 * start tag, which the subclass accepts or rejects as root through enterRootTag. Every later start
 * tag, at any depth, then goes to handleTag until the root closes. Subclasses build their output
 * in the shared result field, which parseFile returns.
 */
package com.telbenex.launcher.theme.base;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

public abstract class XmlConfigParser {

    public Object result;

    public abstract boolean enterRootTag(XmlPullParser parser,
            final String currentTag);

    public abstract void handleTag(XmlPullParser parser, final String currentTag);

    public abstract void reset();

    public Object parseFile(String filePath) {
        FileInputStream fis = null;
        try {

            File file = new File(filePath);
            // A missing file yields null without touching result.
            if (!file.exists()) {
                return null;
            }

            XmlPullParser parser = Xml.newPullParser();
            fis = new FileInputStream(file);
            parser.setInput(fis, "UTF-8");
            String currentTag = ThemeConfigUtil.readStartTagName(parser);
            // Depth of the root element, 1 in a normal document; an END_TAG reports the depth of
            // the element it closes, so only the root's end tag stops the loop.
            final int rootTagDepth = parser.getDepth();
            if (!enterRootTag(parser, currentTag)) {
                return null;
            }
            while (true) {
                int event = parser.next();
                if ((event == XmlPullParser.END_TAG
                        && parser.getDepth() <= rootTagDepth)
                        || event == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();
                    handleTag(parser, currentTag);
                }
            }

            return result;
        } catch (Exception ex) {
            // on a parse error, return whatever was collected so far
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
}

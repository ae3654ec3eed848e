/*
 * Checks under Robolectric how ThemeConfigUtil reads a folder's theme/launcher_theme_config.xml.
 * Each test writes the XML into a fresh temporary folder with themeWithConfig and passes the outer
 * folder to the loader. It then checks the items, nested maps and lists that come back, and uses
 * openDescriptors to confirm the file was closed.
 */
package com.telbenex.launcher.theme.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Read a theme's config
@RunWith(RobolectricTestRunner.class)
public class ThemeConfigUtilTest {
    /**
     * Each test gets its own folder, which is deleted afterwards, so files from one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the layout the loader reads, <new folder>/theme/launcher_theme_config.xml, as an XML
     * prolog followed by body, and returns the outer folder.
     */
    private File themeWithConfig(String body) throws IOException {
        File dir = folder.newFolder();
        File theme = new File(dir, "theme");
        theme.mkdirs();
        Files.write(new File(theme, "launcher_theme_config.xml").toPath(),
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /**
     * Counts this process's open descriptors on file by matching each link under /proc/self/fd
     * against the file's canonical path, so it needs a /proc, as on Linux. Links that can't be
     * read are skipped.
     */
    private static int openDescriptors(File file) throws IOException {
        Path target = file.getCanonicalFile().toPath();
        int count = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(target)) {
                    count++;
                }
            } catch (IOException e) {
            }
        }
        return count;
    }

    @Test
    public void readsItemsNestedMapsAndLists() throws IOException {
        // iconmask has both config_value and config_drawable, and the expected path shows that the
        // drawable wins. The valueless weather model is expected back as a map of the two icons
        // after it, keyed by config_name. The unnamed icons after iconbg_list are expected as a
        // list in document order.
        File dir = themeWithConfig("<themeConfigs>"
                + "<model config_name=\"wallpaper\" config_value=\"wp.jpg\"/>"
                + "<model config_name=\"iconmask\" config_value=\"no.png\" config_drawable=\"mask.png\"/>"
                + "<model config_name=\"weather\"/>"
                + "<icon config_name=\"sun\" config_drawable=\"sun.png\"/>"
                + "<icon config_name=\"rain\" config_drawable=\"rain.png\"/>"
                + "<model config_name=\"iconbg_list\"/>"
                + "<icon config_drawable=\"bg2.png\"/><icon config_drawable=\"bg1.png\"/>"
                + "</themeConfigs>");
        // Expected paths are this theme subfolder plus the file name, for example
        // <dir>/theme/wp.jpg.
        String theme = dir.getAbsolutePath() + "/theme/";
        SparseArray configs = ThemeConfigUtil.loadThemeConfigs(dir);
        HashMap map = (HashMap) configs.get(2);

        assertEquals(theme + "wp.jpg", ((ThemeConfigItem) map.get("wallpaper")).getThemePath());
        assertEquals(theme + "mask.png", ((ThemeConfigItem) map.get("iconmask")).getThemePath());
        HashMap weather = (HashMap) map.get("weather");
        assertEquals(2, weather.size());
        assertEquals(theme + "rain.png", ((ThemeConfigItem) weather.get("rain")).getThemePath());
        List backgrounds = (List) map.get("iconbg_list");
        assertEquals(theme + "bg2.png", ((ThemeConfigItem) backgrounds.get(0)).getThemePath());
        assertEquals(theme + "bg1.png", ((ThemeConfigItem) backgrounds.get(1)).getThemePath());
        // No open descriptor after loading means the loader closed the config file.
        assertEquals(0, openDescriptors(new File(theme, "launcher_theme_config.xml")));
    }

    @Test
    public void missingFileOtherRootOrNoDirectoryGiveNothing() throws IOException {
        // A folder without the config file gives null from loadThemeConfigMap but an empty,
        // non-null SparseArray from loadThemeConfigs. A plain file passed in place of a folder
        // gives null.
        File empty = folder.newFolder();
        assertNull(ThemeConfigUtil.loadThemeConfigMap(empty.getAbsolutePath()));
        assertEquals(0, ThemeConfigUtil.loadThemeConfigs(empty).size());
        assertNull(ThemeConfigUtil.loadThemeConfigs(folder.newFile()));

        // With a root other than themeConfigs the map is null, even though the model inside is
        // well formed.
        File other = themeWithConfig("<other><model config_name=\"wallpaper\" config_value=\"wp.jpg\"/></other>");
        assertNull(ThemeConfigUtil.loadThemeConfigMap(other.getAbsolutePath()));
    }
}

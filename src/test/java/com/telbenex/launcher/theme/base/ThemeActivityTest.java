package com.telbenex.launcher.theme.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Test
    public void opensWithNoLauncher() {
        ThemeActivity activity = Robolectric.setupActivity(ThemeActivity.class);
        assertEquals("Install launcher", ((TextView) activity.findViewById(R.id.theme_controll)).getText().toString());
    }
}

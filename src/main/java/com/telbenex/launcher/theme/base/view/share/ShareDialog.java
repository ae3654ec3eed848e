/*
 * Wraps a prepared send intent in the system chooser with the given title and starts it from the
 * activity passed to show, so each call opens a new chooser.
 */
package com.telbenex.launcher.theme.base.view.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Lets the user pick the app to share with, through the system chooser. */
public class ShareDialog {
    private final Intent shareIntent;
    private final CharSequence title;

    public ShareDialog(Context context, Intent intent, CharSequence chooserTitle) {
        shareIntent = intent;
        title = chooserTitle;
    }

    public void show(Activity activity) {
        activity.startActivity(Intent.createChooser(shareIntent, title));
    }
}

/*
 * Builds the send intent that ShareDialog hands to the chooser.
 */
package com.telbenex.launcher.theme.base.view.share;

import android.content.Intent;
import android.net.Uri;

public class ShareIntentFactory {

    /**
     * A send intent with the subject and text, the link on its own line after the text, and the
     * image when one is given; packageName, when given, picks the app to share with.
     */
    public static Intent createShareIntent(String packageName, String link, String subject,
            String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null packageName leaves the intent unrestricted, so every app that accepts it is
        // offered.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Example: text "Try this" with link L gives "Try this\nL"; a null link sends the text
        // alone.
        intent.putExtra(Intent.EXTRA_TEXT, link == null ? text : text + "\n" + link);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        return intent;
    }
}

/*
 * FEATURE_NO_TITLE is requested in the constructor, before any content is set, because
 * requestWindowFeature throws once content exists.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** A dialog without a title whose content layout the caller sets. */
public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}

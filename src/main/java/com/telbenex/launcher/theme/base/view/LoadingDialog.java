/*
 * A progress dialog whose message is set once, from the applying string, when it is constructed.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.telbenex.launcher.theme.base.R;

/** A spinner with a message, shown while the launcher applies the theme. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.applying));
    }
}

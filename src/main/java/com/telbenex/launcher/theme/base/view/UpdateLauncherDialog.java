/*
 * Shows the update message with a single update button and serves as that button's own listener;
 * the click goes to the OnApplyClickListener set afterwards, if any.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telbenex.launcher.theme.base.R;

/** Asks for a launcher update; its button hands on to the apply listener. */
public class UpdateLauncherDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private OnApplyClickListener applyClickListener;

    public UpdateLauncherDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.update_launcher_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.theme_detail_btn_update), this);
    }

    public void setOnApplyClickListener(OnApplyClickListener listener) {
        applyClickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no listener set, the button only closes the dialog, since AlertDialog buttons
        // dismiss it by default.
        if (applyClickListener != null) {
            applyClickListener.onApplyClicked();
        }
    }
}

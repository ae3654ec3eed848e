/*
 * Builds a dialog from a content view and one or two buttons whose labels come from string
 * resources.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A dialog with custom content, one button and an optional second one. */
public class GuideDialog extends AlertDialog {

    public GuideDialog(Context context) {
        super(context);
    }

    /** secondButtonText -1 leaves the second button out. */
    public void setContent(View content, int buttonText, int secondButtonText,
            DialogInterface.OnClickListener listener,
            DialogInterface.OnClickListener secondListener) {
        setView(content);
        // Buttons are set before the dialog is first shown, because AlertDialog builds its button
        // views when it is created.
        setButton(BUTTON_POSITIVE, getContext().getString(buttonText), listener);
        // Any value other than -1 is read as a string resource id for the negative button.
        if (secondButtonText != -1) {
            setButton(BUTTON_NEGATIVE, getContext().getString(secondButtonText), secondListener);
        }
    }
}

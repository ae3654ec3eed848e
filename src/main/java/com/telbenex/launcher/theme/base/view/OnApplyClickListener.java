/*
 * Callback through which dialogs and views ask their owner to start applying.
 */
package com.telbenex.launcher.theme.base.view;

public interface OnApplyClickListener {
    void onApplyClicked();
}

/*
 * Declares the two calls the theme app makes across processes to the launcher's service; either
 * can throw RemoteException when the call fails.
 */
package com.telbenex.launcher.theme.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The launcher's theme service: the URL it has pending for this theme app, and applying a theme
 * by its id.
 */
public interface IThemeService extends IInterface {
    String getPendingUrl() throws RemoteException;

    boolean applyTheme(String themeId) throws RemoteException;
}

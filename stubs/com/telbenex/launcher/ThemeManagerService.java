package com.telbenex.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telbenex.launcher.theme.aidl.ThemeServiceStub;

/**
 * Plain stand-in for the launcher app's theme service (action
 * android.service.theme.ManagerService), the host program that is not rebuilt here: it records
 * the theme id it is asked to apply as its current theme and answers the pending URL from its own
 * state.
 */
public class ThemeManagerService extends Service {
    public String pendingUrl;
    private String currentTheme;

    private final ThemeServiceStub binder = new ThemeServiceStub() {
        @Override
        public String getPendingUrl() {
            return pendingUrl;
        }

        @Override
        public boolean applyTheme(String themeId) {
            currentTheme = themeId;
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public String getCurrentTheme() {
        return currentTheme;
    }
}

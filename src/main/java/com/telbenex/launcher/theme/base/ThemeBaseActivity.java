/*
 * Hosts a single theme's detail screen and connects it to whichever installed package provides the
 * theme service. onCreate fills the static app-wide fields, reads the launch extras, works out the
 * launcher status, binds the theme service and registers a package-change receiver. Clicks are
 * routed by the current ThemeStatus: the theme is applied through the bound service, the store
 * opens, or the launcher APK is downloaded. Back first closes an open item view, then may show a
 * one-time quit dialog before returning home. onDestroy releases the binding, dialogs and receiver
 * that onCreate set up.
 */
package com.telbenex.launcher.theme.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cm.config.ConfigManager;
import com.telbenex.common.utils.CommonUtils;
import com.telbenex.common.utils.PackageUtils;
import com.telbenex.common.utils.ResourceUtils;
import com.telbenex.launcher.cmbase.utils.AppInitializer;
import com.telbenex.launcher.cmbase.utils.ChannelUtils;
import com.telbenex.launcher.notify.ThemeAlarmReceiver;
import com.telbenex.launcher.theme.aidl.IThemeService;
import com.telbenex.launcher.theme.base.report.Reporter;
import com.telbenex.launcher.theme.base.view.CustomAlertDialog;
import com.telbenex.launcher.theme.base.view.GuideDialog;
import com.telbenex.launcher.theme.base.view.HighlightTextView;
import com.telbenex.launcher.theme.base.view.LoadingDialog;
import com.telbenex.launcher.theme.base.view.OnApplyClickListener;
import com.telbenex.launcher.theme.base.view.ThemeDetail;
import com.telbenex.launcher.theme.base.view.UpdateLauncherDialog;
import com.telbenex.launcher.theme.base.view.share.ShareDialog;
import com.telbenex.launcher.theme.base.view.share.ShareIntentFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Subclasses supply the theme id, the theme package and the theme list. This class owns the
 * layout, the dialogs, the service binding and the apply flow.
 */
public abstract class ThemeBaseActivity extends Activity implements View.OnClickListener, OnApplyClickListener {
    private static final String TAG = "ThemeBaseActivity";
    private static final boolean DEBUG = false;

    private static final String LOCKER_PACKAGE = "com.cmcm.locker";
    private static final String HD_LOCKER_PACKAGE = "theme.lock.cheetah";

    private static final String LAUNCHER_PACKAGE = "com.telbenex.launcher";
    private static final String MARKET_PACKAGE = "com.telbenex.wallpaper.market";

    private static final String THEME_SERVICE_ACTION = "android.service.theme.ManagerService";

    private static final String PLAY_LAUNCHER_URL_PREFIX = "https://play.google.com/store/apps/details?id=com.telbenex.launcher&referrer=utm_source%3D";
    private static final String URL_BY_PACKAGE = "http://themes.example/Theme/getUrlByPackage?package=";

    private static final int TARGET_PAGE_VALUE = 2;

    private static final String EXTRA_MOVE_TO_DEFAULT = "Theme_moveToDefault";

    private static final String EXTRA_FROM_CML = "from_cml";
    private static final String EXTRA_FROM_CML_THEME = "from_cml_theme";

    /**
     * Set from the launch intent in onCreate. When true, returnToHome does nothing, so leaving the
     * screen never starts the launcher home activity.
     */
    private boolean fromCml = false;
    private boolean fromCmlTheme = false;
    /**
     * Defaults hold until updateScreenSize runs from onCreate. They are stored in portrait terms,
     * with width as the short side.
     */
    private static int screenWidth = 480;
    private static int screenHeight = 800;
    /**
     * These static fields are filled in onCreate and returned by the static getters, so the
     * getters return null before the first onCreate.
     */
    static Context appContext = null;
    private static Application application = null;
    private static String themeName = null;
    private static String themeKey = null;

    private static final int LAUNCHER_STATE_UNKNOWN = 0;

    /**
     * Only one install task is tracked; startLoading cancels the previous one before replacing it.
     */
    private ThemeInstallRunnable loadTask;

    protected ThemeDetail themeDetail;
    private FrameLayout container;

    private List themeList;
    /**
     * Non-null only while an item view is overlaid on the container, and onBackPressed checks it
     * before anything else.
     */
    private ThemeItemView themeItemView;
    /**
     * Null until the service connection delivers a binder; onClick falls back to binding and
     * marking a pending call while it is null.
     */
    IThemeService themeBinder;
    private CustomAlertDialog quitDialog;
    /**
     * Lets the quit dialog appear at most once. It is cleared after the dialog is shown and after
     * any apply click, so later back presses go straight home.
     */
    private boolean quitPromptEnabled = true;
    private UpdateLauncherDialog installDialog;
    LoadingDialog progressDialog;
    private ThemeAlarmReceiver alarmReceiver = new ThemeAlarmReceiver();

    /**
     * Filled only by getLauncherStatus. bindThemeService does nothing while it is empty, so the
     * status must be computed before binding.
     */
    private String servicePackage;
    /**
     * Set before bindService is called and checked in onDestroy to decide whether to unbind.
     */
    private boolean serviceBound;

    /**
     * getLauncherStatus reports NeedUpdate when the service package's versionCode is below this.
     * The next constant gates BigThemeNeedUpdate in the same way.
     */
    private static final int MIN_LAUNCHER_VERSION = 11901;
    private static final int MIN_BIG_THEME_VERSION = 50000;

    private static final String DEFAULT_APK_URL = "https://downloads.example/launcher/apk/launcher-10033.apk";

    private static final String OPERA_CHANNEL = "ibd_apk_opera";
    private static final String OPERA_APK_URL = "https://downloads.example/launcher/apk/launcher-10034_opera.apk";

    private static final String SAMSUNG_CHANNEL = "ibd_apk_samsung";
    private static final String SAMSUNG_APK_URL = "https://downloads.example/launcher/apk/launcher-10035_samsung.apk";

    private static final String EMPTY = "";

    private static final String PREF_LAUNCHED = "pref_launched";
    private static final String PREF_SHARE_IMG_URL = "pref_share_img_url";
    private static final String HD_LOCKER_PLAY_URL = "https://play.google.com/store/apps/details?id=theme.lock.cheetah&referrer=utm_source%3Dbigtheme";

    public static final String LAUNCHER_PACKAGE_NAME = LAUNCHER_PACKAGE;
    private static final String SHARE_URL = "https://short.example/share";
    Timer timeoutTimer;
    String pendingUrl;
    /**
     * Shared by bindService and unbindService; both calls go through the application context.
     */
    private ThemeServiceConnection serviceConnection = new ThemeServiceConnection(this);
    /**
     * Delay in milliseconds before ApplyTimeoutTask runs after an apply starts, which is 60
     * seconds.
     */
    private static final long TIMEOUT_MS = 60000;

    Handler handler = new MainHandler(this);

    /**
     * Statics and window flags are set before setContentView so that views built from the layout
     * can already use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init();
        appContext = getApplicationContext();
        application = getApplication();
        themeName = getThemeId();
        themeKey = getThemePackage();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setFullscreen(true);

        Intent intent = getIntent();
        fromCml = intent.getBooleanExtra(EXTRA_FROM_CML, false);
        fromCmlTheme = intent.getBooleanExtra(EXTRA_FROM_CML_THEME, false);

        setContentView(R.layout.theme_main_activity);
        updateScreenSize(this);

        // A null list ends the activity before any view wiring, receiver registration or binding,
        // which is why onDestroy null-checks packageReceiver.
        themeList = loadThemeList();
        if (themeList == null) {
            finish();
            return;
        }

        themeDetail = findViewById(R.id.theme_detail);
        container = findViewById(R.id.container);
        themeDetail.setIsAutoApply(true);
        themeDetail.setOnThemeClickListener(this);
        themeDetail.setApplyToLockerClickListener(this);
        themeDetail.setApplyToLauncherBtnClickListener(this);
        // This must run before bindThemeService below, because it fills servicePackage, which the
        // bind needs.
        ThemeStatus launcherStatus = getLauncherStatus();
        boolean lockerInstalled = isLockerInstalled();
        boolean marketInstalled = isMarketInstalled();
        bindThemeService();

        Reporter.report(false, "beautify_theme_detail", "click", "0", "inlet", "2", "context", "1");
        // The first launch reports action "1" and later launches report "2", because the flag is
        // written on the first run only.
        boolean launched = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_LAUNCHED, false);
        if (!launched) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_LAUNCHED, true)
                    .apply();
        }
        int contactsResId = ResourceUtils.getIdentifier(this, "contacts_preview", "drawable");
        int keyguardResId = ResourceUtils.getIdentifier(this, "lockscreen_new_preview", "drawable");
        // Encodes which preview drawables exist: both give 1, contacts only gives 3, lockscreen
        // only gives 2 and neither gives 0. For example, contactsResId 0x7f020010 with
        // keyguardResId 0 reports 3.
        int bigTheme = (contactsResId > 0 && keyguardResId > 0) ? 1
                : (contactsResId > 0 && keyguardResId <= 0) ? 3
                        : ((contactsResId <= 0 && keyguardResId > 0) ? 2 : 0);
        Reporter.report(true, "beautify_theme_open", "action", launched ? "2" : "1", "inlet",
                fromCmlTheme ? "1" : "2", "cmlinstalled", launcherStatus == ThemeStatus.UnInstall ? "0" : "1",
                "lockerinstalled", lockerInstalled ? "1" : "0", "context", "1", "hdinstalled", marketInstalled ? "1" : "0",
                "bigtheme", bigTheme + "");

        themeDetail.setLauncherStatus(launcherStatus);

        themeDetail.setBlurBackground(getBlurBackground());

        // Listens for package installs and removals, matched by the "package" data scheme.
        packageReceiver = new PackageChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");

        registerReceiver(packageReceiver, filter);

        final Intent receiverIntent = alarmReceiver.createIntent(this);
        // The first alarm fires half an hour from now and then repeats at a daily interval. Each
        // onCreate schedules it again.
        long triggerAt = System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR;
        alarmReceiver.scheduleAlarm(this, receiverIntent, triggerAt, AlarmManager.INTERVAL_DAY);
    }

    /**
     * Looks up the drawable by name in this app's package and returns null when no such resource
     * exists (id 0).
     */
    public Drawable getBlurBackground() {
        int resId = getResources().getIdentifier("blur_wallpaper", "drawable",
                getPackageName());
        return resId == 0 ? null : getResources().getDrawable(resId);
    }

    public static String getThemeKey() {
        return themeKey;
    }

    public static String getThemeName() {
        return themeName;
    }

    public static Application getApplicationInstance() {
        return application;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    protected abstract String getThemeId();

    protected abstract String getThemePackage();

    protected abstract List loadThemeList();

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Enabling sets FULLSCREEN and clears FORCE_NOT_FULLSCREEN. Disabling only adds
     * FORCE_NOT_FULLSCREEN, which leaves FULLSCREEN set.
     */
    public void setFullscreen(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    protected boolean shouldShowHeader() {
        return true;
    }

    protected void refreshDetail() {
        themeDetail.hideContent();
    }

    /**
     * A positive id counts as present. Both previews are required, and this is one of the
     * conditions for CanApplyWithRecommendLocker.
     */
    public boolean hasPreviewImages() {
        int contactsResId = ResourceUtils.getIdentifier(this, "contacts_preview", "drawable");
        int keyguardResId = ResourceUtils.getIdentifier(this, "lockscreen_new_preview", "drawable");

        return contactsResId > 0 && keyguardResId > 0;
    }

    public boolean isFromCmlTheme() {
        return fromCmlTheme;
    }

    public boolean isLauncherInstalled() {
        return getLauncherStatus() != ThemeStatus.UnInstall;
    }

    public boolean isItemViewShowing() {
        return themeItemView != null;
    }

    private PackageChangeReceiver packageReceiver;

    /**
     * Reverses the overlay added in onClick: the detail content is shown again, the item view is
     * detached and the reference is cleared.
     */
    final void removeItemView() {
        themeDetail.showContent();
        container.removeView(themeItemView);
        themeItemView = null;
    }

    /**
     * Back presses are handled in priority order: first the item overlay is closed, then the
     * one-time quit dialog is shown (skipped when the screen was opened from the theme extra), and
     * otherwise the activity goes home and finishes.
     */
    @Override
    public void onBackPressed() {
        if (themeItemView != null) {
            removeItemView();
            return;
        }
        if (quitPromptEnabled && !fromCmlTheme) {
            reportBackClick(isLauncherInstalled() ? "1" : "2", "1");
            Drawable quitDialogImg = getResources().getDrawable(R.drawable.theme_quit_dialog_img);
            quitDialog = new CustomAlertDialog(this);
            quitDialog.setContentView(R.layout.custom_alert_dialog);
            quitDialog.setCanceledOnTouchOutside(false);
            quitDialog.findViewById(R.id.btn_negative).setOnClickListener(this);
            quitDialog.findViewById(R.id.btn_positive).setOnClickListener(this);
            quitDialog.setOnKeyListener(new QuitDialogKeyListener(this));

            // The header is 90% of the screen width, and its height keeps the image's aspect
            // ratio. For example, width 1080 gives 972, and a 600x300 image then gives 972*300/600
            // = 486.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
            int height = width * quitDialogImg.getIntrinsicHeight() / quitDialogImg
                    .getIntrinsicWidth();
            View header = quitDialog.findViewById(R.id.header_layout);
            ViewGroup.LayoutParams param = header.getLayoutParams();
            param.width = width;
            param.height = height;
            header.setLayoutParams(param);
            quitDialog.show();
            Reporter.report(false, "beautify_theme_detail", "click", "15", "inlet", "2", "context", "1");
            quitPromptEnabled = false;
        } else {
            reportBackClick(isLauncherInstalled() ? "1" : "2", "3");
            returnToHome();
            finish();
        }
    }

    final void reportBackClick(String installed, String from) {
        Reporter.report(false, "beautify_theme_back_click", "cminstalled", installed, "click", from);
    }

    /**
     * Dispatches by view id. The apply buttons branch on ThemeStatus, the quit dialog's two
     * buttons finish the activity, and any other view carrying an Integer tag opens that list
     * item.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.theme_controll || view.getId() == R.id.btn_apply_to_launcher) {
            ThemeStatus launcherStatus = getLauncherStatus();
            // The update dialog clears the pending big-theme flag, so this branch is taken at most
            // once until the flag is set again.
            if (launcherStatus == ThemeStatus.BigThemeNeedUpdate) {
                showInstallDialog();
            } else if (launcherStatus == ThemeStatus.CanApply
                    || launcherStatus == ThemeStatus.CanApplyWithRecommendLocker) {
                if (view instanceof HighlightTextView) {
                    ((HighlightTextView) view).stopHighlight();
                }
                // With no binder yet, the call is marked pending on the connection and a bind is
                // started. runPendingCall is the static entry that later invokes startApply.
                if (themeBinder != null) {
                    startApply();
                } else {
                    serviceConnection.markPendingCall();
                    bindThemeService();
                }
            } else {
                // This covers UnInstall and NeedUpdate. The flag only selects the report code
                // inside openApplyLink ("8" when uninstalled, "6" otherwise).
                boolean favoriteUninstall = (launcherStatus == ThemeStatus.UnInstall);
                openApplyLink(this, getThemeShareUrl(this), favoriteUninstall);
            }

            if (view.getId() == R.id.btn_apply_to_launcher) {
                reportLockGuideApply();
            }

            quitPromptEnabled = false;
        } else if (view.getId() == R.id.btn_negative) {
            Reporter.report(false, "beautify_theme_detail", "click", "17", "inlet", "2", "context", "1");
            dismissDialog(quitDialog);
            returnToHome();
            finish();
        } else if (view.getId() == R.id.btn_positive) {
            Reporter.report(false, "beautify_theme_detail", "click", "16", "inlet", "2", "context", "1");
            // CanApply and NeedUpdate open the launcher's personalization screen. Every other
            // status, including CanApplyWithRecommendLocker, opens the web theme list instead.
            ThemeStatus launcherStatus = getLauncherStatus();
            if (launcherStatus == ThemeStatus.CanApply
                    || launcherStatus == ThemeStatus.NeedUpdate) {
                openPersonalization();
            } else {
                openThemeListPage();
            }
            dismissDialog(quitDialog);
            finish();
        } else if (view.getId() == R.id.btn_apply_to_locker) {
            openLockerStorePage();
            reportLockGuideInstall();
        } else {
            // Theme list items carry their Integer index as the tag. Views without a tag are
            // ignored.
            Object tag = view.getTag();
            if (tag != null) {
                Reporter.report(false, "beautify_theme_detail", "click", "4", "inlet", "2", "context", "1");
                int index = ((Integer) tag).intValue();
                themeItemView = new ThemeItemView(this);
                themeItemView.setData(index, themeList);
                themeItemView.setImageClickListener(new ItemImageClickListener(this));
                themeDetail.hideContent();
                container.addView(themeItemView);
            }
        }

    }

    /**
     * Each release is guarded, so an activity finished early in onCreate, with no receiver and no
     * binding, is torn down without errors.
     */
    @Override
    protected void onDestroy() {
        if (serviceBound) {
            // Unbinds through the application context because bindThemeService bound through it.
            getApplicationContext().unbindService(serviceConnection);
        }
        dismissDialog(progressDialog);
        dismissDialog(quitDialog);
        dismissDialog(installDialog);
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }

        super.onDestroy();
    }

    /**
     * Unlike dismissDialog, this also drops the reference so a new LoadingDialog can be created
     * later.
     */
    void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (themeDetail != null) {
            themeDetail.onPause();
        }
    }

    @Override
    protected void onResume() {
        if (themeDetail != null) {
            themeDetail.onResume();
        }
        // The status is recomputed on every resume because the launcher or locker may have been
        // installed or updated while the screen was away.
        ThemeStatus launcherStatus = getLauncherStatus();
        themeDetail.setLauncherStatus(launcherStatus);
        reportLockGuideShown();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Explicitly targets the launcher package, and the call is wrapped so that a missing launcher
     * does nothing instead of throwing.
     */
    final void goHome() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            homeIntent.setPackage(LAUNCHER_PACKAGE);
            startActivity(homeIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Same intent as goHome plus the move-to-default extra. It is skipped entirely when the
     * activity was started with the from_cml extra.
     */
    final void returnToHome() {
        if (fromCml) {
            return;
        }
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        homeIntent.putExtra(EXTRA_MOVE_TO_DEFAULT, "");
        try {
            homeIntent.setPackage(LAUNCHER_PACKAGE);
            startActivity(homeIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens a named activity in the launcher package with page extras. Any failure, such as the
     * launcher not being installed, is swallowed.
     */
    private void openPersonalization() {
        try {
            Intent intent = new Intent();
            intent.setClassName(LAUNCHER_PACKAGE,
                    "com.telbenex.launcher.wallpaper.PersonalizationActivity");
            intent.putExtra("target", TARGET_PAGE_VALUE);
            intent.putExtra("TARGET_PAGE", 1);
            intent.putExtra("inlet", "22");
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    private void openThemeListPage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://themes.example/themelist/?f=themequit"));
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Always targets the store app through createMarketIntent. This call is not wrapped, so a
     * device without that app throws here.
     */
    private void openLockerStorePage() {
        if (!TextUtils.isEmpty(HD_LOCKER_PLAY_URL)) {
            startActivity(createMarketIntent(HD_LOCKER_PLAY_URL));
        }
    }

    /**
     * Counts a package as installed when at least one activity resolves for an intent limited to
     * that package. No package manager, or any query exception, gives false.
     */
    private boolean isPackageInstalled(String packageName) {
        final PackageManager pm = getPackageManager();
        final Intent intent = new Intent();
        intent.setPackage(packageName);
        if (pm != null) {
            try {
                List<ResolveInfo> list = pm.queryIntentActivities(intent,
                        PackageManager.GET_ACTIVITIES);
                return list != null && list.size() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean isLockerInstalled() {
        return isPackageInstalled(LOCKER_PACKAGE);
    }

    private boolean isMarketInstalled() {
        return isPackageInstalled(MARKET_PACKAGE);
    }

    private boolean isHdLockerInstalled() {
        return isPackageInstalled(HD_LOCKER_PACKAGE);
    }

    // Prefers the launcher's own theme service when several packages provide it.
    final ThemeStatus getLauncherStatus() {
        // After the service lookup, the checks run in order: UnInstall, NeedUpdate,
        // BigThemeNeedUpdate, CanApplyWithRecommendLocker, then CanApply. For example, versionCode
        // 20000 with the big-theme flag pending gives BigThemeNeedUpdate.
        final PackageManager pm = getPackageManager();
        if (pm == null) {
            return ThemeStatus.UnInstall;
        }

        List<ResolveInfo> resolveInfoList = null;

        Intent serviceIntent = new Intent(THEME_SERVICE_ACTION);
        try {
            resolveInfoList = getPackageManager().queryIntentServices(serviceIntent,
                    PackageManager.GET_SERVICES);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resolveInfoList != null) {
            for (ResolveInfo info : resolveInfoList) {
                if (info == null || info.serviceInfo == null) {
                    continue;
                }
                String pkg = info.serviceInfo.packageName;
                if (!TextUtils.isEmpty(pkg)) {
                    // The launcher package ends the scan at once. Otherwise each non-empty package
                    // overwrites the previous one, so the last match wins.
                    if (LAUNCHER_PACKAGE.equals(pkg)) {
                        servicePackage = LAUNCHER_PACKAGE;
                        break;
                    }

                    servicePackage = pkg;
                }
            }
        }

        // servicePackage is not cleared at the start, so a value found by an earlier call still
        // counts here.
        if (TextUtils.isEmpty(servicePackage)) {
            return ThemeStatus.UnInstall;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(servicePackage, 0);
        } catch (Exception e) {
        }
        // A package that resolved as a service but whose info cannot be read is treated as not
        // installed.
        if (packageInfo == null) {
            return ThemeStatus.UnInstall;
        }

        if (packageInfo.versionCode < MIN_LAUNCHER_VERSION) {
            return ThemeStatus.NeedUpdate;
        }

        if (ConfigManager.getInstance(this).isBigThemeUpdatePending() && packageInfo.versionCode < MIN_BIG_THEME_VERSION) {
            return ThemeStatus.BigThemeNeedUpdate;
        }

        // Recommending the locker requires both preview drawables, KitKat or later, and the locker
        // package being absent.
        if (hasPreviewImages() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !isHdLockerInstalled()) {
            return ThemeStatus.CanApplyWithRecommendLocker;
        }

        return ThemeStatus.CanApply;
    }

    /**
     * Requests the URL for this app's package and reads "image_url" from the JSON reply. A null
     * response, bad JSON or a missing key all give null.
     */
    private String fetchImageUrl() {
        String result = null;
        String response = CommonUtils.httpGet(URL_BY_PACKAGE + getPackageName());
        if (response != null) {
            try {
                JSONObject jObj = new JSONObject(response);
                result = jObj.getString("image_url");
            } catch (Exception e) {
            }
        }
        return result;
    }

    public void refreshThemeDetail() {
        themeDetail.showContent();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3dp at density 1.5
     * gives 4.5 + 0.5 = 5.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Looks up the theme_id string resource by name and appends it to the store URL prefix as the
     * referrer source. If no such resource exists, id 0 makes getString throw
     * Resources.NotFoundException.
     */
    public static String getThemeShareUrl(Context context) {
        int id = context.getResources().getIdentifier("theme_id", "string", context.getPackageName());
        String themeId = context.getResources().getString(id);
        return PLAY_LAUNCHER_URL_PREFIX + themeId;
    }

    /**
     * In landscape the metrics are swapped, so a 1920x1080 landscape display stores width 1080 and
     * height 1920.
     */
    public static void updateScreenSize(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = dm.heightPixels;
            screenHeight = dm.widthPixels;
        } else {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    /**
     * Accepts null or dialogs that are not showing, and swallows dismiss errors, which lets
     * onDestroy call it for every dialog.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Copies the launcher_preview1 drawable's raw bytes to the given file. Nothing is written when
     * that resource does not exist.
     */
    private void savePreviewImage(File out) {
        int resId = getResources().getIdentifier("launcher_preview1", "drawable", getPackageName());
        if (resId > 0) {
            InputStream is = getResources().openRawResource(resId);
            CommonUtils.saveToFile(out.getAbsolutePath(), is);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Compares the launcher's versionCode with the argument. A missing launcher package throws
     * inside the try and yields false.
     */
    private boolean isLauncherVersionAtLeast(int version) {
        boolean result = false;
        try {
            if (getPackageManager()
                    .getPackageInfo(LAUNCHER_PACKAGE, 0).versionCode >= version) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Returns false only when no activity can handle the URL. Other exceptions are not caught.
     */
    private boolean startBrowser(Context context, String url) {
        boolean result = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Restricting the intent to the store app package means startActivity throws when that app is
     * absent, and openApplyLink relies on this to reach its fallback.
     */
    @NonNull
    private Intent createMarketIntent(String url) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        marketIntent.setPackage("com.android.vending");
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return marketIntent;
    }

    /**
     * Tries the store first. If launching it fails, the app either applies directly through
     * ThemeApplier when the target package is installed, or starts downloading a launcher APK.
     * Null context or URL returns false without doing anything.
     */
    private boolean openApplyLink(Context context, String url, boolean favoriteUninstall) {
        if (context == null || url == null) {
            return false;
        }

        boolean result = false;
        Intent intent = createMarketIntent(url);

        try {
            context.startActivity(intent);
            Reporter.report(false, "beautify_theme_detail", "click", favoriteUninstall ? "8" : "6", "inlet", "2", "context", "1");
            result = true;
        } catch (Exception e) {
            String source = null;
            if (ChannelUtils.hasChannel()) {
                source = ChannelUtils.getChannel(context);
            }
            // The download URL is chosen by install channel: each of the two known channel names
            // maps to its own APK, and any other channel or no channel maps to the default.
            String apkUrl = TextUtils.equals(OPERA_CHANNEL, source) ? OPERA_APK_URL
                    : TextUtils.equals(SAMSUNG_CHANNEL, source) ? SAMSUNG_APK_URL : DEFAULT_APK_URL;
            if (PackageUtils.isInstalled(
                    this, PackageUtils.getTargetPackage())) {
                result = ThemeApplier.apply(this);
                Reporter.report(false, "beautify_theme_detail", "click", "12", "inlet", "2", "context", "1");
            } else {
                // The download runs on its own thread, so true here means the download was
                // started, not that it finished.
                startLoading(apkUrl);
                result = true;
                Reporter.report(false, "beautify_theme_detail", "click", "11", "inlet", "2", "context", "1");
            }

        }
        return result;
    }

    /**
     * Called by UpdateLauncherDialog through OnApplyClickListener. It always takes the store path
     * with the not-uninstalled report code.
     */
    @Override
    public void onApplyClicked() {
        openApplyLink(this, getThemeShareUrl(this), false);
    }

    /**
     * Creates the parent directories when the target file does not exist, then streams the
     * response body into the file. Any exception returns false, and both streams are closed in
     * every case.
     */
    public static boolean downloadFile(String url, File destFile) {
        boolean result = true;
        InputStream is = null;
        FileOutputStream fos = null;
        if (!destFile.exists()) {
            destFile.getParentFile().mkdirs();
        }
        try {
            HttpGet get = new HttpGet(url);
            HttpResponse response = new DefaultHttpClient().execute(get);
            is = response.getEntity().getContent();
            fos = new FileOutputStream(destFile);
            // The read size only affects how many bytes are copied per write, because only count
            // bytes are written each time.
            byte[] buffer = new byte[1028];
            int count;
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * This activity is registered as the dialog's apply listener, so its button leads to
     * onApplyClicked.
     */
    private void showInstallDialog() {
        installDialog = new UpdateLauncherDialog(this);
        installDialog.setOnApplyClickListener(this);
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.show();
        // Clearing the flag stops getLauncherStatus from returning BigThemeNeedUpdate again, so
        // the dialog appears once per pending update.
        ConfigManager.getInstance(this).setBigThemeUpdatePending(false);
    }

    /**
     * Fills the guide dialog with a bold title and a body chosen by favoriteUninstall. Inflation
     * errors are swallowed, and the dialog is shown even with its default content.
     */
    private void showGuideDialog(final boolean favoriteUninstall) {
        Reporter.report(false, "beautify_theme_detail", "click", favoriteUninstall ? "7" : "5", "inlet", "2", "context", "1");
        GuideDialog guideDialog = new GuideDialog(this);
        GuideDialogClickListener clickListener = new GuideDialogClickListener(this, favoriteUninstall, guideDialog);

        try {
            View customView = LayoutInflater.from(this)
                    .inflate(R.layout.launcher_guide_install_layout, null);
            TextView wordTitle = customView.findViewById(R.id.guide_word_title);
            TextPaint textPaint = wordTitle.getPaint();
            textPaint.setFakeBoldText(true);

            String guideContent = getString(favoriteUninstall ? R.string.laucher_guide_uninstall_word : R.string.laucher_guide_content_word);
            try {
                // Removes every newline so the body text wraps as one paragraph.
                Pattern pLine = Pattern.compile("\n");
                Matcher mLine = pLine.matcher(guideContent);
                guideContent = mLine.replaceAll("");
            } catch (Exception e) {

            }
            ((TextView) customView.findViewById(R.id.guide_word_content)).setText(guideContent);

            guideDialog.setContent(customView, favoriteUninstall ? R.string.launcher_guide_install : R.string.theme_detail_btn_update, -1, clickListener, null);

        } catch (Throwable t) {

        }
        guideDialog.show();
    }

    /**
     * The share message is the localized text with SHARE_URL appended directly after it, with no
     * separator.
     */
    private void showShareDialog(String url) {
        Intent intent = ShareIntentFactory.createShareIntent(null, url,
                getString(R.string.share_title),
                getString(R.string.share_theme_msg) + SHARE_URL, null);
        ShareDialog dialog = new ShareDialog(this, intent, null);
        dialog.show(this);
    }

    /**
     * Starts the apply on a background thread and arms a one-shot timer at the same time, so
     * ApplyTimeoutTask runs after TIMEOUT_MS whether or not the apply has finished.
     */
    private void applyTheme(String themeId) {

        Reporter.report(false, "beautify_theme_detail", "click", "2", "inlet", "2", "context", "1");
        ApplyCallback callback = new ApplyCallback(this);
        new ApplyThemeThread(this, themeId, callback).start();

        timeoutTimer = new Timer();
        timeoutTimer.schedule(new ApplyTimeoutTask(this), TIMEOUT_MS);
    }

    /**
     * A static hook that lets code outside an instance method start the apply once the service
     * becomes available.
     */
    static void runPendingCall(ThemeBaseActivity activity) {
        activity.startApply();
    }

    /**
     * Dismisses any earlier loading dialog before creating a new one, so at most one is showing
     * while the apply runs.
     */
    private void startApply() {
        dismissDialog(progressDialog);
        progressDialog = new LoadingDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        applyTheme(getThemeId());
    }

    private File getPreviewFile() {
        String path = ResourceUtils.getStorageDir(this);
        return new File(path, getPackageName() + ".preview.jpg");
    }

    /**
     * Uses the image URL cached in preferences. Only when nothing is cached does it fetch the URL
     * and store a non-null result synchronously with commit. Returns true when the URL compares
     * equal to the version. Otherwise it makes sure the local preview file exists.
     */
    private boolean checkShareImage(String version) {
        boolean imgSame = false;

        String imageUrl = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(PREF_SHARE_IMG_URL, null);
        if (imageUrl == null) {
            imageUrl = fetchImageUrl();
            if (imageUrl != null) {
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(PREF_SHARE_IMG_URL, imageUrl).commit();
            }
        }
        if (imageUrl != null && isSameVersion(version, imageUrl)) {
            imgSame = true;
        } else {
            File previewFile = getPreviewFile();
            if (!previewFile.exists()) {
                savePreviewImage(previewFile);
            }
        }

        return imgSame;
    }

    /**
     * Equality is decided by CommonUtils.compare returning 0, with the URL as the first argument.
     */
    private boolean isSameVersion(String version, String url) {
        return CommonUtils.compare(url, version) == 0;
    }

    private void reportLockGuideShown() {
        Reporter.report(true, "beautify_theme_lock_guide", "action", "1");
    }

    private void reportLockGuideApply() {
        Reporter.report(true, "beautify_theme_lock_guide", "action", "2");
    }

    private void reportLockGuideInstall() {
        Reporter.report(true, "beautify_theme_lock_guide", "action", "3");
    }

    private void showLoadingDialog() {
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(EMPTY);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Does nothing until getLauncherStatus has found a service package. The intent is limited to
     * that package so that only the chosen provider is bound.
     */
    private void bindThemeService() {
        if (TextUtils.isEmpty(servicePackage)) {
            return;
        }
        Intent themeIntent = new Intent(THEME_SERVICE_ACTION);
        themeIntent.setPackage(servicePackage);
        // Marked bound before the call, so onDestroy unbinds whenever a bind was attempted.
        serviceBound = true;
        getApplicationContext().bindService(themeIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Only one install task runs at a time, because the previous task is cancelled before the new
     * one starts on a fresh thread.
     */
    public void startLoading(String url) {
        cancelLoadTask();
        loadTask = new ThemeInstallRunnable(this, url);
        new Thread(loadTask).start();
    }

}

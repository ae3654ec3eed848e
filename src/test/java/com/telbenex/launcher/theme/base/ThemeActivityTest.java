/*
 * Drives ThemeActivity end to end under Robolectric. The shadow package manager decides whether
 * the launcher is installed, and at which version. Binder calls are answered by a
 * ThemeManagerService instance or by an inline stub. A local HttpServer serves a zero-filled APK
 * for the download tests. Answers from worker threads reach the UI only when the main looper is
 * idled, so await polls with short sleeps and idles in between.
 */
package com.telbenex.launcher.theme.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telbenex.launcher.ThemeManagerService;
import com.telbenex.launcher.theme.aidl.ThemeServiceStub;
import com.telbenex.launcher.theme.base.view.CustomAlertDialog;
import com.telbenex.launcher.theme.base.view.LoadingDialog;
import com.telbenex.launcher.theme.base.view.UpdateLauncherDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * Package every helper installs and binds under, which the activity looks up as the launcher.
     */
    private static final String LAUNCHER = "com.telbenex.launcher";
    /**
     * Service action used both in the launcher's intent filter and in the bind intent, so the two
     * must stay equal.
     */
    private static final String THEME_SERVICE = "android.service.theme.ManagerService";
    /**
     * Download payload; only its length is checked after transfer.
     */
    private static final byte[] APK = new byte[100000];

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());
    private HttpServer server;

    @After
    public void stopServer() {
        // Only download tests start a server; stopping it frees its port before the next test.
        if (server != null) {
            server.stop(0);
        }
    }

    /** The launcher as a host: installed with its theme service, not yet bound. */
    private void installLauncher(int versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = LAUNCHER;
        // The version picks the behaviour seen below: 100 gives the update label, 20000 the
        // big-theme update prompt, 50000 apply.
        info.versionCode = versionCode;
        packages.installPackage(info);
        ComponentName service = new ComponentName(LAUNCHER, ThemeManagerService.class.getName());
        // The service and its intent filter let a bind intent with the theme action resolve to
        // this component.
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(THEME_SERVICE));
    }

    private void bind(IBinder binder) {
        // Registers the binder Robolectric hands back when the activity binds with this action and
        // package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(THEME_SERVICE).setPackage(LAUNCHER),
                new ComponentName(LAUNCHER, ThemeManagerService.class.getName()), binder);
    }

    private ThemeManagerService bindStandIn() {
        // setupService runs the service's lifecycle so onBind returns a live binder; tests then
        // read the applied theme back from the same object.
        ThemeManagerService launcher = Robolectric.setupService(ThemeManagerService.class);
        bind(launcher.onBind(null));
        return launcher;
    }

    private static ThemeActivity open() {
        // Takes the activity through create, start, resume and visible before returning it.
        return Robolectric.setupActivity(ThemeActivity.class);
    }

    private String label(ThemeActivity activity) {
        return ((TextView) activity.findViewById(R.id.theme_controll)).getText().toString();
    }

    private void click(ThemeActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private Intent nextStarted() {
        // Removes and returns the oldest started intent, so successive calls see them in order.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, 10 ms apart, about 5 s in all; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String serve() throws Exception {
        // Port 0 picks a free port, which is read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/launcher.apk", exchange -> {
            // Sending the real length lets installTheme compute percentages, so the last chunk
            // reaches exactly 100.
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // Open the theme screen
    @Test
    public void opensWithNoLauncher() {
        // With no launcher installed: the install-guide label, three thumbnails for the three
        // previews, a background, and no bound service.
        ThemeActivity activity = open();
        assertEquals(app.getString(R.string.launcher_guide_install), label(activity));
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.thumbnails)).getChildCount());
        assertNotNull(activity.themeDetail.getBackground());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void labelFollowsLauncherVersion() throws Exception {
        // Version 100 is old enough to get the update label.
        installLauncher(100);
        assertEquals(app.getString(R.string.theme_detail_btn_update), label(open()));

        // At 50000, with the service bound, the label is apply and the locker button is visible,
        // which ThemeDetail does only for CanApplyWithRecommendLocker.
        installLauncher(50000);
        bindStandIn();
        ThemeActivity activity = open();
        assertEquals(app.getString(R.string.theme_detail_btn_apply), label(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_apply_to_locker).getVisibility());
        assertNotNull(activity.themeBinder);
    }

    // Apply the theme through the launcher
    @Test
    public void appliesThroughLauncher() throws Exception {
        installLauncher(50000);
        ThemeManagerService launcher = bindStandIn();
        // Set before open, because the assertion right after open expects the URL already fetched.
        launcher.pendingUrl = "pending-theme-url";
        ThemeActivity activity = open();
        assertEquals(launcher.pendingUrl, activity.pendingUrl);
        click(activity, R.id.theme_controll);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // progressDialog is cleared once the apply answer reaches the main thread; the service
        // then holds the theme id, and success has sent the user home.
        await(() -> activity.progressDialog == null);
        assertEquals(app.getString(R.string.theme_id), launcher.getCurrentTheme());
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void appliesOnceServiceConnects() throws Exception {
        installLauncher(50000);
        ThemeActivity activity = open();
        // Nothing is bound yet, because no binder was registered before open.
        assertNull(activity.themeBinder);

        ThemeManagerService launcher = bindStandIn();
        // Binding after open and then clicking still completes an apply.
        click(activity, R.id.btn_apply_to_launcher);
        await(() -> launcher.getCurrentTheme() != null && activity.progressDialog == null);
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void failedApplyAndTimeoutSaySo() throws Exception {
        // One permit: the first applyTheme call returns false at once, and the second blocks until
        // release, so its answer cannot come before the forced timeout.
        final Semaphore answers = new Semaphore(1);
        installLauncher(50000);
        bind(new ThemeServiceStub() {
            @Override
            public String getPendingUrl() {
                return null;
            }

            @Override
            public boolean applyTheme(String themeId) {
                answers.acquireUninterruptibly();
                return false;
            }
        });
        ThemeActivity activity = open();
        click(activity, R.id.theme_controll);
        await(() -> activity.progressDialog == null);
        assertEquals(app.getString(R.string.apply_failed), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.theme_controll);
        // Running the task directly posts MSG_TIMEOUT without waiting for the real timer.
        new ApplyTimeoutTask(activity).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.progressDialog);
        assertEquals(app.getString(R.string.apply_timeout), ShadowToast.getTextOfLatestToast());
        // A timeout only dismisses the dialog and shows a message; the activity stays open.
        assertFalse(activity.isFinishing());
        // Releases the blocked worker so its thread can end after the checks.
        answers.release();
    }

    // Get the launcher
    @Test
    public void noLauncherOpensStorePage() {
        ThemeActivity activity = open();
        click(activity, R.id.theme_controll);
        Intent market = nextStarted();
        // With no launcher, the store app opens the theme's share URL first.
        assertEquals("com.android.vending", market.getPackage());
        assertEquals(ThemeBaseActivity.getThemeShareUrl(activity), market.getDataString());
    }

    @Test
    public void noStoreStartsInstalledLauncher() throws Exception {
        // Makes startActivity throw for intents no registered activity handles, so the store
        // intent fails and the next route runs.
        shadowOf(app).checkActivities(true);
        ComponentName home = new ComponentName(LAUNCHER, LAUNCHER + ".Launcher");
        packages.addActivityIfNotPresent(home);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter gives the launcher a launch intent, the route
        // ThemeApplier.apply takes.
        packages.addIntentFilterForActivity(home, main);
        ThemeActivity activity = open();
        click(activity, R.id.theme_controll);
        Intent started = nextStarted();
        assertEquals(LAUNCHER, started.getComponent().getPackageName());
        // The theme key sent in the extra is this app's package name.
        assertEquals(app.getPackageName(), started.getStringExtra(ThemeConstants.PACKAGE_NAME));
    }

    /** Records the APK URL instead of fetching from the fixed download hosts. */
    public static class RecordingActivity extends ThemeActivity {
        String loadingUrl;

        @Override
        public void startLoading(String url) {
            loadingUrl = url;
        }
    }

    @Test
    public void noStoreNoLauncherLoadsChannelApk() throws Exception {
        shadowOf(app).checkActivities(true);
        // Each row pairs a CHANNEL meta-data value, null meaning none, with the file name the URL
        // must end in.
        for (String[] channel : new String[][] {{null, "launcher-10033.apk"},
                {"ibd_apk_opera", "launcher-10034_opera.apk"},
                {"ibd_apk_samsung", "launcher-10035_samsung.apk"}}) {
            Bundle metaData = new Bundle();
            metaData.putString("CHANNEL", channel[0]);
            // Replaced before each open, so each activity sees only its own row's channel.
            packages.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
            RecordingActivity activity = Robolectric.setupActivity(RecordingActivity.class);
            click(activity, R.id.theme_controll);
            assertTrue(activity.loadingUrl, activity.loadingUrl.endsWith("/" + channel[1]));
        }
    }

    @Test
    public void loadingInstallsDownloadedLauncher() throws Exception {
        String base = serve();
        ThemeActivity activity = open();
        File themeDir = new File(app.getFilesDir(), "theme");
        themeDir.mkdirs();
        // This stale file must be gone after the install, leaving theme.apk alone in the
        // directory.
        assertTrue(new File(themeDir, "stale.apk").createNewFile());

        activity.startLoading(base + "/launcher.apk");
        // The download runs off the main thread, so the test polls until the installer intent
        // appears.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        File themeFile = new File(themeDir, "theme.apk");
        assertEquals(Uri.fromFile(themeFile), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Arrays.asList("theme.apk"), Arrays.asList(themeDir.list()));
        assertEquals(APK.length, themeFile.length());
        // The installer's ACTION_VIEW needs the file readable.
        assertTrue(themeFile.canRead());

        File copy = new File(app.getCacheDir(), "copy.apk");
        // downloadFile is checked on its own, writing to a path outside the theme directory.
        assertTrue(ThemeBaseActivity.downloadFile(base + "/launcher.apk", copy));
        assertEquals(APK.length, copy.length());
    }

    @Test
    public void failedLoadingHidesProgress() throws Exception {
        String base = serve();
        ThemeActivity activity = open();
        activity.themeDetail.show();
        View progress = activity.findViewById(R.id.progress);
        // show posts its change, so the bar is visible only after the looper runs.
        await(() -> progress.getVisibility() == View.VISIBLE);

        // The missing path answers 404, so the load fails; the bar must end hidden and the theme
        // directory empty.
        activity.startLoading(base + "/missing.apk");
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(0, new File(app.getFilesDir(), "theme").list().length);
    }

    @Test
    public void installThemeReportsRisingProgressAndStopsWhenCancelled() throws Exception {
        final String url = serve() + "/launcher.apk";
        final List<Float> progress = new ArrayList<>();
        final List<String> calls = new ArrayList<>();
        // canCancel is always true here, so isCancelled alone decides whether the loop stops.
        class Recorder implements InstallListener {
            boolean cancelled;

            public boolean isCancelled() {
                return cancelled;
            }

            public boolean canCancel() {
                return true;
            }

            public void setProgress(float percent) {
                progress.add(percent);
            }

            public void applyTheme() {
                calls.add("apply");
            }

            public void onError() {
                calls.add("error");
            }
        }
        Recorder listener = new Recorder();
        // Runs on the test thread and returns only when the download ends.
        ThemeApplier.installTheme(app, url, listener);
        assertEquals(Arrays.asList("apply"), calls);
        // 100000 bytes read at most 8192 at a time take at least 13 chunks, so progress has
        // several values, rising strictly to exactly 100.
        assertTrue(progress.size() > 1);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        assertEquals(100f, progress.get(progress.size() - 1), 0f);

        calls.clear();
        // With cancel set, the loop returns on the first chunk before writing, so neither apply
        // nor error is recorded.
        listener.cancelled = true;
        ThemeApplier.installTheme(app, url, listener);
        assertTrue(calls.isEmpty());
    }

    // Big-theme update prompt
    @Test
    public void bigThemeUpdatePromptShowsOnce() throws Exception {
        // Version 20000 gets the big-theme update prompt instead of an apply.
        installLauncher(20000);
        bindStandIn();
        ThemeActivity activity = open();
        click(activity, R.id.theme_controll);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof UpdateLauncherDialog);
        ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt's button leads to the store app, as in the no-launcher case.
        assertEquals("com.android.vending", nextStarted().getPackage());

        // A second click goes straight to applying; the prompt is not shown again.
        click(activity, R.id.theme_controll);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    }

    // Get the HD locker
    @Test
    public void lockerButtonOpensHdLockerPage() throws Exception {
        installLauncher(50000);
        ThemeActivity activity = open();
        click(activity, R.id.btn_apply_to_locker);
        // The locker button opens a store page for the HD locker's id.
        assertTrue(nextStarted().getDataString().contains("id=theme.lock.cheetah"));
    }

    // Preview an image
    @Test
    public void thumbnailOpensPreviewUntilTappedOrBack() {
        ThemeActivity activity = open();
        ViewGroup thumbnails = activity.findViewById(R.id.thumbnails);
        ViewGroup container = activity.findViewById(R.id.container);
        // Thumbnail 1 opens the second preview drawable inside the container and hides the detail.
        thumbnails.getChildAt(1).performClick();
        ImageView item = (ImageView) container.getChildAt(0);
        assertEquals(R.drawable.contacts_preview, shadowOf(item.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, activity.themeDetail.getVisibility());

        // Tapping the preview removes it and shows the detail again.
        item.performClick();
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, activity.themeDetail.getVisibility());

        thumbnails.getChildAt(0).performClick();
        // With a preview open, back closes only the preview, not the activity.
        activity.onBackPressed();
        assertEquals(0, container.getChildCount());
        assertFalse(activity.isFinishing());
    }

    // Leave
    @Test
    public void backShowsQuitDialogWhoseNegativeGoesHome() {
        ThemeActivity activity = open();
        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit instanceof CustomAlertDialog);
        ViewGroup.LayoutParams header = quit.findViewById(R.id.header_layout).getLayoutParams();
        // Header size comes from the screen width: width is 90% of it and height half that width,
        // so 1080 px gives 972 by 486.
        int width = (int) (app.getResources().getDisplayMetrics().widthPixels * 0.9f);
        assertEquals(width, header.width);
        assertEquals(width / 2, header.height);

        // The negative button goes home and finishes.
        quit.findViewById(R.id.btn_negative).performClick();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitPositiveOpensPersonalizationOrThemeList() throws Exception {
        ThemeActivity activity = open();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Without the launcher, the positive button opens the web theme list with a quit marker.
        assertEquals("http://themes.example/themelist/?f=themequit", nextStarted().getDataString());
        assertTrue(activity.isFinishing());

        // With any launcher installed, even an old one, it opens the launcher's personalization
        // screen instead.
        installLauncher(100);
        activity = open();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals("com.telbenex.launcher.wallpaper.PersonalizationActivity",
                nextStarted().getComponent().getClassName());
    }

    @Test
    public void backOnQuitDialogOrFromLauncherThemePageLeaves() {
        ThemeActivity activity = open();
        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        // Both down and up are sent, because QuitDialogKeyListener leaves only on up.
        quit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        quit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());

        // When opened from the launcher's theme page, back finishes at once, so the latest dialog
        // is still the earlier quit dialog.
        activity = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(app, ThemeActivity.class).putExtra("from_cml_theme", true)).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == quit);
    }

    // Launcher installed or removed while open
    @Test
    public void packageChangesUpdateLabel() throws Exception {
        ThemeActivity activity = open();
        installLauncher(50000);
        // The broadcast reaches the receiver only once the main looper is idled.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LAUNCHER)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.theme_detail_btn_apply), label(activity));

        // Both the service and the package are removed so the status falls back to uninstalled.
        packages.removeService(new ComponentName(LAUNCHER, ThemeManagerService.class.getName()));
        packages.removePackage(LAUNCHER);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + LAUNCHER)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.launcher_guide_install), label(activity));
    }

    // Daily reminder
    @Test
    public void dailyReminderPostsNotificationOpeningTheme() {
        open();
        // Opening schedules a daily repeating alarm, and broadcasting its saved intent fires the
        // reminder without waiting.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
                (AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder's content intent must reopen ThemeActivity.
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(ThemeActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

/*
 * Binds the detail layout's children after inflation and gives the activity setters to wire clicks
 * and show state. Thumbnail tags let one shared listener tell previews apart. setLauncherStatus
 * picks the main button's label and shows the two lock-guide buttons for a single status. Only the
 * progress methods post to the UI thread; every other method must already be called on it.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.ThemeStatus;

/**
 * The theme's detail: preview thumbnails (each tagged with its index), the apply button labelled
 * by the launcher's status, the lock-guide buttons and the download progress. Progress calls may
 * come from a worker thread, so they are posted to the UI thread.
 */
public class ThemeDetail extends LinearLayout {
    private ViewGroup thumbnails;
    private HighlightTextView themeControll;
    private View applyToLauncherButton;
    private View applyToLockerButton;
    private ProgressBar progressBar;
    private boolean isAutoApply;

    public ThemeDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, so every field is null until this runs.
        thumbnails = findViewById(R.id.thumbnails);
        themeControll = findViewById(R.id.theme_controll);
        applyToLauncherButton = findViewById(R.id.btn_apply_to_launcher);
        applyToLockerButton = findViewById(R.id.btn_apply_to_locker);
        progressBar = findViewById(R.id.progress);
        for (int i = 0; i < thumbnails.getChildCount(); i++) {
            // Tags are boxed indexes 0 to n-1 in layout order, so tag 1 is the second thumbnail.
            thumbnails.getChildAt(i).setTag(i);
        }
    }

    public void setOnThemeClickListener(View.OnClickListener listener) {
        // The main button gets the same listener but no index tag.
        themeControll.setOnClickListener(listener);
        for (int i = 0; i < thumbnails.getChildCount(); i++) {
            thumbnails.getChildAt(i).setOnClickListener(listener);
        }
    }

    public void setApplyToLockerClickListener(View.OnClickListener listener) {
        applyToLockerButton.setOnClickListener(listener);
    }

    public void setApplyToLauncherBtnClickListener(View.OnClickListener listener) {
        applyToLauncherButton.setOnClickListener(listener);
    }

    public void setLauncherStatus(ThemeStatus status) {
        // Example: UnInstall shows the install guide, either update status shows the update label,
        // and every other status, CanApplyWithRecommendLocker included, shows apply.
        if (status == ThemeStatus.UnInstall) {
            themeControll.setText(R.string.launcher_guide_install);
        } else if (status == ThemeStatus.NeedUpdate || status == ThemeStatus.BigThemeNeedUpdate) {
            themeControll.setText(R.string.theme_detail_btn_update);
        } else {
            themeControll.setText(R.string.theme_detail_btn_apply);
        }
        // Both lock-guide buttons appear only for CanApplyWithRecommendLocker; GONE also frees
        // their space for every other status.
        int lockGuide = status == ThemeStatus.CanApplyWithRecommendLocker ? VISIBLE : GONE;
        applyToLauncherButton.setVisibility(lockGuide);
        applyToLockerButton.setVisibility(lockGuide);
    }

    public void setBlurBackground(Drawable background) {
        setBackground(background);
    }

    public void setProgress(final int progress) {
        // Posting lets a worker thread such as a download report progress safely.
        post(() -> progressBar.setProgress(progress));
    }

    public void show() {
        post(() -> progressBar.setVisibility(VISIBLE));
    }

    public void hide() {
        post(() -> progressBar.setVisibility(GONE));
    }

    public void showContent() {
        setVisibility(VISIBLE);
    }

    public void hideContent() {
        setVisibility(INVISIBLE);
    }

    public void onResume() {
        // Starts the main button's pulse; onPause stops it and restores full opacity.
        themeControll.startHighlight();
    }

    public void onPause() {
        themeControll.stopHighlight();
    }

    public void setIsAutoApply(boolean autoApply) {
        // Stored only for callers; nothing in this view reads it.
        isAutoApply = autoApply;
    }

    public boolean getIsAutoApply() {
        return isAutoApply;
    }
}

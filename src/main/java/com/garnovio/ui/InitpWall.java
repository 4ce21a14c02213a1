/*
 * Start-up screen that stores the installed version code, then shows at most one prompt before
 * opening the main screen. Candidates are tried in order: crash report, mode dialog, follow prompt
 * and rating dialog. The last three are skipped on a first run, are rate-limited through
 * shouldShowThrottled, and run only while the static dialogShown flag is false. When no prompt is
 * shown, launchMain starts the main activity and finishes this one; when one is shown, this screen
 * stays open behind it. InitpWallFlags is retained across configuration changes, so a recreated
 * screen skips the sequence once enabled has been cleared.
 */
package com.garnovio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.garnovio.R;

import unnamed.AppPrefs;
import unnamed.CrashReporter;
import unnamed.FragmentFactory;
import unnamed.InitpWallCancelListener;
import unnamed.InitpWallConfirmListener;
import unnamed.InitpWallFlags;
import unnamed.InitpWallRetryListener;
import unnamed.ModeDialog;
import unnamed.RateAppDialog;
import unnamed.SocialFollowDialogFragment;
import unnamed.WallpaperUtils;

public class InitpWall extends FragmentActivity {
    /**
     * Count and interval pairs passed to shouldShowThrottled for the follow, rating and mode
     * prompts.
     */
    public static int rsPromptCount = 5;
    public static int rsPromptInterval = 3;
    public static int ratingsPromptCount = 3;
    public static int ratingsPromptInterval = 30;
    public static int modePromptCount = 1;
    public static int modePromptInterval = 50;
    public int daysSinceInstall;
    /**
     * Static, so once a prompt has shown, the later three are skipped for the rest of the process.
     */
    static boolean dialogShown = false;
    protected boolean isFirstRun;
    public CrashReporter reporter;
    /**
     * Set to this activity only when the crash report dialog is shown.
     */
    public InitpWall pendingActivity = null;
    protected InitpWallFlags initState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WallpaperUtils.applyActivityStyle(this, false, null, false, true);
        Context applicationContext = getApplicationContext();
        try {
            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // A first run is one where the stored previous version code is 0 or less.
            this.isFirstRun = AppPrefs.getPrefs(applicationContext).getInt("rlVnCAntde", 0) <= 0;
            if (this.isFirstRun) {
                AppPrefs.putPref("rlVnCde", Integer.valueOf(currentVersion), applicationContext, false);
                // Fresh installs whose version code is above 400 start with pref_AdvMode set to 0.
                if (currentVersion > 400) {
                    AppPrefs.putPref("pref_AdvMode", 0, applicationContext, false);
                }
            }
            // Written on every start, so only the very first start counts as a first run.
            AppPrefs.putPref("rlVnCAntde", Integer.valueOf(currentVersion), applicationContext, false);
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.getInstance(applicationContext).saveStackTrace(e);
        }
        setContentView(R.layout.init_garnovio_vacio);
        // Used to decide whether the follow prompt is shown.
        this.daysSinceInstall = WallpaperUtils.getDaysSinceInstall(getApplicationContext());
        // Restored after a configuration change; otherwise a new one is created.
        this.initState = (InitpWallFlags) getLastCustomNonConfigurationInstance();
        if (this.initState == null) {
            this.initState = new InitpWallFlags(this);
        }
        // Once enabled is false, a recreated screen neither prompts nor launches again.
        if (this.initState.enabled) {
            // At most one start-up dialog is shown; without one the main screen opens right away
            boolean dialogPending;
            // The crash report check ignores dialogShown, so it runs on every create of this
            // screen.
            if (showCrashReportDialog()) {
                dialogShown = true;
                dialogPending = true;
            } else if (!dialogShown && !this.isFirstRun
                    && AppPrefs.shouldShowThrottled(getApplicationContext(), "DigMode_init", modePromptCount, modePromptInterval)
                    && AppPrefs.isAdvModeOff(getApplicationContext())) {
                ModeDialog.showModeDialog(-1, getSupportFragmentManager());
                dialogShown = true;
                dialogPending = true;
            } else if (!dialogShown && !this.isFirstRun
                    && AppPrefs.shouldShowThrottled(getApplicationContext(), "DigRs_init", rsPromptCount, rsPromptInterval)
                    && (dialogShown = SocialFollowDialogFragment.showFollowPromptIfNeeded(getApplicationContext(), getSupportFragmentManager(), this.daysSinceInstall))) {
                // dialogShown takes the result of showFollowPromptIfNeeded, so this branch counts
                // only when the prompt was actually shown.
                dialogPending = true;
            } else if (!dialogShown && !this.isFirstRun && !AppPrefs.isDveRvwEnabled(getApplicationContext())
                    && AppPrefs.shouldShowThrottled(getApplicationContext(), "DigRtngs_init", ratingsPromptCount, ratingsPromptInterval)) {
                new RateAppDialog().show(getSupportFragmentManager(), "RVIW");
                dialogShown = true;
                dialogPending = true;
            } else {
                dialogPending = false;
            }
            if (!dialogPending) {
                this.initState.enabled = false;
                launchMain(this);
            }
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return this.initState;
    }

    /**
     * Returns true only when the report dialog was shown; any error is logged and counts as false.
     */
    private boolean showCrashReportDialog() {
        boolean showingReportDialog = false;
        AppPrefs.putPref("cbdodWSn", false, getApplicationContext(), false);
        try {
            this.reporter = CrashReporter.getInstance(this);
            if (AppPrefs.isBugMessEnabled(getApplicationContext()) && WallpaperUtils.canSendEmail(getApplicationContext())) {
                if (this.reporter.hasTraceFiles()) {
                    this.pendingActivity = this;
                    WallpaperUtils.createDialogBuilder(this).setTitle(getString(R.string.dialogRepSend)).setIcon(android.R.drawable.ic_dialog_email).setMessage(R.string.dialogRepAsk).setPositiveButton("OK", new InitpWallRetryListener(this)).setNegativeButton(R.string.botonCancel, new InitpWallConfirmListener(this)).setOnCancelListener(new InitpWallCancelListener(this)).show();
                    showingReportDialog = true;
                }
            } else {
                // When reporting or mail is unavailable, saved traces are deleted instead of
                // offered.
                this.reporter.deleteAllTraceFiles();
            }
        } catch (Throwable t) {
            Log.e("garnovioMain", "Error reporting", t);
        }
        return showingReportDialog;
    }

    public static void launchMain(InitpWall activity) {
        // Clearing enabled keeps a retained state from running the prompts again.
        if (activity.initState != null) {
            activity.initState.enabled = false;
        }
        // The target activity class is chosen by FragmentFactory.
        Intent intent = new Intent(activity.getApplicationContext(), FragmentFactory.getMainActivityClass(activity.getApplicationContext()));
        activity.startActivity(intent);
        activity.finish();
    }
}

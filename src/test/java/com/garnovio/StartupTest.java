/*
 * Launches InitpWall with the launcher intent and checks where it leads. The first launch stores
 * 401 under rlVnCAntde and opens the album in basic mode. Later launches may show one prompt
 * before the main screen, and a saved crash trace is offered by mail or deleted. started() drains
 * every intent the launch queued so each test sees them in order, and installedDaysAgo moves the
 * shadow package's first install time back for the day-count checks of the prompts.
 */
package com.garnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.garnovio.ui.Album;
import com.garnovio.ui.InitpWall;
import com.garnovio.ui.MainpWall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.CrashReporter;

/** Job 1 (launch) and job 13 (crash reports). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTestBase {

    private InitpWall launch() {
        return Robolectric.buildActivity(InitpWall.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * Stops at the first null from nextStarted, leaving the queue empty for the next launch in the
     * same test.
     */
    private List<Intent> started() {
        List<Intent> all = new ArrayList<>();
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            all.add(i);
        }
        return all;
    }

    private static String target(Intent intent) {
        // Implicit intents carry no component, so their action names them instead.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private void installedDaysAgo(int days) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // days is multiplied by a long literal, so the product is a long: 40 days is 3,456,000,000
        // ms, beyond Integer.MAX_VALUE.
        info.firstInstallTime = System.currentTimeMillis() - days * 86400000L;
    }

    @Test
    public void firstLaunchRecordsTheVersionAndOpensTheAlbumInBasicMode() {
        InitpWall init = launch();

        assertEquals(401, AppPrefs.getPrefs(app).getInt("rlVnCAntde", 0));
        assertTrue(AppPrefs.isAdvModeOff(app));
        assertTrue(init.isFinishing());
        assertEquals(Album.class.getName(), target(started().get(0)));
    }

    @Test
    public void laterLaunchShowsOnePromptThenTheMainScreen() {
        installedDaysAgo(6);
        // 401 under rlVnCAntde plus the advanced-mode flag make this a later launch in advanced
        // mode. At six days installed a prompt appears, and no activity starts until it is
        // dismissed.
        AppPrefs.putPref("rlVnCAntde", 401, app, false);
        AppPrefs.putPref("pref_AdvMode", 1, app, false);

        launch();
        AlertDialog follow = latestDialog();
        assertNotNull(follow);
        assertTrue(started().isEmpty());
        click(follow, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(MainpWall.class.getName(), target(started().get(0)));

        // a second start in the same process prompts no more
        launch();
        // The main screen opens directly, so once shown, the prompt is held back for the rest of
        // the process.
        assertEquals(MainpWall.class.getName(), target(started().get(0)));
    }

    @Test
    public void ratingPromptOpensTheStorePageAndIsNotAskedAgain() {
        installedDaysAgo(40);
        AppPrefs.putPref("rlVnCAntde", 401, app, false);
        AppPrefs.putPref("pref_AdvMode", 1, app, false);
        // With these four keys set true and forty days installed, the rating prompt is the one
        // shown.
        for (String followed : new String[]{"jFJIE39", "jGJIE39", "jPJIE39", "jTIE39"}) {
            AppPrefs.putPref(followed, true, app, false);
        }

        launch();
        AlertDialog rate = latestDialog();
        assertEquals(app.getString(R.string.rateTitle), shadowOf(rate).getTitle().toString());
        click(rate, AlertDialog.BUTTON_POSITIVE);
        List<Intent> intents = started();
        // Accepting starts the store page first and the main screen second, and isDveRvwEnabled
        // then reports true.
        assertEquals("market://details?id=com.garnovio", intents.get(0).getDataString());
        assertEquals(MainpWall.class.getName(), target(intents.get(1)));
        assertTrue(AppPrefs.isDveRvwEnabled(app));
    }

    @Test
    public void promptsWaitForTheirDayCountAndInterval() {
        installedDaysAgo(2);
        // With a minimum of 3 days, the prompt is refused at 2 days and allowed at 3. Right after
        // it is allowed it is refused again, and a stored ctrldDg_DigRtngs_init time one
        // millisecond in the past allows it once more.
        assertFalse(AppPrefs.shouldShowThrottled(app, "DigRtngs_init", 3, 30));
        installedDaysAgo(3);
        assertTrue(AppPrefs.shouldShowThrottled(app, "DigRtngs_init", 3, 30));
        assertFalse(AppPrefs.shouldShowThrottled(app, "DigRtngs_init", 3, 30));
        AppPrefs.putPref("ctrldDg_DigRtngs_init", System.currentTimeMillis() - 1, app, false);
        assertTrue(AppPrefs.shouldShowThrottled(app, "DigRtngs_init", 3, 30));
    }

    @Test
    public void savedTraceIsMailedOnTheNextLaunch() {
        installMailApp();
        AppPrefs.putPref("rlVnCAntde", 401, app, false);
        // The trace is saved before launch. Accepting the dialogRepSend offer starts a chooser
        // whose wrapped intent is an email holding the exception message, and the trace files are
        // then gone.
        CrashReporter.getInstance(app).saveStackTrace(new IllegalStateException("wallpaper boom"));

        launch();
        AlertDialog offer = latestDialog();
        assertEquals(app.getString(R.string.dialogRepSend), shadowOf(offer).getTitle().toString());
        click(offer, AlertDialog.BUTTON_POSITIVE);

        List<Intent> intents = started();
        Intent mail = null;
        // The launch may start other intents too, so the chooser is found by its action and the
        // last one wins.
        for (Intent i : intents) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
            }
        }
        assertNotNull(mail);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("wallpaper boom"));
        assertFalse(CrashReporter.getInstance(app).hasTraceFiles());
    }

    @Test
    public void tracesAreDeletedWhenBugMessagesAreOff() {
        installMailApp();
        // With pref_BugMess false, the launch removes saved traces without showing any dialog, so
        // latestDialog returns null.
        AppPrefs.putPref("pref_BugMess", false, app, true);
        CrashReporter.getInstance(app).saveStackTrace(new IllegalStateException("boom"));

        launch();

        assertFalse(CrashReporter.getInstance(app).hasTraceFiles());
        assertNull(latestDialog());
    }
}

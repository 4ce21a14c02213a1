/*
 * Runs the launch path under Robolectric: InitpWall receives the launcher intent, the activity it
 * starts is built from that same intent, and the visible text of its view tree is printed.
 * MediaStoreStub is registered first under the media authority, so queries the launch makes there
 * have a provider. Nothing is asserted; the output shows what the first screen displays.
 */
package com.garnovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovio.ui.InitpWall;

import devicestub.MediaStoreStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does: sends MAIN/LAUNCHER to InitpWall, follows the screen it
 * opens, and prints that screen's visible texts.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        InitpWall launcher = Robolectric.buildActivity(InitpWall.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The started class name is resolved reflectively, so whichever screen InitpWall chooses
        // is built with the intent it sent.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        // Runs the main looper's pending work so that posted updates have filled the views before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();

        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getSimpleName() + " - " + shown.getTitle());
        print(root);
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so only what a
        // user could see is printed; empty TextViews are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

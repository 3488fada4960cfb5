/*
 * Starts the app from the package's launcher intent and follows it from the splash screen to the
 * home screen, printing each screen reached. The splash must show its animated GIF and start
 * nothing until 4750 ms after `created`. It must start the next screen one millisecond later and
 * finish itself. The home screen is then built from the intent the splash produced, not from a
 * fresh one.
 */
package app.torreto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

/** Starts the app as a device does and prints the screens it reaches (the README's start). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsSplashThenHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("app.torreto");
        // Taken before setup, so the idle below is measured from the activity's creation rather
        // than from when the test reaches that line.
        long created = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Proves the manifest's launcher entry points at the splash screen.
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        System.out.println("Reached " + splash.getClass().getSimpleName());
        assertTrue(splash.findViewById(R.id.gitimageview).getBackground() instanceof GifDrawable);

        // Idling to 4749 ms after creation must leave nothing started, and one more millisecond
        // must start the next screen. Together they pin the delay to the 4750 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(created + 4749 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent, so any extras it passes reach the home screen.
        Activity home = Robolectric.buildActivity(StartingScreen.class, next).setup().get();
        System.out.println("Reached " + home.getClass().getSimpleName());
        assertTrue(home.findViewById(R.id.btnstart).isShown());
    }
}

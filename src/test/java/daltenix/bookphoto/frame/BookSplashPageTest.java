/*
 * Resolves the app's launcher from the package manager, starts that splash activity with the
 * launch intent, and advances the main looper to let its delayed work run. It checks that the home
 * screen is started exactly once and that the splash finishes. It then builds MainActivity from
 * the intent the splash fired and confirms that the activity stores itself in the static
 * MainActivity.home_activity field.
 */
package daltenix.bookphoto.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: the launcher that the manifest names, with no ad to show, opens the home screen
 * once and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class BookSplashPageTest {

    @Test
    public void launcherEndsOnHomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Going through the package manager tests the manifest's launcher entry, not merely that
        // the class exists.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(BookSplashPage.class.getName(), launch.getComponent().getClassName());

        BookSplashPage splash = Robolectric.buildActivity(BookSplashPage.class, launch).setup().get();
        // Runs every main-thread message due within the next three seconds, so posted callbacks
        // and delayed starts happen before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The 5 s fallback finds the splash already gone and opens nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A second start here would show the later fallback running after the splash had already
        // moved on.
        assertNull(shadowOf(splash).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(main, MainActivity.home_activity);
    }
}

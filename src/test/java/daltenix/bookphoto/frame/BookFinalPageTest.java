/*
 * Opens the final page as it stands right after a save: a real JPEG in the save folder and
 * AppHelp.saved_image_path pointing at it. The share test follows the started chooser down to the
 * FileProvider Uri and reads the bytes through the content resolver, so it checks that the
 * provider serves the saved file. The navigation test checks the started screens and which
 * activities finish.
 */
package daltenix.bookphoto.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** The final page after a save: share the saved file, open My Work, go home. */
@RunWith(RobolectricTestRunner.class)
public class BookFinalPageTest {

    private BookFinalPage final_page;
    private File saved;

    @Before
    public void openAfterSave() throws IOException, ReflectiveOperationException {
        // This must run before any share, since a root cached by an earlier test would point the
        // provider at a folder that no longer exists.
        forgetProviderRoots();
        File dir = new File(Environment.getExternalStorageDirectory(), "Book Photo Frame");
        dir.mkdirs();
        saved = MainActivityTest.image(new File(dir, "Photo_20261216_101010.jpg"), 40, 60, Color.CYAN);
        // Set before the page is built, which is started with no extras.
        AppHelp.saved_image_path = saved.getPath();
        final_page = Robolectric.buildActivity(BookFinalPage.class).setup().get();
    }

    /**
     * FileProvider keeps the external storage root that it first saw, while Robolectric gives each
     * test a new one: it is made to look again, as on a device, where the root stays.
     */
    static void forgetProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The shared file's content: Uri, from the chooser the activity started, read back whole. */
    static void assertSharesFile(Intent chooser, File file) throws IOException {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND Intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority is the app's own FileProvider; a file: Uri would already have failed the
        // scheme check.
        assertEquals("daltenix.bookphoto.frame.provider", uri.getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            // Comparing bytes, not pixels, proves the Uri resolves to this exact file.
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void shareSendsSavedFile() throws IOException {
        final_page.findViewById(R.id.share).performClick();
        assertSharesFile(shadowOf(final_page).getNextStartedActivity(), saved);
    }

    @Test
    public void folderAndHomeOpenTheirScreens() {
        final_page.findViewById(R.id.folder_folder).performClick();
        assertEquals(BookFolderPage.class.getName(), shadowOf(final_page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(final_page.isFinishing());

        // Building a MainActivity first sets MainActivity.home_activity, which the home button
        // must finish before it starts a new home screen.
        MainActivity old_home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This second final page still finds the path set in openAfterSave.
        BookFinalPage page = Robolectric.buildActivity(BookFinalPage.class).setup().get();
        page.findViewById(R.id.home).performClick();
        assertTrue(old_home.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}

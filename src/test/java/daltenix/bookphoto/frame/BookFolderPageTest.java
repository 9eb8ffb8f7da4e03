/*
 * Fills the save folder with two 800 x 600 JPEGs before each test and checks My Work against them:
 * their order, the thumbnails, the zoom dialog with share and home, deleting after the confirm
 * dialog, and the empty state. The FileProvider cache is cleared and storage is marked mounted
 * first, so sharing and listing see this test's storage.
 */
package daltenix.bookphoto.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

/** My Work: the saved pictures, newest first; zoom, share and delete one. */
@RunWith(RobolectricTestRunner.class)
public class BookFolderPageTest {

    private File older, newer;

    @Before
    public void saveTwoPictures() throws IOException, ReflectiveOperationException {
        BookFinalPageTest.forgetProviderRoots();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Book Photo Frame");
        dir.mkdirs();
        // The names sort the other way from the modification times, so newest first must come from
        // lastModified, not from the name.
        older = MainActivityTest.image(new File(dir, "Photo_20261216_090000.jpg"), 800, 600, Color.RED);
        newer = MainActivityTest.image(new File(dir, "Photo_20261216_080000.jpg"), 800, 600, Color.BLUE);
        older.setLastModified(1_000_000_000L);
        newer.setLastModified(2_000_000_000L);
    }

    private BookFolderPage open() {
        return Robolectric.buildActivity(BookFolderPage.class).setup().get();
    }

    private Dialog zoom(BookFolderPage gallery, int position) {
        shadowOf((GridView) gallery.findViewById(R.id.gridviewimage)).performItemClick(position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsNewestFirstAsThumbnails() {
        GridView grid = open().findViewById(R.id.gridviewimage);
        assertEquals(2, grid.getAdapter().getCount());
        // getItem returns the file path, so the order is checked on paths.
        assertEquals(newer.getPath(), grid.getAdapter().getItem(0));
        assertEquals(older.getPath(), grid.getAdapter().getItem(1));
        ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
        int width = ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth();
        // A width below 800 shows the cell was decoded scaled down.
        assertTrue(width > 0 && width < 800);
    }

    @Test
    public void zoomSharesAndHomeCloses() throws IOException {
        BookFolderPage gallery = open();
        // Position 1 is the older, red picture, since the list is newest first.
        Dialog zoomed = zoom(gallery, 1);
        int shown = ((BitmapDrawable) ((ImageView) zoomed.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getPixel(5, 5);
        // Ranges allow for JPEG colour shifts.
        assertTrue(Color.red(shown) > 200 && Color.blue(shown) < 50);

        zoomed.findViewById(R.id.share).performClick();
        BookFinalPageTest.assertSharesFile(shadowOf(gallery).getNextStartedActivity(), older);

        zoomed.findViewById(R.id.home).performClick();
        assertFalse(zoomed.isShowing());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void deleteAfterYesKeepsAfterNo() {
        BookFolderPage gallery = open();
        View delete = zoom(gallery, 0).findViewById(R.id.delete);
        delete.performClick();
        // No closes the confirm dialog and keeps the file; the same delete button is then pressed
        // again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnooo).performClick();
        assertTrue(newer.exists());

        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btyesss).performClick();
        assertFalse(newer.exists());
        assertTrue(gallery.isFinishing());
        // After a delete the gallery finishes and starts itself again. Building that Intent shows
        // the fresh list without the deleted file.
        Intent reopen = shadowOf(gallery).getNextStartedActivity();
        BookFolderPage again = Robolectric.buildActivity(BookFolderPage.class, reopen).setup().get();
        GridView grid = again.findViewById(R.id.gridviewimage);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(older.getPath(), grid.getAdapter().getItem(0));
    }

    @Test
    public void emptyFolderShowsNoImages() {
        older.delete();
        newer.delete();
        // Deleting both files leaves the folder present but empty, which must still show the
        // no-images view.
        assertEquals(View.VISIBLE, open().findViewById(R.id.ll_nofav).getVisibility());
    }
}

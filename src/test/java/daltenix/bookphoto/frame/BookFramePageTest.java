/*
 * Builds the frame grid screen under Robolectric and checks that the grid adapter and the shared
 * AppHelp frame list both hold twelve entries. It then clicks one cell and reads the result from
 * three places: the static selection fields on AppHelp, the stored bitmap's size and corner
 * colour, and the next activity started.
 */
package daltenix.bookphoto.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The frame grid: twelve frames; tapping one stores it and opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class BookFramePageTest {

    @Test
    public void tappedFrameIsStoredAndOpensEditor() {
        BookFramePage page = Robolectric.buildActivity(BookFramePage.class).setup().get();
        GridView grid = page.findViewById(R.id.frames_grid);
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(12, AppHelp.array_frames.size());

        // Positions are zero-based, so 2 is the third cell; the assertions below expect the same
        // index in AppHelp.selected_frame_position.
        shadowOf(grid).performItemClick(2);

        assertEquals(2, AppHelp.selected_frame_position);
        assertEquals(120, AppHelp.selected_frame_bitmap.getWidth());
        // aa3 is blue: its border shows in the stored bitmap.
        assertEquals(0xFF1E3CC8, AppHelp.selected_frame_bitmap.getPixel(0, 0));
        assertEquals(BookEditorPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}

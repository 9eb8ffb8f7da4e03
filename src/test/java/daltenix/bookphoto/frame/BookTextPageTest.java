/*
 * Reaches Add Text the way a user does: the editor helper sets up a frame and a photo, the text
 * button is clicked, and the intent that the editor started opens this screen. Before that screen
 * opens, a copy of the shared AppHelp.done_image is taken as the baseline. The saved JPEG is later
 * compared with it pixel by pixel, to show that the text changed the centre of the picture and
 * left the top edge alone.
 */
package daltenix.bookphoto.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Add Text, opened from the editor with a grey photo in the sixth frame, which centres it. */
@RunWith(RobolectricTestRunner.class)
public class BookTextPageTest {

    private BookTextPage text_page;
    private Bitmap captured;

    @Before
    public void openFromEditor() {
        // Uses the shared helper from BookEditorPageTest, so this setup changes whenever that
        // helper does.
        BookEditorPage editor = BookEditorPageTest.openFromFrameGrid(5, 300, Color.GRAY);
        editor.findViewById(R.id.editor_rel_text).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        // A copy keeps the baseline separate from the shared static bitmap, which later steps may
        // change.
        captured = AppHelp.done_image.copy(Bitmap.Config.ARGB_8888, false);
        text_page = Robolectric.buildActivity(BookTextPage.class, open).setup().get();
    }

    @Test
    public void textInChosenFontIsSaved() {
        TextView text = text_page.findViewById(R.id.text_txt_main);
        Typeface before = text.getTypeface();
        ((Spinner) text_page.findViewById(R.id.text_font)).setSelection(6);
        // A Spinner reports a new selection through a posted message, so the looper must idle
        // before the typeface can differ.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(before, text.getTypeface());

        ((EditText) text_page.findViewById(R.id.text_edit)).setText("HELLO");
        text_page.findViewById(R.id.text_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        text_page.findViewById(R.id.text_save).performClick();
        // The save waits on a permission answer; this helper gives a grant, so the file exists
        // before the next line reads it.
        BookEditorPageTest.answerPermission(text_page, PackageManager.PERMISSION_GRANTED);

        File file = new File(AppHelp.saved_image_path);
        // The name must be Photo_, then eight digits, an underscore, six digits and .jpg; any
        // other pattern fails.
        assertTrue(file.getName().matches("Photo_\\d{8}_\\d{6}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(captured.getWidth(), saved.getWidth());
        // The text stands at the centre of the picture, over the grey photo, and nowhere else.
        int cx = saved.getWidth() / 2, cy = saved.getHeight() / 2, changed = 0;
        for (int x = cx - 40; x < cx + 40; x++) {
            if (Math.abs(Color.red(saved.getPixel(x, cy)) - Color.red(captured.getPixel(x, cy))) > 60) {
                changed++;
            }
        }
        assertTrue(changed > 5);
        // Five pixels below the top edge, red may drift by at most 8, which allows for JPEG
        // rounding but not for text.
        assertEquals(Color.red(captured.getPixel(cx, 5)), Color.red(saved.getPixel(cx, 5)), 8);
        assertEquals("Image Saved successfully to SD Card...", ShadowToast.getTextOfLatestToast());
        assertEquals(BookFinalPage.class.getName(), shadowOf(text_page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyTextAddsNothing() {
        ((EditText) text_page.findViewById(R.id.text_edit)).setText("   ");
        text_page.findViewById(R.id.text_add).performClick();
        assertEquals("", ((TextView) text_page.findViewById(R.id.text_txt_main)).getText().toString());
        assertEquals("Please type a text first", ShadowToast.getTextOfLatestToast());
    }
}

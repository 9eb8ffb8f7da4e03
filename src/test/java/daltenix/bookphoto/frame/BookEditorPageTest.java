/*
 * Drives the editor through Robolectric as a user would. It is always opened through the frame
 * grid's own click, so it gets the same Intent, and the tests then tap its buttons, answer its
 * dialogs and permission request, and send raw multi-finger touch events. Results are read back
 * from the save folder, the started activities, the latest toast and dialog, and pixels drawn from
 * the views. Each test starts from a green 100 x 100 photo on the first frame.
 */
package daltenix.bookphoto.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/** The editor, opened from the frame grid with the first frame and a green 100 x 100 photo. */
@RunWith(RobolectricTestRunner.class)
public class BookEditorPageTest {

    private BookEditorPage editor;
    private View editor_picture;

    /** Opens the editor from the frame grid, with that frame and a square photo of one colour. */
    static BookEditorPage openFromFrameGrid(int frame, int photo_size, int color) {
        // The photo goes through AppHelp.orignalbitmap, the static the home screen fills after a
        // crop, so the grid and the editor read it as they would in the app.
        AppHelp.orignalbitmap = Bitmap.createBitmap(photo_size, photo_size, Bitmap.Config.ARGB_8888);
        AppHelp.orignalbitmap.eraseColor(color);
        BookFramePage frames = Robolectric.buildActivity(BookFramePage.class).setup().get();
        shadowOf((GridView) frames.findViewById(R.id.frames_grid)).performItemClick(frame);
        // Taking the Intent the grid started, instead of building one, keeps whatever extras the
        // grid puts on it.
        Intent open = shadowOf(frames).getNextStartedActivity();
        return Robolectric.buildActivity(BookEditorPage.class, open).setup().get();
    }

    @Before
    public void open() {
        editor = openFromFrameGrid(0, 100, Color.GREEN);
        editor_picture = editor.findViewById(R.id.editor_img_last);
    }

    private static int pixel(View view, float x, float y) {
        // The view is drawn into a bitmap of its own size, so x and y are view coordinates,
        // truncated to whole pixels.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel((int) x, (int) y);
    }

    /** Sends one touch event with a finger at each (x, y) pair. */
    private static void touch(View view, int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes, so index 1 in a pointer-down action names the
            // second pair of coordinates.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta and button state 0, precision 1, and device, edge flags, source and flags 0 leave
        // only the action and the coordinates to matter.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Book Photo Frame").listFiles();
        // listFiles gives null when the folder was never made, which counts here as no saved
        // files.
        return files == null ? new File[0] : files;
    }

    /** Answers the activity's last permission request, as the system's permission screen does. */
    static void answerPermission(Activity activity, int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The system's permission screen, started by the request, answers here.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
    }

    private void answerSavePermission(int answer) {
        // Saving goes through a confirmation dialog first; only Yes leads on to the permission
        // request.
        editor.findViewById(R.id.editor_rel_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        answerPermission(editor, answer);
    }

    @Test
    public void saveWritesPictureAndOpensFinalPage() {
        answerSavePermission(PackageManager.PERMISSION_GRANTED);

        File[] files = saved();
        assertEquals(1, files.length);
        // The name is Photo, an underscore, the eight-digit date and six-digit time from
        // WeddRating, and .jpg. The picture's size equals the editor's picture view, so that view
        // is what gets saved.
        assertTrue(files[0].getName().matches("Photo_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(files[0].getPath(), AppHelp.saved_image_path);
        Bitmap picture = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(editor_picture.getWidth(), picture.getWidth());
        assertEquals(editor_picture.getHeight(), picture.getHeight());
        assertEquals("Image Saved successfully to SD Card...", ShadowToast.getTextOfLatestToast());
        assertEquals(BookFinalPage.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveAfterAdStillAsksPermission() throws ReflectiveOperationException {
        // The stand-in never fills an ad, so this one reports ready and closes as soon as shown.
        Field field = InterstitialAd.class.getDeclaredField("listener");
        field.setAccessible(true);
        final AdListener listener = (AdListener) field.get(editor.admob_interstitial);
        editor.admob_interstitial = new InterstitialAd(editor) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                listener.onAdClosed();
            }
        };
        answerSavePermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, saved().length);
    }

    @Test
    public void refusedPermissionOrNoSavesNothing() {
        answerSavePermission(PackageManager.PERMISSION_DENIED);
        editor.findViewById(R.id.editor_rel_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_no).performClick();

        // The denied answer saves nothing, and No then closes the dialog without a request.
        // answerPermission already took the permission screen, so null means no other screen was
        // started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, saved().length);
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void framesDialogChangesOverlay() {
        editor.findViewById(R.id.editor_rel_frames).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_frames_grid);
        assertEquals(12, grid.getAdapter().getCount());
        // Position 4 is the fifth of the 12 frames. Choosing it closes the dialog and swaps the
        // overlay bitmap.
        shadowOf(grid).performItemClick(4);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ImageView overlay = editor.findViewById(R.id.editor_img_frame);
        // aa5 is purple.
        assertEquals(0xFF9628AA, ((BitmapDrawable) overlay.getDrawable()).getBitmap().getPixel(0, 0));

        editor.findViewById(R.id.editor_rel_frames).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_frames_btn_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addPhotoReplacesPhoto() throws IOException {
        View photo = editor.findViewById(R.id.editor_img_main);
        float x = BookEditorPage.img_x_2_position, y = BookEditorPage.img_y_2_position;
        assertEquals(Color.GREEN, pixel(photo, x, y));

        editor.findViewById(R.id.editor_img_add_2).performClick();
        MainActivityTest.pick(editor, MainActivityTest.image(File.createTempFile("picked", ".jpg"), 60, 60, Color.BLUE));

        int drawn = pixel(photo, x, y);
        // A range is checked, not an exact colour, because the picked picture is a JPEG, which
        // shifts colours slightly.
        assertTrue(Color.blue(drawn) > 200 && Color.green(drawn) < 50);
    }

    @Test
    public void dragMovesAndPinchScalesPhoto() {
        View photo = editor.findViewById(R.id.editor_img_main);
        float x = BookEditorPage.img_x_2_position, y = BookEditorPage.img_y_2_position;

        touch(photo, MotionEvent.ACTION_DOWN, x, y);
        touch(photo, MotionEvent.ACTION_MOVE, x + 100, y);
        touch(photo, MotionEvent.ACTION_UP, x + 100, y);
        // The assertions take the photo as 100 px square on screen. Centred at x + 100, it spans x
        // + 50 to x + 150 and y - 50 to y + 50, so x - 40 and y + 80 fall outside it.
        assertEquals(Color.TRANSPARENT, pixel(photo, x - 40, y));
        assertEquals(Color.GREEN, pixel(photo, x + 100, y));
        assertEquals(Color.TRANSPARENT, pixel(photo, x + 100, y + 80));

        // Two fingers 40 px apart move to 80 px apart around the same centre: twice the size.
        touch(photo, MotionEvent.ACTION_DOWN, x + 100, y - 20);
        // The two fingers are placed around the photo's new centre, so their centre stays at (x +
        // 100, y) and only their spread changes on the move.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 100, y - 20, x + 100, y + 20);
        touch(photo, MotionEvent.ACTION_MOVE, x + 100, y - 40, x + 100, y + 40);
        assertEquals(Color.GREEN, pixel(photo, x + 100, y + 80));
        // Doubled, the photo's half height is 100, so y + 80 is inside it and y + 120 is outside.
        assertEquals(Color.TRANSPARENT, pixel(photo, x + 100, y + 120));
    }
}

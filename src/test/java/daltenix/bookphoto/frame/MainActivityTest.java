/*
 * Drives the home screen's three buttons. Start goes through pick(), which plays the cropper's
 * whole round trip: the home screen asks for a crop, the cropper asks the system picker, and each
 * result is passed back up. The tests then read the scaled photo from AppHelp.orignalbitmap and
 * the next started activity. The image() helper writes one-colour JPEGs so that pixel checks can
 * allow for compression loss.
 */
package daltenix.bookphoto.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The home screen: Start picks a photo through the cropper and opens the frame grid. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Writes a JPEG of one colour, as a picked photo or a saved picture. */
    static File image(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the colour close, but JPEG is still lossy, so callers compare
            // within ranges.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Runs the cropper that the activity started: the system's picker hands back the image (null:
     * the pick is cancelled), and the cropper's result goes back to the activity.
     */
    static void pick(Activity activity, File image) {
        // Each start is listed twice, once with its request code: the plain twin is dropped.
        ShadowActivity.IntentForResult crop_request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        // 203 matches CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE; a different code would mean the
        // activity did not start the cropper.
        assertEquals(203, crop_request.requestCode);
        // setup() runs the cropper's onCreate, which starts the ACTION_GET_CONTENT picker checked
        // just below.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, crop_request.intent).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(crop).getNextStartedActivityForResult();
        shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        if (image == null) {
            // Null data with RESULT_CANCELED makes the cropper finish cancelled, with no file.
            shadowOf(crop).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        } else {
            // A file: Uri lets the cropper open the image through its content resolver, re-encode
            // it and finish RESULT_OK.
            shadowOf(crop).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        }
        // Hands the finished cropper's code and intent to the home activity, just as the system
        // would when the cropper closes.
        shadowOf(activity).receiveResult(crop_request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void startPicksPhotoAndOpensFrameGrid() throws IOException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared first, so the assertions can only pass if this pick set the bitmap.
        AppHelp.orignalbitmap = null;

        home.findViewById(R.id.home_start).performClick();
        // A 4000×3000 red image: large, with a 4:3 shape, so both scaling and colour can be
        // checked.
        pick(home, image(File.createTempFile("picked", ".jpg"), 4000, 3000, Color.RED));

        Bitmap photo = AppHelp.orignalbitmap;
        int screen_width = home.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screen_width, photo.getWidth());
        // The photo is scaled to screen width and keeps 4:3: a screen 320 wide gives 320 × 3 / 4 =
        // 240, and the tolerance of 1 covers rounding.
        assertEquals(screen_width * 3 / 4, photo.getHeight(), 1);
        // The red channel must stay above 200 and the green below 50, which allows for JPEG loss
        // but still proves the colour is red.
        assertTrue(Color.red(photo.getPixel(10, 10)) > 200 && Color.green(photo.getPixel(10, 10)) < 50);
        assertEquals(BookFramePage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickStaysHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_start).performClick();
        pick(home, null);
        // A cancelled pick must start nothing, not even the frame grid.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void myWorkAndRateOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_my_work).performClick();
        assertEquals(BookFolderPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_rate).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link is AppHelp.rate_url followed directly by the package name, with no
        // separator added.
        assertEquals(AppHelp.rate_url + "daltenix.bookphoto.frame", rate.getData().toString());
    }
}

/*
 * Runs the home screen. Start launches the cropper library's crop screen, and its result comes
 * back to onActivityResult, which decodes the cropped file at screen size into
 * AppHelp.orignalbitmap and opens BookFramePage. Rate views AppHelp.rate_url followed by the
 * package name. home_activity is set in onCreate so another screen can finish this one.
 */
package daltenix.bookphoto.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Home screen: Start picks a photo and opens the frame grid, My Work opens the gallery, Rate
 * opens the app's store page.
 */
public class MainActivity extends Activity {

    /**
     * Static so the final screen can finish this home screen before it opens a new one.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity home_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_home);
        home_activity = this;

        findViewById(R.id.home_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(MainActivity.this);
            }
        });
        findViewById(R.id.home_my_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, BookFolderPage.class));
            }
        });
        findViewById(R.id.home_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelp.rate_url + getPackageName())));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled crop, or any other request, is ignored and the home screen stays. If the
        // file cannot be decoded, null is stored and the frame grid still opens.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            AppHelp.orignalbitmap = getScreenBitmap(CropImage.getActivityResult(data).getUri().getPath());
            startActivity(new Intent(this, BookFramePage.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Decodes the file at a size that fits the screen: sampled down by powers of two while it
     * stays larger than the screen, then scaled to fit it. Null when the file is no image.
     */
    private Bitmap getScreenBitmap(String path) {
        DisplayMetrics screen = getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The sample size doubles while the next halving would still reach the screen in width or
        // height. A 4000 x 3000 file on a 1080 x 1920 screen stops at 2, since 4000 / 4 = 1000 is
        // under 1080, and it decodes to 2000 x 1500.
        while (options.outWidth / (options.inSampleSize * 2) >= screen.widthPixels
                || options.outHeight / (options.inSampleSize * 2) >= screen.heightPixels) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio keeps the whole picture on screen with its aspect. For 2000 x 1500 it
        // is min(0.54, 1.28) = 0.54, giving 1080 x 810. Pictures that already fit are not
        // enlarged.
        float fit = Math.min((float) screen.widthPixels / bitmap.getWidth(), (float) screen.heightPixels / bitmap.getHeight());
        if (fit >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * fit), (int) (bitmap.getHeight() * fit), true);
    }
}

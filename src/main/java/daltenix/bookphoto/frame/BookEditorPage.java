/*
 * Editor screen that places a user photo under a chosen frame overlay, then captures the composed
 * layout as a bitmap for the text, save and share steps. On create it loads an interstitial ad,
 * sizes the container, photo view and frame image to the display, places the photo view using
 * AppHelp.orignalbitmap, and sets its position with SetImages. A new photo goes through the
 * cropper activity and is downscaled before it replaces AppHelp.second_bitmap. Saving captures the
 * layout first, then either shows the ad, whose close asks for the permission, or asks at once. A
 * granted permission leads to SaveImage, which writes AppHelp.done_image as a JPEG and opens the
 * final screen.
 */
package daltenix.bookphoto.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import mehdi.sakout.fancybuttons.FancyButton;

import daltenix.bookphoto.frame.adapter.WeddingAdapter;

public class BookEditorPage extends Activity {

    /**
     * Display width in pixels, set in setview; getResizedBitmap divides by it and fits crops into
     * a square of this side, so setview must run before any crop result is handled.
     */
    private int width;

    RelativeLayout rel_save, rel_add_text, rel_frames;
    public static FancyButton img_add_2;
    FancyButton btn_save, btn_add_text, btn_frames;

    /**
     * Slot that a crop result fills; onActivityResult handles only 2, and the add button sets 2
     * before opening the cropper.
     */
    public static int chkGallery = 2;

    public static Activity editor_activity;
    RelativeLayout frame_lay_editor;
    public static PhotoSorterView photo_sorter_view;
    ImageView img_frame;

    public static String TEMP_PHOTO_FILE;
    String save_image_path, save_location;

    Dialog frames_dialog;
    GridView frames_dialog_grid;
    WeddingAdapter dialog_frames_adapter;
    Button frames_dialog_btn_cancel;
    TextView frames_dialog_txt_header;

    Dialog conform_dialog;
    Button btn_yes, btn_no;
    TextView txt_header, txt_message;
    String header, message;
    int frame_position;
    /**
     * Photo position passed to setPinchWidget, recomputed by SetImages from the selected frame and
     * the screen size.
     */
    public static float img_x_2_position, img_y_2_position;

    int screen_width, screen_height;
    Animation objAnimation;
    InterstitialAd admob_interstitial;
    Display display;

    Typeface font_type;

    /**
     * Saving continues only for this activity's write request code with a granted first result; a
     * denial or an empty result array leaves the composition unsaved, with no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SaveImage();
        }
    }

    private static final int REQUEST_WRITE_PERMISSION = 786;

    /**
     * On API 23 and above, saving waits for onRequestPermissionsResult; below that, the permission
     * is granted at install time, so it saves straight away.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        } else {
            SaveImage();
        }
    }

    /**
     * Handles only the cropper's request code. On success the cropped file is decoded downscaled,
     * stored as the second bitmap, handed to the photo view and remembered as the previous one,
     * and then SetImages refreshes the positions and overlay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                Bitmap decode_bitmap = getResizedBitmap(resultUri.getPath());
                if (chkGallery == 2) {
                    AppHelp.second_bitmap = decode_bitmap;
                    photo_sorter_view.setPinchWidget(AppHelp.second_bitmap, screen_width, screen_height, img_x_2_position, img_y_2_position);
                    AppHelp.previous_second_bitmap = AppHelp.second_bitmap;
                }
                SetImages();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions, the second decodes with a sample
     * size, and the result is then scaled to fit a width-by-width square with the aspect ratio
     * kept. Any exception, such as an unreadable path, makes it return null.
     */
    private Bitmap getResizedBitmap(String imagePath) {
        Bitmap newBitmap = null;
        try {
            InputStream in = new FileInputStream(imagePath);

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            // The bounds pass has consumed the stream, so it is closed and a fresh stream is
            // opened for the pixel decode.
            in.close();

            int imageWidth = o.outWidth;
            int imageHeight = o.outHeight;

            in = new FileInputStream(imagePath);
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // Larger of the integer side-to-width ratios. Example: a 4000x3000 crop on a 1080-wide
            // display gives max(3, 2) = 3, which the decoder rounds down to a power of two, 2,
            // decoding 2000x1500. A crop narrower than the display gives 0, which the decoder
            // treats as 1.
            o2.inSampleSize = Math.max(imageWidth / width, imageHeight / width);

            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();

            Matrix m = new Matrix();
            RectF inRect = new RectF(0, 0, b.getWidth(), b.getHeight());
            RectF outRect = new RectF(0, 0, width, width);
            // CENTER picks one uniform scale, min(1080/2000, 1080/1500) = 0.54 for the example, so
            // both sides fit inside the square.
            m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);
            float[] values = new float[9];
            m.getValues(values);

            // values[0] and values[4] are the matrix's X and Y scale, equal under CENTER; the
            // example becomes 1080x810. A small crop is scaled up here instead.
            newBitmap = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * values[0]), (int) (b.getHeight() * values[4]), true);
        } catch (Exception e) {
        }
        return newBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    /**
     * The ad is loaded first so it has time to become ready before a save. The width and screen
     * metrics are read before anything positions or resizes images.
     */
    private void setview() {
        LoadAd();
        setContentView(R.layout.book_editor);
        display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();

        editor_activity = this;
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.pressss);

        font_type = Typeface.createFromAsset(getAssets(), AppHelp.app_font_path);

        DisplayMetrics display_metrices = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display_metrices);
        screen_width = display_metrices.widthPixels;
        screen_height = display_metrices.heightPixels;

        frame_lay_editor = findViewById(R.id.editor_img_last);
        photo_sorter_view = findViewById(R.id.editor_img_main);
        img_frame = findViewById(R.id.editor_img_frame);

        // All three layers get the full display size, so the photo, the frame overlay and the
        // captured container share one coordinate space.
        ViewGroup.LayoutParams frame_lay_editor_params = frame_lay_editor.getLayoutParams();
        frame_lay_editor_params.width = display.getWidth();
        frame_lay_editor_params.height = display.getHeight();

        ViewGroup.LayoutParams photo_sorter_view_params = photo_sorter_view.getLayoutParams();
        photo_sorter_view_params.width = display.getWidth();
        photo_sorter_view_params.height = display.getHeight();

        ViewGroup.LayoutParams img_frame_params = img_frame.getLayoutParams();
        img_frame_params.width = display.getWidth();
        img_frame_params.height = display.getHeight();

        img_add_2 = findViewById(R.id.editor_img_add_2);
        rel_frames = findViewById(R.id.editor_rel_frames_layout);
        btn_frames = findViewById(R.id.editor_rel_frames);
        rel_add_text = findViewById(R.id.editor_rel_text_layout);
        btn_add_text = findViewById(R.id.editor_rel_text);
        rel_save = findViewById(R.id.editor_rel_save_layout);
        btn_save = findViewById(R.id.editor_rel_save);

        // Creates the app-named folder at the external storage root; SaveImage repeats the same
        // check before writing.
        String extStore = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
        File dir = new File(extStore);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // SetImages runs first so the positions for the current frame exist before the photo view
        // is given the starting bitmap.
        SetImages();
        AppHelp.second_bitmap = AppHelp.orignalbitmap;
        photo_sorter_view.setPinchWidget(AppHelp.second_bitmap, screen_width, screen_height, img_x_2_position, img_y_2_position);
        AppHelp.previous_second_bitmap = AppHelp.second_bitmap;
        // Each action is bound to both its row layout and its button, so a tap on either opens the
        // same screen or dialog.
        rel_frames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                FramesDialog();
            }
        });
        btn_frames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                FramesDialog();
            }
        });
        rel_add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                AddTextScreen();
            }
        });
        btn_add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                AddTextScreen();
            }
        });
        rel_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                ConfirmSaveDialog();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                ConfirmSaveDialog();
            }
        });
        // Marks slot 2 as the target before the cropper opens; the crop arrives later in
        // onActivityResult.
        img_add_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                chkGallery = 2;
                openGallery();
            }
        });
    }

    /**
     * Turning the drawing cache off and on drops the old cache, so the rebuild reflects the
     * current photo and overlay. Both statics then point to the same cache bitmap object, not to
     * copies.
     */
    protected void GetDrawingCache() {
        if (frame_lay_editor != null) {
            frame_lay_editor.buildDrawingCache(false);
            frame_lay_editor.setDrawingCacheEnabled(false);
            frame_lay_editor.setDrawingCacheEnabled(true);
            frame_lay_editor.buildDrawingCache(true);

            AppHelp.done_image = frame_lay_editor.getDrawingCache();
            AppHelp.final_image = frame_lay_editor.getDrawingCache();
        }
    }

    /**
     * Captures first so the shared statics hold the current composition when the text screen
     * starts.
     */
    protected void AddTextScreen() {
        GetDrawingCache();
        Intent i = new Intent(BookEditorPage.this, BookTextPage.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Maps the selected frame index to a fixed fraction of the screen. Example: frame 3 on a
     * 1080x1920 screen gives x = 1080 / 4.5 = 240 and y = 1920 / 4.7 ≈ 408.5. An index outside 0
     * to 13 leaves the previous position unchanged.
     */
    private void SetImages() {
        frame_position = AppHelp.selected_frame_position;

        if (frame_position == 0) {
            img_x_2_position = screen_width / 2.5f;
            img_y_2_position = screen_height / 2.0f;
        } else if (frame_position == 1) {
            img_x_2_position = screen_width / 2.0f;
            img_y_2_position = screen_height / 4.0f;
        } else if (frame_position == 2) {
            img_x_2_position = screen_width / 2.2f;
            img_y_2_position = screen_height / 2.2f;
        } else if (frame_position == 3) {
            img_x_2_position = screen_width / 4.5f;
            img_y_2_position = screen_height / 4.7f;
        } else if (frame_position == 4) {
            img_x_2_position = screen_width / 2.5f;
            img_y_2_position = screen_height / 2.3f;
        } else if (frame_position == 5) {
            img_x_2_position = screen_width / 2.0f;
            img_y_2_position = screen_height / 2.0f;
        } else if (frame_position == 6) {
            img_x_2_position = screen_width / 2.5f;
            img_y_2_position = screen_height / 1.5f;
        } else if (frame_position == 7) {
            img_x_2_position = screen_width / 2.0f;
            img_y_2_position = screen_height / 1.5f;
        } else if (frame_position == 8) {
            img_x_2_position = screen_width / 2.5f;
            img_y_2_position = screen_height / 2.5f;
        } else if (frame_position == 9) {
            img_x_2_position = screen_width / 2.0f;
            img_y_2_position = screen_height / 1.5f;
        } else if (frame_position == 10) {
            img_x_2_position = screen_width / 2.0f;
            img_y_2_position = screen_height / 1.5f;
        } else if (frame_position == 11) {
            img_x_2_position = screen_width / 2.3f;
            img_y_2_position = screen_height / 2.9f;
        } else if (frame_position == 12) {
            img_x_2_position = screen_width / 2.0f;
            img_y_2_position = screen_height / 2.0f;
        } else if (frame_position == 13) {
            img_x_2_position = screen_width / 2.0f;
            img_y_2_position = screen_height / 2.0f;
        }
        if (AppHelp.selected_frame_bitmap != null)
            img_frame.setImageBitmap(AppHelp.selected_frame_bitmap);
    }

    /**
     * Launches the cropper with guidelines shown; its result comes back through onActivityResult
     * under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void openGallery() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    /**
     * Builds a new dialog on each call. The grid gets an adapter only when frames exist, so an
     * empty list shows an empty grid.
     */
    public void FramesDialog() {
        frames_dialog = new Dialog(BookEditorPage.this, R.style.TransparentBackground);
        frames_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        frames_dialog.setContentView(R.layout.wedding_frame);

        frames_dialog_grid = frames_dialog.findViewById(R.id.dialog_frames_grid);
        frames_dialog_btn_cancel = frames_dialog.findViewById(R.id.dialog_frames_btn_cancel);
        frames_dialog_txt_header = frames_dialog.findViewById(R.id.dialog_frames_txt_header);

        frames_dialog_btn_cancel.setTypeface(font_type);
        frames_dialog_txt_header.setTypeface(font_type);
        frames_dialog_txt_header.setText("Frames");

        if (!AppHelp.array_frames.isEmpty()) {
            dialog_frames_adapter = new WeddingAdapter(this, R.layout.select_frames_row, AppHelp.array_frames);
            frames_dialog_grid.setAdapter(dialog_frames_adapter);
        }

        frames_dialog_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppHelp.selected_frame_position = position;
                // Drawable names are one-based: position 0 looks up frame_prefix + "1". A missing
                // name gives identifier 0, and the null check below keeps the old overlay when no
                // bitmap is decoded.
                String bg_thumb_name = AppHelp.frame_prefix + (position + 1);
                int bg_thumb_res_id = getResources().getIdentifier(bg_thumb_name, "drawable", getPackageName());
                AppHelp.selected_frame_bitmap = BitmapFactory.decodeResource(getResources(), bg_thumb_res_id);
                if (AppHelp.selected_frame_bitmap != null)
                    img_frame.setImageBitmap(AppHelp.selected_frame_bitmap);
                SetImages();
                frames_dialog.dismiss();
            }
        });

        frames_dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frames_dialog.dismiss();
            }
        });
        frames_dialog.show();
    }

    /**
     * Builds a new confirmation dialog on each call; only Yes starts the save sequence.
     */
    public void ConfirmSaveDialog() {
        conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.wedding_conform_clear);

        btn_yes = conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_no = conform_dialog.findViewById(R.id.dialog_clear_btn_no);
        txt_header = conform_dialog.findViewById(R.id.dialog_clear_txt_header);
        txt_message = conform_dialog.findViewById(R.id.dialog_clear_txt_message);

        btn_yes.setTypeface(font_type);
        btn_no.setTypeface(font_type);
        txt_header.setTypeface(font_type);
        txt_message.setTypeface(font_type);

        header = "Save";
        message = "Would you like to save your work?";

        txt_header.setText(header);
        txt_message.setText(message);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capturing before any ad is shown keeps the saved image equal to what was on
                // screen at confirmation.
                GetDrawingCache();
                // When an ad is ready, onAdClosed asks for the permission and the save follows.
                if (admob_interstitial.isLoaded()) {
                    admob_interstitial.show();
                } else {
                    requestPermission();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * One interstitial is loaded once per activity, and nothing reloads it after it is shown. Its
     * load and failure callbacks do nothing, so an ad that is not ready sends Yes straight to the
     * permission request.
     */
    private void LoadAd() {
        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                // Closing the ad resumes the save that ConfirmSaveDialog deferred.
                requestPermission();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(adRequest);
    }

    /**
     * Writes AppHelp.done_image at JPEG quality 100 into the app folder, named prefix + "_" +
     * date-time text + suffix. It records the path in AppHelp.saved_image_path, shows a toast,
     * opens the final screen, and then queues a media scan. Any failure, including a null
     * done_image, is only printed, so no toast appears and no screen opens.
     */
    protected void SaveImage() {
        try {
            Bitmap bm = AppHelp.done_image;
            String date_time = WeddRating.GetCurrentDateTime();
            TEMP_PHOTO_FILE = AppHelp.save_image_prefix.trim() + "_" + date_time + AppHelp.save_image_sufix.trim();

            save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);

            File dir = new File(save_location);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, TEMP_PHOTO_FILE);
            save_image_path = file.toString();
            AppHelp.saved_image_path = save_image_path.trim();
            OutputStream fOut = new FileOutputStream(file);

            bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            fOut.flush();
            fOut.close();

            String message = "Image Saved successfully to SD Card...";
            WeddRating.showSuperToast(this, message);
            ShareScreen();
            MakeSureFileWasCreatedThenMakeAvabile(file);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void MakeSureFileWasCreatedThenMakeAvabile(File file) {
        // Registers the new file with the media store so gallery apps can list it; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Recaptures the layout so done_image and final_image point to a fresh capture before the
     * final screen starts.
     */
    private void ShareScreen() {
        GetDrawingCache();
        AppHelp.final_image = AppHelp.done_image;
        Intent i = new Intent(BookEditorPage.this, BookFinalPage.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * super already finishes the activity; BackScreen adds the reverse slide transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

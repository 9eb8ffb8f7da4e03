/*
 * Shows the captured picture with a text view over it, lets the user type a text and pick one of
 * the numbered asset fonts, then burns that text into the picture on save. The spinner sets the
 * typeface and AddText copies the trimmed input into the overlay, so both must come before
 * SaveImage for the look to be kept. SaveImage draws the overlay into a copy of
 * AppHelp.done_image, puts the copy back into done_image and final_image, writes it as a JPEG in
 * the folder named after the app, then opens BookFinalPage. On Android 6 and later the save runs
 * only from the permission callback.
 */
package daltenix.bookphoto.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a text in one of the asset fonts over the picture captured by the editor
 * (AppHelp.done_image), then saves the result like the editor does and opens the final screen.
 */
public class BookTextPage extends Activity {

    /**
     * Static so the final screen can finish this activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity edit_text_activity;

    ImageView img_main;
    TextView txt_main;
    EditText edit_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_text);
        edit_text_activity = this;

        img_main = findViewById(R.id.text_img_main);
        txt_main = findViewById(R.id.text_txt_main);
        edit_text = findViewById(R.id.text_edit);
        img_main.setImageBitmap(AppHelp.done_image);

        // Font N is the asset fonts/fontN.ttf, for N = 1 to total_font.
        String[] font_names = new String[AppHelp.total_font];
        for (int i = 0; i < font_names.length; i++) {
            font_names[i] = "Font " + (i + 1);
        }
        Spinner font_spinner = findViewById(R.id.text_font);
        font_spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, font_names));
        font_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions start at 0 while font numbers start at 1, so position 2 gives
                // font_folder + font_prefix + 3 + font_suffix. The spinner reports its first item
                // once it is laid out, so Font 1 is applied without a tap.
                String font_path = AppHelp.font_folder + AppHelp.font_prefix + (position + 1) + AppHelp.font_suffix;
                txt_main.setTypeface(Typeface.createFromAsset(getAssets(), font_path));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.text_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddText();
            }
        });
        findViewById(R.id.text_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the editor, Android 6 and later save once the write permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    SaveImage();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The requestCode is not checked. An empty result, which a cancelled request gives, or a
        // refusal leaves the picture unsaved and shows no message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SaveImage();
        }
    }

    protected void AddText() {
        String text = edit_text.getText().toString().trim();
        // Trimming first makes an input of only spaces count as empty. The overlay then keeps
        // whatever text it showed before.
        if (text.isEmpty()) {
            WeddRating.showSuperToast(this, "Please type a text first");
        } else {
            txt_main.setText(text);
        }
    }

    /**
     * Draws the text over a copy of the captured picture, where it stands over the picture on the
     * screen, and writes it as the editor's SaveImage does.
     */
    protected void SaveImage() {
        // The copy is mutable because a Canvas can only draw into a mutable bitmap, and drawing
        // into it leaves the shown bitmap untouched.
        Bitmap bitmap = AppHelp.done_image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Matrix screen_to_image = new Matrix();
        // The inverse of the image view's matrix maps view coordinates to bitmap pixels. If the
        // view shows the bitmap at half size, one view pixel becomes two bitmap pixels, so the
        // text keeps its size relative to the picture.
        img_main.getImageMatrix().invert(screen_to_image);
        canvas.concat(screen_to_image);
        // getLeft and getTop are positions within each view's parent, so this offset places the
        // text where it stands relative to the image view.
        canvas.translate(txt_main.getLeft() - img_main.getLeft(), txt_main.getTop() - img_main.getTop());
        txt_main.draw(canvas);
        AppHelp.done_image = bitmap;
        AppHelp.final_image = bitmap;

        try {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
            dir.mkdirs();
            File file = new File(dir, AppHelp.save_image_prefix.trim() + "_" + WeddRating.GetCurrentDateTime() + AppHelp.save_image_sufix.trim());
            // The statics above and this path are all set before the write. A failing write leaves
            // them pointing at an unsaved picture, prints only the stack trace and opens no
            // screen.
            AppHelp.saved_image_path = file.toString();
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            WeddRating.showSuperToast(this, "Image Saved successfully to SD Card...");
            startActivity(new Intent(this, BookFinalPage.class));
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

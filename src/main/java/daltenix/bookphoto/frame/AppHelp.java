/*
 * Holds process-wide static state that the app's screens share: naming parts for saved files and
 * fonts, frame counts, the chosen frame, the working bitmaps and the list of frame entries. Every
 * field is a plain public static with no synchronization, so any screen can read or overwrite it,
 * and values last only while the process lives.
 */
package daltenix.bookphoto.frame;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Bitmap;

import java.util.ArrayList;

import daltenix.bookphoto.frame.classes.WeddingFramesPage;

@SuppressLint("Registered")
public class AppHelp extends Application {

    public static String app_font_path = "Dyname SSi.ttf";
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static Bitmap orignalbitmap = null;

    public static String temp_image_name = "cropped_photo.jpg";
    public static String save_image_prefix = "Photo";
    public static String save_image_sufix = ".jpg";
    public static String saved_image_path;

    //Frames Data
    public static int total_frames = 12;
    public static int total_font = 25;
    public static String font_folder = "fonts/";
    public static String font_prefix = "font";
    public static String font_suffix = ".ttf";
    public static String frame_prefix = "aa";
    /**
     * Index of the chosen frame. The editor maps 0 to 13 to fixed photo positions and builds the
     * frame drawable name as frame_prefix plus index + 1.
     */
    public static int selected_frame_position = 0;
    public static Bitmap selected_frame_bitmap;

    //All Variables
    public static Bitmap previous_first_bitmap = null;
    public static Bitmap previous_second_bitmap = null;
    public static Bitmap second_bitmap = null;

    public static PhotoSorterView.Img first_image = null;
    public static PhotoSorterView.Img second_image = null;

    public static Bitmap done_image = null;
    public static Bitmap final_image = null;

    /**
     * The editor's frame picker attaches an adapter to this list only when it is non-empty.
     */
    public static ArrayList<WeddingFramesPage> array_frames = new ArrayList<WeddingFramesPage>();
}

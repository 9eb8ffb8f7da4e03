/*
 * Holds two stateless static helpers: a time stamp for save file names and a short toast.
 */
package daltenix.bookphoto.frame;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names and announces a save: the date and time in a saved file's name, and the toast after it.
 */
public class WeddRating {

    /**
     * The current date and time to the second, with only digits and an underscore, so that it can
     * stand in a file name: 20261216_093005.
     */
    public static String GetCurrentDateTime() {
        // Locale.US keeps the digits ASCII whatever the device language. Two saves within the same
        // second get the same stamp.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static void showSuperToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

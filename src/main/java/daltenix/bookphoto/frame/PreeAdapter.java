/*
 * Feeds the My Work grid from two parallel arrays indexed by position. getItem returns the file
 * path, and the name only becomes the cell's content description. Each getView decodes its file
 * again at a reduced sample size into a recycled or newly inflated pree_row, whose root must be an
 * ImageView.
 */
package daltenix.bookphoto.frame;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter of the My Work grid: a cell for each saved file, showing it as a small thumbnail.
 */
public class PreeAdapter extends BaseAdapter {

    /** The longest side of a thumbnail is decoded at this size, or at most twice it. */
    private static final int THUMB_SIZE = 160;

    private final Context context;
    private final String[] file_paths;
    private final String[] file_names;

    public PreeAdapter(Context context, String[] file_paths, String[] file_names) {
        this.context = context;
        this.file_paths = file_paths;
        this.file_names = file_names;
    }

    @Override
    public int getCount() {
        return file_paths.length;
    }

    @Override
    public Object getItem(int position) {
        return file_paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.pree_row, parent, false));
        // Reads the size first, then decodes only every inSampleSize-th pixel.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file_paths[position], options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The sample size doubles until the longest side is at most 320. An 800 x 600 file goes 1,
        // 2, 4 and decodes to 200 x 150. Files whose longest side is 320 or less are decoded
        // whole.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2 * THUMB_SIZE) {
            options.inSampleSize *= 2;
        }
        cell.setImageBitmap(BitmapFactory.decodeFile(file_paths[position], options));
        cell.setContentDescription(file_names[position]);
        return cell;
    }
}

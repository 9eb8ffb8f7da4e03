/*
 * Binds a list of WeddingFramesPage items to grid cells by setting each item's thumb on an
 * ImageView, reusing the recycled cell when the grid passes one.
 */
package daltenix.bookphoto.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import daltenix.bookphoto.frame.classes.WeddingFramesPage;

/**
 * Adapter of both frame grids: each cell is the given row layout, an ImageView, showing the
 * frame's thumbnail.
 */
public class WeddingAdapter extends ArrayAdapter<WeddingFramesPage> {
    /**
     * Kept for getView, which inflates this layout itself; its root must be an ImageView or the
     * cast there fails.
     */
    private final int row_layout;

    public WeddingAdapter(Context context, int row_layout, ArrayList<WeddingFramesPage> frames) {
        super(context, row_layout, frames);
        this.row_layout = row_layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView row = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(row_layout, parent, false));
        row.setImageBitmap(getItem(position).thumb);
        return row;
    }
}

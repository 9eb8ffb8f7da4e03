/*
 * A plain holder for one frame's thumbnail, shown by WeddingAdapter.
 */
package daltenix.bookphoto.frame.classes;

import android.graphics.Bitmap;

/**
 * One frame of the frame grids: its thumbnail.
 */
public class WeddingFramesPage {
    public Bitmap thumb;
}

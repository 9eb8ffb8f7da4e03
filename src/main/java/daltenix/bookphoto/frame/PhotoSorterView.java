/*
 * Draws a single bitmap at a movable centre and scale, and turns touch events into changes of
 * those two values. setPinchWidget places or clears the photo, onDraw paints it through Img.draw,
 * and onTouchEvent updates the Img fields in place before asking for a redraw. last_x, last_y and
 * last_span persist between events as the baseline that each move is measured against.
 */
package daltenix.bookphoto.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the photo under the frame overlay. One finger drags it; two fingers pinch to scale it.
 */
public class PhotoSorterView extends View {

    /**
     * One placed photo: its bitmap, the point its centre stands on, and its scale.
     */
    public static class Img {
        Bitmap bitmap;
        float center_x, center_y, scale;

        Img(Bitmap bitmap, float center_x, float center_y, float scale) {
            this.bitmap = bitmap;
            this.center_x = center_x;
            this.center_y = center_y;
            this.scale = scale;
        }

        void draw(Canvas canvas) {
            // Translating before scaling, and drawing the bitmap offset by half its size, makes
            // the scale grow around the centre point rather than the top-left corner.
            canvas.save();
            canvas.translate(center_x, center_y);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
            canvas.restore();
        }
    }

    private Img img;
    private float last_x, last_y, last_span;

    public PhotoSorterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places the bitmap, in place of any photo held before, centred on (x, y) and scaled down to
     * fit screen_width x screen_height when it is larger. A null bitmap shows no photo.
     */
    public void setPinchWidget(Bitmap bitmap, int screen_width, int screen_height, float x, float y) {
        img = null;
        if (bitmap != null) {
            // A 2000 x 1000 bitmap in a 1000 x 1600 area gets min(0.5, 1.6) = 0.5. A bitmap that
            // already fits keeps scale 1 because of the Math.min with 1.
            float fit = Math.min((float) screen_width / bitmap.getWidth(), (float) screen_height / bitmap.getHeight());
            img = new Img(bitmap, x, y, Math.min(1f, fit));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (img != null) {
            img.draw(canvas);
        }
    }

    /**
     * Follows the centre of the fingers on the screen, which drags the photo, and their mean
     * distance from that centre, which scales it. A finger that leaves counts no more.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (img == null) {
            return false;
        }
        // On a pointer-up the event still lists the lifting finger. Leaving it out makes the
        // stored baseline the centre of the fingers that stay, so the photo does not jump on the
        // next move. Pointer-up only comes with two or more fingers, so fingers is never 0.
        int leaving = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int fingers = 0;
        float x = 0, y = 0, span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != leaving) {
                x += event.getX(i);
                y += event.getY(i);
                fingers++;
            }
        }
        x /= fingers;
        y /= fingers;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != leaving) {
                span += Math.hypot(event.getX(i) - x, event.getY(i) - y) / fingers;
            }
        }
        // Down and pointer-down events only reset the baseline, so adding a finger never moves or
        // scales the photo. Fingers 40 px apart have a span of 20; spread to 80 px it is 40, and
        // the scale doubles.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            img.center_x += x - last_x;
            img.center_y += y - last_y;
            if (fingers > 1 && last_span > 0) {
                img.scale *= span / last_span;
            }
            invalidate();
        }
        last_x = x;
        last_y = y;
        // Storing 0 for one finger makes the check above skip scaling on a move whose baseline had
        // a single finger.
        last_span = fingers > 1 ? span : 0;
        return true;
    }
}

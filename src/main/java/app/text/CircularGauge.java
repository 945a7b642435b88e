/*
 * Holds a bitmap and the height it is drawn at. The TextNodes layout asks getDrawWidth() and
 * getDrawHeight() for its space and then calls draw() at the spot it chose.
 */
package app.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Inline image for TextNodes (e.g. the thermometer beside a temperature). The bitmap has the
 * proportions width x height and is drawn size pixels high, keeping those proportions.
 */
public class CircularGauge {
    public final Bitmap bitmap;
    public final int width;
    public final int height;
    public final int size;

    public CircularGauge(Bitmap bitmap, int width, int height, int size) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public float getDrawHeight() {
        return size;
    }

    public float getDrawWidth() {
        // Width 40, height 60 and size 30 give 40 × 30 / 60 = 20 px; a height of 0 gives width 0
        // instead of dividing by zero.
        return height > 0 ? (float) width * size / height : 0f;
    }

    /** Draws the image with its top-left corner at (x, y). */
    public void draw(Canvas canvas, float x, float y) {
        // A recycled bitmap cannot be drawn, so nothing is painted.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The whole bitmap is scaled into the box whatever its pixel size, with filtering to
        // smooth the scaling.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(x, y, x + getDrawWidth(), y + getDrawHeight()), paint);
    }
}

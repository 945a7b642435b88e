/*
 * Draws a bitmap in its rectangle. setImage stores the bitmap, and setColor sets or clears a
 * SRC_IN colour filter on the paint. draw stretches the whole bitmap to width by height, so the
 * aspect ratio is kept only if the widget's shape matches the bitmap's. Both setters invalidate so
 * caches redraw.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import app.util.ColorParser;

/**
 * Widget that draws a bitmap scaled into its bounds, optionally tinted with one colour
 * (the colour replaces the image's colours and keeps its alpha, so white masks take the tint).
 */
public class ImageWidget extends FaceWidget {
    public Bitmap image;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public void setImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    /** Tint as "#AARRGGBB", "#RRGGBB" or "#RRGGBBNN%"; null removes the tint. */
    public void setColor(String color) {
        if (color == null) {
            paint.setColorFilter(null);
        } else {
            // SRC_IN keeps the source alpha and replaces its colour. An opaque white mask pixel
            // becomes the tint, and a transparent pixel stays transparent.
            paint.setColorFilter(new PorterDuffColorFilter(ColorParser.parse(color), PorterDuff.Mode.SRC_IN));
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        // A recycled bitmap is skipped rather than drawn, because Canvas throws when given one. An
        // empty or missing image still lets children draw.
        if (image != null && !image.isRecycled() && width > 0 && height > 0) {
            canvas.save();
            canvas.concat(getWorldMatrix());
            // The source rectangle is the whole bitmap and the destination is the widget's bounds.
            // For example, a 100 by 50 image in a 50 by 50 widget is squeezed to half its width.
            canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, width, height), paint);
            canvas.restore();
        }
        super.draw(canvas);
    }
}

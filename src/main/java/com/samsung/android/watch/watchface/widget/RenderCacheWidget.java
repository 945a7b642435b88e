/*
 * Caches its children in a bitmap. invalidate, reached directly or from any descendant through the
 * parent chain, marks the bitmap stale. draw (re)creates the bitmap when the size changed, and
 * redraws the children into it only when it is stale. It then draws the bitmap with the widget's
 * world matrix, so rotation and position apply to the cached image as a whole.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Container that renders its children once into an offscreen bitmap of its size and then draws
 * that bitmap, redrawing the children only after one of them (or the cache) is invalidated.
 * Children are positioned in the cache's own space and clipped to its bounds.
 */
public class RenderCacheWidget extends FaceWidget {
    public final String name;
    public Bitmap cache;
    public boolean cacheValid = false;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public RenderCacheWidget(String name) {
        super();
        this.name = name;
    }

    @Override
    public void invalidate() {
        cacheValid = false;
        super.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // A zero or negative size returns early because Bitmap.createBitmap cannot make an empty
        // bitmap.
        if (!visible || width <= 0 || height <= 0) {
            return;
        }
        Matrix world = getWorldMatrix();
        // A size change replaces the bitmap, and the new bitmap must be filled, so it is marked
        // stale here.
        if (cache == null || cache.getWidth() != width || cache.getHeight() != height) {
            cache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cacheValid = false;
        }
        if (!cacheValid) {
            // Clearing to transparent first keeps the previous frame's pixels from showing through
            // where no child draws now.
            cache.eraseColor(0);
            Canvas cacheCanvas = new Canvas(cache);
            // Children draw in root space; the inverse world matrix brings them back to the
            // cache's own space.
            Matrix inverse = new Matrix();
            // Each child's world matrix already contains this widget's world matrix through the
            // parent chain, so the inverse leaves only the child's position inside the cache.
            // Anything outside 0..width and 0..height falls off the bitmap.
            if (world.invert(inverse)) {
                cacheCanvas.concat(inverse);
                drawChildren(cacheCanvas);
            }
            // Marked valid even when the matrix could not be inverted, so the blank bitmap is
            // reused until the next invalidate.
            cacheValid = true;
        }
        canvas.save();
        canvas.concat(world);
        // The children are not drawn again here; they are drawn only through the bitmap.
        canvas.drawBitmap(cache, 0, 0, paint);
        canvas.restore();
    }
}

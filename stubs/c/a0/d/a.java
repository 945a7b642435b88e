package c.a0.d;

import android.graphics.RectF;

/**
 * Stand-in for the Wear complications library's complication bounds (scrambled name kept): a
 * slot's rectangle as fractions of the screen's width and height (0..1).
 */
public class a {
    public final RectF bounds;

    public a(RectF bounds) {
        this.bounds = bounds;
    }

    /** The rectangle in pixels on a screen of the given size. */
    public RectF toPixels(int width, int height) {
        return new RectF(bounds.left * width, bounds.top * height, bounds.right * width, bounds.bottom * height);
    }
}

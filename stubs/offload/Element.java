package offload;

import android.graphics.Bitmap;

/**
 * Stand-in for an element of the always-on (offload) renderer's layout: a hand image, hour or
 * minute, that the renderer turns about a centre point to the time.
 */
public class Element {
    public enum Kind { HOUR, MINUTE }

    public final Kind kind;
    public final Bitmap bitmap;
    /** The point of the bitmap that sits on the centre. */
    public final float pivotX;
    public final float pivotY;
    /** The point on the screen the hand turns about. */
    public final float centerX;
    public final float centerY;

    public Element(Kind kind, Bitmap bitmap, float pivotX, float pivotY, float centerX, float centerY) {
        this.kind = kind;
        this.bitmap = bitmap;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.centerX = centerX;
        this.centerY = centerY;
    }
}

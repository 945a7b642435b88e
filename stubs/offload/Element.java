package offload;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Calendar;

/**
 * Stand-in for an element of the always-on (offload) renderer's layout: a hand image that the
 * renderer turns about a centre point to the time, hour or minute.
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

    /** Degrees clockwise from twelve o'clock at this time. */
    public float angle(Calendar time) {
        int minute = time.get(Calendar.MINUTE);
        if (kind == Kind.HOUR) {
            return time.get(Calendar.HOUR) * 30f + minute * 0.5f;
        }
        return minute * 6f;
    }

    /** Draws the hand turned to this time. */
    public void draw(Canvas canvas, Calendar time) {
        int saved = canvas.save();
        canvas.rotate(angle(time), centerX, centerY);
        canvas.drawBitmap(bitmap, centerX - pivotX, centerY - pivotY, null);
        canvas.restoreToCount(saved);
    }
}

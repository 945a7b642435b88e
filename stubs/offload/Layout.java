package offload;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for a layout of the always-on (offload) renderer: a background bitmap and the hands
 * drawn over it, which the renderer shows while the main processor sleeps. The renderer keeps the
 * last layout sent (lastSent) and counts the sendings, so that a run or a test can look at what it
 * would show.
 */
public class Layout {
    public static volatile Layout lastSent;
    public static volatile int sentCount;

    public final Bitmap background;
    public final List<Element> elements;

    public Layout(Bitmap background, List<Element> elements) {
        this.background = background;
        this.elements = elements;
    }

    /** Draws what the renderer would show at this time: the background, then each hand. */
    public void draw(Canvas canvas, Calendar time) {
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }
        for (Element element : elements) {
            element.draw(canvas, time);
        }
    }
}

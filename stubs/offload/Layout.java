package offload;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Stand-in for a layout of the always-on (offload) renderer: a background bitmap and the hands
 * drawn over it, which the renderer shows while the main processor sleeps. The renderer keeps the
 * last layout sent (lastSent), so that a run or a test can look at what it would show.
 */
public class Layout {
    public static volatile Layout lastSent;

    public final Bitmap background;
    public final List<Element> elements;

    public Layout(Bitmap background, List<Element> elements) {
        this.background = background;
        this.elements = elements;
    }
}

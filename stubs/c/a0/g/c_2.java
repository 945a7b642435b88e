package c.a0.g;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.icu.util.Calendar;

/**
 * Stand-in for the Wear watch-face library's canvas complication (scrambled name kept): the
 * renderer of one complication slot.
 */
public interface c_2 {
    /** Takes new data for the slot; flag asks for drawables to be loaded asynchronously. */
    void b(c.a0.d.i.a data, boolean flag);

    /** Draws the slot into bounds. */
    void c(Canvas canvas, Rect bounds, Calendar calendar, r renderParameters);

    /** The renderer is attached to its slot. */
    void d(d_2 complication);

    /** Whether the slot is drawn highlighted. */
    boolean e();

    void f(boolean highlighted);

    /** The data the renderer holds. */
    c.a0.d.i.a g();
}

package c.a0.g;

import android.app.PendingIntent;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Wear watch-face library's complications manager (scrambled name kept): holds a
 * face's slots, attaches each renderer to its slot, and turns a tap on the screen into the tap
 * action of the data in the slot whose bounds hold it and the slot's id, told to every tap
 * listener.
 */
public class f_2 {
    /** Told the id of a tapped slot. */
    public interface c_2 {
        void a(int complicationId);
    }

    public final List<d_2> complications;
    /** The face's host, as the face hands it over; kept only. */
    public final Object host;
    public final List<c_2> tapListeners = new ArrayList<c_2>();

    public f_2(List<d_2> complications, Object host) {
        this.complications = complications;
        this.host = host;
        for (d_2 complication : complications) {
            complication.renderer.d(complication);
        }
    }

    /** Adds a tap listener. */
    public void b(c_2 listener) {
        tapListeners.add(listener);
    }

    /**
     * A tap at (x, y) on a screen of width x height pixels: the first slot whose bounds hold it
     * sends its data's tap action, if any, and is told to every tap listener. Returns whether a
     * slot was hit.
     */
    public boolean onTap(int x, int y, int width, int height) {
        for (d_2 complication : complications) {
            RectF rect = complication.bounds.toPixels(width, height);
            if (rect.contains(x, y)) {
                c.a0.d.i.a data = complication.renderer.g();
                if (data != null && data.tapAction != null) {
                    try {
                        data.tapAction.send();
                    } catch (PendingIntent.CanceledException e) {
                        // a cancelled action starts nothing; the listeners still hear the tap
                    }
                }
                for (c_2 listener : new ArrayList<c_2>(tapListeners)) {
                    listener.a(complication.id);
                }
                return true;
            }
        }
        return false;
    }
}

package c.a0.d.i;

import android.app.PendingIntent;

/**
 * Stand-in for the Wear complications library's complication data (its scrambled name is kept
 * because the face names it): what a provider sends for one slot, tagged with its type, and the
 * tap action a tap on the slot sends (null for none).
 */
public abstract class a {
    public final c_2 type;
    public PendingIntent tapAction;

    public a(c_2 type) {
        this.type = type;
    }

    /** The kind of this data. */
    public c_2 d() {
        return type;
    }
}

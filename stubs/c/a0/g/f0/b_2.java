package c.a0.g.f0;

import android.os.Bundle;

/**
 * Stand-in for the Wear editor library's chosen complication source (scrambled name kept): the
 * slot it was chosen for, the source's info (null for the empty choice) and its extras.
 */
public class b_2 {
    public final int slotId;
    public final Object info;
    public final Bundle extras;

    public b_2(int slotId, Object info, Bundle extras) {
        this.slotId = slotId;
        this.info = info;
        this.extras = extras;
    }

    /** The slot id. */
    public int a() {
        return slotId;
    }

    /** The source's info, or null. */
    public Object b() {
        return info;
    }

    /** The source's extras. */
    public Bundle c() {
        return extras;
    }
}

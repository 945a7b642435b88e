package c.a0.d.i;

/**
 * Stand-in for the Wear complications library's complication data (its scrambled name is kept
 * because the face names it): what a provider sends for one slot, tagged with its type.
 */
public abstract class a {
    public final c_2 type;

    public a(c_2 type) {
        this.type = type;
    }

    /** The kind of this data. */
    public c_2 d() {
        return type;
    }
}

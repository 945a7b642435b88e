package c.a0.d.i;

import android.graphics.drawable.Icon;

/**
 * Stand-in for the Wear complications library's monochromatic image (scrambled name kept): an
 * icon that the face tints itself.
 */
public class h {
    public final Icon image;

    public h(Icon image) {
        this.image = image;
    }

    /** The icon. */
    public Icon b() {
        return image;
    }
}

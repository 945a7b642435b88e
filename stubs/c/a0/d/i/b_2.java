package c.a0.d.i;

import android.content.res.Resources;

/**
 * Stand-in for the Wear complications library's complication text (scrambled name kept): a text
 * a provider sends. This stand-in holds plain text, the same at every time.
 */
public class b_2 {
    public final CharSequence text;

    public b_2(CharSequence text) {
        this.text = text;
    }

    /** The text to show at the given time. */
    public CharSequence getTextAt(Resources resources, long dateTimeMillis) {
        return text;
    }
}

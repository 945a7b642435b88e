package c.a0.d.i;

/**
 * Stand-in for the Wear complications library's short-text complication data (scrambled name
 * kept): a text, with an optional title and an optional monochrome icon.
 */
public class p extends a {
    public final b_2 text;
    public final b_2 title;
    public final h monochromaticImage;

    public p(b_2 text, b_2 title, h monochromaticImage) {
        super(c_2.SHORT_TEXT);
        this.text = text;
        this.title = title;
        this.monochromaticImage = monochromaticImage;
    }

    /** The text. */
    public b_2 h() {
        return text;
    }

    /** The title, or null. */
    public b_2 i() {
        return title;
    }

    /** The monochrome icon, or null. */
    public h g() {
        return monochromaticImage;
    }
}

package c.a0.d.i;

/**
 * Stand-in for the Wear complications library's complication data type (its scrambled name is
 * kept because the face names it): the kinds of data a slot can receive.
 */
public enum c_2 {
    /** No provider, or the provider sent nothing. */
    NO_DATA,
    /** A short text with an optional title and an optional monochrome icon. */
    SHORT_TEXT
}

package c.a0.g;

/**
 * Stand-in for the Wear watch-face library's observer (scrambled name kept): told each new value
 * of an observable value.
 */
public interface p<T> {
    /** The observed value changed to value. */
    void a(T value);
}

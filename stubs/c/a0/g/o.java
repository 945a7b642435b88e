package c.a0.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Wear watch-face library's observable value (scrambled name kept): holds a value
 * and tells every observer each time it is set.
 */
public class o<T> {
    public T value;
    public final List<p<T>> observers = new ArrayList<p<T>>();

    /** Adds an observer; it is told the current value at once when there is one. */
    public void a(p<T> observer) {
        observers.add(observer);
        if (value != null) {
            observer.a(value);
        }
    }

    /** Sets the value and tells every observer. */
    public void setValue(T value) {
        this.value = value;
        for (p<T> observer : new ArrayList<p<T>>(observers)) {
            observer.a(value);
        }
    }

    public T getValue() {
        return value;
    }
}

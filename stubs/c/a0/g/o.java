package c.a0.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Wear watch-face library's observable value (scrambled name kept): the observers
 * of a slot's data. Nothing in this app sets a slot's data through it (the face hands data to the
 * renderer itself), so it only keeps the observers.
 */
public class o<T> {
    public final List<p<T>> observers = new ArrayList<p<T>>();

    /** Adds an observer. */
    public void a(p<T> observer) {
        observers.add(observer);
    }
}

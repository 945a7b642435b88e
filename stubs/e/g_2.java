package e;

/**
 * Stand-in for a library's pair class (scrambled name kept because the face names it): two values
 * held together.
 */
public class g_2<A, B> {
    public final A first;
    public final B second;

    public g_2(A first, B second) {
        this.first = first;
        this.second = second;
    }
}

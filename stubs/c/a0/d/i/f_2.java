package c.a0.d.i;

/**
 * Stand-in for the Wear complications library's "no data" complication data (scrambled name kept):
 * what a slot holds before its provider sends anything.
 */
public class f_2 extends a {
    public f_2() {
        super(c_2.NO_DATA);
    }
}

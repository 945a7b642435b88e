package c.a0.g;

/**
 * Stand-in for the Wear watch-face library's render parameters (scrambled name kept): how a
 * complication is to be drawn in this frame.
 */
public class r {
}

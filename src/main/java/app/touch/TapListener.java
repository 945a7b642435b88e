/*
 * Callback contract for touches handed to widgets: action, screen position and time of each touch.
 */
package app.touch;

/**
 * Receives touches offered to a widget (FaceWidget.addTapListener). Coordinates are in
 * screen space; action 2 is a tap. Returns true when the touch was consumed.
 */
public interface TapListener {
    boolean onTap(int action, int x, int y, long timestamp);
}

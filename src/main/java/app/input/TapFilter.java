/*
 * Keeps the time of the last accepted tap and compares each new tap with it.
 */
package app.input;

/**
 * Drops taps that come too soon after the last accepted one, so a double tap on a complication
 * starts its action only once. Actions other than a tap (2) are never filtered.
 */
public class TapFilter {
    public static final int ACTION_TAP = 2;

    public long minInterval;
    /**
     * MIN_VALUE means no tap yet, so the first tap is always accepted.
     */
    public long lastTapTime = Long.MIN_VALUE;

    public TapFilter(long minInterval) {
        this.minInterval = minInterval;
    }

    /**
     * True when the tap at time (ms) must be ignored. An accepted tap becomes the new reference,
     * a filtered one does not, so a stream of quick taps acts at most once per interval. A time
     * earlier than the last accepted tap (clock change) is accepted.
     */
    public boolean isFiltered(int action, int x, int y, long time) {
        if (action != ACTION_TAP) {
            return false;
        }
        // With an interval of 500, taps at 1000, 1300 and 1600 give accept, drop, accept: 1300 is
        // 300 after 1000, and 1600 is 600 after the still-stored 1000.
        if (lastTapTime != Long.MIN_VALUE && time >= lastTapTime && time - lastTapTime < minInterval) {
            return true;
        }
        lastTapTime = time;
        return false;
    }
}

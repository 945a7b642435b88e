/*
 * Writes analytics records as info lines through Logger: one static method for each kind of
 * record, each putting its ids into a fixed text.
 */
package app.watchface.analytics;

import app.util.Logger;

/**
 * Usage analytics of the face: screens shown, setting events and screen transitions, written to
 * the log under the tag "EventLogger".
 */
public class EventLogger {
    public static final String TAG = "EventLogger";

    public static void logScreen(String screenId) {
        Logger.info(TAG, "screen " + screenId);
    }

    public static void logEvent(String eventId, String value) {
        // The value is joined into the text, so a null value prints as 'null'.
        Logger.info(TAG, "event " + eventId + " value " + value);
    }

    public static void logTransition(String fromScreenId, String toScreenId) {
        Logger.info(TAG, "transition " + fromScreenId + " -> " + toScreenId);
    }
}

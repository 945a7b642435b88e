/*
 * Keeps the state of one complication slot and reports changes in it to the face. Each instance
 * carries its display mode, and notifyContentUpdated looks up the single ContentListener
 * registered for that mode in the static contentListeners map, so all complications of one mode
 * share one listener. setDescription and setData notify only when the value really changes, while
 * finishCreate notifies every time, so the face picks up whatever onCreate set. Every access to
 * the map locks the map itself, and listeners are always called after that lock is released.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

import app.display.DisplayMode;
import app.input.TapFilter;
import app.item.BaseWidgetItem;
import app.util.Logger;

/**
 * Base of a complication: a layer of the face that fills one slot. Besides the layer's life
 * cycle it keeps what the face needs to know about the slot: its touch bounds, its kind, a
 * description for accessibility and the data it shows. A face registers a ContentListener for
 * its display mode and hears whenever a complication of that mode changes its description or
 * data. Taps reach the complication through the face (ComplicationItem.onComplicationTapped); the
 * tapFilter lets the subclasses drop repeated taps.
 */
public class ComplicationType extends BaseWidgetItem {

    /** What a complication shows, as reported to the face. */
    public enum ComplicationKind {
        /**
         * NONE is the kind until setComplicationKind runs.
         */
        NONE,
        ALARM,
        BATTERY,
        CALENDAR,
        DAILY_ACTIVITY,
        FOOD,
        HEART_RATE,
        MEDIA_CONTROLLER,
        OXYGEN_SATURATION,
        SLEEP,
        STEPS,
        STRESS,
        TIMER,
        WATER,
        WEATHER
    }

    /** Told that a complication's description or data changed. */
    public interface ContentListener {
        /**
         * Runs on the thread that made the change, and also once from register.
         */
        void onContentUpdated();
    }

    /** Receives an action addressed to a complication from outside its own taps. */
    public interface ActionReceiver {
        /**
         * Kept by setActionReceiver; this class never calls it itself.
         */
        void onReceive(Context context, Intent intent);
    }

    /** Taps closer together than this are filtered. */
    public static final long TAP_INTERVAL = 500;

    /** One listener per display mode, so a preview face and the watch face don't mix. */
    public static final Map<DisplayMode, ContentListener> contentListeners = new HashMap<>();

    /**
     * Each complication gets its own filter from the constructor, and the filter keeps its own
     * last tap time, so one instance must see all taps of this slot.
     */
    public TapFilter tapFilter;
    /**
     * Screen pixels of the slot; empty until setBounds.
     */
    public Rect bounds = new Rect();
    /**
     * False until setBounds or enableTapArea turns it on.
     */
    public boolean tapEnabled = false;
    public ComplicationKind kind = ComplicationKind.NONE;
    /**
     * Null until setDescription; getData falls back to it.
     */
    public String label;
    /**
     * setData compares with equals, so a value type needs equals for repeated updates to be
     * skipped.
     */
    public Object data;
    public Intent tapIntent;
    public ActionReceiver actionReceiver;

    /**
     * The mode given here decides which listener notifyContentUpdated reaches.
     */
    public ComplicationType(Context context, String tag, DisplayMode mode) {
        super(context, tag, mode);
        this.tapFilter = new TapFilter(TAP_INTERVAL);
    }

    /**
     * The listener hears every content change of complications in that mode from now on, and
     * once right away so it can read the current content. It replaces any listener registered
     * before for the same mode.
     */
    public static void register(Context context, ContentListener listener, DisplayMode mode) {
        // Locks the same map object as unregister and notifyContentUpdated.
        synchronized (contentListeners) {
            // An earlier listener of the same mode is replaced without being told.
            contentListeners.put(mode, listener);
        }
        Logger.debug("ComplicationType", "register " + mode);
        // The first callback runs after the lock is released, so a slow listener does not hold up
        // other threads using the map.
        listener.onContentUpdated();
    }

    public static void unregister(DisplayMode mode) {
        synchronized (contentListeners) {
            // Removing a mode with no listener does nothing; complications of that mode then
            // notify nobody.
            contentListeners.remove(mode);
        }
        Logger.debug("ComplicationType", "unregister " + mode);
    }

    /** Tells the listener of this complication's mode, if any, that the content changed. */
    public final void notifyContentUpdated() {
        ContentListener listener;
        synchronized (contentListeners) {
            // Only the lookup is locked, so a listener unregistered at the same moment may still
            // get this one call.
            listener = contentListeners.get(mode);
        }
        // With no face registered for this mode, the change is silent.
        if (listener != null) {
            listener.onContentUpdated();
        }
    }

    /**
     * The slot's bounds on the face (screen pixels), and whether the complication takes taps
     * inside them itself. Both are only kept: the face routes slot taps by its own slot bounds to
     * onComplicationTapped.
     */
    public void setBounds(Rect bounds, boolean tapEnabled) {
        // A copy, so the caller can reuse its Rect without moving the slot.
        this.bounds = new Rect(bounds);
        this.tapEnabled = tapEnabled;
    }

    /** Lets the complication take taps inside its bounds itself. */
    public void enableTapArea() {
        // The bounds stay as they are.
        this.tapEnabled = true;
    }

    public void setComplicationKind(ComplicationKind kind) {
        this.kind = kind;
    }

    /** Accessibility text of the slot; the face reads it back through getLabel. */
    public void setDescription(String description) {
        // The comparison handles null: null after null, or an equal string, changes nothing and
        // notifies nobody. Setting "Battery 90%" twice notifies once.
        if (description == null ? label != null : !description.equals(label)) {
            this.label = description;
            notifyContentUpdated();
        }
    }

    public String getLabel() {
        return label;
    }

    /** The model data the complication shows (a state, an image, a source). */
    public void setData(Object data) {
        // The new value's equals decides. A mutable object changed in place and passed again
        // counts as unchanged and notifies nobody.
        if (data == null ? this.data != null : !data.equals(this.data)) {
            this.data = data;
            notifyContentUpdated();
        }
    }

    /**
     * What the slot shows, for the face's content list: the data given to setData, or else the
     * description. Null while the slot has neither.
     */
    public Object getData() {
        // Data wins over the label; with data set, the label can only be read through getLabel.
        return data != null ? data : label;
    }

    /** The intent a tap on this complication leads to, when it comes from a model. */
    public void setTapIntent(Intent intent) {
        this.tapIntent = intent;
    }

    /** Keeps the receiver of actions addressed to this complication; null drops it. */
    public void setActionReceiver(ActionReceiver receiver) {
        this.actionReceiver = receiver;
    }

    /**
     * Ends onCreate: the complication's content is complete, so the face's content list is
     * brought up to date.
     */
    public void finishCreate() {
        // The kind should be set in onCreate before this runs, or the log shows NONE.
        Logger.debug(tag, "created, kind " + kind);
        // Notifies even when nothing changed, unlike setDescription and setData, so the face
        // always rereads the slot once it is built.
        notifyContentUpdated();
    }

}

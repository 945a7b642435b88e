/*
 * Runs the life cycle of one face layer around a created flag and three state flags. init and
 * release switch created and wrap onCreate and onDestroy, so repeated calls do nothing and a
 * released layer can be built again. applyState is the one entry point the face uses: it builds
 * the layer when needed, then compares each incoming flag with the stored one and fires only the
 * callbacks for what changed. The value of isActive before and after decides whether
 * onActiveChanged fires.
 */
package app.item;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import java.util.ArrayList;

import app.display.DisplayMode;
import app.util.Logger;

/**
 * One layer of the face (background, dial, a complication slot, hands). It owns a root
 * FaceWidget that the face draws, builds its widgets in onCreate and tears them down in
 * onDestroy. The face passes its state down through applyState (visible, ambient, reduced);
 * reduced is the preview state, in which the layer shows preview values instead of live ones.
 * Each change reaches the layer through the on*Changed callbacks, which subclasses override.
 */
public class BaseWidgetItem {
    public Context context;
    public String tag;
    public DisplayMode mode;
    public FaceWidget root;
    /**
     * Set before onCreate runs, so an init called from inside onCreate returns at once.
     */
    public boolean created = false;
    /** Like the face, a layer counts as visible until told otherwise. */
    public boolean visible = true;
    public boolean ambient = false;
    /**
     * The reduced flag from the last applyState.
     */
    public boolean preview = false;

    /**
     * A layer without a display mode of its own counts as a NORMAL one.
     */
    public BaseWidgetItem(Context context, String tag) {
        this(context, tag, DisplayMode.NORMAL);
    }

    public BaseWidgetItem(Context context, String tag, DisplayMode mode) {
        this.context = context;
        this.tag = tag;
        this.mode = mode;
        // The root lives as long as this object; release empties it but keeps the same instance.
        this.root = new FaceWidget();
    }

    /**
     * Builds the layer's widgets once. Later calls do nothing until release.
     */
    public void init() {
        if (created) {
            return;
        }
        Logger.debug(tag, "init");
        created = true;
        onCreate();
    }

    /**
     * Tears the layer down and empties its root widget. The layer can be built again with init.
     */
    public void release() {
        if (!created) {
            return;
        }
        Logger.debug(tag, "release");
        // onDestroy runs while created is still true and before the root is emptied, so it can
        // still reach its widgets.
        onDestroy();
        created = false;
        // Emptying the root here means the next init starts on a bare widget.
        root.removeAll();
    }

    /**
     * Brings the layer to the face's state, building it first if init has not run (a layer
     * rebuilt during a setting change gets only this call). Callbacks fire only for what
     * changed, in this order: preview, ambient (plain, then with animators, which are played
     * together), visibility, active, and finally onRefresh.
     */
    public void applyState(boolean visible, boolean ambient, boolean reduced) {
        if (!created) {
            // The defaults (visible, not ambient, not preview) are the baseline for the
            // comparisons below. A first applyState(true, false, false) builds the layer and then
            // fires nothing, not even onRefresh.
            init();
        }
        // Taken before any flag changes, so the old and new active states can be compared below.
        boolean wasActive = isActive();
        boolean changed = false;

        if (this.preview != reduced) {
            this.preview = reduced;
            changed = true;
            onPreviewModeChanged(reduced);
        }
        if (this.ambient != ambient) {
            this.ambient = ambient;
            changed = true;
            onAmbientChanged(ambient);
            // A fresh list on every switch; subclasses only add to it.
            ArrayList<Animator> animators = new ArrayList<>();
            // The visible passed here is the incoming value, not the stored one, which has not
            // been updated yet. A layer that becomes visible and ambient in one call gets animate
            // true.
            onAmbientModeChanged(ambient, visible, animators);
            // No AnimatorSet is made when no animator was added.
            if (!animators.isEmpty()) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animators);
                set.start();
            }
        }
        // Kept apart from changed because onRefresh's argument reports only a visibility change.
        boolean visibilityChanged = this.visible != visible;
        if (visibilityChanged) {
            this.visible = visible;
            changed = true;
            onVisibilityChanged(visible);
        }
        // Going ambient while visible and not in preview turns isActive from true to false, so
        // onActiveChanged(false) fires after onAmbientChanged.
        if (isActive() != wasActive) {
            onActiveChanged(isActive());
        }
        if (changed) {
            // At most one onRefresh per call, after all the other callbacks.
            onRefresh(visibilityChanged);
        }
    }

    /**
     * The widget the face draws for this layer. Subclasses give it its geometry and add their
     * widgets to it.
     */
    public FaceWidget getRootWidget() {
        return root;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAmbient() {
        return ambient;
    }

    /**
     * True while the face is shown as a preview (reduced), e.g. in the customisation screen.
     */
    public boolean isPreview() {
        return preview;
    }

    /**
     * Visible, interactive (not ambient) and not a preview: the state in which a layer runs its
     * live updates and animations.
     */
    public boolean isActive() {
        // Any one of hidden, ambient or preview makes it false.
        return visible && !ambient && !preview;
    }

    /** Builds the layer's widgets on the root widget. */
    public void onCreate() {
    }

    /** Undoes onCreate: listeners, models, players. */
    public void onDestroy() {
    }

    /**
     * The default hooks do nothing; applyState calls each one only when its flag changed.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    public void onAmbientChanged(boolean ambient) {
    }

    /**
     * The ambient switch as a transition: a layer may add animators for it to the list, which the
     * base plays together. animate is true when the switch happens on screen.
     */
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
    }

    public void onPreviewModeChanged(boolean preview) {
    }

    /** The value of isActive changed. */
    public void onActiveChanged(boolean active) {
    }

    /**
     * Called once after every state change, so the layer can redraw its content. full is true
     * when the visibility changed.
     */
    public void onRefresh(boolean full) {
    }
}

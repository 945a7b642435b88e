/*
 * Base node of the widget tree. Each widget stores its rectangle relative to its parent.
 * getWorldMatrix composes the local translation and rotation up through the parents, and every
 * draw, hit test and render cache maps between own space and screen space with it. Changes to
 * geometry, visibility, children or resources call invalidate, which walks up to the root so
 * caching ancestors rebuild. Taps go to the topmost widget first and stop at the first listener
 * that consumes them.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Size;

import app.touch.TapListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the face's widget tree: a rectangle (x, y, width, height) in its parent's space,
 * optionally rotated about a pivot, holding child widgets. {@link #draw(Canvas)} receives a
 * canvas in root (screen) space; each widget applies its own {@link #getWorldMatrix()}.
 * A plain FaceWidget is a container that draws its visible children in the order added.
 */
public class FaceWidget {
    /**
     * Shared by all widgets. The constructor increments it under the class lock, so widgets
     * created on different threads still get distinct ids starting at 1.
     */
    private static int nextId = 1;

    public final int id;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible = true;
    /** Rotation in degrees about (pivotX, pivotY), clockwise. */
    public float orientation;
    public int pivotX;
    public int pivotY;

    public FaceWidget parent;
    public final List<FaceWidget> children = new ArrayList<>();
    public final List<ResourceReadyListener> resourceReadyListeners = new ArrayList<>();
    public final List<TapListener> tapListeners = new ArrayList<>();

    /** Told when a widget's resources (decoded images, animations) are loaded. */
    public interface ResourceReadyListener {
        void onResourceReady(FaceWidget widget);
    }

    public FaceWidget() {
        synchronized (FaceWidget.class) {
            id = nextId++;
        }
    }

    public int getId() {
        return id;
    }

    // ------------------------------------------------------------------ geometry

    public void setGeometry(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        updateLayout();
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        updateLayout();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        updateLayout();
    }

    public Size getSize() {
        return new Size(width, height);
    }

    public void setOrientation(float degrees) {
        this.orientation = degrees;
        invalidate();
    }

    /** Pivot of the rotation, in the widget's own space. */
    public void setPivot(int pivotX, int pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        invalidate();
    }

    /** Called when the geometry changes; subclasses recompute what depends on the size. */
    public void updateLayout() {
        invalidate();
    }

    /** Maps the widget's own space to its parent's space. */
    public Matrix getLocalMatrix() {
        Matrix m = new Matrix();
        m.setTranslate(x, y);
        if (orientation != 0f) {
            // preRotate applies the rotation first, about the pivot in own space, and then the
            // translation. With orientation 90 and pivot (0,0), own point (10,0) goes to (0,10)
            // and then to (x, y+10).
            m.preRotate(orientation, pivotX, pivotY);
        }
        return m;
    }

    /** Maps the widget's own space to root (screen) space. */
    public Matrix getWorldMatrix() {
        Matrix m = getLocalMatrix();
        if (parent != null) {
            // The parent's world matrix is applied after the local one, so the matrix is the
            // product of every ancestor's local matrix. It is rebuilt on each call and never
            // cached.
            m.postConcat(parent.getWorldMatrix());
        }
        return m;
    }

    // ------------------------------------------------------------------ tree

    public void add(FaceWidget child) {
        // Taking the child from its old parent first keeps each widget in at most one children
        // list, and lets the old branch invalidate.
        if (child.parent != null) {
            child.parent.remove(child);
        }
        child.parent = this;
        children.add(child);
        invalidate();
    }

    public void remove(FaceWidget child) {
        if (children.remove(child)) {
            child.parent = null;
            invalidate();
        }
    }

    public void removeAll() {
        // Children are detached before the list is cleared, so none of them keeps invalidating
        // this widget afterwards.
        for (FaceWidget child : children) {
            child.parent = null;
        }
        children.clear();
        invalidate();
    }

    // ------------------------------------------------------------------ state

    public void setVisible(boolean visible) {
        // Setting the same visibility again does not invalidate, so caches are not rebuilt
        // needlessly.
        if (this.visible != visible) {
            this.visible = visible;
            invalidate();
        }
    }

    public boolean getVisible() {
        return visible;
    }

    /** Passes a change up to the ancestors, so the render caches holding this widget rebuild. */
    public void invalidate() {
        // Recurses to the root; RenderCacheWidget overrides this to mark its bitmap stale on the
        // way up.
        if (parent != null) {
            parent.invalidate();
        }
    }

    /** With true, tells the ResourceReadyListeners that this widget's resources are loaded. */
    public void setReady(boolean ready) {
        if (ready) {
            // Iterates over a copy, so a listener may remove itself or add others while being
            // notified. With false, nothing happens.
            for (ResourceReadyListener listener : new ArrayList<>(resourceReadyListeners)) {
                listener.onResourceReady(this);
            }
            invalidate();
        }
    }

    public void addResourceReadyListener(ResourceReadyListener listener) {
        resourceReadyListeners.add(listener);
    }

    // ------------------------------------------------------------------ drawing

    /**
     * Draws this widget, if visible, onto a canvas in root space: by default its visible
     * children, in the order they were added. Subclasses draw their own content after
     * concatenating {@link #getWorldMatrix()}, then call super.
     */
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        drawChildren(canvas);
    }

    /** Draws the visible children, in the order they were added. */
    public void drawChildren(Canvas canvas) {
        // Iterates over a copy, so a child's draw may add or remove siblings without a
        // ConcurrentModificationException. Later children are drawn over earlier ones.
        for (FaceWidget child : new ArrayList<>(children)) {
            if (child.visible) {
                child.draw(canvas);
            }
        }
    }

    // ------------------------------------------------------------------ taps

    public void addTapListener(TapListener listener) {
        tapListeners.add(listener);
    }

    public void removeTapListener(TapListener listener) {
        tapListeners.remove(listener);
    }

    /** True when the root-space point lies inside this widget's (rotated) rectangle. */
    public boolean contains(int screenX, int screenY) {
        Matrix inverse = new Matrix();
        // A world matrix that cannot be inverted is treated as a miss.
        if (!getWorldMatrix().invert(inverse)) {
            return false;
        }
        float[] p = {screenX, screenY};
        inverse.mapPoints(p);
        // The left and top edges are inclusive and the right and bottom edges exclusive. For
        // example, at x=10, y=20, width 30, no rotation, screen (15,25) maps to (5,5) and hits,
        // while (40,25) maps to (30,5) and misses.
        return p[0] >= 0 && p[1] >= 0 && p[0] < width && p[1] < height;
    }

    /**
     * Offers a touch at root-space (x, y) to the visible widgets under it, topmost first;
     * stops at the first tap listener that returns true.
     */
    public boolean dispatchTap(int action, int x, int y, long timestamp) {
        if (!visible) {
            return false;
        }
        // Children are tried from last to first, matching the draw order so the one drawn on top
        // gets the tap first. They are tried even when the point lies outside this widget.
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.get(i).dispatchTap(action, x, y, timestamp)) {
                return true;
            }
        }
        // This widget's own listeners run only if no child consumed the tap and the point falls
        // inside this widget. They run over a copy, so a listener may unregister itself.
        if (!tapListeners.isEmpty() && contains(x, y)) {
            for (TapListener listener : new ArrayList<>(tapListeners)) {
                if (listener.onTap(action, x, y, timestamp)) {
                    return true;
                }
            }
        }
        return false;
    }
}

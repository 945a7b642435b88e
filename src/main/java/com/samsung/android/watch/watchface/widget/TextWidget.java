/*
 * Shows a TextNodes. draw and getTextBounds both pass the widget's width and the Align fraction to
 * TextNodes, so the bounds reported match where the text is drawn. The three setters each
 * invalidate so caches redraw. Lines start at the widget's top edge, and children are drawn over
 * the text.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import app.text.TextNodes;

/**
 * Widget that draws a TextNodes: lines stacked from the widget's top, each placed horizontally
 * by the widget's Align; with ellipsis on, lines wider than the widget end in "…".
 */
public class TextWidget extends FaceWidget {

    /** Horizontal placement of each line inside the widget. */
    public enum Align {
        LEFT(0f),
        CENTER(0.5f),
        RIGHT(1f);

        /**
         * Passed to TextNodes as the share of the free width placed before a line: 0 for LEFT, 0.5
         * for CENTER, 1 for RIGHT.
         */
        public final float fraction;

        Align(float fraction) {
            this.fraction = fraction;
        }
    }

    public TextNodes textNodes;
    public Align align = Align.LEFT;
    public boolean ellipsis;

    public void setTextNodes(TextNodes textNodes) {
        this.textNodes = textNodes;
        invalidate();
    }

    public void setAlign(Align align) {
        this.align = align;
        invalidate();
    }

    public void setEllipsis(boolean ellipsis) {
        this.ellipsis = ellipsis;
        invalidate();
    }

    /** Bounds of the laid-out text in the widget's own space (not cut by ellipsis). */
    public Rect getTextBounds() {
        if (textNodes == null) {
            // With no text, the result is an empty rectangle at the origin.
            return new Rect();
        }
        RectF bounds = textNodes.getBounds(width, align.fraction);
        int left = Math.round(bounds.left);
        // left is rounded, and width and height are rounded up so the rectangle fully covers the
        // text, with its top fixed at 0. For example, left 12.4, width 30.2 and height 14.1 give
        // Rect(12, 0, 43, 15).
        return new Rect(left, 0, left + (int) Math.ceil(bounds.width()), (int) Math.ceil(bounds.height()));
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        if (textNodes != null) {
            canvas.save();
            canvas.concat(getWorldMatrix());
            textNodes.draw(canvas, width, align.fraction, ellipsis);
            canvas.restore();
        }
        super.draw(canvas);
    }
}

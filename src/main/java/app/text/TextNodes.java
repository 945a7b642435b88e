/*
 * TextNodesBuilder collects text and images into Nodes, each holding its own Style copy, and
 * groups them into Lines; TextNodes then measures and paints them. Nothing is cached. Widths come
 * from a Paint that paintFor() builds per node, and a line's height from its largest font ascent
 * and descent, or from its tallest image when it has no text. draw() works down the lines, places
 * each line by alignFraction of its free width, and sets text on a shared baseline. It centres
 * images in the line's height and can first cut lines with ellipsize().
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.util.ColorParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Styled text laid out in lines: each line is a row of nodes, a node being a run of text in one
 * style (typeface, size, colour, bold, shadow) or an inline image (CircularGauge). Built with
 * {@link TextNodesBuilder}; measured and drawn by TextWidget. Lines stack from the top, each as
 * tall as its largest font's ascent + descent.
 */
public class TextNodes {
    /** Text when a line is cut to fit. */
    public static final String ELLIPSIS = "\u2026";

    /** Look of a text node. */
    public static class Style {
        public Typeface typeface = Typeface.DEFAULT;
        public float size = 20f;
        public int color = 0xFFFFFFFF;
        public boolean bold;
        public boolean shadow;

        /**
         * Nodes keep copies, so the builder can go on changing its current style without altering
         * text already added.
         */
        public Style copy() {
            Style s = new Style();
            s.typeface = typeface;
            s.size = size;
            s.color = color;
            s.bold = bold;
            s.shadow = shadow;
            return s;
        }
    }

    /** A run of text in one style, or an inline image. */
    public static class Node {
        public String text;
        /**
         * The constructors set exactly one of text and gauge; the rest of the class tells the two
         * kinds apart by which one is non-null.
         */
        public CircularGauge gauge;
        public Style style;

        public Node(String text, Style style) {
            this.text = text;
            this.style = style;
        }

        public Node(CircularGauge gauge, Style style) {
            this.gauge = gauge;
            this.style = style;
        }
    }

    /** One row of nodes. */
    public static class Line {
        public final List<Node> nodes = new ArrayList<>();
    }

    public final List<Line> lines;

    public TextNodes(List<Line> lines) {
        this.lines = lines;
    }

    /** Paint that draws text in the given style. */
    public static Paint paintFor(Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // The bold face is derived from the typeface each time a paint is made, so bold follows
        // any later font change in the style.
        paint.setTypeface(style.bold ? Typeface.create(style.typeface, Typeface.BOLD) : style.typeface);
        paint.setTextSize(style.size);
        paint.setColor(style.color);
        if (style.shadow) {
            // A 2 px blur, offset 1 px down, in translucent black behind the glyphs.
            paint.setShadowLayer(2f, 0f, 1f, 0x99000000);
        }
        return paint;
    }

    public static float nodeWidth(Node node) {
        if (node.gauge != null) {
            return node.gauge.getDrawWidth();
        }
        return paintFor(node.style).measureText(node.text);
    }

    public static float lineWidth(List<Node> nodes) {
        float w = 0;
        for (Node node : nodes) {
            w += nodeWidth(node);
        }
        return w;
    }

    /** Distance from the line's top to its baseline. */
    public static float lineAscent(Line line) {
        float ascent = 0;
        for (Node node : line.nodes) {
            if (node.text != null) {
                // Font ascent is negative because it lies above the baseline, hence the sign flip.
                ascent = Math.max(ascent, -paintFor(node.style).getFontMetrics().ascent);
            }
        }
        // Images set the height only when no text node did, so in a mixed line an image taller
        // than the font does not enlarge the line.
        if (ascent == 0) {
            for (Node node : line.nodes) {
                ascent = Math.max(ascent, node.gauge.getDrawHeight());
            }
        }
        return ascent;
    }

    /** Distance from the line's baseline to its bottom. */
    public static float lineDescent(Line line) {
        float descent = 0;
        for (Node node : line.nodes) {
            if (node.text != null) {
                descent = Math.max(descent, paintFor(node.style).getFontMetrics().descent);
            }
        }
        return descent;
    }

    /** Width of the widest line. */
    public float getWidth() {
        float w = 0;
        for (Line line : lines) {
            w = Math.max(w, lineWidth(line.nodes));
        }
        return w;
    }

    /** Height of all lines stacked. */
    public float getHeight() {
        float h = 0;
        for (Line line : lines) {
            // No leading is added between lines; draw() steps down by the same ascent plus
            // descent.
            h += lineAscent(line) + lineDescent(line);
        }
        return h;
    }

    /**
     * Bounds of the laid-out text in a box of the given width, with lines placed at
     * alignFraction of the free space (0 left, 0.5 centre, 1 right).
     */
    public RectF getBounds(float boxWidth, float alignFraction) {
        float w = getWidth();
        // A box of 200, text 120 wide and alignFraction 0.5 give left 40 and right 160; text wider
        // than the box makes left negative.
        float left = (boxWidth - w) * alignFraction;
        return new RectF(left, 0, left + w, getHeight());
    }

    /**
     * Draws the lines from the canvas origin downward in a box boxWidth wide. With ellipsis, a
     * line wider than the box loses characters from its end in favour of "…".
     */
    public void draw(Canvas canvas, float boxWidth, float alignFraction, boolean ellipsis) {
        float top = 0;
        for (Line line : lines) {
            // The heights below come from the uncut line, so a cut line keeps its full height.
            List<Node> nodes = ellipsis ? ellipsize(line, boxWidth) : line.nodes;
            float ascent = lineAscent(line);
            float descent = lineDescent(line);
            float baseline = top + ascent;
            // Each line is aligned on its own width, so lines of different widths share
            // alignFraction, not a left edge.
            float x = (boxWidth - lineWidth(nodes)) * alignFraction;
            for (Node node : nodes) {
                if (node.gauge != null) {
                    float gh = node.gauge.getDrawHeight();
                    // An image is centred in the line's full height: ascent 20, descent 6 and a 16
                    // px image give gy = top + 5.
                    float gy = top + (ascent + descent - gh) / 2f;
                    node.gauge.draw(canvas, x, gy);
                } else {
                    canvas.drawText(node.text, x, baseline, paintFor(node.style));
                }
                x += nodeWidth(node);
            }
            top += ascent + descent;
        }
    }

    /** The line's nodes cut to fit maxWidth, ending with "…" when something was cut. */
    public static List<Node> ellipsize(Line line, float maxWidth) {
        // The common case returns the line's own list, not a copy; draw() only reads it.
        if (lineWidth(line.nodes) <= maxWidth) {
            return line.nodes;
        }
        List<Node> out = new ArrayList<>();
        float used = 0;
        for (Node node : line.nodes) {
            float w = nodeWidth(node);
            // Whole nodes are kept while they fit; the first one that does not is cut or left out,
            // and nothing after it is kept.
            if (used + w <= maxWidth) {
                out.add(node);
                used += w;
                continue;
            }
            if (node.text != null) {
                Paint paint = paintFor(node.style);
                String text = node.text;
                int end = text.length();
                // Drops one character at a time until the prefix plus "…" fits. If nothing fits,
                // end reaches 0 and the node is "…" alone, which can still be wider than the space
                // left.
                while (end > 0 && used + paint.measureText(text.substring(0, end) + ELLIPSIS) > maxWidth) {
                    end--;
                }
                out.add(new Node(text.substring(0, end) + ELLIPSIS, node.style));
            }
            break;
        }
        return out;
    }

    /**
     * Builds TextNodes. Style setters (font, colour, push/pop) apply to the text that follows;
     * setBold/setShadow also apply to the text of the node being built. Text calls append to
     * the current node; the node ends at a style change, an image, a node/line end or build().
     * Line ends start a new line (empty lines are dropped).
     */
    public static class TextNodesBuilder {
        /**
         * The style for text still to come. The setters change it in place, which is why nodes
         * take copies.
         */
        public Style style = new Style();
        /**
         * One stack for both font and colour pushes, and each pop restores only its own fields
         * from the top entry. Pushes and pops must therefore nest in reverse order.
         */
        public final List<Style> styleStack = new ArrayList<>();
        public final StringBuilder pendingText = new StringBuilder();
        /**
         * Null while no text is pending. It is captured at a node's first addText(), so setters
         * that end the node cannot restyle text already added.
         */
        public Style pendingStyle;
        public Line line = new Line();
        public final List<Line> lines = new ArrayList<>();
        public boolean singleLine;
        public boolean trimmed;

        // ---------------------------------------------------------------- style

        public void setFont(String family, float size) {
            setFont(Typeface.create(family, Typeface.NORMAL), size);
        }

        public void setFont(Typeface typeface, float size) {
            endNode();
            style.typeface = typeface != null ? typeface : Typeface.DEFAULT;
            style.size = size;
        }

        /** Colour as "#AARRGGBB", "#RRGGBB" or "#RRGGBBNN%". */
        public void setColor(String color) {
            endNode();
            style.color = ColorParser.parse(color);
        }

        public void pushFont(String family, float size) {
            endNode();
            // endNode() comes first so pending text keeps the old font. The whole style is saved,
            // but popFont() restores only typeface and size from it.
            styleStack.add(style.copy());
            setFont(family, size);
        }

        public void popFont() {
            endNode();
            if (!styleStack.isEmpty()) {
                Style previous = styleStack.remove(styleStack.size() - 1);
                style.typeface = previous.typeface;
                style.size = previous.size;
            }
        }

        public void pushColor(String color) {
            endNode();
            styleStack.add(style.copy());
            setColor(color);
        }

        public void popColor() {
            endNode();
            if (!styleStack.isEmpty()) {
                Style previous = styleStack.remove(styleStack.size() - 1);
                style.color = previous.color;
            }
        }

        public void setBold() {
            // No endNode() here, so text already pending in this node turns bold as well.
            style.bold = true;
            if (pendingStyle != null) {
                pendingStyle.bold = true;
            }
        }

        public void setShadow() {
            style.shadow = true;
            if (pendingStyle != null) {
                pendingStyle.shadow = true;
            }
        }

        /** Lays every line out as one line. */
        public void setSingleLine() {
            singleLine = true;
        }

        /** Drops leading and trailing blanks of each text node. */
        public void setTrimmed() {
            trimmed = true;
        }

        // ---------------------------------------------------------------- content

        public void addText(String text) {
            // An empty string still captures the current style; endNode() later drops the empty
            // node.
            if (text == null) {
                return;
            }
            if (pendingStyle == null) {
                pendingStyle = style.copy();
            }
            pendingText.append(text);
        }

        public void addSpace() {
            addText(" ");
        }

        public void addImage(CircularGauge gauge) {
            endNode();
            line.nodes.add(new Node(gauge, style.copy()));
        }

        // ---------------------------------------------------------------- node ends

        /** Ends the text node being built. */
        public void endNode() {
            if (pendingStyle != null) {
                // Trimming is per node, so with setTrimmed a space at a node boundary vanishes,
                // and a node of blanks only is dropped.
                String text = trimmed ? pendingText.toString().trim() : pendingText.toString();
                if (!text.isEmpty()) {
                    line.nodes.add(new Node(text, pendingStyle));
                }
            }
            // Reset even when nothing was pending, so each node starts empty.
            pendingText.setLength(0);
            pendingStyle = null;
        }

        // ---------------------------------------------------------------- line ends

        /** Ends the current line; the next content starts a new one. */
        public void endLine() {
            endNode();
            // A Line with no nodes is kept and reused, so repeated endLine() calls cannot add
            // blank rows.
            if (!line.nodes.isEmpty()) {
                lines.add(line);
                line = new Line();
            }
        }

        public TextNodes build() {
            endLine();
            // Copies the list so the merge does not change the builder's own lines.
            List<Line> result = new ArrayList<>(lines);
            if (singleLine && result.size() > 1) {
                Line merged = new Line();
                for (Line l : result) {
                    // Lines are simply concatenated, so no space is added where they join.
                    merged.nodes.addAll(l.nodes);
                }
                result.clear();
                result.add(merged);
            }
            return new TextNodes(result);
        }
    }
}

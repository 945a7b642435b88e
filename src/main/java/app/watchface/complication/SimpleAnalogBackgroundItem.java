/*
 * Draws the two-panel colour background of an analog watch face and plays a colour ripple on each
 * tap. A tap is mapped through the inverse of the background's world matrix and advances a shared
 * colour index through 38 keys. It then starts a Ripple whose radius animates from 0 to 112 over
 * 400 ms, and onDraw paints every live ripple as a circle clipped to the left and right panel
 * rectangles. When the newest ripple ends, both colour stores switch to its key, and
 * onValueChanged repaints the solid panel widgets. Going ambient or invisible cancels ripples and
 * commits the current index at once. onCreate must run before taps, draws or mode changes, since
 * it builds the widgets, clip paths and interpolator.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.PathInterpolator;

import com.samsung.android.watch.watchface.widget.CanvasWidget;
import com.samsung.android.watch.watchface.widget.FillColorWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.display.DisplayMode;
import app.input.TapFilter;
import app.touch.TapListener;
import app.item.BaseWidgetItem;
import app.util.ColorParser;
import app.util.ImageLoader;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SimpleAnalogBackgroundItem extends BaseWidgetItem implements ObservableStore.Listener, CanvasWidget.Callback {

    /**
     * Ripple origins for each panel, at (104,180) and (256,180); a tap is pulled to within 56 px
     * of these points.
     */
    private final static PointF LEFT_CENTER = new PointF(56+48, 180);
    private final static PointF RIGHT_CENTER = new PointF(360-48-56, 180);

    /**
     * Clip rectangles for ripple drawing, covering about the same area as the 114x114 fill widgets
     * placed at (47,123) and (199,123) in onCreate.
     */
    private final static Rect LEFT_BOUNDS = new Rect(47, 123, 161, 238);
    private final static Rect RIGHT_BOUNDS = new Rect(199, 123, 313, 238);

    private FillColorWidget leftColorWidget;
    private FillColorWidget rightColorWidget;
    private CanvasWidget canvasWidget;
    private ImageWidget background;

    private ObservableStore baseColor;
    private ObservableStore leftColor;
    private ObservableStore rightColor;

    private Path leftClipPath;
    private Path rightClipPath;

    /**
     * Number N of the colour key "duo_color_N"; taps advance it and wrap 38 back to 1. It can run
     * ahead of the stores' key while ripples are still animating.
     */
    private int colorIndex;		// 1 ~ 38

    /**
     * Ripples in start order; only the last entry, the newest, may commit its colour key when it
     * ends.
     */
    private List<Ripple> ripples;
    private Paint paint;

    /**
     * Built lazily on the first tap from the background's world matrix, then reused for every
     * later tap.
     */
    private Matrix inverseMatrix;
    private PathInterpolator interpolator;

    public SimpleAnalogBackgroundItem(Context context, DisplayMode displayMode,
                                ObservableStore backgroundColor, ObservableStore leftColor, ObservableStore rightColor) {
        super(context, "SimpleAnalogBackgroundItem", displayMode);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ripples = new ArrayList<Ripple>();
        this.baseColor = backgroundColor;
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        // The starting index comes from the left store's current key, so taps continue the
        // sequence from the colour already shown.
        this.colorIndex = parseColorIndex(leftColor.getKey());
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Hiding drops running ripples and commits colorIndex to both stores, so the panels show
        // the last tapped colour even if its ripple never finished.
        if (!visible) {
            this.cancelRipples();		// cancel effect
            String colorKey = colorKeyOf(this.colorIndex);
            this.leftColor.setKey(colorKey);
            this.rightColor.setKey(colorKey);
        }
    }


    /**
     * One animated circle per tap; it holds a per-panel origin and the colours resolved at tap
     * time, so later store changes don't alter a running ripple.
     */
    private static class Ripple {
        float radius;

        PointF leftPosition;
        PointF rightPosition;

        String colorKey;
        int leftColor;
        int rightColor;

        ValueAnimator animator;
    }



    private void addRipple(float px, float py) {
        // The index advances at tap time, not when the ripple ends, so rapid taps each get the
        // next colour; e.g. from 38, two taps give 1 then 2.
        int newIndex = this.nextColorIndex(this.colorIndex);
        String newKey = colorKeyOf(newIndex);
        this.colorIndex = newIndex;

        // add a new ripple
        final Ripple ripple = new Ripple();
        PointF touchPosition = new PointF(px, py);

        ripple.colorKey = newKey;

        // Each panel gets its own origin: the touch point if it is within 56 px of that panel's
        // centre, otherwise the point 56 px from the centre toward the touch.
        ripple.leftPosition = this.limitPosition(LEFT_CENTER, 56, touchPosition);
        ripple.leftColor = ColorParser.parse(leftColor.getValue(newKey));

        ripple.rightPosition = this.limitPosition(RIGHT_CENTER, 56, touchPosition);
        ripple.rightColor = ColorParser.parse(rightColor.getValue(newKey));


        // Radius grows from 0 to 112 px over 400 ms along the interpolator built in onCreate; each
        // frame invalidates the canvas widget so onDraw repaints.
        ripple.animator = ValueAnimator.ofFloat(0, 112);
        ripple.animator.setDuration(400);
        ripple.animator.setInterpolator(interpolator);
        ripple.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ripple.radius = (Float)animation.getAnimatedValue();
                canvasWidget.invalidate();
            }
        });

        ripple.animator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an uncancelled ripple that is still the newest commits its key; an older
                // ripple ending after a newer tap leaves the stores alone. The store change then
                // reaches onValueChanged, which repaints the solid panels.
                if (!cancelled && !ripples.isEmpty()) {
                    if (ripples.get(ripples.size()-1) == ripple) {
                        Logger.debug("SimpleAnalogBackgroundItem", "set colorKey:" + ripple.colorKey);
                        leftColor.setKey(ripple.colorKey);
                        rightColor.setKey(ripple.colorKey);
                    }
                }
                // Removed whether cancelled or not, so a finished circle stops being drawn.
                ripples.remove(ripple);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        ripple.animator.start();
        // Added after start; because the list keeps start order, any later tap makes this ripple
        // no longer the last.
        ripples.add(ripple);
    }



    /**
     * Called when going ambient or hidden; the list is emptied so onDraw draws nothing more.
     */
    private void cancelRipples() {
        // cancel all running animations
        for (int i=0; i<ripples.size(); ++i) {
            ripples.get(i).animator.cancel();
        }
        ripples.clear();
    }

    private String colorKeyOf(int colorIndex) {
        return "duo_color_" + colorIndex;
    }

    private int parseColorIndex(String colorKey) {
        try {
            // Skips the 10-character "duo_color_" prefix; a non-numeric tail falls back to index
            // 1.
            return Integer.parseInt(colorKey.substring(10));
        } catch (NumberFormatException e) {
            return 1;
        }
    }


    /**
     * Clamps target to a circle of radius limit around position. Example: position (104,180),
     * limit 56, target (204,180) gives length 100, scale 0.56 and result (160,180).
     */
    private PointF limitPosition(PointF position, float limit, PointF target) {
        PointF vector = new PointF(target.x - position.x, target.y - position.y);
        float length = vector.length();
        if (length <= limit) {
            return target;
        }
        float scale = limit / length;
        return new PointF(position.x + scale * vector.x, position.y + scale * vector.y);
    }

    private int nextColorIndex(int currentIndex) {
        int nextIndex = currentIndex + 1;
        if (nextIndex > 38) {
            nextIndex = 1;
        }
        return nextIndex;
    }


    public void setBackgroundColor(String argb) {
        background.setColor(argb);
    }

    /***********************************************************************************
     * ObservableStore.Listener
     ***********************************************************************************/
    @Override
    public void onValueChanged(String id, String changedColor, String previousColor) {
        // Stores are told apart by id: the base store tints the background image, and the left
        // store also resyncs colorIndex from its key.
        if (baseColor.getId().equals(id)) {
            background.setColor(changedColor);
        }
        else if (leftColor.getId().equals(id)) {
            // Keeps the tap sequence in step when the key changes elsewhere, such as a committed
            // ripple or an outside setting.
            this.colorIndex = parseColorIndex(leftColor.getKey());
            // In ambient mode the panels keep their fixed greys. onAmbientModeChanged reloads the
            // preference colours on return.
            if (!this.isAmbient()) {
                leftColorWidget.setColor(changedColor);
            }
        }
        else if (rightColor.getId().equals(id)) {
            if (!this.isAmbient()) {
                rightColorWidget.setColor(changedColor);
            }
        }
    }


    /***********************************************************************************
     * TapListener
     ***********************************************************************************/
    private TapListener tapListener = new TapListener() {

        @Override
        public boolean onTap(int action, int x, int y, long timestamp) {
            return SimpleAnalogBackgroundItem.this.onTap(action, x, y, timestamp);
        }
    };

    /**
     * Only ACTION_TAP is handled; the method returns false in every case, so the tap is never
     * reported as consumed.
     */
    private boolean onTap(int action, int x, int y, long timestamp) {
        switch (action) {
            case TapFilter.ACTION_TAP:	// tap
                if (inverseMatrix == null) {
                    Matrix worldMatrix = background.getWorldMatrix();
                    inverseMatrix = new Matrix();
                    if (worldMatrix.invert(inverseMatrix)) {
                        Logger.debug("SimpleAnalogBackgroundItem", "worldInverseMatrix created!!");
                    }
                }
                // Maps screen coordinates into the background widget's space so ripple positions
                // line up with the clip rectangles.
                float[] points = {x, y};
                inverseMatrix.mapPoints(points);

                Logger.debug("SimpleAnalogBackgroundItem", String.format("tap at (%d,%d) => scaled to (%d,%d)", x, y, Math.round(points[0]), Math.round(points[1])));

                addRipple(points[0], points[1]);
                break;
        }

        return false;
    }

    /***********************************************************************************
     * CanvasWidget.Callback
     ***********************************************************************************/
    @Override
    public void onDraw(Canvas canvas) {
        // The fill widgets hold the settled colour; this canvas only adds circles while ripples
        // exist.
        if (this.ripples.isEmpty()) {
            return;
        }

        // Left pass: every ripple is drawn in start order inside the left clip, so newer circles
        // paint over older ones.
        canvas.save();
        canvas.clipPath(this.leftClipPath);
        // One Path is reused across both passes and reset before each circle.
        Path path = new Path();
        for (int i=0; i<this.ripples.size(); ++i) {
            path.reset();
            Ripple ripple = this.ripples.get(i);
            path.addCircle(ripple.leftPosition.x, ripple.leftPosition.y, ripple.radius, Path.Direction.CW);
            paint.setColor(ripple.leftColor);
            canvas.drawPath(path, paint);
        }
        canvas.restore();

        canvas.save();
        canvas.clipPath(this.rightClipPath);
        for (int i=0; i<this.ripples.size(); ++i) {
            path.reset();
            Ripple ripple = this.ripples.get(i);
            path.addCircle(ripple.rightPosition.x, ripple.rightPosition.y, ripple.radius, Path.Direction.CW);
            paint.setColor(ripple.rightColor);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    /***********************************************************************************
     * BaseWidgetItem
     ***********************************************************************************/
    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
        super.onAmbientModeChanged(ambient, animate, animators);

        // The index is committed before switching to fixed greys; onValueChanged skips the panel
        // widgets in ambient, so the greys stay until active mode reloads from the stores.
        if (ambient) {	// ambient mode
            this.cancelRipples();		// cancel effect
            String colorKey = colorKeyOf(this.colorIndex);
            this.leftColor.setKey(colorKey);
            this.rightColor.setKey(colorKey);
            this.leftColorWidget.setColor("#FF6A6A6A");
            this.rightColorWidget.setColor("#FFD3D6D8");
        }
        else {			// active mode
            // Returning to active reads each store's current key, so changes made while ambient
            // are picked up here.
            this.leftColorWidget.setColor(leftColor.getValue(leftColor.getKey()));
            this.rightColorWidget.setColor(rightColor.getValue(rightColor.getKey()));
        }
    }

    @Override
    public void onCreate() {
        baseColor.addListener(this);
        leftColor.addListener(this);
        rightColor.addListener(this);

        leftColorWidget = new FillColorWidget();
        leftColorWidget.setPosition(47, 123);
        leftColorWidget.setSize(114, 114);
        leftColorWidget.setColor(leftColor.getValue(leftColor.getKey()));
        getRootWidget().add(leftColorWidget);

        rightColorWidget = new FillColorWidget();
        rightColorWidget.setPosition(199, 123);
        rightColorWidget.setSize(114, 114);
        rightColorWidget.setColor(rightColor.getValue(rightColor.getKey()));
        getRootWidget().add(rightColorWidget);

        canvasWidget = new CanvasWidget(this);
        canvasWidget.setPosition(0, 0);
        canvasWidget.setSize(AnalogueWatchFace.watchWidth, AnalogueWatchFace.watchHeight);
        this.getRootWidget().add(canvasWidget);

        background = new ImageWidget();
        background.setPosition(0, 0);
        background.setSize(AnalogueWatchFace.watchWidth, AnalogueWatchFace.watchHeight);
        background.setImage(new ImageLoader(context).load("Bg/duo_color_bg.png"));
        background.setColor(baseColor.getValue(baseColor.getKey()));
        this.getRootWidget().add(background);

        // Tap handling and ripple resources exist only in NORMAL mode; in other modes no tap
        // listener is added and the clip paths and interpolator stay unset.
        if (mode == DisplayMode.NORMAL) {
            background.addTapListener(tapListener);
            // Ease curve with control points (0.1,0) and (0.1,1): a fast start and a long slow
            // finish.
            interpolator = new PathInterpolator(.1f, 0f, .1f, 1);

            leftClipPath = new Path();
            leftClipPath.addRect(LEFT_BOUNDS.left, LEFT_BOUNDS.top, LEFT_BOUNDS.right, LEFT_BOUNDS.bottom, Path.Direction.CW);

            rightClipPath = new Path();
            rightClipPath.addRect(RIGHT_BOUNDS.left, RIGHT_BOUNDS.top, RIGHT_BOUNDS.right, RIGHT_BOUNDS.bottom, Path.Direction.CW);

            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        baseColor.removeListener(this);
        leftColor.removeListener(this);
        rightColor.removeListener(this);

        // Mirrors onCreate, which registers the tap listener only in NORMAL mode.
        if (mode == DisplayMode.NORMAL) {
            background.removeTapListener(tapListener);
        }
    }
}

/*
 * Draws a tachymeter complication whose second image rotates with a tachymeter model and whose
 * taps move that model through its states. onCreate stacks a background, a canvas for a tap
 * highlight, a hand image, the rotating second image and a dimmed image for ambient. It then
 * subscribes to the model's millisecond and status events. Taps are handled on two paths: onTap,
 * reached through the TapEventNotifier registered in the constructor, drives the model, and
 * onComplicationTapped plays the highlight animation. The animators write alpha and scale through
 * the static setters, and onDraw paints the highlight circle from those two fields.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Size;
import android.view.animation.PathInterpolator;

import com.samsung.android.watch.watchface.widget.CanvasWidget;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.ArrayList;

import app.display.DisplayMode;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.ProviderType;
import app.model.TachymeterModel;
import app.model.ValueListener;
import app.item.BaseWidgetItem;
import app.util.BitmapLoader;
import app.util.ImageLoader;
import app.util.Logger;

public class TachymeterComplication2
extends ComplicationItem
implements ValueListener,
TapEventNotifier.TapListener,
CanvasWidget.Callback {
    /**
     * Passed to the superclass constructor and used as the log tag throughout.
     */
    private static final String TAG = "SimpleAnalogueComplicationSec";
    public FaceWidget faceWidget = null;
    public ImageLoader imageLoader = null;
    /**
     * Sized to the second image's width and height in onCreate, and used only to resize the dimmed
     * bitmap.
     */
    public BitmapLoader imageScaler = null;
    public ImageWidget backgroundImage = null;
    /**
     * Rotated by updateOrientation around its centre, and hidden while ambient.
     */
    public ImageWidget secondImage = null;
    /**
     * Shown in place of the second image while ambient, and hidden otherwise.
     */
    public ImageWidget dimmedImage = null;
    public ImageWidget handImage = null;
    /**
     * Null before onCreate and after onDestroy. Model events and taps are only handled correctly
     * between those two calls.
     */
    public TachymeterModel tachymeterSource = null;
    public String dimmedPath = null;
    public String backgroundPath = null;
    public String secondPath = null;
    public String handPath = null;
    /**
     * Applied as the tint of the background image in onCreate.
     */
    public String handColor = null;
    public DisplayMode displayMode = null;
    public int left = 0;
    public int top = 0;
    public int width = 0;
    public int height = 0;
    public int secondLeft = 0;
    public int secondTop = 0;
    public int secondWidth = 0;
    public int secondHeight = 0;
    public int dimmedLeft = 0;
    public int dimmedTop = 0;
    public int dimmedWidth = 0;
    public int dimmedHeight = 0;
    public CanvasWidget canvasWidget = null;
    /**
     * Scale runs from 0.95 up to full size.
     */
    public ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.95f, 1.0f);
    /**
     * Alpha is on Paint's 0 to 255 scale, so the peak of 26 is about 10% opacity.
     */
    public ValueAnimator fadeInAnimator = ValueAnimator.ofInt(0, 26);
    public ValueAnimator fadeOutAnimator = ValueAnimator.ofInt(26, 0);
    /**
     * Empty until onCreate adds the three animators to it with playTogether.
     */
    public AnimatorSet animatorSet = new AnimatorSet();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cubic Bézier easing with control points (0.33, 0) and (0.2, 1), shared by all three
     * animators. It gives a quick start and a slow finish.
     */
    public PathInterpolator interpolator = new PathInterpolator(0.33f, 0.0f, 0.2f, 1.0f);
    /**
     * Alpha and scale start at 0, so the highlight is invisible and has no size until the first
     * animation writes them.
     */
    public int alpha = 0;
    public float scale = 0.0f;
    /**
     * Notifier this instance registered with in the constructor. It is kept so onDestroy can
     * unregister.
     */
    public TapEventNotifier touchHandler;

    /**
     * Copies geometry, paths and colour from the builder and registers with the builder's tap
     * notifier if one was given. onDestroy undoes that registration.
     */
    public TachymeterComplication2(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
        super(TachymeterComplicationBuilder.getContext(tachymeterComplicationBuilder), TAG, TachymeterComplicationBuilder.getDisplayMode(tachymeterComplicationBuilder));
        this.displayMode = TachymeterComplicationBuilder.getDisplayMode(tachymeterComplicationBuilder);
        this.left = TachymeterComplicationBuilder.getLeft(tachymeterComplicationBuilder);
        this.top = TachymeterComplicationBuilder.getTop(tachymeterComplicationBuilder);
        this.width = TachymeterComplicationBuilder.getWidth(tachymeterComplicationBuilder);
        this.height = TachymeterComplicationBuilder.getHeight(tachymeterComplicationBuilder);
        TachymeterComplicationBuilder.getDimmedLeft(tachymeterComplicationBuilder);
        TachymeterComplicationBuilder.getDimmedTop(tachymeterComplicationBuilder);
        TachymeterComplicationBuilder.getDimmedWidth(tachymeterComplicationBuilder);
        TachymeterComplicationBuilder.getDimmedHeight(tachymeterComplicationBuilder);
        TachymeterComplicationBuilder.getBackgroundPathAlt(tachymeterComplicationBuilder);
        TachymeterComplicationBuilder.getHandLeft(tachymeterComplicationBuilder);
        TachymeterComplicationBuilder.getHandTop(tachymeterComplicationBuilder);
        TachymeterComplicationBuilder.getHandWidth(tachymeterComplicationBuilder);
        TachymeterComplicationBuilder.getHandHeight(tachymeterComplicationBuilder);
        TachymeterComplicationBuilder.getDimmedPathValue(tachymeterComplicationBuilder);
        // The second hand's geometry comes from the builder's preview geometry. The dimmed image's
        // geometry (stored here as dimmedLeft..dimmedHeight) comes from the builder's touch
        // geometry.
        this.secondLeft = TachymeterComplicationBuilder.getPreviewLeft(tachymeterComplicationBuilder);
        this.secondTop = TachymeterComplicationBuilder.getPreviewTop(tachymeterComplicationBuilder);
        this.secondWidth = TachymeterComplicationBuilder.getPreviewWidth(tachymeterComplicationBuilder);
        this.secondHeight = TachymeterComplicationBuilder.getPreviewHeight(tachymeterComplicationBuilder);
        this.dimmedLeft = TachymeterComplicationBuilder.getTouchLeft(tachymeterComplicationBuilder);
        this.dimmedTop = TachymeterComplicationBuilder.getTouchTop(tachymeterComplicationBuilder);
        this.dimmedWidth = TachymeterComplicationBuilder.getTouchWidth(tachymeterComplicationBuilder);
        this.dimmedHeight = TachymeterComplicationBuilder.getTouchHeight(tachymeterComplicationBuilder);
        this.dimmedPath = TachymeterComplicationBuilder.getDimmedPath(tachymeterComplicationBuilder);
        TachymeterComplicationBuilder.getSecondPathValue(tachymeterComplicationBuilder);
        this.handColor = TachymeterComplicationBuilder.getHandColor(tachymeterComplicationBuilder);
        this.backgroundPath = TachymeterComplicationBuilder.getBackgroundPath(tachymeterComplicationBuilder);
        this.handPath = TachymeterComplicationBuilder.getHandPath(tachymeterComplicationBuilder);
        this.secondPath = TachymeterComplicationBuilder.getSecondPath(tachymeterComplicationBuilder);
        TachymeterComplicationBuilder.getHandPathAlt(tachymeterComplicationBuilder);
        // A null notifier is allowed. This instance then never receives onTap, and taps can't
        // change the model's state.
        TapEventNotifier tapEventNotifier = tachymeterComplicationBuilder.touchHandler;
        this.touchHandler = tapEventNotifier;
        if (tapEventNotifier != null) {
            tapEventNotifier.addListener(this);
        }
    }

    /**
     * Lets the anonymous animator listeners write the private state, and returns the value it
     * stored.
     */
    public static float setScale(TachymeterComplication2 complication, float scale) {
        complication.scale = scale;
        return scale;
    }

    /**
     * Same pattern as setScale, called by both the fade-in and the fade-out listeners.
     */
    public static int setAlpha(TachymeterComplication2 complication, int alpha) {
        complication.alpha = alpha;
        return alpha;
    }

    @Override
    public void onValueChanged(DataEvent dataEvent, DataValue dataValue) {
        // Every millisecond event moves the second image to the model's current seconds.
        if (dataEvent.getType() == HealthDataType.TACHYMETER_MILLISECOND) {
            this.updateOrientation(this.tachymeterSource.getSecondsDecimal());
            return;
        }
        if (dataEvent.getType() == HealthDataType.TACHYMETER_STATUS) {
            // A status event re-places the image only when the model reports state 0, the state
            // from which a tap starts the tachymeter. Other states and event types leave it alone.
            int state = this.tachymeterSource.getState();
            if (state == 0) {
                this.updateOrientation(this.tachymeterSource.getSecondsDecimal());
            }
        }
    }

    @Override
    public void onTap(BaseWidgetItem baseWidgetItem) {
        // Requires that onCreate has run, since both this log and the state checks below read
        // tachymeterSource.
        Logger.debug(TAG, "this : " + this);
        Logger.debug(TAG, "Tachymeter Status : " + this.tachymeterSource.getState());
        // Acts only when the tapped item is this same instance. State 0 starts, 1 calls
        // stopTachymeter and 2 resets, and any other state is ignored.
        if (baseWidgetItem == this) {
            // Each branch returns, so exactly one model call happens per tap, and the next tap
            // re-reads the state.
            if (this.tachymeterSource.getState() == 0) {
                this.tachymeterSource.startTachymeter();
                return;
            }
            if (this.tachymeterSource.getState() == 1) {
                this.tachymeterSource.stopTachymeter();
                return;
            }
            if (this.tachymeterSource.getState() == 2) {
                this.tachymeterSource.reset();
                return;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // save and restore keep the scale applied below from affecting anything else drawn on this
        // canvas.
        canvas.save();
        Path path = new Path();
        path.reset();
        // The integer division happens before the conversion to float. For example, width 101
        // gives a centerX of 50.0.
        float centerX = this.width / 2;
        float centerY = this.height / 2;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.parseColor("#FFFFFFFF"));
        this.paint.setAlpha(this.alpha);
        // The radius is half the width, so the circle fills the width and stays centred
        // vertically.
        path.addCircle(centerX, centerY, centerX, Path.Direction.CW);
        // canvas.scale works about the origin. At 0.95, a radius-50 circle at (50, 50) is drawn
        // with radius 47.5 at (47.5, 47.5).
        canvas.scale(this.scale, this.scale);
        canvas.drawPath(path, this.paint);
        canvas.restore();
    }

    @Override
    public void onComplicationTapped(long eventTime) {
        // Only the highlight animation starts here, because the model is driven from onTap.
        super.onComplicationTapped(eventTime);
        this.startFade();
    }

    public final void startFade() {
        // Runs only in NORMAL mode while visible. In any other mode, or when hidden, a tap
        // produces no highlight.
        if (this.displayMode == DisplayMode.NORMAL && this.isVisible()) {
            this.animatorSet.start();
        }
    }

    /**
     * Six degrees per second maps 60 seconds to a full turn, so 12.5 s gives 75°. Outside NORMAL
     * mode or in preview, the image is fixed at 0° whatever the model reports.
     */
    public final void updateOrientation(float seconds) {
        float degrees = this.displayMode != DisplayMode.NORMAL || this.isPreview() ? 0.0f : seconds * 6.0f;
        this.secondImage.setOrientation(degrees);
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
        // In ambient, the dimmed image replaces the second hand. Otherwise the second hand is
        // shown and the dimmed image is hidden.
        if (ambient) {
            this.secondImage.setVisible(false);
            this.dimmedImage.setVisible(true);
            return;
        }
        this.secondImage.setVisible(true);
        this.dimmedImage.setVisible(false);
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");
        // Builds the widgets in this order, loads and subscribes to the model, and places the
        // second image once. It configures the animators last, which must happen before any
        // startFade call has something to play.
        this.faceWidget = this.getRootWidget();
        this.faceWidget.setGeometry(this.left, this.top, this.width, this.height);
        this.imageLoader = new ImageLoader(this.context);
        this.backgroundImage = new ImageWidget();
        // Extends 2 pixels past each edge. For example, a 100x100 complication gets a 104x104
        // background at (-2, -2).
        this.backgroundImage.setGeometry(-2, -2, this.width + 4, this.height + 4);
        Bitmap bitmap = this.imageLoader.load(this.backgroundPath);
        this.backgroundImage.setImage(bitmap);
        this.backgroundImage.setColor(this.handColor);
        this.faceWidget.add(this.backgroundImage);
        // This object is the canvas callback, so onDraw paints this widget across the full
        // complication area.
        this.canvasWidget = new CanvasWidget(this);
        this.canvasWidget.setGeometry(0, 0, this.width, this.height);
        this.faceWidget.add(this.canvasWidget);
        this.handImage = new ImageWidget();
        this.handImage.setGeometry(0, 0, this.width, this.height);
        bitmap = this.imageLoader.load(this.handPath);
        this.handImage.setImage(bitmap);
        this.faceWidget.add(this.handImage);
        // Sized to the second image's dimensions rather than the dimmed geometry.
        this.imageScaler = new BitmapLoader(this.context, new Size(this.secondWidth, this.secondHeight));
        this.secondImage = new ImageWidget();
        this.secondImage.setGeometry(this.secondLeft, this.secondTop, this.secondWidth, this.secondHeight);
        this.secondImage.setImage(this.imageLoader.load(this.secondPath));
        this.secondImage.setColor("#FFFFFFFF");
        // Pivot at the image's centre, using integer division. For example, a 20x180 image pivots
        // at (10, 90).
        this.secondImage.setPivot(this.secondWidth / 2, this.secondHeight / 2);
        this.faceWidget.add(this.secondImage);
        this.dimmedImage = new ImageWidget();
        this.dimmedImage.setGeometry(this.dimmedLeft, this.dimmedTop, this.dimmedWidth, this.dimmedHeight);
        bitmap = this.imageLoader.load(this.dimmedPath);
        // The dimmed bitmap is scaled to the second image's size before it is placed in the widget
        // that uses the dimmed geometry.
        bitmap = this.imageScaler.resize(bitmap);
        this.dimmedImage.setImage(bitmap);
        this.dimmedImage.setColor("#FF969696");
        // Stays hidden until onAmbientModeChanged is called with true.
        this.dimmedImage.setVisible(false);
        this.faceWidget.add(this.dimmedImage);
        // The provider is looked up by type plus a name string. The same pair must be used
        // wherever this model instance is expected.
        this.tachymeterSource = (TachymeterModel)DataManager.getInstance().getProvider(ProviderType.TACHYMETER, "SimpleAnalogue_Tachymeter");
        // Notification is requested before the listeners are added, and it is released with the
        // same mode in onDestroy.
        BaseModel.requestNotifyFor(this.tachymeterSource, this.displayMode);
        this.tachymeterSource.addListener(HealthDataType.TACHYMETER_MILLISECOND, this);
        this.tachymeterSource.addListener(HealthDataType.TACHYMETER_STATUS, this);
        // Places the second image once, so it is right before the first event arrives.
        this.updateOrientation(this.tachymeterSource.getSecondsDecimal());
        this.scaleAnimator.setDuration(350L);
        this.scaleAnimator.setInterpolator(this.interpolator);
        this.scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofFloat produces Float values, so this unboxing cast holds.
                TachymeterComplication2.setScale(TachymeterComplication2.this, (Float)valueAnimator.getAnimatedValue());
            }
        });
        this.fadeInAnimator.setDuration(100L);
        this.fadeInAnimator.setInterpolator(this.interpolator);
        this.fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofInt produces Integer values, so this cast holds.
                TachymeterComplication2.setAlpha(TachymeterComplication2.this, (Integer)valueAnimator.getAnimatedValue());
            }
        });
        this.fadeOutAnimator.setDuration(400L);
        // The 350 ms delay equals the scale duration, so the fade-out begins as the scale-up ends.
        this.fadeOutAnimator.setStartDelay(350L);
        this.fadeOutAnimator.setInterpolator(this.interpolator);
        this.fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                TachymeterComplication2.setAlpha(TachymeterComplication2.this, (Integer)valueAnimator.getAnimatedValue());
            }
        });
        // Together they give this timeline: scale 0.95 to 1.0 over 0 to 350 ms, alpha 0 to 26 over
        // 0 to 100 ms, and alpha 26 to 0 over 350 to 750 ms.
        this.animatorSet.playTogether(this.scaleAnimator, this.fadeInAnimator, this.fadeOutAnimator);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running set is ended so its listeners stop writing alpha and scale once teardown
        // proceeds.
        if (this.animatorSet.isRunning()) {
            this.animatorSet.end();
        }
        BaseModel.releaseNotifyFor(this.tachymeterSource, this.displayMode);
        // Listeners are removed in the reverse order they were added, and the source is nulled
        // only after both are gone.
        this.tachymeterSource.removeListener(HealthDataType.TACHYMETER_STATUS, this);
        this.tachymeterSource.removeListener(HealthDataType.TACHYMETER_MILLISECOND, this);
        this.tachymeterSource = null;
        // A notifier given to the builder stays registered until this point, so onTap can still be
        // called before it.
        if (this.touchHandler != null) {
            this.touchHandler.removeListener(this);
        }
    }

    /**
     * Collects settings through chained with-methods and build(). The static getters are how the
     * complication's constructor reads them. Unset geometry stays 0, and unset paths, colour and
     * notifier stay null.
     */
    public static class TachymeterComplicationBuilder {
        public DisplayMode displayMode = null;
        public Context context = null;
        public int left = 0;
        public int top = 0;
        public int width = 0;
        public int height = 0;
        public int dimmedLeft = 0;
        public int dimmedTop = 0;
        public int dimmedWidth = 0;
        public int dimmedHeight = 0;
        public int handLeft = 0;
        public int handTop = 0;
        public int handWidth = 0;
        public int handHeight = 0;
        /**
         * Set by withPreviewGeometry and used by the complication as the second image's geometry.
         */
        public int previewLeft = 0;
        public int previewTop = 0;
        public int previewWidth = 0;
        public int previewHeight = 0;
        /**
         * Set by withTouchHandler and used by the complication as the dimmed image's geometry.
         */
        public int touchLeft = 0;
        public int touchTop = 0;
        public int touchWidth = 0;
        public int touchHeight = 0;
        public String backgroundPathAlt = null;
        public String secondPathValue = null;
        public String dimmedPathValue = null;
        public String backgroundPath = null;
        public String handPath = null;
        public String secondPath = null;
        public String handPathAlt = null;
        public String dimmedPath = null;
        /**
         * Used to tint the background image.
         */
        public String handColor = null;
        /**
         * Set by withTouchHandlerSetter. When it is null, the built complication never registers
         * for onTap.
         */
        public TapEventNotifier touchHandler = null;

        public TachymeterComplicationBuilder(Context context, DisplayMode displayMode) {
            this.context = context;
            this.displayMode = displayMode;
        }

        public static Context getContext(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.context;
        }

        public static DisplayMode getDisplayMode(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.displayMode;
        }

        public static String getBackgroundPathAlt(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.backgroundPathAlt;
        }

        public static int getHandLeft(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.handLeft;
        }

        public static int getHandTop(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.handTop;
        }

        public static int getHandWidth(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.handWidth;
        }

        public static int getHandHeight(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.handHeight;
        }

        public static String getDimmedPathValue(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.dimmedPathValue;
        }

        public static int getPreviewLeft(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.previewLeft;
        }

        public static int getPreviewTop(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.previewTop;
        }

        public static int getPreviewWidth(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.previewWidth;
        }

        public static int getPreviewHeight(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.previewHeight;
        }

        public static int getLeft(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.left;
        }

        public static int getTouchLeft(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.touchLeft;
        }

        public static int getTouchTop(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.touchTop;
        }

        public static int getTouchWidth(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.touchWidth;
        }

        public static int getTouchHeight(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.touchHeight;
        }

        public static String getDimmedPath(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.dimmedPath;
        }

        public static String getSecondPathValue(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.secondPathValue;
        }

        public static String getHandColor(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.handColor;
        }

        public static String getBackgroundPath(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.backgroundPath;
        }

        public static String getHandPath(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.handPath;
        }

        public static String getSecondPath(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.secondPath;
        }

        public static int getTop(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.top;
        }

        public static String getHandPathAlt(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.handPathAlt;
        }

        public static int getWidth(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.width;
        }

        public static int getHeight(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.height;
        }

        public static int getDimmedLeft(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.dimmedLeft;
        }

        public static int getDimmedTop(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.dimmedTop;
        }

        public static int getDimmedWidth(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.dimmedWidth;
        }

        public static int getDimmedHeight(TachymeterComplicationBuilder tachymeterComplicationBuilder) {
            return tachymeterComplicationBuilder.dimmedHeight;
        }

        /**
         * Sets only the touch geometry, which becomes the dimmed image's placement. The notifier
         * is set by withTouchHandlerSetter.
         */
        public TachymeterComplicationBuilder withTouchHandler(int n, int n2, int n3, int n4) {
            this.touchLeft = n;
            this.touchTop = n2;
            this.touchWidth = n3;
            this.touchHeight = n4;
            return this;
        }

        public TachymeterComplicationBuilder withDimmedPath(String string) {
            this.dimmedPath = string;
            return this;
        }

        public TachymeterComplicationBuilder withHandColor(String string) {
            this.handColor = string;
            return this;
        }

        public TachymeterComplicationBuilder withBackgroundPath(String string) {
            this.backgroundPath = string;
            return this;
        }

        /**
         * Outer geometry in face coordinates. The width also sets the radius of the tap highlight
         * drawn in onDraw.
         */
        public TachymeterComplicationBuilder withGeometry(int n, int n2, int n3, int n4) {
            this.left = n;
            this.top = n2;
            this.width = n3;
            this.height = n4;
            return this;
        }

        /**
         * Each call creates a new complication that registers with the current notifier, if any.
         * Building twice with one notifier registers two listeners.
         */
        public TachymeterComplication2 build() {
            return new TachymeterComplication2(this);
        }

        public TachymeterComplicationBuilder withHandPath(String string) {
            this.handPath = string;
            return this;
        }

        /**
         * These values become the rotating second image's geometry and the size the dimmed bitmap
         * is scaled to.
         */
        public TachymeterComplicationBuilder withPreviewGeometry(int n, int n2, int n3, int n4) {
            this.previewLeft = n;
            this.previewTop = n2;
            this.previewWidth = n3;
            this.previewHeight = n4;
            return this;
        }

        public TachymeterComplicationBuilder withSecondPath(String string) {
            this.secondPath = string;
            return this;
        }

        /**
         * The notifier passed here receives this complication as a listener during construction.
         */
        public TachymeterComplicationBuilder withTouchHandlerSetter(TapEventNotifier tapEventNotifier) {
            this.touchHandler = tapEventNotifier;
            return this;
        }
    }

}

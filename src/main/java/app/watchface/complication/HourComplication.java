/*
 * Turns a dial hand from the shared tachymeter provider and flashes a circle highlight on tap. The
 * builder gathers bounds and image keys; the constructor copies them and registers with the tap
 * notifier, and onCreate builds the widgets, subscribes to the provider and configures the
 * animators. Provider events rotate the hand through updateHandOrientation, notifier taps step the
 * tachymeter through its states, and onComplicationTapped plays the highlight that onDraw paints.
 * onCreate must run before any event or tap arrives, since those read tachymeter and handWidget,
 * and onDestroy undoes the subscriptions and nulls tachymeter.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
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
import app.item.BaseWidgetItem;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.ProviderType;
import app.model.TachymeterModel;
import app.model.ValueListener;
import app.util.BitmapLoader;
import app.util.ImageLoader;
import app.util.Logger;

public class HourComplication extends ComplicationItem implements ValueListener, TapEventNotifier.TapListener, CanvasWidget.Callback {
    private static final String TAG = "SimpleAnalogueComplicationHour";

    private int x, y, width, height;
    private int handX, handY, handWidth, handHeight;
    private int overlayX, overlayY, overlayWidth, overlayHeight;

    private String backgroundKey, colorKey, frameKey, handKey, disabledKey;
    private DisplayMode displayMode;

    private FaceWidget rootWidget;
    private ImageWidget backgroundWidget;
    private ImageWidget frameWidget;
    private ImageWidget handWidget;
    private ImageWidget disabledWidget;

    private ImageLoader imageLoader;
    private BitmapLoader imageScaler;

    private CanvasWidget canvasWidget;

    private TachymeterModel tachymeter;

    /**
     * Scale grows from 95% to full size while the highlight is showing.
     */
    private ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.95f,1.0f);
    /**
     * Paint alpha runs 0 to 255, so the highlight peaks at about a tenth of full opacity.
     */
    private ValueAnimator fadeInAnimator = ValueAnimator.ofInt(0, 26);
    private ValueAnimator fadeOutAnimator = ValueAnimator.ofInt(26, 0);
    private AnimatorSet animatorSet = new AnimatorSet();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PathInterpolator interpolator = new PathInterpolator(0.33f, 0.0f, 0.2f, 1.0f);
    /**
     * alpha and scale are written by the animator listeners and read by onDraw; both start at 0,
     * so the circle is invisible until the first tap animation runs.
     */
    private int alpha = 0;
    private float scale = 0.0f;
    private TapEventNotifier tapNotifier;


    /**
     * Collects settings for the constructor; any bound left unset stays 0 and any key left unset
     * stays null.
     */
    public static class HourComplicationBuilder {

        private Context context;
        private DisplayMode displayMode;

        private int x;
        private int y;
        private int width;
        private int height;

        private int handX;
        private int handY;
        private int handWidth;
        private int handHeight;

        private int overlayX;
        private int overlayY;
        private int overlayWidth;
        private int overlayHeight;

        private String backgroundKey;
        private String colorKey;
        private String frameKey;
        private String handKey;
        private String disabledKey;
        private String extraKey;

        private String textKey;
        private String labelKey;
        private String tintKey;
        private int offsetX;
        private int offsetY;
        private int offsetWidth;
        private int offsetHeight;
        private int innerX;
        private int innerY;
        private int innerWidth;
        private int innerHeight;

        private TapEventNotifier tapNotifier;

        public HourComplicationBuilder(Context context, DisplayMode displayMode) {
            this.context = context;
            this.displayMode = displayMode;

        }


        public HourComplicationBuilder setColorKey(String colorKey) {
            this.colorKey = colorKey;
            return this;
        }

        public HourComplicationBuilder setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }


        public HourComplicationBuilder setFrameKey(String frameKey) {
            this.frameKey = frameKey;
            return this;
        }

        public HourComplicationBuilder setHandBounds(int x, int y, int width, int height) {
            this.handX = x;
            this.handY = y;
            this.handWidth = width;
            this.handHeight = height;
            return this;
        }

        public HourComplicationBuilder setHandKey(String handKey) {
            this.handKey = handKey;
            return this;
        }

        public HourComplicationBuilder setOverlayBounds(int x, int y, int width, int height) {
            this.overlayX = x;
            this.overlayY = y;
            this.overlayWidth = width;
            this.overlayHeight = height;
            return this;
        }

        public HourComplicationBuilder setDisabledKey(String disabledKey) {
            this.disabledKey = disabledKey;
            return this;
        }

        public HourComplicationBuilder setTapNotifier(TapEventNotifier tapNotifier) {
            this.tapNotifier = tapNotifier;
            return this;
        }

        public HourComplicationBuilder setBackgroundKey(String backgroundKey) {
            this.backgroundKey = backgroundKey;
            return this;
        }

        public HourComplication build() {
            return new HourComplication(this);
        }
    }

    /**
     * Registration with the tap notifier happens here rather than in onCreate, so onTap can be
     * reached from construction until onDestroy removes the listener.
     */
    public HourComplication(HourComplicationBuilder builder) {
        super(builder.context, TAG, builder.displayMode);

        this.displayMode = builder.displayMode;

        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;

        this.handX = builder.handX;
        this.handY = builder.handY;
        this.handWidth = builder.handWidth;
        this.handHeight = builder.handHeight;

        this.overlayX = builder.overlayX;
        this.overlayY = builder.overlayY;
        this.overlayWidth = builder.overlayWidth;
        this.overlayHeight = builder.overlayHeight;

        this.disabledKey = builder.disabledKey;

        this.colorKey = builder.colorKey;
        this.backgroundKey = builder.backgroundKey;
        this.frameKey = builder.frameKey;
        this.handKey = builder.handKey;


        this.tapNotifier = builder.tapNotifier;
        if (this.tapNotifier != null) {
            this.tapNotifier.addListener(this);
        }
    }


    /**
     * Hour events rotate the hand directly; a status event re-reads the hand value only when the
     * tachymeter state is 0.
     */
    @Override
    public void onValueChanged(DataEvent dataEvent, DataValue value) {

        if (dataEvent.getType() == HealthDataType.TACHYMETER_HOUR_0_11_MINUTE) {
            updateHandOrientation(tachymeter.getHour0To11Minutes());
        } else if (dataEvent.getType() == HealthDataType.TACHYMETER_STATUS
                && tachymeter.getState() == 0) {
            updateHandOrientation(tachymeter.getHour0To11Minutes());
        }
    }

    /**
     * The notifier delivers every tap to every listener, so the identity check keeps taps on other
     * items from driving this tachymeter. Each tap advances one step: state 0 starts, 1 stops, 2
     * resets, and any other state does nothing.
     */
    @Override
    public void onTap(BaseWidgetItem item) {
        Logger.debug(TAG, "this : " + this);
        Logger.debug(TAG, "Tachymeter Status : " + tachymeter.getState());
        if (item == this) {
            if (tachymeter.getState() == 0) {
                tachymeter.startTachymeter();
            } else if (tachymeter.getState() == 1) {
                tachymeter.stopTachymeter();
            } else if (tachymeter.getState() == 2) {
                tachymeter.reset();
            }
        }
    }

    /**
     * Paints a filled white circle centred in the widget with radius width/2. The division is done
     * on ints before the float conversion, so a width of 101 gives a centre and radius of 50.
     * canvas.scale has no pivot, so at 0.95 the circle shrinks toward the top-left corner rather
     * than about its centre.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // save and restore keep the scale from carrying into later drawing on this canvas.
        canvas.save();

        final Path p = new Path();
        p.reset();
        float center_x = width / 2;
        float center_y = height / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FFFFFFFF"));
        paint.setAlpha(alpha);
        p.addCircle(center_x, center_y, center_x, Path.Direction.CW);

        canvas.scale(scale, scale);
        canvas.drawPath(p, paint);

        canvas.restore();

    }

    @Override
    public void onComplicationTapped(long eventTime) {
        super.onComplicationTapped(eventTime);
        startAnimation();
    }

    /**
     * Plays only in NORMAL mode while the item is active.
     */
    private void startAnimation() {
        if (displayMode == DisplayMode.NORMAL && isActive()) {
            animatorSet.start();
        }
    }

    /**
     * Outside NORMAL mode, and in preview, the hand is parked at angle 0. Example: a value of 2.5
     * turns the hand to 75 degrees.
     */
    private void updateHandOrientation(float hour0To11Minutes) {
        if (displayMode != DisplayMode.NORMAL || isPreview()) {
            hour0To11Minutes = 0;
        }
        // 30 degrees per hour on the dial
        handWidget.setOrientation(hour0To11Minutes * 30.0f);
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
        // In ambient, the grey disabled overlay replaces the hand. The animate flag and the
        // animator list are not used.
        if (ambient) {
            handWidget.setVisible(false);
            disabledWidget.setVisible(true);
        } else {
            handWidget.setVisible(true);
            disabledWidget.setVisible(false);
        }
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");

        // The root takes the outer bounds; the children below are placed relative to it.
        rootWidget = getRootWidget();
        rootWidget.setGeometry(x, y, width, height);

        imageLoader = new ImageLoader(context);

        backgroundWidget = new ImageWidget();
        // The background overhangs each edge by 2 pixels: for a width of 100 it spans -2 to 102.
        backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
        backgroundWidget.setImage(imageLoader.load(backgroundKey));
        backgroundWidget.setColor(colorKey);
        rootWidget.add(backgroundWidget);

        // The canvas calls back into onDraw for the tap highlight; it is added after the
        // background and before the frame.
        canvasWidget = new CanvasWidget(this);
        canvasWidget.setGeometry(0, 0, width, height);
        rootWidget.add(canvasWidget);

        frameWidget = new ImageWidget();
        frameWidget.setGeometry(0, 0, width, height);
        frameWidget.setImage(imageLoader.load(frameKey));
        rootWidget.add(frameWidget);

        // Sized to the hand: the disabled image loaded below is resized to the hand's dimensions,
        // while the overlay widget itself uses the overlay bounds.
        imageScaler = new BitmapLoader(context, new Size(handWidth, handHeight));

        handWidget = new ImageWidget();
        handWidget.setGeometry(handX, handY, handWidth, handHeight);
        handWidget.setImage(imageLoader.load(handKey));
        // Pivot at the centre of the hand image, so setOrientation rotates it about that point.
        handWidget.setPivot(handWidth / 2, handHeight / 2);
        rootWidget.add(handWidget);

        disabledWidget = new ImageWidget();
        disabledWidget.setGeometry(overlayX, overlayY, overlayWidth, overlayHeight);
        disabledWidget.setImage(imageScaler.resize(imageLoader.load(disabledKey)));
        disabledWidget.setColor("#FF969696");
        // Hidden until onAmbientModeChanged reports ambient.
        disabledWidget.setVisible(false);
        rootWidget.add(disabledWidget);

        // Fetched by provider type and a fixed name; requestNotifyFor here is paired with
        // releaseNotifyFor in onDestroy using the same displayMode.
        tachymeter = (TachymeterModel) DataManager.getInstance().getProvider(ProviderType.TACHYMETER, "SimpleAnalogue_Tachymeter");
        BaseModel.requestNotifyFor(tachymeter, displayMode);
        tachymeter.addListener(HealthDataType.TACHYMETER_HOUR_0_11_MINUTE, this);
        tachymeter.addListener(HealthDataType.TACHYMETER_STATUS, this);
        // Sets the starting angle so the hand is right before any event arrives.
        updateHandOrientation(tachymeter.getHour0To11Minutes());

        scaleAnimator.setDuration(350);
        scaleAnimator.setInterpolator(interpolator);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
            }
        });

        fadeInAnimator.setDuration(100);
        fadeInAnimator.setInterpolator(interpolator);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (int) animation.getAnimatedValue();
            }
        });

        fadeOutAnimator.setDuration(400);
        fadeOutAnimator.setStartDelay(350);
        fadeOutAnimator.setInterpolator(interpolator);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (int) animation.getAnimatedValue();
            }
        });

        // Run together, alpha climbs to 26 by 100 ms, holds there until the fade-out begins at 350
        // ms, and reaches 0 at 750 ms, while scale reaches 1.0 at 350 ms.
        animatorSet.playTogether(scaleAnimator, fadeInAnimator, fadeOutAnimator);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends a highlight still playing before the provider is released.
        if (animatorSet.isRunning()) {
            animatorSet.end();
        }
        BaseModel.releaseNotifyFor(tachymeter, displayMode);
        tachymeter.removeListener(HealthDataType.TACHYMETER_STATUS, this);
        tachymeter.removeListener(HealthDataType.TACHYMETER_HOUR_0_11_MINUTE, this);
        // Listeners are removed before this, because onValueChanged and onTap would otherwise
        // reach a null tachymeter.
        tachymeter = null;

        // Pairs with the registration made in the constructor.
        if (this.tapNotifier != null) {
            this.tapNotifier.removeListener(this);
        }
    }
}

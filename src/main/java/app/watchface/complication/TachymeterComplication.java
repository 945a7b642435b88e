/*
 * Shows a tachymeter complication: a dial with a rotating hand driven by a tachymeter model from
 * DataManager, a dimmed image that replaces the hand in ambient, and a canvas circle that pulses
 * on tap. Taps reach onTap through a TapEventNotifier registered in the constructor and step the
 * model through start, stop and reset. The model then notifies onValueChanged, which turns its
 * minute-seconds value into a hand angle through updateOrientation. onComplicationTapped plays a
 * 750 ms animator set whose listeners write scale and alpha, which onDraw reads. onCreate must run
 * before any model or tap callback, and onDestroy ends the animation and unhooks model and host.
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

import app.display.DisplayMode;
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
import app.item.BaseWidgetItem;

import java.util.ArrayList;

public class TachymeterComplication extends ComplicationItem implements ValueListener, TapEventNotifier.TapListener, CanvasWidget.Callback {
    private static final String TAG = "SimpleAnalogueComplicationMin";

    /**
     * Source of tap events. When null, no tap listener is added and onTap is never called through
     * a host.
     */
    public TapEventNotifier complicationHost;
    public FaceWidget faceWidget;
    public ImageLoader imageLoader;
    public TachymeterModel tachymeterData;
    public DisplayMode displayMode;
    public CanvasWidget canvasWidget;
    public ImageWidget shadowImage;
    public ImageWidget dimmedImage;
    public BitmapLoader imageHelper;
    public ImageWidget dialImage;
    public ImageWidget handImage;

    public int x;
    public int y;
    public int width;
    public int height;

    public int handX;
    public int handY;
    public int handWidth;
    public int handHeight;
    public int dimmedX;
    public int dimmedY;
    public int dimmedWidth;
    public int dimmedHeight;

    public String dimmedPath;
    public String backgroundColor;
    public String backgroundPath;
    public String dialPath;
    public String handPath;

    /**
     * Created in the constructor, but given durations, interpolators and update listeners only in
     * onCreate.
     */
    public ValueAnimator scaleAnimator;
    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;
    public AnimatorSet animatorSet;

    public Paint paint;
    public PathInterpolator interpolator;
    /**
     * Fill alpha read by onDraw, from 0 to 26 out of 255, written only by the fade animators.
     */
    public int alpha;
    /**
     * Canvas scale read by onDraw. It is 0 until the scale animator first runs, so the circle
     * draws at zero size, and then from 0.95 to 1.0.
     */
    public float scale;

    public TachymeterComplication(TachymeterComplication.Builder builder) {
        super(TachymeterComplication.Builder.getContext(builder),
                TAG, TachymeterComplication.Builder.getMode(builder));

        // Scale grows from 95% to full size. The fades rise to alpha 26, about 10% of 255, and
        // fall back to 0.
        this.scaleAnimator = ValueAnimator.ofFloat(new float[]{0.95F, 1.0F});
        this.fadeInAnimator = ValueAnimator.ofInt(new int[]{0, 26});
        this.fadeOutAnimator = ValueAnimator.ofInt(new int[]{26, 0});
        this.animatorSet = new AnimatorSet();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Cubic Bezier easing with control points (0.33, 0) and (0.2, 1), shared by all three
        // animators.
        this.interpolator = new PathInterpolator(0.33F, 0.0F, 0.2F, 1.0F);
        this.alpha = 0;
        this.scale = 0.0F;

        this.displayMode = TachymeterComplication.Builder.getMode(builder);
        this.x = TachymeterComplication.Builder.getX(builder);
        this.y = TachymeterComplication.Builder.getY(builder);
        this.width = TachymeterComplication.Builder.getWidth(builder);
        this.height = TachymeterComplication.Builder.getHeight(builder);
        TachymeterComplication.Builder.getDialX(builder);
        TachymeterComplication.Builder.getDialY(builder);
        TachymeterComplication.Builder.getDialWidth(builder);
        TachymeterComplication.Builder.getDialHeight(builder);
        TachymeterComplication.Builder.getDialColor(builder);
        TachymeterComplication.Builder.getShadowX(builder);
        TachymeterComplication.Builder.getShadowY(builder);
        TachymeterComplication.Builder.getShadowWidth(builder);
        TachymeterComplication.Builder.getShadowHeight(builder);
        TachymeterComplication.Builder.getHandColor(builder);
        this.handX = TachymeterComplication.Builder.getHandX(builder);
        this.handY = TachymeterComplication.Builder.getHandY(builder);
        this.handWidth = TachymeterComplication.Builder.getHandWidth(builder);
        this.handHeight = TachymeterComplication.Builder.getHandHeight(builder);
        this.dimmedX = TachymeterComplication.Builder.getDimmedX(builder);
        this.dimmedY = TachymeterComplication.Builder.getDimmedY(builder);
        this.dimmedWidth = TachymeterComplication.Builder.getDimmedWidth(builder);
        this.dimmedHeight = TachymeterComplication.Builder.getDimmedHeight(builder);
        this.dimmedPath = TachymeterComplication.Builder.getDimmedPath(builder);
        TachymeterComplication.Builder.getDimmedColor(builder);
        this.backgroundColor = TachymeterComplication.Builder.getBackgroundColor(builder);
        this.backgroundPath = TachymeterComplication.Builder.getBackgroundPath(builder);
        this.dialPath = TachymeterComplication.Builder.getDialPath(builder);
        this.handPath = TachymeterComplication.Builder.getHandPath(builder);
        TachymeterComplication.Builder.getShadowPath(builder);
        // The tap listener is registered here, before onCreate sets the model, and removed in
        // onDestroy.
        this.complicationHost = builder.complicationHost;
        if (this.complicationHost != null) {
            this.complicationHost.addListener(this);
        }
    }

    /**
     * Static writers used by the animator listeners in onCreate; each returns the value it just
     * stored.
     */
    public static float setScale(TachymeterComplication complication, float value) {
        return complication.scale = value;
    }

    public static int setAlpha(TachymeterComplication complication, int value) {
        return complication.alpha = value;
    }

    /**
     * Requires onCreate to have run, because tachymeterData is set only there and is null again
     * after onDestroy.
     */
    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        // Minute-second events always move the hand. Status events move it only in state 0, the
        // state in which a tap starts the tachymeter, so the hand resyncs to the model's value
        // when that state is reached.
        if (event.getType() == HealthDataType.TACHYMETER_MINUTE_SECOND) {
            this.updateOrientation(this.tachymeterData.getMinuteSeconds() * 2.0F);
        } else if (event.getType() == HealthDataType.TACHYMETER_STATUS && this.tachymeterData.getState() == 0) {
            this.updateOrientation(this.tachymeterData.getMinuteSeconds() * 2.0F);
        }

    }

    // Each tap moves the tachymeter on: start, then stop, then reset.
    @Override
    public void onTap(BaseWidgetItem item) {
        Logger.info("SimpleAnalogueComplicationMin", "this : " + this);
        Logger.info("SimpleAnalogueComplicationMin", "Tachymeter Status : " + this.tachymeterData.getState());
        // The host may pass any tapped item, so only taps on this item change the model. A state
        // other than 0, 1 or 2 leaves the model unchanged.
        if (item == this) {
            if (this.tachymeterData.getState() == 0) {
                this.tachymeterData.startTachymeter();
            } else if (this.tachymeterData.getState() == 1) {
                this.tachymeterData.stopTachymeter();
            } else if (this.tachymeterData.getState() == 2) {
                this.tachymeterData.reset();
            }
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // save and restore keep the scale below from affecting later drawing on this canvas.
        canvas.save();
        Path circlePath = new Path();
        circlePath.reset();
        // Integer division comes first, so width 61 gives cx 30.0, not 30.5. The radius uses width
        // only, so a non-square size still draws a circle of half the width.
        float cx = (float)(this.width / 2);
        float cy = (float)(this.height / 2);
        float radius = (float)(this.width / 2);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.parseColor("#FFFFFFFF"));
        this.paint.setAlpha(this.alpha);
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Scaling is about the canvas origin, not the circle's centre. At 0.95 a centre of (30,
        // 30) moves to (28.5, 28.5), so the circle shifts toward the top-left as it shrinks.
        canvas.scale(this.scale, this.scale);
        canvas.drawPath(circlePath, this.paint);
        canvas.restore();
    }

    @Override
    public void onComplicationTapped(long eventTime) {
        // The superclass handles the tap first, and then the pulse starts.
        super.onComplicationTapped(eventTime);
        this.startNormalAnimation();
    }

    public final void startNormalAnimation() {
        // Plays only in NORMAL mode while the item is active; in other modes a tap gives no pulse.
        if (this.displayMode == DisplayMode.NORMAL && this.isActive()) {
            this.animatorSet.start();
        }

    }

    /**
     * Converts seconds to degrees at 6 per second, one full turn per 60. Callers pass
     * getMinuteSeconds() * 2, so a model value of 7.5 becomes 15 seconds and 90 degrees. In
     * ambient or any non-NORMAL mode the hand is set to 0 degrees.
     */
    public final void updateOrientation(float seconds) {
        float orientation = 0.0F;
        if (this.displayMode == DisplayMode.NORMAL && !this.isAmbient()) {
            orientation = seconds * 6.0F;
        }

        this.handImage.setOrientation(orientation);
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
        // Ambient swaps the hand for the dimmed image rather than hiding the face widget; leaving it
        // swaps them back.
        if (ambient) {
            this.handImage.setVisible(false);
            this.dimmedImage.setVisible(true);
        } else {
            this.handImage.setVisible(true);
            this.dimmedImage.setVisible(false);
        }

    }

    @Override
    public void onCreate() {
        Logger.info("SimpleAnalogueComplicationMin", "onCreate()");
        this.faceWidget = this.getRootWidget();
        this.faceWidget.setGeometry(this.x, this.y, this.width, this.height);
        this.imageLoader = new ImageLoader(this.context);
        this.shadowImage = new ImageWidget();
        // Same 2-pixel rim as the other complications: width 60 spans x from -2 to 62.
        this.shadowImage.setGeometry(-2, -2, this.width + 4, this.height + 4);
        this.shadowImage.setImage(this.imageLoader.load(this.backgroundPath));
        this.shadowImage.setColor(this.backgroundColor);
        this.faceWidget.add(this.shadowImage);
        // This canvas widget draws through this class's onDraw. It is added after the shadow and
        // before the dial and hand.
        this.canvasWidget = new CanvasWidget(this);
        this.canvasWidget.setGeometry(0, 0, this.width, this.height);
        this.faceWidget.add(this.canvasWidget);
        this.dialImage = new ImageWidget();
        this.dialImage.setGeometry(0, 0, this.width, this.height);
        this.dialImage.setImage(this.imageLoader.load(this.dialPath));
        this.faceWidget.add(this.dialImage);
        // Created with the hand's width and height, and used below only on the dimmed image's
        // bitmap.
        this.imageHelper = new BitmapLoader(this.context, new Size(this.handWidth, this.handHeight));
        this.handImage = new ImageWidget();
        this.handImage.setGeometry(this.handX, this.handY, this.handWidth, this.handHeight);
        this.handImage.setImage(this.imageLoader.load(this.handPath));
        // The pivot is at the hand's centre, so a 20 by 100 hand rotates about (10, 50).
        this.handImage.setPivot(this.handWidth / 2, this.handHeight / 2);
        this.faceWidget.add(this.handImage);
        this.dimmedImage = new ImageWidget();
        this.dimmedImage.setGeometry(this.dimmedX, this.dimmedY, this.dimmedWidth, this.dimmedHeight);
        this.dimmedImage.setImage(this.imageHelper.resize(this.imageLoader.load(this.dimmedPath)));
        // A fixed grey tint; no builder value changes it.
        this.dimmedImage.setColor("#FF969696");
        // Starts hidden; onAmbientModeChanged shows it only in ambient.
        this.dimmedImage.setVisible(false);
        this.faceWidget.add(this.dimmedImage);
        this.tachymeterData = (TachymeterModel)DataManager.getInstance().getProvider(ProviderType.TACHYMETER, "SimpleAnalogue_Tachymeter");
        // Requests notification for this display mode and listens for both minute-second and
        // status events. onDestroy undoes all three with the same arguments.
        BaseModel.requestNotifyFor(this.tachymeterData, this.displayMode);
        this.tachymeterData.addListener(HealthDataType.TACHYMETER_MINUTE_SECOND, this);
        this.tachymeterData.addListener(HealthDataType.TACHYMETER_STATUS, this);
        // Sets the starting hand angle from the model's current value, before any event arrives.
        this.updateOrientation(this.tachymeterData.getMinuteSeconds() * 2.0F);
        this.scaleAnimator.setDuration(350L);
        this.scaleAnimator.setInterpolator(this.interpolator);
        this.scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                TachymeterComplication.setScale(TachymeterComplication.this, (Float)animation.getAnimatedValue());
            }
        });
        this.fadeInAnimator.setDuration(100L);
        this.fadeInAnimator.setInterpolator(this.interpolator);
        this.fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                TachymeterComplication.setAlpha(TachymeterComplication.this, (Integer)animation.getAnimatedValue());
            }
        });
        this.fadeOutAnimator.setDuration(400L);
        // The 350 ms delay starts the fade-out when the scale animation ends. Alpha reaches 26 at
        // 100 ms, holds until 350 ms and is back to 0 at 750 ms.
        this.fadeOutAnimator.setStartDelay(350L);
        this.fadeOutAnimator.setInterpolator(this.interpolator);
        this.fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                TachymeterComplication.setAlpha(TachymeterComplication.this, (Integer)animation.getAnimatedValue());
            }
        });
        // All three start together. The fade-in and fade-out both write alpha, and the start delay
        // keeps them apart in time.
        this.animatorSet.playTogether(new Animator[]{this.scaleAnimator, this.fadeInAnimator, this.fadeOutAnimator});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ending a running set stops the pulse before the widgets go away.
        if (this.animatorSet.isRunning()) {
            this.animatorSet.end();
        }

        // Needs onCreate to have run: tachymeterData is used here without a null check and is set
        // to null just after.
        BaseModel.releaseNotifyFor(this.tachymeterData, this.displayMode);
        this.tachymeterData.removeListener(HealthDataType.TACHYMETER_STATUS, this);
        this.tachymeterData.removeListener(HealthDataType.TACHYMETER_MINUTE_SECOND, this);
        this.tachymeterData = null;
        // Removes the host listener added in the constructor, so later taps no longer reach onTap.
        if (this.complicationHost != null) {
            this.complicationHost.removeListener(this);
        }

    }


    /**
     * Setters cover bounds, paths, background color, hand and dimmed bounds and the tap host.
     * Fields without a setter keep 0 or null unless written directly.
     */
    public static class Builder {
        public Context context;
        public DisplayMode mode;
        public int x;
        public int y;
        public int width;
        public int height;
        public String backgroundPath;
        public String backgroundColor;
        public int handX;
        public int handY;
        public int handWidth;
        public int handHeight;
        public String dialPath;
        public int dialX;
        public int dialY;
        public int dialWidth;
        public int dialHeight;
        public String dialColor;
        public int shadowX;
        public int shadowY;
        public int shadowWidth;
        public int shadowHeight;
        public String shadowPath;
        public String handColor;
        public String handPath;
        public int dimmedX;
        public int dimmedY;
        public int dimmedWidth;
        public int dimmedHeight;
        public String dimmedPath;
        public String dimmedColor;
        public TapEventNotifier complicationHost;

        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        public TachymeterComplication build() {
            return new TachymeterComplication(this);
        }



        public TachymeterComplication.Builder setHandPath(String path) {
            this.handPath = path;
            return this;
        }

        /**
         * The hand bounds also set the rotation pivot and the size given to the BitmapLoader used
         * for the dimmed image.
         */
        public TachymeterComplication.Builder setHandBounds(int x, int y, int width, int height) {
            this.handX = x;
            this.handY = y;
            this.handWidth = width;
            this.handHeight = height;
            return this;
        }

        public TachymeterComplication.Builder setDialPath(String path) {
            this.dialPath = path;
            return this;
        }
        /**
         * Without a host, taps never reach onTap, though onComplicationTapped can still play the
         * pulse.
         */
        public TachymeterComplication.Builder setComplicationHost(TapEventNotifier complicationHost) {
            this.complicationHost = complicationHost;
            return this;
        }

        public TachymeterComplication.Builder setBackgroundPath(String path) {
            this.backgroundPath = path;
            return this;
        }

        public TachymeterComplication.Builder setBackgroundColor(String color) {
            this.backgroundColor = color;
            return this;
        }
        public TachymeterComplication.Builder setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }
        public TachymeterComplication.Builder setDimmedPath(String path) {
            this.dimmedPath = path;
            return this;
        }

        public TachymeterComplication.Builder setDimmedBounds(int x, int y, int width, int height) {
            this.dimmedX = x;
            this.dimmedY = y;
            this.dimmedWidth = width;
            this.dimmedHeight = height;
            return this;
        }

        public static Context getContext(TachymeterComplication.Builder builder) {
            return builder.context;
        }

        public static DisplayMode getMode(TachymeterComplication.Builder builder) {
            return builder.mode;
        }

        public static int getX(TachymeterComplication.Builder builder) {
            return builder.x;
        }

        public static int getY(TachymeterComplication.Builder builder) {
            return builder.y;
        }

        public static int getWidth(TachymeterComplication.Builder builder) {
            return builder.width;
        }

        public static int getHeight(TachymeterComplication.Builder builder) {
            return builder.height;
        }

        public static int getHandX(TachymeterComplication.Builder builder) {
            return builder.handX;
        }

        public static int getHandY(TachymeterComplication.Builder builder) {
            return builder.handY;
        }

        public static int getHandWidth(TachymeterComplication.Builder builder) {
            return builder.handWidth;
        }

        public static int getHandHeight(TachymeterComplication.Builder builder) {
            return builder.handHeight;
        }

        public static int getDialX(TachymeterComplication.Builder builder) {
            return builder.dialX;
        }

        public static int getDialY(TachymeterComplication.Builder builder) {
            return builder.dialY;
        }

        public static int getDialWidth(TachymeterComplication.Builder builder) {
            return builder.dialWidth;
        }

        public static int getDialHeight(TachymeterComplication.Builder builder) {
            return builder.dialHeight;
        }

        public static int getShadowX(TachymeterComplication.Builder builder) {
            return builder.shadowX;
        }

        public static int getShadowY(TachymeterComplication.Builder builder) {
            return builder.shadowY;
        }

        public static int getShadowWidth(TachymeterComplication.Builder builder) {
            return builder.shadowWidth;
        }

        public static int getShadowHeight(TachymeterComplication.Builder builder) {
            return builder.shadowHeight;
        }

        public static int getDimmedX(TachymeterComplication.Builder builder) {
            return builder.dimmedX;
        }

        public static int getDimmedY(TachymeterComplication.Builder builder) {
            return builder.dimmedY;
        }

        public static int getDimmedWidth(TachymeterComplication.Builder builder) {
            return builder.dimmedWidth;
        }

        public static int getDimmedHeight(TachymeterComplication.Builder builder) {
            return builder.dimmedHeight;
        }

        public static String getDimmedPath(TachymeterComplication.Builder builder) {
            return builder.dimmedPath;
        }

        public static String getDimmedColor(TachymeterComplication.Builder builder) {
            return builder.dimmedColor;
        }

        public static String getBackgroundColor(TachymeterComplication.Builder builder) {
            return builder.backgroundColor;
        }

        public static String getBackgroundPath(TachymeterComplication.Builder builder) {
            return builder.backgroundPath;
        }

        public static String getDialPath(TachymeterComplication.Builder builder) {
            return builder.dialPath;
        }

        public static String getHandPath(TachymeterComplication.Builder builder) {
            return builder.handPath;
        }

        public static String getShadowPath(TachymeterComplication.Builder builder) {
            return builder.shadowPath;
        }

        public static String getDialColor(TachymeterComplication.Builder builder) {
            return builder.dialColor;
        }

        public static String getHandColor(TachymeterComplication.Builder builder) {
            return builder.handColor;
        }
    }
}

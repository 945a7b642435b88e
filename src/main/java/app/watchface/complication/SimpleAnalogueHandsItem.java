/*
 * Draws an analogue hour, minute and second hand, each with a shadow and an accent image, plus a
 * fixed pivot image, as image widgets on the item's root canvas, and turns them to live time or
 * preview time. The Builder gathers bounds, image keys and eight settings stores. The constructor
 * copies them and subscribes to the stores, onCreate builds the widgets and subscribes to the time
 * model, and onDestroy undoes both, so create and destroy come in pairs. Angles arrive from
 * time-model callbacks, from the motion controller while it animates and from the second ticker,
 * and all pass through setHourAngle, setMinuteAngle and setSecondAngle. Hour, minute and
 * hour/minute accent bitmaps sit in a static cache shared by every instance, which the last
 * destroyed instance releases.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.display.DisplayMode;
import app.util.BitmapLoader;
import app.util.ImageLoader;
import app.item.BaseWidgetItem;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.BaseModel;
import app.model.PreviewTimeModel;
import app.model.ProviderType;
import app.model.TimeModel;
import app.model.ValueListener;
import app.motion.MotionController;
import app.motion.SecondTicker;
import d.c.a.a.a.ticking.TickingSoundPlayer;

public class SimpleAnalogueHandsItem extends BaseWidgetItem implements
    ValueListener,
    SecondTicker.SettingListener,
    ObservableStore.Listener,
    MotionController.MotionListener {

  /**
   * Root widget obtained in onCreate and sized to the widget bounds; every other widget is added
   * to it.
   */
  public FaceWidget canvas;
  /**
   * Created in onCreate. Hour and minute hands turn together with their shadow and accent, the
   * second hand only with its shadow, and nothing here rotates secondAccent or pivot.
   */
  public ImageWidget hourHand, minuteHand, secondHand, pivot, secondAccent, hourAccent, minuteAccent,
      hourShadow, minuteShadow, secondShadow;
  /**
   * Copied from the Builder, with unset values left at 0. Widget bounds size the canvas, hand
   * bounds are shared by every hand, shadow and accent and also set the BitmapLoader's target
   * size, and pivot bounds place the fixed pivot image.
   */
  public int widgetX, widgetY, widgetWidth, widgetHeight,
      handX, handY, handWidth, handHeight,
      pivotX, pivotY, pivotWidth, pivotHeight;
  /**
   * Both are created in onCreate; pathResolver.getPath turns an image key into the argument that
   * bitmapLoader.load takes.
   */
  public ImageLoader pathResolver;
  public BitmapLoader bitmapLoader;

  // theme and color settings
  public ObservableStore hourBlackSetting = null;
  public ObservableStore hourWhiteSetting = null;
  public ObservableStore minuteBlackSetting = null;
  public ObservableStore minuteWhiteSetting = null;
  public ObservableStore colorSetting = null;
  public ObservableStore themeSetting = null;
  public ObservableStore hourAccentSetting = null;
  public ObservableStore minuteAccentSetting = null;

  // image definitions
  public String
      hourImageKey,
      hourShadowKey,
      minuteImageKey,
      minuteShadowKey,
      secondImageKey,
      secondShadowKey,
      pivotImageKey,
      secondAccentKey,
      hourAccentKey,
      minuteAccentKey,
      handColor;

  /**
   * Both are fetched from DataManager in onCreate and set to null in onDestroy, so methods that
   * read them must not run after onDestroy.
   */
  public TimeModel timeModel;
  public PreviewTimeModel previewTimeModel;

  // number of live instances sharing the bitmap cache
  public static int liveCount = 0;

  //Check Point(Bitmap Leak)
  public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

  /**
   * Created only in NORMAL mode in onCreate, then released and nulled in onDestroy; each use
   * checks for null first.
   */
  public TickingSoundPlayer tickingSoundPlayer = null;
  /**
   * Each instance owns its own controller and ticker; onCreate registers this item as their
   * listener and onDestroy clears it.
   */
  public MotionController motionController = new MotionController();
  public SecondTicker secondTicker = new SecondTicker();

  /**
   * Collects the configuration for one item. The hour, minute and hour/minute accent image keys
   * have no setters of their own and are filled only by withColorThemes. Fields that are never set
   * stay null or 0.
   */
  public static class Builder {

    public ObservableStore hourBlackSetting = null;
    public ObservableStore hourWhiteSetting = null;
    public ObservableStore minuteBlackSetting = null;
    public ObservableStore minuteWhiteSetting = null;
    public ObservableStore colorSetting = null;
    public ObservableStore themeSetting = null;
    public ObservableStore hourAccentSetting = null;
    public ObservableStore minuteAccentSetting = null;

    public String hourImage = null;
    public String hourShadowImage = null;
    public String minuteImage = null;
    public String minuteShadowImage = null;
    public String secondImage = null;
    public String secondShadowImage = null;
    public String pivotImage = null;
    public String handColor = null;
    public String secondAccentImage;
    public String hourAccentImage;
    public String minuteAccentImage;

    public int widgetX = 0;
    public int widgetY = 0;
    public int widgetWidth = 0;
    public int widgetHeight = 0;
    public int handX = 0;
    public int handY = 0;
    public int handWidth = 0;
    public int handHeight = 0;
    public int pivotX = 0;
    public int pivotY = 0;
    public int pivotWidth = 0;
    public int pivotHeight = 0;

    public Context context;
    public DisplayMode mode;

    /**
     * Context and display mode are required; every other value comes from the with* calls, which
     * return this for chaining.
     */
    public Builder(Context context, DisplayMode mode) {
      this.context = context;
      this.mode = mode;
    }

    /**
     * The item's constructor calls addListener on all eight settings stores, so withColorThemes
     * must have been called with non-null stores first, or build throws a NullPointerException.
     */
    public SimpleAnalogueHandsItem build() {
      return new SimpleAnalogueHandsItem(this);
    }

    /**
     * Every store argument is dereferenced here, so none may be null. The theme store's key picks
     * the set: "black" reads the black hour and minute stores, and any other key reads the white
     * ones. Each image key is the store's value for that store's own current key. The choice is
     * fixed at build time; later store changes reach the item through its onValueChanged listener.
     */
    public Builder withColorThemes(ObservableStore theme, ObservableStore hourBlackSetting, ObservableStore hourWhiteSetting,
        ObservableStore minuteBlackSetting, ObservableStore minuteWhiteSetting, ObservableStore colorSetting, ObservableStore hourAccentSetting,
        ObservableStore minuteAccentSetting) {
      this.hourBlackSetting = hourBlackSetting;
      this.hourWhiteSetting = hourWhiteSetting;
      this.minuteBlackSetting = minuteBlackSetting;
      this.minuteWhiteSetting = minuteWhiteSetting;
      this.colorSetting = colorSetting;
      this.themeSetting = theme;
      this.hourAccentSetting = hourAccentSetting;
      this.minuteAccentSetting = minuteAccentSetting;

      if(themeSetting.getKey().equals("black")) {
        this.hourImage = hourBlackSetting.getValue(hourBlackSetting.getKey());
        this.minuteImage = minuteBlackSetting.getValue(minuteBlackSetting.getKey());
      } else {  //white
        this.hourImage = hourWhiteSetting.getValue(hourWhiteSetting.getKey());
        this.minuteImage = minuteWhiteSetting.getValue(minuteWhiteSetting.getKey());
      }

      this.hourAccentImage = hourAccentSetting.getValue(hourAccentSetting.getKey());
      this.minuteAccentImage = minuteAccentSetting.getValue(minuteAccentSetting.getKey());
      return this;
    }

    /**
     * Values are stored as given, with no check for negative or zero sizes.
     */
    public Builder withWidgetBounds(int widgetX, int widgetY, int widgetWidth, int widgetHeight) {
      this.widgetX = widgetX;
      this.widgetY = widgetY;
      this.widgetWidth = widgetWidth;
      this.widgetHeight = widgetHeight;
      return this;
    }

    public Builder withHandBounds(int handX, int handY, int handWidth, int handHeight) {
      this.handX = handX;
      this.handY = handY;
      this.handWidth = handWidth;
      this.handHeight = handHeight;
      return this;
    }

    public Builder withPivotBounds(int pivotX, int pivotY, int pivotWidth, int pivotHeight) {
      this.pivotX = pivotX;
      this.pivotY = pivotY;
      this.pivotWidth = pivotWidth;
      this.pivotHeight = pivotHeight;
      return this;
    }

    /**
     * Passed to secondHand.setColor in onCreate, so it tints only the second hand.
     */
    public Builder withHandColor(String handColor) {
      this.handColor = handColor;
      return this;
    }

    public Builder withHourShadowImage(String hourShadowImage) {
      this.hourShadowImage = hourShadowImage;
      return this;
    }

    public Builder withMinuteShadowImage(String minuteShadowImage) {
      this.minuteShadowImage = minuteShadowImage;
      return this;
    }

    public Builder withSecondShadowImage(String secondShadowImage) {
      this.secondShadowImage = secondShadowImage;
      return this;
    }

    public Builder withPivotImage(String pivotImage) {
      this.pivotImage = pivotImage;
      return this;
    }

    public Builder withSecondImage(String secondImage) {
      this.secondImage = secondImage;
      return this;
    }

    public Builder withSecondAccentImage(String secondAccentImage) {
      this.secondAccentImage = secondAccentImage;
      return this;
    }

    /**
     * The item's constructor copies every builder field through these static accessors.
     */
    public static int getWidgetX(Builder builder) {
      return builder.widgetX;
    }

    public static int getWidgetY(Builder builder) {
      return builder.widgetY;
    }

    public static int getWidgetWidth(Builder builder) {
      return builder.widgetWidth;
    }

    public static int getWidgetHeight(Builder builder) {
      return builder.widgetHeight;
    }

    public static int getHandX(Builder builder) {
      return builder.handX;
    }

    public static int getHandY(Builder builder) {
      return builder.handY;
    }

    public static int getHandHeight(Builder builder) {
      return builder.handHeight;
    }

    public static int getHandWidth(Builder builder) {
      return builder.handWidth;
    }

    public static int getPivotX(Builder builder) {
      return builder.pivotX;
    }

    public static int getPivotY(Builder builder) {
      return builder.pivotY;
    }

    public static int getPivotWidth(Builder builder) {
      return builder.pivotWidth;
    }

    public static int getPivotHeight(Builder builder) {
      return builder.pivotHeight;
    }

    public static Context getContext(Builder builder) {
      return builder.context;
    }

    public static DisplayMode getMode(Builder builder) {
      return builder.mode;
    }

    public static String getHourImage(Builder builder) {
      return builder.hourImage;
    }

    public static String getHourShadowImage(Builder builder) {
      return builder.hourShadowImage;
    }

    public static String getMinuteImage(Builder builder) {
      return builder.minuteImage;
    }

    public static String getMinuteShadowImage(Builder builder) {
      return builder.minuteShadowImage;
    }

    public static String getSecondImage(Builder builder) {
      return builder.secondImage;
    }

    public static String getSecondShadowImage(Builder builder) {
      return builder.secondShadowImage;
    }

    public static String getPivotImage(Builder builder) {
      return builder.pivotImage;
    }

    public static String getHandColor(Builder builder) {
      return builder.handColor;
    }

    public static String getSecondAccentImage(Builder builder) {
      return builder.secondAccentImage;
    }

    public static String getHourAccentImage(Builder builder) { return builder.hourAccentImage; }

    public static String getMinuteAccentImage(Builder builder) { return builder.minuteAccentImage; }

    public static ObservableStore getHourBlackSetting(Builder builder) { return builder.hourBlackSetting; }

    public static ObservableStore getHourWhiteSetting(Builder builder) {
      return builder.hourWhiteSetting;
    }

    public static ObservableStore getMinuteBlackSetting(Builder builder) {
      return builder.minuteBlackSetting;
    }

    public static ObservableStore getMinuteWhiteSetting(Builder builder) {
      return builder.minuteWhiteSetting;
    }

    public static ObservableStore getColorSetting(Builder builder) {
      return builder.colorSetting;
    }

    public static ObservableStore getThemeSetting(Builder builder) {
      return builder.themeSetting;
    }

    public static ObservableStore getHourAccentSetting(Builder builder) {
      return builder.hourAccentSetting;
    }

    public static ObservableStore getMinuteAccentSetting(Builder builder) {
      return builder.minuteAccentSetting;
    }

  }

  /**
   * Only copies configuration and subscribes to the settings stores; no widget exists until
   * onCreate builds them.
   */
  public SimpleAnalogueHandsItem(SimpleAnalogueHandsItem.Builder builder) {
    super(SimpleAnalogueHandsItem.Builder.getContext(builder), "SimpleAnalogueHandsItem",
        SimpleAnalogueHandsItem.Builder.getMode(builder));

    // context and mode are inherited fields, set again from the builder after the superclass
    // constructor has received the same values.
    context = SimpleAnalogueHandsItem.Builder.getContext(builder);
    mode = SimpleAnalogueHandsItem.Builder.getMode(builder);
    widgetX = SimpleAnalogueHandsItem.Builder.getWidgetX(builder);
    widgetY = SimpleAnalogueHandsItem.Builder.getWidgetY(builder);
    widgetWidth = SimpleAnalogueHandsItem.Builder.getWidgetWidth(builder);
    widgetHeight = SimpleAnalogueHandsItem.Builder.getWidgetHeight(builder);
    handX = SimpleAnalogueHandsItem.Builder.getHandX(builder);
    handY = SimpleAnalogueHandsItem.Builder.getHandY(builder);
    handWidth = SimpleAnalogueHandsItem.Builder.getHandWidth(builder);
    handHeight = SimpleAnalogueHandsItem.Builder.getHandHeight(builder);
    pivotX = SimpleAnalogueHandsItem.Builder.getPivotX(builder);
    pivotY = SimpleAnalogueHandsItem.Builder.getPivotY(builder);
    pivotWidth = SimpleAnalogueHandsItem.Builder.getPivotWidth(builder);
    pivotHeight = SimpleAnalogueHandsItem.Builder.getPivotHeight(builder);
    hourImageKey = SimpleAnalogueHandsItem.Builder.getHourImage(builder);
    hourShadowKey = SimpleAnalogueHandsItem.Builder.getHourShadowImage(builder);
    minuteImageKey = SimpleAnalogueHandsItem.Builder.getMinuteImage(builder);
    minuteShadowKey = SimpleAnalogueHandsItem.Builder.getMinuteShadowImage(builder);
    secondImageKey = SimpleAnalogueHandsItem.Builder.getSecondImage(builder);
    secondShadowKey = SimpleAnalogueHandsItem.Builder.getSecondShadowImage(builder);
    pivotImageKey = SimpleAnalogueHandsItem.Builder.getPivotImage(builder);
    secondAccentKey = SimpleAnalogueHandsItem.Builder.getSecondAccentImage(builder);
    hourAccentKey = SimpleAnalogueHandsItem.Builder.getHourAccentImage(builder);
    minuteAccentKey = SimpleAnalogueHandsItem.Builder.getMinuteAccentImage(builder);

    hourBlackSetting = SimpleAnalogueHandsItem.Builder.getHourBlackSetting(builder);
    hourWhiteSetting = SimpleAnalogueHandsItem.Builder.getHourWhiteSetting(builder);
    minuteBlackSetting = SimpleAnalogueHandsItem.Builder.getMinuteBlackSetting(builder);
    minuteWhiteSetting = SimpleAnalogueHandsItem.Builder.getMinuteWhiteSetting(builder);
    colorSetting = SimpleAnalogueHandsItem.Builder.getColorSetting(builder);
    themeSetting = SimpleAnalogueHandsItem.Builder.getThemeSetting(builder);
    hourAccentSetting = SimpleAnalogueHandsItem.Builder.getHourAccentSetting(builder);
    minuteAccentSetting = SimpleAnalogueHandsItem.Builder.getMinuteAccentSetting(builder);

    // Starting colour of the second hand, replaced whenever the colour setting changes.
    handColor = SimpleAnalogueHandsItem.Builder.getHandColor(builder);

    // Each instance stays registered with all eight preferences until onDestroy, which
    // removes the same eight.
    themeSetting.addListener(this);
    hourBlackSetting.addListener(this);
    hourWhiteSetting.addListener(this);
    minuteBlackSetting.addListener(this);
    minuteWhiteSetting.addListener(this);
    colorSetting.addListener(this);
    hourAccentSetting.addListener(this);
    minuteAccentSetting.addListener(this);

  }

  /**
   * After the base call there are three cases. NORMAL mode and active starts the motion
   * controller, which then drives the hands through the rotation callbacks. NORMAL mode, inactive
   * and not a preview stops motion and snaps to live time. Every other mode, or an inactive
   * preview in NORMAL mode, stops motion and shows preview time.
   */
  @Override
  public void onActiveChanged(boolean isActive) {
    super.onActiveChanged(isActive);

    if(mode == DisplayMode.NORMAL && isActive()) {  // 활성상태로 되면 motion을 시작한다.
      startMotion();
    } else if(mode == DisplayMode.NORMAL && !isPreview()) {
      stopMotion();   // motion 종료

      // update InitialTime
      setHourAngle(timeModel.getHourAngle());
      setMinuteAngle(timeModel.getMinuteAngle());
      // refreshSecondAngle skips the hand while the ticker runs; refreshSecond at the end re-sets
      // it in every case anyway.
      refreshSecondAngle(timeModel.getSecondAngle());

    } else {  //사용중이지 않으면 motion을 중단
      stopMotion();   // motion 종료

      setHourAngle(previewTimeModel.getDecimalHour());
      setMinuteAngle(previewTimeModel.getDecimalMinute());
      refreshSecondAngle(previewTimeModel.getDecimalSecond());
    }


    // Runs after all three branches; if the motion controller reports moving, setSecondAngle sets
    // the hand but schedules no tick.
    refreshSecond();  //화면을 다시 그려준다.
  }

  // override Listener
  @Override
  public void onVisibilityChanged(boolean visible) {
    super.onVisibilityChanged(visible);
    // setSecondAngle schedules a tick only when isVisible() is true, so the second hand is re-set
    // after the visibility change and refreshTicking then silences sound if the item is no longer
    // active.
    refreshSecond();
    refreshTicking();
  }

  /**
   * Only ever stops sound; ticks are played one beat at a time by forwardTick while the item is
   * active.
   */
  public final void refreshTicking() {
    if (tickingSoundPlayer != null && !isActive()) {
      tickingSoundPlayer.stopSounds();
    }
  }

  /**
   * The argument is in hours on a 12-hour dial, so 3.5 becomes 105 degrees. Hand, accent and
   * shadow always get the same orientation, which keeps them aligned.
   */
  public final void setHourAngle(float angle) {
    angle *= 30f; //(360/12)
    hourHand.setOrientation(angle); //시침
    hourAccent.setOrientation(angle);
    hourShadow.setOrientation(angle);
  }

  /**
   * The argument is in minutes, so 15.5 becomes 93 degrees; the hand, accent and shadow turn
   * together.
   */
  public final void setMinuteAngle(float angle) {
    angle *= 6f;  //(360/60)
    minuteHand.setOrientation(angle);
    minuteAccent.setOrientation(angle);
    minuteShadow.setOrientation(angle);
  }

  /**
   * Chooses the time source the same way as onCreate: live seconds only in NORMAL mode outside
   * preview, preview seconds otherwise. Unlike refreshSecondAngle it does not check whether the
   * ticker is running.
   */
  public final void refreshSecond() {
    if (mode == DisplayMode.NORMAL && !isPreview()) {
      setSecondAngle(timeModel.getSecondAngle());
    } else {
      setSecondAngle(previewTimeModel.getDecimalSecond());    // preview
    }
  }

  /**
   * The ticker is cancelled on every call, even when it is not rescheduled below. Example: 30.25
   * seconds gives 181.5 degrees. A new tick is scheduled only while the motion controller is idle
   * and the item is visible.
   */
  public final void setSecondAngle(float angle) {
    secondTicker.cancel();
    float orientation = 6f * angle;
    // set time
    secondHand.setOrientation(orientation);
    secondShadow.setOrientation(orientation);

    // schedule
    if (motionController.isMoving()) { //Moving...
      return;
    }

    if( isVisible() ) {
      // The second value is scaled by 1000 and truncated to long, so 30.25 is passed as 30250.
      secondTicker.scheduleAt((long)(angle * 1000f));  // 다음 motion동작을 셋팅
    }
  }

  /**
   * While the ticker runs, incoming values are dropped, so time-model and motion updates never
   * cancel and restart a running ticker.
   */
  public final void refreshSecondAngle(float angle) {
    if(!secondTicker.isRunning()) {
      setSecondAngle(angle);
    }
  }

  // override classes
  @Override
  public void onTimeRefreshed() {
    // Preview items keep showing preview time, so live refreshes are ignored for them; unlike
    // onValueChanged, this path does not check the mode or whether motion is moving.
    if(!isPreview()) {
      setHourAngle(timeModel.getHourAngle());
      setMinuteAngle(timeModel.getMinuteAngle());
      refreshSecondAngle(timeModel.getSecondAngle());
    }
  }

  /**
   * Takes a finished orientation in degrees and applies it to the second hand and its shadow,
   * without the 6-degree scaling, cancelling or rescheduling done by setSecondAngle.
   */
  @Override
  public void setSecondOrientation(float orientationAngle) {
    secondHand.setOrientation(orientationAngle);
    secondShadow.setOrientation(orientationAngle);
  }

  /**
   * Only NORMAL mode outside preview reacts, and nothing is applied while the motion controller is
   * moving, so its animation is not overwritten. Types are tested in this order and only the first
   * match is handled; SECOND events drive only the tick sound, while the hand follows
   * SECOND_MILLISECOND.
   */
  @Override
  public void onValueChanged(DataEvent event, DataValue value) {  //observable에서 값이 변경될때마다 호출되는 콜백함수.
      if (mode == DisplayMode.NORMAL &&
          !isPreview()) {
        if (motionController.isMoving()) { //Moving...
          return;
        }

        if (event.hasType(HealthDataType.SECOND_MILLISECOND)) {
          refreshSecondAngle(value.getFloatValue());
        } else if (event.hasType(HealthDataType.MINUTE_SECOND)) {
          setMinuteAngle(value.getFloatValue());
        } else if (event.hasType(HealthDataType.HOUR_0_11_MINUTE)) {
          setHourAngle(value.getFloatValue());
        } else if (event.hasType(HealthDataType.SECOND)) {
          // tick sound
          forwardTick(value.getIntValue(), timeModel.getSecondIndex());  //틱톡 사운드
        }
      }
  }

  // Motion Listener
  @Override
  public void onHourRotation(float angle) {
    // Motion callbacks feed the same setters as the time model, so hands stay aligned with their
    // shadows and accents during animation.
    setHourAngle(angle);
  }

  @Override
  public void onMinuteRotation(float angle) {
    setMinuteAngle(angle);
  }

  /**
   * Goes through refreshSecondAngle, so motion values for the second hand are dropped while the
   * ticker is running.
   */
  @Override
  public void onSecondRotation(float angle) {
    refreshSecondAngle(angle);
  }

  /**
   * The controller gets both time models and the preview flag, and reports angles back through the
   * rotation callbacks registered in onCreate.
   */
  public final void startMotion() {
    motionController.start(timeModel, previewTimeModel, isPreview());
  }

  public final void stopMotion() {
    motionController.stop();
  }

  /**
   * Sound is forwarded only while active (visible, not ambient, not a preview) and only when a
   * player exists, which means normal mode.
   */
  public final void forwardTick(int beat, int secondIndex) {
    if (tickingSoundPlayer != null && isActive()) {
      tickingSoundPlayer.playTick(beat, secondIndex);
    }
  }

  /**
   * Settings are told apart by store id. A colour change tints only the second hand. A theme
   * switch reloads the hour and minute hands from the newly selected theme's stores. A change to a
   * per-theme hand store shows only when that theme is current; otherwise it is read at the next
   * theme switch. Accent changes always apply. Shadows, the second hand image and the pivot are
   * never changed here.
   */
  @Override
  public void onValueChanged(String id, String value, String oldValue) {   //ObservableStore pattern
    if(id.equals(colorSetting.getId())) {
      handColor = value;
      secondHand.setColor(value);
    } else if(id.equals(themeSetting.getId())) {
      // Same choice as Builder.withColorThemes: "black" picks the black stores and any other key
      // the white ones.
      if(themeSetting.getKey().equals("black")) {   // Change to Black Theme
        hourHand.setImage(loadBitmap(hourBlackSetting.getValue(hourBlackSetting.getKey())));
        minuteHand.setImage(loadBitmap(minuteBlackSetting.getValue(minuteBlackSetting.getKey())));
      } else {  //change to white
        hourHand.setImage(loadBitmap(hourWhiteSetting.getValue(hourWhiteSetting.getKey())));
        minuteHand.setImage(loadBitmap(minuteWhiteSetting.getValue(minuteWhiteSetting.getKey())));
      }
    } else if (themeSetting.getKey().equals("black") && id.equals(hourBlackSetting.getId())) {
      hourHand.setImage(loadBitmap(value));
    } else if (themeSetting.getKey().equals("white") && id.equals(hourWhiteSetting.getId())) {
      // This branch and the white minute branch compare against "white" explicitly, so with a
      // theme key other than "black" or "white" a per-theme hand change shows nothing.
      hourHand.setImage(loadBitmap(value));
    } else if (themeSetting.getKey().equals("black") && id.equals(minuteBlackSetting.getId())) {
      minuteHand.setImage(loadBitmap(value));
    } else if (themeSetting.getKey().equals("white") && id.equals(minuteWhiteSetting.getId())) {
      minuteHand.setImage(loadBitmap(value));
    } else if (id.equals(hourAccentSetting.getId())) {
      hourAccent.setImage(loadBitmap(value));
    } else if (id.equals(minuteAccentSetting.getId())) {
      minuteAccent.setImage(loadBitmap(value));
    }

  }

  /**
   * Ambient hides the hands and shadows and shows the accents, and leaving ambient reverses this.
   * The pivot is not touched, so it stays visible in both states.
   */
  @Override
  public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
    if (ambient) {
      hourHand.setVisible(false);
      hourShadow.setVisible(false);
      minuteHand.setVisible(false);
      minuteShadow.setVisible(false);
      secondHand.setVisible(false);
      secondShadow.setVisible(false);

      hourAccent.setVisible(true);
      minuteAccent.setVisible(true);
      secondAccent.setVisible(true);

    } else {
      hourHand.setVisible(true);
      hourShadow.setVisible(true);
      minuteHand.setVisible(true);
      minuteShadow.setVisible(true);
      secondHand.setVisible(true);
      secondShadow.setVisible(true);

      hourAccent.setVisible(false);
      minuteAccent.setVisible(false);
      secondAccent.setVisible(false);

    }
    // After the swap the second hand is re-set and the ticker rescheduled or not, then sound stops
    // if the item is no longer active.
    refreshSecond();
    refreshTicking();
  }

  @Override
  public void onCreate() {
    // This is paired with the decrement in onDestroy. The shared cache is emptied when the
    // count returns to zero.
    liveCount++;

    // Listeners are set before anything can start motion or schedule ticks; the first scheduling
    // happens at the end of this method.
    motionController.setListener(this);
    secondTicker.setListener(this);

    canvas = getRootWidget();    // BaseWidget에서 활용가능한 canvas를 생성
    canvas.setGeometry(widgetX, widgetY, widgetWidth, widgetHeight);

    pathResolver = new ImageLoader(context);
    // The target size is the hand size, so every bitmap loaded here, the pivot image included, is
    // requested at hand size even though the pivot widget has its own bounds.
    bitmapLoader = new BitmapLoader(context, new Size(handWidth, handHeight));

    hourShadow = new ImageWidget();
    hourHand = new ImageWidget();
    minuteShadow = new ImageWidget();
    minuteHand = new ImageWidget();
    secondShadow = new ImageWidget();
    secondHand = new ImageWidget();
    pivot = new ImageWidget();

    secondAccent = new ImageWidget();
    hourAccent = new ImageWidget();
    minuteAccent = new ImageWidget();

    // Shadows sit 2 pixels below their hand with the same size and centre pivot, so they turn in
    // step. A 40x360 hand turns about (20, 180); integer division drops the half pixel of odd
    // sizes, so 41 wide gives 20.
    hourShadow.setGeometry(handX, handY + 2, handWidth, handHeight);
    // Shadows, the second hand, the pivot and the second accent are loaded straight through
    // bitmapLoader, so each instance has its own copies; only the hour and minute hands and their
    // accents go through the shared loadBitmap cache.
    hourShadow.setImage( bitmapLoader.load( pathResolver.getPath(hourShadowKey) ) );
    hourShadow.setPivot(handWidth / 2, handHeight / 2);
    canvas.add(hourShadow);


    hourHand.setGeometry(handX, handY, handWidth, handHeight);
    hourHand.setImage( loadBitmap(hourImageKey) );  // cached via loadBitmap
    hourHand.setPivot(handWidth / 2, handHeight / 2);
    canvas.add(hourHand);

    minuteShadow.setGeometry(handX, handY + 2, handWidth, handHeight);
    minuteShadow.setImage( bitmapLoader.load( pathResolver.getPath(minuteShadowKey) ));
    minuteShadow.setPivot(handWidth / 2, handHeight / 2);
    canvas.add(minuteShadow);

    minuteHand.setGeometry(handX, handY, handWidth, handHeight);
    minuteHand.setImage( loadBitmap(minuteImageKey) );
    minuteHand.setPivot(handWidth / 2, handHeight / 2);
    canvas.add(minuteHand);

    // Second 관련 Widget 정보
    secondShadow.setGeometry(handX, handY + 2, handWidth, handHeight);
    secondShadow.setImage( bitmapLoader.load( pathResolver.getPath(secondShadowKey) ));
    secondShadow.setPivot(handWidth / 2, handHeight / 2);
    canvas.add(secondShadow);

    secondHand.setGeometry(handX, handY, handWidth, handHeight);
    secondHand.setImage( bitmapLoader.load( pathResolver.getPath(secondImageKey) ));
    // Only the second hand is tinted; its shadow keeps the loaded image as is.
    secondHand.setColor(handColor);
    secondHand.setPivot(handWidth / 2, handHeight / 2);
    canvas.add(secondHand);

    // The pivot gets its own bounds and no rotation centre, and no code here changes its
    // orientation, so it stays fixed.
    pivot.setGeometry(pivotX, pivotY, pivotWidth, pivotHeight);
    pivot.setImage( bitmapLoader.load( pathResolver.getPath(pivotImageKey) ) );
    canvas.add(pivot);

    hourAccent.setGeometry(handX, handY, handWidth, handHeight);
    hourAccent.setImage( loadBitmap(hourAccentKey) );
    hourAccent.setPivot(handWidth / 2, handHeight / 2);
    // Accents start hidden. onAmbientModeChanged swaps them with the hands.
    hourAccent.setVisible(false);
    canvas.add(hourAccent);

    minuteAccent.setGeometry(handX, handY, handWidth, handHeight);
    minuteAccent.setImage( loadBitmap(minuteAccentKey) );
    minuteAccent.setPivot(handWidth / 2, handHeight / 2);
    minuteAccent.setVisible(false);
    canvas.add(minuteAccent);

    secondAccent.setGeometry(handX, handY, handWidth, handHeight);
    secondAccent.setImage( bitmapLoader.load( pathResolver.getPath(secondAccentKey) ) );
    secondAccent.setVisible(false);   // 초기에는 hiding 상태
    canvas.add(secondAccent);


    // time model
    timeModel = (TimeModel) DataManager.getInstance().getProvider(ProviderType.TIME);
    // Initialize
    BaseModel.requestNotifyFor(timeModel, mode);
    // The notify request above is paired with releaseNotifyFor in onDestroy for the same mode.
    // These four subscriptions match the types handled in onValueChanged and removed in onDestroy.
    timeModel.addListener(HealthDataType.SECOND_MILLISECOND, this);
    timeModel.addListener(HealthDataType.MINUTE_SECOND, this);
    timeModel.addListener(HealthDataType.HOUR_0_11_MINUTE, this);
    timeModel.addListener(HealthDataType.SECOND, this);


    // time preview model
    previewTimeModel = (PreviewTimeModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_TIME);
    // Started in every mode, NORMAL included, because preview time is also read while a NORMAL
    // item is a preview.
    previewTimeModel.start();

    // sound
    if (mode == DisplayMode.NORMAL) {
      // Sound exists only in NORMAL mode; other modes leave the player null, which forwardTick and
      // refreshTicking check.
      tickingSoundPlayer = new TickingSoundPlayer(context, TickingSoundPlayer.BeatRate.BPH_24000);
      tickingSoundPlayer.prepare();
    }

    // params Initial
    if(mode == DisplayMode.NORMAL && !isPreview()) {   // 실 시간 체크시
      // Runs last so every widget exists and both models are set before any angle is applied; the
      // source choice matches refreshSecond.
      setHourAngle(timeModel.getHourAngle());
      setMinuteAngle(timeModel.getMinuteAngle());
      refreshSecondAngle(timeModel.getSecondAngle());
    } else {    // 그 외 (preview)
      setHourAngle(previewTimeModel.getDecimalHour());
      setMinuteAngle(previewTimeModel.getDecimalMinute());
      refreshSecondAngle(previewTimeModel.getDecimalSecond());
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Cleared first so late motion or ticker callbacks no longer reach this item, whose models are
    // nulled below.
    motionController.setListener(null);
    secondTicker.setListener(null);

    BaseModel.releaseNotifyFor(timeModel, mode);
    timeModel.removeListener(HealthDataType.SECOND_MILLISECOND, this);
    timeModel.removeListener(HealthDataType.MINUTE_SECOND, this);
    timeModel.removeListener(HealthDataType.HOUR_0_11_MINUTE, this);
    timeModel.removeListener(HealthDataType.SECOND, this);

    // From here on, onTimeRefreshed and every live-time path would throw, so no time callbacks may
    // follow onDestroy.
    timeModel = null;

    // The preview model is started in onCreate and stopped here. Each start needs exactly one
    // stop.
    previewTimeModel.stop();
    previewTimeModel = null;

    // Removes the same eight registrations the constructor made.
    themeSetting.removeListener(this);
    hourBlackSetting.removeListener(this);
    hourWhiteSetting.removeListener(this);
    minuteBlackSetting.removeListener(this);
    minuteWhiteSetting.removeListener(this);
    colorSetting.removeListener(this);
    hourAccentSetting.removeListener(this);
    minuteAccentSetting.removeListener(this);

    if (tickingSoundPlayer != null) {
      tickingSoundPlayer.release();
      tickingSoundPlayer = null;
    }

    liveCount--;

    // The last live instance recycles every cached bitmap and then empties the map, so the next
    // onCreate loads fresh ones. Any widget still holding an old bitmap at this point holds a
    // recycled one.
    if (liveCount == 0) {
      //Check Point(Bitmap Leak)
      // last instance gone: release all cached bitmaps
      for(Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
        entry.getValue().recycle();
      }

      bitmapCache.clear();
    }
    else if (liveCount < 0) {
      // Clamps the shared counter when onDestroy has run more often than onCreate, so a later
      // onCreate counts from 0 again.
      liveCount = 0;
    }
  }

  /**
   * The cache key is the image key itself, shared by every instance. The first instance to ask
   * loads the bitmap at its own hand size, and later instances get that same Bitmap object
   * whatever their hand size.
   */
  public final Bitmap loadBitmap(String name) {
    if(!bitmapCache.containsKey(name)) {
      bitmapCache.put(name, bitmapLoader.load( pathResolver.getPath(name) ));
    }

    return bitmapCache.get(name);
  }
}

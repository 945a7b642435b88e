/*
 * Shows the state of a timer on a watch face complication. The parts are an optional background,
 * an optional full-size time image, one icon whose image and position follow the timer state, and
 * a text line with the timer value. A nested builder collects bounds, image names and colors.
 * onCreate fetches the time, timer and preview-timer providers, registers for timer-status and
 * second events, builds the widgets and draws once. Value events, visibility changes and
 * ambient-mode changes call updateIconImage and updateTimerText; onAmbientChanged calls only
 * updateTimerText. Both updates choose preview, live or hidden output from the display mode,
 * visibility, ambient state and whether the timer runs. onDestroy releases the providers and sets
 * them to null, so no update may run after it.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import java.util.ArrayList;

import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.PreviewTimerModel;
import app.model.ProviderType;
import app.model.TimeModel;
import app.model.TimerProvider;
import app.model.ValueListener;
import app.base.ComplicationType.ComplicationKind;
import app.display.DisplayMode;
import app.input.TapFilter;
import app.text.TextNodes;
import app.text.TextNodes.TextNodesBuilder;
import app.util.ImageLoader;
import app.util.Logger;

/**
 * The icon can sit in three places (icon, secondary and sub bounds), each with its own image.
 * updateIconImage moves the single iconImage widget between them.
 */
public class TimerComplication extends ComplicationItem implements ValueListener {

    public DisplayMode displayMode;
    /**
     * Root bounds place the face widget and form the complication bounds. The other groups size
     * the icon in each of its three states and the timer text. Groups not set in the builder stay
     * 0.
     */
    public int rootX,rootY,rootWidth,rootHeight;
    public int iconX,iconY,iconWidth,iconHeight;
    public int timerX,timerY,timerWidth,timerHeight;
    public int secondaryX,secondaryY,secondaryWidth,secondaryHeight;
    public int subX,subY,subWidth,subHeight;
    /**
     * Image names are null unless set in the builder. A null background or time image name means
     * that widget is never created. A null secondary or sub name leaves the icon unchanged in that
     * state.
     */
    public String iconImageName = null;
    public String subIconImageName = null;
    public String secondaryIconImageName = null;
    public String timeImageName = null;
    public String backgroundImageName = null;
    public String backgroundColor = "#FFFFFFFF";
    public String iconColor = "#FFFFFFFF";

    /**
     * These providers stay null until onCreate and are set back to null in onDestroy.
     */
    public TimeModel timeModel;
    public TimerProvider timerProvider;
    public PreviewTimerModel previewTimer;

    public FaceWidget faceWidget;
    public ImageWidget backgroundImage;
    /**
     * backgroundImage and timeImage stay null when their image names are null.
     */
    public ImageWidget timeImage;
    public ImageWidget iconImage;
    public TextWidget timerText;

    public ImageLoader imageLoader;

    public TimerComplication(TimerBuilder builder) {
        super(TimerBuilder.getContext(builder), "SimpleAnalogueComplicationTimer", TimerBuilder.getDisplayMode(builder));

        this.displayMode = TimerBuilder.getDisplayMode(builder);
        this.rootX = TimerBuilder.getRootX(builder);
        this.rootY = TimerBuilder.getRootY(builder);
        this.rootWidth = TimerBuilder.getRootWidth(builder);
        this.rootHeight = TimerBuilder.getRootHeight(builder);
        this.iconX = TimerBuilder.getIconX(builder);
        this.iconY = TimerBuilder.getIconY(builder);
        this.iconWidth = TimerBuilder.getIconWidth(builder);
        this.iconHeight = TimerBuilder.getIconHeight(builder);
        this.timerX = TimerBuilder.getTimerX(builder);
        this.timerY = TimerBuilder.getTimerY(builder);
        this.timerWidth = TimerBuilder.getTimerWidth(builder);
        this.timerHeight = TimerBuilder.getTimerHeight(builder);
        this.secondaryX = TimerBuilder.getSecondaryX(builder);
        this.secondaryY = TimerBuilder.getSecondaryY(builder);
        this.secondaryWidth = TimerBuilder.getSecondaryWidth(builder);
        this.secondaryHeight = TimerBuilder.getSecondaryHeight(builder);
        this.subX = TimerBuilder.getSubX(builder);
        this.subY = TimerBuilder.getSubY(builder);
        this.subWidth = TimerBuilder.getSubWidth(builder);
        this.subHeight = TimerBuilder.getSubHeight(builder);
        this.iconImageName = TimerBuilder.getIconImage(builder);
        this.subIconImageName = TimerBuilder.getSubIconImage(builder);
        this.secondaryIconImageName = TimerBuilder.getSecondaryIconImage(builder);
        this.timeImageName = TimerBuilder.getTimeImage(builder);
        this.backgroundImageName = TimerBuilder.getBackgroundImage(builder);
        this.backgroundColor = TimerBuilder.getBackgroundColor(builder);
        this.iconColor = TimerBuilder.getIconColor(builder);
    }

    /**
     * This override is empty and does not call super, so the base handling of active changes does
     * not run and nothing is redrawn.
     */
    @Override
    public void onActiveChanged(boolean active) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The base handler runs first. Then the icon and the text are both recomputed, since each
        // depends on isVisible().
        super.onVisibilityChanged(visible);
        updateIconImage();
        updateTimerText();
    }

    @Override
    public void onAmbientChanged(boolean ambient) {
        // Only the text is recomputed here. The icon follows ambient changes through
        // onAmbientModeChanged.
        super.onAmbientChanged(ambient);
        updateTimerText();
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        // Timer-status events and SECOND events both lead here. refresh runs before the reads so
        // that isRunning and the timer text reflect the provider's current state. The icon is
        // updated before the text.
        if (event.hasType(HealthDataType.TIMER_STATUS) || event.hasType(HealthDataType.SECOND)) {
            this.timerProvider.refresh();
            updateIconImage();
            updateTimerText();
        }
    }

    @Override
    public void onComplicationTapped(long tappedTime) {
        // The base handler runs on every tap, before the filter is checked.
        super.onComplicationTapped(tappedTime);

        // A tap filter, when present, is asked with zero coordinates and the current time. A
        // filtered tap is only logged.
        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP,
                0, 0, System.currentTimeMillis())) {
            Logger.debug("SimpleAnalogueComplicationTimer", "tap filtered!!");
        } else {
            // The launch intent comes from the timer provider, so the provider decides which
            // activity opens.
            this.context.startActivity(this.timerProvider.getLaunchIntent());
        }
    }

    /**
     * Returns true for any mode other than NORMAL, even when the complication is not a preview.
     */
    public final boolean isAmbientOrPreview() {
        return (this.displayMode != DisplayMode.NORMAL || isPreview());
    }

    /**
     * Picks one of three looks for the single icon widget. Outside NORMAL mode or in preview, the
     * main icon is always used. Otherwise, if the complication is hidden, the timer is stopped or
     * the display is ambient, ambient takes precedence and uses the sub image; in the other two
     * cases the secondary image is used. A null name in that branch leaves the previous geometry
     * and image in place. Only visible, running and not ambient gives the main icon. Example:
     * NORMAL mode, visible, timer stopped and not ambient gives the secondary image at the
     * secondary bounds.
     */
    public final void updateIconImage() {
        if (isAmbientOrPreview()) {
            iconImage.setGeometry(iconX, iconY, iconWidth, iconHeight);
            iconImage.setImage(imageLoader.load(iconImageName));
        } else if (!isVisible() || !this.timerProvider.isRunning() || isAmbient()) {
            if (isAmbient()) {
                if (subIconImageName != null) {
                    iconImage.setGeometry(subX, subY, subWidth, subHeight);
                    iconImage.setImage(imageLoader.load(subIconImageName));
                }
            } else if (secondaryIconImageName != null) {
                iconImage.setGeometry(secondaryX, secondaryY, secondaryWidth, secondaryHeight);
                iconImage.setImage(imageLoader.load(secondaryIconImageName));
            }
        } else {
            iconImage.setGeometry(iconX, iconY, iconWidth, iconHeight);
            iconImage.setImage(imageLoader.load(iconImageName));
        }
    }

    /**
     * Text is shown in two cases: from the preview timer outside NORMAL mode or in preview, and
     * from the live provider only when visible, not ambient and running. In every other case the
     * widget is hidden and the description is left as it was.
     */
    public final void updateTimerText() {
        String title = null;
        boolean visible = false;

        if (isAmbientOrPreview()) {
            title = previewTimer.getTimerText();
            visible = true;
        } else if (isVisible() && !isAmbient() && this.timerProvider.isRunning()) {
            title = this.timerProvider.getTimerText();
            visible = true;
        }

        if (visible) {
            this.timerText.setVisible(true);
            // The description always comes from the live provider's label, including the preview
            // case.
            setDescription(this.timerProvider.getTimerLabel());

            TextNodesBuilder textNodesBuilder = new TextNodesBuilder();
            // Uses a fixed size of 23 in white, bold and with a shadow. The widget's geometry is
            // set once in onCreate and is not changed here.
            textNodesBuilder.setFont( "sec-medium", 23);
            textNodesBuilder.setColor( "#FFFFFF100%");
            textNodesBuilder.addText(title);
            textNodesBuilder.setBold();
            textNodesBuilder.setShadow();
            TextNodes textNodes = textNodesBuilder.build();

            this.timerText.setTextNodes(textNodes);
        } else {
            this.timerText.setVisible(false);
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animate, ArrayList<Animator> animators) {
        // The ambient flag, the animate flag and the animator list are ignored; both updates read
        // the current state again themselves.
        updateIconImage();
        updateTimerText();
    }

    @Override
    public void onCreate() {
        Logger.info("SimpleAnalogueComplicationTimer", "onCreate()");
        this.faceWidget = getRootWidget();
        // The root widget takes the root bounds, and every child below is added to it.
        this.faceWidget.setGeometry(this.rootX, this.rootY, this.rootWidth, this.rootHeight);

        this.imageLoader = new ImageLoader(this.context);

        DataManager dataManager = DataManager.getInstance();

        // The time model is enabled for SECOND events and the timer provider for TIMER_STATUS
        // events, each through requestNotifyFor with this display mode. onDestroy releases both
        // with the same mode. The casts assume DataManager maps each ProviderType to that class.
        this.timeModel = (TimeModel) dataManager.getProvider(ProviderType.TIME);
        BaseModel.requestNotifyFor(this.timeModel, this.displayMode);

        this.timerProvider = (TimerProvider) dataManager.getProvider(ProviderType.TIMER);
        BaseModel.requestNotifyFor(this.timerProvider, this.displayMode);
        this.timerProvider.addListener(HealthDataType.TIMER_STATUS, this);
        this.timeModel.addListener(HealthDataType.SECOND, this);

        this.previewTimer = (PreviewTimerModel) dataManager.getProvider(ProviderType.PREVIEW_TIMER);
        // The preview timer is started here and stopped in onDestroy.
        this.previewTimer.start();

        // The background is created only when an image name was given. It extends 2 pixels past
        // each root edge: a 100 by 100 root gets a 104 by 104 image at -2,-2.
        if (this.backgroundImageName != null) {
            this.backgroundImage = new ImageWidget();
            this.backgroundImage.setGeometry(-2, -2, this.rootWidth + 4,  this.rootHeight + 4);
            this.backgroundImage.setImage(this.imageLoader.load(this.backgroundImageName));
            this.backgroundImage.setColor(this.backgroundColor);
            this.faceWidget.add(this.backgroundImage);
        }

        // The time image fills the root exactly from 0,0 and gets no color tint.
        if (this.timeImageName != null) {
            this.timeImage = new ImageWidget();
            this.timeImage.setGeometry(0, 0, this.rootWidth, this.rootHeight);
            this.timeImage.setImage(this.imageLoader.load(this.timeImageName));
            this.faceWidget.add(this.timeImage);
        }

        // The icon gets its image and tint here but no geometry. The updateIconImage call below
        // sets both its position and the image for the current state.
        this.iconImage = new ImageWidget();
        this.iconImage.setImage(this.imageLoader.load(this.iconImageName));
        this.iconImage.setColor( this.iconColor);
        this.faceWidget.add(this.iconImage);

        // Rect takes right and bottom edges: a root at 10,20 sized 100 by 100 gives Rect(10, 20,
        // 110, 120).
        this.setBounds(new Rect(this.rootX, this.rootY, this.rootX + this.rootWidth, this.rootY + this.rootHeight), false);
        this.setComplicationKind(ComplicationKind.TIMER);
        // Timer text geometry is fixed here. updateTimerText only changes the text and its
        // visibility.
        this.timerText = new TextWidget();
        this.timerText.setGeometry(this.timerX, this.timerY, this.timerWidth, this.timerHeight);
        this.timerText.setAlign(TextWidget.Align.CENTER);
        this.faceWidget.add(this.timerText);

        // Both updates need the providers, iconImage and timerText created above, and finishCreate
        // follows them.
        updateIconImage();
        updateTimerText();

        finishCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases mirror the two requests in onCreate with the same displayMode. After that the
        // listeners are removed and the references set to null, so neither update may run
        // afterwards.
        BaseModel.releaseNotifyFor(this.timeModel, this.displayMode);
        BaseModel.releaseNotifyFor(this.timerProvider, this.displayMode);

        this.timeModel.removeListener(HealthDataType.SECOND, this);
        this.timeModel = null;
        this.timerProvider.removeListener(HealthDataType.TIMER_STATUS, this);
        this.timerProvider = null;
        this.previewTimer.stop();
        this.previewTimer = null;
    }

    /**
     * Fluent builder: setters store values and return this, and build hands the builder to the
     * constructor, which reads everything through the static getters. Bounds that are not set stay
     * 0, names that are not set stay null, and colors default to opaque white.
     */
    public static class TimerBuilder {
        public int rootX;
        public int rootY;
        public int rootWidth;
        public int rootHeight;
        public Context context;
        public DisplayMode displayMode;
        public int iconX;
        public int iconY;
        public int iconWidth;
        public int iconHeight;
        public int timerX;
        public int timerY;
        public int timerWidth;
        public int timerHeight;
        public int secondaryX;
        public int secondaryY;
        public int secondaryWidth;
        public int secondaryHeight;
        public int subX;
        public int subY;
        public int subWidth;
        public int subHeight;
        public String iconImageName = null;
        public String subIconImageName = null;
        public String secondaryIconImageName = null;
        public String timeImageName = null;
        public String backgroundImageName = null;
        public String backgroundColor = "#FFFFFFFF";
        public String iconColor = "#FFFFFFFF";

        /**
         * Context and display mode are fixed when the builder is made; no setter changes them.
         */
        public TimerBuilder(Context context, DisplayMode mode) {
            this.context = context;
            this.displayMode = mode;
        }

        /**
         * Each bounds setter takes x, y, width and height, in that order.
         */
        public TimerBuilder setRootBounds(int x, int y, int width, int height) {
            this.rootX = x;
            this.rootY = y;
            this.rootWidth = width;
            this.rootHeight = height;
            return this;
        }

        public TimerBuilder setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public TimerBuilder setBackgroundImageName(String val) {
            this.backgroundImageName = val;
            return this;
        }

        public TimerComplication build() {
            return new TimerComplication(this);
        }

        public TimerBuilder setSubBounds(int x, int y, int width, int height) {
            this.subX = x;
            this.subY = y;
            this.subWidth = width;
            this.subHeight = height;
            return this;
        }

        public TimerBuilder setSubIconImageName(String val) {
            this.subIconImageName = val;
            return this;
        }

        public TimerBuilder setIconColor(String iconColor) {
            this.iconColor = iconColor;
            return this;
        }

        public TimerBuilder setSecondaryBounds(int x, int y, int width, int height) {
            this.secondaryX = x;
            this.secondaryY = y;
            this.secondaryWidth = width;
            this.secondaryHeight = height;
            return this;
        }

        public TimerBuilder setSecondaryIconImageName(String val) {
            this.secondaryIconImageName = val;
            return this;
        }

        public TimerBuilder setIconBounds(int x, int y, int width, int height) {
            this.iconX = x;
            this.iconY = y;
            this.iconWidth = width;
            this.iconHeight = height;
            return this;
        }

        public TimerBuilder setIconImageName(String val) {
            this.iconImageName = val;
            return this;
        }

        public TimerBuilder setTimerBounds(int x, int y, int width, int height) {
            this.timerX = x;
            this.timerY = y;
            this.timerWidth = width;
            this.timerHeight = height;
            return this;
        }

        /**
         * The constructor reads each builder field through these static getters.
         */
        public static int getRootX(TimerBuilder builder) {
            return builder.rootX;
        }

        public static int getRootY(TimerBuilder builder) {
            return builder.rootY;
        }

        public static int getRootWidth(TimerBuilder builder) {
            return builder.rootWidth;
        }

        public static int getRootHeight(TimerBuilder builder) {
            return builder.rootHeight;
        }

        public static Context getContext(TimerBuilder builder) {
            return builder.context;
        }

        public static DisplayMode getDisplayMode(TimerBuilder builder) {
            return builder.displayMode;
        }

        public static int getIconX(TimerBuilder builder) {
            return builder.iconX;
        }

        public static int getIconY(TimerBuilder builder) {
            return builder.iconY;
        }

        public static int getIconWidth(TimerBuilder builder) {
            return builder.iconWidth;
        }

        public static int getIconHeight(TimerBuilder builder) {
            return builder.iconHeight;
        }

        public static int getTimerX(TimerBuilder builder) {
            return builder.timerX;
        }

        public static int getTimerY(TimerBuilder builder) {
            return builder.timerY;
        }

        public static int getTimerWidth(TimerBuilder builder) {
            return builder.timerWidth;
        }

        public static int getTimerHeight(TimerBuilder builder) {
            return builder.timerHeight;
        }

        public static int getSecondaryX(TimerBuilder builder) {
            return builder.secondaryX;
        }

        public static int getSecondaryY(TimerBuilder builder) {
            return builder.secondaryY;
        }

        public static int getSecondaryWidth(TimerBuilder builder) {
            return builder.secondaryWidth;
        }

        public static int getSecondaryHeight(TimerBuilder builder) {
            return builder.secondaryHeight;
        }

        public static int getSubX(TimerBuilder builder) {
            return builder.subX;
        }

        public static int getSubY(TimerBuilder builder) {
            return builder.subY;
        }

        public static int getSubWidth(TimerBuilder builder) {
            return builder.subWidth;
        }

        public static int getSubHeight(TimerBuilder builder) {
            return builder.subHeight;
        }

        public static String getIconImage(TimerBuilder builder) {
            return builder.iconImageName;
        }

        public static String getSubIconImage(TimerBuilder builder) {
            return builder.subIconImageName;
        }

        public static String getSecondaryIconImage(TimerBuilder builder) {
            return builder.secondaryIconImageName;
        }

        public static String getTimeImage(TimerBuilder builder) {
            return builder.timeImageName;
        }

        public static String getBackgroundImage(TimerBuilder builder) {
            return builder.backgroundImageName;
        }

        public static String getBackgroundColor(TimerBuilder builder) {
            return builder.backgroundColor;
        }

        public static String getIconColor(TimerBuilder builder) {
            return builder.iconColor;
        }
    }
}

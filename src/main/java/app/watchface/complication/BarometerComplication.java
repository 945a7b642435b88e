/*
 * Shows a barometric pressure reading on a watch face complication as a background image, a tinted
 * icon, a number and a unit label. A nested builder collects positions, image names and colors,
 * and the constructor copies them into fields. Nothing is drawn until onCreate: it fetches four
 * providers from the shared DataManager, registers for unit and pressure events, builds the
 * widgets and draws once through updateText. Each later matching event calls updateText again.
 * That method picks the live or preview providers by display mode, converts the pressure into the
 * current unit, and rewrites both text widgets and the complication description. onDestroy undoes
 * the registrations and drops the provider references, so no update may run after it.
 */
package app.watchface.complication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.model.AltimeterModel;
import app.model.AltimeterPreview;
import app.model.BarometerSensor;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.PreviewSensorModel;
import app.model.ProviderType;
import app.model.ValueListener;
import app.base.ComplicationType.ComplicationKind;
import app.display.DisplayMode;
import app.input.TapFilter;
import app.text.TextNodes;
import app.text.TextNodes.TextNodesBuilder;
import app.util.ImageLoader;
import app.util.Logger;

/**
 * Receives value events as a ValueListener. The provider fields below stay null until onCreate and
 * are set back to null in onDestroy.
 */
public class BarometerComplication extends ComplicationItem implements ValueListener {
    /**
     * Also passed to the base class. Any mode other than NORMAL makes this complication read the
     * preview providers instead of the live ones.
     */
    public DisplayMode displayMode;

    public FaceWidget faceWidget;
    public ImageWidget backgroundImage;
    public ImageWidget iconImage;
    public TextWidget valueText;
    public TextWidget unitText;

    /**
     * Face bounds place the root widget and also form the complication bounds set in onCreate. The
     * other three groups position the child widgets. Any group not set in the builder stays 0.
     */
    public int faceX,faceY,faceWidth,faceHeight;
    public int valueX,valueY,valueWidth,valueHeight;
    public int unitX,unitY,unitWidth,unitHeight;
    public int iconX,iconY,iconWidth,iconHeight;

    /**
     * The live altimeter model supplies the pressure unit. The preview model supplies it outside
     * NORMAL mode or when this is a preview.
     */
    public AltimeterModel altimeterModel;
    public AltimeterPreview previewAltimeter;

    /**
     * The live sensor supplies the pressure. previewSensor supplies it outside NORMAL mode or when
     * this is a preview.
     */
    public BarometerSensor barometerSensor;
    public PreviewSensorModel previewSensor;

    public ImageLoader imageLoader;

    public String backgroundImageName;
    public String iconImageName;
    /**
     * pressureText holds the rounded, converted value last drawn. pressureUnit is the unit string,
     * and it also selects the conversion in convertPressure.
     */
    public String pressureText;
    public String pressureUnit;
    /**
     * These white defaults are always overwritten by the constructor with whatever the builder
     * holds, so in practice the builder's defaults are the ones that apply.
     */
    public String backgroundColor = "#FFFFFFFF";
    public String iconColor = "#FFFFFFFF";
    /**
     * Last raw reading before conversion; it stays 0 until the first updateText.
     */
    public float pressure = 0;

    /**
     * Copies every builder value and keeps no reference to the builder, so changing the builder
     * after build has no effect on this instance.
     */
    public BarometerComplication(BarometerBuilder builder) {
        // The tag passed here is the same string used in this class's log calls.
        super(BarometerBuilder.getContext(builder), "SimpleAnalogueComplicationBarometer", BarometerBuilder.getDisplayMode(builder));

        this.displayMode = BarometerBuilder.getDisplayMode(builder);
        this.faceX = BarometerBuilder.getFaceX(builder);
        this.faceY = BarometerBuilder.getFaceY(builder);
        this.faceWidth = BarometerBuilder.getFaceWidth(builder);
        this.faceHeight = BarometerBuilder.getFaceHeight(builder);
        this.valueX = BarometerBuilder.getValueX(builder);
        this.valueY = BarometerBuilder.getValueY(builder);
        this.valueWidth = BarometerBuilder.getValueWidth(builder);
        this.valueHeight = BarometerBuilder.getValueHeight(builder);
        this.unitX = BarometerBuilder.getUnitX(builder);
        this.unitY = BarometerBuilder.getUnitY(builder);
        this.unitWidth = BarometerBuilder.getUnitWidth(builder);
        this.unitHeight = BarometerBuilder.getUnitHeight(builder);
        this.iconX = BarometerBuilder.getIconX(builder);
        this.iconY = BarometerBuilder.getIconY(builder);
        this.iconWidth = BarometerBuilder.getIconWidth(builder);
        this.iconHeight = BarometerBuilder.getIconHeight(builder);
        this.iconImageName = BarometerBuilder.getIconImage(builder);
        this.backgroundImageName = BarometerBuilder.getBackgroundImage(builder);
        this.backgroundColor = BarometerBuilder.getBackgroundColor(builder);
        this.iconColor = BarometerBuilder.getIconColor(builder);
    }

    @Override
    public void onValueChanged(DataEvent dataEvent, DataValue dataValue) {
        // A unit change or a new pressure reading triggers a redraw; events of any other type are
        // ignored.
        if (dataEvent.getType() == HealthDataType.ALTIMETER_UNIT || dataEvent.getType() == HealthDataType.SENSOR_BAROMETER_PRESSURE) {
            updateText();
        }
    }

    @Override
    public void onComplicationTapped(long tappedTime) {
        // The base handler runs first on every tap, whether or not the filter then drops it.
        super.onComplicationTapped(tappedTime);

        // A filter, when present, may drop the tap. It is asked with zero coordinates and the
        // current wall-clock time, not with tappedTime.
        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP,
                0, 0, System.currentTimeMillis())) {
            Logger.debug("SimpleAnalogueComplicationBarometer", "tap filtered!!");
        } else {
            // Opens an external activity by explicit component with the show_barometer action and
            // a boolean extra named complication set to true. FLAG_ACTIVITY_NEW_TASK lets
            // startActivity run from a context that is not an Activity.
            this.context.startActivity(new Intent()
                    .setComponent(new ComponentName("com.samsung.android.watch.compass",
                            "com.samsung.android.watch.samsungcompass.main.MainActivity"))
                    .setAction("show_barometer")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("complication", true));
        }
    }

    /**
     * The match on pressureUnit is exact and case-sensitive. inHg and mmHg use the fixed factors
     * below. Any other value, null included, returns the input unchanged. For example, 1013.25
     * with mmHg gives about 760.04, while with any other unit it stays 1013.25.
     */
    public final float convertPressure(float pressure) {
        if ("inHg".equals(pressureUnit)) {
            return toInHg(pressure);
        } else if ("mmHg".equals(pressureUnit)) {
            return toMmHg(pressure);
        } else {
            return pressure;
        }
    }

    /**
     * Requires onCreate to have created valueText and unitText and fetched all four providers.
     * The unit is re-read on every call, so a unit change shows up on the next redraw.
     */
    public final void updateText() {
        // Value and unit come from the same pair of providers, either both preview or both live,
        // so they always match each other.
        if ((displayMode != DisplayMode.NORMAL) || isPreview()) {
            pressure = previewSensor.getPressure();
            pressureUnit = previewAltimeter.getPressureUnit();
        } else {
            pressure = barometerSensor.getPressure();
            pressureUnit = altimeterModel.getPressureUnit();
        }

        // Math.round on a float returns an int, so no decimals are shown: 29.92 in inHg is drawn
        // as 30, and 1013.25 in an unconverted unit is drawn as 1013.
        pressureText = String.valueOf(Math.round(convertPressure(pressure)));

        // Values longer than three digits get a smaller font and move down
        int textY = this.valueY;
        int textSize = 29;
        // Length counts characters, so a minus sign counts too. "1013" has four characters, gets
        // size 23 and is drawn 4 pixels lower. "760" or "30" keep size 29 at valueY.
        if(pressureText.length() > 3) {
            textY += 4;
            textSize = 23;
        }

        // Value text uses the medium font at the size chosen above in a light color, bold and with
        // a shadow.
        TextNodesBuilder textNodesBuilder = new TextNodesBuilder();
        textNodesBuilder.setFont( "sec-medium", textSize);
        textNodesBuilder.setColor( "#FAFAFA100%");
        textNodesBuilder.addText(pressureText);
        textNodesBuilder.setBold();
        textNodesBuilder.setShadow();
        TextNodes textNodes = textNodesBuilder.build();

        valueText.setTextNodes(textNodes);
        // Geometry is reset on every call, so switching between three and four digits moves the
        // text down and back up again.
        valueText.setGeometry(this.valueX, textY, this.valueWidth, this.valueHeight);

        // The unit label uses a fixed size of 15 in grey. Its widget geometry is set once in
        // onCreate and is not moved here.
        TextNodesBuilder unitNodesBuilder = new TextNodesBuilder();
        unitNodesBuilder.setFont( "sec-medium", 15);
        unitNodesBuilder.setColor( "#FFADADAD");
        unitNodesBuilder.addText(pressureUnit);
        unitNodesBuilder.setBold();
        unitNodesBuilder.setShadow();
        TextNodes unitNodes = unitNodesBuilder.build();
        unitText.setTextNodes(unitNodes);

        // The description repeats the conversion and rounding and adds the unit, giving for
        // example "760 mmHg".
        setDescription(String.valueOf(Math.round(convertPressure(pressure))) + " " + pressureUnit);
    }

    @Override
    public void onCreate() {
        Logger.info("SimpleAnalogueComplicationBarometer", "onCreate()");
        // The root widget takes the face bounds, and every child widget below is added to it.
        this.faceWidget = this.getRootWidget();
        this.faceWidget.setGeometry(this.faceX, this.faceY, this.faceWidth, this.faceHeight);

        this.imageLoader = new ImageLoader(this.context);

        DataManager dataManager = DataManager.getInstance();

        // Each live provider is first enabled for this display mode with requestNotifyFor, then
        // gets this object as a listener for one event type. onDestroy releases both with the same
        // mode. The casts assume DataManager maps each ProviderType to that class.
        this.altimeterModel = (AltimeterModel) dataManager.getProvider(ProviderType.ALTIMETER);
        BaseModel.requestNotifyFor(altimeterModel, this.displayMode);
        this.altimeterModel.addListener(HealthDataType.ALTIMETER_UNIT, this);
        this.previewAltimeter = (AltimeterPreview) dataManager.getProvider(ProviderType.PREVIEW_ALTIMETER);
        // Preview providers are started here and stopped in onDestroy.
        this.previewAltimeter.start();

        this.barometerSensor = (BarometerSensor) dataManager.getProvider(ProviderType.SENSOR);
        BaseModel.requestNotifyFor(barometerSensor, this.displayMode);
        barometerSensor.addListener(HealthDataType.SENSOR_BAROMETER_PRESSURE, this);
        previewSensor = (PreviewSensorModel) dataManager.getProvider(ProviderType.PREVIEW_SENSOR);
        previewSensor.start();

        // The unit is read here before the widgets are built; updateText reads it again from the
        // same source.
        if ((this.displayMode != DisplayMode.NORMAL) || isPreview() ) {
            pressureUnit = previewAltimeter.getPressureUnit();
        } else {
            pressureUnit = altimeterModel.getPressureUnit();
        }

        backgroundImage = new ImageWidget();
        // The background extends 2 pixels past each edge of the face: a 60 by 60 face gets a 64 by
        // 64 image placed at -2,-2.
        backgroundImage.setGeometry(-2, -2, this.faceWidth + 4, this.faceHeight + 4);
        backgroundImage.setImage(this.imageLoader.load(this.backgroundImageName));
        backgroundImage.setColor(this.backgroundColor);
        this.faceWidget.add(backgroundImage);

        this.iconImage = new ImageWidget();
        this.iconImage.setGeometry(this.iconX, this.iconY, this.iconWidth, this.iconHeight);
        this.iconImage.setImage(this.imageLoader.load(this.iconImageName));
        this.iconImage.setColor(iconColor);
        this.faceWidget.add(this.iconImage);

        // The value and unit widgets must exist before updateText runs, because it sets their
        // text.
        valueText = new TextWidget();
        valueText.setGeometry(valueX, valueY, valueWidth, valueHeight);
        valueText.setAlign(TextWidget.Align.CENTER);
        this.faceWidget.add(valueText);

        unitText = new TextWidget();
        unitText.setGeometry(unitX, unitY, unitWidth, unitHeight);
        unitText.setAlign(TextWidget.Align.CENTER);
        this.faceWidget.add(unitText);

        // Rect takes right and bottom edges, so width and height are added: a face at 10,20 sized
        // 60 by 60 gives Rect(10, 20, 70, 80).
        this.setBounds(new Rect(this.faceX, this.faceY, this.faceX + this.faceWidth, this.faceY + this.faceHeight), false);
        this.setComplicationKind(ComplicationKind.NONE);

        // The first draw happens only after the providers and widgets are ready, and finishCreate
        // comes after it.
        updateText();

        finishCreate();
    }

    @Override
    public void onDestroy() {
        // Base teardown runs before the providers are released.
        super.onDestroy();

        // Release uses the same displayMode as the request in onCreate, so each request has its
        // matching release. The references are then set to null, so updateText must not run after
        // this point.
        BaseModel.releaseNotifyFor(altimeterModel, this.displayMode);
        this.altimeterModel.removeListener(HealthDataType.ALTIMETER_UNIT, this);
        altimeterModel = null;
        previewAltimeter.stop();
        previewAltimeter = null;

        BaseModel.releaseNotifyFor(barometerSensor, this.displayMode);
        barometerSensor.removeListener(HealthDataType.SENSOR_BAROMETER_PRESSURE, this);
        barometerSensor = null;
        previewSensor.stop();
        previewSensor = null;
    }

    /**
     * Fixed factor. For example, 1013.25 gives 29.92.
     */
    public final float toInHg(float pressure) {
        return pressure * 0.02953f;
    }

    /**
     * Uses a fixed factor in the same way as toInHg; 1013.25 gives about 760.04.
     */
    public final float toMmHg(float pressure) {
        return pressure * 0.75010f;
    }

    /**
     * Fluent builder: each setter stores its values and returns the builder. build passes the
     * builder to the constructor, which reads it through the static getters. Bounds that are not
     * set stay 0, and image names that are not set stay null.
     */
    public static class BarometerBuilder {
        public Context context;
        public DisplayMode displayMode;

        public int faceX;
        public int faceY;
        public int faceWidth;
        public int faceHeight;
        public int valueX;
        public int valueY;
        public int valueWidth;
        public int valueHeight;
        public int unitX;
        public int unitY;
        public int unitWidth;
        public int unitHeight;
        public int iconX;
        public int iconY;
        public int iconWidth;
        public int iconHeight;
        public String iconImageName;
        public String backgroundImageName;
        /**
         * White is used only when the matching setter is never called.
         */
        public String backgroundColor = "#FFFFFFFF";
        public String iconColor = "#FFFFFFFF";

        /**
         * Context and mode are fixed when the builder is made; no setter changes them.
         */
        public BarometerBuilder(Context context, DisplayMode mode) {
            this.context = context;
            this.displayMode = mode;
        }

        public BarometerComplication build() {
            return new BarometerComplication(this);
        }

        /**
         * Each bounds setter takes x, y, width and height, in that order.
         */
        public BarometerBuilder setFaceBounds(int x, int y, int width, int height) {
            this.faceX = x;
            this.faceY = y;
            this.faceWidth = width;
            this.faceHeight = height;
            return this;
        }
        public BarometerBuilder setValueBounds(int x, int y, int width, int height) {
            this.valueX = x;
            this.valueY = y;
            this.valueWidth = width;
            this.valueHeight = height;
            return this;
        }
        public BarometerBuilder setUnitBounds(int x, int y, int width, int height) {
            this.unitX = x;
            this.unitY = y;
            this.unitWidth = width;
            this.unitHeight = height;
            return this;
        }
        public BarometerBuilder setIconBounds(int x, int y, int width, int height) {
            this.iconX = x;
            this.iconY = y;
            this.iconWidth = width;
            this.iconHeight = height;
            return this;
        }
        public BarometerBuilder setIconImageName(String iconImageName) {
            this.iconImageName = iconImageName;
            return this;
        }
        public BarometerBuilder setBackgroundImageName(String backgroundImageName) {
            this.backgroundImageName = backgroundImageName;
            return this;
        }
        public BarometerBuilder setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
        public BarometerBuilder setIconColor(String iconColor) {
            this.iconColor = iconColor;
            return this;
        }

        /**
         * The constructor reads every builder value through these static getters.
         */
        public static Context getContext(BarometerBuilder builder) {
            return builder.context;
        }

        public static DisplayMode getDisplayMode(BarometerBuilder builder) {
            return builder.displayMode;
        }

        public static int getFaceX(BarometerBuilder builder) {
            return builder.faceX;
        }

        public static int getFaceY(BarometerBuilder builder) {
            return builder.faceY;
        }

        public static int getFaceWidth(BarometerBuilder builder) {
            return builder.faceWidth;
        }

        public static int getFaceHeight(BarometerBuilder builder) {
            return builder.faceHeight;
        }

        public static int getValueX(BarometerBuilder builder) {
            return builder.valueX;
        }

        public static int getValueY(BarometerBuilder builder) {
            return builder.valueY;
        }

        public static int getValueWidth(BarometerBuilder builder) {
            return builder.valueWidth;
        }

        public static int getValueHeight(BarometerBuilder builder) {
            return builder.valueHeight;
        }

        public static int getUnitX(BarometerBuilder builder) {
            return builder.unitX;
        }

        public static int getUnitY(BarometerBuilder builder) {
            return builder.unitY;
        }

        public static int getUnitWidth(BarometerBuilder builder) {
            return builder.unitWidth;
        }

        public static int getUnitHeight(BarometerBuilder builder) {
            return builder.unitHeight;
        }

        public static int getIconX(BarometerBuilder builder) {
            return builder.iconX;
        }

        public static int getIconY(BarometerBuilder builder) {
            return builder.iconY;
        }

        public static int getIconWidth(BarometerBuilder builder) {
            return builder.iconWidth;
        }

        public static int getIconHeight(BarometerBuilder builder) {
            return builder.iconHeight;
        }

        public static String getIconImage(BarometerBuilder builder) {
            return builder.iconImageName;
        }

        public static String getBackgroundImage(BarometerBuilder builder) {
            return builder.backgroundImageName;
        }

        public static String getBackgroundColor(BarometerBuilder builder) {
            return builder.backgroundColor;
        }

        public static String getIconColor(BarometerBuilder builder) {
            return builder.iconColor;
        }
    }
}

/*
 * Shows an air-quality complication: the air quality index as centred text, an icon, a line
 * overlay and a tinted background. When the fine-dust level is not positive, it shows the icon
 * alone. The constructor copies the nested Builder's settings, and onCreate builds the widgets,
 * subscribes to fine-dust events on the live weather provider and starts the preview provider. It
 * also renders once before finishCreate. Normal mode outside preview reads the live provider, and
 * the other modes read the preview provider. onDestroy releases the same subscriptions and drops
 * both providers.
 */
package app.watchface.complication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.base.ComplicationType;
import app.display.DisplayMode;
import app.input.TapFilter;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.PreviewWeatherModel;
import app.model.ProviderType;
import app.model.ValueListener;
import app.model.WeatherData;
import app.text.TextNodes;
import app.text.TextNodes.TextNodesBuilder;
import app.util.ImageLoader;
import app.util.Logger;

public class FineDustComplication extends ComplicationItem implements ValueListener {
    /**
     * Fixed at construction. With isPreview() it selects the provider that refreshValue reads.
     */
    public DisplayMode mode;
    public ImageLoader imageLoader;

    // widgets
    public FaceWidget root;
    public ImageWidget bgImage;
    public ImageWidget iconImage;
    public ImageWidget lineImage;
    public TextWidget valueText;

    // data providers
    public WeatherData weatherProvider;
    public PreviewWeatherModel previewProvider;

    /**
     * The AQI text last shown; it is updated only while the level is positive.
     */
    public String valueString;
    public String bgColor = "#FFFFFFFF";
    public String iconColor = "#FFFFFFFF";

    // geometry
    public int rootX;
    public int rootY;
    public int rootWidth;
    public int rootHeight;

    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;

    /**
     * Slot used when the level is positive, drawn with the image at altIconPath.
     */
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;

    /**
     * Slot used when the level is zero or below, drawn with the image at iconPath. It is square,
     * with altHeight used for both sides.
     */
    public int altX;
    public int altY;
    public int altHeight;

    public String iconPath;
    public String altIconPath;
    public String bgImagePath;

    /**
     * Only copies the Builder's settings; widgets and providers are set up in onCreate.
     */
    public FineDustComplication(Builder builder) {
        super(Builder.getContext(builder), "SimpleAnalogueComplicationFineDust", Builder.getMode(builder));

        mode = Builder.getMode(builder);

        rootX = Builder.getRootX(builder);
        rootY = Builder.getRootY(builder);
        rootWidth = Builder.getRootWidth(builder);
        rootHeight = Builder.getRootHeight(builder);

        textX = Builder.getTextX(builder);
        textY = Builder.getTextY(builder);
        textWidth = Builder.getTextWidth(builder);
        textHeight = Builder.getTextHeight(builder);

        iconX = Builder.getIconX(builder);
        iconY = Builder.getIconY(builder);
        iconWidth = Builder.getIconWidth(builder);
        iconHeight = Builder.getIconHeight(builder);

        altX = Builder.getAltX(builder);
        altY = Builder.getAltY(builder);
        Builder.getAltWidth(builder);
        altHeight = Builder.getAltHeight(builder);

        iconPath = Builder.getIconPath(builder);
        altIconPath = Builder.getAltIconPath(builder);
        bgImagePath = Builder.getBgImagePath(builder);
        bgColor = Builder.getBgColor(builder);
        iconColor = Builder.getIconColor(builder);
    }

    @Override
    public void onCreate() {
        Logger.debug("SimpleAnalogueComplicationFineDust", "onCreate()");

        root = getRootWidget();
        root.setGeometry(rootX, rootY, rootWidth, rootHeight);

        imageLoader = new ImageLoader(context);

        // requestNotifyFor, addListener and start are paired with onDestroy's releases.
        weatherProvider = (WeatherData) DataManager.getInstance().getProvider(ProviderType.WEATHER);
        BaseModel.requestNotifyFor(weatherProvider, mode);
        weatherProvider.addListener(HealthDataType.WEATHER_FINEDUST_VALUE, this);

        previewProvider = (PreviewWeatherModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_WEATHER);
        previewProvider.start();

        bgImage = new ImageWidget();
        // The background overhangs the root by 2 pixels on each side: a 100x80 root gives a 104x84
        // image at (-2, -2).
        bgImage.setGeometry(-2, -2, rootWidth + 4, rootHeight + 4);
        bgImage.setImage(imageLoader.load(bgImagePath));
        bgImage.setColor(bgColor);
        root.add(bgImage);

        iconImage = new ImageWidget();
        // The icon gets only its colour here; refreshValue below supplies its geometry and image.
        iconImage.setColor(iconColor);
        root.add(iconImage);

        valueText = new TextWidget();
        valueText.setGeometry(textX, textY, textWidth, textHeight);
        valueText.setAlign(TextWidget.Align.CENTER);
        root.add(valueText);

        lineImage = new ImageWidget();
        // The line overlay covers the whole root at the same size.
        lineImage.setGeometry(0, 0, rootWidth, rootHeight);
        lineImage.setImage(imageLoader.load("Complications BG/Small/informative_analog_finedust_line_small.png"));
        root.add(lineImage);

        // The first render runs before finishCreate so the icon has its geometry and image from
        // the start.
        refreshValue();

        // The bounds are absolute: rootX 50 with rootWidth 100 gives left 50 and right 150.
        setBounds(new Rect(rootX, rootY, rootX + rootWidth, rootY + rootHeight), false);

        setComplicationKind(ComplicationType.ComplicationKind.WEATHER);

        finishCreate();
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        // Acts only in normal mode outside preview, and only for the fine-dust event type
        // registered in onCreate.
        if (mode == DisplayMode.NORMAL && !isPreview()) {
            if (event.getType() == HealthDataType.WEATHER_FINEDUST_VALUE) {
                refreshValue();
            }
        }
    }

    @Override
    public void onComplicationTapped(long when) {
        // The base handler runs first, even when the tap is then filtered out.
        super.onComplicationTapped(when);

        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis()) == true) {
            Logger.info("SimpleAnalogueComplicationFineDust", "tap filtered!!");
            return;
        }

        // Opens the weather detail screen with the "aqi" type. FLAG_ACTIVITY_NEW_TASK lets the
        // start succeed from a context that is not an Activity.
        context.startActivity(new Intent()
                .setAction("com.samsung.android.weather.intent.action.DETAIL")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("externalFrom", 272)
                .putExtra("type", "aqi"));
    }

    /**
     * Reads the level and the AQI from the same provider. The level picks the layout and the AQI
     * is the number shown. Example: level 2 with AQI 57 shows "57" in the icon slot, while level 0
     * hides the text and the line whatever the AQI is.
     */
    public final void refreshValue() {
        int level;
        int aqi;
        if (mode == DisplayMode.NORMAL && !isPreview()) {
            level = weatherProvider.getFineDustLevel();
            aqi = weatherProvider.getAirQualityIndex();
        } else {
            level = previewProvider.getFineDustLevel();
            aqi = previewProvider.getAirQualityIndex();
        }
        // Zero and negative levels both count as no data.
        if (level <= 0) {
            // Square slot: altHeight 40 gives a 40x40 icon at (altX, altY).
            iconImage.setGeometry(altX, altY, altHeight, altHeight);
            iconImage.setImage(imageLoader.load(iconPath));
            valueText.setVisible(false);
            lineImage.setVisible(false);
        }
        else {
            valueString = String.valueOf(aqi);
            iconImage.setGeometry(iconX, iconY, iconWidth, iconHeight);
            iconImage.setImage(imageLoader.load(altIconPath));

            valueText.setVisible(true);
            lineImage.setVisible(true);
            TextNodesBuilder builder = new TextNodesBuilder();
            // The font size is fixed at 29; the text is not measured the way the feels-like
            // complication measures it.
            builder.setFont("sec-medium", 29.0f);
            builder.setColor("#FAFAFA100%");
            builder.addText(valueString);
            builder.endLine();
            builder.endNode();
            TextNodes nodes = builder.build();
            valueText.setTextNodes(nodes);
            // The text geometry is applied again on each refresh, after the nodes are set.
            valueText.setGeometry(textX, textY, textWidth, textHeight);

            // The data state comes from the live provider even in preview mode. It is updated only
            // on this branch, so a drop to no data leaves the previous state in place.
            setData(weatherProvider.getFineDustDataState());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases in the same pairs as onCreate, then drops the provider references.
        BaseModel.releaseNotifyFor(weatherProvider, mode);
        weatherProvider.removeListener(HealthDataType.WEATHER_FINEDUST_VALUE, this);
        weatherProvider = null;
        previewProvider.stop();
        previewProvider = null;
    }

    /**
     * A fluent holder for the configuration. Ints left unset are 0 and paths left unset are null.
     * Unlike the feels-like Builder, this one has an iconColor setter.
     */
    public static class Builder {
        public int rootX, rootY, rootWidth, rootHeight;
        public int textX, textY, textWidth, textHeight;
        public int iconX, iconY, iconWidth, iconHeight;
        public int altX, altY, altWidth, altHeight;
        public String iconPath, altIconPath;
        public String bgImagePath;
        public Context context;
        public DisplayMode mode;
        public String bgColor = "#FFFFFFFF";
        public String iconColor = "#FFFFFFFF";

        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        public Builder setRootGeometry(int x, int y, int width, int height) {
            rootX = x;
            rootY = y;
            rootWidth = width;
            rootHeight = height;
            return this;
        }

        public Builder setTextGeometry(int x, int y, int width, int height) {
            textX = x;
            textY = y;
            textWidth = width;
            textHeight = height;
            return this;
        }

        public Builder setIconGeometry(int x, int y, int width, int height) {
            iconX = x;
            iconY = y;
            iconWidth = width;
            iconHeight = height;
            return this;
        }

        public Builder setAltIconGeometry(int x, int y, int width, int height) {
            altX = x;
            altY = y;
            altWidth = width;
            altHeight = height;
            return this;
        }

        public Builder setIconPath(String path) {
            iconPath = path;
            return this;
        }

        public Builder setAltIconPath(String path) {
            altIconPath = path;
            return this;
        }

        public Builder setBgImagePath(String path) {
            bgImagePath = path;
            return this;
        }

        public Builder setBgColor(String color) {
            bgColor = color;
            return this;
        }

        public Builder setIconColor(String color) {
            iconColor = color;
            return this;
        }

        /**
         * Each call creates a new complication from the Builder's current settings.
         */
        public FineDustComplication build() {
            return new FineDustComplication(this);
        }

        /**
         * Static accessors the constructor uses to read the settings. They return the fields as
         * stored, with no checks.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static DisplayMode getMode(Builder builder) {
            return builder.mode;
        }

        public static int getRootX(Builder builder) {
            return builder.rootX;
        }

        public static int getRootY(Builder builder) {
            return builder.rootY;
        }

        public static int getRootWidth(Builder builder) {
            return builder.rootWidth;
        }

        public static int getRootHeight(Builder builder) {
            return builder.rootHeight;
        }

        public static int getTextX(Builder builder) {
            return builder.textX;
        }

        public static int getTextY(Builder builder) {
            return builder.textY;
        }

        public static int getTextWidth(Builder builder) {
            return builder.textWidth;
        }

        public static int getTextHeight(Builder builder) {
            return builder.textHeight;
        }

        public static int getIconX(Builder builder) {
            return builder.iconX;
        }

        public static int getIconY(Builder builder) {
            return builder.iconY;
        }

        public static int getIconWidth(Builder builder) {
            return builder.iconWidth;
        }

        public static int getIconHeight(Builder builder) {
            return builder.iconHeight;
        }

        public static int getAltX(Builder builder) {
            return builder.altX;
        }

        public static int getAltY(Builder builder) {
            return builder.altY;
        }

        public static int getAltWidth(Builder builder) {
            return builder.altWidth;
        }

        public static int getAltHeight(Builder builder) {
            return builder.altHeight;
        }

        public static String getIconPath(Builder builder) {
            return builder.iconPath;
        }

        public static String getAltIconPath(Builder builder) {
            return builder.altIconPath;
        }

        public static String getBgImagePath(Builder builder) {
            return builder.bgImagePath;
        }

        public static String getBgColor(Builder builder) {
            return builder.bgColor;
        }

        public static String getIconColor(Builder builder) {
            return builder.iconColor;
        }
    }
}

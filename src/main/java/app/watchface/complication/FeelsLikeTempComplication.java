/*
 * Shows the feels-like temperature as a weather complication: a tinted background, an icon, the
 * number framed by two gauge images, and a line overlay. The constructor copies the nested
 * Builder's settings into fields. onCreate builds the widget tree, subscribes to the live weather
 * provider, starts the preview provider and then renders once. In normal mode outside preview,
 * values come from the live provider and updates arrive through onValueChanged. Otherwise the
 * preview provider is read, and the face is redrawn on create and on each ambient change.
 */
package app.watchface.complication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import app.text.CircularGauge;
import app.text.TextNodes;
import app.text.TextNodes.TextNodesBuilder;
import app.util.ImageLoader;
import app.util.Logger;

public class FeelsLikeTempComplication extends ComplicationItem implements ValueListener {
    /**
     * Fixed at construction. Together with isPreview() it decides whether the live or the preview
     * provider is read.
     */
    public DisplayMode mode;
    public ImageLoader imageLoader;

    // widgets
    public FaceWidget root;
    public ImageWidget bgImage;
    public ImageWidget iconImage;
    public TextWidget tempText;
    public ImageWidget lineImage;

    // data providers
    public WeatherData weatherProvider;
    public PreviewWeatherModel previewProvider;

    /**
     * These defaults are overwritten in the constructor by the Builder's values, which start from
     * the same white. This Builder has no iconColor setter, so iconColor stays white unless the
     * Builder's public field is assigned directly.
     */
    public String bgColor = "#FFFFFFFF";
    public String iconColor = "#FFFFFFFF";
    /**
     * Both gauges are rebuilt on every valid refreshTemperature call, sized from the measured
     * font; the ones made in onCreate are only initial values.
     */
    public CircularGauge gauge;
    public CircularGauge dimGauge;
    /**
     * iconBitmap is the source for the visible gauge; blankBitmap is an empty bitmap of the same
     * 8x34 size, used for dimGauge.
     */
    public Bitmap iconBitmap;
    public Bitmap blankBitmap;

    // geometry
    public int rootX;
    public int rootY;
    public int rootWidth;
    public int rootHeight;

    /**
     * Icon slot used with iconPath while a feels-like value is present.
     */
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;

    /**
     * Alternate slot used with altIconPath when the value equals WeatherData.NO_VALUE.
     */
    public int altX;
    public int altY;
    public int altWidth;
    public int altHeight;

    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;

    public String iconPath;
    public String altIconPath;
    public String bgImagePath;

    /**
     * Only copies the Builder's settings; no widget or provider is touched until onCreate.
     */
    public FeelsLikeTempComplication(Builder builder) {
        super(Builder.getContext(builder), "SimpleAnalogueComplicationFeelLikeTemp", Builder.getMode(builder));

        mode = Builder.getMode(builder);

        rootX = Builder.getRootX(builder);
        rootY = Builder.getRootY(builder);
        rootWidth = Builder.getRootWidth(builder);
        rootHeight = Builder.getRootHeight(builder);

        iconX = Builder.getIconX(builder);
        iconY = Builder.getIconY(builder);
        iconWidth = Builder.getIconWidth(builder);
        iconHeight = Builder.getIconHeight(builder);

        altX = Builder.getAltX(builder);
        altY = Builder.getAltY(builder);
        altWidth = Builder.getAltWidth(builder);
        altHeight = Builder.getAltHeight(builder);

        textX = Builder.getTextX(builder);
        textY = Builder.getTextY(builder);
        textWidth = Builder.getTextWidth(builder);
        textHeight = Builder.getTextHeight(builder);

        iconPath = Builder.getIconPath(builder);
        altIconPath = Builder.getAltIconPath(builder);
        bgImagePath = Builder.getBgImagePath(builder);
        bgColor = Builder.getBgColor(builder);
        iconColor = Builder.getIconColor(builder);
    }

    @Override
    public void onCreate() {
        Logger.debug("SimpleAnalogueComplicationFeelLikeTemp", "onCreate()");

        // The root is placed in face coordinates, and the child widgets below are positioned
        // relative to it.
        root = getRootWidget();
        root.setGeometry(rootX, rootY, rootWidth, rootHeight);

        imageLoader = new ImageLoader(context);

        // requestNotifyFor, addListener and start here are undone in the same pairs by
        // onDestroy. Keep both sides in step when adding a data type.
        weatherProvider = (WeatherData) DataManager.getInstance().getProvider(ProviderType.WEATHER);
        BaseModel.requestNotifyFor(weatherProvider, mode);
        weatherProvider.addListener(HealthDataType.WEATHER_FEELSLIKE_TEMPERATURE, this);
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
        iconImage.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconImage.setImage(imageLoader.load(iconPath));
        iconImage.setColor(iconColor);
        root.add(iconImage);

        iconBitmap = imageLoader.load("Weather/Weather ic/weather_ic_temp_1_small.png");
        // The gauge source bitmap and its blank twin share the 8x34 size passed to CircularGauge.
        gauge = new CircularGauge(iconBitmap, 8, 34, 29);
        blankBitmap = Bitmap.createBitmap(8, 34, Bitmap.Config.ARGB_8888);
        dimGauge = new CircularGauge(blankBitmap, 8, 34, 29);

        tempText = new TextWidget();
        tempText.setGeometry(textX, textY, textWidth, textHeight);
        tempText.setAlign(TextWidget.Align.CENTER);
        root.add(tempText);

        lineImage = new ImageWidget();
        // The line overlay covers the whole root at the same size.
        lineImage.setGeometry(0, 0, rootWidth, rootHeight);
        lineImage.setImage(imageLoader.load("Complications BG/Small/informative_analog_feeling_line_small.png"));
        root.add(lineImage);

        // The bounds are absolute: rootX 50 with rootWidth 100 gives left 50 and right 150.
        setBounds(new Rect(rootX, rootY, rootX + rootWidth, rootY + rootHeight), false);

        setComplicationKind(ComplicationType.ComplicationKind.WEATHER);

        finishCreate();

        // Rendering runs after finishCreate, so the first frame shows whichever provider the mode
        // selects.
        refreshIcon();
        refreshTemperature();
    }

    @Override
    public void onAmbientChanged(boolean isAmbientMode) {
        refreshIcon();
        refreshTemperature();
    }

    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        // Acts only in normal mode outside preview, and only for the feels-like event type this
        // object registered for.
        if (mode == DisplayMode.NORMAL && !isPreview()) {
            if (event.getType() == HealthDataType.WEATHER_FEELSLIKE_TEMPERATURE) {
                refreshIcon();
                refreshTemperature();
            }
        }
    }

    @Override
    public void onComplicationTapped(long when) {
        // The base handler runs first, even when the tap is then filtered out.
        super.onComplicationTapped(when);

        if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis()) == true) {
            Logger.info("SimpleAnalogueComplicationFeelLikeTemp", "tap filtered!!");
            return;
        }

        // Opens the weather detail screen with the feels-like type. FLAG_ACTIVITY_NEW_TASK lets
        // the start succeed from a context that is not an Activity.
        context.startActivity(new Intent()
                .setAction("com.samsung.android.weather.intent.action.DETAIL")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("externalFrom", 272)
                .putExtra("type", "feelslike"));
    }

    /**
     * Chooses the icon slot from the current feels-like value. With a value, it restores the
     * normal path and geometry. With NO_VALUE it uses the alternate path and geometry, and if
     * altIconPath is null the icon keeps whatever it showed before.
     */
    public final void refreshIcon() {
        int temp;
        // The cast truncates toward zero before the NO_VALUE comparison: 23.7 becomes 23 and -3.6
        // becomes -3.
        if (mode == DisplayMode.NORMAL && !isPreview())
            temp = (int) weatherProvider.getFeelsLikeTemperature();
        else
            temp = (int) previewProvider.getFeelsLikeTemperature();
        if (temp == WeatherData.NO_VALUE.intValue()) {
            if (altIconPath != null) {
                iconImage.setGeometry(altX, altY, altWidth, altHeight);
                iconImage.setImage(imageLoader.load(altIconPath));
            }
        }
        else {
            iconImage.setGeometry(iconX, iconY, iconWidth, iconHeight);
            iconImage.setImage(imageLoader.load(iconPath));
        }
    }

    /**
     * Reads the same value as refreshIcon, then either rebuilds the text nodes or hides the text
     * and the line. The icon's visibility is only ever set to true here.
     */
    public final void refreshTemperature() {
        int temp;
        if (mode == DisplayMode.NORMAL && !isPreview())
            temp = (int) weatherProvider.getFeelsLikeTemperature();
        else
            temp = (int) previewProvider.getFeelsLikeTemperature();
        boolean validTemp = (temp != WeatherData.NO_VALUE.intValue()) ? true : false;

        if (validTemp) {
            tempText.setVisible(true);
            lineImage.setVisible(true);
            iconImage.setVisible(true);
            String txt = String.valueOf(temp);

            // Example: if getNumberSize returns 31 for the text, the font is 31 and both gauges
            // are built at 29.
            int realFontSize = getNumberSize(txt);
            // gauge images are sized slightly smaller than the text
            gauge = new CircularGauge(iconBitmap, 8, 34, realFontSize - 2);
            dimGauge = new CircularGauge(blankBitmap, 8, 34, realFontSize - 2);

            TextNodesBuilder builder = new TextNodesBuilder();
            builder.setFont("sec-medium", realFontSize);
            builder.setColor("#FAFAFA100%");
            // dimGauge, made from the blank bitmap with the same sizes, goes before the number and
            // gauge goes after it, so the digits sit between two equally sized images.
            builder.addImage(dimGauge);
            builder.addText(txt);
            builder.addImage(gauge);
            builder.endLine();
            builder.endNode();
            TextNodes nodes = builder.build();
            tempText.setTextNodes(nodes);
        } else {
            // Only the text and the line are hidden; the icon stays as refreshIcon left it.
            tempText.setVisible(false);
            lineImage.setVisible(false);
        }
        // The data state always comes from the live provider, in preview mode too, and it is set
        // whether or not the value was valid.
        setData(weatherProvider.getFeelsLikeDataState());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases in the same pairs set up in onCreate. The fields are nulled afterwards, so
        // they must not be used after destroy.
        BaseModel.releaseNotifyFor(weatherProvider, mode);
        weatherProvider.removeListener(HealthDataType.WEATHER_FEELSLIKE_TEMPERATURE, this);
        weatherProvider = null;
        previewProvider.stop();
        previewProvider = null;
    }

    /**
     * A fluent holder for the configuration. Geometry ints left unset are 0 and paths left unset
     * are null, and the constructor uses them as they are.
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

        /**
         * Each call creates a new complication from the Builder's current settings; changing the
         * Builder afterwards does not affect complications already built.
         */
        public FeelsLikeTempComplication build() {
            return new FeelsLikeTempComplication(this);
        }

        /**
         * Static accessors the constructor uses to read the settings. They return the fields as
         * stored, with no defaults or checks.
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

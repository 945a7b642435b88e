/*
 * Shows a moon-phase complication. One image widget shows one of seven phase icons from
 * moonPhasePaths, over a tinted background image that is 2 pixels larger on each side. The phase
 * number comes from the live moon model in NORMAL mode outside ambient, and from a preview model
 * otherwise. updateMoonPhaseType stores it in moonPhaseType, and updateMoonImage turns that number
 * into an image. onCreate must run first, because it builds the widgets, the loader and both
 * models that the ambient and value callbacks use; onDestroy releases the models again.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Rect;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.display.DisplayMode;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.MoonPhaseData;
import app.model.PreviewMoonphaseModel;
import app.model.ProviderType;
import app.model.ValueListener;
import app.util.ImageLoader;
import app.util.Logger;

import java.util.HashMap;

public class MoonPhaseComplication extends ComplicationItem implements ValueListener {
    /**
     * Maps phase numbers to asset paths and is filled once in the static block. Key 0 is present,
     * but updateMoonImage only looks up keys 1 to 7.
     */
    public static final HashMap<Integer, String> moonPhasePaths;
    public MoonPhaseData moonPhaseData;
    public PreviewMoonphaseModel previewMoonPhaseData;
    public FaceWidget faceWidget;
    public ImageLoader imageLoader;
    public ImageWidget moonImage;
    public ImageWidget shadowImage;
    public DisplayMode displayMode;
    /**
     * Holds the last phase number read. After updateMoonPhaseType it is never above 7, because
     * larger values become 3, but zero or negative values stay as read.
     */
    public int moonPhaseType;
    public int x;
    public int y;
    public int width;
    public int height;
    public String backgroundPath;
    public String shadowColor = "#FFFFFFFF";

    /**
     * Copies the builder's values only; widgets and models are not created until onCreate.
     */
    public MoonPhaseComplication(MoonPhaseComplication.Builder builder) {
        super(MoonPhaseComplication.Builder.getContext(builder), "SimpleAnalogueComplicationMoonPhase", MoonPhaseComplication.Builder.getMode(builder));
        this.displayMode = MoonPhaseComplication.Builder.getMode(builder);
        this.x = MoonPhaseComplication.Builder.getX(builder);
        this.y = MoonPhaseComplication.Builder.getY(builder);
        this.width = MoonPhaseComplication.Builder.getWidth(builder);
        this.height = MoonPhaseComplication.Builder.getHeight(builder);
        this.backgroundPath = MoonPhaseComplication.Builder.getBackgroundPath(builder);
        this.shadowColor = MoonPhaseComplication.Builder.getShadowColor(builder);
    }

    /**
     * Re-reads the phase on every ambient switch because the model it comes from depends on
     * ambient state. This needs onCreate to have run, since both models and moonImage are set
     * there.
     */
    @Override
    public void onAmbientChanged(boolean inAmbientMode) {
        super.onAmbientChanged(inAmbientMode);
        this.updateMoonPhaseType();
        this.updateMoonImage();
    }

    /**
     * Ignores the event and value arguments and re-reads the phase from the model, so any
     * MOONPHASE_TYPE notification redraws the icon.
     */
    @Override
    public void onValueChanged(DataEvent event, DataValue value) {
        this.updateMoonPhaseType();
        this.updateMoonImage();
    }

    /**
     * Loads an icon only for phases 1 to 7. For 0 or a negative value it logs and leaves whatever
     * image the widget already shows. For example, phase 4 loads the full-moon asset path from the
     * map.
     */
    public final void updateMoonImage() {
        if (this.moonPhaseType > 0 && this.moonPhaseType < 8) {
            this.moonImage.setImage(this.imageLoader.load(moonPhasePaths.get(this.moonPhaseType)));
        } else {
            Logger.warn("SimpleAnalogueComplicationMoonPhase", "unsupported value: " + this.moonPhaseType);
        }

    }

    public final void updateMoonPhaseType() {
        // Live data is used only in NORMAL mode outside ambient; every other case reads the
        // preview model's phase type.
        if (this.displayMode == DisplayMode.NORMAL && !this.isAmbient()) {
            this.moonPhaseType = this.moonPhaseData.getPhaseType();
        } else {
            this.moonPhaseType = this.previewMoonPhaseData.getPhaseType();
        }

        Logger.info("SimpleAnalogueComplicationMoonPhase", "moonphaseType = " + this.moonPhaseType + "target = " + this.displayMode);
        // Phases above 7 are replaced by 3 here, so a model value of 9 shows the phase-3 icon.
        // Zero and negatives pass through to the range check in updateMoonImage.
        if (this.moonPhaseType > 7) {
            Logger.warn("SimpleAnalogueComplicationMoonPhase", "unsupported value");
            this.moonPhaseType = 3;
        }

    }

    @Override
    public void onCreate() {
        Logger.info("SimpleAnalogueComplicationMoonPhase", "onCreate()");
        this.faceWidget = this.getRootWidget();
        // The children below are placed at offsets inside this root, such as 0,0 for the moon and
        // -2,-2 for the shadow.
        this.faceWidget.setGeometry(this.x, this.y, this.width, this.height);
        this.imageLoader = new ImageLoader(this.context);
        this.moonPhaseData = (MoonPhaseData)DataManager.getInstance().getProvider(ProviderType.MOONPHASE);
        // Notification is requested for this display mode before the listener is added. onDestroy
        // undoes both with the same mode and listener type.
        BaseModel.requestNotifyFor(this.moonPhaseData, this.displayMode);
        this.moonPhaseData.addListener(HealthDataType.MOONPHASE_TYPE, this);
        this.previewMoonPhaseData = (PreviewMoonphaseModel)DataManager.getInstance().getProvider(ProviderType.PREVIEW_MOONPHASE);
        // Started here because updateMoonPhaseType reads the preview model whenever the face is
        // not live NORMAL outside ambient.
        this.previewMoonPhaseData.start();
        this.shadowImage = new ImageWidget();
        // The shadow extends 2 pixels past every edge. With width 60 it spans x from -2 to 62, 64
        // pixels in all.
        this.shadowImage.setGeometry(-2, -2, this.width + 4, this.height + 4);
        this.shadowImage.setColor(this.shadowColor);
        this.shadowImage.setImage(this.imageLoader.load(this.backgroundPath));
        this.faceWidget.add(this.shadowImage);
        this.moonImage = new ImageWidget();
        this.moonImage.setGeometry(0, 0, this.width, this.height);
        this.faceWidget.add(this.moonImage);
        // Bounds are in face coordinates: x=100, y=50 and a size of 60 by 60 give Rect(100, 50,
        // 160, 110).
        this.setBounds(new Rect(this.x, this.y, this.x + this.width, this.y + this.height), false);
        this.setDescription(this.moonPhaseData.getTitle());
        // The first read runs last because it needs both models, the loader and moonImage, all set
        // above.
        this.updateMoonPhaseType();
        this.updateMoonImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks let this run a second time, or before onCreate, without touching the
        // models.
        if (this.moonPhaseData != null) {
            BaseModel.releaseNotifyFor(this.moonPhaseData, this.displayMode);
            this.moonPhaseData.removeListener(HealthDataType.MOONPHASE_TYPE, this);
            this.moonPhaseData = null;
        }

        if (this.previewMoonPhaseData != null) {
            this.previewMoonPhaseData.stop();
            this.previewMoonPhaseData = null;
        }

    }

    static {
        moonPhasePaths = new HashMap<>();
        moonPhasePaths.put(0, "Complications BG/Small/simple_analogue_complications_bg_small.png");
        moonPhasePaths.put(1, "Complications icon/Small/informative_analog_ic_moon_phase_1_small.png");
        moonPhasePaths.put(2, "Complications icon/Small/informative_analog_ic_moon_phase_2_small.png");
        moonPhasePaths.put(3, "Complications icon/Small/informative_analog_ic_moon_phase_3_small.png");
        moonPhasePaths.put(4, "Complications icon/Small/informative_analog_ic_moon_phase_full_moon_small.png");
        moonPhasePaths.put(5, "Complications icon/Small/informative_analog_ic_moon_phase_4_small.png");
        moonPhasePaths.put(6, "Complications icon/Small/informative_analog_ic_moon_phase_5_small.png");
        moonPhasePaths.put(7, "Complications icon/Small/informative_analog_ic_moon_phase_6_small.png");
    }

    /**
     * Collects construction values. Fields left unset stay 0 or null, except shadowColor, which
     * starts as opaque white.
     */
    public static class Builder {
        public Context context;
        public DisplayMode mode;
        public int x;
        public int y;
        public int width;
        public int height;
        public String backgroundPath;
        public String shadowColor = "#FFFFFFFF";

        public Builder(Context context, DisplayMode mode) {
            this.context = context;
            this.mode = mode;
        }

        public MoonPhaseComplication build() {
            return new MoonPhaseComplication(this);
        }

        public MoonPhaseComplication.Builder setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public MoonPhaseComplication.Builder setBackgroundPath(String path) {
            this.backgroundPath = path;
            return this;
        }

        public MoonPhaseComplication.Builder setShadowColor(String color) {
            this.shadowColor = color;
            return this;
        }

        public static Context getContext(MoonPhaseComplication.Builder builder) {
            return builder.context;
        }

        public static DisplayMode getMode(MoonPhaseComplication.Builder builder) {
            return builder.mode;
        }

        public static int getX(MoonPhaseComplication.Builder builder) {
            return builder.x;
        }

        public static int getY(MoonPhaseComplication.Builder builder) {
            return builder.y;
        }

        public static int getWidth(MoonPhaseComplication.Builder builder) {
            return builder.width;
        }

        public static int getHeight(MoonPhaseComplication.Builder builder) {
            return builder.height;
        }

        public static String getBackgroundPath(MoonPhaseComplication.Builder builder) {
            return builder.backgroundPath;
        }

        public static String getShadowColor(MoonPhaseComplication.Builder builder) {
            return builder.shadowColor;
        }
    }
}

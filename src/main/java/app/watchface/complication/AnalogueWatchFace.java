/*
 * Builds and runs an analogue watch face with two round complication slots, drawn as stacked
 * widgets on a 360 by 360 face. onCreateWatchFace loads the stored choices from a SettingsStore,
 * keys a set of ObservableStore palettes by those choices, and then adds the widgets in a fixed
 * order: background, dial, top slot, bottom slot, an overlay layer and the hands. Later changes go
 * through applySetting, which writes the value, re-keys the palettes owned by that setting and,
 * for a slot change, swaps the slot widget and re-adds the hands after it. In ambient mode onDraw
 * also draws the face without its main hands into a bitmap supplied by AodOffloadLayout.
 * setupComplicationTaps registers the slots under ids 102 and 103, and the same ids route provider
 * data and taps back to the matching slot.
 */
package app.watchface.complication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.samsung.android.watch.watchface.simpleanalogue.R;

import app.ui.resources.BaseWatchFace;
import app.watchface.WatchConfig;
import app.watchface.analytics.EventLogger;
import app.base.ComplicationType;
import app.layout.BaseLayout;
import app.display.DisplayMode;
import app.model.DataManager;
import app.watchface.provider.ComplicationInfo;
import app.watchface.provider.ComplicationIntents;
import app.watchface.provider.ProviderExtras;
import app.watchface.provider.ProviderSetA;
import app.watchface.provider.ProviderSetB;
import app.watchface.render.BackgroundWidget;
import app.item.BaseWidgetItem;
import app.ui.resources.settings.SettingsStore;
import app.util.ColorParser;
import app.util.Logger;

/**
 * Acts as its own settings listener, as the layout config that answers getIntSetting and
 * getStringSetting, and as the mode listener handed to the daily activity complication. The slot
 * fields come in pairs: the renderer for each slot is created once per onCreateWatchFace, while
 * the view field for that slot is replaced each time its setting changes, so code that needs the
 * current slot must read the view field at call time rather than keep a reference.
 */
public class AnalogueWatchFace extends BaseWatchFace implements SettingsStore.SettingsListener, BaseLayout.LayoutConfig, DailyActivityComplication.ModeListener {
    /**
     * Assigned in onCreateWatchFace and read by nearly every method afterwards; the name fields
     * below are copies of its values that are refreshed from it in onCreateWatchFace and
     * applySetting, never written on their own.
     */
    public SettingsStore settings;
    /**
     * Bottom-most widget in the list, built with the bg colour store and both duo colour stores.
     * setAmbient recolours it directly, so setAmbient needs onCreateWatchFace to have assigned it
     * first.
     */
    public SimpleAnalogBackgroundItem ambientBackground = null;
    /**
     * Built once in onCreateWatchFace with the bg colour store and both dial stores. A later dial
     * or bg_color change only re-keys those stores; this layer itself is never rebuilt or
     * replaced.
     */
    public AnalogueDialItem dialLayer = null;
    /**
     * Replaced by applySetting on every slot change, so other code must read this field afresh
     * rather than hold on to an old layer. onDraw and onReducedModeChanged switch the visibility
     * of its root widget.
     */
    public SimpleAnalogueHandsItem handsLayer = null;
    /**
     * Created in onCreateWatchFace before any slot widget and passed to setupComplicationTaps for
     * id 102; onComplicationDataUpdate hands it the data for that id, and for a circle_none
     * setting it also supplies the slot widget itself.
     */
    public SimpleAnaloguePublicComplication topComplicationRenderer = null;
    /**
     * Bottom counterpart of topComplicationRenderer, tied to id 103 in setupComplicationTaps and
     * onComplicationDataUpdate.
     */
    public SimpleAnaloguePublicComplication bottomComplicationRenderer = null;
    /**
     * The widget currently added for the top slot: either a type built by buildComplication or,
     * when the setting is circle_none, the object the renderer returns from getComplication. The
     * tap handler and contentListener both read this field at call time, so they follow every swap
     * made by applySetting.
     */
    public ComplicationType topComplicationView = null;
    /**
     * Same role for the bottom slot, the one registered under id 103.
     */
    public ComplicationType bottomComplicationView = null;
    /**
     * Added after both slot widgets and before the hands, sized from watchWidth and watchHeight,
     * with its colour produced by ColorParser from the string passed in onCreateWatchFace.
     */
    public BackgroundWidget backgroundLayer;
    /**
     * Static, so shared by every instance, and used as the size given to the base class and to the
     * overlay layer. Much of the geometry below is written as literal 360-based numbers, such as
     * the 0, 0, 360, 360 widget bounds and the RectF fractions in setupComplicationTaps, so
     * changing these two fields alone does not move those.
     */
    public static int watchWidth = 360;
    public static int watchHeight = 360;
    /**
     * Created and started at the end of onCreateWatchFace and stopped in onDetached. Between those
     * calls onDraw asks it for a bitmap on ambient frames, and setAmbient calls refresh on it when
     * ambient mode ends.
     */
    public AodOffloadLayout bitmapRenderer = null;
    public TapEventNotifier tapNotifier = null;
    /**
     * The seven name fields mirror the settings keys dial, duo_color, hands, second_hands_color,
     * bg_color, complication-top and complication-bottom. onCreateWatchFace and applySetting both
     * reload all seven from settings together, so they always reflect the stored values rather
     * than the last candidate passed in.
     */
    public String dialName;
    public String duoColorName;
    public String handsName;
    public String secondHandsColorName;
    public String bgColorName;
    public String topComplicationName;
    public String bottomComplicationName;

    static {
        new Size(watchWidth, watchHeight);
    }

    /**
     * Only passes the fixed 360 by 360 size, mode and config to the base class; every widget and
     * the settings store are created later in onCreateWatchFace, so no widget field may be used
     * between construction and that call.
     */
    public AnalogueWatchFace(Context context, DisplayMode displayMode, WatchConfig watchConfig) {
        super(context, new Size(watchWidth,watchHeight), displayMode, watchConfig);
    }
    /**
     * Keys duo_color_1 to duo_color_38, matching duoColorPaletteAlt key for key. Both stores are
     * re-keyed together from the duo_color setting and both are handed to
     * SimpleAnalogBackgroundItem. Like every store field here, this initializer runs after
     * super(...) has returned, so the inherited context it reads is whatever the base constructor
     * stored.
     */
    public final ObservableStore duoColorPalette = new ObservableStore.Builder(context, "duo_color_1",
            new Pair<>("duo_color_1", "#FF0F543E"),
            new Pair<>("duo_color_2", "#FF96B4C8"),
            new Pair<>("duo_color_3", "#FF0F543E"),
            new Pair<>("duo_color_4", "#FFEFC5BE"),
            new Pair<>("duo_color_5", "#FF5A2044"),
            new Pair<>("duo_color_6", "#FFD1C6E5"),
            new Pair<>("duo_color_7", "#FF064385"),
            new Pair<>("duo_color_8", "#FFD3C8EA"),
            new Pair<>("duo_color_9", "#FFADBF90"),
            new Pair<>("duo_color_10", "#FF018C93"),
            new Pair<>("duo_color_11", "#FFFFA352"),
            new Pair<>("duo_color_12", "#FF018C93"),
            new Pair<>("duo_color_13", "#FFFFD1B2"),
            new Pair<>("duo_color_14", "#FF4A74E0"),
            new Pair<>("duo_color_15", "#FFF2B6D1"),
            new Pair<>("duo_color_16", "#FFEFC5BE"),
            new Pair<>("duo_color_17", "#FFC1A5F9"),
            new Pair<>("duo_color_18", "#FFBEEF92"),
            new Pair<>("duo_color_19", "#FF9DD1F3"),
            new Pair<>("duo_color_20", "#FF3281E6"),
            new Pair<>("duo_color_21", "#FFD3D6D8"),
            new Pair<>("duo_color_22", "#FF18BC71"),
            new Pair<>("duo_color_23", "#FF603FD0"),
            new Pair<>("duo_color_24", "#FF9DD1F3"),
            new Pair<>("duo_color_25", "#FF023475"),
            new Pair<>("duo_color_26", "#FFF0A21E"),
            new Pair<>("duo_color_27", "#FFFFD84F"),
            new Pair<>("duo_color_28", "#FFC1A5F9"),
            new Pair<>("duo_color_29", "#FFBEEF92"),
            new Pair<>("duo_color_30", "#FF005490"),
            new Pair<>("duo_color_31", "#FFEE5E2C"),
            new Pair<>("duo_color_32", "#FFADBF90"),
            new Pair<>("duo_color_33", "#FFD7CA9C"),
            new Pair<>("duo_color_34", "#FFADBF90"),
            new Pair<>("duo_color_35", "#FFEFCB77"),
            new Pair<>("duo_color_36", "#FF8E5E4A"),
            new Pair<>("duo_color_37", "#FFBEEF92"),
            new Pair<>("duo_color_38", "#FF4A4A4A")).build();
    /**
     * Must keep the same key set as duoColorPalette: a single duo_color value is set as the key on
     * both stores at once, in onCreateWatchFace and again in applySetting, so a key added to only
     * one of them would still be set on the other.
     */
    public final ObservableStore duoColorPaletteAlt = new ObservableStore.Builder(context, "duo_color_1",
            new Pair<>("duo_color_1", "#FFC3B7A7"),
            new Pair<>("duo_color_2", "#FF0F543E"),
            new Pair<>("duo_color_3", "#FFEFC5BE"),
            new Pair<>("duo_color_4", "#FF5A2044"),
            new Pair<>("duo_color_5", "#FF3E6A75"),
            new Pair<>("duo_color_6", "#FF6E0D3E"),
            new Pair<>("duo_color_7", "#FFD3C8EA"),
            new Pair<>("duo_color_8", "#FF2A687D"),
            new Pair<>("duo_color_9", "#FF018C93"),
            new Pair<>("duo_color_10", "#FFFFD84F"),
            new Pair<>("duo_color_11", "#FF018C93"),
            new Pair<>("duo_color_12", "#FFDB555B"),
            new Pair<>("duo_color_13", "#FFB53843"),
            new Pair<>("duo_color_14", "#FFFFD1B2"),
            new Pair<>("duo_color_15", "#FF4A74E0"),
            new Pair<>("duo_color_16", "#FFDB555B"),
            new Pair<>("duo_color_17", "#FF603FD0"),
            new Pair<>("duo_color_18", "#FF18BC71"),
            new Pair<>("duo_color_19", "#FF0066F9"),
            new Pair<>("duo_color_20", "#FFD3D6D8"),
            new Pair<>("duo_color_21", "#FF18BC71"),
            new Pair<>("duo_color_22", "#FF603FD0"),
            new Pair<>("duo_color_23", "#FF9DD1F3"),
            new Pair<>("duo_color_24", "#FF023475"),
            new Pair<>("duo_color_25", "#FFF0A21E"),
            new Pair<>("duo_color_26", "#FF18BC71"),
            new Pair<>("duo_color_27", "#FFC1A5F9"),
            new Pair<>("duo_color_28", "#FFBEEF92"),
            new Pair<>("duo_color_29", "#FF005490"),
            new Pair<>("duo_color_30", "#FFEE5E2C"),
            new Pair<>("duo_color_31", "#FF9DD1F3"),
            new Pair<>("duo_color_32", "#FFEE5E2C"),
            new Pair<>("duo_color_33", "#FF471178"),
            new Pair<>("duo_color_34", "#FFBBAD82"),
            new Pair<>("duo_color_35", "#FF693F23"),
            new Pair<>("duo_color_36", "#FFBEEF92"),
            new Pair<>("duo_color_37", "#FF603FD0"),
            new Pair<>("duo_color_38", "#FFD3D6D8")).build();
    /**
     * Uses the same black and white keys as bgColorPalette; applySetting re-keys it together with
     * bgColorPalette whenever bg_color changes.
     */
    public final ObservableStore ambientColorPalette = new ObservableStore.Builder(context, "black", new Pair<>("black", "#FFBFBFBF"), new Pair<>("white", "#FF1E1F20")).build();
    /**
     * Dial images for the black background. dialWhitePalette holds the same dial_1 to dial_4 keys,
     * both are keyed from 'dial' at the same time, and AnalogueDialItem gets both along with
     * bgColorPalette.
     */
    public final ObservableStore dialBlackPalette = new ObservableStore.Builder(context, "dial_1",
            new Pair<>("dial_1", "Bg/simple_analogue_black_bg_1.png"),
            new Pair<>("dial_2", "Bg/simple_analogue_black_bg_2.png"),
            new Pair<>("dial_3", "Bg/simple_analogue_black_bg_3.png"),
            new Pair<>("dial_4", "Bg/simple_analogue_black_bg_4.png")).build();
    public final ObservableStore dialWhitePalette = new ObservableStore.Builder(context, "dial_1",
            new Pair<>("dial_1", "Bg/simple_analogue_white_bg_1.png"),
            new Pair<>("dial_2", "Bg/simple_analogue_white_bg_2.png"),
            new Pair<>("dial_3", "Bg/simple_analogue_white_bg_3.png"),
            new Pair<>("dial_4", "Bg/simple_analogue_white_bg_4.png")).build();
    /**
     * Keyed by bg_color with black and white. setAmbient reads its current value for the
     * non-ambient background, and the background, dial and hands widgets are each given this same
     * store object, so a single setKey here is what all three of them hold.
     */
    public final ObservableStore bgColorPalette = new ObservableStore.Builder(context, "black", new Pair<>("black", "#FF000000"), new Pair<>("white", "#FFFFFFFF")).build();
    /**
     * The six hand stores from here down to darkMinuteHandsPalette all use the keys hands_1 and
     * hands_2 and are all keyed from the one hands setting, so adding a hand style means adding
     * the same new key to each of the six stores.
     */
    public final ObservableStore aodHourHandsPalette = new ObservableStore.Builder(context, "hands_1",
            new Pair<>("hands_1", "AOD/Hands/color_duo_hands_hr_aod_1.png"),
            new Pair<>("hands_2", "AOD/Hands/color_duo_hands_hr_aod.png")).build();
    public final ObservableStore aodMinuteHandsPalette = new ObservableStore.Builder(context, "hands_1",
            new Pair<>("hands_1", "AOD/Hands/color_duo_hands_min_aod_1.png"),
            new Pair<>("hands_2", "AOD/Hands/color_duo_hands_min_aod.png")).build();
    /**
     * The regular and dark hour and minute stores, together with the two ambient ones above, reach
     * the hands builder only through withColorThemes, in a fixed argument order that both builder
     * calls in this class repeat.
     */
    public final ObservableStore hourHandsPalette = new ObservableStore.Builder(context, "hands_1",
            new Pair<>("hands_1", "Hands/simple_analogue_hands_hr_1.png"),
            new Pair<>("hands_2", "Hands/simple_analogue_hands_hr.png")).build();
    public final ObservableStore darkHourHandsPalette = new ObservableStore.Builder(context, "hands_1",
            new Pair<>("hands_1", "Hands/simple_analogue_hands_hr_dark_1.png"),
            new Pair<>("hands_2", "Hands/simple_analogue_hands_hr_dark.png")).build();
    public final ObservableStore minuteHandsPalette = new ObservableStore.Builder(context, "hands_1",
            new Pair<>("hands_1", "Hands/simple_analogue_hands_min_1.png"),
            new Pair<>("hands_2", "Hands/simple_analogue_hands_min.png")).build();
    public final ObservableStore darkMinuteHandsPalette = new ObservableStore.Builder(context, "hands_1",
            new Pair<>("hands_1", "Hands/simple_analogue_hands_min_dark_1.png"),
            new Pair<>("hands_2", "Hands/simple_analogue_hands_min_dark.png")).build();
    /**
     * Keys color_1 to color_59, keyed from second_hands_color. The hands builder receives this
     * store through withColorThemes and, separately through withHandColor, the one colour string
     * it holds for secondHandsColorName at build time.
     */
    public final ObservableStore secondHandsPalette = new ObservableStore.Builder(context, "color_1",
            new Pair<>("color_1", "#FFF02819"),
            new Pair<>("color_2", "#FFCD0F00"),
            new Pair<>("color_3", "#FFE64600"),
            new Pair<>("color_4", "#FFFF5F1C"),
            new Pair<>("color_5", "#FFFF7A00"),
            new Pair<>("color_6", "#FFDAD01D"),
            new Pair<>("color_7", "#FFFFF100"),
            new Pair<>("color_8", "#FF91D500"),
            new Pair<>("color_9", "#FF61D50D"),
            new Pair<>("color_10", "#FF3DDB7B"),
            new Pair<>("color_11", "#FF397DFF"),
            new Pair<>("color_12", "#FF9270FF"),
            new Pair<>("color_13", "#FFBA3AE5"),
            new Pair<>("color_14", "#FFF02A79"),
            new Pair<>("color_15", "#FFF51494"),
            new Pair<>("color_16", "#FFFF4E4E"),
            new Pair<>("color_17", "#FFF57EC3"),
            new Pair<>("color_18", "#FFF47E7E"),
            new Pair<>("color_19", "#FFF8A17E"),
            new Pair<>("color_20", "#FFFCBD7E"),
            new Pair<>("color_21", "#FFFDDB7D"),
            new Pair<>("color_22", "#FFFCF983"),
            new Pair<>("color_23", "#FFDEF08B"),
            new Pair<>("color_24", "#FFA4E196"),
            new Pair<>("color_25", "#FFA2EFD4"),
            new Pair<>("color_26", "#FF8BE2EF"),
            new Pair<>("color_27", "#FF9BBCEF"),
            new Pair<>("color_28", "#FFAB94DE"),
            new Pair<>("color_29", "#FFC68ED0"),
            new Pair<>("color_30", "#FFFAD2E6"),
            new Pair<>("color_31", "#FFFBCACA"),
            new Pair<>("color_32", "#FFFBD7CC"),
            new Pair<>("color_33", "#FFFDE0CC"),
            new Pair<>("color_34", "#FFFDEDCC"),
            new Pair<>("color_35", "#FFFBF9C9"),
            new Pair<>("color_36", "#FFF1FAD3"),
            new Pair<>("color_37", "#FFDAFAD3"),
            new Pair<>("color_38", "#FFD4FAEA"),
            new Pair<>("color_39", "#FFDEF5FA"),
            new Pair<>("color_40", "#FFD7E2FA"),
            new Pair<>("color_41", "#FFE6DEFA"),
            new Pair<>("color_42", "#FFF4D8FA"),
            new Pair<>("color_43", "#FFEAD8D7"),
            new Pair<>("color_44", "#FFA8A8A8"),
            new Pair<>("color_45", "#FF909090"),
            new Pair<>("color_46", "#FFDADADA"),
            new Pair<>("color_47", "#FFBD821C"),
            new Pair<>("color_48", "#FF7D7D53"),
            new Pair<>("color_49", "#FFC8ABA7"),
            new Pair<>("color_50", "#FFD6C999"),
            new Pair<>("color_51", "#FF96A29D"),
            new Pair<>("color_52", "#FF8C92AC"),
            new Pair<>("color_53", "#FF543D3F"),
            new Pair<>("color_54", "#FF5B5842"),
            new Pair<>("color_55", "#FFDECAAF"),
            new Pair<>("color_56", "#FFD6E0DC"),
            new Pair<>("color_57", "#FFAFA9C3"),
            new Pair<>("color_58", "#FF7E5E58"),
            new Pair<>("color_59", "#FF495D58")).build();

    /**
     * Each Rect is left, top, right, bottom, so both slots are 226 - 134 = 92 pixels square and
     * centred on x = 134 + 46 = 180. The top slot's centre is at y 99 and the bottom's at y 261,
     * each 81 pixels from the face centre at 180. The keys are the same strings used as slot
     * setting keys and as createComplication positions.
     */
    public final HashMap<String, Rect> complicationBounds = new HashMap<String, Rect>() { {
        put("complication-top", new Rect(134, 53, 226, 145));
        put("complication-bottom", new Rect(134, 215, 226, 307));
    } };

    /**
     * The base class handles the mode switch first; this override only changes the background
     * colour and, on leaving ambient, refreshes the offload renderer.
     */
    @Override
    public void setAmbient(boolean ambientMode) {
        super.setAmbient(ambientMode);
        // Entering ambient forces the background to opaque black whatever bg_color holds; leaving
        // it restores the current bg_color value, for example the white entry when bg_color is
        // white.
        if (ambientMode)
        {
            this.ambientBackground.setBackgroundColor("#FF000000");
        }
        else
        {
            this.ambientBackground.setBackgroundColor(this.bgColorPalette.getValue(this.bgColorName));
            // The offload renderer is refreshed only on the way out of ambient, after the
            // background already has its normal colour again; entering ambient does not touch it
            // here.
            bitmapRenderer.refresh();
        }
    }

    /**
     * Sets up the whole face. The order matters because each step reads what the one before
     * stored: the settings store first, then the name fields, then the palette keys, then widgets
     * that receive those palettes, then the renderer, the tap slots and the content listener.
     */
    @Override
    public void onCreateWatchFace() {
        try {
            // With a resultPath the store reads that file but is neither enabled nor given this
            // face as a listener here; without one the default result file is used, the store is
            // enabled and this face is registered to hear its changes.
            if(resultPath != null) {
                this.settings = new SettingsStore(context,
                    "com.samsung.android.watch.watchface.simpleanalogue.SimpleAnalogueWatchFaceService_settings.xml", resultPath);
            } else {
                this.settings = new SettingsStore(context,
                    "com.samsung.android.watch.watchface.simpleanalogue.SimpleAnalogueWatchFaceService_settings.xml", "com.samsung.android.watch.watchface.simpleanalogue.SimpleAnalogueWatchFaceService_result.xml");
                this.settings.setEnabled(true);
                this.settings.addListener(this);
            }
            // load() runs on either path. Any exception from building or loading the store is
            // printed and swallowed, and creation continues with whatever settings then holds.
            this.settings.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // tapNotifier is created only in NORMAL mode; in every other mode it stays null. It is
        // passed on as-is to the circle_hour, circle_min and circle_sec builders, and the tap
        // handler checks it for null.
        if (mode == DisplayMode.NORMAL) {
            // The screen event and the tap notifier are both limited to NORMAL mode; other modes
            // skip this block entirely.
            EventLogger.logScreen("WF402");
            tapNotifier = new TapEventNotifier();
        }
        // Both renderers are created before any slot widget because createComplication can return
        // a renderer's own complication for circle_none, and clearComplication asks the renderer
        // for the complication it currently holds.
        this.topComplicationRenderer = new SimpleAnaloguePublicComplication(this.context, mode, SimpleAnaloguePublicComplication.Direction.TOP);
        this.bottomComplicationRenderer = new SimpleAnaloguePublicComplication(this.context, mode, SimpleAnaloguePublicComplication.Direction.BOTTOM);

        // Read into fields before any store is keyed; these values decide which entry each store
        // below exposes to the widgets built from it.
        this.dialName = settings.getString("dial");
        this.bgColorName = settings.getString("bg_color");
        this.handsName = settings.getString("hands");
        this.secondHandsColorName = settings.getString("second_hands_color");
        this.duoColorName = settings.getString("duo_color");

        // Slot values are type keys that buildComplication compares, such as circle_alarm, or
        // circle_none, which gives the slot to its renderer's complication.
        this.topComplicationName = settings.getString("complication-top");
        this.bottomComplicationName = settings.getString("complication-bottom");

        // Each store is keyed from the setting that owns it: both dial stores share dialName, all
        // six hand stores share handsName and both duo stores share duoColorName.
        this.dialBlackPalette.setKey(this.dialName);
        this.dialWhitePalette.setKey(this.dialName);
        this.bgColorPalette.setKey(this.bgColorName);
        this.hourHandsPalette.setKey(this.handsName);
        this.minuteHandsPalette.setKey(this.handsName);
        this.darkHourHandsPalette.setKey(this.handsName);
        this.darkMinuteHandsPalette.setKey(this.handsName);
        this.aodHourHandsPalette.setKey(this.handsName);
        this.aodMinuteHandsPalette.setKey(this.handsName);
        this.secondHandsPalette.setKey(this.secondHandsColorName);
        this.duoColorPalette.setKey(this.duoColorName);
        this.duoColorPaletteAlt.setKey(this.duoColorName);

        Logger.debug("SimpleAnalogueWatchface", "Dial : " + this.dialName);
        // The background is the first widget added, so it comes before the dial, the slots, the
        // overlay and the hands in the widget list.
        this.ambientBackground = new SimpleAnalogBackgroundItem(this.context, mode, this.bgColorPalette, this.duoColorPalette, this.duoColorPaletteAlt);
        // Every widget built in this method gets init() before addWidget; widgets created later by
        // applySetting get applyState instead.
        this.ambientBackground.init();
        this.addWidget(this.ambientBackground);
        // The dial builder gets all three of its stores together, and its geometry 0, 0, 360, 360
        // covers the whole face.
        AnalogueDialItem.DialItemBuilder dialBuilder = new AnalogueDialItem.DialItemBuilder(this.context, this.bgColorPalette, this.dialBlackPalette, this.dialWhitePalette);
        dialBuilder.setGeometry(0, 0, 360, 360);
        this.dialLayer = dialBuilder.build();
        this.dialLayer.init();
        this.addWidget(this.dialLayer);

        // On this first run the slot view field is still null, so that null is what
        // createComplication passes along as the old widget for this slot.
        this.topComplicationView = this.createComplication("complication-top", this.topComplicationName);
        this.topComplicationView.init();
        this.addWidget(this.topComplicationView);
        // The bottom slot is added right after the top one, so both slots sit between the dial and
        // the overlay layer in the widget list.
        this.bottomComplicationView = this.createComplication("complication-bottom", this.bottomComplicationName);
        this.bottomComplicationView.init();
        this.addWidget(this.bottomComplicationView);
        // Added after both slots and before the hands. Its size comes from watchWidth and
        // watchHeight rather than the 360 literals used by the dial and hands.
        this.backgroundLayer = new BackgroundWidget(this.context, mode, watchWidth, watchHeight, ColorParser.parse("#00000017%"));
        this.backgroundLayer.init();
        this.addWidget(backgroundLayer);

        // These builder calls are repeated step for step in applySetting, so any change to hand
        // geometry or images has to be made in both places to keep a rebuilt layer identical to
        // the first one.
        SimpleAnalogueHandsItem.Builder handsBuilder = new SimpleAnalogueHandsItem.Builder(this.context, mode);
        handsBuilder.withColorThemes(this.bgColorPalette, this.hourHandsPalette, this.darkHourHandsPalette, this.minuteHandsPalette, this.darkMinuteHandsPalette, this.secondHandsPalette, this.aodHourHandsPalette, this.aodMinuteHandsPalette);
        handsBuilder.withWidgetBounds(0, 0, 360, 360);
        // The hand strip is 42 pixels wide starting at x 159, so its centre is 159 + 21 = 180, the
        // face centre, and it spans the full 360 height.
        handsBuilder.withHandBounds(159, 0, 42, 360);
        handsBuilder.withHourShadowImage("Hands/simple_analogue_hands_hr_shadow.png");
        handsBuilder.withMinuteShadowImage("Hands/simple_analogue_hands_min_shadow.png");
        handsBuilder.withSecondImage("Hands/simple_analogue_hands_sec.png");
        handsBuilder.withSecondShadowImage("Hands/simple_analogue_hands_sec_shadow.png");
        // The pivot box 159, 159, 42, 42 is centred on (180, 180), the same point the hand strip
        // turns about.
        handsBuilder.withPivotBounds(159, 159, 42, 42);
        handsBuilder.withPivotImage("Hands/simple_analogue_hands_sec_pivot.png");
        // Passes the colour string the store holds for the current second_hands_color key at this
        // moment, not the store itself; the store goes in separately through withColorThemes.
        handsBuilder.withHandColor(this.secondHandsPalette.getValue(this.secondHandsColorName));
        handsBuilder.withSecondAccentImage("AOD/Hands/simple_analogue_hands_pivot_aod.png");
        // The hands are added last of all the widgets, so they follow every other layer in the
        // widget list.
        this.handsLayer = handsBuilder.build();
        this.handsLayer.init();
        this.addWidget(this.handsLayer);
        // The renderer receives this face as a constructor argument and is started only after
        // every widget exists and has been added.
        this.bitmapRenderer = new AodOffloadLayout(this.context, mode, this);
        this.bitmapRenderer.start();
        // Runs after both renderers exist, because the slot setup passes them in for ids 102 and
        // 103.
        this.setupComplicationTaps();
        // Registration comes last. contentListener is a field, so it was already initialized
        // during construction and is not null here.
        ComplicationType.register(this.context, this.contentListener, mode);
    }


    /**
     * Sends a usage event for a setting change followed by a second event with a count. Outside
     * NORMAL mode it returns at once, so no other mode logs anything.
     */
    public final void reportSettingEvent(String setting, String eventId)
    {
        if (mode != DisplayMode.NORMAL)
        {
            return;
        }
        // The first event carries the setting's stored value, which applySetting has already
        // written before calling here, for example circle_alarm after the top slot is set to it.
        EventLogger.logEvent(eventId, settings.getString(setting));
        // The count starts at zero, and each check below adds one when its stored value is not
        // circle_none.
        int activeComplications = 0;
        if (!settings.getString("complication-top").equals("circle_none"))
        {
            activeComplications += 1;
        }
        if (!settings.getString("complication-bottom").equals("circle_none"))
        {
            activeComplications += 1;
        }
        if (!settings.getString("duo_color").equals("circle_none"))
        {
            activeComplications += 1;
        }
        // activeComplications + "" turns the count into its decimal text, so a count of 2 is
        // logged as "2".
        EventLogger.logEvent("WFS4020", activeComplications + "");
    }


    /**
     * Teardown roughly reverses onCreateWatchFace: unregister for this mode, drop the settings
     * listener and disable the store, stop the offload renderer, then clear the shared data
     * manager.
     */
    @Override
    public void onDetached() {
        super.onDetached();
        ComplicationType.unregister(mode);
        settings.removeListener(this);
        settings.setEnabled(false);
        bitmapRenderer.stop();
        // clear() acts on the shared instance returned by getInstance, not on state owned by this
        // face.
        DataManager.getInstance().clear();
    }
    /**
     * Normal frames are drawn by the base class alone; ambient frames add a second pass that fills
     * the offload bitmap.
     */
    @Override public void onDraw() {
        super.onDraw();
        if (isAmbient())
        {
            // A null bitmap from renderBitmap skips the extra pass for this frame, leaving the
            // hands' visibility untouched.
            Bitmap newBitmap = this.bitmapRenderer.renderBitmap();
            if (newBitmap != null)
            {
                // The hands are hidden while the face is drawn into the bitmap, so the bitmap
                // holds every layer except the main hands, and they are shown again right after so
                // the live face keeps them.
                this.handsLayer.getRootWidget().setVisible(false);
                this.drawOn(new Canvas(newBitmap));
                // handsName, the current hands key such as hands_2, goes along with the bitmap.
                this.bitmapRenderer.submitBitmap(newBitmap, handsName);
                this.handsLayer.getRootWidget().setVisible(true);
            }
        }
    }

    /**
     * Calls flush on the settings store when the face is suspended; nothing else is paused here.
     */
    @Override
    public void onSuspend() {
        this.settings.flush();
    }

    /**
     * The transition event is logged only in NORMAL mode, after the base class has handled the new
     * surface.
     */
    @Override
    public void onSurfaceChanged(int left, int top, int dpi) {
        super.onSurfaceChanged(left, top, dpi);
        if (mode == DisplayMode.NORMAL)
        {
            EventLogger.logTransition("WF4020", "WF402");
        }
    }

    /**
     * Delegates the refresh to updateWatch with no work of its own.
     */
    @Override public void onRefresh() {
        this.updateWatch();
    }

    /**
     * Reduced mode hides only the main hands' root widget; every other layer is left alone. Both
     * branches act only while the face is visible, so a change that arrives while it is hidden
     * leaves the hands' visibility as it was. applySetting calls this after rebuilding the hands
     * so a new layer follows the current mode.
     */
    @Override public void onReducedModeChanged(boolean reducedMode) {
        if(reducedMode) {
            if(this.isVisible()) {
                this.handsLayer.getRootWidget().setVisible(false);
            }
        } else {
            if (this.isVisible())
            {
                this.handsLayer.getRootWidget().setVisible(true);
            }
        }
    }

    /**
     * Replays each listed key through applySetting with the value already stored: ["hands"] calls
     * applySetting("hands", settings.getString("hands")), which writes the same value back and
     * re-keys all six hand stores. An empty list does nothing.
     */
    @Override
    public void applySettings(List<String> list) {
        for (String selection: list) {
            this.applySetting(selection, this.settings.getString(selection));
        }
    }

    @Override
    public void applySetting(String selection, String candidate) {
        // result stays false if setValue throws; the exception is dropped, the log line shows
        // false, and the method carries on with the rest of its steps.
        boolean result = false;
        try
        {
            result = this.settings.setValue(selection, candidate);
        }
        catch (Exception e) {}
        Logger.debug("SimpleAnalogueWatchface", "selection:" + selection + " candidate:" + candidate + " result : " + result);

        // All seven names are reloaded from settings rather than taken from candidate, so they
        // match what the store holds after the write.
        this.dialName = settings.getString("dial");
        this.bgColorName = settings.getString("bg_color");
        this.handsName = settings.getString("hands");
        this.secondHandsColorName = settings.getString("second_hands_color");
        this.duoColorName = settings.getString("duo_color");
        this.topComplicationName = settings.getString("complication-top");
        this.bottomComplicationName = settings.getString("complication-bottom");

        // only a complication change rebuilds the hands
        boolean updated = true;
        // Each branch re-keys only the stores owned by its setting and clears updated, so only the
        // two slot branches keep it true. A dial change keys both dial stores with the same
        // candidate.
        if ("dial".equals(selection)) {
            this.dialBlackPalette.setKey(candidate);
            this.dialWhitePalette.setKey(candidate);
            updated = false;
        } else if ("duo_color".equals(selection)) {
            this.duoColorPalette.setKey(candidate);
            this.duoColorPaletteAlt.setKey(candidate);
            this.reportSettingEvent("duo_color", "WF4023");
            updated = false;
        } else if ("second_hands_color".equals(selection)) {
            this.secondHandsPalette.setKey(candidate);
            updated = false;
        } else if ("bg_color".equals(selection)) {
            this.bgColorPalette.setKey(candidate);
            this.ambientColorPalette.setKey(candidate);
            updated = false;
        } else if ("hands".equals(selection)) {
            this.hourHandsPalette.setKey(candidate);
            this.darkHourHandsPalette.setKey(candidate);
            this.minuteHandsPalette.setKey(candidate);
            this.darkMinuteHandsPalette.setKey(candidate);
            this.aodHourHandsPalette.setKey(candidate);
            this.aodMinuteHandsPalette.setKey(candidate);
            updated = false;
        } else if ("complication-top".equals(selection)) {
            this.reportSettingEvent("complication-top", "WFS4021");
            this.topComplicationView = this.createComplication("complication-top", this.topComplicationName);
            // applyState gives the new slot widget the face's current visible, ambient and reduced
            // flags before it is added.
            this.topComplicationView.applyState(this.isVisible(), this.isAmbient(), this.isReduced());
            this.addWidget(topComplicationView);
        } else if ("complication-bottom".equals(selection)) {
            this.reportSettingEvent("complication-bottom", "WFS4022");
            this.bottomComplicationView = this.createComplication("complication-bottom", this.bottomComplicationName);
            this.bottomComplicationView.applyState(this.isVisible(), this.isAmbient(), this.isReduced());
            this.addWidget(bottomComplicationView);
        } else {
            updated = false;
        }
        // Reached only after a slot change. The old hands layer is removed and released, a new one
        // is built with the same calls as in onCreateWatchFace, and it is added again, which
        // places it after the slot widget that was just added.
        if (updated) {
            this.removeWidget(this.handsLayer);
            this.handsLayer.release();
            // These builder calls must stay identical to the ones in onCreateWatchFace, or the
            // hands would change look after any slot change.
            SimpleAnalogueHandsItem.Builder handsBuilder = new SimpleAnalogueHandsItem.Builder(this.context, mode);
            handsBuilder.withColorThemes(this.bgColorPalette, this.hourHandsPalette, this.darkHourHandsPalette, this.minuteHandsPalette, this.darkMinuteHandsPalette, this.secondHandsPalette, this.aodHourHandsPalette, this.aodMinuteHandsPalette);
            handsBuilder.withWidgetBounds(0, 0, 360, 360);
            handsBuilder.withHandBounds(159, 0, 42, 360);
            handsBuilder.withHourShadowImage("Hands/simple_analogue_hands_hr_shadow.png");
            handsBuilder.withMinuteShadowImage("Hands/simple_analogue_hands_min_shadow.png");
            handsBuilder.withSecondImage("Hands/simple_analogue_hands_sec.png");
            handsBuilder.withSecondShadowImage("Hands/simple_analogue_hands_sec_shadow.png");
            handsBuilder.withPivotBounds(159, 159, 42, 42);
            handsBuilder.withPivotImage("Hands/simple_analogue_hands_sec_pivot.png");
            handsBuilder.withHandColor(this.secondHandsPalette.getValue(this.secondHandsColorName));
            handsBuilder.withSecondAccentImage("AOD/Hands/simple_analogue_hands_pivot_aod.png");

            this.handsLayer = handsBuilder.build();
            // A rebuilt layer never gets the init() call made at creation. Instead, applyState
            // brings it to the face's current visible, ambient and reduced state before it is
            // added, and the reduced-mode rule hides its hands again on a reduced face.
            this.handsLayer.applyState(this.isVisible(), this.isAmbient(), this.isReduced());
            this.onReducedModeChanged(this.isReduced());
            this.addWidget(this.handsLayer);
        }
    }

    /**
     * Ids 102 and 103 are the ids given to the top and bottom slots in setupComplicationTaps; data
     * for any other id is ignored. The data goes to the slot's renderer, not to the slot widget.
     */
    @Override
    public void onComplicationDataUpdate(int dataId, c.a0.d.i.a complication) {
        if (dataId == 102) {
            this.topComplicationRenderer.b(complication, true);
        } else if (dataId == 103) {
            this.bottomComplicationRenderer.b(complication, true);
        }
    }

    /**
     * Returns the new widget for a slot after taking the old one out; the caller still has to add
     * what it returns. circle_none hands the slot to the renderer's own complication through
     * resetComplication, and any other type first clears the slot and then builds a widget in
     * buildComplication. Any position other than complication-top is treated as the bottom slot.
     */
    public final ComplicationType createComplication(String position, String requiredType) {
        // rect is looked up before branching but only the build path uses it; the circle_none path
        // never reads it.
        Rect rect = this.complicationBounds.get(position);

        Logger.debug("SimpleAnalogueWatchface", "complicationValue : " + requiredType);

        if ("circle_none".equals(requiredType)) {
            if ("complication-top".equals(position)) {
                return this.resetComplication(this.topComplicationView, this.topComplicationRenderer);
            }
            return this.resetComplication(this.bottomComplicationView, bottomComplicationRenderer);
        }

        // The slot's old widget is removed and released before its replacement is built, so the
        // widget list never holds both at once.
        if ("complication-top".equals(position)) {
            this.clearComplication(this.topComplicationRenderer, this.topComplicationView);
        } else {
            this.clearComplication(this.bottomComplicationRenderer, this.bottomComplicationView);
        }
        return this.buildComplication(position, requiredType, rect);
    }

    /**
     * Picks a builder by exact type string and sets its geometry. The outer box is always the slot
     * rect; inner boxes are relative to the 92 by 92 slot, so 22, 22, 48, 48 centres a 48 box
     * since 22 + 48 + 22 = 92, and 35, y, 22, 22 centres a 22 icon since 35 + 22 + 35 = 92. A
     * string that matches no branch falls through to a NoneComplication. The position string is
     * read only by the world clock branch.
     */
    public final ComplicationType buildComplication(String complicationPosition, String requiredType, Rect rect) {
        if (requiredType.equals("circle_alarm")) {
            AlarmComplication.Builder builder = new AlarmComplication.Builder(this.context, this.mode);
            // Icon box 35, 16, 22, 22 sits centred near the top, and the time text below it spans
            // the full 92 width from y 43 to 70.
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setIconBounds(35, 16, 22, 22);
            builder.setTimeBounds(0, 43, 92, 27);
            builder.setIconImage("Complications icon/Small/Health icon/informative_analog_ic_hr_small.png");
            builder.setTertiaryImage("Complications icon/Small/Time_Date icon/informative_analog_ic_alram_no_data_small.png");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryImage("AOD/Hands/Complications icon/Small/informative_analog_ic_alarm_small_aod.png");
            builder.setTertiaryBounds(22, 22, 48, 48);
            builder.setBackgroundImage("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setBackgroundColor("#FF1E1F20");
            builder.setIconImage("Complications icon/Small/Time_Date icon/informative_analog_ic_alram_small.png");
            builder.setIconColor("#FF8587F2");
            return builder.build();
        } else if (requiredType.equals("circle_moonphase")) {
            // Only the bounds, background image and shadow colour are set here; no inner geometry
            // is passed.
            MoonPhaseComplication.Builder builder = new MoonPhaseComplication.Builder(this.context, this.mode);
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundPath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setShadowColor("#FF1E1F20");
            return builder.build();
        } else if (requiredType.equals("circle_d_day")) {
            // The label 0, 20, 92, 20 ends at y 40, where the day count 0, 40, 92, 38 begins, so
            // the two stack without overlap and the count ends at 78 inside the 92 slot.
            AnalogueDdayComplication.Builder builder = new AnalogueDdayComplication.Builder(this.context, this.mode);
            builder.setGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setLabelGeometry(0, 20, 92, 20);
            builder.setDaysGeometry(0, 40, 92, 38);
            builder.setBackgroundKey("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setBackgroundColor("#FF1E1F20");
            builder.setLabelColor("#FF1BC29E");
            return builder.build();
        } else if (requiredType.equals("circle_recentApp")) {
            // Launches an explicit component with ACTION_MAIN. FLAG_ACTIVITY_NEW_TASK is what
            // Android requires to start an activity from a context that is not an activity.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Device icon/informative_analog_ic_recent_page_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setTitle(this.context.getString(R.string.compl_name_recent_apps));
            // Both flags go in through one addExtraFlags call, which takes several values here.
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_NO_ANIMATION);
            builder.setAction(Intent.ACTION_MAIN);
            builder.setComponent(new ComponentName("com.samsung.android.apps.wearable.recent",
                    "com.samsung.android.clockwork.recent.activity.RecentActivity"));
            return builder.build();

        } else if (requiredType.equals("circle_pptcontroller")) {
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Device icon/informative_analog_ic_ppt_controller_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FFE53232");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setTitle(this.context.getString(R.string.compl_name_ppt_controller));
            return builder.build();

        } else if (requiredType.equals("circle_voicememo")) {
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Device icon/informative_analog_ic_record_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FFEE4137");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setTitle(this.context.getString(R.string.compl_name_voice_memo));
            return builder.build();
            
        } else if (requiredType.equals("circle_time")) {
            // Four 24 by 47 digit boxes form a 2 by 2 grid: hour digits at x 22 and 46, minute
            // digits at the same x on a lower row. The grid spans x 22 to 70, centred in 92.
            AnalogueComplicationDigitalTime.Builder builder = new AnalogueComplicationDigitalTime.Builder(this.context, this.mode);
            builder.setRootGeometry(rect.left, rect.top, rect.width(), rect.height());
            // The hour row covers y 4 to 51 and the minute row y 41 to 88, so the rows overlap by
            // 10 pixels.
            builder.setHourTensGeometry(22, 4, 24,47);
            builder.setHourOnesGeometry(46, 4, 24,47);
            builder.setMinuteTensGeometry(22, 41, 24,47);
            builder.setMinuteOnesGeometry(46, 41, 24,47);
            builder.setShadowImage("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setShadowColor("#FF1E1F20");
            builder.setHourColor("#FF27CA5F");
            builder.setPreviewImage("Num/Small/clock_ic_no_data_small.png");
            builder.setPreviewGeometry(22, 22, 48, 48);
            builder.setPreviewColor("#FF8587F2");
            return builder.build();
            
        } else if (requiredType.equals("circle_timer")) {
            // The icon sits at y 20 to 42 and the timer text from y 43 to 70; the no-data image
            // and the sub image both use the centred 48 box.
            TimerComplication.TimerBuilder builder = new TimerComplication.TimerBuilder(this.context, this.mode);
            builder.setRootBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setIconBounds(35, 20, 22, 22);
            builder.setTimerBounds(0, 43, 92, 27);
            builder.setSecondaryIconImageName("Complications icon/Small/Time_Date icon/informative_analog_ic_timer_no_data_small.png");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setBackgroundImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setBackgroundColor("#FF1E1F20");
            builder.setIconImageName("Complications icon/Small/Time_Date icon/informative_analog_ic_timer_small.png");
            builder.setIconColor("#FF8587F2");
            builder.setSubIconImageName("AOD/Hands/Complications icon/Small/informative_analog_ic_timer_small_aod.png");
            builder.setSubBounds(22, 22, 48, 48);
            return builder.build();
            
        } else if (requiredType.equals("circle_bixby")) {
            // Gets a background and one icon in the centred 48 box, with no text box.
            BixbyComplication.Builder builder = new BixbyComplication.Builder(this.context, this.mode);
            builder.setBgImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setIconImageName("Complications icon/Small/Device icon/informative_analog_ic_bixby_small.png");
            builder.setGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBgColor("#FF1E1F20");
            builder.setIconGeometry(22, 22, 48, 48);
            return builder.build();
            
        } else if (requiredType.equals("circle_calendar")) {
            SimpleAnalogueCalendar.CalendarBuilder builder = new SimpleAnalogueCalendar.CalendarBuilder(this.context, this.mode);
            builder.setFaceBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setDateBounds(0, 18, 92, 20);
            builder.setDaysBounds(0, 39, 92, 38);
            builder.setPrimaryImage("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setPrimaryColor("#FF1E1F20");
            builder.setTextColor("#FF1BC29E");
            return builder.build();
            
        } else if (requiredType.equals("circle_altimeter")) {
            // Icon, value and unit stack top to bottom: icon 10 to 32, value 29 to 63, unit 64 to
            // 81, all inside the 92 slot.
            AltiBarometerComplication.Builder builder = new AltiBarometerComplication.Builder(this.context, this.mode);
            builder.setBackgroundImage("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setIconImage("Complications icon/Small/Weather icon/informative_analog_ic_barometer_small.png");
            builder.setGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundColor("#FF1E1F20");
            builder.setIconGeometry(35, 10, 22, 22);
            builder.setIconColor("#FF26DF66");
            builder.setValueGeometry(0, 29, 92, 34);
            builder.setUnitGeometry(0, 64, 92, 17);
            return builder.build();
            
        } else if (requiredType.equals("circle_barometer")) {
            // Same layout as circle_altimeter except the unit box starts at 61 instead of 64, so
            // it shares y 61 to 63 with the value box.
            BarometerComplication.BarometerBuilder builder = new BarometerComplication.BarometerBuilder(this.context, this.mode);
            builder.setBackgroundImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setIconImageName("Complications icon/Small/Weather icon/informative_analog_ic_barometer_small.png");
            builder.setFaceBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundColor("#FF1E1F20");
            builder.setIconBounds(35, 10, 22, 22);
            builder.setIconColor("#FF26DF66");
            builder.setValueBounds(0, 29, 92, 34);
            builder.setUnitBounds(0, 61, 92, 17);
            return builder.build();

        } else if (requiredType.equals("circle_battery")) {
            // Here the text is above the icon: text 29 to 63, icon 69 to 91, the reverse of the
            // alarm layout. The weather types below reuse these numbers.
            BatteryComplication.Builder builder = new BatteryComplication.Builder(
                    this.context,
                    this.mode);
            builder.setBgImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setIconImageName("Complications icon/Small/Device icon/informative_analog_ic_battery_small.png");
            builder.setGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBgColor("#FF1E1F20");
            builder.setTextGeometry(0, 29, 92, 34);
            builder.setIconGeometry(35, 69, 22, 22);
            builder.setIconColor("#FF42B9E1");
            return builder.build();
            
        } else if (requiredType.equals("circle_media_controller")) {
            // The background image goes in through setIconKey, and the overlay box is the centred
            // 48 square.
            MediaComplication.MediaComplicationBuilder builder = new MediaComplication.MediaComplicationBuilder(this.context, this.mode);
            builder.setIconKey("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setColor("#FF1E1F20");
            builder.setOverlayBounds(22, 22, 48, 48);
            builder.setTintColor("#FF0381FE");
            return builder.build();
            
        } else if (requiredType.equals("circle_messages")) {
            // Launched by package and class name with ACTION_MAIN and FLAG_ACTIVITY_NEW_TASK, the
            // same pattern as circle_stopwatch.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Device icon/informative_analog_ic_message_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryColor("#FF36BAE3");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setTitle(this.context.getString(R.string.compl_name_messages));
            builder.setAction(Intent.ACTION_MAIN);
            builder.setPackageName("com.samsung.android.messaging");
            builder.setClassName("com.samsung.android.messaging.ui.MainActivity");
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return builder.build();
            
        } else if (requiredType.equals("circle_call_history")) {
            // No class or package is set for this shortcut; it is given only an action and
            // CATEGORY_DEFAULT. setFlags sets FLAG_ACTIVITY_NO_ANIMATION and addExtraFlags adds
            // FLAG_ACTIVITY_NEW_TASK.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Device icon/informative_analog_ic_call_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryColor("#FF15B76D");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setTitle(this.context.getString(R.string.compl_name_call_history));
            // The action is a string literal rather than an Intent constant.
            builder.setAction("com.android.phone.action.RECENT_CALLS");
            builder.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setCategory(Intent.CATEGORY_DEFAULT);
            return builder.build();

        } else if (requiredType.equals("circle_photo")) {
            // Only bounds, an image path and a white tint are set.
            PhotoComplication.Builder builder = new PhotoComplication.Builder(
                    this.context,
                    this.mode);
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPhotoPath("Complications icon/informative_analog_ic_moon_phase.png");
            builder.setPhotoColor("#FFFFFFFF");
            return builder.build();

        } else if (requiredType.equals("circle_reminder")) {
            // Icon 16 to 38 sits above text 41 to 79; the preview box is the centred 48 square.
            ReminderComplication.ReminderComplicationBuilder builder = new ReminderComplication.ReminderComplicationBuilder(
                    this.context,
                    this.mode);
            builder.withGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.withIconGeometry(35, 16, 22, 22);
            builder.withTextGeometry(0, 41, 92, 38);
            builder.withIconPath("Complications icon/Small/Device icon/informative_analog_ic_reminder_small.png");
            builder.withPreviewPath("Complications icon/Small/Device icon/informative_analog_ic_reminder_small.png");
            builder.withPreviewGeometry(22, 22, 48, 48);
            builder.withBorderPath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.withBorderColor("#FF1E1F20");
            builder.withIconPath("Complications icon/Small/Device icon/informative_analog_ic_reminder_small.png");
            builder.withIconColor("#FF736CF8");
            return builder.build();

        } else if (requiredType.equals("circle_blood_oxygen")) {
            // The icon ends at 35, 58, 22, 22, low in the slot, spanning y 58 to 80.
            BloodOxygenComplication.BloodOxygenBuilder builder = new BloodOxygenComplication.BloodOxygenBuilder(
                    this.context, this.mode);
            builder.setBackgroundPath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setFaceGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundColor("#FF1E1F20");
            builder.setIconGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setIconPath("Complications icon/Small/Health icon/informative_analog_ic_oxygen_saturation_small.png");
            builder.setIconGeometry(35, 58, 22, 22);
            builder.setIconColor("#FF4298FE");
            return builder.build();

        } else if (requiredType.equals("circle_body_composition")) {
            // This and the other health shortcuts below share one shape: the shared background, a
            // centred 48 icon, a title resource, ACTION_VIEW with a deep-link URI and
            // FLAG_ACTIVITY_NEW_TASK, plus an app name resource and package given through the
            // store setters.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Health icon/informative_analog_ic_bia_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_body_composition));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uri.parse only builds the Uri object; nothing here checks that an app will accept
            // the link.
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.weight&destination=main"));
            // setStoreAppId takes a string resource id, not a literal, and setStoreAppPackage the
            // package string on the next line.
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();
            
        } else if (requiredType.equals("circle_breathe")) {
            // Same shortcut shape as circle_body_composition; only the icon, tint, title and the
            // URI's sc_id and destination differ.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_breath_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF42B8DF");
            builder.setTitle(this.context.getString(R.string.compl_name_breathe));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.stress&destination=breathe"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();
            
        } else if (requiredType.equals("circle_food")) {
            // Icon 35, 16 and text 0, 40, 92, 38 stack in the slot; the highlight image uses the
            // centred 48 box.
            SimpleAnalogueComplicationFood.Builder builder = new SimpleAnalogueComplicationFood.Builder(this.context, this.mode);
            builder.setBackgroundImagePath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setNormalImage("Complications icon/Small/Health icon/informative_analog_ic_food_small.png");
            builder.setHighlightImage("Complications icon/Small/Health icon/informative_analog_ic_food_no_data_small.png");
            builder.setHighlightGeometry(22, 22, 48, 48);
            builder.setComplicationGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundColor("#FF1E1F20");
            builder.setImageGeometry(35, 16, 22, 22);
            builder.setImageColor("#FF26DF66");
            builder.setTextGeometry(0, 40, 92, 38);
            return builder.build();
            
        } else if (requiredType.equals("circle_daily")) {
            // The face itself is passed as the ModeListener; this is the only branch that
            // registers one.
            DailyActivityComplication.Builder builder = new DailyActivityComplication.Builder(
                    this.context,
                    this.mode);
            builder.setImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setColorValue("#FF1E1F20");
            builder.setModeListener(this);
            return builder.build();

        } else if (requiredType.equals("circle_hr")) {
            // Same stacking as circle_food, with the text starting one pixel lower at 41, and a
            // fallback icon in the centred 48 box.
            AnalogueHeartRateComplication.HeartRateBuilder builder = new AnalogueHeartRateComplication.HeartRateBuilder(
                    this.context,
                    this.mode);
            builder.setBackgroundPath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setIconPath("Complications icon/Small/Health icon/informative_analog_ic_hr_small.png");
            builder.setFallbackIconPath("Complications icon/Small/Health icon/informative_analog_ic_hr_no_data_small.png");
            builder.setFallbackGeometry(22, 22, 48, 48);
            builder.setFrameGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundColor("#FF1E1F20");
            builder.setImageGeometry(35, 16, 22, 22);
            builder.setIconColor("#FFEE4137");
            builder.setTextGeometry(0, 41, 92, 38);
            return builder.build();

        } else if (requiredType.equals("circle_sleep")) {
            // The text box width comes from rect.width(), which is 92 for both slots, rather than
            // a literal; setTextLines gets 25 and 47.
            SleepComplication.SleepComplicationBuilder builder = new SleepComplication.SleepComplicationBuilder(this.context, this.mode);
            builder.setBackgroundKey("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setIconBounds(22, 22, 48, 48);
            builder.setIconColor("#FF736CF8");
            builder.setBackgroundColor("#FF1E1F20");
            // The text box 0, 36, 92, 24 covers y 36 to 60 in the slot.
            builder.setTextBounds(0, 36, rect.width(), 24);
            builder.setTextLines(25, 47);
            builder.setIconKey("Complications icon/Small/Time_Date icon/informative_analog_ic_sleep_small.png");
            builder.setRingKey("Complications BG/Small/informative_analog_sleep_bg_small.png");
            builder.setFaceKey("Complications BG/Small/informative_analog_sleep_bg_black_small.png");
            builder.setHourKey("Complications BG/Small/informative_analog_sleep_star_bg_small.png");
            builder.setOverlayKey("Complications BG/Small/informative_analog_sleep_bg_dot_small.png");
            return builder.build();
            
        } else if (requiredType.equals("circle_steps")) {
            // Text 43 to 81 sits under the icon at 16 to 38; the alternative icon uses the centred
            // 48 box.
            SimpleAnalogueComplicationStepsTarget.Builder builder = new SimpleAnalogueComplicationStepsTarget.Builder(this.context, this.mode);
            builder.setFramePath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setIconPath("Complications icon/Small/Health icon/informative_analog_ic_step_1_small.png");
            builder.setAltIconPath("Complications icon/Small/Exercise icon/informative_analog_ic_step_small.png");
            builder.setAltIconBounds(22, 22, 48, 48);
            builder.setContainerBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setFrameColor("#FF1E1F20");
            builder.setIconBounds(35, 16, 22, 22);
            builder.setIconColor("#FF26DF66");
            builder.setTextBounds(0, 43, 92, 38);
            return builder.build();
            
        } else if (requiredType.equals("circle_stress")) {
            // Only one inner box, the icon at 35, 58, 22, 22; no text box is set.
            StressComplication.Builder builder = new StressComplication.Builder(
                    this.context,
                    this.mode);
            builder.setGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundImage("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setBackgroundColor("#FF1E1F20");
            builder.setIconGeometry(35, 58, 22, 22);
            builder.setIconColor("#FFF55520");
            builder.setIconImage("Complications icon/Small/Health icon/informative_analog_ic_stress_small.png");
            return builder.build();
            
        } else if (requiredType.equals("circle_together")) {
            // Same shortcut shape as circle_body_composition with its own icon, title and URI.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_steps_challenge_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_together));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=social.together&destination=main"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();
            
        } else if (requiredType.equals("circle_water")) {
            // Value text 41 to 79 below the icon at 16 to 38; the alternative image uses the
            // centred 48 box.
            SimpleAnalogueWater.WaterBuilder builder = new SimpleAnalogueWater.WaterBuilder(this.context, this.mode);
            builder.setAltImageName("Complications icon/Small/Health icon/informative_analog_ic_water_no_data_small.png");
            builder.setIconName("Complications icon/Small/Health icon/informative_analog_ic_water_small.png");
            builder.setBackgroundImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setAltBounds(22, 22, 48, 48);
            builder.setFaceBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundColor("#FF1E1F20");
            builder.setIconBounds(35, 16, 22, 22);
            builder.setIconColor("#FF208AFB");
            builder.setValueBounds(0, 41, 92, 38);
            return builder.build();
            
        } else if (requiredType.equals("circle_women_health")) {
            // Same shortcut shape as circle_body_composition with its own icon, tint, title and
            // URI.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Health icon/informative_analog_ic_simple_analogue2_ic_womens_health_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FFFC5656");
            builder.setTitle(this.context.getString(R.string.compl_name_womens_health));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.cycle&destination=main"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();
            
        } else if (requiredType.equals("circle_bike")) {
            // The exercise shortcuts from here on differ only in icon, title and the exercise.type
            // or destination in the URI; all else matches circle_body_composition.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_bike_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_exercise_bike));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=exercise_bike"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();
            
        } else if (requiredType.equals("circle_cycling")) {
            // Same exercise shortcut shape, with exercise.type=cycling.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_cycling_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_cycling));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=cycling"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();
            
        } else if (requiredType.equals("circle_elliptical")) {
            // Same exercise shortcut shape, with exercise.type=elliptical.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_elliptical_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_elliptical_trainer));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=elliptical"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();
            
        } else if (requiredType.equals("circle_hiking")) {
            // Same exercise shortcut shape, with exercise.type=hiking.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_hiking_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_hiking));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=hiking"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();

        } else if (requiredType.equals("circle_exerciselist")) {
            // Same exercise shortcut shape, with exercise.type=other_workout.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_list_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_exercise_list));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=other_workout"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();

        } else if (requiredType.equals("circle_treadmill")) {
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_treadmill_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_treadmill));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=treadmill"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();

        } else if (requiredType.equals("circle_workout")) {
            // Same exercise shortcut shape, but the URI ends at destination=type with no
            // exercise.type value.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_list_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_work_out));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The destination value here is type, unlike the workout destination the other
            // exercise links use.
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=type"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();

        } else if (requiredType.equals("circle_other_workout")) {
            // Same exercise shortcut shape, with exercise.type=other_workout.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_workout_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_other_workout));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=other_workout"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();

        } else if (requiredType.equals("circle_swimming")) {
            // Same exercise shortcut shape; the type key says swimming while the URI value is
            // swimming_inside.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_swimming_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_swimming_pool));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=swimming_inside"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();

        } else if (requiredType.equals("circle_weight_machine")) {
            // Same exercise shortcut shape, with exercise.type=weight_machine.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_weight_machines_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_weight_machine));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=weight_machine"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();

        } else if (requiredType.equals("circle_walking")) {
            // Same exercise shortcut shape, with exercise.type=walking.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_walking_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_walking));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=walking"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();

        } else if (requiredType.equals("circle_feel_like_temp")) {
            // Text above the icon as in circle_battery, 29 to 63 then 69 to 91; the alternative
            // icon uses the centred 48 box.
            FeelsLikeTempComplication.Builder builder = new FeelsLikeTempComplication.Builder(this.context, this.mode);
            builder.setBgImagePath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setIconPath("Complications icon/Small/Weather icon/informative_analog_ic_feels_like_small.png");
            builder.setRootGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBgColor("#FF1E1F20");
            builder.setTextGeometry(0, 29, 92, 34);
            builder.setIconGeometry(35, 69, 22, 22);
            builder.setAltIconPath("Complications icon/Small/Weather icon/informative_analog_ic_feels_like_no_data_small.png");
            builder.setAltIconGeometry(22, 22, 48, 48);
            return builder.build();
            
        } else if (requiredType.equals("circle_circuit_training")) {
            // Same exercise shortcut shape, with exercise.type=circuit_training.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_circuit_training_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22,22,48,48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_circuit_training));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(
                Uri.parse(
                    "samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=circuit_training"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();

        } else if (requiredType.equals("circle_swimming_outside")) {
            // Same exercise shortcut shape, with exercise.type=swimming_outside.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_swimming_outside_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22,22,48,48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_swimming_outdoor));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(
                Uri.parse(
                    "samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=swimming_outside"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();

        } else if (requiredType.equals("circle_running")) {
            // Same exercise shortcut shape, with exercise.type=running.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_running_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22,22,48,48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_running));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setData(Uri.parse(
                "samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.exercise&destination=workout&exercise.type=running"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();
            
        } else if (requiredType.equals("circle_running_coach")) {
            // Same exercise shortcut shape, with exercise.type=pace_running.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Exercise icon/informative_analog_ic_exercise_running_coach_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22,22,48,48);
            builder.setSecondaryColor("#FF26DF66");
            builder.setTitle(this.context.getString(R.string.compl_name_running_coach));
            builder.setAction(Intent.ACTION_VIEW);
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The URI is written as two literals joined with +, giving one string that ends in
            // exercise.type=pace_running.
            builder.setData(
                Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?" +
                    "sc_id=tracker.exercise&destination=workout&exercise.type=pace_running"));
            builder.setStoreAppId(R.string.app_name_samsung_health);
            builder.setStoreAppPackage("com.samsung.android.wear.shealth");
            return builder.build();

        } else if (requiredType.equals("circle_stopwatch")) {
            // Launched by package and class name with ACTION_MAIN and FLAG_ACTIVITY_NEW_TASK, like
            // circle_messages.
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Time_Date icon/informative_analog_ic_stopwatch_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22,22,48,48);
            builder.setSecondaryColor("#FF8587F2");
            builder.setTitle(this.context.getString(R.string.compl_name_stopwatch));
            builder.setAction(Intent.ACTION_MAIN);
            builder.setPackageName("com.samsung.android.watch.stopwatch");
            builder.setClassName("com.samsung.android.watch.stopwatch.activity.StopwatchActivity");
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return builder.build();

        } else if (requiredType.equals("circle_chance_of_rain")) {
            // Same text-over-icon layout as circle_battery, plus a no-data icon in the centred 48
            // box.
            ChanceOfRainComplication.ChanceOfRainComplicationBuilder builder = new ChanceOfRainComplication.ChanceOfRainComplicationBuilder(
                    this.context,
                    this.mode);
            builder.setBackgroundPath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setIconPath("Complications icon/Small/Weather icon/informative_analog_ic_rain_small.png");
            builder.setNoDataIconPath("Complications icon/Small/Weather icon/informative_analog_ic_rain_no_data_small.png");
            builder.setNoDataGeometry(22, 22, 48, 48);
            builder.setGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundColor("#FF1E1F20");
            builder.setIconColor("#FF3AFDF3");
            builder.setTextGeometry(0, 29, 92, 34);
            builder.setIconGeometry(35, 69, 22, 22);
            return builder.build();

        } else if (requiredType.equals("circle_finedust")) {
            FineDustComplication.Builder builder = new FineDustComplication.Builder(this.context, this.mode);
            builder.setBgImagePath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setAltIconPath("Complications icon/Small/Weather icon/informative_analog_ic_finedust_small.png");
            builder.setIconPath("Complications icon/Small/Weather icon/informative_analog_ic_finedust_no_data_small.png");
            builder.setAltIconGeometry(22, 22, 48, 48);
            builder.setRootGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBgColor("#FF1E1F20");
            builder.setTextGeometry(0, 29, 92, 34);
            builder.setIconGeometry(35, 69, 22, 22);
            builder.setIconColor("#FF61BAFF");
            return builder.build();

        } else if (requiredType.equals("circle_sunrise")) {
            // Sun box 35, 16 and time 0, 43, 92, 27 match the alarm layout; both sunrise and
            // sunset images are given.
            SunriseSunsetComplication.Builder builder = new SunriseSunsetComplication.Builder(this.context, this.mode);
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setSun(35, 16, 22, 22);
            builder.setSunTime(0, 43, 92, 27);
            builder.setEmptyImageName("Complications icon/Small/Weather icon/informative_analog_ic_sunrise_no_data_small.png");
            builder.setSunEmpty(22, 22, 48, 48);
            builder.setFrameImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setFrameColor("#FF1E1F20");
            builder.setSunriseImageName("Complications icon/Small/Weather icon/informative_analog_ic_sunrise_small.png");
            builder.setSunsetImageName("Complications icon/Small/Weather icon/informative_analog_ic_sunset_small.png");
            return builder.build();

        } else if (requiredType.equals("circle_ultra_finedust")) {
            UltraFineDustComplication.UltraFineDustBuilder builder = new UltraFineDustComplication.UltraFineDustBuilder(this.context, this.mode);
            builder.setBackgroundPath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setIconPath("Complications icon/Small/Weather icon/informative_analog_ic_ultra_finedust_small.png");
            builder.setEmptyIconPath("Complications icon/Small/Weather icon/informative_analog_ic_ultra_finedust_no_data_small.png");
            builder.setEmptyGeometry(22, 22, 48, 48);
            builder.setFaceGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundColor("#FF1E1F20");
            builder.setTextGeometry(0, 29, 92, 34);
            builder.setValueGeometry(35, 69, 22, 22);
            builder.setIconColor("#FF61BAFF");
            return builder.build();

        } else if (requiredType.equals("circle_uv_index")) {
            // Only one inner box, 35, 58, 22, 22, which goes in through setValueGeometry.
            UvComplication.Builder builder = new UvComplication.Builder(
                    this.context,
                    this.mode);
            builder.setBgImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBgColor("#FF1E1F20");
            builder.setIconImageName("Complications icon/Small/Weather icon/informative_analog_ic_uv_small.png");
            builder.setValueGeometry(35, 58, 22, 22);
            builder.setIconColor("#FFEE4137");
            return builder.build();

        } else if (requiredType.equals("circle_weather")) {
            // Only the bounds, background image and tint are set.
            WeatherComplication.WeatherComplicationBuilder builder = new WeatherComplication.WeatherComplicationBuilder(
                    this.context,
                    this.mode);
            builder.setGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundPath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setBackgroundColor("#FF1E1F20");
            return builder.build();

        } else if (requiredType.equals("circle_worldclock")) {
            // Hour text 11, 19, 70, 20 and minute text 12, 43, 68, 27 are both centred: 11 + 70 +
            // 11 = 92 and 12 + 68 + 12 = 92.
            WorldTimeComplication.Builder builder = new WorldTimeComplication.Builder(this.context, this.mode);
            // The slot position string goes into setLocaleCode, so the top and bottom slots pass
            // different values, complication-top or complication-bottom.
            builder.setLocaleCode(complicationPosition);
            builder.setMainRect(rect.left, rect.top, rect.width(), rect.height());
            // The hour line covers y 19 to 39 and the minute line y 43 to 70.
            builder.setHourRect(11, 19, 70, 20);
            builder.setMinuteRect(12, 43, 68, 27);
            builder.setBackImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setBackColor("#FF1E1F20");
            builder.setTextColor("#FF9092FF");
            builder.setBgImageName("AOD/Hands/Complications icon/Small/informative_analog_ic_worldclock_small_aod.png");
            builder.setIconRect(22, 22, 48, 48);
            return builder.build();

        } else if (requiredType.equals("circle_blood_pressure")) {
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Health icon/informative_analog_ic_blood_presure_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FFFFFFFF");
            builder.setTitle(this.context.getString(R.string.compl_name_blood_pressure));
            builder.setAction(Intent.ACTION_VIEW);
            builder.setPackageName("com.samsung.android.shealthmonitor");
            builder.setClassName("com.samsung.android.shealthmonitor.bp.ui.activity.BpMainActivity");
            builder.setExtra("from", "complication");
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setStoreAppId(R.string.app_name_samsung_health_monitor);
            builder.setStoreAppPackage("com.samsung.android.shealthmonitor");
            return builder.build();

        } else if (requiredType.equals("circle_ecg")) {
            SimpleAnalogueComplicationShortcut.ShortcutBuilder builder = new SimpleAnalogueComplicationShortcut.ShortcutBuilder(this.context, this.mode);
            builder.setPrimaryImageName("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setSecondaryImageName("Complications icon/Small/Health icon/informative_analog_ic_ecg_small.png");
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setPrimaryColor("#FF1E1F20");
            builder.setSecondaryBounds(22, 22, 48, 48);
            builder.setSecondaryColor("#FFFC5151");
            builder.setTitle(this.context.getString(R.string.compl_name_ecg));
            builder.setAction(Intent.ACTION_VIEW);
            builder.setPackageName("com.samsung.android.shealthmonitor");
            builder.setClassName("com.samsung.android.shealthmonitor.ecg.ui.activity.EcgMainActivity");
            builder.setExtra("from", "complication");
            builder.addExtraFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setStoreAppId(R.string.app_name_samsung_health_monitor);
            builder.setStoreAppPackage("com.samsung.android.shealthmonitor");
            return builder.build();

        } else if (requiredType.equals("circle_hour")) {
            // The three chronograph types here, circle_min and circle_sec share one geometry and
            // are the branches that receive tapNotifier.
            HourComplication.HourComplicationBuilder builder = new HourComplication.HourComplicationBuilder(this.context, this.mode);
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundKey("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setColorKey("#FF1E1F20");
            builder.setFrameKey("Complications BG/Small/color_duo_chrono_hr_bg_small.png");
            // The hand box 39, 0, 14, 92 is a full-height strip centred at x 46: 39 + 7 = 46, half
            // of 92.
            builder.setHandBounds(39, 0, 14, 92);
            builder.setHandKey("Complications BG/Small/color_duo_complications_hands_small.png");
            builder.setDisabledKey("AOD/Hands/Complications BG/Small/color_duo_complications_hands_pivot_small.png");
            // The overlay box 41, 10, 10, 72 is also centred at x 46, 41 + 5, and spans y 10 to
            // 82.
            builder.setOverlayBounds(41, 10, 10, 72);
            // tapNotifier is null outside NORMAL mode, so this builder can receive null.
            builder.setTapNotifier(this.tapNotifier);
            return builder.build();

        } else if (requiredType.equals("circle_min")) {
            // Same geometry as circle_hour, the hand strip at x 39 and the dimmed box 41, 10, 10,
            // 72; tapNotifier goes in through setComplicationHost.
            TachymeterComplication.Builder builder = new TachymeterComplication.Builder(this.context, this.mode);
            builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
            builder.setBackgroundPath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.setBackgroundColor("#FF1E1F20");
            builder.setDialPath("Complications BG/Small/color_duo_chrono_min_bg_small.png");
            builder.setHandBounds(39, 0, 14, 92);
            builder.setHandPath("Complications BG/Small/color_duo_complications_hands_small.png");
            builder.setDimmedPath("AOD/Hands/Complications BG/Small/color_duo_complications_hands_pivot_small.png");
            builder.setDimmedBounds(41, 10, 10, 72);
            builder.setComplicationHost(this.tapNotifier);
            return builder.build();

        } else if (requiredType.equals("circle_sec")) {
            // Same numbers again through differently named setters: withPreviewGeometry takes the
            // 39, 0, 14, 92 strip, withTouchHandler the 41, 10, 10, 72 box and
            // withTouchHandlerSetter the tap notifier.
            TachymeterComplication2.TachymeterComplicationBuilder builder = new TachymeterComplication2.TachymeterComplicationBuilder(this.context, this.mode);
            builder.withGeometry(rect.left, rect.top, rect.width(), rect.height());
            builder.withBackgroundPath("Complications BG/Small/color_duo_complications_bg_small.png");
            builder.withDimmedPath("AOD/Hands/Complications BG/Small/color_duo_complications_hands_pivot_small.png");
            builder.withHandPath("Complications BG/Small/color_duo_chrono_sec_bg_small.png");
            builder.withPreviewGeometry(39, 0, 14, 92);
            builder.withHandColor("#FF1E1F20");
            builder.withSecondPath("Complications BG/Small/color_duo_complications_hands_small.png");
            builder.withTouchHandler(41, 10, 10, 72);
            builder.withTouchHandlerSetter(this.tapNotifier);
            return builder.build();
        }

        // Reached by any string that matches no branch above; the widget gets the slot rect and
        // nothing else.
        NoneComplication.Builder builder = new NoneComplication.Builder(this.context, this.mode);
        builder.setBounds(rect.left, rect.top, rect.width(), rect.height());
        return builder.build();
    }

    /**
     * Returns the store's whole key to colour map, not just the selected entry.
     */
    public HashMap<String,String> getDuoColorOptions()
    {
        return this.duoColorPalette.getValues();
    }

    /**
     * Same for the alternate duo store; both maps share the duo_color keys.
     */
    public HashMap<String,String> getDuoColorAlternatives() {
        return this.duoColorPaletteAlt.getValues();
    }

    /**
     * Answers integer lookups straight from the settings store, with no cache of its own.
     */
    @Override
    public int getIntSetting(int id)
    {
        return this.settings.getInt(id);
    }

    /**
     * Every second-hand colour key mapped to its value, as held by the store.
     */
    public HashMap<String,String> getSecondHandColorOptions()
    {
        return this.secondHandsPalette.getValues();
    }

    /**
     * String lookups go straight to the settings store, so they return the values applySetting has
     * written.
     */
    @Override
    public String getStringSetting(String id)
    {
        return this.settings.getString(id);
    }

    /**
     * Used for circle_none. Removes and releases the slot's current widget if there is one, then
     * has the renderer create its own complication and returns that as the new slot widget. The
     * renderer must exist, so this cannot run before onCreateWatchFace creates both renderers.
     */
    public final ComplicationType resetComplication(ComplicationType complicationWidget, SimpleAnaloguePublicComplication complicationRenderer) {
        if (complicationWidget != null) {
            this.removeWidget(complicationWidget);
            complicationWidget.release();
        }
        // The renderer builds its complication here; the caller adds the returned object as the
        // slot widget.
        complicationRenderer.createComplication();
        return complicationRenderer.getComplication();
    }

    /**
     * Removes whatever occupies the slot before a built type replaces it. If the renderer holds a
     * complication, as after a circle_none setting where that object was returned as the slot
     * view, it is removed, released and dropped by the renderer; otherwise the slot view itself is
     * removed and released. When both are null nothing is removed.
     */
    public final void clearComplication(SimpleAnaloguePublicComplication complicationRenderer, ComplicationType complicationWidget) {
        // The renderer is asked first because after resetComplication its complication is the
        // widget that was added.
        BaseWidgetItem complication = complicationRenderer.getComplication();
        if (complication != null) {
            this.removeWidget(complication);
            complication.release();
            complicationRenderer.releaseComplication();
        } else if (complicationWidget != null) {
            this.removeWidget(complicationWidget);
            complicationWidget.release();
        }
    }

    /**
     * Describes the selectable provider-backed slot types. Each info pairs a type key with a
     * provider component and action, a name resource and an app name resource, a list icon and an
     * app icon, a null and this package name, with an extra key on some entries.
     */
    public final Bundle buildComplicationsBundle() {
        // Every key in this array has a matching branch in buildComplication, so a value picked
        // from it reaches its builder; a key renamed in one place only would fall through to
        // NoneComplication.
        ComplicationInfo[] infos = new ComplicationInfo[]
        {
            new ComplicationInfo("circle_alarm",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.ALARMS),
                ProviderSetA.getProviderAction(ProviderSetA.Type.ALARMS),
                R.string.compl_name_alarms, R.string.app_name_alarm,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_alarm),
                Icon.createWithResource(this.context, R.drawable.app_icon_watchface),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_battery",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.BATTERY),
                ProviderSetB.getProviderAction(ProviderSetB.Type.BATTERY),
                R.string.compl_name_battery,
                R.string.compl_name_battery,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_battery),
                Icon.createWithResource(this.context, R.drawable.ic_battery),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_bixby",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.BIXBY),
                ProviderSetA.getProviderAction(ProviderSetA.Type.BIXBY),
                R.string.compl_name_bixby, R.string.app_name_bixby,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_bixby),
                Icon.createWithResource(this.context, R.drawable.app_icon_watchface),
                null, this.context.getPackageName(), ProviderExtras.BIXBY.getKey()),
            new ComplicationInfo("circle_calendar",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.CALENDAR),
                ProviderSetB.getProviderAction(ProviderSetB.Type.CALENDAR),
                R.string.compl_name_calendar,
                R.string.compl_name_calendar,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_calendar),
                Icon.createWithResource(this.context, R.mipmap.calendar_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_barometer",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.BAROMETER),
                ProviderSetA.getProviderAction(ProviderSetA.Type.BAROMETER),
                R.string.compl_name_barometer, R.string.app_name_compass,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_barometer),
                Icon.createWithResource(this.context, R.drawable.setting_list_ic_barometer),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_media_controller",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.MEDIA_CONTROLLER),
                ProviderSetA.getProviderAction(ProviderSetA.Type.MEDIA_CONTROLLER),
                R.string.compl_name_media_controller,
                R.string.app_name_media_controller,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_media_controller),
                Icon.createWithResource(this.context, R.mipmap.media_controller_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_messages",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.MESSAGES),
                ProviderSetA.getProviderAction(ProviderSetA.Type.MESSAGES),
                R.string.compl_name_messages,
                R.string.app_name_message,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_messages),
                Icon.createWithResource(this.context, R.mipmap.messages_launcher_icon),
                null, this.context.getPackageName(), ProviderExtras.MESSAGES.getKey()),
            new ComplicationInfo("circle_moonphase",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.MOONPHASE),
                ProviderSetB.getProviderAction(ProviderSetB.Type.MOONPHASE),
                R.string.compl_name_moon_phase, R.string.app_name_moonphase,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_moonphase),
                Icon.createWithResource(this.context, R.drawable.setting_list_ic_moon_phase),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_call_history",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.PHONE),
                ProviderSetB.getProviderAction(ProviderSetB.Type.PHONE),
                        R.string.app_name_phone,
                        R.string.app_name_phone,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_phone),
                Icon.createWithResource(this.context, R.mipmap.phone_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_recentApp",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.RECENT_APPS),
                ProviderSetB.getProviderAction(ProviderSetB.Type.RECENT_APPS),
                R.string.compl_name_recent_apps,
                R.string.app_name_recentapps,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_recent_apps),
                Icon.createWithResource(this.context, R.drawable.setting_list_ic_recent_page),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_reminder",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.REMINDER),
                ProviderSetA.getProviderAction(ProviderSetA.Type.REMINDER),
                R.string.compl_name_reminders, R.string.app_name_reminder,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_reminder),
                Icon.createWithResource(this.context, R.mipmap.reminder_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_blood_oxygen",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.BLOOD_OXYGEN),
                ProviderSetA.getProviderAction(ProviderSetA.Type.BLOOD_OXYGEN),
                R.string.health_blood_oxygen,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_oxygen_saturation),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName(), ProviderExtras.SPO2.getKey()),
            new ComplicationInfo("circle_blood_pressure",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.BLOOD_PRESSURE),
                ProviderSetB.getProviderAction(ProviderSetB.Type.BLOOD_PRESSURE),
                R.string.compl_name_blood_pressure,
                R.string.app_name_samsung_health_monitor,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_blood_presure),
                Icon.createWithResource(this.context, R.mipmap.health_monitor_launcher_icon),
                null, this.context.getPackageName(), ProviderExtras.BP.getKey()),
            new ComplicationInfo("circle_body_composition",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.BIA),
                ProviderSetA.getProviderAction(ProviderSetA.Type.BIA),
                R.string.compl_name_body_composition,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_bia),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName(), ProviderExtras.BIA.getKey()),
            new ComplicationInfo("circle_breathe",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.BREATHE),
                ProviderSetA.getProviderAction(ProviderSetA.Type.BREATHE),
                R.string.compl_name_breathe,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_breath),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_circuit_training",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.CIRCUIT_TRAINING),
                ProviderSetA.getProviderAction(ProviderSetA.Type.CIRCUIT_TRAINING),
                R.string.compl_name_circuit_training,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_circuit_training),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_food",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.FOOD),
                ProviderSetA.getProviderAction(ProviderSetA.Type.FOOD),
                R.string.compl_name_consumed,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_food),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_cycling",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.CYCLING),
                ProviderSetA.getProviderAction(ProviderSetA.Type.CYCLING),
                R.string.compl_name_cycling,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_cycling),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_daily",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.DAILY_ACTIVITY),
                ProviderSetA.getProviderAction(ProviderSetA.Type.DAILY_ACTIVITY),
                R.string.compl_name_daily_activity,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_daily_activity),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_ecg",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.ECG),
                ProviderSetB.getProviderAction(ProviderSetB.Type.ECG),
                R.string.compl_name_ecg,
                R.string.app_name_samsung_health_monitor,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_ecg),
                Icon.createWithResource(this.context, R.mipmap.health_monitor_launcher_icon),
                null, this.context.getPackageName(), ProviderExtras.ECG.getKey()),
            new ComplicationInfo("circle_elliptical",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.ELLIPTICAL_TRAINER),
                ProviderSetA.getProviderAction(ProviderSetA.Type.ELLIPTICAL_TRAINER),
                R.string.compl_name_elliptical_trainer,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_elliptical),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_bike",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.EXERCISE_BIKE),
                ProviderSetA.getProviderAction(ProviderSetA.Type.EXERCISE_BIKE),
                R.string.compl_name_exercise_bike,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_bike),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_hr",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.HEART_RATE),
                ProviderSetA.getProviderAction(ProviderSetA.Type.HEART_RATE),
                R.string.compl_name_heart_rate,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_hr),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_hiking",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.HIKING),
                ProviderSetA.getProviderAction(ProviderSetA.Type.HIKING),
                R.string.compl_name_hiking,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_hiking),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_other_workout",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.OTHER_WORKOUT),
                ProviderSetA.getProviderAction(ProviderSetA.Type.OTHER_WORKOUT),
                R.string.compl_name_other_workout,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_other_workout),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_running",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.RUNNING),
                ProviderSetA.getProviderAction(ProviderSetA.Type.RUNNING),
                R.string.compl_name_running,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_running),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_running_coach",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.RUNNING_COACH),
                ProviderSetA.getProviderAction(ProviderSetA.Type.RUNNING_COACH),
                R.string.compl_name_running_coach,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_running_coach),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_sleep",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.SLEEP),
                ProviderSetA.getProviderAction(ProviderSetA.Type.SLEEP),
                R.string.compl_name_sleep,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_sleep),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_steps",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.STEPS),
                ProviderSetA.getProviderAction(ProviderSetA.Type.STEPS),
                R.string.compl_name_steps,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_step),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_stress",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.STRESS),
                ProviderSetA.getProviderAction(ProviderSetA.Type.STRESS),
                R.string.compl_name_stress,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_stress),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_swimming_outside",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.SWIMMING_OUTDOOR),
                ProviderSetA.getProviderAction(ProviderSetA.Type.SWIMMING_OUTDOOR),
                R.string.compl_name_swimming_outdoor,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_swimming_outside),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_swimming",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.SWIMMING_POOL),
                ProviderSetA.getProviderAction(ProviderSetA.Type.SWIMMING_POOL),
                R.string.compl_name_swimming_pool,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_swimming),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_together",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.TOGETHER),
                ProviderSetA.getProviderAction(ProviderSetA.Type.TOGETHER),
                R.string.compl_name_together,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_steps_challenge),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_treadmill",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.TREADMILL),
                ProviderSetA.getProviderAction(ProviderSetA.Type.TREADMILL),
                R.string.compl_name_treadmill,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_treadmill),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_walking",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.WALKING),
                ProviderSetA.getProviderAction(ProviderSetA.Type.WALKING),
                R.string.compl_name_walking,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_walking),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_water",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.WATER),
                ProviderSetA.getProviderAction(ProviderSetA.Type.WATER),
                R.string.compl_name_water,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_water),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_weight_machine",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.WEIGHT_MACHINE),
                ProviderSetA.getProviderAction(ProviderSetA.Type.WEIGHT_MACHINE),
                R.string.compl_name_weight_machine,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_weight_machines),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_women_health",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.WOMENS_HEALTH),
                ProviderSetA.getProviderAction(ProviderSetA.Type.WOMENS_HEALTH),
                R.string.compl_name_womens_health,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_womens_health),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_hiking",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.HIKING),
                ProviderSetA.getProviderAction(ProviderSetA.Type.HIKING),
                R.string.compl_name_hiking,
                R.string.app_name_workout,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_hiking),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_workout",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.WORK_OUT),
                ProviderSetA.getProviderAction(ProviderSetA.Type.WORK_OUT),
                R.string.compl_name_work_out,
                R.string.app_name_samsung_health,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_exercise_workout),
                Icon.createWithResource(this.context, R.mipmap.samsung_health_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_stopwatch",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.STOPWATCH),
                ProviderSetA.getProviderAction(ProviderSetA.Type.STOPWATCH),
                R.string.compl_name_stopwatch,
                R.string.app_name_stopwatch,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_stopwatch),
                Icon.createWithResource(this.context, R.mipmap.stopwatch_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_time",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.TIME),
                ProviderSetB.getProviderAction(ProviderSetB.Type.TIME),
                R.string.compl_name_time,
                R.string.compl_name_time,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_time),
                Icon.createWithResource(this.context, R.drawable.setting_list_ic_time),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_timer",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.TIMER),
                ProviderSetA.getProviderAction(ProviderSetA.Type.TIMER),
                R.string.compl_name_timer,
                R.string.app_name_timer,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_timer),
                Icon.createWithResource(this.context, R.mipmap.timer_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_chance_of_rain",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.CHANCE_OF_RAIN),
                ProviderSetA.getProviderAction(ProviderSetA.Type.CHANCE_OF_RAIN),
                R.string.compl_name_chance_of_rain,
                R.string.app_name_weather,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_rainfall_probability),
                Icon.createWithResource(this.context, R.mipmap.weather_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_feel_like_temp",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.FEEL_LIKE_TEMP),
                ProviderSetA.getProviderAction(ProviderSetA.Type.FEEL_LIKE_TEMP),
                R.string.compl_name_feels_like_temp,
                R.string.app_name_weather,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_feels_like),
                Icon.createWithResource(this.context, R.mipmap.weather_launcher_icon),
                null, this.context.getPackageName(), ProviderExtras.FEELING_TEMPERATURE.getKey()),
            new ComplicationInfo("circle_finedust",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.FINEDUST),
                ProviderSetB.getProviderAction(ProviderSetB.Type.FINEDUST),
                R.string.compl_name_fine_dust,
                R.string.app_name_weather,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_finedust),
                Icon.createWithResource(this.context, R.mipmap.weather_launcher_icon),
                null, this.context.getPackageName(), ProviderExtras.FINEDUST.getKey()),
            new ComplicationInfo("circle_sunrise",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.SUNRISE_SUNSET),
                ProviderSetA.getProviderAction(ProviderSetA.Type.SUNRISE_SUNSET),
                R.string.compl_name_sunrise_sunset,
                R.string.app_name_weather,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_sunset),
                Icon.createWithResource(this.context, R.mipmap.weather_launcher_icon),
                null, this.context.getPackageName(), ProviderExtras.SUNRISE_SUNSET.getKey()),
            new ComplicationInfo("circle_ultra_finedust",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.ULTRA_FINEDUST),
                ProviderSetB.getProviderAction(ProviderSetB.Type.ULTRA_FINEDUST),
                R.string.compl_name_ultra_fine_dust,
                R.string.app_name_weather,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_ultra_finedust),
                Icon.createWithResource(this.context, R.mipmap.weather_launcher_icon),
                null, this.context.getPackageName(), ProviderExtras.ULTRA_FINEDUST.getKey()),
            new ComplicationInfo("circle_uv_index",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.UV_INDEX),
                ProviderSetA.getProviderAction(ProviderSetA.Type.UV_INDEX),
                R.string.compl_name_uv_index,
                R.string.app_name_weather,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_uv),
                Icon.createWithResource(this.context, R.mipmap.weather_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_weather",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.WEATHER),
                ProviderSetA.getProviderAction(ProviderSetA.Type.WEATHER),
                R.string.compl_name_weather, R.string.app_name_weather,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_weather),
                Icon.createWithResource(this.context, R.mipmap.weather_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_worldclock",
                ProviderSetA.getProviderComponent(ProviderSetA.Type.WORLDCLOCK),
                ProviderSetA.getProviderAction(ProviderSetA.Type.WORLDCLOCK),
                R.string.compl_name_world_clock, R.string.app_name_worldclock,
                Icon.createWithResource(this.context,R.drawable.setting_list_ic_worldclock),
                Icon.createWithResource(this.context, R.mipmap.worldclock_launcher_icon),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_hour",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.CHRONOGRAPH_HOUR),
                ProviderSetB.getProviderAction(ProviderSetB.Type.CHRONOGRAPH_HOUR),
                R.string.compl_name_hour, R.string.app_name_chronograph,
                Icon.createWithResource(this.context,R.drawable.setting_list_chronograph_hr),
                Icon.createWithResource(this.context, R.drawable.setting_list_chronograph_bg),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_min",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.CHRONOGRAPH_MINUTE),
                ProviderSetB.getProviderAction(ProviderSetB.Type.CHRONOGRAPH_MINUTE),
                R.string.compl_name_minute,
                R.string.app_name_chronograph,
                Icon.createWithResource(this.context,R.drawable.setting_list_chronograph_min),
                Icon.createWithResource(this.context, R.drawable.setting_list_chronograph_bg),
                null, this.context.getPackageName()),
            new ComplicationInfo("circle_sec",
                ProviderSetB.getProviderComponent(ProviderSetB.Type.CHRONOGRAPH_SECOND),
                ProviderSetB.getProviderAction(ProviderSetB.Type.CHRONOGRAPH_SECOND),
                R.string.compl_name_second,
                R.string.app_name_chronograph,
                Icon.createWithResource(this.context,R.drawable.setting_list_chronograph_sec),
                Icon.createWithResource(this.context, R.drawable.setting_list_chronograph_bg),
                null, this.context.getPackageName())
        };
        // These components all come from ProviderSetA and are collected in the names array for
        // putProviderNames.
        ComponentName componentSkew = ProviderSetA.getProviderComponent(ProviderSetA.Type.DATE);
        ComponentName componentSkewWeather = ProviderSetA.getProviderComponent(ProviderSetA.Type.DATE_AND_WEATHER);
        ComponentName componentSkewDay = ProviderSetA.getProviderComponent(ProviderSetA.Type.DAY_AND_DATE);
        ComponentName componentSkewDayOfWeek = ProviderSetA.getProviderComponent(ProviderSetA.Type.DAY_OF_WEEK);
        ComponentName componentSkewTime = ProviderSetA.getProviderComponent(ProviderSetA.Type.TIME_AND_DATE);
        ComponentName componentVertical = ProviderSetA.getProviderComponent(ProviderSetA.Type.SYSTEM_SUNRISE_SUNSET);
        ComponentName componentVWorldClock = ProviderSetA.getProviderComponent(ProviderSetA.Type.SYSTEM_WORLDCLOCK);
        ComponentName componentHAppShortcut = ProviderSetA.getProviderComponent(ProviderSetA.Type.APPS_SHORTCUT);
        ComponentName componentHSteps = ProviderSetA.getProviderComponent(ProviderSetA.Type.SYSTEM_STEPS);
        ComponentName componentHBatteryStatus = ProviderSetA.getProviderComponent(ProviderSetA.Type.WATCH_BATTERY);
        ComponentName componentHRecentApp = ProviderSetA.getProviderComponent(ProviderSetA.Type.RECENT_APPS);
        ComponentName componentCAltiBarometer = ProviderSetA.getProviderComponent(ProviderSetA.Type.ALTIMETER);
        ComponentName componentCCallHistory = ProviderSetA.getProviderComponent(ProviderSetA.Type.CALL_HISTORY);
        ComponentName componentCRecentApp = ProviderSetA.getProviderComponent(ProviderSetA.Type.RECENT_APPS);
        ComponentName componentCCalendar = ProviderSetA.getProviderComponent(ProviderSetA.Type.CALENDAR);
        ComponentName componentCUnreadNotification = ProviderSetA.getProviderComponent(ProviderSetA.Type.UNREAD_NOTIFICATION_COUNT);

        // Passed as one array, in the order the variables are declared above.
        ComponentName[] names = new ComponentName[]
            {componentSkew, componentSkewWeather, componentSkewDay, componentSkewDayOfWeek, componentSkewTime, componentVertical,
            componentVWorldClock, componentHAppShortcut, componentHSteps, componentHBatteryStatus, componentHRecentApp, componentCAltiBarometer,
            componentCCallHistory, componentCRecentApp, componentCCalendar, componentCUnreadNotification};

        // The Intent is only a carrier: the ComplicationIntents helpers store extras on it and
        // only its extras Bundle is returned.
        Intent result = new Intent();
        ComplicationIntents.putInfos(result, infos);
        // The none option gets its label and icon separately from the infos, from compl_name_none
        // and ic_none.
        ComplicationIntents.putNoneLabel(result, R.string.compl_name_none, this.context.getPackageName());
        ComplicationIntents.putNoneIcon(result, Icon.createWithResource(this.context, R.drawable.ic_none));
        ComplicationIntents.putProviderNames(result, names);

        return result.getExtras();
    }

    /**
     * Exposes the store built in onCreateWatchFace; before that call the field still holds null.
     */
    @Override
    public SettingsStore getSettings()
    {
        return this.settings;
    }

    /**
     * Registered with ComplicationType in onCreateWatchFace and unregistered for the mode in
     * onDetached. On each content update it rebuilds the list passed to setComplications from the
     * two slot views as they stand at that moment.
     */
    public ComplicationType.ContentListener contentListener = new ComplicationType.ContentListener() {
        @Override public void onContentUpdated() {
            Logger.verbose("SimpleAnalogueWatchface", "content updated");
            ArrayList list = new ArrayList<>();
            // Indexes are handed out in order, so they are dense: both slots with data give top 0
            // and bottom 1, while a bottom slot with data alone gets 0.
            int id = 0;
            // A slot counts only when its view exists and getData() is non-null; a slot without
            // data is left out of the list.
            if ((AnalogueWatchFace.this.topComplicationView != null) && (AnalogueWatchFace.this.topComplicationView.getData() != null))
            {
                list.add(new e.g_2(Integer.valueOf(id++), AnalogueWatchFace.this.topComplicationView.getLabel()));
            }
            if ((AnalogueWatchFace.this.bottomComplicationView != null) && (AnalogueWatchFace.this.bottomComplicationView.getData() != null))
            {
                list.add(new e.g_2(Integer.valueOf(id), AnalogueWatchFace.this.bottomComplicationView.getLabel()));
            }
            // Called on every update, with an empty list when neither slot has data.
            AnalogueWatchFace.this.setComplications(list);
        }
    };

    /**
     * Registers the two slots with ids 102 and 103, the same ids that onComplicationDataUpdate and
     * the tap handler test, and stores the result in complicationHelper. It must run after both
     * renderers exist, as it does at the end of onCreateWatchFace.
     */
    public final void setupComplicationTaps()
    {
        // One bundle is built and given to both slots.
        Bundle bundle = this.buildComplicationsBundle();
        // The RectF is the top rect from complicationBounds divided by the 360 face size: 134/360
        // ≈ 0.372, 53/360 ≈ 0.147, 226/360 ≈ 0.628 and 145/360 ≈ 0.403. Moving a slot in
        // complicationBounds needs the same change here.
        c.a0.g.d_2.a topBuilder = c.a0.g.d_2.b(102, this.topComplicationRenderer, Collections.singletonList(c.a0.d.i.c_2.SHORT_TEXT), new c.a0.d.c_2(-1),
                new c.a0.d.a(new RectF(134f / 360f, 53f / 360f, 226f / 360f, 145f / 360f)));
        topBuilder.c(c.a0.d.i.c_2.SHORT_TEXT);
        topBuilder.b(bundle);
        c.a0.g.d_2 top = topBuilder.a();
        // Bottom fractions use the same left and right as the top slot, with 215/360 ≈ 0.597 and
        // 307/360 ≈ 0.853.
        c.a0.g.d_2.a bottomBuilder = c.a0.g.d_2.b(103, this.bottomComplicationRenderer, Collections.singletonList(c.a0.d.i.c_2.SHORT_TEXT), new c.a0.d.c_2(-1),
                new c.a0.d.a(new RectF(134f / 360f, 215f / 360f, 226f / 360f, 307f / 360f)));
        bottomBuilder.c(c.a0.d.i.c_2.SHORT_TEXT);
        bottomBuilder.b(bundle);
        c.a0.g.d_2 bottom = bottomBuilder.a();
        // The top and bottom entries are passed in that order, together with the host from
        // getHost().
        this.complicationHelper = new c.a0.g.f_2(Arrays.asList(new c.a0.g.d_2[]{top, bottom}), this.getHost());
        // The handler receives the tapped slot id and routes it to the current slot view.
        this.complicationHelper.b(new c.a0.g.f_2.c_2() {
            @Override
            public void a(int complicationId) {
                // One timestamp is taken per tap and used for both the log line and the item, so
                // they agree on the time.
                long now = System.currentTimeMillis();
                Logger.info("SimpleAnalogueWatchface", "onComplicationTapped : " + now);
                ComplicationItem tappedComplication = null;

                // The slot view is read at tap time, so taps follow any widget that applySetting
                // has swapped in since. If the current view is not a ComplicationItem, the
                // cast throws ClassCastException. That exception is ignored: such a slot does
                // nothing on tap, and tapNotifier is not notified. Ids other than 102 and 103 also
                // do nothing.
                try {
                    if (complicationId == 102) {
                        ((ComplicationItem) AnalogueWatchFace.this.topComplicationView).onComplicationTapped(now);
                        // Kept so the notifier receives the same item that has just handled the
                        // tap.
                        tappedComplication = (ComplicationItem) AnalogueWatchFace.this.topComplicationView;
                    } else if (complicationId == 103) {
                        ((ComplicationItem) AnalogueWatchFace.this.bottomComplicationView).onComplicationTapped(now);
                        tappedComplication = (ComplicationItem) AnalogueWatchFace.this.bottomComplicationView;
                    }
                    // tapNotifier is notified only after the widget has handled the tap, and only
                    // in NORMAL mode, the one mode where it is non-null.
                    if ((AnalogueWatchFace.this.tapNotifier != null) && (tappedComplication != null)) {
                        AnalogueWatchFace.this.tapNotifier.notifyTapped(tappedComplication);
                    }
                } catch (ClassCastException ignored) {
                }
            }
        });
    }

}

/*
 * Builds the customization screen for an analogue watch face and keeps the preview and the
 * summaries in step with what the user picks. createWatchFace creates the AnalogueWatchFace
 * preview and attaches it to the view. buildSelections reads that face's stored int settings 0 to
 * 4 and its color tables, and appends six pages to the inherited selections list: dial, hands,
 * background color, second-hand color, duo color and complications. observeSelection listens for
 * picked candidates; for the two complication slots it waits on a future from complicationService,
 * then writes the returned type as that slot's setting and summary. Slot ids 102 and 103 link the
 * candidate ids, setting keys and titles across these methods.
 */
package com.samsung.android.watch.watchface.simpleanalogue;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import c.a0.d.i.p;

import com.samsung.android.watch.watchface.WatchfaceView;
import com.samsung.watchface.stylizer.stylize.EffectItem;
import com.samsung.watchface.stylizer.stylize.PrivCandidate;
import com.samsung.watchface.stylizer.stylize.PrivSelection;

import app.ui.resources.BaseWatchFace;
import app.watchface.WatchConfig;
import app.ui.resources.complication.ComplicationBundles;
import app.ui.resources.complication.ComplicationLabels;
import app.display.DisplayMode;
import app.ui.resources.util.ColorNames;
import app.util.Logger;
import app.watchface.complication.AnalogueWatchFace;
import app.config.Event;
import app.config.Observer;
import app.config.WatchfaceConfigHost;
import app.config.activity.BaseConfigActivity;
import app.config.item.Candidate;
import app.config.item.ConfigItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Serves as its own WatchfaceConfigHost by handing out the inherited preview view and watch face
 * model through getWatchfaceView and getWatchFace.
 */
public class SimpleAnalogueWatchfaceConfigActivity extends BaseConfigActivity implements WatchfaceConfigHost {

    /**
     * Maps a complication slot id to the string setting key on the watch face. The selection
     * listener uses it to turn 102 or 103 into the key passed to applySetting and setSummary. It
     * is static, so every instance shares it.
     */
    public static final HashMap<Integer, String> complicationKeys = new HashMap<>();
    /**
     * Maps the same two slot ids to short prefixes and is filled once in the static block below.
     */
    public static final HashMap<Integer, String> complicationPrefixes = new HashMap<>();
    /**
     * Slot of the latest complication event. Each non-null event resets it to 0, and it becomes
     * 102 or 103 only when the candidate id starts with "complication".
     */
    public int selectedComplicationId = 0;
    /**
     * Per-instance slot titles taken from string resources by initComplicationTitles. The map
     * stays empty until buildSelections calls that method.
     */
    public final HashMap<Integer, String> complicationTitles = new HashMap<>();

    static {
        complicationKeys.put(102, "complication-top");
        complicationKeys.put(103, "complication-bottom");

        complicationPrefixes.put(102, "top_");
        complicationPrefixes.put(103, "bottom_");
    }

    @Override
    public void buildSelections() {
        // The base class's entries go into selections first, so this method's six pages are
        // appended after them.
        super.buildSelections();

        // The titles must be filled here, before updateSummaries or the selection listener read
        // them by slot id.
        initComplicationTitles();

        // prepare data for PrivSelection Dial
        ArrayList<Candidate> dialCandidates = new ArrayList<>();

        dialCandidates.add(new PrivCandidate.Builder("dial_1", "dial_1").build());
        dialCandidates.add(new PrivCandidate.Builder("dial_2", "dial_2").build());
        dialCandidates.add(new PrivCandidate.Builder("dial_3", "dial_3").build());
        dialCandidates.add(new PrivCandidate.Builder("dial_4", "dial_4").build());

        PrivSelection.Builder dialBuilder;
        dialBuilder = new PrivSelection.Builder("dial", getString(R.string.index), dialCandidates);
        dialBuilder.setDescription("dial description");
        PrivSelection privSelDial = dialBuilder.build();
        // The stored int setting 0 selects a candidate by position, so reordering this list would
        // change which dial a saved index restores.
        privSelDial.setSelectedIndex(watchFace.getIntSetting(0));

        ConfigItem.Builder dialBuilder2 = new ConfigItem.Builder(privSelDial);
        dialBuilder2.setKey("dial");
        dialBuilder2.setTitle(getString(R.string.index));
        dialBuilder2.setFocusItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_NONE, R.drawable.focus_dial_01));
        dialBuilder2.setBackgroundItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_NONE, R.drawable.dummy));
        dialBuilder2.setForegroundItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_GETTING_DARKER, R.drawable.focus_dial_myphoto_edit_dim));
        // Candidates on this page change by scrolling, unlike the complication page, which changes
        // by touch.
        dialBuilder2.setChangeMode(ConfigItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);

        ConfigItem dialPage = dialBuilder2.build();
        selections.add(dialPage);

        // prepare data for PrivSelection Hands
        ArrayList<Candidate> handsCandidates = new ArrayList<>();

        handsCandidates.add(new PrivCandidate.Builder("hands_1", "hands_1").build());
        handsCandidates.add(new PrivCandidate.Builder("hands_2", "hands_2").build());

        PrivSelection.Builder handsBuilder;
        handsBuilder = new PrivSelection.Builder("hands", getString(R.string.hands), handsCandidates);
        handsBuilder.setDescription("hands description");
        PrivSelection privSelHands = handsBuilder.build();
        // Int setting 1 holds the index into the two hands candidates.
        privSelHands.setSelectedIndex(watchFace.getIntSetting(1));

        ConfigItem.Builder handsBuilder2 = new ConfigItem.Builder(privSelHands);
        handsBuilder2.setKey("hands");
        handsBuilder2.setTitle(getString(R.string.hands));
        handsBuilder2.setFocusItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_NONE, R.drawable.watch_customize_analog_hands_focus));
        handsBuilder2.setBackgroundItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_NONE, R.drawable.watch_customize_analog_all_hands));
        handsBuilder2.setForegroundItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_GETTING_DARKER, R.drawable.watch_customize_analog_hands));
        handsBuilder2.setChangeMode(ConfigItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);

        ConfigItem handsPage = handsBuilder2.build();
        selections.add(handsPage);

        // bg-color
        ArrayList<Candidate> bgColorCandidates = new ArrayList<>();

        bgColorCandidates.add(new PrivCandidate.Builder("black", getString(R.string.color_name_black)).build());
        bgColorCandidates.add(new PrivCandidate.Builder("white", getString(R.string.color_name_white)).build());

        PrivSelection.Builder bgColorBuilder;
        bgColorBuilder = new PrivSelection.Builder("bg_color", getString(R.string.background_color), bgColorCandidates);
        bgColorBuilder.setDescription("bg_color description");
        PrivSelection privSelBgColor = bgColorBuilder.build();
        // Int setting 2 indexes this list: 0 is black and 1 is white.
        privSelBgColor.setSelectedIndex(watchFace.getIntSetting(2));

        ConfigItem.Builder bgColorBuilder2 = new ConfigItem.Builder(privSelBgColor);
        bgColorBuilder2.setKey("bg_color");
        bgColorBuilder2.setTitle(getString(R.string.background_color));
        bgColorBuilder2.setFocusItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_NONE, R.drawable.focus_dial_01));
        bgColorBuilder2.setBackgroundItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_NONE, R.drawable.dummy));
        bgColorBuilder2.setForegroundItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_GETTING_DARKER, R.drawable.focus_dial_myphoto_edit_dim));
        bgColorBuilder2.setChangeMode(ConfigItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);

        ConfigItem bgColorPage = bgColorBuilder2.build();
        selections.add(bgColorPage);

        // second hand colors
        ArrayList<Candidate> handsColorCandidates = new ArrayList<>();

        int counter = 0;
        // The cast requires watchFace to be an AnalogueWatchFace, as createWatchFace makes it. Any
        // other BaseWatchFace would throw ClassCastException here and at the duo color casts.
        HashMap<String, String> secondHandColorOptions = ((AnalogueWatchFace) watchFace).getSecondHandColorOptions();
        // counter is incremented before use, so the 59 keys run from color_1 to color_59 and
        // candidate i gets key color_(i+1); for example, i = 0 gives "color_1". A key missing from
        // the map makes get return null, and that null is passed to getColorName as it is.
        for (int i = 0; i < 59; ++i) {
            counter++;
            String key = "color_" + String.valueOf(counter);
            String color = secondHandColorOptions.get(key);

            handsColorCandidates.add(new PrivCandidate.Builder(key, ColorNames.getColorName(color, getApplicationContext())).build());
        }

        PrivSelection.Builder secondHandColorBuilder;
        secondHandColorBuilder = new PrivSelection.Builder("second_hands_color", getString(R.string.second_hand_color), handsColorCandidates);
        secondHandColorBuilder.setDescription("Hands color description");
        PrivSelection privSelSecondHandColor = secondHandColorBuilder.build();
        // Int setting 3 holds the index into these 59 candidates, so index 0 means key color_1.
        privSelSecondHandColor.setSelectedIndex(watchFace.getIntSetting(3));

        ConfigItem.Builder secondHandColorBuilder2 = new ConfigItem.Builder(privSelSecondHandColor);
        secondHandColorBuilder2.setKey("second_hands_color");
        secondHandColorBuilder2.setTitle(getString(R.string.second_hand_color));
        secondHandColorBuilder2.setFocusItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_NONE, R.drawable.second_hand_color_focus));
        secondHandColorBuilder2.setBackgroundItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_NONE, R.drawable.second_hand_color_bg));
        secondHandColorBuilder2.setForegroundItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_GETTING_DARKER, R.drawable.second_hand_color_hands));
        secondHandColorBuilder2.setChangeMode(ConfigItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);

        ConfigItem secondHandColorPage = secondHandColorBuilder2.build();
        selections.add(secondHandColorPage);

        // duo colors
        ArrayList<Candidate> duoColorCandidates = new ArrayList<>();

        int duoCounter = 0;
        HashMap<String, String> duoColorOptions = ((AnalogueWatchFace) watchFace).getDuoColorOptions();
        HashMap<String, String> duoColorAlternatives = ((AnalogueWatchFace) watchFace).getDuoColorAlternatives();
        // Builds 38 candidates keyed duo_color_1 to duo_color_38, with the same counter-before-use
        // scheme. For key duo_color_3, the label is the name of the option color, a space, the
        // localized "and" string, a space, and the name of the alternative color stored under that
        // same key.
        for (int i = 0; i < 38; ++i) {
            duoCounter++;
            String key = "duo_color_" + String.valueOf(duoCounter);
            String color = duoColorOptions.get(key);
            String alternative = duoColorAlternatives.get(key);
            duoColorCandidates.add(
                    new PrivCandidate.Builder(
                            key,
                            ColorNames.getColorName(color, getApplicationContext())
                                    + " "
                                    + getApplicationContext().getString(R.string.and)
                                    + " "
                                    + ColorNames.getColorName(alternative, getApplicationContext())
                    ).build());
        }

        PrivSelection.Builder duoColorBuilder;
        duoColorBuilder = new PrivSelection.Builder("duo_color", getString(R.string.duo_color), duoColorCandidates);
        duoColorBuilder.setDescription("color description");
        PrivSelection privSelDuoColor = duoColorBuilder.build();
        // Int setting 4 holds the index into the 38 duo candidates.
        privSelDuoColor.setSelectedIndex(watchFace.getIntSetting(4));

        ConfigItem.Builder duoColorBuilder2 = new ConfigItem.Builder(privSelDuoColor);
        duoColorBuilder2.setKey("duo_color");
        duoColorBuilder2.setTitle(getString(R.string.duo_color));
        duoColorBuilder2.setFocusItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_NONE, R.drawable.focus_color_duo));
        duoColorBuilder2.setBackgroundItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_NONE, R.drawable.watch_customize_color_duo_bg));
        duoColorBuilder2.setForegroundItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_GETTING_DARKER, R.drawable.watch_customize_color_duo));
        duoColorBuilder2.setChangeMode(ConfigItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL);

        ConfigItem duoColorPage = duoColorBuilder2.build();
        selections.add(duoColorPage);

        // complication
        duoColorCandidates.clear();
        PrivCandidate.Builder complicationCandidateTop = new PrivCandidate.Builder("complication-top", getString(R.string.comp_position_top));
        // Flags the candidate as a complication and names it with the same string as its id.
        // observeSelection compares that string to choose slot 102 or 103.
        complicationCandidateTop.setIsComplication(Boolean.TRUE);
        complicationCandidateTop.setComplicationName("complication-top");
        complicationCandidateTop.setPreviewDrawable(R.drawable.dummy);

        duoColorCandidates.add(complicationCandidateTop.build());

        PrivSelection.Builder complicationBuilderTop = new PrivSelection.Builder("complication-top", getString(R.string.comp_position_top), duoColorCandidates);
        // The bounds are 92 by 92 (226 − 134 and 145 − 53). The bottom slot keeps the same x range
        // and moves down to y 215 to 307.
        complicationBuilderTop.setBounds(new Rect(134,53,226,145));
        PrivSelection privSelCompTop = complicationBuilderTop.build();
        // Each slot selection has exactly one candidate, so index 0 is its only valid choice.
        privSelCompTop.setSelectedIndex(0);

        duoColorCandidates.clear();
        PrivCandidate.Builder complicationCandidateBottom = new PrivCandidate.Builder("complication-bottom", getString(R.string.comp_position_bottom));
        complicationCandidateBottom.setIsComplication(Boolean.TRUE);
        complicationCandidateBottom.setComplicationName("complication-bottom");
        complicationCandidateBottom.setPreviewDrawable(R.drawable.dummy);

        duoColorCandidates.add(complicationCandidateBottom.build());

        PrivSelection.Builder complicationBuilderBottom = new PrivSelection.Builder("complication-bottom", getString(R.string.comp_position_bottom), duoColorCandidates);
        complicationBuilderBottom.setBounds(new Rect(134,215,226,307));
        PrivSelection privSelCompBottom = complicationBuilderBottom.build();
        privSelCompBottom.setSelectedIndex(0);

        ConfigItem.Builder complicationBuilder2;
        // A single page carries both slot selections and changes them by touch rather than by
        // scroll.
        complicationBuilder2 = new ConfigItem.Builder(privSelCompTop, privSelCompBottom);
        complicationBuilder2.setKey("public-complication");
        complicationBuilder2.setTitle(getString(R.string.complication));
        complicationBuilder2.setFocusItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_NONE, R.drawable.focus_color_comp));
        complicationBuilder2.setBackgroundItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_NONE, R.drawable.watch_customize_color_comp_bg));
        complicationBuilder2.setForegroundItem(new EffectItem(-1, EffectItem.EffectType.EFFECT_GETTING_DARKER, R.drawable.watch_customize_color_comp));
        complicationBuilder2.setChangeMode(ConfigItem.ChangeMode.CHANGE_CANDIDATE_BY_TOUCH);

        ConfigItem complicationPage = complicationBuilder2.build();
        selections.add(complicationPage);
    }

    @Override
    public void onStartConfig() {
        super.onStartConfig();
    }

    @Override
    public void updateSummaries() {
        super.updateSummaries();
        // Each slot summary reads "<slot title>, <label of stored setting>". If this runs before
        // initComplicationTitles, get returns null and Java string concatenation writes "null" in
        // place of the title.
        settings.setSummary("complication-top", complicationTitles.get(102) + ", " + ComplicationLabels.getLabel(getApplicationContext(), watchFace.getStringSetting("complication-top")));
        settings.setSummary("complication-bottom", complicationTitles.get(103) + ", " + ComplicationLabels.getLabel(getApplicationContext(), watchFace.getStringSetting("complication-bottom")));
    }

    @Override
    public void onComplicationDataReceived(Map<Integer, c.a0.d.i.a> data) {
        // For each received slot id, logs the value and then forwards the id and value to the
        // watch face. Every value must be non-null, because toString is called on it for the log.
        Iterator<Map.Entry<Integer, c.a0.d.i.a>> iter = data.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, c.a0.d.i.a> entry = iter.next();
            Integer key = entry.getKey();
            c.a0.d.i.a value = entry.getValue();

            Log.i("SimpleAnalogueWatchfaceConfigActivity", "key:" + key + " data:" + value.toString());

            watchFace.onComplicationDataUpdate(key, value);

            // Adds an extra log line only for values of type p.
            if (value instanceof p) {
                p shortTextData = (p) value;
                Logger.info("SimpleAnalogueWatchfaceConfigActivity", "title:" + shortTextData.i() + " text:" + shortTextData.i());
            }
        }
    }

    @Override
    public void createWatchFace() {
        // The base setup runs first, and then watchFace is replaced by an analogue face in
        // CUSTOMIZATION mode.
        super.createWatchFace();
        watchFace = new AnalogueWatchFace(getApplicationContext(), DisplayMode.CUSTOMIZATION, new WatchConfig() {
            @Override
            public void onNeedToUpdate() {
                // The callback invalidates the inherited view field watchface (lower-case f,
                // separate from the watchFace model) so the preview redraws.
                Logger.info("SimpleAnalogueWatchfaceConfigActivity", "onNeedToUpdate");
                watchface.invalidate();
            }
        });
        // init and setReducedMode run before the face is attached, so the view receives a face
        // that is already initialized and in reduced mode.
        watchFace.init();
        watchFace.setReducedMode(true);

        watchface.setWatchface(watchFace);
    }

    @Override
    public void observeSelection() {
        super.observeSelection();
        // Observes with this activity as the lifecycle owner. An event whose content is null
        // changes nothing, not even selectedComplicationId.
        selectionHolder.getLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(Event<String> event) {
                String candidateId = event.getContent();
                Logger.debug("SimpleAnalogueWatchfaceConfigActivity", "onChanged:" + candidateId);

                if (candidateId != null) {
                    Logger.debug("SimpleAnalogueWatchfaceConfigActivity", "string:" + candidateId);
                    selectedComplicationId = 0;
                    // Traced by id: "complication-bottom" gives 103, and "complication-top" gives
                    // 102. Any other id starting with "complication", such as "complication-x",
                    // falls back to 102. Ids that don't start with "complication" leave the field
                    // at 0 and request nothing.
                    if (candidateId.startsWith("complication")) {
                        if (candidateId.equals("complication-top")) {
                            selectedComplicationId = 102;
                        } else if (candidateId.equals("complication-bottom")) {
                            selectedComplicationId = 103;
                        } else {
                            selectedComplicationId = 102;
                        }
                        if (selectedComplicationId != 0) {
                            // The Runnable runs on the main executor, so refreshSelection,
                            // watchFace.applySetting and settings.setSummary are all called on the
                            // main thread.
                            // The slot is kept as it was at the request, since later events reset
                            // the field before the chooser answers.
                            final int complicationId = selectedComplicationId;
                            final com.google.common.util.concurrent.ListenableFuture future = complicationService.x(complicationId);
                            future.addListener(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs before the future is read, so the selection refreshes
                                    // even when the result is null or get throws.
                                    refreshSelection();
                                    try {
                                        // The listener runs only after the ListenableFuture
                                        // completes, so get returns at once. A failed future
                                        // throws ExecutionException, which is printed below, and
                                        // nothing is applied.
                                        c.a0.g.f0.b_2 chosenComplicationProvider = (c.a0.g.f0.b_2) future.get();
                                        if (chosenComplicationProvider == null) {
                                            Logger.info("SimpleAnalogueWatchfaceConfigActivity", "chosenComplicationProvider is null!!");
                                        } else {
                                            Logger.info("SimpleAnalogueWatchfaceConfigActivity", "complicationId:" + chosenComplicationProvider.a());
                                            if (chosenComplicationProvider.b() != null) {
                                                Logger.info("SimpleAnalogueWatchfaceConfigActivity", "providerInfo:" + chosenComplicationProvider.b().toString());
                                            } else {
                                                Logger.info("SimpleAnalogueWatchfaceConfigActivity", "providerInfo is null!!");
                                            }

                                            Bundle bundle = chosenComplicationProvider.c();
                                            if (complicationId != 0) {
                                                // The type is read from the returned bundle. A null
                                                // type falls back to "circle_none", so applySetting
                                                // always receives a non-null style.
                                                String style = ComplicationBundles.getComplicationType(bundle);
                                                if (style == null) {
                                                    style = "circle_none";
                                                }

                                                String settingKey = complicationKeys.get(complicationId);
                                                watchFace.applySetting(settingKey, style);

                                                // Uses the same "<title>, <label>" format as
                                                // updateSummaries, so both paths produce the same
                                                // summary for the same style.
                                                settings.setSummary(settingKey, complicationTitles.get(complicationId) + ", " + ComplicationLabels.getLabel(getApplicationContext(), style));
                                            }
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, getMainExecutor());
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the titles of slots 102 and 103 from string resources. A repeated call overwrites the
     * same two keys, so the map never grows past two entries.
     */
    public final void initComplicationTitles() {
        complicationTitles.put(102, getString(R.string.comp_position_top));
        complicationTitles.put(103, getString(R.string.comp_position_bottom));
    }

    @Override
    public WatchfaceView getWatchfaceView() {
        // Returns the inherited view field, which differs only by case from the watchFace model
        // field.
        return watchface;
    }

    @Override
    public BaseWatchFace getWatchFace() {
        // Returns the model field, which holds the AnalogueWatchFace once createWatchFace has run.
        return watchFace;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logs before the base onCreate runs, so the entry appears even if base setup fails.
        Logger.debug("SimpleAnalogueWatchfaceConfigActivity", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the base state is saved; selectedComplicationId and complicationTitles are not
        // written to outState.
        super.onSaveInstanceState(outState);
    }
}

/*
 * Caches the latest health readings and keeps them in step with a health content provider.
 * Lifecycle hooks and listener changes decide which reading types are enabled. registerType and
 * unregisterType queue runnables on a one-thread executor; these register a type with the
 * provider, fetch its JSON bundle and parse it into a typed data object. Each result is posted to
 * HealthUpdateDataHandler, which routes it by enum ordinal to an apply method that copies only
 * changed fields and notifies listeners one field at a time. A content observer refetches enabled
 * types when the provider reports a change, and getters and summary builders read the cached
 * objects.
 */
package com.samsung.android.watch.watchface.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ui.resources.HealthStrings;
import app.ui.resources.StringIds;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataValue;
import app.model.HealthDataType;
import app.util.Logger;
import app.util.SettingsWatcher;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * onCreate must run before any other lifecycle or listener hook, because it builds the executor,
 * the SettingsWatcher and the content observer that onStart, onStop, onDestroy, registerType and
 * unregisterType all dereference.
 */
public class ModelHealth extends BaseModel {

	private static final String								TAG					      = "ModelHealth";
	/**
	 * Sentinel for a reading never received. Being an Integer, it unboxes to -1, -1.0f or -1L
	 * where it is compared with the int, float and long fields below.
	 */
	public static final Integer							NO_VALUE			      = -1;

	/**
	 * Maps each provider-backed type to the method name passed to ContentResolver.call, both for
	 * fetching and for the register and unregister calls. NONE has no entry, so looking it up
	 * yields null.
	 */
	public static final HashMap<HealthType, String>		healthTypeKeys		      = new HashMap<>();
	/**
	 * Bound to the main looper, so the content observer's onChange runs on the main thread.
	 */
	public               Handler                    mainHandler                     = new Handler(Looper.getMainLooper());
	/**
	 * Used both as the URI for the fetch call and as the observed URI, with descendants, for
	 * change notifications.
	 */
	public static final Uri                                HEALTH_DATA_URI                 = Uri.parse("content://com" +
			".samsung.android.wear" +
			".shealth.healthdataprovider/");
	public               ContentObserver            contentObserver                 = null;
	/**
	 * Becomes true only after registerContentObserver succeeds. While it is false, registerType
	 * and unregisterType do nothing, and onStart retries the registration.
	 */
	public               boolean                    observing                       = false;
	/**
	 * Types turned on by onListenerAdded and turned off by onListenerRemoved once no listener in
	 * the type's range is left. It gates registration, unregistration and observer-driven
	 * refetches.
	 */
	public               EnumSet<HealthType>        enabledTypes                    = EnumSet.noneOf(HealthType.class);
	/**
	 * Types that have been registered with the provider. In this class it is read and written only
	 * through the synchronized setTypeRegistered and isTypeRegistered, because executor tasks
	 * change it.
	 */
	public               EnumSet<HealthType>        registeredTypes                 = EnumSet.noneOf(HealthType.class);
	/**
	 * Single-thread executor created in onCreate. Tasks run one at a time in submission order, so
	 * a register queued before an unregister for the same type completes first.
	 */
	public               ExecutorService            executor;
	public               RegisteredHealthTypeWrapper registeredWrapper              = new RegisteredHealthTypeWrapper();
	/**
	 * Cached readings, one object per type, kept for the model's whole life. Apply methods copy
	 * fields into these objects instead of replacing them.
	 */
	public final         BodyCompositionData bodyComposition = new BodyCompositionData();
	public final         SpO2Data spO2        = new SpO2Data();
	public final         FoodData                      food                            = new FoodData();
	public final         HeartrateData                 heartRate                       = new HeartrateData();
	public final         SleepData                     sleep                           = new SleepData();
	public final         StressData                    stress                          = new StressData();
	public final         StepsData                     steps                           = new StepsData();
	public final         WaterData                     water                           = new WaterData();
	public final         DailyActivityData             dailyActivity                   = new DailyActivityData();
	public final         TogetherData                  together                        = new TogetherData();
	public final         FloorData                     floor                           = new FloorData();
	public final         OngoingData                   ongoing                         = new OngoingData();
	/**
	 * Built while the model is constructed. Through the no-argument Handler constructor it binds
	 * to that thread's looper, so handleMessage and every apply method run on that thread.
	 */
	public final         HealthUpdateDataHandler       updateHandler                   = new HealthUpdateDataHandler(this);
	/**
	 * Created in onCreate. While its isDone() is false, onStart and onNotifyBusy only request
	 * setup, registerType queues nothing, and the observer ignores changes.
	 */
	public               SettingsWatcher               setupChecker                    = null;


	static {
		// The strings are the provider's method names. Every type whose isSupported() is true
		// needs an entry, because the runnables look the method name up here.
		healthTypeKeys.put(HealthType.BODY_COMPOSITION, "bia");
		healthTypeKeys.put(HealthType.SPO2, "spo2");
		healthTypeKeys.put(HealthType.FOOD, "food");
		healthTypeKeys.put(HealthType.HEART_RATE, "heart_rate");
		healthTypeKeys.put(HealthType.SLEEP, "sleep");
		healthTypeKeys.put(HealthType.STRESS, "stress");
		healthTypeKeys.put(HealthType.STEPS, "steps");
		healthTypeKeys.put(HealthType.WATER, "water");
		healthTypeKeys.put(HealthType.DAILY_ACTIVITY, "daily_activity");
		healthTypeKeys.put(HealthType.TOGETHER, "together");
		healthTypeKeys.put(HealthType.FLOOR, "floor");
		healthTypeKeys.put(HealthType.ONGOING, "ongoing");

	}


	/**
	 * Called on the update handler's thread, either with a parsed StepsData or with a fresh
	 * instance after a no_data reply; a null argument is ignored. Value and goal are compared
	 * separately, so listeners hear only about the field that changed. For example, value
	 * 5000→5200 with goal 8000 unchanged fires only HEALTH_STEPS_VALUE.
	 */
	public final void applySteps(StepsData data) {
		if (data == null) {
			return;
		}

		if (StepsData.getValue(steps) != StepsData.getValue(data)) {
			StepsData.setValue(steps, StepsData.getValue(data));

			// The event carries the value read back through the getter after the store, so
			// listeners receive the cached number.
			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_STEPS_VALUE),
					new DataValue(getStepsValue()),
					false);
		}

		if (StepsData.getGoal(steps) != StepsData.getGoal(data)) {
			StepsData.setGoal(steps, StepsData.getGoal(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_STEPS_GOAL),
					new DataValue(getStepsGoal()),
					false);
		}
	}

	/**
	 * Same per-field pattern as applySteps, for value, min and max. After no_data the fresh
	 * instance carries value -1 and min and max 0, so each cached field that differs from those
	 * defaults is reset and announced.
	 */
	public final void applyHeartRate(HeartrateData data) {
		if (data == null) {
			return;
		}

		if (HeartrateData.getValue(heartRate) != HeartrateData.getValue(data)) {
			HeartrateData.setValue(heartRate, HeartrateData.getValue(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_HEART_RATE_VALUE),
					new DataValue(getHeartRateValue()),
					false);
		}

		if (HeartrateData.getMin(heartRate) != HeartrateData.getMin(data)) {
			HeartrateData.setMin(heartRate, HeartrateData.getMin(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_HEART_RATE_VALUE_MIN),
					new DataValue(getHeartRateMin()),
					false);
		}

		if (HeartrateData.getMax(heartRate) != HeartrateData.getMax(data)) {
			HeartrateData.setMax(heartRate, HeartrateData.getMax(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_HEART_RATE_VALUE_MAX),
					new DataValue(getHeartRateMax()),
					false);
		}
	}


	/**
	 * Runs in a fixed order: the error word of the reply, then the duration, then the sessions.
	 * Each change fires its own event.
	 */
	public final void applySleep(SleepData data) {
		if (data == null) {
			return;
		}

		// A "no_data" reply is kept for getSleepError, and clears the sessions: the subset rule
		// below would otherwise keep the old ones.
		sleep.error = data.error;
		if (data.error != null && !SleepData.getSessions(sleep).isEmpty()) {
			SleepData.setSessions(sleep, new ArrayList<>());
			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_SLEEP_SESSIONS),
					new DataValue(getSleepSessions()),
					false);
		}

		// The duration is a long, so the comparison is exact. A no_data reset gives -1 here.
		if (SleepData.getValue(sleep) != SleepData.getValue(data)) {
			SleepData.setValue(sleep, SleepData.getValue(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_SLEEP_VALUE),
					new DataValue(getSleepValue()),
					false);
		}

		// Sessions are replaced only when the new list holds an item missing from the stored one.
		// Stored [a, b] with incoming [a] keeps both. Stored [a] with incoming [a, b] adopts the
		// incoming list object and sorts it in place, which requires the elements to be
		// Comparable.
		if (!SleepData.getSessions(sleep).containsAll(SleepData.getSessions(data))) {
			SleepData.setSessions(sleep, SleepData.getSessions(data));
			Collections.sort(SleepData.getSessions(sleep));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_SLEEP_SESSIONS),
					new DataValue(getSleepSessions()),
					false);
		}
	}


	/**
	 * Same per-field pattern as applyHeartRate, for stress value, min and max; each change fires
	 * its own event.
	 */
	public final void applyStress(StressData data) {
		if (data == null) {
			return;
		}

		if (StressData.getValue(stress) != StressData.getValue(data)) {
			StressData.setValue(stress, StressData.getValue(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_STRESS_VALUE),
					new DataValue(getStressValue()),
					false);
		}

		if (StressData.getMin(stress) != StressData.getMin(data)) {
			StressData.setMin(stress, StressData.getMin(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_STRESS_VALUE_MIN),
					new DataValue(getStressMin()),
					false);
		}

		if (StressData.getMax(stress) != StressData.getMax(data)) {
			StressData.setMax(stress, StressData.getMax(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_STRESS_VALUE_MAX),
					new DataValue(getStressMax()),
					false);
		}
	}


	/**
	 * Value and goal are ints here, so a no_data reset stores value -1 and goal 0.
	 */
	public final void applyWater(WaterData data) {
		if (data == null) {
			return;
		}

		if (WaterData.getValue(water) != WaterData.getValue(data)) {
			WaterData.setValue(water, WaterData.getValue(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_WATER_VALUE),
					new DataValue(getWaterValue()),
					false);
		}

		if (WaterData.getGoal(water) != WaterData.getGoal(data)) {
			WaterData.setGoal(water, WaterData.getGoal(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_WATER_GOAL),
					new DataValue(getWaterGoal()),
					false);
		}
	}


	/**
	 * Compares value, diff, min and max one by one, then the ranges list, and notifies listeners
	 * per field.
	 */
	public final void applyBodyComposition(BodyCompositionData data) {
		if (data == null) {
			return;
		}

		if (BodyCompositionData.getValue(bodyComposition) != BodyCompositionData.getValue(data)) {
			BodyCompositionData.setValue(bodyComposition, BodyCompositionData.getValue(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_BODY_COMPOSITION_VALUE),
					new DataValue(getBodyCompositionValue()),
					false);
		}

		if (BodyCompositionData.getDiff(bodyComposition) != BodyCompositionData.getDiff(data)) {
			BodyCompositionData.setDiff(bodyComposition, BodyCompositionData.getDiff(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_BODY_COMPOSITION_DIFF),
					new DataValue(getBodyCompositionDiff()),
					false);
		}

		if (BodyCompositionData.getMin(bodyComposition) != BodyCompositionData.getMin(data)) {
			BodyCompositionData.setMin(bodyComposition, BodyCompositionData.getMin(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_BODY_COMPOSITION_VALUE_MIN),
					new DataValue(getBodyCompositionMin()),
					false);
		}

		if (BodyCompositionData.getMax(bodyComposition) != BodyCompositionData.getMax(data)) {
			BodyCompositionData.setMax(bodyComposition, BodyCompositionData.getMax(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_BODY_COMPOSITION_VALUE_MAX),
					new DataValue(getBodyCompositionMax()),
					false);
		}

		// Uses the same subset rule as the sleep sessions. An empty incoming list is contained in
		// any list, so a reset reading after no_data leaves the stored ranges in place and sends
		// no range event.
		if (!BodyCompositionData.getRanges(bodyComposition).containsAll(BodyCompositionData.getRanges(data))) {
			BodyCompositionData.setRanges(bodyComposition, BodyCompositionData.getRanges(data));
			Collections.sort(BodyCompositionData.getRanges(bodyComposition));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_BODY_COMPOSITION_RANGE),
					new DataValue(getBodyCompositionRanges()),
					false);
		}
	}


	/**
	 * The string fields are compared with equals called on the cached side, and the int fields
	 * with !=. Each of the eight fields fires its own event.
	 */
	public final void applyTogether(TogetherData data) {
		if (data == null) {
			return;
		}

		// equals is called on the cached title, which starts as an empty string rather than null.
		if (!TogetherData.getTitle(together).equals(TogetherData.getTitle(data))) {
			TogetherData.setTitle(together, TogetherData.getTitle(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_TOGETHER_TITLE),
					new DataValue(getTogetherTitle()),
					false);
		}

		if (TogetherData.getSteps(together) != TogetherData.getSteps(data)) {
			TogetherData.setSteps(together, TogetherData.getSteps(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_TOGETHER_STEPS),
					new DataValue(getTogetherSteps()),
					false);
		}

		if (TogetherData.getGoal(together) != TogetherData.getGoal(data)) {
			TogetherData.setGoal(together, TogetherData.getGoal(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_TOGETHER_GOAL),
					new DataValue(getTogetherGoal()),
					false);
		}

		if (TogetherData.getRank(together) != TogetherData.getRank(data)) {
			TogetherData.setRank(together, TogetherData.getRank(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_TOGETHER_RANK),
					new DataValue(getTogetherRank()),
					false);
		}

		if (TogetherData.getParticipant(together) != TogetherData.getParticipant(data)) {
			TogetherData.setParticipant(together, TogetherData.getParticipant(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_TOGETHER_PARTICIPANT),
					new DataValue(getTogetherParticipant()),
					false);
		}

		if (!TogetherData.getRivalName(together).equals(TogetherData.getRivalName(data))) {
			TogetherData.setRivalName(together, TogetherData.getRivalName(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_TOGETHER_RIVAL_NAME),
					new DataValue(getTogetherRivalName()),
					false);
		}

		if (TogetherData.getRivalSteps(together) != TogetherData.getRivalSteps(data)) {
			TogetherData.setRivalSteps(together, TogetherData.getRivalSteps(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_TOGETHER_RIVAL_STEPS),
					new DataValue(getTogetherRivalSteps()),
					false);
		}

		if (!TogetherData.getStatus(together).equals(TogetherData.getStatus(data))) {
			TogetherData.setStatus(together, TogetherData.getStatus(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_TOGETHER_STATUS),
					new DataValue(getTogetherStatus()),
					false);
		}
	}


	/**
	 * Compares whole objects with the overridden equals, which checks six floats and ignores error
	 * and link. On any difference it copies all six fields and fires the aggregate
	 * HEALTH_DAILY_ACTIVITY event with an empty DataValue, then one event per field, including
	 * fields that did not change.
	 */
	public final void applyDailyActivity(DailyActivityData data) {
		if (data == null) {
			return;
		}

		if (!dailyActivity.equals(data)) {
			DailyActivityData.setStepsCurrent(dailyActivity, DailyActivityData.getStepsCurrent(data));
			DailyActivityData.setStepsGoal(dailyActivity, DailyActivityData.getStepsGoal(data));
			DailyActivityData.setMinsCurrent(dailyActivity, DailyActivityData.getMinsCurrent(data));
			DailyActivityData.setMinsGoal(dailyActivity, DailyActivityData.getMinsGoal(data));
			DailyActivityData.setCaloriesCurrent(dailyActivity, DailyActivityData.getCaloriesCurrent(data));
			DailyActivityData.setCaloriesGoal(dailyActivity, DailyActivityData.getCaloriesGoal(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_DAILY_ACTIVITY),
					new DataValue(),
					false);

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_DAILY_ACTIVITY_STEPS_CURRENT),
					new DataValue(getDailySteps()),
					false);

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_DAILY_ACTIVITY_STEPS_GOAL),
					new DataValue(getDailyStepsGoal()),
					false);

			// Carries getActiveMinutes, which is the stored millisecond count divided by 60000,
			// not the raw field.
			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_DAILY_ACTIVITY_ACTIVE_MINS_CURRENT),
					new DataValue(getActiveMinutes()),
					false);

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_DAILY_ACTIVITY_ACTIVE_MINS_GOAL),
					new DataValue(getActiveMinutesGoal()),
					false);

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_DAILY_ACTIVITY_CALORIES_CURRENT),
					new DataValue(getCalories()),
					false);

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_DAILY_ACTIVITY_CALORIES_GOAL),
					new DataValue(getCaloriesGoal()),
					false);
		}
	}


	/**
	 * Same value-and-goal pattern as applySteps, with float fields.
	 */
	public final void applyFood(FoodData data) {
		if (data == null) {
			return;
		}

		if (FoodData.getValue(food) != FoodData.getValue(data)) {
			FoodData.setValue(food, FoodData.getValue(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_FOOD_VALUE),
					new DataValue(getFoodValue()),
					false);
		}

		if (FoodData.getGoal(food) != FoodData.getGoal(data)) {
			FoodData.setGoal(food, FoodData.getGoal(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_FOOD_GOAL),
					new DataValue(getFoodGoal()),
					false);
		}
	}


	/**
	 * Value, min and max are compared one by one; the ranges list then follows the same subset
	 * rule as applyBodyComposition.
	 */
	public final void applySpO2(SpO2Data data) {
		if (data == null) {
			return;
		}

		if (SpO2Data.getValue(spO2) != SpO2Data.getValue(data)) {
			SpO2Data.setValue(spO2, SpO2Data.getValue(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_SPO2_VALUE),
					new DataValue(getSpO2Value()),
					false);
		}

		if (SpO2Data.getMin(spO2) != SpO2Data.getMin(data)) {
			SpO2Data.setMin(spO2, SpO2Data.getMin(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_SPO2_VALUE_MIN),
					new DataValue(getSpO2Min()),
					false);
		}

		if (SpO2Data.getMax(spO2) != SpO2Data.getMax(data)) {
			SpO2Data.setMax(spO2, SpO2Data.getMax(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_SPO2_VALUE_MAX),
					new DataValue(getSpO2Max()),
					false);
		}

		if (!SpO2Data.getRanges(spO2).containsAll(SpO2Data.getRanges(data))) {
			SpO2Data.setRanges(spO2, SpO2Data.getRanges(data));
			Collections.sort(SpO2Data.getRanges(spO2));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_SPO2_RANGE),
					new DataValue(getSpO2Ranges()),
					false);
		}
	}


	/**
	 * Only value is compared; a no_data reset stores -1.
	 */
	public final void applyFloor(FloorData data) {
		if (data == null) {
			return;
		}

		if (FloorData.getValue(floor) != FloorData.getValue(data)) {
			FloorData.setValue(floor, FloorData.getValue(data));

			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_FLOOR_VALUE),
					new DataValue(getFloorValue()),
					false);
		}
	}


	/**
	 * Compared with equals called on the cached string. A no_data reset stores an empty string,
	 * which getOngoingValue reports as "none".
	 */
	public final void applyOngoing(OngoingData data) {
		if (data == null) {
			return;
		}
		if (!OngoingData.getValue(ongoing).equals(OngoingData.getValue(data))) {
			OngoingData.setValue(ongoing, OngoingData.getValue(data));
			notifyListeners(
					new DataEvent(HealthDataType.HEALTH_ONGOING_VALUE),
					new DataValue(getOngoingValue()),
					false);
		}
	}


	/**
	 * Passes context and name to BaseModel. The executor, watcher and observer are created later,
	 * in onCreate.
	 */
	public ModelHealth(Context context, String name) {
		super(context, name);
	}

	@Override
	public void onCreate() {
		Logger.info(TAG, "create");

		// One core thread, one maximum thread and an unbounded deque: tasks never run in parallel
		// and are not rejected before shutdown. By default the 60-second keep-alive does not apply
		// to the core thread.
		executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<>());

		// Callback handed to SettingsWatcher. It tries every type and leaves filtering to
		// registerType, which drops unsupported, disabled or not-yet-allowed types.
		setupChecker = new SettingsWatcher(context, () -> {
			for (HealthType healthType : HealthType.values()) {
				registerType(healthType);
			}
		});
		setupChecker.start();

		// Refetch every enabled type whenever the health provider reports a change
		contentObserver = new ContentObserver(mainHandler) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// All four guards must pass: execute after shutdown would be rejected, and fetches
				// are skipped while the model is not notifying, not started, or still waiting for
				// setup. UpdateRunnable only fetches; registration stays with registerType.
				if (!getExecutor(ModelHealth.this).isShutdown() && isNotifying() && isStarted() && getSetupChecker(ModelHealth.this).isDone()) {
					for (HealthType healthType : HealthType.values()) {
						if (isEnabledFor(ModelHealth.this, healthType)) {
							getExecutor(ModelHealth.this).execute(new UpdateRunnable(context, getUpdateHandler(ModelHealth.this), healthType));
						}
					}
				}
			}
		};
		// A SecurityException leaves observing false, which blocks registerType and unregisterType
		// until onStart registers the observer successfully.
		try {
			context.getContentResolver().registerContentObserver(HEALTH_DATA_URI, true, contentObserver);
			observing = true;
		} catch (SecurityException se) {
			se.printStackTrace();
		}
	}


	/**
	 * Queues an unregister for every supported type, whether enabled or not; each runnable skips
	 * types that are not marked registered. These tasks are queued before shutdown, because
	 * execute after shutdown is rejected, and shutdown still lets the queued tasks finish.
	 */
	@Override
	public void onDestroy() {
		Logger.info(TAG, "destroy");
		// Stopped first, so no setup callback can call registerType while teardown proceeds.
		setupChecker.stop();
		if (observing) {
			for (HealthType healthType : HealthType.values()) {
				if (healthType.isSupported()) {
					executor.execute(new UnRegisterRunnable(context, healthType, registeredWrapper));
				}
			}
			context.getContentResolver().unregisterContentObserver(contentObserver);
			observing = false;
		}
		executor.shutdown();
	}

	/**
	 * Before setup is done it only asks the watcher for setup and returns. Afterwards it registers
	 * the observer if it is not yet registered and tries every type through registerType.
	 */
	@Override
	public void onStart() {
		if (!setupChecker.isDone()) {
			Logger.info(TAG, "SetupWizard is not done yet!! request it later!!");
			setupChecker.requestSetup();
			return;
		}

		if (!observing) {
			try {
				context.getContentResolver().registerContentObserver(HEALTH_DATA_URI, true, contentObserver);
				observing = true;
			} catch (SecurityException se) {
				se.printStackTrace();
			}
		}
		for (HealthType healthType : HealthType.values()) {
			registerType(healthType);
		}
	}


	/**
	 * Queues unregistration for enabled types but keeps the content observer and the observing
	 * flag. A later onStart therefore only registers types again, and onChange skips fetches while
	 * the model is not started.
	 */
	@Override
	public void onStop() {
		for (HealthType healthType : HealthType.values()) {
			unregisterType(healthType);
		}
	}

	/**
	 * Only nudges the setup watcher while setup is pending; once setup is done it has no work.
	 */
	@Override
	public void onNotifyBusy() {
		if (!setupChecker.isDone()) {
			setupChecker.requestSetup();
			return;
		}
	}

	@Override
	public void onNotifyIdle() {

	}


	@Override
	public void onListenerAdded(HealthDataType type) {
		// An id outside every type's range maps to NONE. Enabling NONE does nothing, and
		// registerType skips it because it is unsupported.
		HealthType healthType = HealthType.fromSource(type);
		Logger.info(TAG, "onAddListener: " + healthType);
		setTypeEnabled(healthType, true);
		registerType(healthType);
	}


	@Override
	public void onListenerRemoved(HealthDataType type) {
		HealthType healthType = HealthType.fromSource(type);
		// When hasListenerBetween reports another listener within the type's own [mFrom, mTo)
		// range, the type stays enabled and registered.
		if (hasListenerBetween(healthType.mFrom, healthType.mTo)) {
			Logger.debug(TAG, "onDeleteListener: other sources are connected");
			return;
		}

		Logger.info(TAG, "onDeleteListener: " + healthType);
		// Unregistering has to come before disabling, because unregisterType queues nothing once
		// isTypeEnabled is false.
		unregisterType(healthType);
		setTypeEnabled(healthType, false);
	}


	/**
	 * Queues a register-and-fetch only when the observer is registered, the type is supported, the
	 * model is notifying and started, setup is done and the type is enabled. The runnable skips
	 * the provider register call for a type already registered but still fetches its data.
	 */
	public final void registerType(HealthType type) {
		if (this.observing && type.isSupported() && isNotifying() && isStarted()) {
			if (setupChecker.isDone() && isTypeEnabled(type)) {
				executor.execute(new RegisterAndUpdateRunnable(context, updateHandler, type, registeredWrapper));
			}
		}
	}


	/**
	 * Unlike registerType, this does not check setup, notifying or started state, so onStop can
	 * queue it at any time the observer is registered.
	 */
	public final void unregisterType(HealthType type) {
		if (this.observing && type.isSupported() && isTypeEnabled(type)) {
			executor.execute(new UnRegisterRunnable(context, type, registeredWrapper));
		}
	}


	/**
	 * Static forwarders used by HealthUpdateDataHandler, which holds the model only through a weak
	 * reference.
	 */
	public static void updateSteps(ModelHealth outer, StepsData data) {
		outer.applySteps(data);
	}


	public static void updateHeartRate(ModelHealth outer, HeartrateData data) {
		outer.applyHeartRate(data);
	}


	public static void updateSleep(ModelHealth outer, SleepData data) {
		outer.applySleep(data);
	}


	public static void updateStress(ModelHealth outer, StressData data) {
		outer.applyStress(data);
	}


	public static void updateWater(ModelHealth outer, WaterData data) {
		outer.applyWater(data);
	}


	public static void updateBodyComposition(ModelHealth outer, BodyCompositionData data) {
		outer.applyBodyComposition(data);
	}


	public static void updateTogether(ModelHealth outer, TogetherData data) {
		outer.applyTogether(data);
	}


	public static void updateDailyActivity(ModelHealth outer, DailyActivityData data) {
		outer.applyDailyActivity(data);
	}


	public static void updateFood(ModelHealth outer, FoodData data) {
		outer.applyFood(data);
	}


	public static void updateSpO2(ModelHealth outer, SpO2Data data) {
		outer.applySpO2(data);
	}

	public static void updateFloor(ModelHealth outer, FloorData data) {
		outer.applyFloor(data);
	}

	public static void updateOngoing(ModelHealth outer, OngoingData data) {
		outer.applyOngoing(data);
	}




	// region Health Data Structures

	public static class HealthData {

		/**
		 * The parsers overwrite this with the error they are given. That error is null on every
		 * parsed reply, because fetchHealthData returns earlier whenever the bundle has one.
		 */
		public String error = "";
		public String link  = "";

		/**
		 * Private, but callable from ModelHealth and its nested classes. Gson also creates the
		 * subclasses through their no-argument constructors, so JSON fields that are missing keep
		 * the initial values set below.
		 */
		private HealthData() {
		}

	}


	/**
	 * Gson fills fields by name, so value, diff, min, max and ranges are also the JSON keys.
	 */
	public static class BodyCompositionData extends HealthData {

		/**
		 * Only value starts at NO_VALUE; diff, min and max start at 0.
		 */
		public float value = NO_VALUE;
		public float diff;
		public float min;
		public float max;
		public ArrayList<RangedFloatValue> ranges = new ArrayList<>();

		private BodyCompositionData() {
			super();
		}


		public static float getValue(BodyCompositionData data) {
			return data.value;
		}


		public static float setValue(BodyCompositionData data, float value) {
			data.value = value;
			return value;
		}


		public static float getDiff(BodyCompositionData data) {
			return data.diff;
		}


		public static float setDiff(BodyCompositionData data, float diff) {
			data.diff = diff;
			return diff;
		}


		public static float getMin(BodyCompositionData data) {
			return data.min;
		}


		public static float setMin(BodyCompositionData data, float min) {
			data.min = min;
			return min;
		}


		public static float getMax(BodyCompositionData data) {
			return data.max;
		}


		public static float setMax(BodyCompositionData data, float max) {
			data.max = max;
			return max;
		}


		/**
		 * Returns the cached list object itself. The apply methods compare and replace it, and the
		 * public getter hands out a clone.
		 */
		public static ArrayList getRanges(BodyCompositionData data) {
			return data.ranges;
		}


		public static ArrayList setRanges(BodyCompositionData data, ArrayList ranges) {
			data.ranges = ranges;
			return ranges;
		}


		@Override
		public String toString() {
			return "BodyCompositionData{" +
					"value=" + value +
					", diff=" + diff +
					", min=" + min +
					", max=" + max +
					", ranges=" + ranges +
					", error='" + error + '\'' +
					'}';
		}
	}

	public static class OngoingData extends HealthData {

		/**
		 * A no_data reset and a missing JSON key both leave the empty string.
		 */
		public String value = "";


		private OngoingData() {
			super();
		}


		public static String getValue(OngoingData data) {
			return data.value;
		}


		public static String setValue(OngoingData data, String value) {
			data.value = value;
			return value;
		}


		@Override
		public String toString() {
			return "OnGoingData{" +
					"value=" + value +
					", error='" + error + '\'' +
					'}';
		}
	}


	/**
	 * Value, min, max and ranges map to JSON keys of the same names; only value starts at
	 * NO_VALUE.
	 */
	public static class SpO2Data extends HealthData {

		public float value = NO_VALUE;
		public float min;
		public float max;
		public ArrayList<RangedFloatValue> ranges = new ArrayList<>();

		private SpO2Data() {
			super();
		}


		public static float getValue(SpO2Data data) {
			return data.value;
		}


		public static float setValue(SpO2Data data, float value) {
			data.value = value;
			return value;
		}


		public static float getMin(SpO2Data data) {
			return data.min;
		}


		public static float setMin(SpO2Data data, float min) {
			data.min = min;
			return min;
		}


		public static float getMax(SpO2Data data) {
			return data.max;
		}


		public static float setMax(SpO2Data data, float max) {
			data.max = max;
			return max;
		}


		public static ArrayList getRanges(SpO2Data data) {
			return data.ranges;
		}


		public static ArrayList setRanges(SpO2Data data, ArrayList ranges) {
			data.ranges = ranges;
			return ranges;
		}


		@Override
		public String toString() {
			return "SpO2Data{" +
					"value=" + value +
					", min=" + min +
					", max=" + max +
					", ranges=" + ranges +
					", error='" + error + '\'' +
					'}';
		}
	}


	/**
	 * Value and goal are floats; only value starts at NO_VALUE.
	 */
	public static class FoodData extends HealthData {

		public float value = NO_VALUE;
		public float goal;

		private FoodData() {
			super();
		}


		public static float getValue(FoodData data) {
			return data.value;
		}


		public static float setValue(FoodData data, float value) {
			data.value = value;
			return value;
		}


		public static float getGoal(FoodData data) {
			return data.goal;
		}


		public static float setGoal(FoodData data, float goal) {
			data.goal = goal;
			return goal;
		}


		@Override
		public String toString() {
			return "FoodData{" +
					"value=" + value +
					", goal=" + goal +
					", error='" + error + '\'' +
					'}';
		}
	}

	/**
	 * Value, min and max are floats; only value starts at NO_VALUE.
	 */
	public static class HeartrateData extends HealthData {

		public float value = NO_VALUE;
		public float min;
		public float max;

		private HeartrateData() {
			super();
		}


		public static float getValue(HeartrateData data) {
			return data.value;
		}


		public static float setValue(HeartrateData data, float value) {
			data.value = value;
			return value;
		}


		public static float getMin(HeartrateData data) {
			return data.min;
		}


		public static float setMin(HeartrateData data, float min) {
			data.min = min;
			return min;
		}


		public static float getMax(HeartrateData data) {
			return data.max;
		}


		public static float setMax(HeartrateData data, float max) {
			data.max = max;
			return max;
		}


		@Override
		public String toString() {
			return "HeartrateData{" +
					"value=" + value +
					", min=" + min +
					", max=" + max +
					", error='" + error + '\'' +
					'}';
		}
	}

	public static class SleepData extends HealthData {

		/**
		 * A duration that getSleepSummary treats as milliseconds.
		 */
		public long value = NO_VALUE;
		/**
		 * Starts empty, so a reading without sessions compares as a subset of any stored list.
		 */
		public ArrayList<RangedLongValue> sessions = new ArrayList<>();

		private SleepData() {
			super();
		}


		/**
		 * A reset reading (no value, no sessions) that carries the error word of the reply.
		 */
		public static SleepData forError(String error) {
			SleepData data = new SleepData();
			data.error = error;
			return data;
		}


		public static long getValue(SleepData data) {
			return data.value;
		}


		public static long setValue(SleepData data, long value) {
			data.value = value;
			return value;
		}


		public static ArrayList getSessions(SleepData data) {
			return data.sessions;
		}


		public static ArrayList setSessions(SleepData data, ArrayList sessions) {
			data.sessions = sessions;
			return sessions;
		}


		@Override
		public String toString() {
			return "SleepData{" +
					"value=" + value +
					", sessions=" + sessions +
					", error='" + error + '\'' +
					'}';
		}
	}


	/**
	 * Same layout as HeartrateData: value, min and max, with only value starting at NO_VALUE.
	 */
	public static class StressData extends HealthData {

		public float value = NO_VALUE;
		public float min;
		public float max;

		private StressData() {
			super();
		}


		public static float getValue(StressData data) {
			return data.value;
		}


		public static float setValue(StressData data, float value) {
			data.value = value;
			return value;
		}


		public static float getMin(StressData data) {
			return data.min;
		}


		public static float setMin(StressData data, float min) {
			data.min = min;
			return min;
		}


		public static float getMax(StressData data) {
			return data.max;
		}


		public static float setMax(StressData data, float max) {
			data.max = max;
			return max;
		}


		@Override
		public String toString() {
			return "StressData{" +
					"value=" + value +
					", min=" + min +
					", max=" + max +
					", error='" + error + '\'' +
					'}';
		}
	}

	/**
	 * Value and goal are floats that the summary rounds; only value starts at NO_VALUE.
	 */
	public static class StepsData extends HealthData {

		public float value = NO_VALUE;
		public float goal;
		public ArrayList<String> achieved = new ArrayList<>();

		private StepsData() {
			super();
		}


		public static float getValue(StepsData data) {
			return data.value;
		}


		public static float setValue(StepsData data, float value) {
			data.value = value;
			return value;
		}


		public static float getGoal(StepsData data) {
			return data.goal;
		}


		public static float setGoal(StepsData data, float goal) {
			data.goal = goal;
			return goal;
		}


		@Override
		public String toString() {
			return "StepsData{" +
					"value=" + value +
					", goal=" + goal +
					", achieved=" + achieved +
					", error='" + error + '\'' +
					'}';
		}
	}

	public static class WaterData extends HealthData {

		/**
		 * Whole numbers. A fractional JSON value makes Gson throw JsonSyntaxException, which
		 * parseWater catches, returning null.
		 */
		public int value = NO_VALUE;
		public int goal;

		private WaterData() {
			super();
		}


		public static int getValue(WaterData data) {
			return data.value;
		}


		public static int setValue(WaterData data, int value) {
			data.value = value;
			return value;
		}


		public static int getGoal(WaterData data) {
			return data.goal;
		}


		public static int setGoal(WaterData data, int goal) {
			data.goal = goal;
			return goal;
		}


		@Override
		public String toString() {
			return "WaterData{" +
					"value=" + value +
					", goal=" + goal +
					", error='" + error + '\'' +
					'}';
		}
	}

	/**
	 * The snake_case field names are the JSON keys that Gson reads. Only steps_current starts at
	 * NO_VALUE, which getDailyActivitySummary tests.
	 */
	public static class DailyActivityData extends HealthData {

		public float steps_current = NO_VALUE;
		public float steps_goal;
		public float mins_current;
		public float mins_goal;
		public float calories_current;
		public float calories_goal;

		private DailyActivityData() {
			super();
		}


		public static float getStepsCurrent(DailyActivityData data) {
			return data.steps_current;
		}


		public static float setStepsCurrent(DailyActivityData data, float value) {
			data.steps_current = value;
			return value;
		}


		public static float getStepsGoal(DailyActivityData data) {
			return data.steps_goal;
		}


		public static float setStepsGoal(DailyActivityData data, float value) {
			data.steps_goal = value;
			return value;
		}


		public static float getMinsCurrent(DailyActivityData data) {
			return data.mins_current;
		}


		public static float setMinsCurrent(DailyActivityData data, float value) {
			data.mins_current = value;
			return value;
		}


		public static float getMinsGoal(DailyActivityData data) {
			return data.mins_goal;
		}


		public static float setMinsGoal(DailyActivityData data, float value) {
			data.mins_goal = value;
			return value;
		}


		public static float getCaloriesCurrent(DailyActivityData data) {
			return data.calories_current;
		}


		public static float setCaloriesCurrent(DailyActivityData data, float value) {
			data.calories_current = value;
			return value;
		}


		public static float getCaloriesGoal(DailyActivityData data) {
			return data.calories_goal;
		}


		public static float setCaloriesGoal(DailyActivityData data, float value) {
			data.calories_goal = value;
			return value;
		}


		/**
		 * Compares the six measurement fields exactly and ignores error and link.
		 * applyDailyActivity uses it to decide whether anything changed.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null || getClass() != obj.getClass()) return false;
			DailyActivityData that = (DailyActivityData) obj;
			return steps_current == that.steps_current &&
					steps_goal == that.steps_goal &&
					mins_current == that.mins_current &&
					mins_goal == that.mins_goal &&
					calories_current == that.calories_current &&
					calories_goal == that.calories_goal;
		}


		@Override
		public String toString() {
			return "DailyActivityData{" +
					"steps_current=" + steps_current +
					", steps_goal=" + steps_goal +
					", mins_current=" + mins_current +
					", mins_goal=" + mins_goal +
					", calories_current=" + calories_current +
					", calories_goal=" + calories_goal +
					", error='" + error + '\'' +
					'}';
		}
	}

	/**
	 * Holds a single float value, starting at NO_VALUE.
	 */
	public static class FloorData extends HealthData {

		public float value = NO_VALUE;

		private FloorData() {
			super();
		}


		public static float getValue(FloorData data) {
			return data.value;
		}


		public static float setValue(FloorData data, float value) {
			data.value = value;
			return value;
		}


		@Override
		public String toString() {
			return "FloorData{" +
					"value=" + value +
					", error='" + error + '\'' +
					'}';
		}
	}


	/**
	 * The field paricipant is the JSON key exactly as spelled; getParticipant and setParticipant
	 * read and write it.
	 */
	public static class TogetherData extends HealthData {

		public String title         = "";
		public int    steps         = NO_VALUE;
		public int    goal;
		public int    rank;
		public int    paricipant;
		public String rival_name    = "";
		public int    rival_steps;
		public String status        = "";


		private TogetherData() {
			super();
		}


		public static String getTitle(TogetherData data) {
			return data.title;
		}


		public static String setTitle(TogetherData data, String title) {
			data.title = title;
			return title;
		}


		public static int getSteps(TogetherData data) {
			return data.steps;
		}


		public static int setSteps(TogetherData data, int steps) {
			data.steps = steps;
			return steps;
		}


		public static int getGoal(TogetherData data) {
			return data.goal;
		}


		public static int setGoal(TogetherData data, int goal) {
			data.goal = goal;
			return goal;
		}


		public static int getRank(TogetherData data) {
			return data.rank;
		}


		public static int setRank(TogetherData data, int rank) {
			data.rank = rank;
			return rank;
		}


		public static int getParticipant(TogetherData data) {
			return data.paricipant;
		}


		public static int setParticipant(TogetherData data, int participant) {
			data.paricipant = participant;
			return participant;
		}


		public static String getRivalName(TogetherData data) {
			return data.rival_name;
		}


		public static String setRivalName(TogetherData data, String name) {
			data.rival_name = name;
			return name;
		}


		public static int getRivalSteps(TogetherData data) {
			return data.rival_steps;
		}


		public static int setRivalSteps(TogetherData data, int steps) {
			data.rival_steps = steps;
			return steps;
		}


		public static String getStatus(TogetherData data) {
			return data.status;
		}


		public static String setStatus(TogetherData data, String status) {
			data.status = status;
			return status;
		}

		@Override
		public String toString() {
			return "TogetherData{" +
					"title='" + title + '\'' +
					", steps=" + steps +
					", goal=" + goal +
					", rank=" + rank +
					", paricipant=" + paricipant +
					", rival_name='" + rival_name + '\'' +
					", rival_steps=" + rival_steps +
					", status='" + status + '\'' +
					", error='" + error + '\'' +
					'}';
		}
	}
	// endregion


	// region Other Types

	public static class UpdateRunnable implements Runnable {

		public final Context                  context;
		public final HealthUpdateDataHandler  handler;
		public final HealthType               type;


		public UpdateRunnable(Context outerContext, HealthUpdateDataHandler handler, HealthType type) {
			this.context = outerContext;
			this.handler = handler;
			this.type = type;
		}


		/**
		 * Runs on the executor thread. It fetches and hands the result, possibly null, to the
		 * handler as msg.obj, with msg.what set to the type's ordinal. Only NullPointerException
		 * is caught here.
		 */
		@Override
		public void run() {
			try {
				Logger.info(TAG, "Begin fetching health data!! " + type);
				HealthData healthData = fetchHealth(context.getContentResolver(), type);
				Logger.info(TAG, "Send health data to main thread!!");
				Message message = handler.obtainMessage(type.getIndex(), healthData);
				handler.sendMessage(message);
			} catch (NullPointerException e) {
				Logger.error(TAG, "health content provider is not ready " + e.getLocalizedMessage());
			}
		}
	}

	public static class UnRegisterRunnable implements Runnable {

		public final Context                     context;
		public final HealthType                  type;
		public final RegisteredHealthTypeWrapper registeredHealthTypeWrapper;

		public UnRegisterRunnable(Context outerContext, HealthType type, RegisteredHealthTypeWrapper wrapper) {
			this.context = outerContext;
			this.type = type;
			this.registeredHealthTypeWrapper = wrapper;
		}


		/**
		 * Skips types not marked registered. The type is marked unregistered even when the call
		 * threw, so the next registerType tries the register call again.
		 */
		@Override
		public void run() {
			if (registeredHealthTypeWrapper.isRegistered(type)) {
				Logger.info(TAG, "run::unregisterHealthData = " + type);
				try {
					context.getContentResolver().call(
							Uri.parse("content://com.samsung.android.wear" +
									".shealth.healthdataprovider/call"),
							getHealthTypeKeys().get(type),
							"unregister",
							null
					);
				} catch (NullPointerException | IllegalArgumentException | SecurityException e) {
					Logger.error(TAG, "health content provider is not ready " + e.getLocalizedMessage());
				}
				registeredHealthTypeWrapper.setRegistered(type, false);
			}
		}
	}

	public static class RegisterAndUpdateRunnable implements Runnable {

		public final Context                     context;
		public final HealthUpdateDataHandler     handler;
		public final HealthType                  type;
		public final RegisteredHealthTypeWrapper registeredHealthTypeWrapper;

		public RegisterAndUpdateRunnable(
				Context outerContext,
				HealthUpdateDataHandler handler,
				HealthType type,
				RegisteredHealthTypeWrapper wrapper) {
			this.context = outerContext;
			this.handler = handler;
			this.type = type;
			this.registeredHealthTypeWrapper = wrapper;
		}


		/**
		 * The registered flag is set only after call returns normally, so a failed register is
		 * retried on the next registerType. Because register and fetch share one try, a failed
		 * register also skips the fetch.
		 */
		@Override
		public void run() {
			try {
				if (!registeredHealthTypeWrapper.isRegistered(type)) {
					Logger.info(TAG, "run::registerHealthData = " + type);
					context.getContentResolver().call(
							Uri.parse("content://com.samsung.android.wear" +
									".shealth.healthdataprovider/call"),
							getHealthTypeKeys().get(type),
							"register",
							null
					);
					registeredHealthTypeWrapper.setRegistered(type, true);
				}
				Logger.info(TAG, "Begin fetching health data!! " + type);
				HealthData healthData = fetchHealth(context.getContentResolver(), type);
				Logger.info(TAG, "Send health data to main thread!!");
				Message message = handler.obtainMessage(type.getIndex(), healthData);
				handler.sendMessage(message);
			} catch (NullPointerException | IllegalArgumentException | SecurityException e) {
				Logger.error(TAG, "health content provider is not ready " + e.getLocalizedMessage());
			}
		}
	}


	public static class HealthUpdateDataHandler extends Handler {

		/**
		 * Weak, so a queued message does not keep a discarded model alive; such messages are
		 * dropped.
		 */
		public final WeakReference<ModelHealth> mWeakReference;


		public HealthUpdateDataHandler(ModelHealth outer) {
			mWeakReference = new WeakReference<>(outer);
		}


		/**
		 * Runs on the handler's looper. A null payload, from a missing bundle, unparsable JSON or
		 * an error other than no_data, is logged and dropped, leaving the cached values untouched.
		 */
		@Override
		public void handleMessage(Message msg) {
			ModelHealth outer = mWeakReference.get();
			if (outer == null) {
				return;
			}

			HealthData data = (HealthData) msg.obj;

			if (data == null) {
				Logger.error(TAG, "HealthData is null");
				return;
			}

			// msg.what is the ordinal of the HealthType the data was fetched for
			switch (msg.what) {
				// Case numbers are HealthType ordinals, from BODY_COMPOSITION as 1 to ONGOING as
				// 12, so reordering or inserting enum constants needs renumbering here; NONE (0)
				// falls to default and throws. A no_data reply is a plain HealthData, so it is
				// swapped for a fresh typed instance instead of being cast, and the apply method
				// resets fields to their defaults.
				case 1:
					updateBodyComposition(outer, data.error != null && data.error.equals("no_data") ? new BodyCompositionData() : (BodyCompositionData) data);
					break;
				case 2:
					updateSpO2(outer, data.error != null && data.error.equals("no_data") ? new SpO2Data() : (SpO2Data) data);
					break;
				case 3:
					updateFood(outer, data.error != null && data.error.equals("no_data") ? new FoodData() : (FoodData) data);
					break;
				case 4:
					updateHeartRate(outer, data.error != null && data.error.equals("no_data") ? new HeartrateData() : (HeartrateData) data);
					break;
				case 5:
					// The fresh instance keeps the error word, which SleepComplication reads through
					// getSleepError to show its no-data icon.
					updateSleep(outer, data.error != null && data.error.equals("no_data") ? SleepData.forError(data.error) : (SleepData) data);
					break;
				case 6:
					updateStress(outer, data.error != null && data.error.equals("no_data") ? new StressData() : (StressData) data);
					break;
				case 7:
					updateSteps(outer, data.error != null && data.error.equals("no_data") ? new StepsData() : (StepsData) data);
					break;
				case 8:
					updateWater(outer, data.error != null && data.error.equals("no_data") ? new WaterData() : (WaterData) data);
					break;
				case 9:
					updateDailyActivity(outer, data.error != null && data.error.equals("no_data") ? new DailyActivityData() : (DailyActivityData) data);
					break;
				case 10:
					updateTogether(outer, data.error != null && data.error.equals("no_data") ? new TogetherData() : (TogetherData) data);
					break;
				case 11:
					updateFloor(outer, data.error != null && data.error.equals("no_data") ? new FloorData() : (FloorData) data);
					break;
				case 12:
					updateOngoing(outer, data.error != null && data.error.equals("no_data") ? new OngoingData() : (OngoingData) data);
					break;
				default:
					throw new IllegalStateException("Unexpected value: " + msg.what);
			}
		}
	}

	public static HashMap<HealthType, String> getHealthTypeKeys() {
		return healthTypeKeys;
	}


	/**
	 * Static accessors through which the anonymous observer reads model state.
	 */
	public static ExecutorService getExecutor(ModelHealth outer) {
		return outer.executor;
	}


	public static boolean isRegisteredFor(ModelHealth outer, HealthType type) { return outer.isTypeRegistered(type); }


	public static boolean isEnabledFor(ModelHealth outer, HealthType type) {
		return outer.isTypeEnabled(type);
	}


	public static HealthUpdateDataHandler getUpdateHandler(ModelHealth outer) {
		return outer.updateHandler;
	}


	public static SettingsWatcher getSetupChecker(ModelHealth outer) {
		return outer.setupChecker;
	}


	public static HealthData fetchHealth(ContentResolver contentResolver, HealthType type) {
		return ModelHealth.fetchHealthData(contentResolver, type);
	}


	/**
	 * Makes a blocking provider call on the calling thread, which is the executor here. It returns
	 * null when the call gives no bundle or an error other than no_data, a bare HealthData with
	 * error and link for no_data, and otherwise the subclass parsed for the type.
	 */
	public static HealthData fetchHealthData(ContentResolver contentResolver, HealthType type) {
		// When the call throws, this empty Bundle remains. It has no error or data entry, so
		// parsing then receives a null json.
		Bundle bundle = new Bundle();
		try {
			bundle = contentResolver.call(
					HEALTH_DATA_URI,
					getHealthTypeKeys().get(type),
					null,
					null
			);
		} catch (NullPointerException | IllegalArgumentException | SecurityException e) {
			Logger.error(TAG, "health content provider is not ready " + e.getLocalizedMessage());
		}
		Logger.debug(TAG, "returned bundle : " + bundle);
		if (bundle == null) {
			return null;
		}
		// Fallback result; it is returned unchanged only for no_data or for NONE.
		HealthData data = new HealthData();

		String error = bundle.getString("error");
		String data_link = bundle.getString("link");

		if (error != null) {
			Logger.error(TAG, "error: " + error);
			Logger.debug(TAG, "error found : " + data_link);
			data.error = error;
			data.link = data_link;
			if (error.equals("no_data")) {
				return data;
			}
			if (error.equals("no_permission")) {
			}
			return null;
		}

		// The reading arrives as a JSON string under the data key.
		String json = bundle.getString("data");

		Logger.info(TAG, "TYPE = " + type);
		Logger.verbose(TAG, " json = " + json);


		// Past the error check, error is null, so every parser stores null as the error.
		switch (type) {
			case NONE:
				break;
			case BODY_COMPOSITION:
				data = parseBodyComposition(json, error, data_link);
				break;
			case SPO2:
				data = parseSpO2(json, error, data_link);
				break;
			case FOOD:
				data = parseFood(json, error, data_link);
				break;
			case HEART_RATE:
				data = parseHeartRate(json, error, data_link);
				break;
			case SLEEP:
				data = parseSleep(json, error, data_link);
				break;
			case STRESS:
				data = parseStress(json, error, data_link);
				break;
			case STEPS:
				data = parseSteps(json, error, data_link);
				break;
			case WATER:
				data = parseWater(json, error, data_link);
				break;
			case DAILY_ACTIVITY:
				data = parseDailyActivity(json, error, data_link);
				break;
			case TOGETHER:
				data = parseTogether(json, error, data_link);
				break;
			case FLOOR:
				data = parseFloor(json, error, data_link);
				break;
			case ONGOING:
				data = parseOngoing(json, error, data_link);
				break;
		}
		return data;

	}


	/**
	 * For null json Gson returns null, and the following field write throws NullPointerException,
	 * which reaches the runnable's catch so no message is sent. Malformed JSON is caught here and
	 * yields null. All the parsers below follow this pattern.
	 */
	public static HealthData parseSteps(String json, String error, String data_link) {
		StepsData data = null;
		try {
			data = new GsonBuilder().create().fromJson(json, StepsData.class);
			data.link = data_link;
			data.error = error;
			Logger.verbose(TAG, "received data = " + data.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HealthData parseHeartRate(String json, String error, String data_link) {
		HeartrateData data = null;
		try {
			data = new GsonBuilder().create().fromJson(json, HeartrateData.class);
			data.link = data_link;
			data.error = error;
			Logger.verbose(TAG, "received data = " + data.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HealthData parseSleep(String json, String error, String data_link) {
		SleepData data = null;
		try {
			data = new GsonBuilder().create().fromJson(json, SleepData.class);
			data.link = data_link;
			data.error = error;
			Logger.verbose(TAG, "c = " + data.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HealthData parseStress(String json, String error, String data_link) {
		StressData data = null;
		try {
			data = new GsonBuilder().create().fromJson(json, StressData.class);
			data.link = data_link;
			data.error = error;
			Logger.verbose(TAG, "received data = " + data.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HealthData parseWater(String json, String error, String data_link) {
		WaterData data = null;
		try {
			data = new GsonBuilder().create().fromJson(json, WaterData.class);
			data.link = data_link;
			data.error = error;
			Logger.verbose(TAG, "received data = " + data.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HealthData parseBodyComposition(String json, String error, String data_link) {
		BodyCompositionData data = null;
		try {
			data = new GsonBuilder().create().fromJson(json, BodyCompositionData.class);
			data.link = data_link;
			data.error = error;
			Logger.verbose(TAG, "received data = " + data.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HealthData parseTogether(String json, String error, String data_link) {
		TogetherData data = null;
		try {
			data = new GsonBuilder().create().fromJson(json, TogetherData.class);
			data.link = data_link;
			data.error = error;
			Logger.verbose(TAG, "received data = " + data.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HealthData parseDailyActivity(String json, String error, String data_link) {
		DailyActivityData data = null;
		try {
			data = new GsonBuilder().create().fromJson(json, DailyActivityData.class);
			data.link = data_link;
			data.error = error;
			Logger.verbose(TAG, "received data = " + data.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HealthData parseFood(String json, String error, String data_link) {
		FoodData data = null;
		try {
			data = new GsonBuilder().create().fromJson(json, FoodData.class);
			data.link = data_link;
			data.error = error;
			Logger.verbose(TAG, "received data = " + data.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HealthData parseSpO2(String json, String error, String data_link) {
		SpO2Data data = null;
		try {
			data = new GsonBuilder().create().fromJson(json, SpO2Data.class);
			data.link = data_link;
			data.error = error;
			Logger.verbose(TAG, "received data = " + data.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static HealthData parseFloor(String json, String error, String data_link) {
		FloorData data = null;
		try {
			data = new GsonBuilder().create().fromJson(json, FloorData.class);
			data.link = data_link;
			data.error = error;
			Logger.verbose(TAG, "received data = " + data.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static HealthData parseOngoing(String json, String error, String data_link) {
		OngoingData data = null;
		try {
			data = new GsonBuilder().create().fromJson(json, OngoingData.class);
			data.link = data_link;
			data.error = error;
			Logger.verbose(TAG, "received data = " + data.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}



	// endregion


	// region Registered Health Data

	public enum HealthType {
		/**
		 * Returned by fromSource for unknown ids. It is unsupported, so registration skips it, and
		 * it has no provider key.
		 */
		NONE            (HealthDataType.NONE,               HealthDataType.NONE) {
			@Override
			public boolean isSupported() {
				return false;
			}
		},
		BODY_COMPOSITION(HealthDataType.HEALTH_BODY_COMPOSITION,    HealthDataType.HEALTH_BODY_COMPOSITION_MAX),
		SPO2            (HealthDataType.HEALTH_SPO2,                HealthDataType.HEALTH_SPO2_MAX),
		FOOD            (HealthDataType.HEALTH_FOOD,                HealthDataType.HEALTH_FOOD_MAX),
		HEART_RATE      (HealthDataType.HEALTH_HEART_RATE,          HealthDataType.HEALTH_HEART_RATE_MAX),
		SLEEP           (HealthDataType.HEALTH_SLEEP,               HealthDataType.HEALTH_SLEEP_MAX),
		STRESS          (HealthDataType.HEALTH_STRESS,              HealthDataType.HEALTH_STRESS_MAX),
		STEPS           (HealthDataType.HEALTH_STEPS,               HealthDataType.HEALTH_STEPS_MAX),
		WATER           (HealthDataType.HEALTH_WATER,               HealthDataType.HEALTH_WATER_MAX),
		DAILY_ACTIVITY  (HealthDataType.HEALTH_DAILY_ACTIVITY,      HealthDataType.HEALTH_DAILY_ACTIVITY_MAX),
		TOGETHER        (HealthDataType.HEALTH_TOGETHER,            HealthDataType.HEALTH_TOGETHER_MAX),
		FLOOR           (HealthDataType.HEALTH_FLOOR,               HealthDataType.HEALTH_FLOOR_MAX),
		ONGOING         (HealthDataType.HEALTH_ONGOING,             HealthDataType.HEALTH_ONGOING_MAX);

		/**
		 * Bounds of the type's block of source ids; mTo itself lies outside the range.
		 */
		public HealthDataType mFrom;
		public HealthDataType mTo;

		// true when the source id lies in [mFrom, mTo)
		public boolean isInRange(HealthDataType type) {
			return mFrom.getValue() <= type.getValue() && type.getValue() < mTo.getValue();
		}


		/**
		 * Tests the types in declaration order and returns the first one whose half-open range
		 * holds the id. The _MAX id of a type is therefore not matched by that type.
		 */
		public static HealthType fromSource(HealthDataType source) {
			if (BODY_COMPOSITION.isInRange(source)) {
				return BODY_COMPOSITION;
			}
			if (SPO2.isInRange(source)) {
				return SPO2;
			}
			if (FOOD.isInRange(source)) {
				return FOOD;
			}
			if (HEART_RATE.isInRange(source)) {
				return HEART_RATE;
			}
			if (SLEEP.isInRange(source)) {
				return SLEEP;
			}
			if (STRESS.isInRange(source)) {
				return STRESS;
			}
			if (STEPS.isInRange(source)) {
				return STEPS;
			}
			if (WATER.isInRange(source)) {
				return WATER;
			}
			if (DAILY_ACTIVITY.isInRange(source)) {
				return DAILY_ACTIVITY;
			}
			if (TOGETHER.isInRange(source)) {
				return TOGETHER;
			}
			if (FLOOR.isInRange(source)) {
				return FLOOR;
			}
			if (ONGOING.isInRange(source)) {
				return ONGOING;
			}

			Logger.warn(TAG, "getType: invalid source: " + source);
			return NONE;
		}


		/**
		 * The ordinal doubles as Message.what and is matched by the numbered cases in
		 * HealthUpdateDataHandler.
		 */
		public int getIndex() {
			return HealthType.this.ordinal();
		}


		HealthType(HealthDataType from, HealthDataType to) {
			mFrom = from;
			mTo = to;
		}


		/**
		 * Overridden only by NONE.
		 */
		public boolean isSupported() {
			return true;
		}
	}


	/**
	 * Inner class bound to one model. Runnables receive this handle instead of the model, and both
	 * methods end in the synchronized registeredTypes accessors.
	 */
	public class RegisteredHealthTypeWrapper {

		private RegisteredHealthTypeWrapper() {
		}


		public boolean isRegistered(HealthType type) {
			return isRegisteredFor(ModelHealth.this, type);
		}


		public void setRegistered(HealthType type, boolean registered) {
			applyRegistration(ModelHealth.this, type, registered);
		}
	}


	/**
	 * EnumSet add and remove have no effect when repeated, so enabling or disabling the same type
	 * twice leaves one state.
	 */
	public final void updateEnabledTypes(HealthType type, boolean enable) {
		if (enable) {
			enabledTypes.add(type);
		} else {
			enabledTypes.remove(type);
		}
	}


	/**
	 * NONE is never enabled, so observer refetches and registerType never include it.
	 */
	public final boolean isTypeEnabled(HealthType type) {
		switch (type) {
			case NONE:
				return false;
			case BODY_COMPOSITION:
				return isBodyCompositionEnabled();
			case SPO2:
				return isSpO2Enabled();
			case FOOD:
				return isFoodEnabled();
			case HEART_RATE:
				return isHeartRateEnabled();
			case SLEEP:
				return isSleepEnabled();
			case STRESS:
				return isStressEnabled();
			case STEPS:
				return isStepsEnabled();
			case WATER:
				return isWaterEnabled();
			case DAILY_ACTIVITY:
				return isDailyActivityEnabled();
			case TOGETHER:
				return isTogetherEnabled();
			case FLOOR:
				return isFloorEnabled();
			case ONGOING:
				return isOngoingEnabled();
		}

		return false;
	}


	/**
	 * NONE has no flag, so enabling it does nothing.
	 */
	public final void setTypeEnabled(HealthType type, boolean enable) {
		switch (type) {
			case BODY_COMPOSITION:
				setBodyCompositionEnabled(enable);
				break;
			case SPO2:
				setSpO2Enabled(enable);
				break;
			case FOOD:
				setFoodEnabled(enable);
				break;
			case HEART_RATE:
				setHeartRateEnabled(enable);
				break;
			case SLEEP:
				setSleepEnabled(enable);
				break;
			case STRESS:
				setStressEnabled(enable);
				break;
			case STEPS:
				setStepsEnabled(enable);
				break;
			case WATER:
				setWaterEnabled(enable);
				break;
			case DAILY_ACTIVITY:
				setDailyActivityEnabled(enable);
				break;
			case TOGETHER:
				setTogetherEnabled(enable);
				break;
			case FLOOR:
				setFloorEnabled(enable);
				break;
			case NONE:
				break;
			case ONGOING:
				setOngoingEnabled(enable);
				break;
		}
	}


	/**
	 * Synchronized on the model, because executor tasks call it through
	 * RegisteredHealthTypeWrapper.
	 */
	public final synchronized void setTypeRegistered(HealthType type, boolean registered) {
		Logger.info(TAG, "healthType:" + type + " registered:" + registered);
		if (registered) {
			registeredTypes.add(type);
		} else {
			registeredTypes.remove(type);
		}
	}


	public final synchronized boolean isTypeRegistered(HealthType type) {
		return registeredTypes.contains(type);
	}


	/**
	 * Every per-type setter and query below reads or writes enabledTypes; setTypeEnabled and
	 * isTypeEnabled dispatch to them.
	 */
	public void setBodyCompositionEnabled(boolean enable) {
		updateEnabledTypes(HealthType.BODY_COMPOSITION, enable);
	}


	public boolean isBodyCompositionEnabled() {
		return enabledTypes.contains(HealthType.BODY_COMPOSITION);
	}


	public void setSpO2Enabled(boolean enable) {
		updateEnabledTypes(HealthType.SPO2, enable);
	}


	public boolean isSpO2Enabled() {
		return enabledTypes.contains(HealthType.SPO2);
	}


	public void setFoodEnabled(boolean enable) {
		updateEnabledTypes(HealthType.FOOD, enable);
	}


	public boolean isFoodEnabled() {
		return enabledTypes.contains(HealthType.FOOD);
	}


	public void setHeartRateEnabled(boolean enable) {
		updateEnabledTypes(HealthType.HEART_RATE, enable);
	}


	public boolean isHeartRateEnabled() {
		return enabledTypes.contains(HealthType.HEART_RATE);
	}


	public void setSleepEnabled(boolean enable) {
		updateEnabledTypes(HealthType.SLEEP, enable);
	}


	public boolean isSleepEnabled() {
		return enabledTypes.contains(HealthType.SLEEP);
	}


	public void setStressEnabled(boolean enable) {
		updateEnabledTypes(HealthType.STRESS, enable);
	}


	public boolean isStressEnabled() {
		return enabledTypes.contains(HealthType.STRESS);
	}


	public void setStepsEnabled(boolean enable) {
		updateEnabledTypes(HealthType.STEPS, enable);
	}


	public boolean isStepsEnabled() {
		return enabledTypes.contains(HealthType.STEPS);
	}


	public void setWaterEnabled(boolean enable) {
		updateEnabledTypes(HealthType.WATER, enable);
	}


	public boolean isWaterEnabled() {
		return enabledTypes.contains(HealthType.WATER);
	}


	public void setDailyActivityEnabled(boolean enable) {
		updateEnabledTypes(HealthType.DAILY_ACTIVITY, enable);
	}


	public boolean isDailyActivityEnabled() {
		return enabledTypes.contains(HealthType.DAILY_ACTIVITY);
	}


	public void setTogetherEnabled(boolean enable) {
		updateEnabledTypes(HealthType.TOGETHER, enable);
	}


	public boolean isTogetherEnabled() {
		return enabledTypes.contains(HealthType.TOGETHER);
	}


	public void setFloorEnabled(boolean enable) {
		updateEnabledTypes(HealthType.FLOOR, enable);
	}


	public boolean isFloorEnabled() {
		return enabledTypes.contains(HealthType.FLOOR);
	}


	public void setOngoingEnabled(boolean enable) {
		updateEnabledTypes(HealthType.ONGOING, enable);
	}


	public boolean isOngoingEnabled() {
		return enabledTypes.contains(HealthType.ONGOING);
	}


	/**
	 * Static bridge through which the wrapper reaches the synchronized setter.
	 */
	public static void applyRegistration(ModelHealth outer, HealthType type, boolean registered) {
		outer.setTypeRegistered(type, registered);
	}

	// endregion



	public float getSpO2Max() { return SpO2Data.getMax(spO2); }


	public float getSpO2Min() { return SpO2Data.getMin(spO2); }


	public float getSpO2Value() { return SpO2Data.getValue(spO2); }

	public float getFloorValue() { return FloorData.getValue(floor); }

	/**
	 * Maps both null, which Gson can store from a JSON null, and empty to "none".
	 */
	public String getOngoingValue() {
		if(OngoingData.getValue(ongoing) == null) {
			return "none";
		}
		if(OngoingData.getValue(ongoing).isEmpty()) {
			return "none";
		}
		return OngoingData.getValue(ongoing);
	}

	/**
	 * Shallow copy, so callers cannot resize the cached list, though they share its elements.
	 */
	public ArrayList<RangedFloatValue> getSpO2Ranges() {
		return (ArrayList<RangedFloatValue>) SpO2Data.getRanges(spO2).clone();
	}


	public long getSleepValue() { return SleepData.getValue(sleep); }


	/**
	 * Shallow copy of the sessions, like getSpO2Ranges.
	 */
	public ArrayList<RangedLongValue> getSleepSessions() {
		return (ArrayList<RangedLongValue>) SleepData.getSessions(sleep).clone();
	}


	public String getSleepLink() {
		return sleep.link;
	}

	/**
	 * "no_data" after a sleep reply that said so, or null after a reply with data. Other error
	 * replies ("no_permission") are dropped before they get here.
	 */
	public String getSleepError() {
		return sleep.error;
	}

	/**
	 * Appends hours and minutes only when active and a value has been received. For example,
	 * 27,000,000 ms gives hour 7 (25,200,000 ms) and min (1,800,000 / 60000) = 30, which are
	 * filled into the time format.
	 */
	public String getSleepSummary(boolean active) {
		String summary = context.getString(HealthStrings.health_sleep);
		String timeString = context.getString(HealthStrings.health_sleep_time);
		final int hour = (int) (getSleepValue() / 3600000L);
		final int min = (int) ((getSleepValue() - hour * 3600000L) / 60000L);
		if (active && SleepData.getValue(sleep) != NO_VALUE) {
			summary = context.getString(HealthStrings.health_sleep)
					+ ", " + String.format(Locale.getDefault(), timeString, hour, min);
		}
		return summary;
	}


	public float getStressMin() { return StressData.getMin(stress); }


	public float getStressMax() { return StressData.getMax(stress); }


	public float getStressValue() { return StressData.getValue(stress); }


	/**
	 * The stress value is truncated to int, so 45.7 is shown as 45.
	 */
	public String getStressSummary(boolean active) {
		String summary = context.getString(HealthStrings.health_stress);
		String valueFormat = context.getString(HealthStrings.health_stress_with_value);
		if (active && StressData.getValue(stress) != NO_VALUE) {
			int stressValue = (int) StressData.getValue(stress);
			summary = context.getString(HealthStrings.health_stress)
					+ ", " + String.format(Locale.getDefault(), valueFormat, stressValue);
		}
		return summary;
	}


	public int getWaterValue() {
		return WaterData.getValue(water);
	}


	public int getWaterGoal() { return WaterData.getGoal(water); }


	/**
	 * Appends the raw int, for example "label, 6", only when active and a value exists.
	 */
	public String getWaterSummary(boolean active) {
		String summary = context.getString(HealthStrings.health_water);
		if (active && WaterData.getValue(water) != NO_VALUE) {
			summary = summary + ", " + WaterData.getValue(water);
		}
		return summary;
	}


	public float getDailySteps() { return DailyActivityData.getStepsCurrent(dailyActivity); }


	public float getDailyStepsGoal() {
		return DailyActivityData.getStepsGoal(dailyActivity);
	}


	// mins_current is delivered in milliseconds
	public float getActiveMinutes() { return DailyActivityData.getMinsCurrent(dailyActivity) / 60000.0F; }


	public float getActiveMinutesGoal() {
		return DailyActivityData.getMinsGoal(dailyActivity);
	}


	public float getCalories() { return DailyActivityData.getCaloriesCurrent(dailyActivity); }


	public float getCaloriesGoal() {
		return DailyActivityData.getCaloriesGoal(dailyActivity);
	}


	/**
	 * Needs steps_current and calories_current to differ from -1; calories start at 0, so only an
	 * explicit -1 blocks them. Active minutes are truncated (1,830,000 ms → 30.5 → 30), and
	 * calories are appended as a float such as "250.0".
	 */
	public String getDailyActivitySummary(boolean active) {
		String summary = context.getString(HealthStrings.health_daily_activity);
		String timeString = context.getString(HealthStrings.health_mins);
		final int steps = (int) getDailySteps();
		final int activeMins = (int) getActiveMinutes();
		if (active && DailyActivityData.getStepsCurrent(dailyActivity) != NO_VALUE && DailyActivityData.getCaloriesCurrent(dailyActivity) != NO_VALUE) {
			summary = context.getResources()
					.getQuantityString(StringIds.health_step_count, steps, steps)
					+ ", " + context.getString(HealthStrings.health_activity_time) + " " +
					String.format(Locale.getDefault(), timeString, activeMins)
					+ ", " +
					DailyActivityData.getCaloriesCurrent(dailyActivity) + " "
					+ context.getString(HealthStrings.health_activity_calories);

		}
		return summary;
	}


	public int getTogetherGoal() { return TogetherData.getGoal(together); }


	public int getTogetherParticipant() {
		return TogetherData.getParticipant(together);
	}


	public int getTogetherSteps() { return TogetherData.getSteps(together); }


	public String getTogetherTitle() { return TogetherData.getTitle(together); }


	public int getTogetherRank() { return TogetherData.getRank(together); }


	public String getTogetherRivalName() { return TogetherData.getRivalName(together); }


	public int getTogetherRivalSteps() { return TogetherData.getRivalSteps(together); }


	public String getTogetherStatus() { return TogetherData.getStatus(together); }


	public float getBodyCompositionDiff() { return BodyCompositionData.getDiff(bodyComposition); }


	public ArrayList<RangedFloatValue> getBodyCompositionRanges() {
		return (ArrayList<RangedFloatValue>) BodyCompositionData.getRanges(bodyComposition).clone();
	}


	public float getBodyCompositionMin() { return BodyCompositionData.getMin(bodyComposition); }


	public float getBodyCompositionMax() { return BodyCompositionData.getMax(bodyComposition); }


	public float getBodyCompositionValue() {
		return BodyCompositionData.getValue(bodyComposition);
	}


	public float getStepsValue() { return StepsData.getValue(steps); }


	public float getStepsGoal() { return StepsData.getGoal(steps); }


	/**
	 * active takes precedence and appends the rounded count (1234.6 → 1235). activeTarget builds
	 * plural step and target strings only when both goal and value differ from -1; goal starts at
	 * 0, so only an explicit -1 goal blocks it.
	 */
	public String getStepsSummary(boolean active, boolean activeTarget) {
		String summary = context.getString(HealthStrings.health_steps);
		final int steps = Math.round(StepsData.getValue(ModelHealth.this.steps));
		final int target = Math.round(StepsData.getGoal(ModelHealth.this.steps));
		if (active && StepsData.getValue(ModelHealth.this.steps) != NO_VALUE) {
			summary = summary + ", " + Math.round(StepsData.getValue(ModelHealth.this.steps));
		} else if (activeTarget && StepsData.getGoal(ModelHealth.this.steps) != NO_VALUE && StepsData.getValue(ModelHealth.this.steps) != NO_VALUE) {
			summary = context.getResources()
					.getQuantityString(StringIds.health_step_count, steps, steps)
					+ ", " + context.getResources()
					.getQuantityString(StringIds.health_step_target, target, target);
		}
		return summary;
	}


	public float getHeartRateMin() { return HeartrateData.getMin(heartRate); }


	public float getHeartRateMax() { return HeartrateData.getMax(heartRate); }


	public float getHeartRateValue() {
		return HeartrateData.getValue(heartRate);
	}


	/**
	 * The heart rate is truncated to int, so 72.9 is shown as 72.
	 */
	public String getHeartRateSummary(boolean active) {
		String summary = context.getString(HealthStrings.health_heart_rate);
		if (active && HeartrateData.getValue(heartRate) != NO_VALUE) {
			summary = summary + ", " + (int) HeartrateData.getValue(heartRate);
		}
		return summary;
	}


	public float getFoodGoal() { return FoodData.getGoal(food); }


	public float getFoodValue() {
		return FoodData.getValue(food);
	}


	/**
	 * The SpO2 value is truncated to int and filled into the percentage format only when active
	 * and a value exists.
	 */
	public String getSpO2Summary(boolean active) {
		String summary = context.getString(HealthStrings.health_blood_oxygen);
		String valueFormat = context.getString(HealthStrings.health_percentage);
		final int data = (int) SpO2Data.getValue(spO2);
		if (active && SpO2Data.getValue(spO2) != NO_VALUE) {
			summary = summary + ", " + String.format(Locale.getDefault(), valueFormat, data);
		}
		return summary;
	}
}

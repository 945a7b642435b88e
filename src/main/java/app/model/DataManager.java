/*
 * Keeps one instance of each model per provider type and key, building them lazily through a type
 * switch and tearing them all down together. getInstance gives the process-wide registry, and init
 * must supply the context before any getProvider call, because create hands that context to every
 * constructor. getProvider looks up the nested type-then-key map; on a miss it runs create, stores
 * the model, then calls onCreate and start, in that order. clear empties the registry before
 * shutting its models down, so the next request starts from scratch.
 */
package app.model;

import android.content.Context;

import app.util.Logger;
import app.watchface.model.WorldClockModel;

import com.samsung.android.watch.watchface.data.ModelHealth;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the models. Each ProviderType and key names one model: the first request creates it
 * (its name is the key), calls onCreate and start, and every later request for the same type and
 * key gets that same instance. clear() stops and destroys them all. Models are created on the
 * calling thread, which must be the main thread, since several of them build Handlers there.
 */
public class DataManager
{
	/**
	 * The key of the plain accessor. A model fetched without a key is named this, so its getName()
	 * fetches it again through the keyed accessor.
	 */
	public static final String DEFAULT_KEY = "default";
	
	/**
	 * Created on the first getInstance and never replaced; clear() empties its maps but keeps the
	 * object itself.
	 */
	private static DataManager instance;
	
	public Context context;
	/**
	 * The outer EnumMap iterates in ProviderType order and each inner LinkedHashMap in creation
	 * order, so clear() shuts models down type by type, oldest key first. Inner maps are made on
	 * demand and dropped by clear().
	 */
	public final Map<ProviderType, Map<String, BaseModel>> models;
	
	/**
	 * The lock only guards creation of the singleton; getProvider and clear take no lock and rely
	 * on the main-thread rule.
	 */
	public static synchronized DataManager getInstance() {
		if (DataManager.instance == null) {
			DataManager.instance = new DataManager();
		}
		return DataManager.instance;
	}
	
	private DataManager() {
		this.models = new EnumMap<ProviderType, Map<String, BaseModel>>(ProviderType.class);
	}
	
	/**
	 * Sets the context the models are built with; the application context is kept. Must be called
	 * before the first model is requested.
	 */
	public void init(final Context context) {
		// Keeping the application context means no model holds on to the caller's own context.
		this.context = context.getApplicationContext();
	}
	
	public BaseModel getProvider(final ProviderType type) {
		return this.getProvider(type, DataManager.DEFAULT_KEY);
	}
	
	public BaseModel getProvider(final ProviderType type, final String key) {
		// Each type's key map is made on that type's first request.
		Map<String, BaseModel> byKey = this.models.get(type);
		if (byKey == null) {
			byKey = new LinkedHashMap<String, BaseModel>();
			this.models.put(type, byKey);
		}
		BaseModel model = byKey.get(key);
		if (model == null) {
			Logger.info("DataManager", "create " + type + " [" + key + "]");
			model = this.create(type, key);
			// Stored before onCreate, so a model that fetches another one from its onCreate (as
			// PreviewTimeModel does) never sees a half-built registry entry for itself.
			byKey.put(key, model);
			model.onCreate();
			// start always follows onCreate, so a model's start hooks can use whatever onCreate
			// set up.
			model.start();
		}
		return model;
	}
	
	/**
	 * Stops and destroys every model and forgets them; the next request builds a fresh one. A
	 * model still asked to notify is released first, so it drops its receivers and observers.
	 */
	public void clear() {
		// All models are collected and the registry emptied before any is stopped. A stop or
		// onDestroy that requests a model therefore gets a new instance in the fresh registry
		// instead of altering the maps being walked; a model created that way is not shut down by
		// this call.
		final List<BaseModel> all = new ArrayList<BaseModel>();
		for (final Map<String, BaseModel> byKey : this.models.values()) {
			all.addAll(byKey.values());
		}
		this.models.clear();
		for (final BaseModel model : all) {
			// Each releaseNotify drops one outstanding notify request, so looping until
			// isNotifying is false undoes however many remain, before stop runs.
			while (model.isNotifying()) {
				model.releaseNotify();
			}
			model.stop();
			model.onDestroy();
		}
		Logger.info("DataManager", "cleared " + all.size() + " models");
	}
	
	/**
	 * Every instance gets the shared context and the key as its name. A type with no case throws,
	 * so each new ProviderType constant needs a case here.
	 */
	public BaseModel create(final ProviderType type, final String key) {
		switch (type) {
			case TIME:
				return new TimeModel(this.context, key);
			case PREVIEW_TIME:
				return new PreviewTimeModel(this.context, key);
			case LANGUAGE:
				return new LanguageModel(this.context, key);
			case HEALTH:
				return new ModelHealth(this.context, key);
			case PREVIEW_HEALTH:
				return new PreviewHealthModel(this.context, key);
			case ALARM:
				return new AlarmModel(this.context, key);
			case PREVIEW_ALARM:
				return new PreviewAlarmModel(this.context, key);
			case ALTIMETER:
				return new AltimeterModel(this.context, key);
			case PREVIEW_ALTIMETER:
				return new AltimeterPreview(this.context, key);
			case SENSOR:
				return new BarometerSensor(this.context, key);
			case PREVIEW_SENSOR:
				return new PreviewSensorModel(this.context, key);
			case BATTERY:
				return new BatteryModel(this.context, key);
			case PREVIEW_BATTERY:
				return new PreviewBatteryModel(this.context, key);
			case WEATHER:
				return new WeatherData(this.context, key);
			case PREVIEW_WEATHER:
				return new PreviewWeatherModel(this.context, key);
			case TIMER:
				return new TimerProvider(this.context, key);
			case PREVIEW_TIMER:
				return new PreviewTimerModel(this.context, key);
			case REMINDERS:
				return new RemindersModel(this.context, key);
			case PREVIEW_REMINDERS:
				return new PreviewRemindersModel(this.context, key);
			case MOONPHASE:
				return new MoonPhaseData(this.context, key);
			case PREVIEW_MOONPHASE:
				return new PreviewMoonphaseModel(this.context, key);
			case MEDIACONTROLLER:
				return new MediaController(this.context, key);
			case TACHYMETER:
				return new TachymeterModel(this.context, key);
			case WORLDCLOCK:
				return new WorldClockModel(this.context, key);
			default:
				throw new IllegalArgumentException("unknown provider type " + type);
		}
	}
}

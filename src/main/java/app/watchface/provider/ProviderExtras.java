/*
 * Each constant holds a fixed lowercase string that getKey() returns, and some differ from the
 * constant name, e.g. BP gives 'blood_pressure', so getKey() is what must be used, not name().
 */
package app.watchface.provider;

/**
 * Keys of the provider extras that some slot choices carry (see ComplicationInfo.extraKey): the
 * chosen provider gets the key, to tell which of its data the slot shows.
 */
public enum ProviderExtras
{
	BIXBY("bixby"),
	MESSAGES("messages"),
	SPO2("spo2"),
	BP("blood_pressure"),
	BIA("body_composition"),
	ECG("ecg"),
	FEELING_TEMPERATURE("feeling_temperature"),
	FINEDUST("finedust"),
	SUNRISE_SUNSET("sunrise_sunset"),
	ULTRA_FINEDUST("ultra_finedust");
	
	private final String key;
	
	ProviderExtras(final String key) {
		this.key = key;
	}
	
	public String getKey() {
		return this.key;
	}
}

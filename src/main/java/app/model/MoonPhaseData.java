/*
 * Derives the moon phase purely from the system clock, with no sensor or provider behind it.
 * computePhaseType is a static pure function. The instance keeps the last phase, and a Runnable
 * posted on a Handler re-checks it every hour. updateChecking, called from start, stop and both
 * notify hooks, cancels the pending check and restarts the cycle only while the model is started
 * and notifying.
 */
package app.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.Logger;

import com.samsung.android.watch.watchface.simpleanalogue.R;

/**
 * Moon phase computed from the date: the moon's age in the mean synodic month since a known new
 * moon, in eighths. 0 new moon, 1 waxing crescent, 2 first quarter, 3 waxing gibbous, 4 full moon,
 * 5 waning gibbous, 6 last quarter, 7 waning crescent. While started and asked to notify it checks
 * every hour and announces MOONPHASE_TYPE (int) when the phase moves on.
 */
public class MoonPhaseData extends BaseModel
{
	/** Mean length of a lunation, in days. */
	public static final double SYNODIC_MONTH_DAYS = 29.530588853;
	/** A new moon: 2000-01-06 18:14 UTC. */
	public static final long REFERENCE_NEW_MOON_MILLIS = 947182440000L;
	public static final long DAY_MILLIS = 86400000L;
	/**
	 * With one hour between checks, a phase change is noticed up to an hour late.
	 */
	public static final long CHECK_INTERVAL_MILLIS = 3600000L;
	
	public int phaseType;
	public Handler handler;
	public Runnable check;
	
	public MoonPhaseData(final Context context, final String name) {
		super(context, name);
		this.handler = new Handler(Looper.getMainLooper());
		this.check = new Runnable() {
			@Override
			public void run() {
				MoonPhaseData.this.refresh();
				// Reposts itself, which forms the hourly chain; only the removeCallbacks in
				// updateChecking ends it.
				MoonPhaseData.this.handler.postDelayed(this, MoonPhaseData.CHECK_INTERVAL_MILLIS);
			}
		};
	}
	
	/**
	 * Phase 0..7 for a moment: the age in days divided by an eighth of a lunation, rounded, so each
	 * phase is centred on its exact moment (the full moon at 14.77 days gives 4).
	 */
	public static int computePhaseType(final long timeMillis) {
		final double days = (timeMillis - MoonPhaseData.REFERENCE_NEW_MOON_MILLIS) / (double)MoonPhaseData.DAY_MILLIS;
		// Java's % keeps the sign of the dividend, so a moment before the reference gives a
		// negative remainder, which the next step moves into 0..29.53.
		double age = days % MoonPhaseData.SYNODIC_MONTH_DAYS;
		if (age < 0.0) {
			age += MoonPhaseData.SYNODIC_MONTH_DAYS;
		}
		// Rounding makes the top of the range wrap. At an age of 29.0 days, 29.0/29.53*8 = 7.86
		// rounds to 8, and %8 gives 0, so the last 1.85 days (a sixteenth of a lunation) already
		// count as new moon. An age of 3.0 days gives 0.81, which rounds to 1.
		return (int)Math.round(age / MoonPhaseData.SYNODIC_MONTH_DAYS * 8.0) % 8;
	}
	
	@Override
	public void onCreate() {
		// This phase is stored without an announcement, so refresh only reports later changes.
		this.phaseType = computePhaseType(System.currentTimeMillis());
		Logger.info("ModelMoonPhase", "create phase " + this.phaseType);
	}
	
	@Override
	public void onStart() {
		this.updateChecking();
	}
	
	@Override
	public void onStop() {
		this.updateChecking();
	}
	
	@Override
	public void onListenerAdded(final HealthDataType type) {
	}
	
	@Override
	public void onListenerRemoved(final HealthDataType type) {
	}
	
	@Override
	public void onNotifyBusy() {
		this.updateChecking();
	}
	
	@Override
	public void onNotifyIdle() {
		this.updateChecking();
	}
	
	public final void updateChecking() {
		// Clearing first keeps a single chain of checks when this runs while checking is already
		// going.
		this.handler.removeCallbacks(this.check);
		if (this.isStarted() && this.isNotifying()) {
			// Runs at once, so each start or busy transition checks immediately and the hourly
			// timing restarts from now.
			this.check.run();
		}
	}
	
	public final void refresh() {
		final int phase = computePhaseType(System.currentTimeMillis());
		if (phase != this.phaseType) {
			this.phaseType = phase;
			Logger.info("ModelMoonPhase", "phase " + phase);
			this.notifyListeners(new DataEvent(HealthDataType.MOONPHASE_TYPE), new DataValue(phase), false);
		}
	}
	
	public int getPhaseType() {
		return this.phaseType;
	}
	
	public String getTitle() {
		return this.context.getString(R.string.compl_name_moon_phase);
	}
}

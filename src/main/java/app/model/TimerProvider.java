/*
 * Mirrors one timer row of a content provider into state, endTime and remaining. refresh()
 * re-reads the row and sends a TIMER_STATUS event to listeners only when the state value changes
 * and the model has been started. The time left is never stored as a countdown:
 * getRemainingMillis() derives it from the ring time and the wall clock on each call.
 * getTimerText() and getTimerLabel() are therefore only as fresh as the caller's last call, and
 * getLaunchIntent() gives the screen to open on a tap.
 */
package app.model;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.AlarmClock;

import app.util.Logger;

import com.samsung.android.watch.watchface.simpleanalogue.R;

import java.util.Locale;

/**
 * The timer app's timer, from its provider (content://timer.provider/timer, one row; see the
 * stand-in standin.TimerAppProvider): state 0 reset, 1 running, 2 paused, with the ring time of a
 * running timer or the time left on a paused one. While asked to notify it watches that row and
 * announces TIMER_STATUS (int state) when the state changes. The time left is worked out from the
 * clock whenever it is asked for; callers refresh() on each second.
 */
public class TimerProvider extends ProviderModel
{
	public static final Uri TIMER_URI = Uri.parse("content://timer.provider/timer");
	public static final int STATE_RESET = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_PAUSED = 2;
	
	/**
	 * Starts at STATE_RESET, so a first refresh that finds no timer sends no event, while one that
	 * finds a running or paused timer does.
	 */
	public int state;
	/**
	 * Wall-clock milliseconds. When the row disappears, this field and remaining keep their last
	 * values, but the reset state makes getRemainingMillis() ignore them.
	 */
	public long endTime;
	public long remaining;
	
	public TimerProvider(final Context context, final String name) {
		super(context, name, TimerProvider.TIMER_URI, false);
		this.state = TimerProvider.STATE_RESET;
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelTimer", "create");
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelTimer", "destroy");
	}
	
	/**
	 * Re-reads the timer row; a missing row means no timer is set.
	 */
	@Override
	public void refresh() {
		// Stays STATE_RESET when the query gives a null or empty cursor, which is how a missing
		// row reads as no timer.
		int newState = TimerProvider.STATE_RESET;
		try (final Cursor cursor = this.context.getContentResolver().query(TimerProvider.TIMER_URI, null, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				final int stateIndex = cursor.getColumnIndex("state");
				final int endIndex = cursor.getColumnIndex("end_time");
				final int remainingIndex = cursor.getColumnIndex("remaining");
				// getColumnIndex gives -1 for an absent column, so a missing column falls back to
				// reset or 0 instead of throwing.
				newState = (stateIndex < 0) ? TimerProvider.STATE_RESET : cursor.getInt(stateIndex);
				this.endTime = (endIndex < 0) ? 0L : cursor.getLong(endIndex);
				this.remaining = (remainingIndex < 0) ? 0L : cursor.getLong(remainingIndex);
			}
		}
		if (newState != this.state) {
			this.state = newState;
			Logger.info("ModelTimer", "state " + newState);
			if (this.isStarted()) {
				this.notifyListeners(new DataEvent(HealthDataType.TIMER_STATUS), new DataValue(newState), false);
			}
		}
	}
	
	public boolean isRunning() {
		return this.state == TimerProvider.STATE_RUNNING;
	}
	
	/**
	 * Milliseconds left: until the ring time while running, as stored while paused, 0 when reset.
	 */
	public long getRemainingMillis() {
		if (this.state == TimerProvider.STATE_RUNNING) {
			// Clamped so a timer past its ring time, but not yet reported as reset, reads 0 rather
			// than a negative span.
			return Math.max(0L, this.endTime - System.currentTimeMillis());
		}
		if (this.state == TimerProvider.STATE_PAUSED) {
			return this.remaining;
		}
		return 0L;
	}
	
	/**
	 * "mm:ss", or "h:mm:ss" from an hour up; a part second counts as a whole one, so a fresh
	 * five-minute timer reads 05:00.
	 */
	public String getTimerText() {
		// Rounds up: 299001 ms gives (299001 + 999) / 1000 = 300 s, shown as 05:00; 3725000 ms
		// gives 3725 s, so the hour branch shows 1:02:05.
		final long seconds = (this.getRemainingMillis() + 999L) / 1000L;
		final long hours = seconds / 3600L;
		if (hours > 0L) {
			return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, seconds / 60L % 60L, seconds % 60L);
		}
		return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60L, seconds % 60L);
	}
	
	/**
	 * "Timer 04:59" while a timer is set, else the name alone.
	 */
	public String getTimerLabel() {
		final String name = this.context.getString(R.string.compl_name_timer);
		if (this.state == TimerProvider.STATE_RESET) {
			return name;
		}
		return this.context.getString(R.string.compl_data_format_name_data, name, this.getTimerText());
	}
	
	/**
	 * Opens the watch's timers (the standard "show timers" action).
	 */
	public Intent getLaunchIntent() {
		// NEW_TASK is needed to start an activity from a context that is not an activity.
		return new Intent(AlarmClock.ACTION_SHOW_TIMERS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}

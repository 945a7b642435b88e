package d.c.a.a.a.ticking;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.Logger;
import app.util.SettingsWatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Plays ticking samples taken from the assets of another package. Playback is gated by a setting
 * that a worker thread reads from a content provider.
 */
public class TickingSoundPlayer implements SettingsWatcher.SettingsWatcherCallback {
	
	private static final Uri SETTINGS_URI = Uri.parse("content://com.samsung.android.watch.watchface.tickingsound.setting.provider/settings");

	/**
	 * Only BPH_24000 loops: it is started once and keeps playing until stopSounds clears its
	 * stream.
	 */
	public enum BeatRate {
		BPH_3600_TICK_TOCK,
		BPH_18000,
		BPH_24000 {
			@Override
			public boolean isLooping() { return true; }
		},
		BPH_36000;

		public boolean isLooping() {
			return false;
		}
	}
	
	private Handler handler;
	
	private SoundPool soundPool = null;
	
	private static class SoundSample {
		public int soundId = 0;
		public boolean loaded = false;
		public int streamId = 0;
	}
	
	private BeatRate rate;
	private SoundSample samples[] = null;
	private boolean samplesLoaded = false;
	private int lastTick = -1;
	private Context packageContext = null;
	private LoadCompleteListener loadListener;
	private ContentObserver settingsObserver;
	private boolean observerRegistered;
	private Context context;
	private SettingsWatcher settingsWatcher;
	
	
	/**
	 * UNKNOWN until the first query result arrives; DISABLED and ENABLED come from the stored
	 * setting.
	 */
	private static enum PlayerState { UNKNOWN, DISABLED, ENABLED };
	private PlayerState state = PlayerState.UNKNOWN;
	
	public TickingSoundPlayer(Context context, BeatRate rate) {
		
		settingsWatcher = new SettingsWatcher(context, this);
		
		// Handler on the main looper receives the setting queried by the worker thread
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch(msg.what) {
					// message from worker thread querying value from settings.provider
					case 1:
						// This runs on the main looper, so state changes and sample reloads happen
						// on the main thread, never on the query worker.
						applyState((PlayerState) msg.obj);
						break;
				}
			}
		};
		this.context = context;
		this.observerRegistered = false;
		this.rate = rate;
		
		Logger.info("TickingSoundPlayer", "type:" + rate);
		
		loadListener = new LoadCompleteListener();
		
		try {
			// Obtain other application assets
			packageContext = context.createPackageContext("com.samsung.android.watch.watchface.tickingsound", 0);
			
		} catch(Exception e) {
			e.printStackTrace();
		}

		settingsObserver = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				
				queueSettingsQuery();
			}
		};
	}
	
	@Override
	public void onSettingsChanged() {
		queueSettingsQuery();
	}
	
	/**
	 * Initialize and configure the audio sound pool
	 */
	private void initSoundPool() {
		
		if(soundPool == null) {
			// With one stream at most, starting a new tick takes the place of the previous one, so
			// tick and tock never overlap.
			soundPool = new SoundPool.Builder()
				.setMaxStreams(1)
				.setAudioAttributes(new AudioAttributes.Builder()
				.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED).build()).build();

			// Reset in case an earlier release marked the listener destroyed; otherwise load
			// callbacks from a new pool would be ignored.
			loadListener.destroyed = false;
			soundPool.setOnLoadCompleteListener(loadListener);
		}
	}
	
	private int loadSample(String sampleName) {
		
		AssetFileDescriptor assetDescriptor = null;
		
		try {
			assetDescriptor = packageContext.getAssets().openFd(sampleName);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		int soundId = soundPool.load(assetDescriptor, 1);
		
		// The pool keeps its own copy of the descriptor, so ours is closed once it is handed over.
		try {
			if(assetDescriptor != null) assetDescriptor.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return soundId;
	}
	
	/**
	 * Loads the audio samples from the resource context, relies on the
	 * SoundPool listener to determine when they are ready for use
	 */
	private void loadSamples() {
		
		if(packageContext == null) {
			Logger.error("TickingSoundPlayer", "TickingSoundResource context not found!!");
			return;
		}
		
		// Stays false until the load listener has seen every sample load successfully.
		samplesLoaded = false;
		
		if(rate == BeatRate.BPH_3600_TICK_TOCK) {
			
			samples = new SoundSample[2];
			samples[0] = new SoundSample();
			samples[1] = new SoundSample();
			
			samples[0].soundId = loadSample("3600BPH_1sec_Tick.wav");
			samples[1].soundId = loadSample("3600BPH_1sec_Tock.wav");
			
		} else {
			samples = new SoundSample[1];
			samples[0] = new SoundSample();
			
			String sampleName = null;

			if(rate == BeatRate.BPH_18000) sampleName = "18000BPH_1sec.wav";
			else if(rate == BeatRate.BPH_24000) sampleName = "24000BPH_1sec.wav";
			else if(rate == BeatRate.BPH_36000) sampleName = "36000BPH_1sec.wav";
			
			if(sampleName != null && !sampleName.isEmpty())
				samples[0].soundId = loadSample(sampleName);
		}
	}
	
	private void applyState(PlayerState newState) {
		if(state != newState) {
			Logger.info("TickingSoundPlayer", "TickingSoundState changed [" + state + "] -> [" + newState + "]");
			state = newState;
			// Only ENABLED reloads samples. Any other state keeps whatever is loaded but stops the
			// running stream (a looping one would play on), and playTick then returns early.
			if(state == PlayerState.ENABLED) {
				initSoundPool();
				unloadSamples();
				loadSamples();
			} else {
				stopSounds();
			}
		}
	}
	
	/**
	 * Plays an appropriate sample sound for the input tick value (ex: Tick vs. Tock ),
	 * note that the sample should be already loaded into memory (avoid loading on main thread)
	 */
	public void playTick(int tick, int stride) {
		
		// Before any setting is known, ask the watcher for an update and play nothing.
		if(state == PlayerState.UNKNOWN && !settingsWatcher.isDone()) {
			settingsWatcher.requestSetup();
			return;
		}
		
		if(samples == null || !samplesLoaded) return;
		
		if(state != PlayerState.ENABLED) return;

		// Repeated calls for the same tick play it only once.
		if(tick == lastTick)
			return;
		
		lastTick = tick;
		
		// Ticking sound is played only if the stride is less than 100.
		if(stride < 100) {
			int sampleIndex = 0;
			// Even ticks play the tick sample and odd ticks the tock, e.g. tick 7 gives index 1.
			if(samples.length == 2) sampleIndex = tick % 2;
			
			if(rate.isLooping()) {
				// A non-zero streamId means the loop is already running; stopSounds resets it to 0
				// so it can start again.
				if(samples[sampleIndex].streamId == 0)
					samples[sampleIndex].streamId = soundPool.play(
						samples[sampleIndex].soundId, 1.0f, 1.0f, 2, -1, 1.0f);
			} else {
				samples[sampleIndex].streamId = soundPool.play(
					samples[sampleIndex].soundId, 1.0f, 1.0f, 2, 0, 1.0f);
			}
		}
	}

	/**
	 * Starts the settings watcher and the query executor, queries the ticking sound
	 * setting, loads the audio samples if enabled and registers the settings observer
	 */
	public void prepare() {
		
		Logger.info("TickingSoundPlayer", "prepare");
		
		settingsWatcher.start();

		// A single worker runs queries one at a time, in the order they were queued.
		if(executor == null) {
			executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
		}
		
		queueSettingsQuery();
		
		// The query above is asynchronous, so this only sees an ENABLED state kept from earlier.
		// Otherwise applyState loads the samples when the result arrives.
		if(state == PlayerState.ENABLED) {
			initSoundPool();
			unloadSamples();
			loadSamples();
		}
		
		registerObserver();
	}
	
	private void registerObserver() {
		
		if(!observerRegistered) {
			observerRegistered = true;
			context.getContentResolver().registerContentObserver(SETTINGS_URI, false, settingsObserver);
		}
	}
	
	/**
	 * Stops all running audio streams
	 */
	public void stopSounds() {
		if(samples == null) return;
			
		for(int i = 0; i < samples.length; i++) {
			if(samples[i].streamId != 0) {
				soundPool.stop(samples[i].streamId);
				samples[i].streamId = 0;
			}
		}
	}
	
	/**
	 * Unloads audio samples from the sound pool
	 */
	private void unloadSamples() {
		
		if(samples != null) {
			
			for(int i = 0; i < samples.length; i++) {
				soundPool.unload(samples[i].soundId);
				samples[i] = null;
			}
			
			samples = null;
		}
	}

	/**
	 * Unloads all loaded audio samples, destroys the sound pool instance,
	 * unregisters the settings observer and shuts down the query executor
	 */
	public void release() {
		
		Logger.info("TickingSoundPlayer", "unprepare"); 
		
		if(soundPool != null) {
			// Set before unloading so that callbacks from the released pool are ignored.
			loadListener.destroyed = true;
			
			unloadSamples();
			soundPool.release();
			soundPool = null;
		}
		
		unregisterObserver();
		
		if(executor != null) {
			executor.shutdown();
			executor = null;
		}
		
		settingsWatcher.stop();
	}
	
	private void unregisterObserver() {
		
		if(observerRegistered) {
			observerRegistered = false;
			context.getContentResolver().unregisterContentObserver(settingsObserver);
		}
	}
	
	private SettingsQueryTask settingsTask = null;
	private ExecutorService executor;
	
	private void queueSettingsQuery() {
		
		// Queries are dropped before prepare, after release, and until the watcher is ready.
		if(executor == null) return;
		
		if(!settingsWatcher.isDone()) {
			return;
		}
		
		if(settingsTask == null) {
			settingsTask = new SettingsQueryTask(context, handler);
		}
		
		executor.execute(settingsTask);
	}

	private static class SettingsQueryTask implements Runnable {
		
		private Context context;
		private Handler handler;
		
		public SettingsQueryTask(Context context, Handler handler) {
			this.context = context;
			this.handler = handler;
		}
		
		@Override
		public void run() {
			Cursor c = context.getContentResolver().query(SETTINGS_URI, null, null, null, null);
			PlayerState settingRet = PlayerState.UNKNOWN;
			
			if(c == null)
				Logger.error("TickingSoundPlayer", "cursor is null!!");
			else if(c.moveToFirst()) {
				int id = c.getColumnIndex("settings");
				Logger.debug("TickingSoundPlayer", "data from url: id = " + id + ", settingVal = " + c.getString(id));
				
				String val = c.getString(id);
				// Any value other than "true" disables the sound. A null cursor or an empty result
				// sends UNKNOWN.
				settingRet = (val.equals("true")) ? PlayerState.ENABLED : PlayerState.DISABLED;
				
			} else {
				Logger.error("TickingSoundPlayer", "cursor.moveToFirst failed!!");
			}
			
			if(c != null)
				c.close();
			
			handler.sendMessage(handler.obtainMessage(1, settingRet));
		}
	}
	
	private class LoadCompleteListener implements SoundPool.OnLoadCompleteListener {
		
		public boolean destroyed = false;
		
		@Override
		public void onLoadComplete(SoundPool pool, int sampleId, int status) {
			
			Logger.info("TickingSoundPlayer", "sampleId:" + sampleId + " status:" + status + " destroyed:" + destroyed);
			
			// Ignore callbacks after release or from a pool that has since been replaced.
			if(destroyed || soundPool != pool)
				return;
			
			// Verify samples all loaded (status 0 means the load succeeded)
			boolean allLoaded = true;
			for(int i = 0; i < samples.length; i++) {
				
				// A sample whose load failed stays not loaded, so samplesLoaded stays false and
				// nothing plays.
				if(samples[i].soundId == sampleId && status == 0)
					samples[i].loaded = true;
				
				if(!samples[i].loaded)
					allLoaded = false;
			}
			
			samplesLoaded = allLoaded;
		}
	}
}

/*
 * Tests the data layer through DataManager's shared models. Health tests install a content
 * provider, write replies to it through the content resolver, and wait with settle while the
 * model's worker thread answers and posts to the main looper. The chronograph test builds a full
 * watch face engine on a bitmap surface and taps it, checking the shared stopwatch state. tearDown
 * clears DataManager so each test starts with fresh models.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import app.display.DisplayMode;
import app.ui.resources.BaseWatchFaceService;

import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.simpleanalogue.BitmapSurfaceHolder;
import com.samsung.android.watch.watchface.simpleanalogue.SimpleAnalogueWatchFaceService;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HealthDataProvider;

/**
 * The data layer as the complications reach it: DataManager's shared models, the health provider's
 * replies, the stopwatch on the chronograph's tap path, the moon phase and the battery level.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest
{
	/** The health provider as it answers a watch face it does not let in. */
	public static class RefusingHealthProvider extends HealthDataProvider
	{
		@Override
		public Bundle call(final String method, final String arg, final Bundle extras) {
			// Every call throws, so the health model's worker meets a SecurityException on each
			// request.
			throw new SecurityException("caller not allowed");
		}
	}
	
	Application app;
	
	@Before
	public void setUp() {
		this.app = RuntimeEnvironment.getApplication();
		// Marks the device as set up and provisioned before each test.
		Settings.Secure.putInt(this.app.getContentResolver(), "user_setup_complete", 1);
		Settings.Global.putInt(this.app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
	}
	
	@After
	public void tearDown() {
		DataManager.getInstance().clear();
	}
	
	/** Runs the main looper until the health model's worker thread has answered. */
	static void settle() throws InterruptedException {
		// About 20 rounds of 25 ms, roughly half a second, each running the main looper, so
		// results the worker posts back are delivered before the asserts.
		for (int i = 0; i < 20; ++i) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	void reply(final String key, final String field, final String value) throws InterruptedException {
		final ContentValues values = new ContentValues();
		values.put(field, value);
		this.app.getContentResolver().update(Uri.parse("content://" + HealthDataProvider.AUTHORITY + "/" + key), values, null, null);
		settle();
	}
	
	@Test
	public void stepsFromTheHealthProviderReachTheListenerOnlyNoDataResetsThem() throws Exception {
		Robolectric.setupContentProvider(HealthDataProvider.class, HealthDataProvider.AUTHORITY);
		final ModelHealth health = (ModelHealth)DataManager.getInstance().getProvider(ProviderType.HEALTH);
		final List<Float> heard = new ArrayList<Float>();
		BaseModel.requestNotifyFor(health, DisplayMode.NORMAL);
		health.addListener(HealthDataType.HEALTH_STEPS_VALUE, (event, value) -> heard.add(value.getFloatValue()));
		settle();
		
		reply("steps", "data", "{\"value\":3457,\"goal\":6000}");
		// The value from the JSON reply reaches the STEPS_VALUE listener as 3457.
		assertEquals(Float.valueOf(3457f), heard.get(heard.size() - 1));
		reply("steps", "error", "no_permission");
		// A no_permission error and a truncated JSON reply both leave the last steps value at
		// 3457.
		assertEquals(3457f, health.getStepsValue(), 0f);
		reply("steps", "data", "{\"value\":");
		assertEquals(3457f, health.getStepsValue(), 0f);
		reply("steps", "error", "no_data");
		// Only no_data resets the value; listeners then hear -1.
		assertEquals(Float.valueOf(-1f), heard.get(heard.size() - 1));
	}
	
	@Test
	public void aRefusingHealthProviderLeavesTheWorkerThreadAlive() throws Exception {
		Robolectric.setupContentProvider(RefusingHealthProvider.class, HealthDataProvider.AUTHORITY);
		final List<Throwable> uncaught = new ArrayList<Throwable>();
		final Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions from any thread, including the worker, and restores the previous
		// handler in the finally block so later tests are not affected.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			final ModelHealth health = (ModelHealth)DataManager.getInstance().getProvider(ProviderType.HEALTH);
			BaseModel.requestNotifyFor(health, DisplayMode.NORMAL);
			health.addListener(HealthDataType.HEALTH_STEPS_VALUE, (event, value) -> {});
			settle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// Comparing against an empty list shows any collected exceptions in the failure message.
		assertEquals(new ArrayList<Throwable>(), uncaught);
	}
	
	@Test
	public void sameTypeAndKeyShareOneModelUntilClear() {
		final DataManager manager = DataManager.getInstance();
		final BaseModel stopwatch = manager.getProvider(ProviderType.TACHYMETER, "SimpleAnalogue_Tachymeter");
		assertSame(stopwatch, manager.getProvider(ProviderType.TACHYMETER, "SimpleAnalogue_Tachymeter"));
		assertNotSame(stopwatch, manager.getProvider(ProviderType.TACHYMETER, "other"));
		// getProvider returns a model that is already started.
		assertTrue(stopwatch.isStarted());
		manager.clear();
		// clear stops the shared models and drops them, so the next getProvider for the same key
		// builds a new instance.
		assertFalse(stopwatch.isStarted());
		assertNotSame(stopwatch, manager.getProvider(ProviderType.TACHYMETER, "SimpleAnalogue_Tachymeter"));
	}
	
	@Test
	public void chronographTapsStartStopAndResetTheSharedStopwatch() throws Exception {
		final BaseWatchFaceService service = Robolectric.setupService(SimpleAnalogueWatchFaceService.class);
		final BaseWatchFaceService.FaceEngine engine = (BaseWatchFaceService.FaceEngine)service.onCreateEngine();
		final BitmapSurfaceHolder holder = new BitmapSurfaceHolder(360, 360);
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 360, 360);
		engine.onVisibilityChanged(true);
		// Puts the circle_hour complication at the top. The taps below at (180,100) fall on the
		// vertical centre line in the upper half of the 360 by 360 face.
		engine.face.applySetting("complication-top", "circle_hour");
		shadowOf(Looper.getMainLooper()).idle();
		final TachymeterModel stopwatch = (TachymeterModel)DataManager.getInstance().getProvider(ProviderType.TACHYMETER, "SimpleAnalogue_Tachymeter");
		final List<DataEvent> ticks = new ArrayList<DataEvent>();
		stopwatch.addListener(HealthDataType.TACHYMETER_MILLISECOND, (event, value) -> ticks.add(event));
		final List<DataEvent> elapsed = new ArrayList<DataEvent>();
		stopwatch.addListener(HealthDataType.TACHYMETER_ELAPSE_TIME, (event, value) -> elapsed.add(event));
		
		engine.onCommand(WallpaperManager.COMMAND_TAP, 180, 100, 0, null, false);
		// The first tap starts the stopwatch (state 1), and after settling both the millisecond
		// and elapsed-time listeners have heard ticks.
		assertEquals(1, stopwatch.getState());
		settle();
		assertFalse(ticks.isEmpty());
		assertFalse(elapsed.isEmpty());
		engine.onCommand(WallpaperManager.COMMAND_TAP, 180, 100, 0, null, false);
		// The second tap stops it (state 2). Once the ticks already posted are delivered, the tick
		// count must stay the same over a further settle.
		assertEquals(2, stopwatch.getState());
		settle();
		final int stoppedAt = ticks.size();
		settle();
		assertEquals(stoppedAt, ticks.size());
		engine.onCommand(WallpaperManager.COMMAND_TAP, 180, 100, 0, null, false);
		// The third tap resets it to state 0.
		assertEquals(0, stopwatch.getState());
		engine.onDestroy();
	}
	
	@Test
	public void previewClockIsPinnedOnAWholeSecond() {
		assertEquals(0, ((PreviewTimeModel)DataManager.getInstance().getProvider(ProviderType.PREVIEW_TIME)).getMillisecond());
	}
	
	@Test
	public void moonPhaseFollowsTheDate() {
		SystemClock.setCurrentTimeMillis(Instant.parse("2024-01-11T11:57:00Z").toEpochMilli());
		// The phase is read when the model is built, so clear is needed before moving the clock;
		// otherwise the cached model would keep phase 0 instead of giving 4.
		assertEquals(0, ((MoonPhaseData)DataManager.getInstance().getProvider(ProviderType.MOONPHASE)).getPhaseType());
		DataManager.getInstance().clear();
		SystemClock.setCurrentTimeMillis(Instant.parse("2024-01-25T17:54:00Z").toEpochMilli());
		assertEquals(4, ((MoonPhaseData)DataManager.getInstance().getProvider(ProviderType.MOONPHASE)).getPhaseType());
	}
	
	@Test
	public void batteryLevelComesFromTheBatteryBroadcast() {
		final BatteryModel battery = (BatteryModel)DataManager.getInstance().getProvider(ProviderType.BATTERY);
		final List<Integer> heard = new ArrayList<Integer>();
		BaseModel.requestNotifyFor(battery, DisplayMode.NORMAL);
		battery.addListener(HealthDataType.BATTERY_PERCENT, (event, value) -> heard.add(value.getIntValue()));
		// The broadcast is sticky, so it reaches the battery model however it registers. Level 21
		// of scale 50 gives 21 * 100 / 50 = 42 percent.
		this.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
		// Runs the main looper so the broadcast is delivered before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(42, battery.getLevel());
		assertEquals(Integer.valueOf(42), heard.get(heard.size() - 1));
	}
}

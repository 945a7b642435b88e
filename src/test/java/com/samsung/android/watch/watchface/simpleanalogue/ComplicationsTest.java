/*
 * Runs the watch-face service's engine against a bitmap surface with a fixed clock and UTC zone,
 * and checks its top complication slot. Rows are inserted into content providers registered under
 * other apps' authorities. The slot's type is switched through applySetting, and the test reads
 * either the slot's visible text or pixels of the drawn frame. Taps go through the engine's tap
 * command, and each check reads the activity the tap started. Every change is followed by settle,
 * which lets worker threads report back and then draws a fresh frame, so assertions always read
 * the latest state.
 */
package com.samsung.android.watch.watchface.simpleanalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Button;

import app.display.DisplayMode;
import app.model.DataManager;
import app.text.TextNodes;
import app.ui.resources.BaseWatchFaceService;
import app.watchface.complication.AnalogueWatchFace;
import app.watchface.complication.SunriseSunsetComplication;

import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowSensor;

import standin.CompanionHelperProvider;
import standin.HealthDataProvider;
import standin.RemindersAppProvider;
import standin.WeatherAppProvider;
import standin.WorldClockAppProvider;

/**
 * The complications through the face as the watch-face service makes it: input put into
 * the other apps' stand-in providers, the value the top slot shows, and what a tap on it starts;
 * then the faults found in blood oxygen, sleep, the world clock, the barometer, media, the sunrise
 * frame and the minute counter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplicationsTest
{
	/** The top slot's centre. */
	static final int[] TOP = { 180, 99 };
	
	Application app;
	BitmapSurfaceHolder holder;
	BaseWatchFaceService.FaceEngine engine;
	/**
	 * Taken from the engine in setUp; every helper below changes settings on it and draws through
	 * it.
	 */
	AnalogueWatchFace face;
	
	@Before
	public void setUp() {
		// Zone and clock are fixed before the service starts, so the face's times are repeatable:
		// at 10:08:20 UTC a Tokyo clock reads 10:08 plus nine hours, 7:08 PM.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		SystemClock.setCurrentTimeMillis(LocalDateTime.parse("2026-12-16T10:08:20").atZone(ZoneId.of("UTC")).toInstant().toEpochMilli());
		this.app = RuntimeEnvironment.getApplication();
		// Marks the device as set up and provisioned before the service exists.
		Settings.Secure.putInt(this.app.getContentResolver(), "user_setup_complete", 1);
		Settings.Global.putInt(this.app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
		// Providers are registered before the service is created, so the face's models can query
		// them as soon as they start.
		Robolectric.setupContentProvider(HealthDataProvider.class, HealthDataProvider.AUTHORITY);
		Robolectric.setupContentProvider(CompanionHelperProvider.class, CompanionHelperProvider.AUTHORITY);
		Robolectric.setupContentProvider(WeatherAppProvider.class, WeatherAppProvider.AUTHORITY);
		Robolectric.setupContentProvider(RemindersAppProvider.class, RemindersAppProvider.AUTHORITY);
		Robolectric.setupContentProvider(WorldClockAppProvider.class, WorldClockAppProvider.AUTHORITY);
		final BaseWatchFaceService service = Robolectric.setupService(SimpleAnalogueWatchFaceService.class);
		this.engine = (BaseWatchFaceService.FaceEngine)service.onCreateEngine();
		this.holder = new BitmapSurfaceHolder(360, 360);
		// Create, size to the holder's 360 by 360 bitmap, then make visible, in that order, so the
		// frames drawn land in the bitmap the tests read.
		this.engine.onCreate(this.holder);
		this.engine.onSurfaceChanged(this.holder, PixelFormat.RGBA_8888, 360, 360);
		this.engine.onVisibilityChanged(true);
		this.face = (AnalogueWatchFace)this.engine.face;
	}
	
	@After
	public void tearDown() {
		this.engine.onDestroy();
		// DataManager is reached through getInstance, so it outlives one test; clearing it keeps
		// one test's data out of the next.
		DataManager.getInstance().clear();
	}
	
	/** Puts a row (key=value pairs) into a stand-in provider, as the start command's data file does. */
	void put(final String uri, final String... pairs) {
		final ContentValues values = new ContentValues();
		for (final String pair : pairs) {
			// Splits at the first '=', so a value such as a JSON text may hold further '=' signs
			// but a key cannot; each pair must contain one.
			values.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		// A call with no pairs inserts an empty row, which the reminders test uses to add one
		// reminder per call.
		this.app.getContentResolver().insert(Uri.parse(uri), values);
		this.settle();
	}
	
	void health(final String key, final String json) {
		this.put("content://" + HealthDataProvider.AUTHORITY + "/" + key, "data=" + json);
	}
	
	/** Lets the models' worker threads answer, without moving the clock, then draws a frame. */
	void settle() {
		// Ten rounds of idling the main looper and sleeping 30 ms of real time, about 300 ms, give
		// background threads time to post results; idle runs only work already due, so the looper
		// clock never moves.
		for (int i = 0; i < 10; ++i) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(30);
			}
			catch (InterruptedException e) {
				// An interruption fails the test rather than letting it assert on a state that has
				// not settled.
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The explicit draw means the bitmap and widgets always match the state just settled, even
		// when no timer fired.
		this.face.updateWatch();
	}
	
	void pass(final long millis) {
		// Advancing the looper clock runs every timer due within millis, such as stopwatch ticks,
		// before settling and drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		this.settle();
	}
	
	void show(final String type) {
		// Switches the top slot's type, then settles so the new complication's models can load
		// before anything is read.
		this.face.applySetting("complication-top", type);
		this.settle();
	}
	
	/** The text the top slot shows: its visible text widgets' texts in drawing order. */
	String shown() {
		// Trimmed so an empty first widget cannot leave a stray space at either end.
		return text(this.face.topComplicationView.getRootWidget()).trim();
	}
	
	static String text(final FaceWidget widget) {
		String text = "";
		// A hidden widget contributes nothing, and neither do its children, because the walk stops
		// here.
		if (!widget.getVisible()) {
			return text;
		}
		if (widget instanceof TextWidget && ((TextWidget)widget).textNodes != null) {
			for (final TextNodes.Line line : ((TextWidget)widget).textNodes.lines) {
				for (final TextNodes.Node node : line.nodes) {
					text += node.text == null ? "" : node.text;
				}
			}
		}
		for (final FaceWidget child : widget.children) {
			final String inner = text(child);
			// Parts are joined with one space only when both sides are non-empty: a title "UV" and
			// a text "21" give "UV 21", while an empty child adds nothing.
			text += text.isEmpty() || inner.isEmpty() ? inner : " " + inner;
		}
		return text;
	}
	
	int pixel(final double x, final double y) {
		// Coordinates are truncated, not rounded: 195.29 and 92.4 read pixel (195, 92).
		return this.holder.bitmap.getPixel((int)x, (int)y);
	}
	
	/** Taps the top slot, and returns the activity that the tap started, if any. */
	Intent tap() {
		// The tap lands on TOP, the top slot's centre; settling afterwards lets the tap's work run
		// and redraws the frame.
		this.engine.onCommand(WallpaperManager.COMMAND_TAP, TOP[0], TOP[1], 0, null, false);
		this.settle();
		// Takes the next recorded start off the queue, or null when the tap started nothing.
		return shadowOf(this.app).getNextStartedActivity();
	}
	
	@Test
	public void healthStepsShowTheProviderValueAndATapWithoutTheHealthAppOffersItInTheStore() {
		this.health("steps", "{\"value\":3457,\"goal\":6000}");
		this.show("circle_steps");
		assertEquals("3457", this.shown());
		
		// With checking on, starting an intent that no activity resolves fails, so the missing
		// health app makes the tap fall back to the install popup.
		shadowOf(this.app).checkActivities(true);
		final Intent popup = this.tap();
		assertEquals(GalaxyStoreAppInstallPopup.class.getName(), popup.getComponent().getClassName());
		// Turned off again so the store link started by the positive button is recorded even
		// though no activity resolves it.
		shadowOf(this.app).checkActivities(false);
		Robolectric.buildActivity(GalaxyStoreAppInstallPopup.class, popup).setup();
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Install Samsung Health?", shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		final Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ok.isShown());
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("samsungapps://ProductDetail/com.samsung.android.wear.shealth", shadowOf(this.app).getNextStartedActivity().getDataString());
	}
	
	@Test
	public void weatherShowsTheTemperatureAndATapOpensItsDetail() {
		this.put("content://" + WeatherAppProvider.AUTHORITY + "/current", "weather_code=1", "is_day=1", "temperature=21", "feels_like=19");
		this.show("circle_weather");
		// The slot shows the temperature 21, not the feels-like value 19.
		assertEquals("21", this.shown());
		final Intent detail = this.tap();
		assertEquals("com.samsung.android.weather.intent.action.DETAIL", detail.getAction());
		assertEquals("weather", detail.getStringExtra("type"));
	}
	
	@Test
	public void stopwatchHandRunsFromATapStopsAtTheNextAndReturnsToZeroAtTheThird() {
		this.show("circle_sec");
		final int[] twelve = { 180, 74 };
		final int[] three = { 205, 99 };
		// The dial colour is read at three o'clock, which the hand does not cover at rest; twelve
		// differs from it because the hand starts there.
		final int dial = this.pixel(three[0], three[1]);
		assertNotEquals(dial, this.pixel(twelve[0], twelve[1]));
		
		// the stopwatch announces a tick only when its millisecond part changes
		this.tap();
		// 15.25 seconds is a quarter of a minute, so the hand has moved from twelve to three.
		this.pass(15250);
		assertNotEquals(dial, this.pixel(three[0], three[1]));
		assertEquals(dial, this.pixel(twelve[0], twelve[1]));
		this.tap();
		// After the second tap stops the stopwatch, ten more seconds leave the hand at three.
		this.pass(10000);
		assertNotEquals(dial, this.pixel(three[0], three[1]));
		// The third tap resets to zero, so the hand is back at twelve and three shows the dial
		// again.
		this.tap();
		assertNotEquals(dial, this.pixel(twelve[0], twelve[1]));
		assertEquals(dial, this.pixel(three[0], three[1]));
	}
	
	@Test
	public void remindersShowTheirCountAndATapOpensTheReminderApp() {
		// Two empty rows make two reminders, which the slot counts as "2".
		this.put(RemindersAppProvider.REMINDERS_URI.toString());
		this.put(RemindersAppProvider.REMINDERS_URI.toString());
		this.show("circle_reminder");
		assertEquals("2", this.shown());
		assertEquals("com.samsung.android.app.reminder", this.tap().getPackage());
	}
	
	@Test
	public void shortcutStartsItsAppWhenInstalledAndOffersItInTheStoreWhenMissing() {
		shadowOf(this.app).checkActivities(true);
		this.show("circle_ecg");
		final Intent popup = this.tap();
		assertEquals(GalaxyStoreAppInstallPopup.class.getName(), popup.getComponent().getClassName());
		assertEquals("com.samsung.android.shealthmonitor", popup.getStringExtra("extra_package_name"));
		
		final ComponentName ecg = new ComponentName("com.samsung.android.shealthmonitor", "com.samsung.android.shealthmonitor.ecg.ui.activity.EcgMainActivity");
		// The activity and an ACTION_VIEW filter in the default category are added so the
		// shortcut's intent now resolves and the tap starts the app itself.
		shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(ecg);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(ecg, filter);
		this.pass(1000); // past the tap filter
		final Intent started = this.tap();
		assertEquals(ecg, started.getComponent());
		assertEquals("complication", started.getStringExtra("from"));
	}
	
	@Test
	public void systemComplicationDrawsItsTitleAndTextAndATapSendsItsAction() {
		this.show("circle_none");
		final c.a0.d.i.p data = new c.a0.d.i.p(new c.a0.d.i.b_2("21"), new c.a0.d.i.b_2("UV"), null);
		data.tapAction = PendingIntent.getActivity(this.app, 0, new Intent(Intent.ACTION_VIEW, Uri.parse("uv://today")), PendingIntent.FLAG_IMMUTABLE);
		// Data delivered for id 102 is what the top slot draws, as the assertions below show.
		this.face.onComplicationDataUpdate(102, data);
		this.settle();
		// The title "UV" is drawn before the text "21", although the text was passed to the
		// constructor first.
		assertEquals("UV 21", this.shown());
		assertEquals("uv://today", this.tap().getDataString());
	}
	
	/** Fault 1: the blood-oxygen needle shows on the live face, turned to the reading. */
	@Test
	public void bloodOxygenNeedleShowsOnTheLiveFaceAtTheReading() {
		this.show("circle_blood_oxygen");
		for (final int reading : new int[] { 97, 90 }) {
			this.health("spo2", "{\"value\":" + reading + ",\"min\":0,\"max\":100}");
			// The needle is expected 16 px from (180.5, 98.5), measured clockwise from twelve. For
			// 97: 27 × 3.36 × 1.66 − 83 ≈ 67.6°, pixel (195, 92). For 90: 20 × 3.36 × 1.66 − 83 ≈
			// 28.6°, pixel (188, 84).
			final double angle = Math.toRadians((reading - 70) * 3.36 * 1.66 - 83);
			assertEquals("needle at " + reading, 0xFF1E1F20, this.pixel(180.5 + 16 * Math.sin(angle), 98.5 - 16 * Math.cos(angle)));
		}
	}
	
	/** Fault 2: sleep shows its duration after the screen turns on, and the sample on a preview. */
	@Test
	public void sleepShowsItsDurationAfterTheScreenTurnsOnAndTheSampleOnAPreview() {
		// 19,800,000 ms is 5.5 hours, shown as "5h 30m"; the one session's end minus start is the
		// same length.
		this.health("sleep", "{\"value\":19800000,\"sessions\":[{\"start\":1797375600000,\"end\":1797395400000}]}");
		this.show("circle_sleep");
		// The duration is checked after the face goes hidden and visible again.
		this.engine.onVisibilityChanged(false);
		this.engine.onVisibilityChanged(true);
		this.settle();
		assertEquals("5h 30m", this.shown());
		
		// In reduced mode the face shows its sample value of 7h 50m instead of the provider's
		// reading.
		this.engine.renderer.onReducedModeChanged(true);
		this.engine.onVisibilityChanged(false);
		this.engine.onVisibilityChanged(true);
		this.settle();
		assertEquals("7h 50m", this.shown());
	}
	
	/** Fault 5: a world clock in another zone than the watch's builds and shows that zone's time. */
	@Test
	public void worldClockShowsTheTimeOfACityInAnotherZone() {
		this.put("content://" + WorldClockAppProvider.AUTHORITY + "/city/complication-top", "city_name=Tokyo", "timezone_id=Asia/Tokyo");
		this.show("circle_worldclock");
		// 10:08 UTC plus Tokyo's nine hours is 19:08, shown on the 12-hour clock as 7:08 PM.
		assertEquals("Tokyo 7:08 PM", this.shown());
	}
	
	/** Fault 6: the barometer shows each new reading, in the chosen unit. */
	@Test
	public void barometerShowsEachNewPressureReadingInItsUnit() {
		final SensorManager sensors = (SensorManager)this.app.getSystemService(Context.SENSOR_SERVICE);
		final Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
		shadowOf(sensors).addSensor(pressure);
		this.show("circle_barometer");
		// 1013.25 hPa is shown with no decimals, as 1013.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(pressure, new float[] { 1013.25f }).build());
		this.settle();
		assertEquals("1013 hPa", this.shown());
		
		// Only the unit changes here; put already settles, so the last reading is converted with
		// no new sensor event: 1013.25 hPa × 0.750062 ≈ 760 mmHg.
		this.put("content://" + CompanionHelperProvider.AUTHORITY + "/pressure_unit", "settings=mmHg");
		assertEquals("760 mmHg", this.shown());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(pressure, new float[] { 1000f }).build());
		this.settle();
		// A new reading of 1000 hPa gives 750.06, shown as 750 mmHg.
		assertEquals("750 mmHg", this.shown());
	}
	
	/** The media description follows a new title while the track keeps playing. */
	@Test
	public void mediaDescriptionFollowsANewTitleWhileTheTrackKeepsPlaying() {
		final MediaController player = new MediaController(this.app, new MediaSession(this.app, "player").getSessionToken());
		final ShadowMediaController playerShadow = Shadow.extract(player);
		// The playback state stays playing for the whole test, so only the metadata changes.
		playerShadow.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
		playerShadow.setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Intro").build());
		((ShadowMediaSessionManager)Shadow.extract(this.app.getSystemService(Context.MEDIA_SESSION_SERVICE))).addController(player);
		// The controller is added before the type is chosen, so the complication finds a playing
		// session when it is built.
		this.show("circle_media_controller");
		assertEquals("Intro", this.face.topComplicationView.getLabel());
		// Only the metadata callback fires, and the label still follows it.
		playerShadow.executeOnMetadataChanged(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Outro").build());
		this.settle();
		assertEquals("Outro", this.face.topComplicationView.getLabel());
	}
	
	/** A sunrise frame left at the default colour builds, and is drawn white. */
	@Test
	public void sunriseFrameLeftAtTheDefaultColourIsDrawnWhite() {
		// Built and drawn on its own at 92 by 92 px, outside the face, and released at the end.
		final SunriseSunsetComplication sunrise = new SunriseSunsetComplication.Builder(this.app, DisplayMode.NORMAL).setBounds(0, 0, 92, 92)
				.setFrameImageName("Complications BG/Small/color_duo_complications_bg_small.png").build();
		sunrise.init();
		final Bitmap drawn = Bitmap.createBitmap(92, 92, Bitmap.Config.ARGB_8888);
		sunrise.getRootWidget().draw(new Canvas(drawn));
		// (46, 4) is on the frame's top edge, centred, which must be opaque white.
		assertEquals(0xFFFFFFFF, drawn.getPixel(46, 4));
		sunrise.release();
	}
	
	/** The world clock on a preview shows the preview time (10:08 UTC) in its city, as the 12-hour clock reads it. */
	@Test
	public void worldClockPreviewShowsThePreviewTimeOnTheTwelveHourClock() {
		// 13:30 UTC is 22:30 in Tokyo, shown as 10:30 PM on the live face.
		SystemClock.setCurrentTimeMillis(LocalDateTime.parse("2026-12-16T13:30:00").atZone(ZoneId.of("UTC")).toInstant().toEpochMilli());
		this.put("content://" + WorldClockAppProvider.AUTHORITY + "/city/complication-top", "city_name=Tokyo", "timezone_id=Asia/Tokyo");
		this.show("circle_worldclock");
		assertEquals("Tokyo 10:30 PM", this.shown());
		this.engine.renderer.onReducedModeChanged(true);
		this.settle();
		// In reduced mode the city shows 7:08 PM, which is 10:08 UTC plus nine hours, although the
		// clock now reads 13:30.
		assertEquals("Tokyo 7:08 PM", this.shown());
	}
	
	/** The minute counter built while the stopwatch holds 15 minutes points half way round its 30-minute dial. */
	@Test
	public void minuteCounterBuiltWhileTheStopwatchHoldsMinutesShowsThem() {
		this.show("circle_min");
		final int[] three = { 205, 99 };
		final int[] six = { 180, 124 };
		// At rest the minute hand points at twelve, so six o'clock shows the dial.
		final int dial = this.pixel(six[0], six[1]);
		this.tap();
		// Fifteen minutes is half of the 30-minute dial, so the hand stops at six.
		this.pass(Duration.ofMinutes(15).toMillis());
		this.tap();
		assertNotEquals(dial, this.pixel(six[0], six[1]));
		// Choosing the type again rebuilds the complication while the stopwatch holds 15 minutes,
		// and the rebuilt hand still points at six, not at three.
		this.show("circle_min");
		assertNotEquals(dial, this.pixel(six[0], six[1]));
		assertEquals(dial, this.pixel(three[0], three[1]));
	}
}

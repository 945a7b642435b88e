/*
 * Starts the watch-face engine on a bitmap surface with the clock at 03:00:30 UTC and checks the
 * frames it draws. Hand positions are compared by pixel colour at fixed points, not by exact
 * colours. Each test moves the looper one second so a new frame is drawn. Settings survive
 * destroying the engine and starting a new one. Ambient mode is checked both on the surface and in
 * the layout last sent to the offload renderer.
 */
package com.samsung.android.watch.watchface.simpleanalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;

import app.model.DataManager;
import app.ui.resources.BaseWatchFaceService;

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
import org.robolectric.annotation.GraphicsMode;

/**
 * The face as the watch-face service makes it: frames at a fixed time, settings,
 * ambient with the offload stand-in, and reduced mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceTest
{
	/** On the hour hand at 3 o'clock and at 9 o'clock, half way out. */
	static final int[] THREE = { 230, 180 };
	/**
	 * Both points are 50 px from the centre (180, 180): THREE to the right, NINE to the left.
	 */
	static final int[] NINE = { 130, 180 };
	
	/**
	 * At 03:00:30 the hour hand points at three o'clock.
	 */
	static final long START = LocalDateTime.parse("2026-12-16T03:00:30").atZone(ZoneId.of("UTC")).toInstant().toEpochMilli();
	
	BitmapSurfaceHolder holder;
	BaseWatchFaceService.FaceEngine engine;
	
	@Before
	public void setUp() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		SystemClock.setCurrentTimeMillis(START);
		this.engine = start();
	}
	
	@After
	public void tearDown() {
		this.engine.onDestroy();
		DataManager.getInstance().clear();
	}
	
	BaseWatchFaceService.FaceEngine start() {
		// A fresh service and engine are started each time, so a second call in the same test
		// reads the settings the first engine stored.
		final BaseWatchFaceService service = Robolectric.setupService(SimpleAnalogueWatchFaceService.class);
		final BaseWatchFaceService.FaceEngine engine = (BaseWatchFaceService.FaceEngine)service.onCreateEngine();
		this.holder = new BitmapSurfaceHolder(360, 360);
		engine.onCreate(this.holder);
		engine.onSurfaceChanged(this.holder, PixelFormat.RGBA_8888, 360, 360);
		engine.onVisibilityChanged(true);
		tick();
		return engine;
	}
	
	static void tick() {
		// One second on the looper clock runs the face's timers, so a new frame is drawn into the
		// holder.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
	
	int pixel(final int[] at) {
		return this.holder.bitmap.getPixel(at[0], at[1]);
	}
	
	@Test
	public void hourHandPointsAtTheTimeAndMovesWithIt() {
		final int hand = pixel(THREE);
		final int empty = pixel(NINE);
		assertNotEquals(empty, hand);
		
		// Six hours later it is 09:00:30, so the hand moves to nine o'clock and three shows the
		// empty dial.
		SystemClock.setCurrentTimeMillis(START + Duration.ofHours(6).toMillis());
		tick();
		assertEquals(hand, pixel(NINE));
		assertEquals(empty, pixel(THREE));
	}
	
	@Test
	public void reducedModeHidesTheHandsUntilItEnds() {
		final int hand = pixel(THREE);
		this.engine.renderer.onReducedModeChanged(true);
		// Reduced mode takes effect with no tick: three already matches the empty nine.
		assertEquals(pixel(NINE), pixel(THREE));
		this.engine.renderer.onReducedModeChanged(false);
		// After reduced mode ends, a tick is needed before the hand is drawn again.
		tick();
		assertEquals(hand, pixel(THREE));
	}
	
	@Test
	public void appliedSettingChangesTheDrawingAndComesBackAfterARestart() {
		final int[] dialEdge = { 180, 4 };
		final int before = pixel(dialEdge);
		this.engine.face.applySetting("bg_color", "white");
		this.engine.face.applySetting("dial", "dial_3");
		tick();
		assertNotEquals(before, pixel(dialEdge));
		final int after = pixel(dialEdge);
		
		this.engine.onDestroy();
		// The restarted engine reads back the stored settings, so it draws the same colour at the
		// dial's edge as before the restart.
		this.engine = start();
		assertEquals("dial_3", this.engine.face.getStringSetting("dial"));
		assertEquals(2, this.engine.face.getIntSetting(0));
		assertEquals(after, pixel(dialEdge));
	}
	
	@Test
	public void ambientPaintsBlackAndSendsTheFaceWithoutHandsToTheOffloadRenderer() {
		this.engine.face.applySetting("bg_color", "white");
		tick();
		final int[] inside = { 120, 250 };
		assertNotEquals(Color.BLACK, pixel(inside));
		
		this.engine.onAmbientModeChanged(true, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.BLACK, pixel(inside));
		assertNotNull(offload.Layout.lastSent);
		final int offloadHand = offload.Layout.lastSent.background.getPixel(THREE[0], THREE[1]);
		// The offload background has no hands: three and nine show the same colour.
		assertEquals(offload.Layout.lastSent.background.getPixel(NINE[0], NINE[1]), offloadHand);
		assertEquals(2, offload.Layout.lastSent.elements.size());
	}
}

/*
 * Tests three parts through the face as its service makes it. The first is the ticking sound,
 * switched through the ticking-sound provider. The second is the tutorial status, kept through the
 * companion helper's provider. The third is an animated GIF widget drawn on the face.
 * AssetSoundPool replaces SoundPool for every test here, so the ticking player's asset loads are
 * recorded and counted. start brings up a 360 x 360 engine as Launch does. await steps the main
 * looper a second at a time while other threads work, and tearDown destroys the engine and clears
 * DataManager's shared data so tests do not leak into each other.
 */
package com.samsung.android.watch.watchface.simpleanalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.item.BaseWidgetItem;
import app.model.DataManager;
import app.tutorial.TutorialStatus;
import app.ui.resources.BaseWatchFaceService;

import com.samsung.android.watch.watchface.widget.AnimatedImageWidget;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import standin.CompanionHelperProvider;
import standin.TickingSoundAppProvider;

/**
 * The ticking sound through the face as the service makes it, with the ticking-sound
 * stand-in; the tutorial status through the companion helper's stand-in; the animated image
 * widget playing examples/circle.gif on the face.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TickingTutorialAnimationTest.AssetSoundPool.class)
public class TickingTutorialAnimationTest
{
	/**
	 * Robolectric's SoundPool shadow records the plays of sounds loaded from a path or a resource
	 * only: this one also takes the asset file descriptors the ticking player loads, under the
	 * name "asset", reports them loaded on the main looper as a pool does when a load ends, and
	 * counts the stops.
	 */
	@Implements(SoundPool.class)
	public static class AssetSoundPool extends ShadowSoundPool
	{
		/**
		 * The player creates the pool, so the test can reach it only through this static field. It
		 * is static, so it survives between tests and is reset before use.
		 */
		static AssetSoundPool last;
		int stops;
		
		@Implementation
		protected int load(final AssetFileDescriptor descriptor, final int priority) {
			last = this;
			// The load is recorded under the path "asset", so the inherited
			// getPathPlaybacks("asset") finds every play of the ticking sample.
			final int id = this.load("asset", priority);
			// The completion is posted rather than reported at once, so the player sees the load
			// end only when the main looper runs, as with a real pool.
			new Handler(Looper.getMainLooper()).post(() -> this.notifyPathLoaded("asset", true));
			return id;
		}
		
		@Implementation
		protected void stop(final int streamId) {
			// The stream is not stopped in the shadow, only counted; the test reads the count
			// instead of a playback state.
			++this.stops;
		}
	}
	
	Application app;
	BitmapSurfaceHolder holder;
	BaseWatchFaceService.FaceEngine engine;
	
	@Before
	public void setUp() {
		this.app = RuntimeEnvironment.getApplication();
		Settings.Secure.putInt(this.app.getContentResolver(), "user_setup_complete", 1);
		Settings.Global.putInt(this.app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
	}
	
	@After
	public void tearDown() {
		if (this.engine != null) {
			this.engine.onDestroy();
		}
		// DataManager is a shared instance, so it is cleared to keep one test's models from
		// leaking into the next.
		DataManager.getInstance().clear();
	}
	
	void start() {
		final BaseWatchFaceService service = Robolectric.setupService(SimpleAnalogueWatchFaceService.class);
		this.engine = (BaseWatchFaceService.FaceEngine)service.onCreateEngine();
		this.holder = new BitmapSurfaceHolder(360, 360);
		this.engine.onCreate(this.holder);
		this.engine.onSurfaceChanged(this.holder, PixelFormat.RGBA_8888, 360, 360);
		// The engine is made visible last, after the surface has its size, the same order Launch
		// uses.
		this.engine.onVisibilityChanged(true);
	}
	
	/**
	 * Runs the main looper a second (a frame of the face) at a time, while the other threads (the
	 * player's query, the image decode) work, until done holds.
	 */
	static void await(final BooleanSupplier done) throws InterruptedException {
		// There are at most 100 rounds of 20 ms real sleep, which gives other threads time, each
		// followed by one second of looper time. A condition still false after that fails the
		// assert below.
		for (int i = 0; i < 100 && !done.getAsBoolean(); ++i) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(done.getAsBoolean());
	}
	
	void setTicking(final String on) {
		final ContentValues values = new ContentValues();
		values.put("settings", on);
		// The ticking setting is changed through the provider's settings URI, as the other app
		// would change it, not in the face.
		this.app.getContentResolver().update(Uri.parse("content://" + TickingSoundAppProvider.AUTHORITY + "/settings"), values, null, null);
	}
	
	int pixel(final int x, final int y) {
		return this.holder.bitmap.getPixel(x, y);
	}
	
	static int plays() {
		// plays() returns 0 until a pool has loaded the asset, so await can poll it before the
		// player exists.
		return (AssetSoundPool.last == null) ? 0 : AssetSoundPool.last.getPathPlaybacks("asset").size();
	}
	
	@Test
	public void ticksPlayWhileTheSettingIsOnAndStopWhenItGoesOffOrTheFaceIsHiddenOrAmbient() throws Exception {
		Robolectric.setupContentProvider(TickingSoundAppProvider.class, TickingSoundAppProvider.AUTHORITY);
		Launch.installTickingSoundApp();
		// The static from an earlier test is cleared, so plays() counts only this test's pool.
		AssetSoundPool.last = null;
		setTicking("true");
		start();
		await(() -> plays() == 1);
		// the 24000 BPH sample, one second of ticks, is started once as a loop
		assertEquals(-1, AssetSoundPool.last.getPathPlaybacks("asset").get(0).loop);
		
		setTicking("false");
		await(() -> AssetSoundPool.last.stops == 1);
		// Three more seconds with the count still 1 show the player does not start again while the
		// setting is off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, plays());
		
		setTicking("true");
		await(() -> plays() == 2);
		this.engine.onVisibilityChanged(false);
		// This is checked without await, so hiding the face must stop the sound during the call
		// itself.
		assertEquals(2, AssetSoundPool.last.stops);
		
		this.engine.onVisibilityChanged(true);
		await(() -> plays() == 3);
		this.engine.onAmbientModeChanged(true, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Going ambient stops the loop and starts no new play, even after three seconds of ticks.
		assertEquals(3, AssetSoundPool.last.stops);
		assertEquals(3, plays());
	}
	
	@Test
	public void tutorialStatusReadsBackWhatWasWrittenAndKeepsItWithNoRow() {
		Robolectric.setupContentProvider(CompanionHelperProvider.class, CompanionHelperProvider.AUTHORITY);
		final TutorialStatus status = new TutorialStatus(this.app);
		status.setCompleted(true);
		status.loadStatus();
		assertTrue(status.getCompleted());
		
		// With the row deleted, loadStatus still reads true, so the status keeps its last value
		// when the provider has no row.
		this.app.getContentResolver().delete(TutorialStatus.settingsUri, null, null);
		status.loadStatus();
		assertTrue(status.getCompleted());
		
		status.setCompleted(false);
		status.loadStatus();
		assertFalse(status.getCompleted());
	}
	
	@Test
	public void widgetPlaysTheExampleImageOnTheFaceAtItsSize() throws Exception {
		start();
		final AnimatedImageWidget widget = new AnimatedImageWidget(this.app);
		// The widget's box runs from 100 to 260 on both axes. The comment below puts the scaled
		// circle's edge 70 pixels from x 177: x 112 is 65 away and inside, x 104 is 73 away and
		// outside.
		widget.setGeometry(100, 100, 160, 160);
		final List<String> events = new ArrayList<String>();
		widget.setAnimationCallback(new Animatable2.AnimationCallback() {
			@Override
			public void onAnimationStart(final Drawable drawable) {
				events.add("start");
			}
			
			@Override
			public void onAnimationEnd(final Drawable drawable) {
				events.add("end");
			}
		});
		// A repeat count of 0 plays the GIF once, so the animation ends and the callback gets
		// "end".
		widget.setRepeatCount(0);
		widget.setSource(ImageDecoder.createSource(new File("examples/circle.gif")));
		widget.start();
		final BaseWidgetItem item = new BaseWidgetItem(this.app, "animation");
		item.getRootWidget().add(widget);
		this.engine.face.addWidget(item);
		// Decoding runs on another thread, so the looper is stepped until the widget reports it is
		// running.
		await(widget::isRunning);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// the 32 x 32 circle (radius 14) fills the 160 x 160 widget: radius 70 about (177, 177)
		assertEquals(Color.RED, pixel(130, 180));
		assertEquals(Color.RED, pixel(112, 180));
		assertNotEquals(Color.RED, pixel(104, 180));
		assertEquals(Arrays.asList("start"), events);
		
		// The test waits for the first frame to give way, then expects green, and after the end
		// event blue, at the same point.
		await(() -> pixel(130, 180) != Color.RED);
		assertEquals(Color.rgb(0, 160, 0), pixel(130, 180));
		await(() -> events.size() == 2);
		assertEquals(Color.BLUE, pixel(130, 180));
		assertEquals(Arrays.asList("start", "end"), events);
	}
}

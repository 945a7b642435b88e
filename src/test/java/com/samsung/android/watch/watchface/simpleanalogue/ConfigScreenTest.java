/*
 * Opens the customisation activity and drives it only through key and touch events, as the watch
 * would. Right presses step through pages and down presses change the page's candidate. A touch on
 * the complication page plus a pick in the chooser sets a slot. Assertions read the title,
 * candidate and summary views, pixels of a freshly drawn preview, and a settings store loaded
 * fresh from the same XML files after each change.
 */
package com.samsung.android.watch.watchface.simpleanalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.config.activity.BaseConfigActivity;
import app.model.DataManager;
import app.ui.resources.settings.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The customisation screen as the watch opens it, driven through its own keys and touches,
 * with the complication chooser stand-in picking a slot's type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h360dp-mdpi")
public class ConfigScreenTest
{
	/**
	 * Prefix of both XML files, the settings file and the result file the running face reads.
	 */
	static final String FILES = "com.samsung.android.watch.watchface.simpleanalogue.SimpleAnalogueWatchFaceService";
	
	BaseConfigActivity screen;
	
	@After
	public void tearDown() {
		DataManager.getInstance().clear();
	}
	
	/** The settings as the running face reads them from the result XML. */
	static SettingsStore stored() throws Exception {
		// A new store is loaded on every call, so it reflects what the screen has written since,
		// not a cached copy.
		final SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication(), FILES + "_settings.xml", FILES + "_result.xml");
		store.load();
		return store;
	}
	
	void open() {
		this.screen = Robolectric.buildActivity(SimpleAnalogueWatchfaceConfigActivity.class).setup().get();
		// Idling runs work the activity posted while starting, so the views hold the stored
		// settings before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	void press(final int keyCode, final int times) {
		for (int i = 0; i < times; ++i) {
			// Only key-down events are sent, and each one moves the screen by one step.
			this.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		}
	}
	
	/** Touches the slot on the complication page and picks type in the chooser. */
	void pick(final int y, final String type) {
		// Five right presses reach the complication page, as openingShowsTheStoredSettings shows.
		press(KeyEvent.KEYCODE_DPAD_RIGHT, 5);
		// A down and an up at x = 180 touch the slot at height y: 99 for the top slot, 261 for the
		// bottom one.
		this.screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 180, y, 0));
		this.screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 180, y, 0));
		// The chooser answers with the given type, and idling lets the screen store it and update
		// its views.
		this.screen.complicationService.pick(type);
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	String shown() {
		return this.screen.titleView.getText() + " | " + this.screen.candidateView.getText() + " | " + this.screen.summaryView.getText();
	}
	
	int previewPixel(final int x, final int y) {
		final Bitmap bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
		// Each call draws the preview into a new 360 by 360 bitmap, so no earlier frame shows
		// through.
		this.screen.watchface.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}
	
	@Test
	public void openingShowsTheStoredSettings() throws Exception {
		final SettingsStore store = stored();
		store.setValue("dial", "dial_3");
		store.setValue("complication-top", "circle_steps");
		open();
		assertEquals("Index | dial_3 | ", shown());
		press(KeyEvent.KEYCODE_DPAD_RIGHT, 5);
		assertEquals("Complication | Top | Top, Steps", shown());
	}
	
	@Test
	public void aNewCandidateChangesThePreviewAndTheStoredSetting() throws Exception {
		open();
		press(KeyEvent.KEYCODE_DPAD_RIGHT, 2);
		assertEquals("Background colour | Black | ", shown());
		final int before = previewPixel(150, 150);
		press(KeyEvent.KEYCODE_DPAD_DOWN, 1);
		assertEquals("Background colour | White | ", shown());
		// The preview pixel changes as soon as the candidate moves, before anything else is done.
		assertNotEquals(before, previewPixel(150, 150));
		// The down press alone writes the new value, with no confirm step.
		assertEquals("white", stored().getString("bg_color"));
	}
	
	@Test
	public void touchingTheTopSlotAndPickingStepsStoresItAndSetsTheSummary() throws Exception {
		open();
		// on the hour hand of the preview's 10:08, which the reduced preview hides
		final int hourHand = previewPixel(147, 158);
		pick(99, "circle_steps");
		assertEquals("Complication | Top | Top, Steps", shown());
		assertEquals("circle_steps", stored().getString("complication-top"));
		// The pixel is unchanged after picking, so the pick does not bring the hidden hand back
		// into the preview.
		assertEquals(hourHand, previewPixel(147, 158));
	}
	
	@Test
	public void aPickThatCarriesNoTypeStoresCircleNone() throws Exception {
		stored().setValue("complication-bottom", "circle_steps");
		open();
		pick(261, "circle_none");
		assertEquals("Complication | Bottom | Bottom, None", shown());
		// The chooser's "circle_none" replaces the stored "circle_steps" rather than leaving the
		// old type in place.
		assertEquals("circle_none", stored().getString("complication-bottom"));
	}
}

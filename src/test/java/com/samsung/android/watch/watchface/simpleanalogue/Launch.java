/*
 * Runs the watch face in Robolectric and saves what it draws as PNG files. run fixes the clock and
 * time zone, registers the content providers of the standin package and installs the ticking-sound
 * package. It then fills those providers from an optional data file. After that it either hands
 * over to config or drives the service's engine through create, surface change, settings, visible
 * and ambient, saving a frame after each. config opens the customisation activity the service
 * names and replays the requested steps through tap and key events, saving a screen with show
 * after each. write is the single PNG writer for both paths, and TickingTutorialAnimationTest
 * reuses installTickingSoundApp.
 */
package com.samsung.android.watch.watchface.simpleanalogue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.config.activity.BaseConfigActivity;
import app.config.item.ConfigItem;
import app.ui.resources.BaseWatchFaceService;
import app.ui.resources.settings.SettingsStore;

import com.samsung.watchface.stylizer.stylize.PrivSelection;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.CompanionHelperProvider;
import standin.HealthDataProvider;
import standin.RemindersAppProvider;
import standin.TickingSoundAppProvider;
import standin.TimerAppProvider;
import standin.WeatherAppProvider;
import standin.WorldClockAppProvider;

/**
 * The start command (see README): runs the app in the Robolectric host the way Wear OS does.
 * The Application starts, the watch-face service makes its engine on a 360 x 360 surface over a
 * Bitmap, the face becomes visible and ticks, then goes ambient. Writes face-normal.png,
 * face-ambient.png and face-offload.png (what the always-on offload stand-in was sent) to
 * -Dface.out (default target/frames). -Dface.settings=key=value,... goes through applySetting;
 * -Dface.time=2026-12-16T10:08:30 fixes the clock (local time, UTC). -Dface.data=FILE puts data
 * into the other apps' stand-in providers first: one line a row, the content URI, then
 * tab-separated key=value pairs (e.g. the health provider's steps reply:
 * content://com.samsung.android.wear.shealth.healthdataprovider/steps, tab, data={"value":3457}).
 * -Dface.screen=config opens the customisation screen instead (see config).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void run() throws Exception {
		// The default zone is set to UTC before anything reads the clock, so the face's local time
		// matches the UTC instant computed below; a face.time of 10:08:30 draws as 10:08:30
		// whatever the host's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		final String time = System.getProperty("face.time", "");
		if (!time.isEmpty()) {
			// The property must be an ISO local date-time with no zone; any other text throws
			// DateTimeParseException and ends the run before the face starts.
			final long at = LocalDateTime.parse(time).atZone(ZoneId.of("UTC")).toInstant().toEpochMilli();
			SystemClock.setCurrentTimeMillis(at);
		}
		// the watch's setup is complete, so the models read their providers
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "user_setup_complete", 1);
		Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
		// Every provider is registered before the data file is read and before the service starts.
		// Both the inserts below and the face's own queries go through the resolver, which needs a
		// provider under the URI's authority.
		Robolectric.setupContentProvider(HealthDataProvider.class, HealthDataProvider.AUTHORITY);
		Robolectric.setupContentProvider(CompanionHelperProvider.class, CompanionHelperProvider.AUTHORITY);
		Robolectric.setupContentProvider(WeatherAppProvider.class, WeatherAppProvider.AUTHORITY);
		Robolectric.setupContentProvider(TimerAppProvider.class, TimerAppProvider.AUTHORITY);
		Robolectric.setupContentProvider(RemindersAppProvider.class, RemindersAppProvider.AUTHORITY);
		Robolectric.setupContentProvider(WorldClockAppProvider.class, WorldClockAppProvider.AUTHORITY);
		Robolectric.setupContentProvider(TickingSoundAppProvider.class, TickingSoundAppProvider.AUTHORITY);
		// The package is installed before the engine exists, so the ticking player finds the apk
		// path when the face starts.
		installTickingSoundApp();
		final String data = System.getProperty("face.data", "");
		if (!data.isEmpty()) {
			for (final String line : Files.readAllLines(Paths.get(data))) {
				final String[] fields = line.split("\t");
				// Lines starting with # are skipped, and so are lines with only a URI. An empty
				// line splits into one field and is skipped as well.
				if (line.startsWith("#") || fields.length < 2) {
					continue;
				}
				final ContentValues values = new ContentValues();
				for (int i = 1; i < fields.length; ++i) {
					// The split is at the first '=', so values may contain '=':
					// data={"value":3457} gives key data and value {"value":3457}. A field with no
					// '=' gives -1 here, and substring then throws
					// StringIndexOutOfBoundsException.
					final int eq = fields[i].indexOf('=');
					// Every value is stored as a String; the provider receiving it decides how to
					// read it.
					values.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
				}
				// The insert reaches whichever registered provider owns the URI's authority,
				// before any face model queries it.
				RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(fields[0]), values);
			}
		}
		final File out = new File(System.getProperty("face.out", "target/frames"));
		out.mkdirs();
		// This branch returns before the watch-face service is created, so no face-*.png files are
		// written in config mode.
		if ("config".equals(System.getProperty("face.screen"))) {
			config(out);
			return;
		}
		
		// setupService creates the service and calls its onCreate. The engine is cast to
		// FaceEngine so its face field can take settings.
		final BaseWatchFaceService service = Robolectric.setupService(SimpleAnalogueWatchFaceService.class);
		final BaseWatchFaceService.FaceEngine engine = (BaseWatchFaceService.FaceEngine)service.onCreateEngine();
		final BitmapSurfaceHolder holder = new BitmapSurfaceHolder(360, 360);
		engine.onCreate(holder);
		// The surface size is reported before settings and visibility, in the order Wear OS uses,
		// so the face lays itself out at 360 x 360 first.
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 360, 360);
		// The default empty string splits to one empty entry, whose indexOf gives -1, so it is
		// skipped. An entry like "=x" has '=' at 0 and is skipped too. " dial = dial_3 " is
		// trimmed to key dial and value dial_3.
		for (final String setting : System.getProperty("face.settings", "").split(",")) {
			final int eq = setting.indexOf('=');
			if (eq > 0) {
				engine.face.applySetting(setting.substring(0, eq).trim(), setting.substring(eq + 1).trim());
			}
		}
		engine.onVisibilityChanged(true);
		// idleFor advances the main looper's clock by one second and runs everything due in it, so
		// the face has ticked and drawn before its bitmap is saved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		write(holder.bitmap, new File(out, "face-normal.png"));
		
		engine.onAmbientModeChanged(true, 0);
		// idle runs only what is already due, without advancing time, so this frame is the one
		// drawn on entering ambient.
		shadowOf(Looper.getMainLooper()).idle();
		write(holder.bitmap, new File(out, "face-ambient.png"));
		// lastSent stays null if the face sent nothing to the always-on offload layout, and then
		// no offload file is written.
		if (offload.Layout.lastSent != null) {
			write(offload.Layout.lastSent.background, new File(out, "face-offload.png"));
		}
		System.out.println("frames drawn: " + holder.frames + ", written to " + out.getAbsolutePath());
		engine.onDestroy();
	}
	
	/** The ticking-sound stand-in's package (target/tickingsound.apk), so the player finds its samples. */
	static void installTickingSoundApp() {
		final PackageInfo info = new PackageInfo();
		info.packageName = TickingSoundAppProvider.PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// An absolute path is stored, so the apk is found whatever the player's working directory
		// is; the file is target/tickingsound.apk under the directory the run started in.
		info.applicationInfo.publicSourceDir = new File("target/tickingsound.apk").getAbsolutePath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
	
	/** The steps of -Dface.steps, and the keys that do the first four. */
	static final List<String> STEPS = Arrays.asList("next-page", "prev-page", "next", "prev");
	/**
	 * KEYS runs parallel to STEPS: the index of a step in STEPS picks its key, so "prev" at index
	 * 3 sends DPAD_UP. A new step needs its key at the same position.
	 */
	static final int[] KEYS = { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP };
	
	/**
	 * Opens the customisation screen as the watch does, through the action that the face's service
	 * names, on a 360 x 360 screen. Then does each of -Dface.steps through the screen's controls
	 * (next-page, prev-page, next, prev, touch:SLOT on the preview, pick:TYPE in the chooser),
	 * writing the screen to config-NN-STEP.png and printing its title, candidate and summary after
	 * each; at the end the stored settings.
	 */
	static void config(final File out) throws Exception {
		// A 360 x 360 dp screen at mdpi makes one dp one pixel, so the decor view, and every
		// bitmap show saves, measures 360 x 360 pixels.
		RuntimeEnvironment.setQualifiers("w360dp-h360dp-mdpi");
		final Context app = RuntimeEnvironment.getApplication();
		// The action comes from the service's manifest meta-data, and the activity is then
		// resolved from it as the watch would resolve it. If no activity matches, resolveActivity
		// returns null and the next line throws NullPointerException.
		final String action = app.getPackageManager().getServiceInfo(new ComponentName(app, SimpleAnalogueWatchFaceService.class), PackageManager.GET_META_DATA)
			.metaData.getString("com.google.android.wearable.watchface.wearableConfigurationAction");
		final Intent intent = new Intent(action).addCategory("com.google.android.wearable.watchface.category.WEARABLE_CONFIGURATION");
		final String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		// asSubclass makes a resolved activity that is not a BaseConfigActivity fail here with
		// ClassCastException. setup() takes the activity through create, start and resume before
		// any step runs.
		final BaseConfigActivity activity = (BaseConfigActivity)Robolectric.buildActivity(Class.forName(name).asSubclass(BaseConfigActivity.class), intent).setup().get();
		show(activity, out, 0, "open");
		int n = 0;
		// A step that matches no branch is skipped without a file or a number, so the numbers stay
		// consecutive. For "next,foo,touch:dial", the files are config-01-next then
		// config-02-touch-dial.
		for (final String step : System.getProperty("face.steps", "").split(",")) {
			if (step.startsWith("pick:")) {
				activity.complicationService.pick(step.substring(5));
			}
			else if (step.startsWith("touch:")) {
				// Every selection whose key equals the text after "touch:" is tapped at the centre
				// of its bounds. If none match, nothing is tapped but a frame is still saved.
				for (final ConfigItem item : activity.selections) {
					for (final PrivSelection selection : item.selections) {
						if (selection.key.equals(step.substring(6))) {
							tap(activity, selection.bounds.centerX(), selection.bounds.centerY());
						}
					}
				}
			}
			else if (STEPS.contains(step)) {
				// Only ACTION_DOWN is sent; the screen is expected to act on the press alone.
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KEYS[STEPS.indexOf(step)]));
			}
			else {
				continue;
			}
			show(activity, out, ++n, step);
		}
		final SettingsStore current = activity.watchFace.getSettings();
		// A second store is loaded from the same files, so the printout shows what was persisted,
		// not the activity's in-memory values.
		final SettingsStore stored = new SettingsStore(app, current.settingsFile, current.resultFile.getName());
		stored.load();
		// Only keys that have a default are printed; any other stored key is not listed.
		for (final String key : stored.defaults.keySet()) {
			System.out.println("stored " + key + "=" + stored.getString(key));
		}
	}
	
	static void tap(final BaseConfigActivity activity, final int x, final int y) {
		// A down and an up at the same point with zero times make a tap; the up is what completes
		// a click.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}
	
	static void show(final BaseConfigActivity activity, final File out, final int n, final String step) throws Exception {
		// Pending layout and the work queued by the last key or tap are run first, so the drawn
		// screen and the printed texts reflect that step.
		shadowOf(Looper.getMainLooper()).idle();
		final View root = activity.getWindow().getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// ':' is replaced because it appears in touch: and pick: steps. With %02d, step 3
		// "touch:dial" becomes config-03-touch-dial.png; from step 100 on, three digits are used.
		write(bitmap, new File(out, String.format("config-%02d-%s.png", n, step.replace(':', '-'))));
		System.out.println(step + ": " + activity.titleView.getText() + " | " + activity.candidateView.getText() + " | " + activity.summaryView.getText());
	}
	
	static void write(final Bitmap bitmap, final File file) throws Exception {
		try (FileOutputStream stream = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect. try-with-resources
			// closes the stream even if compress throws, and an existing file is overwritten.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}
}

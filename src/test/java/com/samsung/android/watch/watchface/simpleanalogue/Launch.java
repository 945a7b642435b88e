package com.samsung.android.watch.watchface.simpleanalogue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import app.ui.resources.BaseWatchFaceService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.Duration;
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
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void run() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		final String time = System.getProperty("face.time", "");
		if (!time.isEmpty()) {
			final long at = LocalDateTime.parse(time).atZone(ZoneId.of("UTC")).toInstant().toEpochMilli();
			SystemClock.setCurrentTimeMillis(at);
		}
		// the watch's setup is complete, so the models read their providers
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "user_setup_complete", 1);
		Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
		Robolectric.setupContentProvider(HealthDataProvider.class, HealthDataProvider.AUTHORITY);
		Robolectric.setupContentProvider(CompanionHelperProvider.class, CompanionHelperProvider.AUTHORITY);
		Robolectric.setupContentProvider(WeatherAppProvider.class, WeatherAppProvider.AUTHORITY);
		Robolectric.setupContentProvider(TimerAppProvider.class, TimerAppProvider.AUTHORITY);
		Robolectric.setupContentProvider(RemindersAppProvider.class, RemindersAppProvider.AUTHORITY);
		Robolectric.setupContentProvider(WorldClockAppProvider.class, WorldClockAppProvider.AUTHORITY);
		Robolectric.setupContentProvider(TickingSoundAppProvider.class, TickingSoundAppProvider.AUTHORITY);
		installTickingSoundApp();
		final String data = System.getProperty("face.data", "");
		if (!data.isEmpty()) {
			for (final String line : Files.readAllLines(Paths.get(data))) {
				final String[] fields = line.split("\t");
				if (line.startsWith("#") || fields.length < 2) {
					continue;
				}
				final ContentValues values = new ContentValues();
				for (int i = 1; i < fields.length; ++i) {
					final int eq = fields[i].indexOf('=');
					values.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
				}
				RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(fields[0]), values);
			}
		}
		final File out = new File(System.getProperty("face.out", "target/frames"));
		out.mkdirs();
		
		final BaseWatchFaceService service = Robolectric.setupService(SimpleAnalogueWatchFaceService.class);
		final BaseWatchFaceService.FaceEngine engine = (BaseWatchFaceService.FaceEngine)service.onCreateEngine();
		final BitmapSurfaceHolder holder = new BitmapSurfaceHolder(360, 360);
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 360, 360);
		for (final String setting : System.getProperty("face.settings", "").split(",")) {
			final int eq = setting.indexOf('=');
			if (eq > 0) {
				engine.face.applySetting(setting.substring(0, eq).trim(), setting.substring(eq + 1).trim());
			}
		}
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		write(holder.bitmap, new File(out, "face-normal.png"));
		
		engine.onAmbientModeChanged(true, 0);
		shadowOf(Looper.getMainLooper()).idle();
		write(holder.bitmap, new File(out, "face-ambient.png"));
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
		info.applicationInfo.publicSourceDir = new File("target/tickingsound.apk").getAbsolutePath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
	
	static void write(final Bitmap bitmap, final File file) throws Exception {
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}
}

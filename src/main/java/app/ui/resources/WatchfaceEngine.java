/*
 * Runs a face on a surface for the wallpaper engine. The constructor wires the face to itself,
 * starts the face and begins ticking; each tick draws one frame and schedules the next. Engine
 * callbacks update the shared FaceState, tell the face, redraw, and restart or stop the ticking,
 * all on the main looper's thread.
 */
package app.ui.resources;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import app.util.Logger;
import app.watchface.WatchConfig;
import app.watchface.engine.FaceRenderer;
import app.watchface.engine.FaceState;

/**
 * Draws a face on the engine's surface: one frame every frameIntervalMillis, on the interval's
 * boundary, while the watch is visible and interactive, and one frame on every change of surface,
 * ambient or reduced mode. The face's own update requests draw at once.
 */
public class WatchfaceEngine extends FaceRenderer implements WatchConfig
{
	public BaseWatchFace face;
	public SurfaceHolder holder;
	public FaceState state;
	public long frameIntervalMillis;
	public Handler handler = new Handler(Looper.getMainLooper());
	public final Runnable frameTick = new Runnable() {
		@Override
		public void run() {
			WatchfaceEngine.this.drawFrame();
			WatchfaceEngine.this.scheduleFrame();
		}
	};
	
	public WatchfaceEngine(final BaseWatchFace face, final Context context, final SurfaceHolder holder, final FaceState state, final long frameIntervalMillis) {
		this.face = face;
		this.holder = holder;
		this.state = state;
		this.frameIntervalMillis = frameIntervalMillis;
		// A watchConfig that is already set is kept; otherwise the face's updateWatch lands in
		// onNeedToUpdate here.
		if (face.watchConfig == null) {
			face.watchConfig = this;
		}
		// init comes first so the items exist when setVisible pushes state to them; ambient is
		// applied only when true because the face starts non-ambient.
		face.init();
		face.setVisible(state.visible);
		if (state.ambient) {
			face.setAmbient(true);
		}
		this.scheduleFrame();
	}
	
	public void drawFrame() {
		final Canvas canvas = (this.holder != null) ? this.holder.lockCanvas() : null;
		// A null canvas, e.g. before the surface exists, skips the frame; finally posts the canvas
		// even when drawing throws, so the surface is not left locked.
		if (canvas == null) {
			return;
		}
		try {
			this.face.draw(canvas);
		}
		finally {
			this.holder.unlockCanvasAndPost(canvas);
		}
	}
	
	public void scheduleFrame() {
		// Clearing first keeps at most one tick pending; when hidden or ambient, none is posted,
		// so the ticking stops.
		this.handler.removeCallbacks(this.frameTick);
		if (this.state.visible && !this.state.ambient) {
			// Delays to the next whole interval: with 1000 ms and the clock ending in 234 ms, the
			// tick fires 766 ms later, on the second. The interval must be above zero, or the
			// modulo throws.
			this.handler.postDelayed(this.frameTick, this.frameIntervalMillis - System.currentTimeMillis() % this.frameIntervalMillis);
		}
	}
	
	@Override
	public void onNeedToUpdate() {
		this.drawFrame();
	}
	
	@Override
	public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
		this.holder = holder;
		this.face.onSurfaceChanged(format, width, height);
		this.drawFrame();
	}
	
	@Override
	public void onVisibilityChanged(final boolean visible) {
		Logger.debug("WatchfaceEngine", "visible: " + visible);
		this.state.visible = visible;
		this.face.setVisible(visible);
		if (visible) {
			this.face.onRefresh();
			this.drawFrame();
		}
		else {
			this.face.onSuspend();
		}
		this.scheduleFrame();
	}
	
	@Override
	public void onAmbientModeChanged(final boolean ambient) {
		Logger.debug("WatchfaceEngine", "ambient: " + ambient);
		this.state.ambient = ambient;
		this.face.setAmbient(ambient);
		this.drawFrame();
		this.scheduleFrame();
	}
	
	@Override
	public void onReducedModeChanged(final boolean reduced) {
		this.state.reduced = reduced;
		this.face.setReducedMode(reduced);
		// Reduced mode does not reschedule, so ticking goes on at the same rate.
		this.drawFrame();
	}
	
	@Override
	public void onTap(final int x, final int y) {
		this.face.onTap(x, y);
	}
	
	@Override
	public void onDestroy() {
		// Ticks stop before the items are released, so no frame draws released items.
		this.handler.removeCallbacks(this.frameTick);
		this.face.onDetached();
	}
}

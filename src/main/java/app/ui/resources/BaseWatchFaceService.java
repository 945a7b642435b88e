/*
 * Bridges the system's wallpaper engine callbacks to a face and its renderer. Each engine made by
 * onCreateEngine gets its own FaceState. In onCreate the subclass builds the face from that state,
 * then the renderer from the face, the holder and the same state, so both share one state object.
 * Every later callback runs the superclass first and then forwards to the renderer, except
 * onDestroy, which tears down the renderer before the superclass.
 */
package app.ui.resources;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.display.DisplayMode;
import app.watchface.engine.FaceRenderer;
import app.watchface.engine.FaceState;

/**
 * A watch face as the system runs it: a wallpaper service whose engine keeps a FaceState, asks
 * the subclass for its face and renderer when the engine is created, and passes surface,
 * visibility, ambient and tap events on to the renderer.
 */
public abstract class BaseWatchFaceService extends WallpaperService
{
	public abstract FaceRenderer createEngine(final BaseWatchFace face, final SurfaceHolder holder, final FaceState state);
	
	public abstract BaseWatchFace createWatchface(final FaceState state);
	
	public abstract int getWatchfaceType();
	
	public static DisplayMode getDisplayMode(final FaceState state) {
		return state.mode;
	}
	
	@Override
	public Engine onCreateEngine() {
		return new FaceEngine();
	}
	
	public class FaceEngine extends Engine
	{
		public final FaceState state = new FaceState();
		public BaseWatchFace face;
		public FaceRenderer renderer;
		
		@Override
		public void onCreate(final SurfaceHolder holder) {
			super.onCreate(holder);
			// The face must exist before the renderer, which receives it; renderer stays null
			// until here, so the forwarding callbacks depend on onCreate having run.
			this.face = BaseWatchFaceService.this.createWatchface(this.state);
			this.renderer = BaseWatchFaceService.this.createEngine(this.face, holder, this.state);
		}
		
		@Override
		public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.renderer.onSurfaceChanged(holder, format, width, height);
		}
		
		@Override
		public void onVisibilityChanged(final boolean visible) {
			super.onVisibilityChanged(visible);
			this.renderer.onVisibilityChanged(visible);
		}
		
		@Override
		public void onAmbientModeChanged(final boolean inAmbientMode, final long animationDuration) {
			super.onAmbientModeChanged(inAmbientMode, animationDuration);
			// The animation duration is dropped; the renderer only learns the new mode.
			this.renderer.onAmbientModeChanged(inAmbientMode);
		}
		
		@Override
		public Bundle onCommand(final String action, final int x, final int y, final int z, final Bundle extras, final boolean resultRequested) {
			// Only tap commands reach the renderer, at the command's x and y; every command, taps
			// included, still goes to the superclass, whose result is returned.
			if (WallpaperManager.COMMAND_TAP.equals(action)) {
				this.renderer.onTap(x, y);
			}
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}
		
		@Override
		public void onDestroy() {
			this.renderer.onDestroy();
			super.onDestroy();
		}
	}
}

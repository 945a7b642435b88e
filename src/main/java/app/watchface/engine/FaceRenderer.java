package app.watchface.engine;

import android.view.SurfaceHolder;

/**
 * What the watch-face service's engine drives: it passes on surface, visibility, ambient, reduced
 * mode and tap changes, and releases the renderer when the engine goes away.
 */
public abstract class FaceRenderer
{
	public abstract void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);
	
	public abstract void onVisibilityChanged(boolean visible);
	
	public abstract void onAmbientModeChanged(boolean ambient);
	
	public abstract void onReducedModeChanged(boolean reduced);
	
	public abstract void onTap(int x, int y);
	
	public abstract void onDestroy();
}

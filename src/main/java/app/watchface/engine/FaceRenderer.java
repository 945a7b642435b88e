/*
 * An abstract base with no state or behaviour; every concrete renderer must itself handle surface,
 * visibility, ambient, reduced-mode and tap changes, and its own release.
 */
package app.watchface.engine;

import android.view.SurfaceHolder;

/**
 * What drives a face on a surface: the service's engine passes on surface, visibility, ambient and
 * tap changes, and releases the renderer when the engine goes away; reduced mode comes from
 * whoever holds the renderer.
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

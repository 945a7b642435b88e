/*
 * Lets an engine draw off screen. Each lockCanvas clears one shared ARGB bitmap to transparent and
 * wraps it in a new Canvas. unlockCanvasAndPost only counts frames, so after a frame the bitmap
 * holds just that frame for tests to read pixels from. The other SurfaceHolder methods ignore
 * their arguments or return fixed values.
 */
package com.samsung.android.watch.watchface.simpleanalogue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The host's side of the engine's surface: every lockCanvas hands out a Canvas over one Bitmap,
 * which holds the last frame drawn.
 */
public class BitmapSurfaceHolder implements SurfaceHolder
{
	/**
	 * Sized once in the constructor; getSurfaceFrame reports the same width and height.
	 */
	public final Bitmap bitmap;
	public int frames;
	
	public BitmapSurfaceHolder(final int width, final int height) {
		this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
	
	@Override
	public Canvas lockCanvas() {
		// Clearing to 0 first means a pixel read after a frame shows only what that frame drew,
		// not what an earlier frame left behind.
		this.bitmap.eraseColor(0);
		return new Canvas(this.bitmap);
	}
	
	@Override
	public Canvas lockCanvas(final Rect dirty) {
		// The dirty rectangle is ignored, so every frame clears and redraws the whole bitmap.
		return this.lockCanvas();
	}
	
	@Override
	public void unlockCanvasAndPost(final Canvas canvas) {
		// Counts posts, not locks, so a frame that is locked but never posted is not counted.
		++this.frames;
	}
	
	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
	}
	
	@Override
	public void addCallback(final Callback callback) {
	}
	
	@Override
	public void removeCallback(final Callback callback) {
	}
	
	@Override
	public boolean isCreating() {
		return false;
	}
	
	@Override
	public void setType(final int type) {
	}
	
	@Override
	public void setFixedSize(final int width, final int height) {
	}
	
	@Override
	public void setSizeFromLayout() {
	}
	
	@Override
	public void setFormat(final int format) {
	}
	
	@Override
	public void setKeepScreenOn(final boolean screenOn) {
	}
	
	@Override
	public Surface getSurface() {
		return null;
	}
}

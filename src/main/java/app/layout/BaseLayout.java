/*
 * Controls background rendering for the offload renderer with two flags. start sets enabled from
 * isValid; pending is raised by start and refresh and lowered by flush and stop. renderBitmap
 * returns a bitmap only while both are set, so a caller that flushes after sending draws one
 * background per refresh. The screen size is read once, in the constructor.
 */
package app.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import app.display.DisplayMode;
import app.util.Logger;
import offload.Element;
import offload.LayoutSender;

/**
 * Base of a layout for the always-on (offload) renderer, which shows a background bitmap and turns
 * the hands itself while the main processor sleeps. It works in screen pixels, runs only for the
 * face on the watch (NORMAL), and asks for one background per ambient period: renderBitmap hands
 * out a bitmap until the layout has been sent (flush), and again after refresh.
 */
public class BaseLayout
{
	/** What a face hands to its layouts. */
	public interface LayoutConfig
	{
	}
	
	public Context context;
	public DisplayMode mode;
	public LayoutConfig layoutConfig;
	public int width;
	public int height;
	/** Started and valid: only then is anything sent. */
	public boolean enabled;
	/** A background is still to be sent. */
	public boolean pending;
	public LayoutSender layoutSender = new LayoutSender();
	
	public BaseLayout(final Context context, final DisplayMode mode, final LayoutConfig layoutConfig) {
		this.context = context;
		this.mode = mode;
		this.layoutConfig = layoutConfig;
		// Read only here; if either size is 0, isValid stays false for the life of this object.
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		this.width = metrics.widthPixels;
		this.height = metrics.heightPixels;
	}
	
	/** Only the face on the watch, on a screen with a size, sends layouts. */
	public boolean isValid() {
		return this.mode == DisplayMode.NORMAL && this.width > 0 && this.height > 0;
	}
	
	public void start() {
		// Validity is checked only at start, so a change of mode or size takes effect at the next
		// start.
		this.enabled = this.isValid();
		// pending is raised even when the layout is not enabled, but renderBitmap still returns
		// null then.
		this.pending = true;
		Logger.info("BaseLayout", "start: enabled=" + this.enabled + " " + this.width + "x" + this.height);
	}
	
	public void stop() {
		this.enabled = false;
		this.pending = false;
	}
	
	/** The next ambient period sends a new background. */
	public void refresh() {
		this.pending = true;
	}
	
	/** The layout has been sent; no background is asked for until refresh. */
	public void flush() {
		this.pending = false;
	}
	
	/** An empty screen-sized bitmap to draw the background into, or null when none is needed. */
	public Bitmap renderBitmap() {
		// On a NORMAL 450x450 screen, the first call after start gives a 450x450 bitmap, and after
		// flush calls return null until refresh. This method does not clear pending itself, so
		// each call before flush makes a new bitmap.
		if (!this.enabled || !this.pending) {
			return null;
		}
		// ARGB_8888 keeps an alpha channel, and a new bitmap's pixels start transparent.
		return Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
	}
	
	/** An hour hand: bitmap turned about (centerX, centerY), with its point (pivotX, pivotY) on it. */
	public Element createHourHand(final Bitmap bitmap, final float pivotX, final float pivotY, final float centerX, final float centerY) {
		// The two hand factories differ only in the Kind.
		return new Element(Element.Kind.HOUR, bitmap, pivotX, pivotY, centerX, centerY);
	}
	
	/** A minute hand, placed like createHourHand. */
	public Element createMinuteHand(final Bitmap bitmap, final float pivotX, final float pivotY, final float centerX, final float centerY) {
		return new Element(Element.Kind.MINUTE, bitmap, pivotX, pivotY, centerX, centerY);
	}
}

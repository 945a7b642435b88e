/*
 * Holds a face's widget items and passes state, drawing and taps on to them. A host calls init
 * once, which only runs the subclass's onCreateWatchFace. After that, setVisible, setAmbient and
 * setReducedMode each store one flag and then push all three flags to every item. draw runs onDraw
 * and then each item's root widget, and taps go to complicationHelper first and then to the items
 * from last added to first. Hosts are reached back through watchConfig for redraws, and onDetached
 * releases the items at the end.
 */
package app.ui.resources;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Size;

import app.display.DisplayMode;
import app.input.TapFilter;
import app.item.BaseWidgetItem;
import app.ui.resources.settings.SettingsStore;
import app.watchface.WatchConfig;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a face: its size and mode, the widget items it draws in the order they were added, and
 * the visible, ambient and reduced state it hands to every item. The service's engine, the
 * customisation screen and the companion preview drive it through the same calls.
 */
public abstract class BaseWatchFace
{
	public Context context;
	public Size size;
	public DisplayMode mode;
	public WatchConfig watchConfig;
	/**
	 * A result file of the face's own (a name in the app's files directory) instead of the default
	 * one; null unless a host sets it, and no host does yet.
	 */
	public String resultPath;
	/**
	 * Null unless set; when set, it sees each tap first, together with the face's size, and a true
	 * result ends the tap there.
	 */
	public c.a0.g.f_2 complicationHelper;
	/**
	 * Starts true while ambient and reduced start false, so items are told visible, not ambient
	 * and not reduced until a host says otherwise.
	 */
	public boolean visible = true;
	public boolean ambient;
	public boolean reduced;
	/**
	 * List order is draw order: earlier items are drawn under later ones, and taps try later ones
	 * first.
	 */
	public List<BaseWidgetItem> widgets = new ArrayList<BaseWidgetItem>();
	public List<e.g_2> complications = new ArrayList<e.g_2>();
	
	public BaseWatchFace(final Context context, final Size size, final DisplayMode mode, final WatchConfig watchConfig) {
		this.context = context;
		this.size = size;
		this.mode = mode;
		this.watchConfig = watchConfig;
	}
	
	public void init() {
		this.onCreateWatchFace();
	}
	
	public abstract void onCreateWatchFace();
	
	public void setSize(final Size size) {
		this.size = size;
	}
	
	public void addWidget(final BaseWidgetItem item) {
		this.widgets.add(item);
	}
	
	public void removeWidget(final BaseWidgetItem item) {
		this.widgets.remove(item);
	}
	
	/**
	 * One frame: the face's own onDraw first, then every item scaled from the face's size to the
	 * canvas.
	 */
	public void draw(final Canvas canvas) {
		this.onDraw();
		final int saved = canvas.save();
		// Maps face units onto the canvas: a 360x360 face on a 450x450 canvas scales by 1.25 both
		// ways, and restoreToCount then hands the canvas back unscaled.
		canvas.scale(canvas.getWidth() / (float)this.size.getWidth(), canvas.getHeight() / (float)this.size.getHeight());
		this.drawOn(canvas);
		canvas.restoreToCount(saved);
	}
	
	public void drawOn(final Canvas canvas) {
		// Iterates a copy so an item may add or remove items while drawing without breaking the
		// loop; items without a root widget are skipped.
		for (final BaseWidgetItem item : new ArrayList<BaseWidgetItem>(this.widgets)) {
			final FaceWidget root = item.getRootWidget();
			if (root != null) {
				root.draw(canvas);
			}
		}
	}
	
	public void onDraw() {
	}
	
	public void setVisible(final boolean visible) {
		this.visible = visible;
		this.applyState();
	}
	
	public void setAmbient(final boolean ambient) {
		this.ambient = ambient;
		this.applyState();
	}
	
	public void setReducedMode(final boolean reduced) {
		this.reduced = reduced;
		this.applyState();
		// The subclass hears of the change only after every item already holds the new state.
		this.onReducedModeChanged(reduced);
	}
	
	public void applyState() {
		for (final BaseWidgetItem item : new ArrayList<BaseWidgetItem>(this.widgets)) {
			item.applyState(this.visible, this.ambient, this.reduced);
		}
	}
	
	public boolean isVisible() {
		return this.visible;
	}
	
	public boolean isAmbient() {
		return this.ambient;
	}
	
	public boolean isReduced() {
		return this.reduced;
	}
	
	public void onReducedModeChanged(final boolean reduced) {
	}
	
	public void onSurfaceChanged(final int format, final int width, final int height) {
	}
	
	public void onRefresh() {
	}
	
	public void onSuspend() {
	}
	
	/** Releases every item; the face is not drawn again. */
	public void onDetached() {
		// The copy lets release remove the item from the list, and clear drops whatever is left,
		// so a later draw or tap finds no items.
		for (final BaseWidgetItem item : new ArrayList<BaseWidgetItem>(this.widgets)) {
			item.release();
		}
		this.widgets.clear();
	}
	
	/** What the face runs in, handed to the complications manager. */
	public Object getHost() {
		return this.context;
	}
	
	/**
	 * A tap on the screen goes to the slot whose bounds hold it, else to the topmost item's widgets
	 * (action 2 is a tap).
	 */
	public void onTap(final int x, final int y) {
		if (this.complicationHelper != null && this.complicationHelper.onTap(x, y, this.size.getWidth(), this.size.getHeight())) {
			return;
		}
		// Walks from last to first so the item drawn on top gets the tap first; the first root
		// that returns true ends it, and a tap nobody takes is dropped.
		for (int i = this.widgets.size() - 1; i >= 0; --i) {
			final FaceWidget root = this.widgets.get(i).getRootWidget();
			if (root != null && root.dispatchTap(TapFilter.ACTION_TAP, x, y, System.currentTimeMillis())) {
				return;
			}
		}
	}
	
	/** Asks the host to draw the face again now. */
	public void updateWatch() {
		// Without a watchConfig the request does nothing; WatchfaceEngine fills it in when the
		// face has none.
		if (this.watchConfig != null) {
			this.watchConfig.onNeedToUpdate();
		}
	}
	
	/** The slots that currently show data, with their labels. */
	public void setComplications(final List<e.g_2> complications) {
		this.complications = complications;
	}
	
	public abstract void applySettings(final List<String> keys);
	
	public abstract void applySetting(final String key, final String value);
	
	public abstract int getIntSetting(final int index);
	
	public abstract String getStringSetting(final String key);
	
	public abstract SettingsStore getSettings();
	
	public abstract void onComplicationDataUpdate(final int id, final c.a0.d.i.a data);
}

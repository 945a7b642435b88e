/*
 * Drives the customisation screen as its own LifecycleOwner. The activity forwards create, start,
 * stop and destroy to a LifecycleRegistry, so LiveData observers of selectionHolder receive values
 * only while the screen is started. The state lives in page, selectionIndex and each
 * PrivSelection's selectedIndex. Keys and touches change that state, and every change ends in
 * refreshSelection, which rewrites the three text views, sets the focus drawable on the preview
 * and asks the face to redraw. A scroll change goes straight to watchFace.applySetting, while a
 * touch change only posts an Event for observers.
 */
package app.config.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.config.Event;
import app.config.item.ConfigItem;
import app.ui.resources.BaseWatchFace;

import com.samsung.android.watch.watchface.WatchfaceView;
import com.samsung.android.watch.watchface.simpleanalogue.R;
import com.samsung.watchface.stylizer.stylize.PrivSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the on-watch customisation screen. It shows one page (ConfigItem) at a time over the
 * live preview of the face: the page's title, the selected candidate's label and the summary of
 * its selection, with the page's focus item drawn over the preview. The right and left keys go to
 * the next and previous page; on a scroll page the down and up keys go to the next and previous
 * candidate, which is applied to the face. On a touch page a touch on the preview inside a
 * selection's bounds posts that selection's candidate id to selectionHolder.
 * onCreate sets the layout, then calls createWatchFace, buildSelections, updateSummaries,
 * observeSelection and onStartConfig in this order. Its lifecycle (created, started, stopped,
 * destroyed) is what the observers of selectionHolder follow.
 */
public abstract class BaseConfigActivity extends Activity implements LifecycleOwner
{
	/** The screen's selection events. */
	public static class SelectionHolder
	{
		/**
		 * Written with setValue from the touch listener, which runs on the main thread as
		 * LiveData.setValue requires.
		 */
		public final MutableLiveData<Event<String>> liveData = new MutableLiveData<Event<String>>();
		
		public LiveData<Event<String>> getLiveData() {
			return this.liveData;
		}
	}
	
	/** The summary each selection key shows. */
	public class ConfigSettings
	{
		/**
		 * Keyed by PrivSelection.key; a key with no entry gives null, which shows an empty
		 * summary.
		 */
		public final HashMap<String, String> summaries = new HashMap<String, String>();
		
		public void setSummary(final String key, final String summary) {
			this.summaries.put(key, summary);
			// Every summary change redraws the current page, so setSummary needs the selections
			// and the face to exist. This is why onCreate calls updateSummaries only after
			// createWatchFace and buildSelections.
			BaseConfigActivity.this.refreshSelection();
		}
	}
	
	/**
	 * getLifecycle returns this registry; the activity moves it by hand in onCreate, onStart,
	 * onStop and onDestroy.
	 */
	public final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
	public List<ConfigItem> selections = new ArrayList<ConfigItem>();
	/** The face being customised, made by createWatchFace. */
	public BaseWatchFace watchFace;
	/** The view that draws it. */
	public WatchfaceView watchface;
	public final ConfigSettings settings = new ConfigSettings();
	public final SelectionHolder selectionHolder = new SelectionHolder();
	/** The watch's editor session, whose chooser picks a slot's complication. */
	public c.a0.g.f0.EditorSession complicationService;
	/** The page shown, and the selection on it whose candidate is shown. */
	public int page;
	/**
	 * Index into the current page's selections; showPage resets it to 0 and touch sets it.
	 */
	public int selectionIndex;
	public TextView titleView;
	public TextView candidateView;
	public TextView summaryView;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ON_CREATE is raised before anything is built, so observers added in observeSelection
		// attach to a lifecycle that is already created.
		this.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
		this.setContentView(R.layout.config_activity);
		this.watchface = this.findViewById(R.id.watchface);
		this.titleView = this.findViewById(R.id.title);
		this.candidateView = this.findViewById(R.id.candidate);
		this.summaryView = this.findViewById(R.id.summary);
		// Reacts only when the finger lifts, so one tap gives one touch call. Returning true keeps
		// the whole gesture for this listener.
		this.watchface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Coordinates are truncated to whole pixels: 120.7 becomes 120.
					BaseConfigActivity.this.touch((int)event.getX(), (int)event.getY());
				}
				return true;
			}
		});
		// Must come first, because the editor session below reads watchFace.complicationHelper.
		this.createWatchFace();
		this.complicationService = new c.a0.g.f0.EditorSession(this.watchFace.complicationHelper);
		this.buildSelections();
		this.updateSummaries();
		this.observeSelection();
		// Runs last, once the selections exist, because showPage(0) reads them.
		this.onStartConfig();
	}
	
	@Override
	public Lifecycle getLifecycle() {
		return this.lifecycle;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		this.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
	}
	
	@Override
	public void onStop() {
		// The registry moves to stopped before super, so observers stop before the activity itself
		// stops.
		this.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		this.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
		super.onDestroy();
	}
	
	/**
	 * These hooks do nothing by default; onCreate calls them in order.
	 */
	public void createWatchFace() {
	}
	
	public void buildSelections() {
	}
	
	public void updateSummaries() {
	}
	
	public void observeSelection() {
	}
	
	/** Hands the face the data the watch holds for its slots, then shows the first page. */
	public void onStartConfig() {
		// The editor session returns the slot data directly, so the face has it before the first
		// page is drawn.
		this.onComplicationDataReceived(this.complicationService.getComplicationData());
		this.showPage(0);
	}
	
	public abstract void onComplicationDataReceived(Map<Integer, c.a0.d.i.a> data);
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Right adds 1 and left subtracts 1. showPage clamps the result, so pressing right on
			// the last page stays there.
			this.showPage(this.page + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1));
			return true;
		}
		// Up and down act only on scroll pages; on other pages they fall through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)
				&& this.selections.get(this.page).changeMode == ConfigItem.ChangeMode.CHANGE_CANDIDATE_BY_SCROLL) {
			// Down moves to the next candidate.
			this.moveCandidate(keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : -1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/** Shows a page (the first or last one past either end) with its first selection. */
	public void showPage(final int page) {
		// Clamps into 0..size-1: with 3 pages, -1 gives 0 and 5 gives 2.
		this.page = Math.max(0, Math.min(page, this.selections.size() - 1));
		// A new page always starts at its first selection, because the old page's touch index
		// means nothing here.
		this.selectionIndex = 0;
		this.refreshSelection();
	}
	
	/** Moves the page's selection by step candidates, short of either end, and applies the one reached. */
	public void moveCandidate(final int step) {
		final ConfigItem item = this.selections.get(this.page);
		// On a scroll page only the first selection ever moves.
		final PrivSelection selection = item.selections.get(0);
		// With 5 candidates at index 4, step 1 stays at 4; there is no wrap-around.
		selection.setSelectedIndex(Math.max(0, Math.min(selection.selectedIndex + step, selection.candidates.size() - 1)));
		// The face gets the new candidate id under the page key at once, before the labels
		// refresh.
		this.watchFace.applySetting(item.key, selection.candidates.get(selection.selectedIndex).getId());
		this.refreshSelection();
	}
	
	/** A touch at (x, y) on the preview, in face pixels. */
	public void touch(final int x, final int y) {
		final ConfigItem item = this.selections.get(this.page);
		// Touches on scroll pages are ignored.
		if (item.changeMode != ConfigItem.ChangeMode.CHANGE_CANDIDATE_BY_TOUCH) {
			return;
		}
		// Selections are tried in list order and the first whose bounds hold the point wins, so
		// where bounds overlap the earlier selection takes the touch. A touch outside all bounds
		// changes nothing.
		for (int i = 0; i < item.selections.size(); ++i) {
			final PrivSelection selection = item.selections.get(i);
			if (selection.bounds.contains(x, y)) {
				this.selectionIndex = i;
				this.refreshSelection();
				// Posts the selection's current candidate id; applying it is up to whoever
				// observes selectionHolder.
				this.selectionHolder.liveData.setValue(new Event<String>(selection.candidates.get(selection.selectedIndex).getId()));
				return;
			}
		}
	}
	
	/** Shows the current page and selection, and has the preview redrawn. */
	public void refreshSelection() {
		final ConfigItem item = this.selections.get(this.page);
		// selectionIndex must be valid for this page; showPage and touch keep it so.
		final PrivSelection selection = item.selections.get(this.selectionIndex);
		this.titleView.setText(item.title);
		this.candidateView.setText(selection.candidates.get(selection.selectedIndex).getLabel());
		// The summary is looked up by the selection's key, not the page's key.
		this.summaryView.setText(this.settings.summaries.get(selection.key));
		// The focus item's drawable is laid over the preview view as its foreground.
		this.watchface.setForeground(this.getDrawable(item.focusItem.drawableRes));
		// Redraws the face so a newly applied setting shows.
		this.watchFace.updateWatch();
	}
}

/*
 * Mirrors the first active media session into three announced fields and lets the face send play
 * or pause to it. onCreate obtains the session manager and attaches to the current session. Start,
 * stop and both notify hooks all funnel into updateWatching, which adds the active-sessions
 * listener only while the model is both started and notifying, and removes it otherwise.
 * useSession moves the session callback between sessions, and every path ends in refresh, which
 * reads state, type and title and announces only the values that differ from the stored ones. All
 * callbacks are delivered on a main-looper Handler.
 */
package app.model;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;

import app.util.Logger;

import com.samsung.android.watch.watchface.simpleanalogue.R;

import java.util.List;

/**
 * The media that plays on the watch, from the first active media session of MediaSessionManager.
 * Status is the session's PlaybackState state (2 paused, 3 playing, 0 with no session), type its
 * playback type (1 local, 2 remote, 0 with no session), title the playing item's title. While
 * started and asked to notify it follows the active sessions and the chosen session, and announces
 * MEDIACONTROLLER_STATUS (int), MEDIACONTROLLER_TYPE (int) and MEDIACONTROLLER_TITLE (String) when
 * they change. Reading other apps' sessions needs the media-control permission or a notification
 * listener; without it there is simply no session.
 */
public class MediaController extends BaseModel
{
	public MediaSessionManager sessionManager;
	/**
	 * The session whose callback is registered, or null when none is followed; only useSession
	 * sets it.
	 */
	public android.media.session.MediaController session;
	public Handler handler;
	/**
	 * True only after addOnActiveSessionsChangedListener succeeded, so stopWatching never removes
	 * a listener that was never added.
	 */
	public boolean watching;
	public int status;
	public int mediaType;
	public String title;
	/**
	 * Built once in the constructor, so the same instance is both added and removed.
	 */
	public MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;
	public android.media.session.MediaController.Callback sessionCallback;
	
	public MediaController(final Context context, final String name) {
		super(context, name);
		this.handler = new Handler(Looper.getMainLooper());
		this.title = "";
		this.sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
			@Override
			public void onActiveSessionsChanged(final List<android.media.session.MediaController> controllers) {
				// A null or empty list means no session, which drops the old callback and, through
				// refresh, resets all three fields to their no-session values.
				MediaController.this.useSession((controllers == null || controllers.isEmpty()) ? null : controllers.get(0));
			}
		};
		this.sessionCallback = new android.media.session.MediaController.Callback() {
			@Override
			public void onPlaybackStateChanged(final PlaybackState state) {
				MediaController.this.refresh();
			}
			
			@Override
			public void onMetadataChanged(final MediaMetadata metadata) {
				MediaController.this.refresh();
			}
			
			@Override
			public void onAudioInfoChanged(final android.media.session.MediaController.PlaybackInfo info) {
				MediaController.this.refresh();
			}
			
			@Override
			public void onSessionDestroyed() {
				MediaController.this.useSession(null);
			}
		};
	}
	
	@Override
	public void onCreate() {
		Logger.info("ModelMediaController", "create");
		this.sessionManager = (MediaSessionManager)this.context.getSystemService(Context.MEDIA_SESSION_SERVICE);
		// Attaches right away, before start, so status, type and title already hold real values
		// when the first listener reads them. The session callback stays registered whether or not
		// the model is notifying.
		this.useSession(this.findActiveSession());
	}
	
	@Override
	public void onDestroy() {
		Logger.info("ModelMediaController", "destroy");
		// DataManager.clear has stopped it already, so only the followed session is let go.
		this.useSession(null);
	}
	
	@Override
	public void onStart() {
		this.updateWatching();
	}
	
	@Override
	public void onStop() {
		this.updateWatching();
	}
	
	@Override
	public void onListenerAdded(final HealthDataType type) {
	}
	
	@Override
	public void onListenerRemoved(final HealthDataType type) {
	}
	
	@Override
	public void onNotifyBusy() {
		this.updateWatching();
	}
	
	@Override
	public void onNotifyIdle() {
		this.updateWatching();
	}
	
	public final void updateWatching() {
		// Both conditions are needed, and losing either one removes the listener. A model that is
		// already watching does nothing here.
		if (this.isStarted() && this.isNotifying()) {
			if (!this.watching) {
				try {
					this.sessionManager.addOnActiveSessionsChangedListener(this.sessionsListener, null, this.handler);
					this.watching = true;
				}
				catch (SecurityException e) {
					Logger.warn("ModelMediaController", "no permission to watch media sessions");
				}
				// The current session is read again here, since the active sessions can change
				// while nothing is watching them.
				this.useSession(this.findActiveSession());
			}
		}
		else {
			this.stopWatching();
		}
	}
	
	public final void stopWatching() {
		if (this.watching) {
			this.watching = false;
			this.sessionManager.removeOnActiveSessionsChangedListener(this.sessionsListener);
		}
	}
	
	public final android.media.session.MediaController findActiveSession() {
		try {
			final List<android.media.session.MediaController> controllers = this.sessionManager.getActiveSessions(null);
			// Only the first entry is followed; an empty list gives null.
			return controllers.isEmpty() ? null : controllers.get(0);
		}
		catch (SecurityException e) {
			Logger.warn("ModelMediaController", "no permission to read media sessions");
			return null;
		}
	}
	
	/**
	 * Follows one session (or none), and re-reads status, type and title from it.
	 */
	public final void useSession(final android.media.session.MediaController newSession) {
		// An equal session token means the same session, so its callback is kept and never
		// registered twice. Any other session, or null, first unregisters the old callback.
		if (this.session != null && (newSession == null || !this.session.getSessionToken().equals(newSession.getSessionToken()))) {
			this.session.unregisterCallback(this.sessionCallback);
			this.session = null;
		}
		// session is null here either because none was followed or because the old one was just
		// dropped.
		if (this.session == null && newSession != null) {
			this.session = newSession;
			this.session.registerCallback(this.sessionCallback, this.handler);
		}
		// Runs even when the session is unchanged, so the fields are always read again.
		this.refresh();
	}
	
	public final void refresh() {
		// These are the values with no session. They also stand for whatever a session leaves
		// missing: state, playback info or metadata.
		int newStatus = 0;
		int newType = 0;
		String newTitle = "";
		if (this.session != null) {
			final PlaybackState state = this.session.getPlaybackState();
			if (state != null) {
				newStatus = state.getState();
			}
			final android.media.session.MediaController.PlaybackInfo info = this.session.getPlaybackInfo();
			if (info != null) {
				newType = info.getPlaybackType();
			}
			final MediaMetadata metadata = this.session.getMetadata();
			// A missing title counts as empty, so getTitle falls back to the complication's name.
			if (metadata != null && metadata.getString(MediaMetadata.METADATA_KEY_TITLE) != null) {
				newTitle = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
			}
		}
		// The title goes first, so a listener of the status reads the new title.
		if (!newTitle.equals(this.title)) {
			this.title = newTitle;
			this.notifyListeners(new DataEvent(HealthDataType.MEDIACONTROLLER_TITLE), new DataValue(newTitle), false);
		}
		if (newStatus != this.status) {
			this.status = newStatus;
			this.notifyListeners(new DataEvent(HealthDataType.MEDIACONTROLLER_STATUS), new DataValue(newStatus), false);
		}
		if (newType != this.mediaType) {
			this.mediaType = newType;
			this.notifyListeners(new DataEvent(HealthDataType.MEDIACONTROLLER_TYPE), new DataValue(newType), false);
		}
	}
	
	/**
	 * "playMedia" plays and "pauseMedia" pauses the followed session; anything else, or no session,
	 * does nothing.
	 */
	public void sendCommand(final String command) {
		Logger.info("ModelMediaController", "sendCommand " + command);
		// Without a session the command is dropped; nothing is queued for later.
		if (this.session == null) {
			return;
		}
		if ("playMedia".equals(command)) {
			this.session.getTransportControls().play();
		}
		else if ("pauseMedia".equals(command)) {
			this.session.getTransportControls().pause();
		}
	}
	
	public int getStatus() {
		return this.status;
	}
	
	public int getMediaType() {
		return this.mediaType;
	}
	
	/**
	 * The playing item's title, or the complication's name when nothing plays.
	 */
	public String getTitle() {
		// An empty title means either that nothing plays or that the item has no title.
		return this.title.isEmpty() ? this.context.getString(R.string.compl_name_media_controller) : this.title;
	}
}

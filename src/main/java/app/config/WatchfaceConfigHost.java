/*
 * Gives configuration code both the face object and the view that draws it, without tying it to
 * one activity.
 */
package app.config;

import app.ui.resources.BaseWatchFace;

import com.samsung.android.watch.watchface.WatchfaceView;

/**
 * A screen that shows a face being customised: the face and the view that draws it.
 */
public interface WatchfaceConfigHost
{
	WatchfaceView getWatchfaceView();
	
	BaseWatchFace getWatchFace();
}

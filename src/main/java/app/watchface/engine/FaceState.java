/*
 * A plain mutable holder with public fields; the mode starts as NORMAL and all three flags start
 * false.
 */
package app.watchface.engine;

import app.display.DisplayMode;

/**
 * The state the watch is in, as the service's engine sees it: the display mode its faces are made
 * for, and whether the screen is visible, ambient or reduced.
 */
public class FaceState
{
	public DisplayMode mode = DisplayMode.NORMAL;
	public boolean visible;
	public boolean ambient;
	public boolean reduced;
}

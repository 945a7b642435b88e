/*
 * Each face part carries one of these. ComplicationType keys its content listeners by it, and
 * BaseLayout sends only in NORMAL.
 */
package app.display;

/**
 * How a face is shown: live on the watch, in the on-watch customisation screen, or as the preview
 * the phone companion asks for. Models count their listeners as busy only in NORMAL.
 */
public enum DisplayMode
{
	NORMAL,
	CUSTOMIZATION,
	COMPANION_CUSTOMIZATION
}

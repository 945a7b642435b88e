/*
 * A single method, with no data passed, through which the face gets its host to redraw.
 */
package app.watchface;

/**
 * What the host of a face hands it: the face calls onNeedToUpdate when it wants to be drawn again,
 * outside the host's own frame ticks. The customisation screen redraws its preview view here.
 */
public interface WatchConfig
{
	void onNeedToUpdate();
}

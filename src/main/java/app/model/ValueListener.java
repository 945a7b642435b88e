/*
 * Callback through which a model delivers each value change for a type it was subscribed to.
 */
package app.model;

public interface ValueListener
{
	void onValueChanged(final DataEvent event, final DataValue value);
}

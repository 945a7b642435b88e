/*
 * Wraps one posted value in a final field, so LiveData observers receive it unchanged.
 */
package app.config;

/**
 * One value posted by the customisation screen, e.g. the id of the slot candidate the user touched.
 */
public class Event<T>
{
	public final T content;
	
	public Event(final T content) {
		this.content = content;
	}
	
	public T getContent() {
		return this.content;
	}
}

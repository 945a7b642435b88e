package app.config;

/**
 * Observes the screen's selection events (LiveData of Event).
 */
public interface Observer<T> extends androidx.lifecycle.Observer<Event<T>>
{
}

package standin;

/**
 * Stand-in for a timer app's provider, authority timer.provider, as TimerProvider reads it. One
 * row at content://timer.provider/timer with the columns state (int: 0 reset, 1 running,
 * 2 paused), end_time (long, the wall-clock ms when a running timer rings) and remaining (long, ms
 * left on a paused timer). A run or a test puts them with insert or update and clears them with
 * delete (RowStoreProvider).
 */
public class TimerAppProvider extends RowStoreProvider
{
	public static final String AUTHORITY = "timer.provider";
}

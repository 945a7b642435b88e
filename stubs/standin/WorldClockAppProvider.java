package standin;

/**
 * Stand-in for a world-clock app's provider, authority worldclock.provider, as WorldClockModel
 * reads it. The city chosen for a watch-face slot is one row at
 * content://worldclock.provider/city/SLOT (SLOT is the slot key, e.g. complication-top), with the
 * columns city_name (String) and timezone_id (String, e.g. Europe/London). A run or a test puts it
 * with insert or update and clears it with delete (RowStoreProvider).
 */
public class WorldClockAppProvider extends RowStoreProvider
{
	public static final String AUTHORITY = "worldclock.provider";
}

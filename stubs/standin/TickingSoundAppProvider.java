package standin;

/**
 * Stand-in for the ticking-sound app's settings provider, authority
 * com.samsung.android.watch.watchface.tickingsound.setting.provider, as TickingSoundPlayer reads
 * it: one row at /settings, column settings, the text "true" (ticking on) or "false". A run or a
 * test puts it with insert or update (RowStoreProvider). The app's package, with the sample the
 * player opens from its assets, is tickingsound/ beside this file, packed by the build into
 * target/tickingsound.apk; a run or a test installs that in the host under PACKAGE.
 */
public class TickingSoundAppProvider extends RowStoreProvider
{
	public static final String AUTHORITY = "com.samsung.android.watch.watchface.tickingsound.setting.provider";
	public static final String PACKAGE = "com.samsung.android.watch.watchface.tickingsound";
}

package standin;

/**
 * Stand-in for a weather app's provider of current conditions, authority weather.provider, as
 * WeatherData reads it. One row at content://weather.provider/current, with any of the columns:
 * weather_code (int 0..23, the condition), is_day (int 1 day, 0 night), description (String, the
 * condition in words), temperature and feels_like (float, degrees), chance_of_rain (int, %),
 * uv_index (int), fine_dust_level and ultra_fine_dust_level (int grade, 1 good .. 4 very bad),
 * fine_dust and ultra_fine_dust (int, the PM10 and PM2.5 index), sunrise and sunset (long, ms).
 * A run or a test puts them with insert or update and clears them with delete (RowStoreProvider).
 */
public class WeatherAppProvider extends RowStoreProvider
{
	public static final String AUTHORITY = "weather.provider";
}

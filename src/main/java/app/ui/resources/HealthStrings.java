/*
 * Gathers the string resource ids for health and alarm text under one class, so callers need not
 * reach into R themselves.
 */
package app.ui.resources;

import com.samsung.android.watch.watchface.simpleanalogue.R;

/**
 * String resource ids for the health summaries and the alarm text. Each field takes its value from
 * the generated R class, so it always matches the build's resource table. Several are format
 * strings: health_sleep_time takes two ints (hours, minutes), health_stress_with_value, health_mins
 * and health_percentage take one int, and compl_data_format_name_data takes two strings (name,
 * time).
 */
public final class HealthStrings {

    /**
     * Each id resolves through Context.getString; the format ones need getString(id, args) with
     * args in the order the class comment gives, e.g. health_sleep_time with 7 and 30 for hours
     * and minutes.
     */
    public static final int health_sleep = R.string.health_sleep;
    public static final int health_sleep_time = R.string.health_sleep_time;
    public static final int health_stress = R.string.health_stress;
    public static final int health_stress_with_value = R.string.health_stress_with_value;
    public static final int health_water = R.string.health_water;
    public static final int health_daily_activity = R.string.health_daily_activity;
    public static final int health_mins = R.string.health_mins;
    public static final int health_activity_time = R.string.health_activity_time;
    public static final int health_activity_calories = R.string.health_activity_calories;
    public static final int health_steps = R.string.health_steps;
    public static final int health_heart_rate = R.string.health_heart_rate;
    public static final int health_blood_oxygen = R.string.health_blood_oxygen;
    public static final int health_percentage = R.string.health_percentage;

    public static final int compl_data_format_name_data = R.string.compl_data_format_name_data;
    public static final int comp_name_alarm = R.string.comp_name_alarm;

    /**
     * Never instantiated: the class only carries constants.
     */
    private HealthStrings() {
    }
}

/*
 * Animates a time complication from a fixed start time to the current time. start() builds a
 * ValueAnimator whose frames map the eased fraction onto minutes of the day, and report() passes
 * on hour and minute only when they change. The running flag and the STATUS_* callbacks bracket
 * each run. A normal end clears the state and asks the listener to refresh, while stop(), or a new
 * start(), cancels without a refresh.
 */
package app.update;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.view.animation.DecelerateInterpolator;

import app.model.PreviewTimeModel;
import app.model.TimeModel;

/**
 * Plays the wake-up transition of a time complication: the shown time runs forward from the
 * preview time (10:08) to the current time in DURATION ms, hour and minute reported as they
 * change. While it runs the complication leaves model events alone (isRunning); at the end it
 * redraws from its models (Listener.refreshTime). For a preview the time stays at the preview
 * time.
 */
public class ComplicationUpdater {
    public static final long DURATION = 500;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;

    public interface Listener {
        /** Hour of the running time, 0..23. */
        void onHourChanged(int hour);

        void onMinuteChanged(int minute);

        /** STATUS_RUNNING when the transition starts, STATUS_IDLE when it ends or stops. */
        void onStatusChanged(int status);

        /** The transition ended: redraw from the models. */
        void refreshTime();
    }

    public Listener listener;
    public ValueAnimator animator;
    public boolean running = false;
    public int lastHour = -1;
    public int lastMinute = -1;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Starts the transition toward the time of timeModel, or of previewTimeModel when preview is
     * true (or there is no live model). A running transition is stopped first.
     */
    public void start(final TimeModel timeModel, final PreviewTimeModel previewTimeModel, final boolean preview) {
        stop();
        // The start point in minutes of the day, e.g. 10:08 gives 608.
        final int from = previewTimeModel.getHourOf24() * 60 + previewTimeModel.getMinute();
        // Fixed once per run; in a preview run the target equals the start, so the distance is 0
        // and only the start time is reported.
        final boolean live = !preview && timeModel != null;

        running = true;
        // -1 is never a valid hour or minute, so the first frame of every run reports both.
        lastHour = -1;
        lastMinute = -1;
        if (listener != null) {
            listener.onStatusChanged(STATUS_RUNNING);
        }

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The target is read again on every frame, so a live time that moves during the
                // run is followed.
                int to = live ? minuteOfDay(timeModel) : from;
                // forward, as a clock runs: 23:50 -> 00:10 passes midnight
                int distance = ((to - from) % 1440 + 1440) % 1440;
                // E.g. from 608 to 620 at fraction 0.5 shows 614, which is 10:14; across midnight,
                // 1430 (23:50) to 10 gives a distance of 20, and the final % 1440 turns 1450 into
                // 10, shown as 00:10.
                int shown = (from + Math.round(distance * animation.getAnimatedFraction())) % 1440;
                report(shown / 60, shown % 60);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() is followed by onAnimationEnd on the same animator, so this flag keeps a
            // stopped run from clearing state or calling refreshTime.
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Cleared before the callbacks run, so a start() made from inside them finds
                // nothing left to stop.
                animator = null;
                running = false;
                if (listener != null) {
                    listener.onStatusChanged(STATUS_IDLE);
                    listener.refreshTime();
                }
            }
        });
        animator.start();
    }

    /** Stops a running transition without the final refresh. */
    public void stop() {
        if (animator != null) {
            // Taken out of the field before cancel(), so the field never points at an animator
            // that is being cancelled while its callbacks run.
            ValueAnimator current = animator;
            animator = null;
            current.cancel();
        }
        // STATUS_IDLE is sent only when a run was active, so calling stop() on an idle updater is
        // silent.
        if (running) {
            running = false;
            if (listener != null) {
                listener.onStatusChanged(STATUS_IDLE);
            }
        }
    }

    private void report(int hour, int minute) {
        if (listener == null) {
            return;
        }
        if (hour != lastHour) {
            lastHour = hour;
            listener.onHourChanged(hour);
        }
        if (minute != lastMinute) {
            lastMinute = minute;
            listener.onMinuteChanged(minute);
        }
    }

    private static int minuteOfDay(TimeModel timeModel) {
        // Hour and minute are taken in the model's own time zone, not the device's.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeModel.getTimeZoneId()));
        calendar.setTimeInMillis(timeModel.getTimeMillis());
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}

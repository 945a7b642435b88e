/*
 * Animates the three hands with one ValueAnimator that runs from 0 to 1 over DURATION ms with
 * deceleration. On each frame, the fraction is mapped to a point on the forward path for each
 * hand, each on its own dial size, and the result is passed to the MotionListener. In live mode
 * the target is re-read from the TimeModel on every frame, so the sweep lands on the clock even as
 * the clock moves. moving is true from start() until the sweep ends or stop() runs.
 */
package app.motion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import app.model.PreviewTimeModel;
import app.model.TimeModel;

/**
 * Sweeps the hands when the face becomes active: from the preview pose (10:08:30) forward to the
 * current time in DURATION ms, or to the preview pose itself for a preview. The values passed to
 * the listener are in hours (0..12), minutes and seconds (0..60), fractional. While it moves the
 * hands leave time events alone (isMoving); the last call gives the target time.
 */
public class MotionController {
    public static final long DURATION = 500;

    public interface MotionListener {
        void onHourRotation(float hours);

        void onMinuteRotation(float minutes);

        void onSecondRotation(float seconds);
    }

    public MotionListener listener;
    public ValueAnimator animator;
    public boolean moving = false;

    public void setListener(MotionListener listener) {
        this.listener = listener;
    }

    public boolean isMoving() {
        return moving;
    }

    /** A running sweep is stopped first. */
    public void start(final TimeModel timeModel, final PreviewTimeModel previewTimeModel, final boolean preview) {
        // Cancelling first keeps two sweeps from feeding the listener at once.
        stop();
        final float fromHour = previewTimeModel.getDecimalHour();
        final float fromMinute = previewTimeModel.getDecimalMinute();
        final float fromSecond = previewTimeModel.getDecimalSecond();
        // Without a TimeModel, even a live start targets the preview pose, so from equals to and
        // the sweep covers no distance.
        final boolean live = !preview && timeModel != null;

        moving = true;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips frames that arrive after stop() has cleared moving.
                if (!moving || listener == null) {
                    return;
                }
                float f = animation.getAnimatedFraction();
                float hour = live ? timeModel.getHourAngle() : fromHour;
                float minute = live ? timeModel.getMinuteAngle() : fromMinute;
                float second = live ? timeModel.getSecondAngle() : fromSecond;
                listener.onHourRotation(forward(fromHour, hour, 12f, f));
                listener.onMinuteRotation(forward(fromMinute, minute, 60f, f));
                listener.onSecondRotation(forward(fromSecond, second, 60f, f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator.cancel() also calls onAnimationEnd, so this flag keeps a cancelled
            // sweep from pushing its target values.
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
                animator = null;
                // no longer moving before the last values, so the hands schedule their ticks again
                moving = false;
                if (listener != null) {
                    // Gives the exact target once more, since the last animation frame may have
                    // stopped short of fraction 1.
                    listener.onHourRotation(live ? timeModel.getHourAngle() : fromHour);
                    listener.onMinuteRotation(live ? timeModel.getMinuteAngle() : fromMinute);
                    listener.onSecondRotation(live ? timeModel.getSecondAngle() : fromSecond);
                }
            }
        });
        animator.start();
    }

    /** Stops a sweep where it is; the hands then set themselves. */
    public void stop() {
        moving = false;
        if (animator != null) {
            ValueAnimator current = animator;
            // Cleared before cancel(), so the end callbacks that cancel() triggers find no current
            // animator.
            animator = null;
            current.cancel();
        }
    }

    /** The point at fraction f on the way forward from "from" to "to" on a dial of size turn. */
    private static float forward(float from, float to, float turn, float f) {
        // The double modulo keeps the distance in [0, turn) even when to is behind from, so hands
        // only move clockwise. From 10 to 3 on a 12 dial gives (-7 % 12 + 12) % 12 = 5; at f = 0.5
        // the result is 12.5 % 12 = 0.5.
        float distance = ((to - from) % turn + turn) % turn;
        return (from + distance * f) % turn;
    }
}

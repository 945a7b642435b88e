/*
 * Keeps at most one outstanding tick, held by pendingTick, animator and running together.
 * scheduleAt() posts a Runnable on the main-thread Handler, timed so the step starts TICK_DURATION
 * ms before the next whole second. tick() animates from the hand's angle to that second's angle. A
 * completed step calls onTimeRefreshed() so the owner can schedule again, and cancel() clears all
 * three fields.
 */
package app.motion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;

/**
 * Makes the second hand tick: given where the hand stands, it turns the hand on to the next whole
 * second in a short step of TICK_DURATION ms that ends on that second. While the step runs
 * (isRunning) the ticker owns the hand. After the step it asks the owner to take the time again
 * (onTimeRefreshed), which sets the hand and schedules the next tick. A hand already on a whole
 * second (a preview pose) does not tick.
 */
public class SecondTicker {
    public static final long TICK_DURATION = 100;

    public interface SettingListener {
        /** Turns the second hand to degrees. */
        void setSecondOrientation(float degrees);

        /** A tick ended: set the hands from the time model again. */
        void onTimeRefreshed();
    }

    public SettingListener listener;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pendingTick;
    public ValueAnimator animator;
    public boolean running = false;

    public void setListener(SettingListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * position is the hand's place in the minute in ms (12250 = 12.25 s). Replaces any tick
     * scheduled before.
     */
    public void scheduleAt(final long position) {
        cancel();
        // With position 12250, intoSecond is 250 and untilSecond 750, so the step is posted after
        // 650 ms and runs 100 ms. With 12950 only 50 ms remain, so it is posted at once and runs
        // 50 ms.
        final long intoSecond = position % 1000;
        if (intoSecond == 0) {
            return;
        }
        final long untilSecond = 1000 - intoSecond;
        pendingTick = new Runnable() {
            @Override
            public void run() {
                pendingTick = null;
                // position is captured at scheduling time, so the step starts from where the hand
                // stood then, not from where the clock is now.
                tick(position, Math.min(TICK_DURATION, untilSecond));
            }
        };
        handler.postDelayed(pendingTick, Math.max(0, untilSecond - TICK_DURATION));
    }

    /** Drops a scheduled tick and stops a running one where it is. */
    public void cancel() {
        if (pendingTick != null) {
            handler.removeCallbacks(pendingTick);
            pendingTick = null;
        }
        running = false;
        if (animator != null) {
            ValueAnimator stepping = animator;
            animator = null;
            stepping.cancel();
        }
    }

    private void tick(long position, long duration) {
        // Six degrees per second: 12250 ms starts at 73.5° and ends at (12 + 1) × 6 = 78°.
        float from = position * 6f / 1000f;
        float to = (position / 1000 + 1) * 6f;
        running = true;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (running && listener != null) {
                    listener.setSecondOrientation((Float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() makes ValueAnimator call onAnimationEnd too, so this flag keeps a cancelled
            // step from asking for a refresh.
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
                // Cleared before onTimeRefreshed(), so the owner finds the ticker idle when it
                // sets the hand and schedules the next tick.
                running = false;
                if (listener != null) {
                    listener.onTimeRefreshed();
                }
            }
        });
        animator.start();
    }
}

/*
 * Plays a Lottie ring as a widget. setComposition waits on the loading task; on success it stores
 * the composition, gives it to the drawable and marks the widget ready. frame holds the position
 * drawn now and endFrame the target. start or setProgress builds a linear ValueAnimator from frame
 * to endFrame that rewrites frame and invalidates on every step. draw scales the composition's
 * bounds onto the widget and shows the frame rounded to a whole number. Until the composition
 * loads, nothing is drawn and getTotalFrames is 0.
 */
package app.watchface.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.samsung.android.watch.watchface.widget.FaceWidget;

import app.util.Logger;

/**
 * Widget that plays a ring animation (a Lottie composition loaded from the assets, one
 * frame per step of progress) scaled into its bounds. The ring animates from its current
 * position to the frame set with setFrame once started; it is ready, and tells its
 * ResourceReadyListeners, when the composition has loaded.
 */
public class ProgressRing extends FaceWidget {
    private static final String TAG = "ProgressRing";

    public Context context;
    public boolean repeat;
    public LottieComposition composition;
    public final LottieDrawable drawable = new LottieDrawable();
    /** Frame shown now. */
    public float frame;
    /** Frame the animation runs to. */
    public float endFrame;
    public ValueAnimator animator;

    public ProgressRing(Context context, boolean repeat) {
        super();
        this.context = context;
        this.repeat = repeat;
    }

    /** Takes the composition when its loading task delivers it. */
    public void setComposition(LottieTask<LottieComposition> task) {
        task.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                composition = result;
                drawable.setComposition(result);
                // setReady notifies the ResourceReadyListeners and invalidates, so any render
                // cache above the ring redraws with the first real frame.
                setReady(true);
            }
        });
        // On failure the error is only logged; the ring never becomes ready and draws nothing.
        task.addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable error) {
                Logger.warn(TAG, "composition failed: " + error);
            }
        });
    }

    public float getTotalFrames() {
        return composition != null ? composition.getDurationFrames() : 0f;
    }

    /** Sets the frame the animation ends on. */
    public void setFrame(int frame) {
        endFrame = frame;
    }

    /** Moves the ring to progress (0..1) of its frames; a running animation goes on from there. */
    public void setProgress(float progress) {
        float total = getTotalFrames();
        // progress is clamped to 0..1 and then scaled. For example, 0.25 of 120 frames gives frame
        // 30. Before loading, total is 0, so frame is always 0.
        frame = Math.max(0f, Math.min(1f, progress)) * total;
        // A running animation is rebuilt from the new frame, so it heads toward endFrame from the
        // new position instead of jumping back.
        if (isRunning()) {
            animate();
        }
        invalidate();
    }

    public void start() {
        animate();
    }

    public void stop() {
        if (animator != null) {
            // Listeners are removed before cancel, so the cancelled animator cannot write a stale
            // frame or clear the field after it has been replaced.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    public boolean isRunning() {
        return animator != null;
    }

    private void animate() {
        stop();
        // Falls back to 30 frames per second when there is no composition or its rate is not
        // positive; this also avoids dividing by zero below.
        float rate = composition != null && composition.getFrameRate() > 0 ? composition.getFrameRate() : 30f;
        final ValueAnimator a = ValueAnimator.ofFloat(frame, endFrame);
        a.setInterpolator(new LinearInterpolator());
        // The duration keeps playback at the composition's own speed. For example, 45 frames at 30
        // fps gives round(1500) = 1500 ms. When frame already equals endFrame, the duration is 0.
        a.setDuration(Math.round(Math.abs(endFrame - frame) * 1000f / rate));
        if (repeat) {
            a.setRepeatCount(ValueAnimator.INFINITE);
        }
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                frame = (Float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator field is cleared only if it still refers to this animator, so a
                // finished old animator cannot mark a newer running one as stopped.
                if (animator == a) {
                    animator = null;
                }
            }
        });
        animator = a;
        a.start();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        if (composition != null && !composition.getBounds().isEmpty()) {
            canvas.save();
            canvas.concat(getWorldMatrix());
            // Maps the composition's bounds onto the widget. For example, 200 by 200 bounds in a
            // 100 by 100 widget scales by 0.5 on each axis.
            canvas.scale((float) width / composition.getBounds().width(), (float) height / composition.getBounds().height());
            // frame counts from 0, so the composition's start frame is added back before rounding
            // to the whole frame the drawable shows.
            drawable.setFrame(Math.round(composition.getStartFrame() + frame));
            drawable.draw(canvas);
            canvas.restore();
        }
        super.draw(canvas);
    }
}

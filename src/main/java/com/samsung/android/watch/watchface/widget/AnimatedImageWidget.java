/*
 * Shows an animated image that is decoded off the main thread, stretched to the widget's size and
 * drawn through the widget's world matrix. setSource decodes on a background pool and hands an
 * animated result to setDrawable on the main executor. setDrawable routes the drawable's
 * invalidation and frame scheduling back to this widget, whose handler runs frame runnables on the
 * main looper. start and stop may be called before any drawable exists: pendingStart records the
 * request and setDrawable acts on it. updateLayout derives scaleX and scaleY from the widget size
 * and the image's intrinsic size, and draw applies them.
 */
package com.samsung.android.watch.watchface.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import app.util.Logger;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

public class AnimatedImageWidget extends FaceWidget implements Drawable.Callback {
    public static final int REPEAT_INFINITE = -1;
    static final String TAG = "AnimatedImageWidget";
    public Context context;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public Matrix matrix = new Matrix();

    public AnimatedImageDrawable mDrawable;
    public Handler handler =
            new Handler(Looper.getMainLooper());
    /**
     * Set when start() runs with no drawable, or carried over from a running previous drawable in
     * setDrawable; it is cleared once the next drawable has been started.
     */
    public Boolean pendingStart = false;
    /*
    AnimatedImageDrawable.REPEAT_INFINITE = -1
     */
    public int repeatCount = AnimatedImageDrawable.REPEAT_INFINITE;

    public AnimatedImageWidget(Context context) {
        this.context = context;
    }

    /**
     * The identity checks drop events from drawables that have since been replaced, because
     * setDrawable never unregisters this callback from the old drawable; listeners receive null
     * rather than the drawable.
     */
    public Animatable2.AnimationCallback drawableCallback = new Animatable2.AnimationCallback() {
        @Override
        public void onAnimationEnd(Drawable drawable) {
            super.onAnimationEnd(drawable);
            if (mDrawable != drawable) {
                return;
            }
            if(animationCallback != null) {
                animationCallback.onAnimationEnd(null);
            }
        }

        @Override
        public void onAnimationStart(Drawable drawable) {
            super.onAnimationStart(drawable);
            if (mDrawable != drawable) {
                return;
            }
            if(animationCallback != null) {
                animationCallback.onAnimationStart(null);
            }
        }
    };

    public final void setDrawable(AnimatedImageDrawable animatedImageDrawable) {
        if (mDrawable != null) {
            // Records whether the old animation was playing so its replacement keeps playing; this
            // overwrites any earlier pending start request.
            pendingStart = mDrawable.isRunning();
            // Detaching first stops the old drawable from invalidating or scheduling frames
            // through this widget.
            mDrawable.setCallback(null);
            mDrawable.stop();
        }

        mDrawable = animatedImageDrawable;
        // The argument must be non-null, since it is dereferenced here; it picks up the stored
        // repeat count so the setting survives a drawable swap.
        mDrawable.setRepeatCount(repeatCount);
        mDrawable.setCallback(this);
        mDrawable.registerAnimationCallback(drawableCallback);

        if(pendingStart) {
            start();
            pendingStart = false;
        }
        updateLayout();
    }

    public void invalidateDrawable(Drawable drawable) {
        invalidate();
    }

    public boolean isRunning() {
        if(mDrawable != null) {
            return mDrawable.isRunning();
        }
        return false;
    }

    public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        // Passing the drawable as the token lets unscheduleDrawable remove only this drawable's
        // runnables; when is on the uptime clock, as postAtTime expects.
        handler.postAtTime(runnable, drawable, when);
    }

    public Animatable2.AnimationCallback animationCallback = null;

    public void setAnimationCallback(Animatable2.AnimationCallback callback) {
        animationCallback = callback;
    }

    /**
     * Stored so that drawables installed later get the same count; -1 repeats forever.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        if(mDrawable != null) {
            mDrawable.setRepeatCount(repeatCount);
        }
    }

    /**
     * Each call creates its own cached thread pool, which the listener shuts down after one
     * decode.
     */
    public void setSource(ImageDecoder.Source source) {
        final ListeningExecutorService executorService =
                MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());

        final ListenableFuture<Drawable> drawableFuture =
                executorService.submit(new Callable<Drawable>() {
                    @Override
                    public Drawable call() throws IOException {
                        Logger.debug(TAG, "webp: decodeDrawable");
                        return ImageDecoder.decodeDrawable(source);
                    }
                });

        drawableFuture.addListener(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // get() does not block here because the listener runs only after the
                            // future completes; decode failures arrive as ExecutionException and
                            // leave the current drawable in place.
                            Drawable drawable = drawableFuture.get();
                            if (drawable != null) {
                                if (drawable instanceof AnimatedImageDrawable) {
                                    setDrawable((AnimatedImageDrawable) drawable);
                                } else {
                                    Logger.debug(TAG, "result is not AnimatedImageDrawable!!");
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        executorService.shutdown();
                        // Ready is set even when decoding failed or the result was not animated.
                        setReady(true);
                    }
                }
                , this.context.getMainExecutor());
        // When setSource is called on the main thread, the listener cannot run before this
        // returns, so ready goes false before it later turns true.
        setReady(false);
    }

    public void start() {
        Logger.debug(TAG,"start");
        if (mDrawable != null) {
            Logger.info(TAG, "animation start OK");
            mDrawable.start();
        } else {
            Logger.error(TAG, "animation start NG");
            // Defers the start until setDrawable installs a drawable.
            pendingStart = true;
        }
    }

    public void stop() {
        Logger.debug(TAG,"stop");
        if (mDrawable != null) {
            Logger.info(TAG, "animation stop OK");
            mDrawable.stop();
        } else {
            Logger.error(TAG, "animation stop NG");
            // Cancels a deferred start that has not yet taken effect.
            pendingStart = false;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            canvas.save();
            matrix.set(getWorldMatrix());
            // Scaling is applied in the drawable's own coordinates, before the world transform, so
            // the image's intrinsic bounds fill the widget size.
            matrix.preScale(scaleX, scaleY, 0, 0);
            canvas.concat(matrix);
            mDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        handler.removeCallbacks(runnable, drawable); // 2nd arg must be Object to distinct what is unscheduled
    }

    @Override
    public void updateLayout() {
        super.updateLayout();

        if (mDrawable != null) {
            Size size = getSize();
            Logger.debug(TAG, "set size:" + size.toString());
            int orgWidth = mDrawable.getIntrinsicWidth();
            int orgHeight = mDrawable.getIntrinsicHeight();
            Logger.debug(TAG, "setAnimatedImageDrawable size:" + orgWidth + "x" + orgHeight);
            // Each axis is scaled on its own, so aspect ratio is not kept: a 100x50 image in a
            // 200x200 widget gets scaleX 2 and scaleY 4.
            scaleX = (float)size.getWidth() / orgWidth;
            scaleY = (float)size.getHeight() / orgHeight;
            Logger.debug(TAG, "scaleX:" + scaleX + " scaleY:" + scaleY);
        }
    }
}

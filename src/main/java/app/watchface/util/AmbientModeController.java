/*
 * Tracks battery saver and reports it as a two-value screen mode. start reads the mode from
 * PowerManager, then registers a receiver for power-save changes. Each broadcast re-reads the mode
 * and calls the listener only when the mode actually differs from the stored one. release
 * unregisters the receiver and drops the listener. getMode can be read at any time and stays
 * NORMAL until start has run.
 */
package app.watchface.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import app.util.Logger;

/**
 * Follows the watch's screen mode: REDUCED while the device saves power (battery saver), when
 * the face should draw less, NORMAL otherwise. The listener hears every change after start.
 */
public class AmbientModeController {

    public enum ScreenMode {
        NORMAL,
        REDUCED
    }

    public interface ModeChangeListener {
        /** The screen mode changed; read it with getMode. */
        void notifyReducedMode();
    }

    public Context context;
    public ModeChangeListener listener;
    public ScreenMode mode = ScreenMode.NORMAL;
    public BroadcastReceiver receiver;

    public AmbientModeController(Context context, ModeChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Reads the current mode and starts following it. */
    public void start() {
        // Calling start again while a receiver is registered does nothing, so the receiver is
        // never registered twice.
        if (receiver != null) {
            return;
        }
        // The mode is read before the receiver exists, so getMode is already correct right after
        // start, even if no broadcast ever arrives.
        mode = readMode();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ScreenMode newMode = readMode();
                // Broadcasts that leave the mode unchanged are ignored, so the listener hears only
                // real transitions between NORMAL and REDUCED.
                if (newMode != mode) {
                    mode = newMode;
                    Logger.debug("AmbientModeController", "screen mode " + mode);
                    if (listener != null) {
                        listener.notifyReducedMode();
                    }
                }
            }
        };
        // RECEIVER_NOT_EXPORTED blocks broadcasts from other apps, while system broadcasts such as
        // this power-save change still arrive.
        context.registerReceiver(receiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED),
                Context.RECEIVER_NOT_EXPORTED);
    }

    public void release() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        // Once the listener is dropped, a later start still tracks the mode but notifies no one.
        listener = null;
    }

    public ScreenMode getMode() {
        return mode;
    }

    private ScreenMode readMode() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // If no PowerManager is available, the mode falls back to NORMAL.
        return powerManager != null && powerManager.isPowerSaveMode() ? ScreenMode.REDUCED : ScreenMode.NORMAL;
    }
}

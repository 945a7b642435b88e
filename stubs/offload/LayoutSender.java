package offload;

import android.content.Context;

/**
 * Stand-in for the channel to the always-on (offload) renderer: a layout sent replaces the one
 * shown before (Layout.lastSent).
 */
public class LayoutSender {
    public void send(Context context, Layout layout) {
        Layout.lastSent = layout;
    }
}

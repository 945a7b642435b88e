/*
 * Exposes one style resource id as a constant for code that builds dialogs.
 */
package app.ui.resources;

import com.samsung.android.watch.watchface.simpleanalogue.R;

/**
 * Style resource ids. The value comes from the generated R class, so it always matches the build's
 * resource table.
 */
public final class StyleIds {

    /** Dialog theme used by the app-install popup. */
    public static final int Theme_AppCompat_Dialog_Alert = R.style.Theme_AppCompat_Dialog_Alert;

    /**
     * Constants only; never instantiated.
     */
    private StyleIds() {
    }
}

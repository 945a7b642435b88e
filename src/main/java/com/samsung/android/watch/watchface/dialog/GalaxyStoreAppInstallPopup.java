/*
 * Shows a confirmation dialog asking the user to install a named app, then opens its store page if
 * they accept. launch packs a string resource id and a package name into the intent. onCreate
 * reads both back, validates them and builds the dialog. The dismiss listener finishes the
 * activity however the dialog closes, so the activity lives only as long as its dialog.
 */
package com.samsung.android.watch.watchface.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.resources.dialog.DialogBuilder;

import app.ui.resources.DrawableIds;
import app.ui.resources.StringIds;
import app.ui.resources.StyleIds;
import app.util.Logger;

public class GalaxyStoreAppInstallPopup extends Activity {
    /**
     * FLAG_ACTIVITY_NEW_TASK lets any Context start this activity, including a service or
     * application context. The extra keys here must match the ones onCreate reads.
     */
    public static void launch(Context context, int appNameResourceId, String packageName) {
        Intent intent = new Intent(context, GalaxyStoreAppInstallPopup.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("extra_app_name_resource_id", appNameResourceId);
        intent.putExtra("extra_package_name", packageName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // -1 is the fallback when the extra is missing. The check below treats it as "no app name
        // given".
        final int appNameResourceId = intent.getIntExtra("extra_app_name_resource_id", -1);
        final String packageName = intent.getStringExtra("extra_package_name");
        // If either extra is missing or the package name is empty, the activity finishes without
        // showing anything, so no dialog can open a store page for a blank package.
        if (appNameResourceId == -1 || packageName == null || packageName.isEmpty()) {
            Logger.warn("GalaxyStoreAppInstallPopup", "wrong appNameResId[" + appNameResourceId + "] or packageName[" + packageName + "]");
            finish();
            return;
        }
        DialogBuilder.Builder builder = new DialogBuilder.Builder(this, StyleIds.Theme_AppCompat_Dialog_Alert);
        // The message template takes the app name, resolved from the passed resource id, as its
        // only format argument.
        builder.setMessage(String.format(getString(StringIds.popup_meesage_install_app), new Object[] { getString(appNameResourceId) }));
        // The button labels are empty strings, so the icons set below are the only visible cue for
        // each button.
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Logger.debug("GalaxyStoreAppInstallPopup", "ok");
                // The package name is appended to the store's product-detail URI. For package
                // com.example.app the path becomes ProductDetail/com.example.app.
                GalaxyStoreAppInstallPopup.this.startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + packageName))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Logger.debug("GalaxyStoreAppInstallPopup", "cancel");
            }
        });
        builder.setPositiveIcon(getResources().getDrawable(DrawableIds.basic_bottom_button_ic_done_40x40));
        builder.setNegativeIcon(getResources().getDrawable(DrawableIds.basic_bottom_button_ic_cancel_40x40));
        // Both buttons, and any other way of closing, end up here, so finish is called exactly
        // once per dismissal.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                Logger.debug("GalaxyStoreAppInstallPopup", "dismissed");
                GalaxyStoreAppInstallPopup.this.finish();
            }
        });
        builder.create().show();
    }
}

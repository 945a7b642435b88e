/*
 * Wraps AlertDialog.Builder, passing text and listeners straight through, and holds the two button
 * icons itself until create(). create() registers a show listener that puts each icon on its
 * button after the dialog has built its buttons.
 */
package app.resources.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

/**
 * An alert dialog whose buttons may show icons instead of labels, as the watch's popups do.
 */
public class DialogBuilder
{
	public static class Builder
	{
		public final AlertDialog.Builder builder;
		/**
		 * Null means no icon; the button then keeps only its label.
		 */
		public Drawable positiveIcon;
		public Drawable negativeIcon;
		
		public Builder(final Context context, final int themeResId) {
			this.builder = new AlertDialog.Builder(context, themeResId);
		}
		
		public Builder setMessage(final String message) {
			this.builder.setMessage(message);
			return this;
		}
		
		public Builder setPositiveButton(final String label, final DialogInterface.OnClickListener listener) {
			this.builder.setPositiveButton(label, listener);
			return this;
		}
		
		public Builder setNegativeButton(final String label, final DialogInterface.OnClickListener listener) {
			this.builder.setNegativeButton(label, listener);
			return this;
		}
		
		public Builder setPositiveIcon(final Drawable icon) {
			this.positiveIcon = icon;
			return this;
		}
		
		public Builder setNegativeIcon(final Drawable icon) {
			this.negativeIcon = icon;
			return this;
		}
		
		public Builder setOnDismissListener(final DialogInterface.OnDismissListener listener) {
			this.builder.setOnDismissListener(listener);
			return this;
		}
		
		/** The icons go on the buttons once the dialog shows them. */
		public AlertDialog create() {
			final AlertDialog dialog = this.builder.create();
			// A show listener set later on the returned dialog replaces this one, and the icons
			// are then not applied.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(final DialogInterface shown) {
					Builder.show(dialog.getButton(DialogInterface.BUTTON_POSITIVE), Builder.this.positiveIcon);
					Builder.show(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), Builder.this.negativeIcon);
				}
			});
			return dialog;
		}
		
		/**
		 * Puts the icon on the button. The dialog hides a button with an empty label, and the
		 * button bar when it has no button left, so a button with an icon is shown again with
		 * the views that hold it.
		 */
		static void show(final Button button, final Drawable icon) {
			// A null icon clears any drawables the button had.
			button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			// Walks up the parents while they are Views, stopping at the window root. With a null
			// icon the loop never runs, and the dialog's own visibility choices stand.
			for (View view = button; icon != null && view != null; view = view.getParent() instanceof View ? (View)view.getParent() : null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}
}

package app.resources.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * An alert dialog whose buttons may show icons instead of labels, as the watch's popups do.
 */
public class DialogBuilder
{
	public static class Builder
	{
		public final AlertDialog.Builder builder;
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
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(final DialogInterface shown) {
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(Builder.this.positiveIcon, null, null, null);
					dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setCompoundDrawablesWithIntrinsicBounds(Builder.this.negativeIcon, null, null, null);
				}
			});
			return dialog;
		}
	}
}

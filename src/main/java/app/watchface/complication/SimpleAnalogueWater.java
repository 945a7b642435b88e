/*
 * Shows a water-intake number from the health model as centred text over a tinted background and
 * an icon, and on tap opens the health app's water tracker, falling back to a store install popup
 * when no activity handles the link. WaterBuilder gathers bounds, image names and colours, and the
 * constructor copies them. onCreate attaches to the health and preview-health models and builds
 * the background, icon and value widgets, which updateIcon and updateValue then reuse. Visibility
 * changes redraw both icon and value, while refreshes and water-value events redraw only the
 * value.
 */
package app.watchface.complication;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import app.input.TapFilter;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.PreviewHealthModel;
import app.model.ProviderType;
import app.model.BaseModel;
import app.model.ValueListener;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.base.ComplicationType;
import app.util.ImageLoader;
import app.util.Logger;

import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;
import com.samsung.android.watch.watchface.simpleanalogue.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

/**
 * Live numbers are read only in NORMAL, non-preview mode; otherwise the preview health model
 * supplies the value.
 */
public class SimpleAnalogueWater extends ComplicationItem implements ValueListener {

	/**
	 * Unset fields stay at zero bounds, null image names and opaque white colours.
	 */
	public static class WaterBuilder {

		public Context context;
		public DisplayMode mode;

		public WaterBuilder(Context context, DisplayMode mode) {
			this.context = context;
			this.mode = mode;
		}

		// widget bounds
		public int faceLeft;
		public int faceTop;
		public int faceWidth;
		public int faceHeight;
		public int valueLeft;
		public int valueTop;
		public int valueWidth;
		public int valueHeight;
		public int iconLeft;
		public int iconTop;
		public int iconWidth;
		public int iconHeight;
		/**
		 * Alt bounds are used only for the icon while the item is not visible, and only when an
		 * alt image name is set.
		 */
		public int altLeft;
		public int altTop;
		public int altWidth;
		public int altHeight;
		/**
		 * iconName feeds iconWidget in normal mode, and altImageName replaces it in
		 * alternate mode. backgroundImageName feeds the full-face tinted layer.
		 */
		public String iconName;
		public String altImageName;
		public String backgroundImageName;
		/**
		 * backgroundColor tints the background layer and iconColor tints the icon.
		 */
		public String backgroundColor = "#FFFFFFFF";
		public String iconColor = "#FFFFFFFF";

		public static Context getContext(WaterBuilder builder) {
			return builder.context;
		}

		public static DisplayMode getMode(WaterBuilder builder) {
			return builder.mode;
		}

		public static int getIconLeft(WaterBuilder builder) {
			return builder.iconLeft;
		}

		public static int getIconTop(WaterBuilder builder) {
			return builder.iconTop;
		}

		public static int getIconWidth(WaterBuilder builder) {
			return builder.iconWidth;
		}

		public static int getIconHeight(WaterBuilder builder) {
			return builder.iconHeight;
		}

		public static int getAltLeft(WaterBuilder builder) {
			return builder.altLeft;
		}

		public static int getAltTop(WaterBuilder builder) {
			return builder.altTop;
		}

		public static int getAltWidth(WaterBuilder builder) {
			return builder.altWidth;
		}

		public static int getAltHeight(WaterBuilder builder) {
			return builder.altHeight;
		}

		public static String getIconName(WaterBuilder builder) {
			return builder.iconName;
		}

		public static String getAltImageName(WaterBuilder builder) {
			return builder.altImageName;
		}

		public static int getFaceLeft(WaterBuilder builder) {
			return builder.faceLeft;
		}

		public static String getBackgroundImageName(WaterBuilder builder) {
			return builder.backgroundImageName;
		}

		public static String getBackgroundColor(WaterBuilder builder) {
			return builder.backgroundColor;
		}

		public static String getIconColor(WaterBuilder builder) {
			return builder.iconColor;
		}

		public static int getFaceTop(WaterBuilder builder) {
			return builder.faceTop;
		}

		public static int getFaceWidth(WaterBuilder builder) {
			return builder.faceWidth;
		}

		public static int getFaceHeight(WaterBuilder builder) {
			return builder.faceHeight;
		}

		public static int getValueLeft(WaterBuilder builder) {
			return builder.valueLeft;
		}

		public static int getValueTop(WaterBuilder builder) {
			return builder.valueTop;
		}

		public static int getValueWidth(WaterBuilder builder) {
			return builder.valueWidth;
		}

		public static int getValueHeight(WaterBuilder builder) {
			return builder.valueHeight;
		}

		/**
		 * Each setter returns the builder so calls chain, e.g. setFaceBounds(0, 0, 100,
		 * 100).setValueBounds(20, 40, 60, 24).build().
		 */
		public WaterBuilder setValueBounds(int left, int top, int width, int height) {
			valueLeft = left;
			valueTop = top;
			valueWidth = width;
			valueHeight = height;
			return this;
		}

		public WaterBuilder setFaceBounds(int left, int top, int width, int height) {
			faceLeft = left;
			faceTop = top;
			faceWidth = width;
			faceHeight = height;
			return this;
		}

		public WaterBuilder setIconBounds(int left, int top, int width, int height) {
			iconLeft = left;
			iconTop = top;
			iconWidth = width;
			iconHeight = height;
			return this;
		}

		public WaterBuilder setAltBounds(int left, int top, int width, int height) {
			altLeft = left;
			altTop = top;
			altWidth = width;
			altHeight = height;
			return this;
		}

		public WaterBuilder setIconName(String iconName) {
			this.iconName = iconName;
			return this;
		}

		public WaterBuilder setBackgroundImageName(String backgroundImageName) {
			this.backgroundImageName = backgroundImageName;
			return this;
		}

		public WaterBuilder setAltImageName(String altImageName) {
			this.altImageName = altImageName;
			return this;
		}

		public WaterBuilder setBackgroundColor(String backgroundColor) {
			this.backgroundColor = backgroundColor;
			return this;
		}

		public WaterBuilder setIconColor(String iconColor) {
			this.iconColor = iconColor;
			return this;
		}

		/**
		 * Each call creates a new complication from the builder's current values.
		 */
		public SimpleAnalogueWater build() {
			return new SimpleAnalogueWater(this);
		}
	}


	// mode
	public DisplayMode mode;

	// data model
	public ModelHealth healthModel;

	// preview health
	public PreviewHealthModel previewHealth = null;

	// layout
	public int faceLeft;
	public int faceTop;
	public int faceWidth;
	public int faceHeight;
	public int valueLeft;
	public int valueTop;
	public int valueWidth;
	public int valueHeight;
	public int iconLeft;
	public int iconTop;
	public int iconWidth;
	public int iconHeight;
	public int altLeft;
	public int altTop;
	public int altWidth;
	public int altHeight;
	public String iconName;
	public String altImageName;
	public String backgroundImageName;
	public String backgroundColor = "#FFFFFFFF";
	public String iconColor = "#FFFFFFFF";

	// image loader
	public ImageLoader imageLoader;

	// text widget
	public TextWidget valueWidget;

	// image widget
	public ImageWidget backgroundWidget;
	public ImageWidget iconWidget;

	// face
	public FaceWidget face;

	/**
	 * constructor
	 *
	 * @param builder builder
	 */
	public SimpleAnalogueWater(WaterBuilder builder) {
		// The super call gets the log tag and mode; mode is also stored because updateValue
		// branches on it.
		super(WaterBuilder.getContext(builder), "SimpleAnalogueComplicationWater", WaterBuilder.getMode(builder));

		mode = WaterBuilder.getMode(builder);
		faceLeft = WaterBuilder.getFaceLeft(builder);
		faceTop = WaterBuilder.getFaceTop(builder);
		faceWidth = WaterBuilder.getFaceWidth(builder);
		faceHeight = WaterBuilder.getFaceHeight(builder);
		valueLeft = WaterBuilder.getValueLeft(builder);
		valueTop = WaterBuilder.getValueTop(builder);
		valueWidth = WaterBuilder.getValueWidth(builder);
		valueHeight = WaterBuilder.getValueHeight(builder);
		iconLeft = WaterBuilder.getIconLeft(builder);
		iconTop = WaterBuilder.getIconTop(builder);
		iconWidth = WaterBuilder.getIconWidth(builder);
		iconHeight = WaterBuilder.getIconHeight(builder);
		altLeft = WaterBuilder.getAltLeft(builder);
		altTop = WaterBuilder.getAltTop(builder);
		altWidth = WaterBuilder.getAltWidth(builder);
		altHeight = WaterBuilder.getAltHeight(builder);
		// iconName and backgroundImageName are loaded in onCreate without a null check, so the
		// builder must set them.
		iconName = WaterBuilder.getIconName(builder);
		altImageName = WaterBuilder.getAltImageName(builder);
		backgroundImageName = WaterBuilder.getBackgroundImageName(builder);
		backgroundColor = WaterBuilder.getBackgroundColor(builder);
		iconColor = WaterBuilder.getIconColor(builder);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);

		// The icon is updated before the value, since alternate mode changes both the icon
		// image and whether the number shows.
		updateIcon();
		updateValue();
	}

	@Override
	public void onRefresh(boolean isFull) {
		// Refresh redraws only the value; the icon keeps its last mode until the next onVisibilityChanged.
		super.onRefresh(isFull);
		updateValue();
	}

	@Override
	public void onValueChanged(DataEvent event, DataValue value) {
		// Any event redraws the value; onCreate registers only HEALTH_WATER_VALUE.
		updateValue();
	}

	@Override
	public void onComplicationTapped(long tappedEventTime) {
		super.onComplicationTapped(tappedEventTime);

		if (tapFilter != null) {
			// Coordinates are passed as 0, 0, so only the action type and time reach the filter.
			if (tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis()) == true) {
				Logger.warn("SimpleAnalogueComplicationWater", "tap filtered!!");
				return;
			}
		}

		// launch Samsung Health app
		try {
			// The deep link opens the water tracker's main screen, and NEW_TASK lets the activity
			// start in its own task.
			Intent intent = new Intent().setAction(Intent.ACTION_VIEW)
					.setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.water&destination=main"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app handles the link, a popup offers to install the health app from the
			// store.
			GalaxyStoreAppInstallPopup.launch(context, R.string.app_name_samsung_health, "com.samsung.android.wear.shealth");
		}
	}

	/**
	 * update the icon image and its bounds for the current mode
	 */
	public final void updateIcon() {
		if (!isVisible()) {
			// With no alt image set, alternate mode leaves the icon widget with its previous
			// image and bounds.
			if (altImageName != null) {
				iconWidget.setGeometry(altLeft, altTop, altWidth, altHeight);
				iconWidget.setImage(imageLoader.load(altImageName));
			}
		} else {
			// The visible branch always restores the regular bounds and icon image, undoing any
			// alternate layout.
			iconWidget.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
			iconWidget.setImage(imageLoader.load(iconName));
		}
	}

	/**
	 * Picks a number, then either draws it or hides the widget; in live mode a non-visible item is
	 * forced to NO_VALUE, so its number is hidden.
	 */
	public final void updateValue() {
		int value;

		// live value, otherwise preview value
		if (mode == DisplayMode.NORMAL && !isPreview()) {
			if (!isVisible()) {
				value = ModelHealth.NO_VALUE;
			} else {
				value = healthModel.getWaterValue();
			}
		} else {
			value = previewHealth.getWaterValue();
		}

		// display value
		String text = null;
		boolean visible;
		if (value == ModelHealth.NO_VALUE) {
			visible = false;
		} else {
			visible = true;
			// A value of 6 becomes the text "6".
			text = String.valueOf(value);
		}

		if (visible == true) {
			valueWidget.setVisible(true);

			// The font size depends on the text and comes from getNumberSize.
			int fontSize = getNumberSize(text);
			// The description always comes from healthModel, even in preview, where the number
			// itself comes from previewHealth.
			setDescription(healthModel.getWaterSummary(true));

			TextNodes.TextNodesBuilder tnb = new TextNodes.TextNodesBuilder();
			tnb.setFont("sec-medium", fontSize);
			tnb.setColor("#FFFAFAFA");
			tnb.addText(text);
			tnb.endNode();
			tnb.endNode();
			valueWidget.setTextNodes(tnb.build());

			// The y position also depends on the text, through getDigitSize, so the number can
			// move vertically between updates.
			int yValueOffset = getDigitSize(text);

			// The computed offset replaces valueTop as y, so valueTop only sets the initial
			// geometry in onCreate.
			valueWidget.setGeometry(valueLeft, yValueOffset, valueWidth, valueHeight);

		} else {
			// Hiding keeps the last text and geometry, which the next visible update overwrites.
			valueWidget.setVisible(false);
		}
	}

	@Override
	public void onCreate() {
		Logger.debug("SimpleAnalogueComplicationWater", "onCreate()");

		// layout
		face = getRootWidget();
		face.setGeometry(faceLeft, faceTop, faceWidth, faceHeight);

		//bounds
		setBounds(new Rect(faceLeft, faceTop, faceLeft + faceWidth, faceTop + faceHeight), false);
		setComplicationKind(ComplicationType.ComplicationKind.WATER);

		// image loader
		imageLoader = new ImageLoader(context);

		// health model
		healthModel = (ModelHealth)DataManager.getInstance().getProvider(ProviderType.HEALTH);
		// Paired with releaseNotifyFor in onDestroy; the listener below is the only event
		// registration, so onValueChanged sees just water-value events.
		BaseModel.requestNotifyFor(healthModel, mode);
		healthModel.addListener(HealthDataType.HEALTH_WATER_VALUE, this);

		// preview health model
		previewHealth = (PreviewHealthModel)DataManager.getInstance().getProvider(ProviderType.PREVIEW_HEALTH);
		// Started here and stopped in onDestroy.
		previewHealth.start();

		// background image
		backgroundWidget = new ImageWidget();
		// The background overhangs the face by 2 on each side; for a 100x100 face it starts at -2,
		// -2 and measures 104x104.
		backgroundWidget.setGeometry(-2, -2, faceWidth + 4, faceHeight + 4);
		backgroundWidget.setImage(imageLoader.load(backgroundImageName));
		backgroundWidget.setColor(backgroundColor);
		face.add(backgroundWidget);

		// image widget
		iconWidget = new ImageWidget();
		// No geometry is set here; updateIcon below sets the icon bounds for the current mode.
		iconWidget.setImage(imageLoader.load(iconName));
		iconWidget.setColor(iconColor);
		face.add(iconWidget);

		// value text
		valueWidget = new TextWidget();
		// This initial y is valueTop; updateValue later replaces it with a text-based offset.
		valueWidget.setGeometry(valueLeft, valueTop, valueWidth, valueHeight);
		valueWidget.setAlign(TextWidget.Align.CENTER);
		face.add(valueWidget);

		// Runs only after all widgets exist: updateIcon needs iconWidget and updateValue
		// needs valueWidget.
		updateIcon();
		updateValue();

		// draw widget
		finishCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BaseModel.releaseNotifyFor(healthModel, mode);
		// Removes the only listener onCreate added, before the model reference is dropped.
		healthModel.removeListener(HealthDataType.HEALTH_WATER_VALUE, this);
		healthModel = null;

		// release the preview health model
		previewHealth.stop();
		// After this, updateValue would fail in preview mode, so no update may run after
		// onDestroy.
		previewHealth = null;
	}
}

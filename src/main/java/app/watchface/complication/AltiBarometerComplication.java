/*
 * Shows a barometric pressure reading as a complication: a background image, a tinted icon, a
 * centred value label and a fixed "hg" unit label inside one root widget. The Builder collects
 * geometry, image paths and colours, and the constructor copies them into public fields. onCreate
 * uses those fields to lay out the widgets, registers with the sensor provider and draws the first
 * reading. Each later barometer event re-renders the value through updatePressure, and a tap that
 * passes the tap filter opens a barometer screen in another app. onDestroy undoes the sensor
 * registration, so it relies on onCreate having run first.
 */
package app.watchface.complication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import app.display.DisplayMode;
import app.base.ComplicationType;
import app.input.TapFilter;
import app.model.BarometerSensor;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.ProviderType;
import app.model.ValueListener;
import app.text.TextNodes;
import app.text.TextNodes.TextNodesBuilder;
import app.util.ImageLoader;
import app.util.Logger;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

/**
 * Simple Analogue Complication Altimeter Barometer class
 */
public class AltiBarometerComplication extends ComplicationItem implements ValueListener {
	/**
	 * Passed to the base constructor as this item's name and also used as the log tag.
	 */
	private static final String TAG = "SimpleAnalogueComplicationAltiBarometer";

	/**
	 * Root widget obtained in onCreate; every child widget below is added to it there.
	 */
	public FaceWidget faceWidget;
	public ImageWidget backgroundWidget;
	public ImageWidget iconWidget;
	public TextWidget unitLabel;
	/**
	 * Created in onCreate before the first updatePressure call, which writes to it, so
	 * updatePressure must not run before onCreate.
	 */
	public TextWidget valueLabel;
	public ImageLoader imageLoader;

	/** Display mode */
	public DisplayMode mode;

	/** Geometry info */
	public int left;
	public int top;
	public int width;
	public int height;
	/**
	 * Rectangle for valueLabel, copied from the builder's value geometry.
	 */
	public int valueLeft;
	public int valueTop;
	public int valueWidth;
	public int valueHeight;
	/**
	 * Rectangle for the "hg" unit label.
	 */
	public int unitLeft;
	public int unitTop;
	public int unitWidth;
	public int unitHeight;
	/**
	 * Rectangle for the icon image widget.
	 */
	public int iconLeft;
	public int iconTop;
	public int iconWidth;
	public int iconHeight;

	/**
	 * Last pressure string shown; the accessibility-style description reuses it.
	 */
	public String valueText;
	public String iconImagePath;
	public String backgroundImagePath;
	/**
	 * Opaque white default; the constructor overwrites it with the builder's value, which has the
	 * same default.
	 */
	public String backgroundColor = "#FFFFFFFF";
	public String iconColor = "#FFFFFFFF";

	/**
	 * Assigned in onCreate and set to null in onDestroy; the listener callback reads from it.
	 */
	public BarometerSensor pressureSensor;

	@Override
	public void onValueChanged(DataEvent event, DataValue value) {
		// The event's value argument is ignored; the reading comes straight from the sensor and
		// the int cast truncates, so 1013.7 is shown as 1013.
		if (event.getType() == HealthDataType.SENSOR_BAROMETER_PRESSURE) {
			updatePressure((int) (pressureSensor.getPressure()));
		}
	}

	@Override
	public void onComplicationTapped(long timestamp) {
		// The base tap handling runs before the filter check, so it still happens for taps the
		// filter drops.
		super.onComplicationTapped(timestamp);

		// A null tapFilter means no filtering; the check uses the current wall-clock time and zero
		// coordinates rather than the timestamp argument.
		if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
			Logger.warn(TAG, "tap filtered!!");
			return;
		}


		// Explicit component intent with a "show_barometer" action; FLAG_ACTIVITY_NEW_TASK is
		// needed because the context may not be an Activity.
		context.startActivity(new Intent()
				.setComponent(new ComponentName("com.samsung.android.watch.compass", "com.samsung.android.watch.samsungcompass.main.MainActivity"))
				.setAction("show_barometer")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("complication", true));
	}

	/**
	 * Builds fresh text nodes from the integer, swaps them into valueLabel and rebuilds the
	 * description, so a reading of 1013 shows "1013" and the description becomes "Alti Barometer
	 * 1013 hg".
	 */
	public final void updatePressure(int pressure) {
		valueText = String.valueOf(pressure);

		// A new builder on every call, so the label's content is replaced rather than appended to.
		TextNodesBuilder textNodesBuilder = new TextNodesBuilder();
		textNodesBuilder.setFont("sec-medium", 29f);
		textNodesBuilder.setColor("#FFFAFAFA");
		textNodesBuilder.addText(valueText);
		textNodesBuilder.endNode();
		textNodesBuilder.endNode();
		TextNodes textNodes = textNodesBuilder.build();

		valueLabel.setTextNodes(textNodes);

		setDescription("Alti Barometer " + valueText + " hg");
	}

	/** 
	 * Builder class for {@link AltiBarometerComplication}.
	 */
	public static class Builder {
		/** The left. */
		public int left;
		/** The top. */
		public int top;
		/** The width. */
		public int width;
		/** The height. */
		public int height;
		/**
		 * These sub-rectangles stay at 0 unless the matching set...Geometry method is called.
		 */
		public int valueLeft;
		public int valueTop;
		public int valueWidth;
		public int valueHeight;
		public int unitLeft;
		public int unitTop;
		public int unitWidth;
		public int unitHeight;
		public int iconLeft;
		public int iconTop;
		public int iconWidth;
		public int iconHeight;
		public String iconImagePath;
		public String backgroundImagePath;
		/**
		 * Builder defaults match the outer class defaults, so an unset colour stays opaque white.
		 */
		public String backgroundColor = "#FFFFFFFF";
		public String iconColor = "#FFFFFFFF";
		/** The <code>Context</code> to use. */
		public Context context;
		/** The display mode. */
		public DisplayMode mode;
		/**
		 * Constructor.
		 * 
		 * @param context the <code>Context</code> to use.
		 * @param mode the display mode.
		 */
		public Builder(Context context, DisplayMode mode) {
			this.context = context;
			this.mode = mode;
		}

		/**
		 * Static accessors the outer constructor uses to read each builder field.
		 */
		public static Context getContext(Builder builder) {
			return builder.context;
		}

		public static DisplayMode getMode(Builder builder) {
			return builder.mode;
		}

		public static int getUnitLeft(Builder builder) {
			return builder.unitLeft;
		}

		public static int getUnitTop(Builder builder) {
			return builder.unitTop;
		}

		public static int getUnitWidth(Builder builder) {
			return builder.unitWidth;
		}

		public static int getUnitHeight(Builder builder) {
			return builder.unitHeight;
		}

		public static int getIconLeft(Builder builder) {
			return builder.iconLeft;
		}

		public static int getIconTop(Builder builder) {
			return builder.iconTop;
		}

		public static int getIconWidth(Builder builder) {
			return builder.iconWidth;
		}

		public static int getIconHeight(Builder builder) {
			return builder.iconHeight;
		}

		public static String getIconImage(Builder builder) {
			return builder.iconImagePath;
		}

		public static String getBackgroundImage(Builder builder) {
			return builder.backgroundImagePath;
		}

		public static int getLeft(Builder builder) {
			return builder.left;
		}

		public static String getBackgroundColor(Builder builder) {
			return builder.backgroundColor;
		}

		public static String getIconColor(Builder builder) {
			return builder.iconColor;
		}

		public static int getTop(Builder builder) {
			return builder.top;
		}

		public static int getWidth(Builder builder) {
			return builder.width;
		}

		public static int getHeight(Builder builder) {
			return builder.height;
		}

		public static int getValueLeft(Builder builder) {
			return builder.valueLeft;
		}

		public static int getValueTop(Builder builder) {
			return builder.valueTop;
		}

		public static int getValueWidth(Builder builder) {
			return builder.valueWidth;
		}

		public static int getValueHeight(Builder builder) {
			return builder.valueHeight;
		}

		/**
		 * Sets the unit geometry.
		 * 
		 * @param left the left
		 * @param top the top
		 * @param width the width
		 * @param height the height
		 */
		public Builder setUnitGeometry(int left, int top, int width, int height) {
			// Each setter returns this so calls can be chained before build().
			unitLeft = left;
			unitTop = top;
			unitWidth = width;
			unitHeight = height;
			return this;
		}
		/**
		 * Sets the icon color.
		 * 
		 * @param color the color
		 */
		public Builder setIconColor(String color) {
			iconColor = color;
			return this;
		}
		
		/**
		 * Sets the icon geometry.
		 * 
		 * @param left the left
		 * @param top the top
		 * @param width the width
		 * @param height the height
		 */
		public Builder setIconGeometry(int left, int top, int width, int height) {
			iconLeft = left;
			iconTop = top;
			iconWidth = width;
			iconHeight = height;
			return this;
		}
		
		/**
		 * Sets the icon image.
		 * 
		 * @param iconImage the icon image
		 */
		public Builder setIconImage(String iconImage) {
			iconImagePath = iconImage;
			return this;
		}
		/**
		 * Sets the value geometry.
		 * 
		 * @param left the left
		 * @param top the top
		 * @param width the width
		 * @param height the height
		 */
		public Builder setValueGeometry(int left, int top, int width, int height) {
			valueLeft = left;
			valueTop = top;
			valueWidth = width;
			valueHeight = height;
			return this;
		}
		/**
		 * Sets the background color.
		 * 
		 * @param color the color name
		 */
		public Builder setBackgroundColor(String color) {
			backgroundColor = color;
			return this;
		}

		/**
		 * Sets the background image.
		 * 
		 * @param imagePath the image path
		 */
		public Builder setBackgroundImage(String imagePath) {
			backgroundImagePath = imagePath;
			return this;
		}
		/**
		 * Sets the geometry.
		 * 
		 * @param left the left
		 * @param top the top
		 * @param width the width
		 * @param height the height
		 */
		public Builder setGeometry(int left, int top, int width, int height) {
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
			return this;
		}
		/**
		 * Builds an {@link AltiBarometerComplication}.
		 *
		 * @return an <code>AltiBarometerComplication</code>.
		 */
		public AltiBarometerComplication build() {
			// No validation: unset geometry stays 0 and unset image paths stay null, and onCreate
			// later passes those paths to ImageLoader.load.
			return new AltiBarometerComplication(this);
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param builder the <code>Builder</code> of this class.
	 */
	public AltiBarometerComplication(Builder builder) {
		// The context and mode go to the base class first, as Java requires the super call to come
		// first.
		super(Builder.getContext(builder), TAG, Builder.getMode(builder));

		// Every builder field is copied here, so changing the builder after build() does not
		// affect this instance.
		mode = Builder.getMode(builder);
		left = Builder.getLeft(builder);
		top = Builder.getTop(builder);
		width = Builder.getWidth(builder);
		height = Builder.getHeight(builder);
		valueLeft = Builder.getValueLeft(builder);
		valueTop = Builder.getValueTop(builder);
		valueWidth= Builder.getValueWidth(builder);
		valueHeight = Builder.getValueHeight(builder);
		unitLeft = Builder.getUnitLeft(builder);
		unitTop = Builder.getUnitTop(builder);
		unitWidth= Builder.getUnitWidth(builder);
		unitHeight = Builder.getUnitHeight(builder);
		iconLeft = Builder.getIconLeft(builder);
		iconTop = Builder.getIconTop(builder);
		iconWidth= Builder.getIconWidth(builder);
		iconHeight = Builder.getIconHeight(builder);
		iconImagePath= Builder.getIconImage(builder);
		backgroundImagePath = Builder.getBackgroundImage(builder);
		backgroundColor = Builder.getBackgroundColor(builder);
		iconColor = Builder.getIconColor(builder);
	}

	/**
	 * @see ComplicationItem#onCreate()
	 */
	@Override
	public void onCreate() {
		Logger.info(TAG, "onCreate()");

		faceWidget = getRootWidget();
		faceWidget.setGeometry(left, top, width, height);

		imageLoader = new ImageLoader(context);
		// The SENSOR provider is cast to BarometerSensor. requestNotifyFor here is paired with
		// releaseNotifyFor in onDestroy, and the listener added here is removed there.
		pressureSensor = (BarometerSensor)DataManager.getInstance().getProvider(ProviderType.SENSOR);
		BaseModel.requestNotifyFor(pressureSensor, mode);
		pressureSensor.addListener(HealthDataType.SENSOR_BAROMETER_PRESSURE, this);

		backgroundWidget = new ImageWidget();
		// The background overhangs the root by 2 pixels on each side; with width 92 and height 92
		// it gets geometry (-2, -2, 96, 96).
		backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
		backgroundWidget.setImage(imageLoader.load(backgroundImagePath));
		backgroundWidget.setColor(backgroundColor);
		faceWidget.add(backgroundWidget);

		iconWidget = new ImageWidget();
		iconWidget.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
		iconWidget.setImage(imageLoader.load(iconImagePath));
		iconWidget.setColor(iconColor);
		faceWidget.add(iconWidget);

		valueLabel = new TextWidget();
		valueLabel.setGeometry(valueLeft, valueTop, valueWidth, valueHeight);
		valueLabel.setAlign(TextWidget.Align.CENTER);
		// Bounds are in the parent's coordinates; left 10, top 20, width 92, height 92 give
		// Rect(10, 20, 102, 112).
		setBounds(new Rect(left, top, left + width, top + height), false);
		setComplicationKind(ComplicationType.ComplicationKind.NONE);
		// Runs after valueLabel exists and before it is added to the root, so the label already
		// holds the first reading when it is attached.
		updatePressure((int) (pressureSensor.getPressure()));
		faceWidget.add(valueLabel);

		unitLabel = new TextWidget();
		unitLabel.setGeometry(unitLeft, unitTop, unitWidth, unitHeight);
		unitLabel.setAlign(TextWidget.Align.CENTER);

		// The unit text is built once here and never changed, unlike the value label.
		TextNodesBuilder textNodesBuilderUnit = new TextNodesBuilder();
		textNodesBuilderUnit.setFont("sec-medium", 15f);
		textNodesBuilderUnit.setColor("#ADADAD100%");
		textNodesBuilderUnit.addText("hg");
		textNodesBuilderUnit.endNode();
		textNodesBuilderUnit.endNode();
		TextNodes textNodesUnit = textNodesBuilderUnit.build();

		unitLabel.setTextNodes(textNodesUnit);
		faceWidget.add(unitLabel);

		// Called only after all four child widgets have been added.
		finishCreate();
	}

	/**
	 * @see ComplicationItem#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the onCreate registration in reverse. The field is then nulled, so onDestroy must
		// not run again without a new onCreate.
		BaseModel.releaseNotifyFor(pressureSensor, mode);
		pressureSensor.removeListener(HealthDataType.SENSOR_BAROMETER_PRESSURE, this);
		pressureSensor = null;
	}
}

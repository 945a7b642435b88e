/*
 * Draws a stress gauge complication: six coloured arc images beneath a needle, with a ring and
 * centre cap, plus a tinted icon over a background. onCreate lays out these widgets, listens to
 * the health provider for stress value, minimum and maximum, starts the preview model and draws
 * the first state. Every later data change and every visibility change goes through
 * refreshStressValues, which picks live or preview data and passes it to updateNeedle.
 * updateNeedle maps the value linearly onto the angle range between minAngle and maxAngle, clamps
 * it, and hides the needle when there is no reading, the range is empty, or the face is ambient
 * outside preview. A tap opens a health app deep link, and if no activity handles it, shows an
 * install popup instead.
 */
package app.watchface.complication;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import app.display.DisplayMode;
import app.base.ComplicationType;
import app.input.TapFilter;
import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.PreviewHealthModel;
import app.model.ProviderType;
import app.model.ValueListener;
import app.util.ImageLoader;
import app.util.Logger;

import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;
import com.samsung.android.watch.watchface.simpleanalogue.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

/**
 * Simple Analogue Complication Stress class
 */
public class StressComplication extends ComplicationItem implements ValueListener {
	/**
	 * Base-class item name and log tag.
	 */
	private static final String TAG = "SimpleAnalogueComplicationStress";

	/**
	 * Needle sweep from -83 to 83 degrees, a span of 166. These fields are static and public, so
	 * changing them affects every instance.
	 */
	public static int minAngle = -83;
	public static int maxAngle = 83;
	
	public FaceWidget faceWidget;
	public ImageWidget backgroundWidget;
	public ImageWidget iconWidget;
	/**
	 * All six gauge layers share the fixed geometry (10, 11, 72, 34) and differ only in image and
	 * colour; nothing changes them after onCreate.
	 */
	public ImageWidget gaugeLevel1;
	public ImageWidget gaugeLevel2;
	public ImageWidget gaugeLevel3;
	public ImageWidget gaugeLevel4;
	public ImageWidget gaugeLevel5;
	public ImageWidget gaugeLevel6;
	/**
	 * Rotated by updateNeedle around the pivot (5, 25), the centre of its 10 x 50 box.
	 */
	public ImageWidget needleWidget;
	public ImageWidget ringWidget;
	public ImageWidget centerWidget;
	public ImageLoader imageLoader;
	
	/**
	 * Live data source, assigned in onCreate and nulled in onDestroy.
	 */
	public ModelHealth healthModel;
	
	/** Display mode */
	public DisplayMode mode;
	
	/** Geometry info */
	public int left;
	public int top;
	public int width;
	public int height;
	public int iconLeft;
	public int iconTop;
	public int iconWidth;
	public int iconHeight;
	
	public String iconImagePath;
	public String backgroundImagePath;
	public String backgroundColor = "#FFFFFFFF";
	public String iconColor = "#FFFFFFFF";

	public PreviewHealthModel previewModel = null;
	/**
	 * NO_VALUE marks a missing reading; while stressValue holds it, updateNeedle hides the needle.
	 */
	public float stressValue = ModelHealth.NO_VALUE;
	public float stressMin = ModelHealth.NO_VALUE;
	public float stressMax = ModelHealth.NO_VALUE;

	/**
	 * Recomputes needle state on every visibility change, so it must not be called before onCreate
	 * has set up the models and widgets.
	 */
	@Override
	public void onVisibilityChanged(boolean isVisible) {
		super.onVisibilityChanged(isVisible);
		refreshStressValues();
	}

	@Override
	public void onValueChanged(DataEvent event, DataValue value) {
		// Only these three types are registered in onCreate. Any one of them changing rereads all
		// three, so value, min and max stay consistent with each other.
		if (event.hasType(HealthDataType.HEALTH_STRESS_VALUE)
				|| event.hasType(HealthDataType.HEALTH_STRESS_VALUE_MIN) 
				|| event.hasType(HealthDataType.HEALTH_STRESS_VALUE_MAX)) {
			refreshStressValues();
		}
	}
	
	@Override
	public void onComplicationTapped(long timestamp) {
		// Base tap handling runs even for taps the filter drops, as in the barometer complication.
		super.onComplicationTapped(timestamp);
		if (tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
			Logger.warn(TAG, "tap filtered!!");
			return;
		}

		try {
			// Implicit VIEW intent for a deep link URI; FLAG_ACTIVITY_NEW_TASK is needed because
			// the context may not be an Activity.
			context.startActivity(new Intent().setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse("samsunghealth://shealth.samsung.com/wear/deepLink?sc_id=tracker.stress&destination=main")));
		} catch (ActivityNotFoundException e) {
			// Reached only when no activity resolves the link; it offers to install the health app
			// by package name.
			GalaxyStoreAppInstallPopup.launch(context, R.string.app_name_samsung_health, "com.samsung.android.wear.shealth");
		}
	}
	
	public final void updateNeedle() {
		// Requires onCreate to have run, since healthModel and needleWidget are only set there.
		if (stressValue == ModelHealth.NO_VALUE || (isAmbient() && (! isPreview())) || (stressMin == stressMax)) {
			// The stressMin == stressMax case also keeps the angle formula below from dividing by
			// zero. In all three hidden cases, the description uses the summary's false variant.
			needleWidget.setVisible(false);
			setDescription(healthModel.getStressSummary(false));
			return;
		}

		needleWidget.setVisible(true);
		
		// Linear map from [stressMin, stressMax] onto [minAngle, maxAngle]; with min 0, max 100
		// and value 25 it gives 25 * 166 / 100 - 83 = -41.5 degrees. Math.abs keeps the span
		// positive.
		float resultAngle = (stressValue - stressMin) * Math.abs(maxAngle - minAngle) / (stressMax - stressMin) + minAngle;
		
		// Clamps readings outside the range; a value of 120 with range 0..100 gives 116.2, which
		// becomes 83.
		if (resultAngle <= minAngle) {
			resultAngle = minAngle;
		} else if (resultAngle >= maxAngle) {
			resultAngle = maxAngle;
		}
		
		needleWidget.setOrientation(resultAngle);
		// The description's true variant is used only when the needle is shown.
		setDescription(healthModel.getStressSummary(true));
	}
	
	/**
	 * Live readings are used only in NORMAL mode outside preview. Every other case reads from the
	 * preview model. Must not run before onCreate or after onDestroy, because both models are
	 * null then.
	 */
	public final void refreshStressValues() {
		// mode is the mode fixed at construction, not the current ambient state, which
		// updateNeedle checks separately.
		if (mode == DisplayMode.NORMAL && (! isPreview())) {
			stressValue = healthModel.getStressValue();
			stressMin = healthModel.getStressMin();
			stressMax = healthModel.getStressMax();
		} else {
			// Three preview model getters are mapped onto value, minimum and maximum in this
			// order.
			stressValue = previewModel.getFloorTarget();
			stressMin = previewModel.getDistanceValue();
			stressMax = previewModel.getDistanceMax();
		}
		// Always called, so the needle and the description update together after every read.
		updateNeedle();
	}
	
	/** 
	 * Builder class for {@link StressComplication}.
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
		 * Icon rectangle, left at 0 unless setIconGeometry is called.
		 */
		public int iconLeft;
		public int iconTop;
		public int iconWidth;
		public int iconHeight;
		public String backgroundImagePath;
		public String iconImagePath;
		/**
		 * Defaults match the outer class, so an unset colour stays opaque white.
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
		 * Static accessors the outer constructor reads through.
		 */
		public static Context getContext(Builder builder) {
			return builder.context;
		}

		public static DisplayMode getMode(Builder builder) {
			return builder.mode;
		}

		public static String getIconImagePath(Builder builder) {
			return builder.iconImagePath;
		}

		public static String getBackgroundImagePath(Builder builder) {
			return builder.backgroundImagePath;
		}

		public static String getBackgroundColor(Builder builder) {
			return builder.backgroundColor;
		}

		public static String getIconColor(Builder builder) {
			return builder.iconColor;
		}

		public static int getLeft(Builder builder) {
			return builder.left;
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
		 * Builds an {@link StressComplication}.
		 *
		 * @return an <code>StressComplication</code>.
		 */
		public StressComplication build() {
			// No validation: unset paths stay null and unset geometry stays 0 until onCreate uses
			// them.
			return new StressComplication(this);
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
	}

	/**
	 * Constructor.
	 * 
	 * @param builder the <code>Builder</code> of this class.
	 */
	public StressComplication(Builder builder) {
		// Base construction with context, name and mode must come before the field copies.
		super(Builder.getContext(builder), TAG, Builder.getMode(builder));
		mode = Builder.getMode(builder);
		left = Builder.getLeft(builder);
		top = Builder.getTop(builder);
		width = Builder.getWidth(builder);
		height = Builder.getHeight(builder);
		iconLeft = Builder.getIconLeft(builder);
		iconTop = Builder.getIconTop(builder);
		iconWidth= Builder.getIconWidth(builder);
		iconHeight = Builder.getIconHeight(builder);
		iconImagePath= Builder.getIconImagePath(builder);
		backgroundImagePath = Builder.getBackgroundImagePath(builder);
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
		// Bounds in the parent's coordinates; left 10, top 20, width 92, height 92 give Rect(10,
		// 20, 102, 112).
		setBounds(new Rect(left, top, left + width, top + height), false);
		setComplicationKind(ComplicationType.ComplicationKind.STRESS);

		imageLoader = new ImageLoader(context);
		// requestNotifyFor and the three listeners are undone one for one in onDestroy.
		healthModel = (ModelHealth) DataManager.getInstance().getProvider(ProviderType.HEALTH);
		BaseModel.requestNotifyFor(healthModel, mode);
		healthModel.addListener(HealthDataType.HEALTH_STRESS_VALUE, this);
		healthModel.addListener(HealthDataType.HEALTH_STRESS_VALUE_MIN, this);
		healthModel.addListener(HealthDataType.HEALTH_STRESS_VALUE_MAX, this);
		previewModel = (PreviewHealthModel) DataManager.getInstance().getProvider(ProviderType.PREVIEW_HEALTH);
		// Paired with previewModel.stop() in onDestroy.
		previewModel.start();

		backgroundWidget = new ImageWidget();
		// Background overhangs the root by 2 pixels per side, so a width of 92 becomes 96 starting
		// at -2.
		backgroundWidget.setGeometry(-2, -2, width + 4, height + 4);
		backgroundWidget.setImage(imageLoader.load(backgroundImagePath));
		backgroundWidget.setColor(backgroundColor);
		faceWidget.add(backgroundWidget);

		gaugeLevel1 = new ImageWidget();
		// Gauge geometry is a fixed pixel rectangle and does not scale with the builder's width or
		// height.
		gaugeLevel1.setGeometry(10, 11, 72, 34);
		gaugeLevel1.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_gauge_01_small.png"));
		gaugeLevel1.setColor("#FF049F4A");
		faceWidget.add(gaugeLevel1);
		
		gaugeLevel2 = new ImageWidget();
		gaugeLevel2.setGeometry(10, 11, 72, 34);
		gaugeLevel2.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_gauge_02_small.png"));
		gaugeLevel2.setColor("#FF5DB851");
		faceWidget.add(gaugeLevel2);
		
		gaugeLevel3 = new ImageWidget();
		gaugeLevel3.setGeometry(10, 11, 72, 34);
		gaugeLevel3.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_gauge_03_small.png"));
		gaugeLevel3.setColor("#FFF8CA37");
		faceWidget.add(gaugeLevel3);
		
		gaugeLevel4 = new ImageWidget();
		gaugeLevel4.setGeometry(10, 11, 72, 34);
		gaugeLevel4.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_gauge_04_small.png"));
		gaugeLevel4.setColor("#FFFF873D");
		faceWidget.add(gaugeLevel4);
		
		gaugeLevel5 = new ImageWidget();
		gaugeLevel5.setGeometry(10, 11, 72, 34);
		gaugeLevel5.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_gauge_05_small.png"));
		gaugeLevel5.setColor("#FFF9514B");
		faceWidget.add(gaugeLevel5);
		
		gaugeLevel6 = new ImageWidget();
		gaugeLevel6.setGeometry(10, 11, 72, 34);
		gaugeLevel6.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_gauge_06_small.png"));
		gaugeLevel6.setColor("#FFEC2D48");
		faceWidget.add(gaugeLevel6);
		
		needleWidget = new ImageWidget();
		// The pivot places the rotation centre at (46, 45) within the root.
		needleWidget.setGeometry(41, 20, 10, 50);
		needleWidget.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_01_small.png"));
		needleWidget.setPivot(5, 25);
		needleWidget.setColor("#FF1E1F20");
		faceWidget.add(needleWidget);
		
		ringWidget = new ImageWidget();
		// Ring and centre cap are both centred on (46, 44), beside the needle's pivot, and are
		// added after the needle.
		ringWidget.setGeometry(36, 34, 20, 20);
		ringWidget.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_03_small.png"));
		ringWidget.setColor("#FF1E1F20");
		faceWidget.add(ringWidget);
		
		centerWidget = new ImageWidget();
		centerWidget.setGeometry(39, 37, 14, 14);
		centerWidget.setImage(imageLoader.load("Complications BG/Small/informative_analog_stress_02_small.png"));
		faceWidget.add(centerWidget);
		
		iconWidget = new ImageWidget();
		iconWidget.setGeometry(iconLeft, iconTop, iconWidth, iconHeight);
		iconWidget.setImage(imageLoader.load(iconImagePath));
		iconWidget.setColor(iconColor);
		faceWidget.add(iconWidget);
		
		// Needs healthModel, previewModel and needleWidget, so it runs only after all of them are
		// set, and before finishCreate.
		refreshStressValues();
		finishCreate();
	}

	/**
	 * @see ComplicationItem#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases notification and removes exactly the three listeners added in onCreate. Both
		// models are then nulled, so a second onDestroy without a new onCreate would fail on null.
		BaseModel.releaseNotifyFor(healthModel, mode);
		healthModel.removeListener(HealthDataType.HEALTH_STRESS_VALUE, this);
		healthModel.removeListener(HealthDataType.HEALTH_STRESS_VALUE_MIN, this);
		healthModel.removeListener(HealthDataType.HEALTH_STRESS_VALUE_MAX, this);
		healthModel = null;
		previewModel.stop();
		previewModel = null;
	}
}

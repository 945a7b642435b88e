/*
 * Builds a watch-face complication that draws two tinted images and, when tapped, starts an
 * activity. Callers set everything on the nested builder and call build(); the constructor copies
 * those values and, only if an intent setter was used, assembles one launch Intent up front.
 * onCreate later lays out the root widget and both image widgets from the stored geometry. Each
 * unfiltered tap starts that Intent, and if no activity can handle it, the store install popup
 * opens when store details were given.
 */
package app.watchface.complication;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import app.display.DisplayMode;
import app.input.TapFilter;
import app.model.DataEvent;
import app.model.DataValue;
import app.model.ValueListener;
import app.util.ImageLoader;
import app.util.Logger;

import com.samsung.android.watch.watchface.dialog.GalaxyStoreAppInstallPopup;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.ArrayList;

public class SimpleAnalogueComplicationShortcut extends ComplicationItem implements ValueListener {

	private FaceWidget faceWidget;
	private ImageWidget primaryImageWidget;
	private ImageWidget secondaryImageWidget;
	
	private ImageLoader imageLoader;
	
	// Secondary image widget
	private String secondaryImageName;
	private String secondaryColor;
	
	// Primary Image Widget - big one
	private String primaryImageName;
	/**
	 * The builder's own default is always copied over this one in the constructor, so this initial
	 * value is never what gets drawn.
	 */
	private String primaryColor = "#FFFFFFFF";

	/** PROPERTIES */
	private int shortcutFlags = 0;
	/**
	 * Replaced in the constructor by the builder's list itself, not a copy, so both objects share
	 * one list.
	 */
	private ArrayList<Integer> extraFlags = new ArrayList<Integer>();
	private String action = null;
	private String packageName = null;
	private String className = null;
	private String category = null;
	private String title = "";
	private Uri data = null;
	private ComponentName component = null;
	private String extraKey = null;
	private String extraValue = null;
	private int storeAppId = 0;
	private String storeAppPackage = null;
	/**
	 * Stays null unless an intent setter on the builder was called; taps then do nothing beyond
	 * the superclass handling.
	 */
	private Intent launchIntent = null;

	private int boundsX;
	private int boundsY;
	private int boundsWidth;
	private int boundsHeight;

	/**
	 * Passed straight to the secondary widget's geometry with no offset added by this class.
	 */
	private int secondaryX;
	private int secondaryY;
	private int secondaryWidth;
	private int secondaryHeight;


	public SimpleAnalogueComplicationShortcut(ShortcutBuilder builder) {

		super(ShortcutBuilder.getContext(builder), "SimpleAnalogueComplicationShortcut", ShortcutBuilder.getConfig(builder));

		ShortcutBuilder.getConfig(builder);
		boundsX = ShortcutBuilder.getBoundsX(builder);
		boundsY = ShortcutBuilder.getBoundsY(builder);
		boundsWidth = ShortcutBuilder.getBoundsWidth(builder);
		boundsHeight = ShortcutBuilder.getBoundsHeight(builder);

		secondaryX = ShortcutBuilder.getSecondaryX(builder);
		secondaryY = ShortcutBuilder.getSecondaryY(builder);
		secondaryWidth = ShortcutBuilder.getSecondaryWidth(builder);
		secondaryHeight = ShortcutBuilder.getSecondaryHeight(builder);

		title = ShortcutBuilder.getTitle(builder);
		shortcutFlags = ShortcutBuilder.getShortcutFlags(builder);
		extraFlags = ShortcutBuilder.getExtraFlags(builder);
		action = ShortcutBuilder.getAction(builder);
		packageName = ShortcutBuilder.getPackageName(builder);
		className = ShortcutBuilder.getClassName(builder);
		data = ShortcutBuilder.getData(builder);
		category = ShortcutBuilder.getCategory(builder);
		extraKey = ShortcutBuilder.getExtraKey(builder);
		extraValue = ShortcutBuilder.getExtraValue(builder);

		component = ShortcutBuilder.getComponent(builder);

		secondaryImageName = ShortcutBuilder.getSecondaryImageName(builder);
		primaryImageName = ShortcutBuilder.getPrimaryImageName(builder);
		secondaryColor = ShortcutBuilder.getSecondaryColor(builder);	
		primaryColor = ShortcutBuilder.getPrimaryColor(builder);
		
		// Only the builder setters that describe the Intent raise this flag; title, images,
		// colours, bounds and store setters do not. The store id and package are copied only in
		// this branch, so they have no effect without an Intent.
		if(builder.intentConfigured) {
			
			launchIntent = new Intent();
			
			if(action != null) launchIntent.setAction(action);
			if(packageName != null) launchIntent.setPackage(packageName);
			if(className != null && packageName != null) launchIntent.setClassName(packageName, className);
			// setFlags replaces any existing flags, so it must run before the addFlags loop, which
			// ORs each extra flag in; a value of zero or below is skipped.
			if(shortcutFlags > 0) launchIntent.setFlags(shortcutFlags);
			if(extraFlags.size() > 0) for(int flag : extraFlags) launchIntent.addFlags(flag);
			if(data != null) launchIntent.setData(data);
			// Runs after setClassName, so a component given here replaces the one that
			// setClassName built from the package and class names.
			if(component != null) launchIntent.setComponent(component);
			// Only one extra pair is supported, and it is added only when both key and value are
			// non-null.
			if(extraKey != null && extraValue != null) launchIntent.putExtra(extraKey, extraValue);
			if(category != null) launchIntent.addCategory(category);
			
			storeAppId = ShortcutBuilder.getStoreAppId(builder);
			storeAppPackage = ShortcutBuilder.getStoreAppPackage(builder);
		}
	}

	@Override
	public void onComplicationTapped(long eventTime) {

		super.onComplicationTapped(eventTime);
		
		// The filter is given the current clock time rather than eventTime. A filtered tap returns
		// after the superclass has already seen it.
		if(tapFilter != null && tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis())) {
			Logger.info("SimpleAnalogueComplicationShortcut", "tap filtered!!");
			return;
		}
		
		if(launchIntent != null) {
			try {
				context.startActivity(launchIntent);
			} catch(ActivityNotFoundException e) {
				// Both a non-zero store id and a non-empty package name are needed; otherwise a
				// failed launch is silently dropped.
				if(storeAppId != 0 && storeAppPackage != null && !storeAppPackage.isEmpty())
					GalaxyStoreAppInstallPopup.launch(context, storeAppId, storeAppPackage);

			}
		}
	}
	
	@Override
	public void onCreate() {

		Logger.debug("SimpleAnalogueComplicationShortcut", "onCreate()");
		
		faceWidget = getRootWidget();
		faceWidget.setGeometry(boundsX, boundsY, boundsWidth, boundsHeight);
		// Converts width and height into right and bottom edges: x 10, y 20, width 100, height 50
		// gives Rect(10, 20, 110, 70).
		setBounds(new Rect(boundsX, boundsY, boundsX + boundsWidth, boundsY + boundsHeight), false);
		
		imageLoader = new ImageLoader(context);
		primaryImageWidget = new ImageWidget();
		// The primary image overhangs the box from (0, 0) to (width, height) by 2 pixels on each
		// side: a 100 by 100 bounds gives a 104 by 104 image at (-2, -2).
		primaryImageWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
		primaryImageWidget.setImage(imageLoader.load(primaryImageName));
		primaryImageWidget.setColor(primaryColor);
		
		faceWidget.add(primaryImageWidget);

		secondaryImageWidget = new ImageWidget();
		// The secondary widget carries the secondary image and colour at the bounds from
		// setSecondaryBounds.
		secondaryImageWidget.setGeometry(secondaryX, secondaryY, secondaryWidth, secondaryHeight);
		secondaryImageWidget.setImage(imageLoader.load(secondaryImageName));
		secondaryImageWidget.setColor(secondaryColor);

		faceWidget.add(secondaryImageWidget);

		// The title defaults to an empty string in the builder when setTitle is never called.
		setDescription(title);

		// Called last, after both image widgets have been added to the root widget.
		finishCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onValueChanged(DataEvent ev, DataValue value) {
	}

	/**
	 * Collects settings through chained setters and hands itself to the outer constructor, which
	 * reads each value back through the private static accessors below. Setters may be called in
	 * any order, and a later call to the same setter overwrites the earlier value.
	 */
	public static class ShortcutBuilder {

		/**
		 * White is used when setPrimaryColor is never called; the secondary colour has the same
		 * default.
		 */
		private String primaryColor = "#FFFFFFFF";
		private String primaryImageName;
		private int boundsX;
		private int boundsY;
		private int boundsWidth;
		private int boundsHeight;

		private String secondaryImageName;
		private String secondaryColor = "#FFFFFFFF";
		private int secondaryX;
		private int secondaryY;
		private int secondaryWidth;
		private int secondaryHeight;

		/**
		 * Passed to the superclass constructor as its configuration; the launch Uri is kept
		 * separately in data2.
		 */
		private DisplayMode data;
		private Context context;

		private int shortcutFlags = 0;
		private ArrayList<Integer> extraFlags = new ArrayList<Integer>();
		private String action = null;
		private String packageName = null;
		private String className = null;
		private String category = null;
		private String titleText = "";
		private Uri data2 = null;
		private ComponentName component = null;
		private String extraKey = null;
		private String extraValue = null;
		private int storeAppId = 0;
		private String storeAppPackage = null;
		
		/**
		 * Raised by every setter that feeds the launch Intent, and it stays raised even if that
		 * setter was given null.
		 */
		private boolean intentConfigured = false;

		public ShortcutBuilder(Context context, DisplayMode data) {

			this.context = context;
			this.data = data;
		}

		public ShortcutBuilder setAction(String action) {
			this.action = action;
			intentConfigured = true;
			return this;
		}

		public ShortcutBuilder setPackageName(String packageName) {
			this.packageName = packageName;
			intentConfigured = true;
			return this;
		}

		public ShortcutBuilder setClassName(String className) {
			this.className = className;
			intentConfigured = true;
			return this;
		}

		public ShortcutBuilder setCategory(String category) {
			this.category = category;
			intentConfigured = true;
			return this;
		}

		public ShortcutBuilder setTitle(String text) {
			titleText = text;
			return this;
		}

		public ShortcutBuilder setData(Uri data) {
			this.data2 = data;
			intentConfigured = true;
			return this;
		}

		public ShortcutBuilder setComponent(ComponentName component) {
			this.component = component;
			intentConfigured = true;
			return this;
		}

		/**
		 * Appends to the list, so repeated calls accumulate and duplicate flags are kept. Even a
		 * call with no arguments raises intentConfigured.
		 */
		public ShortcutBuilder addExtraFlags(int... extraFlags) {
			for(int flag : extraFlags)
				this.extraFlags.add(Integer.valueOf(flag));
			intentConfigured = true;
			return this;
		}

		/**
		 * Stored as given, but the constructor applies it only when it is greater than zero.
		 */
		public ShortcutBuilder setFlags(int flags) {
			shortcutFlags = flags;
			intentConfigured = true;
			return this;
		}

		/**
		 * A second call replaces the first pair, since only one key and value are stored.
		 */
		public ShortcutBuilder setExtra(String key, String value) {
			this.extraKey = key;
			this.extraValue = value;
			intentConfigured = true;
			return this;
		}

		public ShortcutBuilder setSecondaryImageName(String n) {
			secondaryImageName = n;
			return this;
		}

		public ShortcutBuilder setSecondaryColor(String color) {
			secondaryColor = color;
			return this;
		}

		/**
		 * These coordinates go unchanged into the secondary image widget, unlike the primary
		 * bounds, which also set the complication's own bounds.
		 */
		public ShortcutBuilder setSecondaryBounds(int x, int y, int width, int height) {
			secondaryX = x;
			secondaryY = y;
			secondaryWidth = width;
			secondaryHeight = height;
			return this;
		}

		public ShortcutBuilder setPrimaryImageName(String n) {
			primaryImageName = n;
			return this;
		}

		public ShortcutBuilder setPrimaryColor(String color) {
			primaryColor = color;
			return this;
		}

		public ShortcutBuilder setBounds(int x, int y, int width, int height) {
			boundsX = x;
			boundsY = y;
			boundsWidth = width;
			boundsHeight = height;
			return this;
		}

		/**
		 * The builder's extra-flag list is shared with the new object, so later additions to it
		 * reach that object's list, though not the Intent already built from it.
		 */
		public SimpleAnalogueComplicationShortcut build() {
			return new SimpleAnalogueComplicationShortcut(this);
		}

		/**
		 * Only used if an intent setter is also called, because the constructor copies the store
		 * id only when an Intent is built.
		 */
		public ShortcutBuilder setStoreAppId(int id) {
			storeAppId = id;
			return this;
		}

		public ShortcutBuilder setStoreAppPackage(String name) {
			storeAppPackage = name;
			return this;
		}

		/**
		 * Private yet reachable from the outer class because it is nested; these accessors return
		 * fields as they are, without copying.
		 */
		private static DisplayMode getConfig(ShortcutBuilder builder) { return builder.data; }
		private static Context getContext(ShortcutBuilder builder) { return builder.context; }
		private static int getShortcutFlags(ShortcutBuilder builder) { return builder.shortcutFlags; }
		private static ArrayList<Integer> getExtraFlags(ShortcutBuilder builder) { return builder.extraFlags; }
		private static String getAction(ShortcutBuilder builder) { return builder.action; }
		private static String getPackageName(ShortcutBuilder builder) { return builder.packageName; }
		private static String getClassName(ShortcutBuilder builder) { return builder.className; }
		private static String getTitle(ShortcutBuilder builder) { return builder.titleText; }
		private static Uri getData(ShortcutBuilder builder) { return builder.data2; }
		private static ComponentName getComponent(ShortcutBuilder builder) { return builder.component; }
		private static String getExtraKey(ShortcutBuilder builder) { return builder.extraKey; }
		private static String getExtraValue(ShortcutBuilder builder) { return builder.extraValue; }
		private static String getCategory(ShortcutBuilder builder) { return builder.category; }

		private static String getPrimaryColor(ShortcutBuilder builder) { return builder.primaryColor; }
		private static String getSecondaryColor(ShortcutBuilder builder) { return builder.secondaryColor; }
		private static String getSecondaryImageName(ShortcutBuilder builder) { return builder.secondaryImageName; }
		private static String getPrimaryImageName(ShortcutBuilder builder) { return builder.primaryImageName; }

		private static int getBoundsX(ShortcutBuilder builder) { return builder.boundsX; }
		private static int getBoundsY(ShortcutBuilder builder) { return builder.boundsY; }
		private static int getBoundsWidth(ShortcutBuilder builder) { return builder.boundsWidth; }
		private static int getBoundsHeight(ShortcutBuilder builder) { return builder.boundsHeight; }

		private static int getSecondaryX(ShortcutBuilder builder) { return builder.secondaryX; }
		private static int getSecondaryY(ShortcutBuilder builder) { return builder.secondaryY; }
		private static int getSecondaryWidth(ShortcutBuilder builder) { return builder.secondaryWidth; }
		private static int getSecondaryHeight(ShortcutBuilder builder) { return builder.secondaryHeight; }

		private static int getStoreAppId(ShortcutBuilder builder) { return builder.storeAppId; }
		private static String getStoreAppPackage(ShortcutBuilder builder) { return builder.storeAppPackage; }
	}
}

/*
 * Builds a calendar complication that shows an abbreviated weekday name and a day number on a
 * watch-face layer, and opens a calendar app when tapped. CalendarBuilder collects bounds, image
 * names and colours, and the constructor copies them into same-named fields. onCreate fetches the
 * time, language and preview-time models, builds the weekday formatter and the widget tree, then
 * draws once. updateDate and updateDays read the formatter, models and widgets that onCreate sets,
 * so they must only run after onCreate. Later redraws come from updater ticks, time and language
 * events, and onRefresh, which starts the updater only in active NORMAL mode.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.icu.text.DateTimePatternGenerator;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import app.model.BaseModel;
import app.model.DataEvent;
import app.model.DataManager;
import app.model.DataValue;
import app.model.HealthDataType;
import app.model.LanguageModel;
import app.model.PreviewTimeModel;
import app.model.ProviderType;
import app.model.TimeModel;
import app.model.ValueListener;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.base.ComplicationType;
import app.input.TapFilter;
import app.update.ComplicationUpdater;
import app.util.ImageLoader;
import app.util.Logger;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import java.util.ArrayList;
import java.util.Date;

/**
 * Each redraw reads the live time from timeModel only in NORMAL, non-preview mode; every other
 * case reads previewTime instead.
 */
public class SimpleAnalogueCalendar extends ComplicationItem implements ValueListener, ComplicationUpdater.Listener {

	/**
	 * Mutable holder for construction values; unset fields stay at zero bounds, null image names
	 * and opaque white colours, so unset bounds give a zero-size widget at the origin.
	 */
	public static class CalendarBuilder {

		public Context context;
		public DisplayMode mode;

		/**
		 * Only context and mode are required here; everything else comes from the chained setters
		 * or direct field assignment.
		 */
		public CalendarBuilder(Context context, DisplayMode mode) {
			this.context = context;
			this.mode = mode;
		}

		// widget bounds

		public int faceLeft;
		public int faceTop;
		public int faceWidth;
		public int faceHeight;
		/**
		 * Date bounds are applied to a TextWidget that is added as a child of the face widget.
		 */
		public int dateLeft;
		public int dateTop;
		public int dateWidth;
		public int dateHeight;
		public int daysLeft;
		public int daysTop;
		public int daysWidth;
		public int daysHeight;
		/**
		 * This field has no setter. Assign it directly, or it stays null and onCreate skips the
		 * secondary layer.
		 */
		public String secondaryImage = null;
		/**
		 * A null name skips the tinted primary layer in onCreate, and primaryColor then has no
		 * effect.
		 */
		public String primaryImage = null;
		public String primaryColor = "#FFFFFFFF";
		/**
		 * textColor applies only to the date text; the day number uses a fixed colour in
		 * updateDays.
		 */
		public String textColor = "#FFFFFFFF";

		/**
		 * The static accessors only read builder fields for the constructor and add no checks or
		 * defaults.
		 */
		public static Context getContext(CalendarBuilder builder) {
			return builder.context;
		}

		public static DisplayMode getMode(CalendarBuilder builder) {
			return builder.mode;
		}

		public static int getDaysLeft(CalendarBuilder builder) {
			return builder.daysLeft;
		}

		public static int getDaysTop(CalendarBuilder builder) {
			return builder.daysTop;
		}

		public static int getDaysWidth(CalendarBuilder builder) {
			return builder.daysWidth;
		}

		public static int getDaysHeight(CalendarBuilder builder) {
			return builder.daysHeight;
		}

		public static String getSecondaryImage(CalendarBuilder builder) {
			return builder.secondaryImage;
		}

		public static String getPrimaryImage(CalendarBuilder builder) {
			return builder.primaryImage;
		}

		public static String getPrimaryColor(CalendarBuilder builder) {
			return builder.primaryColor;
		}

		public static String getTextColor(CalendarBuilder builder) {
			return builder.textColor;
		}

		public static int getFaceLeft(CalendarBuilder builder) {
			return builder.faceLeft;
		}

		public static int getFaceTop(CalendarBuilder builder) {
			return builder.faceTop;
		}

		public static int getFaceWidth(CalendarBuilder builder) {
			return builder.faceWidth;
		}

		public static int getFaceHeight(CalendarBuilder builder) {
			return builder.faceHeight;
		}

		public static int getDateLeft(CalendarBuilder builder) {
			return builder.dateLeft;
		}

		public static int getDateTop(CalendarBuilder builder) {
			return builder.dateTop;
		}

		public static int getDateWidth(CalendarBuilder builder) {
			return builder.dateWidth;
		}

		public static int getDateHeight(CalendarBuilder builder) {
			return builder.dateHeight;
		}

		/**
		 * Each bounds setter returns the builder so calls chain, e.g. new CalendarBuilder(ctx,
		 * mode).setFaceBounds(0, 0, 100, 100).setDateBounds(20, 30, 60, 20).build().
		 */
		public CalendarBuilder setDaysBounds(int left, int top, int width, int height) {
			daysLeft = left;
			daysTop = top;
			daysWidth = width;
			daysHeight = height;
			return this;
		}

		public CalendarBuilder setDateBounds(int left, int top, int width, int height) {
			dateLeft = left;
			dateTop = top;
			dateWidth = width;
			dateHeight = height;
			return this;
		}

		public CalendarBuilder setFaceBounds(int left, int top, int width, int height) {
			faceLeft = left;
			faceTop = top;
			faceWidth = width;
			faceHeight = height;
			return this;
		}

		public CalendarBuilder setTextColor(String textColor) {
			this.textColor = textColor;
			return this;
		}

		public CalendarBuilder setPrimaryColor(String primaryColor) {
			this.primaryColor = primaryColor;
			return this;
		}

		public CalendarBuilder setPrimaryImage(String primaryImage) {
			this.primaryImage = primaryImage;
			return this;
		}

		/**
		 * Each call creates a new complication from the builder's current values; the constructor
		 * copies them, so later builder changes do not reach an instance already built.
		 */
		public SimpleAnalogueCalendar build() {
			return new SimpleAnalogueCalendar(this);
		}
	}

	// mode
	public DisplayMode mode;

	// data model
	public TimeModel timeModel;

	// language model
	public LanguageModel languageModel = null;

	// preview time
	public PreviewTimeModel previewTime = null;

	// data formatter
	public SimpleDateFormat dateFormat = null;

	/** updater */
	public ComplicationUpdater updater = new ComplicationUpdater();

	// widget bounds

	public int faceLeft;
	public int faceTop;
	public int faceWidth;
	public int faceHeight;
	public int dateLeft;
	public int dateTop;
	public int dateWidth;
	public int dateHeight;
	public int daysLeft;
	public int daysTop;
	public int daysWidth;
	public int daysHeight;

	public String primaryImageName = null;
	public String secondaryImageName = null;
	public String primaryColor = "#FFFFFFFF";
	public String textColor = "#FFFFFFFF";

	/**
	 * Kept between calls because updateDays builds the description from it, so updateDate must run
	 * first for the description to show the current weekday.
	 */
	public String dateText;
	/**
	 * Holds the day as decimal text, e.g. day 7 becomes "7".
	 */
	public String daysText;

	// image loader
	public ImageLoader imageLoader;

	// image widget
	public ImageWidget primaryImage;
	public ImageWidget secondaryImage;

	// text widget
	public TextWidget dateWidget;
	public TextWidget daysWidget;

	// face
	public FaceWidget faceWidget;

	/**
	 * constructor
	 *
	 * @param builder builder
	 */
	public SimpleAnalogueCalendar(CalendarBuilder builder) {
		// The super call gets the log tag and mode; mode is also kept in a field because every
		// update method branches on it.
		super(CalendarBuilder.getContext(builder), "SimpleAnalogueComplicationCalendar", CalendarBuilder.getMode(builder));

		mode = CalendarBuilder.getMode(builder);

		faceLeft = CalendarBuilder.getFaceLeft(builder);
		faceTop = CalendarBuilder.getFaceTop(builder);
		faceWidth = CalendarBuilder.getFaceWidth(builder);
		faceHeight = CalendarBuilder.getFaceHeight(builder);

		dateLeft = CalendarBuilder.getDateLeft(builder);
		dateTop = CalendarBuilder.getDateTop(builder);
		dateWidth = CalendarBuilder.getDateWidth(builder);
		dateHeight = CalendarBuilder.getDateHeight(builder);

		daysLeft = CalendarBuilder.getDaysLeft(builder);
		daysTop = CalendarBuilder.getDaysTop(builder);
		daysWidth = CalendarBuilder.getDaysWidth(builder);
		daysHeight = CalendarBuilder.getDaysHeight(builder);

		// Either image name may be null; onCreate checks each one before creating its layer.
		secondaryImageName = CalendarBuilder.getSecondaryImage(builder);
		primaryImageName = CalendarBuilder.getPrimaryImage(builder);
		primaryColor = CalendarBuilder.getPrimaryColor(builder);
		textColor = CalendarBuilder.getTextColor(builder);
	}

	@Override
	public void onComplicationTapped(long tappedEventTime) {
		// Base tap handling runs before the filter check, so it happens even for taps that are
		// then filtered.
		super.onComplicationTapped(tappedEventTime);

		if (tapFilter != null) {
			// Coordinates are passed as 0, 0, so only the action type and the current time reach
			// the filter.
			if (tapFilter.isFiltered(TapFilter.ACTION_TAP, 0, 0, System.currentTimeMillis()) == true) {
				Logger.warn("SimpleAnalogueComplicationCalendar", "tap filtered!!");
				return;
			}
		}

		// The intent names no component; it asks the system for the main activity of an app in the
		// calendar category and starts it in a new, cleared task.
		Intent calIntent = new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
				.setAction(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_APP_CALENDAR);
		context.startActivity(calIntent);
	}

	@Override
	public void refreshTime() {
		// Updater ticks are ignored in preview mode; preview text is drawn through onRefresh and
		// onCreate.
		if (!isPreview()) {
			updateDate();
			updateDays();
		}
	}

	@Override
	public void onHourChanged(int hour) {
		// Hour and minute callbacks refresh only the day number and description, not the weekday
		// text.
		updateDays();
	}

	@Override
	public void onMinuteChanged(int minute) {
		updateDays();
	}

	/**
	 * Status and ambient changes leave the display as it is.
	 */
	@Override
	public void onStatusChanged(int status) {
	}

	@Override
	public void onAmbientChanged(boolean isAmbient) {
	}

	@Override
	public void onAmbientModeChanged(boolean ambient, boolean animate,
			ArrayList<Animator> animators) {
	}

	@Override
	public void onRefresh(boolean full) {
		// In active NORMAL mode the updater drives redraws; in every other case updates stop and
		// both texts are drawn once, with updateDate and updateDays choosing live or preview time.
		if (mode == DisplayMode.NORMAL && isActive()) {
			startUpdates();
		} else {
			if (mode == DisplayMode.NORMAL && !isPreview()) {
				stopUpdates();
				updateDate();
				updateDays();
			} else {
				stopUpdates();
				updateDate();
				updateDays();
			}
		}
	}

	/**
	 * start update date/time
	 */
	public final void startUpdates() {
		// Reads timeModel and previewTime, so this must not run before onCreate has set them.
		updater.start(timeModel, previewTime, isPreview());
	}

	/**
	 * stop update date/time
	 */
	public final void stopUpdates() {
		updater.stop();
	}

	/**
	 * update the days
	 */
	public final void updateDays() {
		// Only NORMAL, non-preview mode shows the live day value; every other case shows the
		// preview day.
		if (mode == DisplayMode.NORMAL && !isPreview()) {
			daysText = String.valueOf(timeModel.getDay());
		} else {
			daysText = String.valueOf(previewTime.getDay());
		}
		// Builds one text node with a fixed 29-size font and fixed colour, replacing whatever the
		// days widget showed before.
		TextNodes.TextNodesBuilder tnb = new TextNodes.TextNodesBuilder();
		tnb.setFont("sec-medium", 29f);
		tnb.setColor("#FFFAFAFA");
		tnb.addText(daysText);
		tnb.endNode();
		tnb.endNode();
		TextNodes textNodes = tnb.build();
		daysWidget.setTextNodes(textNodes);

		// With dateText "Mon" and daysText "12" the description becomes "Mon Remaining 12 days";
		// it uses whatever dateText was last formatted.
		setDescription(dateText + " Remaining " + daysText + " days");
	}

	/**
	 * update the date
	 */
	public final void updateDate() {
		// date
		if (mode == DisplayMode.NORMAL && !isPreview()) {
			// dateFormat is built in onCreate, so this must not run earlier.
			dateText = dateFormat.format(new Date(timeModel.getTimeMillis()));
		} else {
			// The preview clock's time is formatted here, in the zone onCreate copied from the
			// time model.
			dateText = dateFormat.format(new Date(previewTime.getTimeMillis()));
		}
		// Font size 18 is fixed; only the colour comes from textColor.
		TextNodes.TextNodesBuilder tnb = new TextNodes.TextNodesBuilder();
		tnb.setFont("sec-medium", 18f);
		tnb.setColor(textColor);
		tnb.addText(dateText);
		tnb.endNode();
		tnb.endNode();
		TextNodes textNodes = tnb.build();
		dateWidget.setTextNodes(textNodes);
	}

	@Override
	public void onValueChanged(DataEvent event, DataValue value) {
		// Events are ignored outside live NORMAL mode and while the updater is running.
		if (mode == DisplayMode.NORMAL && !isPreview()) {
			if (updater.isRunning()) {
				return;
			}

			// Hour, minute and language events redraw date and days, a language event after the
			// weekday format is rebuilt for the new locale; other event types redraw nothing.
			switch (event.getType()) {
			case HOUR_0_23:
				updateDate();
				updateDays();
				break;

			case MINUTE:
				updateDate();
				updateDays();
				break;

			case LANGUAGE_COUNTRY_CODE:
				ULocale uloc = new ULocale(languageModel.getLanguageTag());
				// Built the same way as in onCreate; the old formatter is replaced rather than
				// changed, so later updateDate calls use the new locale.
				dateFormat = new SimpleDateFormat(DateTimePatternGenerator.getInstance(uloc).getBestPattern("EEE"), uloc);
				updateDate();
				updateDays();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCreate() {
		Logger.debug("SimpleAnalogueComplicationCalendar", "onCreate()");

		// updater
		updater.setListener(this);

		// layout
		faceWidget = getRootWidget();
		faceWidget.setGeometry(faceLeft, faceTop, faceWidth, faceHeight);

		// image loader
		imageLoader = new ImageLoader(context);

		// time model
		timeModel = (TimeModel)DataManager.getInstance().getProvider(ProviderType.TIME);
		// Each requestNotifyFor here is paired with a releaseNotifyFor for the same model and mode
		// in onDestroy.
		BaseModel.requestNotifyFor(timeModel, mode);

		// language model
		languageModel = (LanguageModel)DataManager.getInstance().getProvider(ProviderType.LANGUAGE);
		BaseModel.requestNotifyFor(languageModel, mode);

		// preview time model
		previewTime = (PreviewTimeModel)DataManager.getInstance().getProvider(ProviderType.PREVIEW_TIME, timeModel.getName());
		previewTime.start();
		// The preview clock takes the live model's zone, so preview text is formatted in that
		// zone.
		previewTime.setTimeZoneTemporarily(TimeZone.getTimeZone(timeModel.getTimeZoneId()));

		// listener
		timeModel.addListener(HealthDataType.HOUR_0_23, this);
		// HOUR_0_23 and MINUTE events reach onValueChanged; both listeners are removed in
		// onDestroy.
		timeModel.addListener(HealthDataType.MINUTE, this);

		// format
		languageModel.addListener(HealthDataType.LANGUAGE_COUNTRY_CODE, this);
		// The locale is read here and again on a language event. "EEE" asks ICU for the locale's
		// best abbreviated weekday pattern, which gives "Mon" in English.
		ULocale uloc = new ULocale(languageModel.getLanguageTag());
		DateTimePatternGenerator dtpGenerator = DateTimePatternGenerator.getInstance(uloc);
		String pattern = dtpGenerator.getBestPattern("EEE");
		dateFormat = new SimpleDateFormat(pattern, uloc);

		// primary image
		if (primaryImageName != null) {
			this.primaryImage = new ImageWidget();
			// The primary layer overhangs the face by 2 on each side; for a 100x100 face it starts
			// at -2, -2 and measures 104x104.
			this.primaryImage.setGeometry(-2, -2, faceWidth + 4, faceHeight + 4);
			this.primaryImage.setImage(imageLoader.load(primaryImageName));
			this.primaryImage.setColor(primaryColor);
			faceWidget.add(this.primaryImage);
		}

		// secondary image
		if (secondaryImageName != null) {
			this.secondaryImage = new ImageWidget();
			// The secondary layer fits the face exactly and gets no tint.
			this.secondaryImage.setGeometry(0, 0, faceWidth, faceHeight);
			this.secondaryImage.setImage(imageLoader.load(secondaryImageName));
			faceWidget.add(this.secondaryImage);
		}

		// date text
		dateWidget = new TextWidget();
		dateWidget.setGeometry(dateLeft, dateTop, dateWidth, dateHeight);
		dateWidget.setAlign(TextWidget.Align.CENTER);
		faceWidget.add(dateWidget);

		// days text
		daysWidget = new TextWidget();
		daysWidget.setGeometry(daysLeft, daysTop, daysWidth, daysHeight);
		daysWidget.setAlign(TextWidget.Align.CENTER);
		faceWidget.add(daysWidget);

		//bounds
		setBounds(new Rect(faceLeft, faceTop, faceLeft + faceWidth, faceTop + faceHeight), false);
		setComplicationKind(ComplicationType.ComplicationKind.CALENDAR);

		// update date and time
		updateDate();
		updateDays();

		// draw widget
		finishCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops the updater from calling back into this item after teardown.
		updater.setListener(null);

		BaseModel.releaseNotifyFor(timeModel, mode);
		BaseModel.releaseNotifyFor(languageModel, mode);

		// remove listener
		timeModel.removeListener(HealthDataType.HOUR_0_23, this);
		timeModel.removeListener(HealthDataType.MINUTE, this);
		// Models are set to null only after their listeners are removed; no update method may run
		// after onDestroy, since each one dereferences these fields.
		timeModel = null;

		// released the language model
		languageModel.removeListener(HealthDataType.LANGUAGE_COUNTRY_CODE, this);
		languageModel = null;

		// Stops the preview clock that onCreate started.
		previewTime.stop();
		previewTime = null;
	}
}

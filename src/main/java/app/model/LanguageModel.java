/*
 * Mirrors the parts of Locale.getDefault() into public fields: language and country codes, display
 * names, language tag, toString name and right-to-left direction. updateLocale fills them at
 * onCreate, whenever onNotifyBusy runs, and on each locale broadcast. The broadcast receiver is
 * registered in onNotifyBusy and unregistered in onNotifyIdle. The registered flag keeps those two
 * calls paired.
 */
package app.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import app.util.Logger;

import java.util.Locale;

/**
 * Caches parts of the default Locale. updateLocale runs at onCreate and, while notifying, on each
 * ACTION_LOCALE_CHANGED broadcast, which announces LANGUAGE_COUNTRY_CODE (String, the locale name
 * such as "en_US") when the locale did change.
 */
public class LanguageModel extends BaseModel {

  public String displayLanguage;

  public String language;

  public String displayCountry;

  public String country;

  public String languageTag;

  public String localeName;

  public boolean rightToLeft;

  /**
   * True only between a register call in onNotifyBusy and the matching unregister in onNotifyIdle,
   * so neither call is made twice in a row on the context.
   */
  public boolean registered;

  public BroadcastReceiver localeReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // The old name must be read before updateLocale overwrites localeName, since the notify
          // decision compares the two.
          String before = localeName;
          updateLocale();
          Logger.debug("ModelLanguage", "locale changed: " + before + " -> " + localeName);
          // Only the toString name is compared, and localeName is never null after updateLocale.
          // Listeners hear nothing when the name is unchanged or the model is not started, though
          // the other fields are still refreshed.
          if (!localeName.equals(before) && isStarted()) {
            notifyListeners(
                new DataEvent(HealthDataType.LANGUAGE_COUNTRY_CODE),
                new DataValue(localeName),
                false);
          }
        }
      };

  public LanguageModel(Context context, String instanceName) {
    super(context, instanceName);
  }

  public String getLanguageTag() {
    return languageTag;
  }

  public String getCountry() {
    return country;
  }

  @Override
  public void onCreate() {
    Logger.debug("ModelLanguage", "create");

    updateLocale();
  }

  @Override
  public void onDestroy() {
    Logger.debug("ModelLanguage", "destroy");
  }

  @Override
  public void onStart() {}

  @Override
  public void onStop() {}

  @Override
  public void onListenerAdded(HealthDataType type) {}

  @Override
  public void onListenerRemoved(HealthDataType type) {}

  @Override
  public void onNotifyIdle() {
    if (registered) {
      registered = false;
      context.unregisterReceiver(localeReceiver);
    }
  }

  @Override
  public void onNotifyBusy() {
    // Catches up with a change made while nobody listened.
    updateLocale();
    if (!registered) {
      registered = true;
      // The receiver listens only for ACTION_LOCALE_CHANGED; all other intents are filtered out by
      // the system.
      context.registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }
  }

  public void updateLocale() {
    // Every field is taken from this one Locale snapshot, so the fields cannot mix two locales if
    // the default changes during the call.
    Locale l = Locale.getDefault();

    String localeDisplayLanguage = l.getDisplayLanguage();
    String localeLanguage = l.getLanguage();
    String localeDisplayCountry = l.getDisplayCountry();
    String localeCountry = l.getCountry();
    String localeLanguageTag = l.toLanguageTag();
    String localeString = l.toString();
    // Direction comes from the platform's layout direction for the locale rather than from the
    // language code.
    boolean localeRightToLeft =
        TextUtils.getLayoutDirectionFromLocale(l) == View.LAYOUT_DIRECTION_RTL;

    // On the first call each field is null, equals returns false, and every field gets filled.
    // Later calls assign only values that differ, which ends with the same fields as plain
    // assignment.
    if (!localeDisplayLanguage.equals(displayLanguage)) {
      displayLanguage = localeDisplayLanguage;
    }
    if (!localeLanguage.equals(language)) {
      language = localeLanguage;
    }
    if (!localeDisplayCountry.equals(displayCountry)) {
      displayCountry = localeDisplayCountry;
    }
    if (!localeCountry.equals(country)) {
      country = localeCountry;
    }
    if (!localeLanguageTag.equals(languageTag)) {
      languageTag = localeLanguageTag;
    }
    if (!localeString.equals(localeName)) {
      localeName = localeString;
    }

    if (localeRightToLeft != rightToLeft) {
      rightToLeft = localeRightToLeft;
    }
  }
}

/*
 * Settings page where the user enters the data and extra values for an item's application action.
 * onCreate stores the item name and the instance in static fields before setupSettings runs,
 * because loadState and the shared change listener read them from there. setupSettings adds the
 * preference screens, reads the two fallback summary texts, loads each stored value into its field
 * and attaches the listener last.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class AppExtraSettingsFragment extends PreferenceFragment {
	private final static String TAG = "WizardPageSettingsAppExtra";
	static String itemName = "";
	public static AppExtraSettingsFragment instance = null;
	/**
	 * Both summaries are read from resources in setupSettings and shown whenever a stored value is
	 * empty.
	 */
	private static String defaultSummary = "";
	private static String extraSummary = "";
	@SuppressWarnings("deprecation")
	private static Preference.OnPreferenceChangeListener changeListener = new AppExtraChangeListener();

	// Load the stored value into the preference.
	@SuppressWarnings("deprecation")
	private static void loadState(Preference pref) {
		String key = pref.getKey();
		String value;
		EditTextPreference editPref;
		// Reads the value the change listener saved under the same "item:application:key" form.
		value = MainActivity.getSetting(itemName + ":application:" + key, null);
		AppLog.debug(TAG, "Executing load for [" + key + "] value: [" + value + "]");
		if (key.contains("editdata")) {
			editPref = (EditTextPreference)pref;
			editPref.setText(value);
			editPref.setDefaultValue(value);
			// An empty stored value shows the prompt text in place of a blank summary.
			if (value.isEmpty())
				editPref.setSummary(defaultSummary);
			else
				editPref.setSummary(value);
		} else if (key.contains("editextra")) {
			editPref = (EditTextPreference)pref;
			editPref.setText(value);
			editPref.setDefaultValue(value);
			if (value.isEmpty())
				editPref.setSummary(extraSummary);
			else
				editPref.setSummary(value);
		} else if (key.contains("editextra2")) {
			editPref = (EditTextPreference)pref;
			editPref.setText(value);
			editPref.setDefaultValue(value);
			if (value.isEmpty())
				editPref.setSummary(extraSummary);
			else
				editPref.setSummary(value);
		}
	} // End loadState

	// Set defaults
	@SuppressWarnings("deprecation")
	private void setupSettings() {
		AppLog.debug(TAG, "Executing setupSettings");
		// Add preferences
		addPreferencesFromResource(R.xml.settings_wizard);
		addPreferencesFromResource(R.xml.settings_application);
		addPreferencesFromResource(R.xml.settings_applicationextra);
		// Both texts must be read before loadState runs, because it uses them for empty values.
		defaultSummary = getResources().getString(R.string.application_dialog_get_extra_def);
		extraSummary   = getResources().getString(R.string.application_dialog_get_extra_summary);
		loadState(findPreference("editdata"));
		loadState(findPreference("editextra"));
		loadState(findPreference("editextra2"));
		// All three fields share one listener instance.
		findPreference("editdata").setOnPreferenceChangeListener(changeListener);
		findPreference("editextra").setOnPreferenceChangeListener(changeListener);
		findPreference("editextra2").setOnPreferenceChangeListener(changeListener);
	} // End setupSettings

	@Override public void onCreate(Bundle savedInstanceState) {
		AppLog.debug(TAG, "Executing onCreate");
		// Both statics are set before super.onCreate, so setupSettings and the listener find them
		// ready.
		instance = this;
		itemName = getArguments().getString("ITEMNAME");
		AppLog.info(TAG, "Settings action for item : [" + itemName + "]");
		super.onCreate(savedInstanceState);
		setupSettings();
	} // End onCreate

	@Override public void onStop() {
		AppLog.debug(TAG, "onStop");
		super.onStop();
	} // End onStop
} // End AppExtraSettingsFragment

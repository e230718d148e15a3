/*
 * Builds the settings page whose five checkboxes choose a single allow-service level. onCreate
 * sets the static instance before setupSettings, since AllowServiceChangeListener reaches the
 * checkboxes through it. setupSettings adds the screens, checks the box that matches the stored
 * level and attaches one shared listener to all five.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

// Wizard page for choosing the allow-service option.
public class ServiceSettingsFragment extends PreferenceFragment {
	private final static String TAG = "WizardPageService";
	private static String settingsKey = "";
	/**
	 * Section prefix for the stored level, which makes the key "general:allow_service".
	 */
	static String sectionName = "general";
	static ServiceSettingsFragment instance = null;
	private static Preference.OnPreferenceChangeListener changeListener = new AllowServiceChangeListener();

	// Load service settings.
	private static void loadState(Preference pref) {
		String key = pref.getKey();
		String allowService = MainActivity.getSetting(sectionName + ":" + "allow_service", null);
		AppLog.debug(TAG, "Executing load for [" + key + "] value: [" + allowService + "]");
		// An empty stored value counts as level "0", so ckballow0 ends up checked.
		if (allowService.isEmpty())
			allowService = "0";
		CheckBoxPreference checkBoxPref = (CheckBoxPreference)pref;
		if (checkBoxPref != null) {
			// The key is tested by substring: with level "3" only "ckballow3" contains it and is
			// checked, while the other four are unchecked.
			if (key.contains(allowService))
				checkBoxPref.setChecked(true);
			else
				checkBoxPref.setChecked(false);
		}
	} // End loadState

	private void setupSettings() {
		AppLog.debug(TAG, "Executing setupSettings");
		addPreferencesFromResource(R.xml.settings_wizard);
		addPreferencesFromResource(R.xml.settings_service);
		loadState(findPreference("ckballow0"));
		loadState(findPreference("ckballow1"));
		loadState(findPreference("ckballow2"));
		loadState(findPreference("ckballow3"));
		loadState(findPreference("ckballow4"));
		findPreference("ckballow0").setOnPreferenceChangeListener(changeListener);
		findPreference("ckballow1").setOnPreferenceChangeListener(changeListener);
		findPreference("ckballow2").setOnPreferenceChangeListener(changeListener);
		findPreference("ckballow3").setOnPreferenceChangeListener(changeListener);
		findPreference("ckballow4").setOnPreferenceChangeListener(changeListener);
	} // End setupSettings

	@Override public void onCreate(Bundle savedInstanceState) {
		AppLog.debug(TAG, "Executing onCreate");
		instance = this;
		settingsKey = getArguments().getString("ITEMNAME") + ":google";
		AppLog.info(TAG, "Settings action for item : [" + settingsKey + "]");
		super.onCreate(savedInstanceState);
		setupSettings();
	} // End onCreate

	@Override public void onStop() {
		AppLog.debug(TAG, "onStop");
		super.onStop();
	} // End onStop
} // End ServiceSettingsFragment

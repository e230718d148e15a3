/*
 * Builds the first page of an item's settings from five preference resources. It fills the status,
 * name, sound and vibration boxes from stored values, then attaches the shared change listener to
 * those and the click listener to the four buttons. Values are read through static helpers, so
 * itemName and instance must be set in onCreate before setupSettings runs. Each preference uses
 * its own key: the status box reads ":status", the name reads ":name", and the sound and vibration
 * boxes read ":setting:" plus their key.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

/**
 * First page of the item settings screen. Stored keys use the item tag as their prefix.
 */
public class SettingsPageFragment extends PreferenceFragment {
	private static final String TAG = "SettingsPageOveral";
	static String itemName = "";
	static SettingsPageFragment instance = null;

	/**
	 * The change listener is static and shared by every page instance; the click listener is built
	 * per fragment because it holds this page.
	 */
	private static Preference.OnPreferenceChangeListener changeListener = new SettingsPageChangeListener();
	private Preference.OnPreferenceClickListener clickListener = new SettingsPageClickListener(this);

	private static void loadPreferenceValue(Preference preference) {
		String key = preference.getKey();
		// For item "1" and key "ckbsound" this reads "1:setting:ckbsound"; the status and name
		// branches replace it with their own keys.
		String value = MainActivity.getSetting(itemName + ":setting:" + key, null);

		AppLog.debug(TAG, "Executing load for [" + key + "] value: [" + value + "]");

		if (key.contains("ckbaction")) {
			// Any stored status containing "1" checks the box.
			value = MainActivity.getSetting(itemName + ":status", null);
			((CheckBoxPreference) preference).setChecked(value.contains("1"));
		}
		else if (key.contains("editName")) {
			// Same as the wizard: a blank name becomes the action description and is saved.
			value = MainActivity.getSetting(itemName + ":name", null);
			if (value.trim().isEmpty()) {
				value = QuickClickUtility.getActionDescription(itemName);
				MainActivity.saveSetting(itemName + ":name", value, null);
			}
			EditTextPreference pref = (EditTextPreference) preference;
			pref.setText(value);
			pref.setTitle(value);
			pref.setSummary("");
		}
		else if (key.contains("ckbsound")) {
			// An unset sound setting defaults to off.
			((CheckBoxPreference) preference).setChecked(value.contains("true"));
		}
		else if (key.contains("ckbvibrating")) {
			// An unset vibration setting defaults to on.
			if (value.trim().isEmpty()) {
				value = "true";
			}
			((CheckBoxPreference) preference).setChecked(value.contains("true"));
		}
	}

	private void setupSettings() {
		AppLog.debug(TAG, "Executing setupSettings");

		// Resources are added in this order, so the page lists item, name, sound, vibration and
		// general preferences in that order.
		addPreferencesFromResource(R.xml.settings_item);
		addPreferencesFromResource(R.xml.settings_name);
		addPreferencesFromResource(R.xml.settings_sound);
		addPreferencesFromResource(R.xml.settings_vibrate);
		addPreferencesFromResource(R.xml.settings_general);

		// Each key used here and below must exist in one of the resources above, since
		// findPreference results are used without a null check.
		loadPreferenceValue(findPreference("ckbaction"));
		loadPreferenceValue(findPreference("editName"));
		loadPreferenceValue(findPreference("ckbsound"));
		loadPreferenceValue(findPreference("ckbvibrating"));

		findPreference("ckbaction").setOnPreferenceChangeListener(changeListener);
		findPreference("editName").setOnPreferenceChangeListener(changeListener);
		findPreference("ckbsound").setOnPreferenceChangeListener(changeListener);
		findPreference("ckbvibrating").setOnPreferenceChangeListener(changeListener);
		findPreference("pbaction").setOnPreferenceClickListener(clickListener);
		findPreference("pbsequence").setOnPreferenceClickListener(clickListener);
		findPreference("pbdelete").setOnPreferenceClickListener(clickListener);
		findPreference("pbgeneral").setOnPreferenceClickListener(clickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.debug(TAG, "Executing onCreate");

		// Set before setupSettings, which reads itemName. The arguments must contain "ITEMNAME".
		instance = this;
		itemName = getArguments().getString("ITEMNAME");

		AppLog.info(TAG, "Settings for item : [" + itemName + "]");

		super.onCreate(savedInstanceState);

		setupSettings();
	}
}

/*
 * Makes the five allow-service checkboxes act as a single choice. When one changes, the digit
 * named in its key is saved as the allow_service setting of the service section. All five boxes
 * are then unchecked through the fragment's static instance, and only the changed one is checked
 * again.
 */
package com.tortevex.quickclickgold;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class AllowServiceChangeListener implements Preference.OnPreferenceChangeListener {
	// Listener for changes in the allow-service option.
	@Override public boolean onPreferenceChange(Preference pref, Object value) {
		AppLog.debug("WizardPageService", "Executing onPreferenceChange");
		String newVal = value.toString();
		String key = pref.getKey();
		AppLog.debug("WizardPageService", "Got key: [" + key + "] value: [" + newVal + "]");
		// Matching is by substring, so a key such as "ckballow3" saves "3"; a key with none of
		// these markers saves nothing but still goes through the reset below.
		if (key.contains("ckballow0"))
			MainActivity.saveSetting(ServiceSettingsFragment.sectionName + ":" + "allow_service", "0", null);
		else if (key.contains("ckballow1"))
			MainActivity.saveSetting(ServiceSettingsFragment.sectionName + ":" + "allow_service", "1", null);
		else if (key.contains("ckballow2"))
			MainActivity.saveSetting(ServiceSettingsFragment.sectionName + ":" + "allow_service", "2", null);
		else if (key.contains("ckballow3"))
			MainActivity.saveSetting(ServiceSettingsFragment.sectionName + ":" + "allow_service", "3", null);
		else if (key.contains("ckballow4"))
			MainActivity.saveSetting(ServiceSettingsFragment.sectionName + ":" + "allow_service", "4", null);

		// Only one checkbox will be checked at a time...
		@SuppressWarnings("deprecation")
		CheckBoxPreference pref0 = (CheckBoxPreference) ServiceSettingsFragment.instance.findPreference("ckballow0");
		pref0.setChecked(false);
		@SuppressWarnings("deprecation")
		CheckBoxPreference pref1 = (CheckBoxPreference) ServiceSettingsFragment.instance.findPreference("ckballow1");
		pref1.setChecked(false);
		@SuppressWarnings("deprecation")
		CheckBoxPreference pref2 = (CheckBoxPreference) ServiceSettingsFragment.instance.findPreference("ckballow2");
		pref2.setChecked(false);
		@SuppressWarnings("deprecation")
		CheckBoxPreference pref3 = (CheckBoxPreference) ServiceSettingsFragment.instance.findPreference("ckballow3");
		pref3.setChecked(false);
		@SuppressWarnings("deprecation")
		CheckBoxPreference pref4 = (CheckBoxPreference) ServiceSettingsFragment.instance.findPreference("ckballow4");
		pref4.setChecked(false);
		@SuppressWarnings("deprecation")
		CheckBoxPreference newPref = (CheckBoxPreference) ServiceSettingsFragment.instance.findPreference(key);
		// The tapped box is checked again even when the user tried to uncheck it, so one option
		// always stays selected.
		newPref.setChecked(true);
		// Returning false tells the preference framework not to apply the new value itself, since
		// the checked states were already set above.
		return false;
	} // End onPreferenceChange
} // End AllowServiceChangeListener

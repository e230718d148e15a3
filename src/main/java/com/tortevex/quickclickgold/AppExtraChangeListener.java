/*
 * Saves an edited data or extra field under the current item's application settings and shows the
 * new text as that field's summary. Returning true lets the preference keep the new value as well.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

class AppExtraChangeListener implements Preference.OnPreferenceChangeListener {
	// Listener for changes in the application data and extras.
	@Override public boolean onPreferenceChange(Preference pref, Object value) {
		AppLog.debug("WizardPageSettingsAppExtra", "Executing onPreferenceChange");
		String newVal = value.toString();
		String key = pref.getKey();
		AppLog.debug("WizardPageSettingsAppExtra", "Got key: [" + key + "] [ value: [" + newVal + "]");
		// For item "ITEM" and field "editdata", this stores under "ITEM:application:editdata".
		MainActivity.saveSetting(AppExtraSettingsFragment.itemName + ":application:" + key, newVal, null);
		@SuppressWarnings("deprecation")
		Preference pref2 = AppExtraSettingsFragment.instance.findPreference(key);
		pref2.setSummary(newVal);
		return true;
	} // End onPreferenceChange
} // End AppExtraChangeListener

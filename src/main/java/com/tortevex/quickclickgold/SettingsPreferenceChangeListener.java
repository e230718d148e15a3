/*
 * Saves every changed value first, then applies side effects by key. The service switch starts or
 * stops the main service, and the battery box and allow_service refresh each other's displayed
 * state. The theme list restarts the app with the new theme. Returning true lets the preference
 * keep the value; the service switch returns false and is redrawn from stored state instead.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

/**
 * Change handler shared by every preference on the general settings screen. Each value is stored
 * under "general:<key>" and shown again the way MenuActivitySettings.loadPreference reads it.
 */
class SettingsPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		String value = newValue.toString();
		String key = preference.getKey();

		AppLog.info("MenuActivitySettings", "Executing onPreferenceChange [" + key + "] value: [" + value + "]");

		// The value is stored before any branch, so the service switch's requested state is saved
		// even though the preference refuses it below.
		MainActivity.saveSetting(MenuActivitySettings.sectionName + ":" + key, value, null);

		if ( key.contains("ckbservice") ) {

			if ( value.contains("true") ) {
				QuickClickUtility.startMainService(preference.getContext().getApplicationContext());
			} else {
				QuickClickUtility.stopMainService(preference.getContext().getApplicationContext());
			}

			// The switch shows whether the service runs, not the value asked for.
			MenuActivitySettings.loadPreference(preference);
			return false;

		} else if ( key.contains("ckbbattery") ) {

			// Checked stores 2 and unchecked 0, which loadPreference reads back as the same state.
			if ( value.contains("true") ) {
				MainActivity.saveSetting(MenuActivitySettings.sectionName + ":allow_service", "2", null);
			} else {
				MainActivity.saveSetting(MenuActivitySettings.sectionName + ":allow_service", "0", null);
			}
			// allow_service is redrawn from the value just saved.
			MenuActivitySettings.loadPreference(preference.getPreferenceManager().findPreference("allow_service"));

		} else if ( key.contains("allow_service") ) {

			MenuActivitySettings.loadPreference(preference);
			// ckbbattery is reloaded so it follows the new allow_service value.
			MenuActivitySettings.loadPreference(preference.getPreferenceManager().findPreference("ckbbattery"));

		} else if ( key.contains("lpthemes") ) {

			QuickClickUtility.saveThemeAndRestart(MenuActivitySettings.instance, value);
		}

		// true lets the preference keep the new value.
		return true;
	}
}

/*
 * Turns clicks on button preferences into SettingsActivity navigation, choosing by substring of
 * the preference key with the first match winning. Keys matching none of the four do nothing, and
 * true is returned in every case, so the click counts as handled.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

/**********************************************************
 * Listens to button clicks.
 *********************************************************/
class SettingsPageClickListener implements OnPreferenceClickListener {
	final SettingsPageFragment settingsPage;
	SettingsPageClickListener(SettingsPageFragment page) {
		settingsPage = page;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String buttonKey = preference.getKey();
		AppLog.debug("SettingsPageOveral", "Executing onPreferenceClick [" + buttonKey + "]");
		
		if (buttonKey.contains("pbaction")) {
			SettingsActivity.showSecondPage();
		}
		else if (buttonKey.contains("pbsequence")) {
			SettingsActivity.showThirdPage();
		}
		else if (buttonKey.contains("pbdelete")) {
			SettingsActivity.deleteItem();
		}
		else if (buttonKey.contains("pbgeneral")) {
			SettingsActivity.returnToMenu();
		}
		return true;
	}
}

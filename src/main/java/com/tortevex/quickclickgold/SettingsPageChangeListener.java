/*
 * Stores each change on the item settings page for the item named by
 * SettingsPageFragment.itemName, then mirrors some keys into other settings. Keys are matched by
 * substring, first match wins, and returning true lets the preference keep the new value.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

/****************************************************************
 * Change listener for the item settings page (SettingsPageFragment).
 ***************************************************************/
class SettingsPageChangeListener implements OnPreferenceChangeListener {
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppLog.debug("SettingsPageOveral", "Executing onPreferenceChange");
		
		String value = newValue.toString();
		String key = preference.getKey();
		
		AppLog.debug("SettingsPageOveral", "Got key: [" + key + "] [ value: [" + value + "]");
		
		// Every change is stored first; for item "A", key "ckbsound", value "true" the setting key
		// is "A:setting:ckbsound".
		MainActivity.saveSetting(SettingsPageFragment.itemName + ":" + "setting" + ":" + key, value, null);
		
		if (key.contains("ckbsound") || key.contains("ckbvibrating")) {
			// Already saved above; nothing else to update.
		}
		else if (key.contains("ckbaction")) {
			// A checkbox preference passes a Boolean, so the value is "true" or "false"; "true"
			// sets "A:status" to "1", anything else to "0".
			if (value.contains("true")) {
				MainActivity.saveSetting(SettingsPageFragment.itemName + ":" + "status", "1", null);
			}
			else {
				MainActivity.saveSetting(SettingsPageFragment.itemName + ":" + "status", "0", null);
			}
		}
		else if (key.contains("editName")) {
			// A rename is saved as the item's name, shown as the preference title with the summary
			// cleared, and pushed to the activity title.
			MainActivity.saveSetting(SettingsPageFragment.itemName + ":" + "name", value, null);
			SettingsPageFragment.instance.findPreference("editName").setSummary("");
			SettingsPageFragment.instance.findPreference("editName").setTitle(value);
			SettingsActivity.updateTitle();
		}
		
		return true;
	}

}

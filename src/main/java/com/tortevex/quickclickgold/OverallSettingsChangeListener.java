/*
 * Preference change handler for the overall settings page. It turns the new value into a string
 * and stores it through MainActivity.saveSetting under a key built from OverallSettingsFragment's
 * static itemName. For the name field it also refreshes the shown summary. Because it reads that
 * fragment's static itemName and instance, both must be set before a change arrives.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

class OverallSettingsChangeListener implements Preference.OnPreferenceChangeListener {
	
	OverallSettingsChangeListener() {
	    
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
	    
	    AppLog.debug("WizardPageOveral","Executing onPreferenceChange");
	    
	    String stringValue = newValue.toString();
	    String key = preference.getKey();
	    
	    AppLog.debug("WizardPageOveral","Got key: [" + key + "] [ value: [" + stringValue + "]");
	    
	    // Every change is saved under the current fragment's itemName with the ":setting:" prefix,
	    // whichever key it is.
	    MainActivity.saveSetting(OverallSettingsFragment.itemName + ":setting:" + key,stringValue,null);
	    
	    // Only editName also updates its summary and the item's ":name" entry. Returning true lets
	    // the preference take the new value.
	    if (!key.contains("ckbsound") && !key.contains("ckbvibrating") && key.contains("editName")) {
			OverallSettingsFragment.instance.findPreference("editName").setSummary(stringValue);
			MainActivity.saveSetting(OverallSettingsFragment.itemName + ":name",stringValue,null);
		}
	
	    return true;
	}
}

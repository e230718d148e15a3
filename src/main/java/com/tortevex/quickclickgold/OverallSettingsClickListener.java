/*
 * Click handler for the overall settings page that opens the wizard's settings through the static
 * WizardActivity.openSettings when the general entry is clicked; any other key does nothing.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

class OverallSettingsClickListener implements Preference.OnPreferenceClickListener {
	
	final OverallSettingsFragment fragment;
	
	OverallSettingsClickListener(OverallSettingsFragment sf) {
		fragment = sf;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
	    
	    String key = preference.getKey();
	     
	    AppLog.debug("WizardPageOveral","Executing onPreferenceClick [" + key + "]");
	    
	    // Only a key containing "pbgeneral" opens the settings. Every click returns true, so it
	    // always counts as handled.
	    if (key.contains("pbgeneral")) {
	         WizardActivity.openSettings();
	    }
	    
	    return true;
	}
}

/*
 * Change handler for the photo settings page that writes every new value through
 * MainActivity.saveSetting, keyed by PhotoSettingsFragment's static keyPrefix plus the preference
 * key.
 */
package com.tortevex.quickclickgold;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Saves each change under the camera prefix and refreshes the summary of the two lists. Check
 * boxes are stored as "true" or "false".
 */
class PhotoSettingsChangeListener implements Preference.OnPreferenceChangeListener
{
	@Override
	public boolean onPreferenceChange(Preference arg0, Object arg1) 
	{
		AppLog.debug( TAG, "Executing onPreferenceChange");

		String mvalue = arg1.toString();
		String mkey = arg0.getKey();					
		AppLog.debug( TAG, "Got key: [" + mkey + "] [ value: [" + mvalue +"]");

		MainActivity.saveSetting( PhotoSettingsFragment.keyPrefix + mkey , mvalue, null);	
		
		if ( mkey.contains("camera_type") || mkey.contains("quality_type") )
		{
			// The cast assumes that any key containing camera_type or quality_type belongs to a
			// ListPreference.
			ListPreference l = (ListPreference)arg0;
			// findIndexOfValue maps the stored value back to its position, so the summary shows
			// the readable entry; -1, for a value not in the list, clears the summary to null.
			int i = l.findIndexOfValue(mvalue);
			
			arg0.setSummary( i >= 0 ? l.getEntries()[i] : null );
		}
		
		return true;
	}
	private static final String TAG = "WizardPageSettingsPhoto";
}

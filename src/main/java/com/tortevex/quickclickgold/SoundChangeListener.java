/*
 * Saves the key of the clicked box under the sound prefix, then checks that box and unchecks the
 * other three on the current SoundSettingsFragment.
 */
package com.tortevex.quickclickgold;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Makes the four sound boxes act as one radio group and stores the key of the picked one. The
 * "other" box also opens the file picker.
 */
class SoundChangeListener implements Preference.OnPreferenceChangeListener
{
	private static final String TAG = "WizardPageSettingsSound";
	/**
	 * Each key must exist on the sound page, since the findPreference results are cast and used
	 * directly.
	 */
	private static final String[] keys = { "ckbbuzzer", "ckbwhip", "ckbstarwars", "ckbother" };

	@Override
	public boolean onPreferenceChange(Preference arg0, Object arg1) 
	{
		String mkey = arg0.getKey();
		AppLog.debug( TAG, "Got key: [" + mkey + "]");

		// For item "1" and the whip box this stores "ckbwhip" under "1:sound:type".
		MainActivity.saveSetting( SoundSettingsFragment.keyPrefix + "type", mkey, null );
		
		for ( String key : keys )
		{
			((CheckBoxPreference) SoundSettingsFragment.instance.findPreference(key)).setChecked( key.equals(mkey) );
		}
		
		if ( mkey.contains("ckbother") )
		{
			// The picker opens after the box is already checked, so a cancelled pick still leaves
			// "ckbother" stored.
			SoundSettingsFragment.instance.pickSound();
		}
		
		// The states were set above.
		return false;
	}
}

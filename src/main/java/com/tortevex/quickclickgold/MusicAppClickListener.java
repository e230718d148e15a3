/*
 * Saves which music player option was clicked by storing its key under the music prefix plus
 * "app". It then opens the wizard's app settings page and resets the settings screen to its first
 * page.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

class MusicAppClickListener implements Preference.OnPreferenceClickListener 
{
	private static final String TAG = "WizardPageSettingsMusicApp";

	final MusicAppSettingsFragment fragment;

	MusicAppClickListener( MusicAppSettingsFragment fragment )
	{
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceClick(Preference arg0)
	{
		String mkey = arg0.getKey();
		AppLog.debug( TAG, "Executing onPreferenceClick ["+ mkey+"]");

		// For example, item "A" clicking "ckbotherplayer" stores "ckbotherplayer" under
		// "A:music:app".
		MainActivity.saveSetting( MusicAppSettingsFragment.keyPrefix + "app" ,mkey, null );
		
		WizardActivity.showAppSettingsPage();
		
		SettingsActivity.showFirstPage();
		
		return  true;
	}
}

/*
 * Saves which music action was clicked by storing its key under the music prefix plus "type". It
 * then moves the wizard to its music app page and resets the settings screen to its first page.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

class MusicClickListener implements Preference.OnPreferenceClickListener 
{
	private static final String TAG = "WizardPageSettingsMusic";

	final MusicSettingsFragment fragment;

	MusicClickListener( MusicSettingsFragment fragment )
	{
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceClick(Preference arg0)
	{
		String mkey = arg0.getKey();
		AppLog.debug( TAG, "Executing onPreferenceClick ["+ mkey+"]");

		// For example, item "A" clicking "ckbsongnext" stores "ckbsongnext" under "A:music:type".
		MainActivity.saveSetting( MusicSettingsFragment.keyPrefix + "type" ,mkey, null );
		
		WizardActivity.nextMusicAppPage();
		
		SettingsActivity.showFirstPage();
		
		return  true;
	}
}

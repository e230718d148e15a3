/*
 * Handles a click on one of the Google options. It saves the clicked preference's key under
 * GoogleSettingsFragment's prefix, moves the wizard to its next page, and returns the settings
 * screen to its first page.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

class GoogleClickListener implements Preference.OnPreferenceClickListener
{
	private static final String TAG = "WizardPageSettingsGoogle";

	final GoogleSettingsFragment fragment;

	GoogleClickListener( GoogleSettingsFragment fragment )
	{
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceClick(Preference arg0)
	{
		String mkey = arg0.getKey();
		AppLog.debug( TAG, "Executing onPreferenceClick ["+ mkey+"]");

		// The prefix alone is the storage key and the clicked key is the value. For example,
		// clicking "ckbtext" stores "ckbtext".
		MainActivity.saveSetting( GoogleSettingsFragment.keyPrefix ,mkey, null );
		
		WizardActivity.nextPage();
		
		SettingsActivity.showFirstPage();
		
		return  true;
	}
}

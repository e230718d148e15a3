/*
 * Turns a click on a shortcut row into a request for that shortcut, parsing the row's key as its
 * index into the fragment's sorted shortcuts list.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

class ShortcutClickListener implements Preference.OnPreferenceClickListener 
{
	private static final String TAG = "WizardPageSettingsShortcut";

	final ShortcutSettingsFragment fragment;

	ShortcutClickListener( ShortcutSettingsFragment fragment )
	{
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceClick(Preference arg0)
	{
		String mkey = arg0.getKey();
		AppLog.debug( TAG, "Executing onPreferenceClick ["+ mkey+"]");

		// setupSettings sets the keys to 0, 1, 2 and so on, so the row with key "2" picks
		// shortcuts.get(2).
		fragment.pickShortcut( fragment.shortcuts.get(Integer.parseInt(mkey)) );
		
		return  true;
	}
}

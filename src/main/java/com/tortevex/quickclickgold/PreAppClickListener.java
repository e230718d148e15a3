/*
 * Click handler for the three choices on the pre-app page. It records the chosen key, moves the
 * wizard to the page for that choice, and then resets the settings view to its first page.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

class PreAppClickListener implements Preference.OnPreferenceClickListener 
{
	private static final String TAG = "WizardPageSettingsPreApp";

	final PreAppSettingsFragment fragment;

	PreAppClickListener( PreAppSettingsFragment fragment )
	{
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceClick(Preference arg0)
	{
		String mkey = arg0.getKey();
		AppLog.debug( TAG, "Executing onPreferenceClick ["+ mkey+"]");

		// For example, clicking pactivity stores "pactivity" under "1:application:preapp" and
		// shows the activity list.
		MainActivity.saveSetting( PreAppSettingsFragment.keyPrefix + "preapp" ,mkey, null );
		
		if ( mkey.contains("pshortcut") )
		{
			WizardActivity.goToPage(25);
		}
		else if ( mkey.contains("pactivity") )
		{
			WizardActivity.goToPage(26);
		}
		else
		{
			// Any other key, such as papplication, goes to page 24.
			WizardActivity.goToPage(24);
		}
		
		SettingsActivity.showFirstPage();
		
		return  true;
	}
}

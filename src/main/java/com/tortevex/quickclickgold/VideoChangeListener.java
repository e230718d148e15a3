/*
 * Runs for the camera, quality and duration preferences of the video page. It writes each new
 * value under VideoSettingsFragment.keyPrefix and redraws the summary the same way loadPreference
 * does.
 */
package com.tortevex.quickclickgold;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Saves every change under the video prefix, then refreshes the summary for the known keys.
 */
class VideoChangeListener implements Preference.OnPreferenceChangeListener
{
	@Override
	public boolean onPreferenceChange(Preference arg0, Object arg1) 
	{
		AppLog.debug( TAG, "Executing onPreferenceChange");

		String mvalue = arg1.toString();
		String mkey = arg0.getKey();					
		AppLog.debug( TAG, "Got key: [" + mkey + "] [ value: [" + mvalue +"]");

		MainActivity.saveSetting( VideoSettingsFragment.keyPrefix + mkey , mvalue, null);	
		
		if ( mkey.contains("camera_type") || mkey.contains("quality_type") )
		{
			ListPreference l = (ListPreference)arg0;
			// A value not in the list gives -1, which clears the summary.
			int i = l.findIndexOfValue(mvalue);
			
			arg0.setSummary( i >= 0 ? l.getEntries()[i] : null );
		}
		else if ( mkey.contains("sbduration") )
		{
			// "0" shows "0 sec" followed by the infinite text; "30" shows "30 sec".
			if ( mvalue.compareTo("0") == 0 )
			{
				arg0.setSummary( mvalue + " sec " + MainActivity.getAppContext().getResources().getString(R.string.wizard_infinite) );
			}
			else
			{
				arg0.setSummary( mvalue + " sec");
			}
			
			// The seek bar is moved too, so the next dialog opens at the saved value.
			arg0.setDefaultValue(Integer.parseInt(mvalue));
			((SeekBarPreference)arg0).setProgress(Integer.parseInt(mvalue)); 
		}
		
		return true;
	}
	private static final String TAG = "WizardPageSettingsVideo";
}

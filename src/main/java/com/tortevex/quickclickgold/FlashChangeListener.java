/*
 * Saves each change on the flash settings page under FlashSettingsFragment's key prefix. For the
 * duration slider it also refreshes the summary and the slider position to the new number of
 * seconds.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

class FlashChangeListener implements Preference.OnPreferenceChangeListener
{
	@Override
	public boolean onPreferenceChange(Preference arg0, Object arg1) 
	{
		AppLog.debug( TAG, "Executing onPreferenceChange");

		String mvalue = arg1.toString();
		String mkey = arg0.getKey();					
		AppLog.debug( TAG, "Got key: [" + mkey + "] [ value: [" + mvalue +"]");

		MainActivity.saveSetting( FlashSettingsFragment.keyPrefix + mkey , mvalue, null);	
		
		
		if ( mkey.contains("sbduration") )
		{
			if ( mvalue.compareTo("0") == 0 )
			{
				// "0" shows as "0 sec" followed by the infinite label, while for example "5" shows
				// "5 sec".
				arg0.setSummary( mvalue + " sec " + MainActivity.getAppContext().getResources().getString(R.string.wizard_infinite) );
			}
			else
			{
				arg0.setSummary( mvalue + " sec");
			}
			
			// The default and the progress are both set from the parsed value. A non-numeric value
			// throws NumberFormatException.
			arg0.setDefaultValue(Integer.parseInt(mvalue));
			((SeekBarPreference)arg0).setProgress(Integer.parseInt(mvalue)); 
		}
		
		return true;
	}
	private static final String TAG = "WizardPageSettingsFlash";
}

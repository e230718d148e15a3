/*
 * Builds the flash settings page for one item. onCreate stores the instance and the ":flash:" key
 * prefix. setupSettings then loads the flash layout, fills the duration slider from stored
 * settings and attaches the shared FlashChangeListener, which saves later changes under the same
 * prefix.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class FlashSettingsFragment extends PreferenceFragment 
{
	private static final String TAG            = "WizardPageSettingsFlash";
	
	/**
	 * This is static so FlashChangeListener can build storage keys from it. It holds ITEMNAME +
	 * ":flash:", so item "A" gives "A:flash:".
	 */
	static String                   keyPrefix   = "";
	public static FlashSettingsFragment        instance    = null;
	
	private static Preference.OnPreferenceChangeListener changeListener = new FlashChangeListener();


	/**
	 * Reads the stored duration and treats a blank value as "0". It then shows the value as the
	 * summary, sets it as the default and moves the slider to it. Zero gets the infinite label,
	 * and a non-numeric stored value makes parseInt throw.
	 */
	private static void loadPreference( Preference p )
	{
		String mkey = p.getKey();
		String mvalue = MainActivity.getSetting( keyPrefix + mkey, null);
		
		AppLog.debug( TAG, "Executing load for [" + mkey  + "] value: [" + mvalue + "]");
		
		if ( mkey.contains("sbduration") && mvalue.trim().isEmpty() )
		{
			mvalue = "0";
		}

		{		
			if ( mkey.contains("sbduration") )
			{
				if ( mvalue.compareTo("0") == 0 )
				{
					p.setSummary( mvalue + " sec " + MainActivity.getAppContext().getResources().getString(R.string.wizard_infinite) );
				}
				else
				{
					p.setSummary( mvalue + " sec");
				}
				
				p.setDefaultValue(Integer.parseInt(mvalue));
				((SeekBarPreference)p).setProgress(Integer.parseInt(mvalue)); 
			}
		}
	}
	
	private void setupSettings()
	{
		AppLog.debug( TAG, "Executing setupSettings" );
				
        addPreferencesFromResource(R.xml.preferences_empty);
        addPreferencesFromResource(R.xml.flash_settings);

        // The duration is the only preference this page loads or watches. Its key must exist in
        // the flash layout, or findPreference returns null.
        loadPreference( findPreference("sbduration" ));
        
        findPreference("sbduration").setOnPreferenceChangeListener(changeListener);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	AppLog.debug( TAG, "Executing onCreate" );
    	
    	// The instance and prefix are set before super.onCreate and setupSettings, since the
    	// loader and the listener read these static fields.
    	instance = FlashSettingsFragment.this;
    	
    	keyPrefix = getArguments().getString("ITEMNAME") + ":flash:";
    	
    	AppLog.info( TAG, "Settings action for item : [" + keyPrefix + "]" );    
    	
        super.onCreate(savedInstanceState);
        setupSettings();
    }
    
    @Override
    public void onStop() 
    {
    	AppLog.debug( TAG, "onStop" );
        super.onStop();
    }    
}

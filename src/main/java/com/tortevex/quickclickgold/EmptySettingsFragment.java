/*
 * Shows a settings page built only from the empty preference layout. onCreate still records the
 * instance and a prefix of ITEMNAME + ":", so item "A" gives "A:".
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class EmptySettingsFragment extends PreferenceFragment 
{
	private static final String TAG            = "WizardPageSettingsEmpty";
	
	private static String            keyPrefix      = "";
	public static EmptySettingsFragment        instance = null;
	
	private void setupSettings()
	{
		AppLog.debug( TAG, "Executing setupSettings" );
				
        addPreferencesFromResource(R.xml.preferences_empty);
	}
		
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	AppLog.debug( TAG, "Executing onCreate" );
    	
    	instance = EmptySettingsFragment.this;
    	
    	// Unlike the other settings pages, this prefix has no type segment after the item name.
    	keyPrefix = getArguments().getString("ITEMNAME") + ":";
    	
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

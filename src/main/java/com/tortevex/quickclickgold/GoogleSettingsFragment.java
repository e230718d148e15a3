/*
 * Builds the Google choice page for one item. onCreate records the instance and a prefix of
 * ITEMNAME + ":google". setupSettings inflates the layout and attaches one click listener to the
 * three options. Nothing is read back from storage here, and a click both saves the choice and
 * advances the wizard.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class GoogleSettingsFragment extends PreferenceFragment 
{
	private static final String TAG            = "WizardPageSettingsGoogle";
	
	static String                   keyPrefix   = "";
	public static GoogleSettingsFragment        instance    = null;
	
	private Preference.OnPreferenceClickListener clickListener = new GoogleClickListener(this);

	
	private void setupSettings()
	{
		AppLog.debug( TAG, "Executing setupSettings" );
				
        addPreferencesFromResource(R.xml.preferences_empty);
        addPreferencesFromResource(R.xml.google_layout);
        
        // All three options share a single listener, which tells them apart by their keys.
        findPreference("ckbvoice").setOnPreferenceClickListener(clickListener);
        findPreference("ckblocal").setOnPreferenceClickListener(clickListener);
        findPreference("ckbtext").setOnPreferenceClickListener(clickListener);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	AppLog.debug( TAG, "Executing onCreate" );
    	
    	instance = GoogleSettingsFragment.this;
    	
    	// There is no trailing colon because GoogleClickListener uses this prefix as the whole
    	// storage key. For example, item "A" stores its choice under "A:google".
    	keyPrefix = getArguments().getString("ITEMNAME") + ":google";
    	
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

/*
 * Preference fragment that builds the pre-app choice page from two XML resources and sends clicks
 * on its three entries to one shared PreAppClickListener. onCreate publishes the fragment in the
 * static instance and computes the static keyPrefix from the ITEMNAME argument before loading
 * preferences. Because the listener reads keyPrefix statically, this order makes it save under the
 * current item.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

/**
 * A choice page for the App action: an application, a shortcut or an activity. The clicked key is
 * stored under the item name plus ":application:preapp", and the wizard shows the matching list.
 */
public class PreAppSettingsFragment extends PreferenceFragment 
{
	private static final String TAG            = "WizardPageSettingsPreApp";
	
	static String                   keyPrefix   = "";
	public static PreAppSettingsFragment        instance    = null;
	
	private Preference.OnPreferenceClickListener clickListener = new PreAppClickListener(this);

	
	private void setupSettings()
	{
		AppLog.debug( TAG, "Executing setupSettings" );
				
        addPreferencesFromResource(R.xml.preferences_empty);
        addPreferencesFromResource(R.xml.preapp_settings);
        
        findPreference("papplication").setOnPreferenceClickListener(clickListener);
        findPreference("pshortcut").setOnPreferenceClickListener(clickListener);
        findPreference("pactivity").setOnPreferenceClickListener(clickListener);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	AppLog.debug( TAG, "Executing onCreate" );
    	
    	instance = PreAppSettingsFragment.this;
    	
    	// Arguments with ITEMNAME must be supplied before creation; a missing key would put the
    	// text "null" into the prefix through string concatenation.
    	keyPrefix = getArguments().getString("ITEMNAME") + ":application:";
    	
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

/*
 * Builds the music action page for one item. onCreate records the instance and the ":music:"
 * prefix from the ITEMNAME argument. setupSettings then inflates the layout and attaches one
 * MusicClickListener to the four action options. A click saves the action and leads the wizard to
 * its music app page.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class MusicSettingsFragment extends PreferenceFragment 
{
	private static final String TAG            = "WizardPageSettingsMusic";
	
	static String                   keyPrefix   = "";
	public static MusicSettingsFragment        instance    = null;
	
	private Preference.OnPreferenceClickListener clickListener = new MusicClickListener(this);

	
	private void setupSettings()
	{
		AppLog.debug( TAG, "Executing setupSettings" );
				
        addPreferencesFromResource(R.xml.preferences_empty);
        addPreferencesFromResource(R.xml.music_layout);
        
        // All four actions share one listener, which stores the clicked key as the chosen type.
        findPreference("ckbsongnext").setOnPreferenceClickListener(clickListener);
        findPreference("ckbsongprev").setOnPreferenceClickListener(clickListener);
        findPreference("ckbsongplay").setOnPreferenceClickListener(clickListener);
        findPreference("ckbsongpause").setOnPreferenceClickListener(clickListener);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	AppLog.debug( TAG, "Executing onCreate" );
    	
    	// Set before setupSettings, because the click listener reads keyPrefix through the class.
    	instance = MusicSettingsFragment.this;
    	
    	keyPrefix = getArguments().getString("ITEMNAME") + ":music:";
    	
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

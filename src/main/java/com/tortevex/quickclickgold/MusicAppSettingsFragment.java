/*
 * Builds the music player choice page for one item. onCreate records the instance and the
 * ":music:" key prefix. setupSettings inflates the layout and wires the three player options to
 * one MusicAppClickListener. Nothing is loaded from storage, and each click saves the choice and
 * moves the wizard on.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class MusicAppSettingsFragment extends PreferenceFragment 
{
	private static final String TAG            = "WizardPageSettingsMusicApp";
	
	static String                   keyPrefix   = "";
	public static MusicAppSettingsFragment        instance    = null;
	
	private Preference.OnPreferenceClickListener clickListener = new MusicAppClickListener(this);

	
	private void setupSettings()
	{
		AppLog.debug( TAG, "Executing setupSettings" );
				
        addPreferencesFromResource(R.xml.preferences_empty);
        addPreferencesFromResource(R.xml.music_app_layout);
        
        // The same listener serves all three options, and it stores the clicked key as the chosen
        // player.
        findPreference("ckbandroidplayer").setOnPreferenceClickListener(clickListener);
        findPreference("ckbpampplayer").setOnPreferenceClickListener(clickListener);
        findPreference("ckbotherplayer").setOnPreferenceClickListener(clickListener);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	AppLog.debug( TAG, "Executing onCreate" );
    	
    	instance = MusicAppSettingsFragment.this;
    	
    	// MusicSettingsFragment sets the same ":music:" prefix. The stored keys differ by the
    	// "app" and "type" suffixes that the two click listeners append.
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

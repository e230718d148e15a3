/*
 * Builds the video page from two resources and loads the camera, quality, duration and path
 * values, with defaults for blank ones. It wires the three value preferences to the shared
 * VideoChangeListener and the path button to a VideoPathClickListener. The listeners reach this
 * page only through the static instance and keyPrefix, so onCreate must set both before
 * setupSettings. Loading and the change listener draw summaries the same way, so the page looks
 * alike after opening and after an edit.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

/**
 * Video page. Values are stored under the item name plus ":video:" plus the preference key.
 */
public class VideoSettingsFragment extends PreferenceFragment 
{
	private static final String TAG            = "WizardPageSettingsVideo";
	
	/**
	 * Static so the listener classes write under the same prefix; a later page replaces it.
	 */
	static String                   keyPrefix   = "";
	public static VideoSettingsFragment        instance    = null;
	
	private static Preference.OnPreferenceChangeListener changeListener = new VideoChangeListener();
	
	private Preference.OnPreferenceClickListener clickListener = new VideoPathClickListener(this);


	/**
	 * Loads one stored string into its preference, using a default when it is blank: camera "1",
	 * quality "1", duration "0" and pbpath from the media path (the path is also saved).
	 */
	private static void  loadPreference( Preference p )
	{
		String mkey = p.getKey();
		String mvalue = MainActivity.getSetting( keyPrefix + mkey, null);
		
		AppLog.debug( TAG, "Executing load for [" + mkey  + "] value: [" + mvalue + "]");
		
		// Defaults apply only to blank stored values, and the else-if chain picks at most one per
		// key.
		if ( mkey.contains("camera_type") && mvalue.trim().isEmpty() )
		{
			mvalue = "1";
		}
		else if ( mkey.contains("quality_type") && mvalue.trim().isEmpty() )
		{
			mvalue = "1";
		}
		else if ( mkey.contains("sbduration") && mvalue.trim().isEmpty() )
		{
			mvalue = "0";
		}
		else if ( mkey.contains("pbpath") && mvalue.trim().isEmpty() )
		{
			// Unlike the other defaults, the path is saved at once, so the chooser later starts
			// from it.
			mvalue = QuickClickUtility.getMediaPath("", "quickclick", 0 ); 

			MainActivity.saveSetting( keyPrefix + mkey, mvalue, null );
		}
		
		if ( mkey.contains("camera_type") || mkey.contains("quality_type") )
		{
			ListPreference lp = (ListPreference) p;
			int i = lp.findIndexOfValue(mvalue);
			
			// A value missing from the list leaves the preference's own selection and summary.
			if ( i >= 0 )
			{
				lp.setValueIndex(i);
				p.setSummary(lp.getEntries()[i]);
			}
		}
		else if ( mkey.contains("sbduration") )
		{
			// A blank duration becomes "0" and shows the infinite text, while "45" shows "45 sec".
			if ( mvalue.compareTo("0") == 0 )
			{
				p.setSummary( mvalue + " sec " + MainActivity.getAppContext().getResources().getString(R.string.wizard_infinite) );
			}
			else
			{
				p.setSummary( mvalue + " sec");
			}
			
			// The seek bar's dialog opens at this value.
			p.setDefaultValue(Integer.parseInt(mvalue));
			((SeekBarPreference)p).setProgress(Integer.parseInt(mvalue)); 
		}
		else if ( mkey.contains("pbpath"))
		{
			p.setSummary(mvalue);
		}
	}
	
	private void setupSettings()
	{
		AppLog.debug( TAG, "Executing setupSettings" );
				
        addPreferencesFromResource(R.xml.preferences_empty);
        addPreferencesFromResource(R.xml.video_settings);

        loadPreference( findPreference("camera_type" ));
        loadPreference( findPreference("quality_type" ));
        loadPreference( findPreference("sbduration" ));
        loadPreference( findPreference("pbpath" ));
        
        findPreference("camera_type").setOnPreferenceChangeListener(changeListener);
        findPreference("quality_type").setOnPreferenceChangeListener(changeListener);
        findPreference("sbduration").setOnPreferenceChangeListener(changeListener);

        // pbpath gets only a click listener; its value is saved by VideoDirChosenListener.
        findPreference("pbpath").setOnPreferenceClickListener(clickListener);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	AppLog.debug( TAG, "Executing onCreate" );
    	
    	instance = VideoSettingsFragment.this;
    	
    	// For example, "1" gives "1:video:".
    	keyPrefix = getArguments().getString("ITEMNAME") + ":video:";
    	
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

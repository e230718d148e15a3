/*
 * Builds the dictaphone settings page for one item. onCreate records the instance and a key prefix
 * taken from the "ITEMNAME" argument. setupSettings then inflates the layouts, fills each
 * preference from stored settings and attaches the listeners. The prefix and instance are static
 * and are read by the change, path-click and directory listeners, so they follow whichever
 * fragment was created last.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class DictaphoneSettingsFragment extends PreferenceFragment 
{
	private static final String TAG            = "WizardPageSettingsDictaphone";
	
	/**
	 * Holds ITEMNAME + ":mic:" once onCreate has run. Stored keys are this prefix plus a
	 * preference key.
	 */
	static String                   keyPrefix   = "";
	public static DictaphoneSettingsFragment   instance    = null;
	
	/**
	 * A single static change listener serves every instance, and it builds keys from the static
	 * prefix rather than holding a fragment.
	 */
	private static Preference.OnPreferenceChangeListener changeListener = new DictaphoneChangeListener();
	
	private Preference.OnPreferenceClickListener clickListener = new DictaphonePathClickListener(this);


	/**
	 * Reads the stored value for one preference, puts in a default when it is blank, and shows the
	 * value on the widget. The defaults are quality "1", format "1", duration "0", and the path
	 * from QuickClickUtility.getMediaPath.
	 */
	private static void  loadPreference( Preference p )
	{
		String mkey = p.getKey();
		String mvalue = MainActivity.getSetting( keyPrefix + mkey, null);
		
		AppLog.debug( TAG, "Executing load for [" + mkey  + "] value: [" + mvalue + "]");
		
		if ( mkey.contains("quality_type") && mvalue.trim().isEmpty() )
		{
			mvalue = "1";
		}
		else if ( mkey.contains("format_type") && mvalue.trim().isEmpty() )
		{
			mvalue = "1";
		}
		else if ( mkey.contains("sbduration") && mvalue.trim().isEmpty() )
		{
			mvalue = "0";
		}
		else if ( mkey.contains("pbpath") && mvalue.trim().isEmpty() )
		{
			// Only the path default is written back at once. The other defaults just fill the
			// widgets until the user changes them.
			mvalue = QuickClickUtility.getMediaPath("", "quickclick", 2 ); 
			
			MainActivity.saveSetting( keyPrefix + mkey, mvalue, null );
		}
		
		if ( mkey.contains("quality_type") )
		{
			ListPreference lp = (ListPreference) p;
			
			if ( lp != null )
			{
				// Values map to list positions by substring: "1" gives index 0, "2" gives index 1
				// and "3" gives index 2. Because "1" is tested first, a value such as "21" picks
				// index 0. A value matching none of them leaves the list and summary as they were.
				if ( mvalue.contains("1") )
				{
					lp.setValueIndex(0);
					p.setSummary(lp.getEntries()[0]);
				}
				else if ( mvalue.contains("2") )
				{
					lp.setValueIndex(1);
					p.setSummary(lp.getEntries()[1]);
				}
				else if ( mvalue.contains("3") )
				{
					lp.setValueIndex(2);
					p.setSummary(lp.getEntries()[2]);
				}
			}
		}
		else if ( mkey.contains("format_type") )
		{
			ListPreference lp = (ListPreference) p;
			
			if ( lp != null )
			{
				// Format has two positions: "1" maps to index 0 and "2" maps to index 1.
				if ( mvalue.contains("1") )
				{
					lp.setValueIndex(0);
					p.setSummary(lp.getEntries()[0]);
				}
				else if ( mvalue.contains("2") )
				{
					lp.setValueIndex(1);
					p.setSummary(lp.getEntries()[1]);
				}
			}
		}
		else if ( mkey.contains("sbduration") )
		{
			// This uses the same rule as the change listener, so "0" shows the infinite label and
			// "15" shows "15 sec".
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
		else if ( mkey.contains("pbpath"))
		{
			p.setSummary(mvalue);
		}
	}
	
	private void setupSettings()
	{
		AppLog.debug( TAG, "Executing setupSettings" );
				
        // Both layouts must be added before findPreference is used below.
        addPreferencesFromResource(R.xml.preferences_empty);
        addPreferencesFromResource(R.xml.dictaphone_settings);

        // Each key must exist in the dictaphone layout. Otherwise findPreference returns null and
        // loadPreference throws on getKey.
        loadPreference( findPreference("format_type" ));
        loadPreference( findPreference("quality_type" ));
        loadPreference( findPreference("pbpath" ));
        loadPreference( findPreference("sbduration" ));
        
        findPreference("format_type").setOnPreferenceChangeListener(changeListener);
        findPreference("quality_type").setOnPreferenceChangeListener(changeListener);
        findPreference("sbduration").setOnPreferenceChangeListener(changeListener);

        // The path is the only preference with a click listener, because it opens a directory
        // chooser instead of being edited in place.
        findPreference("pbpath").setOnPreferenceClickListener(clickListener);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	AppLog.debug( TAG, "Executing onCreate" );
    	
    	// instance and keyPrefix are set before super.onCreate and setupSettings, because
    	// loadPreference and the listeners read them.
    	instance = DictaphoneSettingsFragment.this;
    	
    	// For example, an ITEMNAME of "A" gives the prefix "A:mic:".
    	keyPrefix = getArguments().getString("ITEMNAME") + ":mic:";
    	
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

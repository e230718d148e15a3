/*
 * Builds the camera settings page for one item. onCreate records the instance and ITEMNAME +
 * ":camera:" as the key prefix. setupSettings inflates the camera layout, adds an appearance
 * category and then the appearance layout. It loads every preference from stored settings and
 * wires change listeners, plus a click listener for the path. The static prefix and instance are
 * read by the path click and directory listeners.
 */
package com.tortevex.quickclickgold;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

public class PhotoSettingsFragment extends PreferenceFragment 
{
	private static final String TAG            = "WizardPageSettingsPhoto";
	
	static String                   keyPrefix   = "";
	public static PhotoSettingsFragment        instance    = null;
	
	/**
	 * A single static change listener is shared by the list and checkbox preferences.
	 */
	private static Preference.OnPreferenceChangeListener changeListener = new PhotoSettingsChangeListener();
	
	private Preference.OnPreferenceClickListener clickListener = new PhotoPathClickListener(this);


	/**
	 * Reads the stored value, replaces a blank one with a per-key default, and pushes it into the
	 * widget. The defaults are camera "1", quality "2", flash "true", and focus, preview and
	 * gallery "false". The path comes from QuickClickUtility.getMediaPath.
	 */
	private static void  loadPreference( Preference p )
	{
		String mkey = p.getKey();
		String mvalue = MainActivity.getSetting( keyPrefix + mkey, null);
		
		AppLog.debug( TAG, "Executing load for [" + mkey  + "] value: [" + mvalue + "]");
		
		// The default checks form one else-if chain on substrings, so each key gets at most the
		// first default whose name it contains.
		if ( mkey.contains("camera_type") && mvalue.trim().isEmpty() )
		{
			mvalue = "1";
		}
		else if ( mkey.contains("quality_type") && mvalue.trim().isEmpty() )
		{
			mvalue = "2";
		}		
		else if ( mkey.contains("ckbflash") && mvalue.trim().isEmpty() )
		{
			mvalue = "true"; 
		}		
		else if ( mkey.contains("ckbfocus") && mvalue.trim().isEmpty() )
		{
			mvalue = "false"; 
		}		
		else if ( mkey.contains("ckbpreview") && mvalue.trim().isEmpty() )
		{
			mvalue = "false"; 
		}
		else if ( mkey.contains("ckbgallery") && mvalue.trim().isEmpty() )
		{
			mvalue = "false";
		}		
		else if ( mkey.contains("pbpath") && mvalue.trim().isEmpty() )
		{
			mvalue = QuickClickUtility.getMediaPath("", "quickclick", 1 ); 

			// Only the path default is saved during load. The other defaults apply to the widgets
			// until the user changes them.
			MainActivity.saveSetting( keyPrefix + mkey, mvalue, null );
		}
		
		if ( mkey.contains("camera_type") )
		{
			ListPreference lp = (ListPreference) p;
			
			if ( lp != null )
			{
				// Camera values map "1" to index 0 and "2" to index 1. Any other value leaves the
				// list and summary unchanged.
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
		else if ( mkey.contains("quality_type") )
		{
			ListPreference lp = (ListPreference) p;
			
			if ( lp != null )
			{
				// "1" is tested first, so a stored "12" selects index 0. The blank-value default
				// "2" selects the second entry.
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
		else if ( mkey.contains("ckbflash") )
		{
			CheckBoxPreference ckb = (CheckBoxPreference)p;
			
			if ( ckb != null )
			{
				// The checkbox state is a substring test for "true", so "false" or any other text
				// leaves it unchecked.
				if ( mvalue.contains("true"))
				{
					ckb.setChecked(true);
				}
				else
				{
					ckb.setChecked(false);
				}
			}
		}
		else if ( mkey.contains("ckbfocus") )
		{
			CheckBoxPreference ckb = (CheckBoxPreference)p;
			
			if ( ckb != null )
			{
				if ( mvalue.contains("true"))
				{
					ckb.setChecked(true);
				}
				else
				{
					ckb.setChecked(false);
				}
			}
		}
		else if ( mkey.contains("ckbpreview") )
		{
			CheckBoxPreference ckb = (CheckBoxPreference)p;
			
			if ( ckb != null )
			{
				if ( mvalue.contains("true"))
				{
					ckb.setChecked(true);
				}
				else
				{
					ckb.setChecked(false);
				}
			}
		}
		else if ( mkey.contains("ckbgallery") )
		{
			CheckBoxPreference ckb = (CheckBoxPreference)p;
			
			if ( ckb != null )
			{
				if ( mvalue.contains("true"))
				{
					ckb.setChecked(true);
				}
				else
				{
					ckb.setChecked(false);
				}
			}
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
        addPreferencesFromResource(R.xml.camera_settings);
        
        // The category is added between the two layouts, so the appearance preferences inflated
        // next follow its header on the screen.
        PreferenceCategory appearanceCategory = new PreferenceCategory(getActivity());
        appearanceCategory.setTitle(getResources().getString(R.string.wizard_photo_apperance_settings));
        getPreferenceScreen().addPreference(appearanceCategory);
        
        addPreferencesFromResource(R.xml.camera_appearance);        

        // Every key listed here must exist in the two camera layouts. If one is missing,
        // findPreference returns null and loadPreference throws on getKey.
        loadPreference( findPreference("camera_type" ));
        loadPreference( findPreference("quality_type" ));
        loadPreference( findPreference("ckbflash" ));
        loadPreference( findPreference("ckbfocus" ));
        loadPreference( findPreference("pbpath" ));
        loadPreference( findPreference("ckbpreview" ));
        loadPreference( findPreference("ckbgallery" ));
        
        findPreference("camera_type").setOnPreferenceChangeListener(changeListener);
        findPreference("quality_type").setOnPreferenceChangeListener(changeListener);
        findPreference("ckbflash").setOnPreferenceChangeListener(changeListener);
        findPreference("ckbfocus").setOnPreferenceChangeListener(changeListener);

        // The path gets a click listener that opens a directory chooser, while every other key
        // uses the shared change listener.
        findPreference("pbpath").setOnPreferenceClickListener(clickListener);
        
        findPreference("ckbpreview").setOnPreferenceChangeListener(changeListener);

        findPreference("ckbgallery").setOnPreferenceChangeListener(changeListener);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	AppLog.debug( TAG, "Executing onCreate" );
    	
    	// The instance and prefix are set before super.onCreate and setupSettings, because
    	// loadPreference and the listeners read these static fields.
    	instance = PhotoSettingsFragment.this;
    	
    	// For example, an ITEMNAME of "A" gives the prefix "A:camera:", so the flash checkbox is
    	// stored as "A:camera:ckbflash".
    	keyPrefix = getArguments().getString("ITEMNAME") + ":camera:";
    	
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

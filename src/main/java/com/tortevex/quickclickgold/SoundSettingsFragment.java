/*
 * Builds the sound page from two resources, checks the box whose key matches the stored type and
 * shows the stored file path on the last box. It then attaches the shared SoundChangeListener,
 * which keeps the boxes exclusive. That listener reaches this page through the static instance and
 * keyPrefix, which onCreate sets before setupSettings reads them. A file is picked through
 * ACTION_GET_CONTENT, and onActivityResult turns the returned Uri into a path, saves it and shows
 * it.
 */
package com.tortevex.quickclickgold;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;

/**
 * Sound page: one of four boxes, stored as its key under the item name plus ":sound:type". The
 * last one plays a file the user picks, whose path is stored under ":sound:othername".
 */
public class SoundSettingsFragment extends PreferenceFragment 
{
	private static final String TAG            = "WizardPageSettingsSound";
	/**
	 * Request code that marks the result as this page's sound pick.
	 */
	private static final int    PICK_SOUND     = 1;
	
	/**
	 * Static so SoundChangeListener writes the type under the same prefix; it holds the value of
	 * the most recently created page.
	 */
	static String                   keyPrefix   = "";
	public static SoundSettingsFragment        instance    = null;
	
	private static Preference.OnPreferenceChangeListener changeListener = new SoundChangeListener();


	private static void loadPreference( Preference p )
	{
		String mkey = p.getKey();
		// A box is checked when the stored type contains its key, so a type matching none of the
		// four leaves every box unchecked.
		String mvalue = MainActivity.getSetting( keyPrefix + "type", null);
		
		AppLog.debug( TAG, "Executing load for [" + mkey  + "] value: [" + mvalue + "]");
		
		((CheckBoxPreference)p).setChecked( mvalue.contains(mkey) );
		
		if ( mkey.contains("ckbother") )
		{
			String mname = MainActivity.getSetting( keyPrefix + "othername", null);
			// A blank path keeps the summary given in the resource.
			if ( !mname.trim().isEmpty() )
			{
				p.setSummary(mname);
			}
		}
	}
	
	private void setupSettings()
	{
		AppLog.debug( TAG, "Executing setupSettings" );
				
        // sound_settings must define all four box keys used below.
        addPreferencesFromResource(R.xml.preferences_empty);
        addPreferencesFromResource(R.xml.sound_settings);

        loadPreference( findPreference("ckbbuzzer" ));
        loadPreference( findPreference("ckbwhip" ));
        loadPreference( findPreference("ckbstarwars" ));
        loadPreference( findPreference("ckbother" ));
        
        findPreference("ckbbuzzer").setOnPreferenceChangeListener(changeListener);
        findPreference("ckbwhip").setOnPreferenceChangeListener(changeListener);
        findPreference("ckbstarwars").setOnPreferenceChangeListener(changeListener);
        findPreference("ckbother").setOnPreferenceChangeListener(changeListener);
	}
	
	void pickSound()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("audio/*");
		try
		{
			startActivityForResult(intent, PICK_SOUND);
		}
		catch ( Exception e )
		{
			AppLog.warn( TAG, "WARNING! No file picker" );
		}
	}
	
	// A media item gives its file path; any other Uri its own path.
	private String getSoundPath( Uri uri )
	{
		String path = uri.getPath();
		Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if ( cursor != null )
		{
			// Only the first row's DATA value is used, and a null value keeps the Uri path.
			if ( cursor.moveToFirst() && cursor.getString(0) != null )
			{
				path = cursor.getString(0);
			}
			// Closed after reading, whether or not a row was found.
			cursor.close();
		}
		return path;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that carries a Uri is stored; a cancel leaves the previous path
		// and summary.
		if ( requestCode == PICK_SOUND && resultCode == android.app.Activity.RESULT_OK && data != null && data.getData() != null )
		{
			String path = getSoundPath(data.getData());
			AppLog.info( TAG, "Picked sound [" + path + "]" );
			// The type isn't touched here, because the change listener stored "ckbother" before
			// the picker opened.
			MainActivity.saveSetting( keyPrefix + "othername", path, null );
			findPreference("ckbother").setSummary(path);
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	AppLog.debug( TAG, "Executing onCreate" );
    	
    	instance = SoundSettingsFragment.this;
    	
    	// For example, "1" gives "1:sound:".
    	keyPrefix = getArguments().getString("ITEMNAME") + ":sound:";
    	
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

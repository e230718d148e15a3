/*
 * Lists every activity that answers ACTION_CREATE_SHORTCUT, sorted by label, one row each, and on
 * a click asks that activity for a shortcut through startActivityForResult. The result handler
 * stores the returned intent as a URI string, with its name, under keyPrefix. It then moves both
 * possible hosts on: the wizard to page 27 and the item settings screen back to its first page.
 * keyPrefix and instance are static, so the most recently created fragment decides where results
 * are stored.
 */
package com.tortevex.quickclickgold;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import java.util.Collections;
import java.util.List;

/**
 * Wizard list of the shortcuts that installed apps offer. Picking one asks its app for the
 * shortcut; the returned intent is stored for the App action under the item name plus
 * ":application:shortcut", with its name.
 */
public class ShortcutSettingsFragment extends PreferenceFragment 
{
	private static final String TAG            = "WizardPageSettingsShortcut";
	/**
	 * Request code that marks the result as this page's shortcut pick.
	 */
	private static final int    PICK_SHORTCUT  = 1;
	
	static String                   keyPrefix   = "";
	public static ShortcutSettingsFragment        instance    = null;
	
	List<ResolveInfo> shortcuts = null;
	
	private Preference.OnPreferenceClickListener clickListener = new ShortcutClickListener(this);

	
	private void setupSettings()
	{
		AppLog.debug( TAG, "Executing setupSettings" );
				
        addPreferencesFromResource(R.xml.preferences_empty);
        addPreferencesFromResource(R.xml.shortcut_settings);
        
        PackageManager pm = getActivity().getPackageManager();
        shortcuts = pm.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0);
        // Sorted in place by display label, so the row indexes assigned below follow this order.
        Collections.sort(shortcuts, new ResolveInfo.DisplayNameComparator(pm));
        
        // Each row's key is its index in shortcuts.
        for ( int i = 0; i < shortcuts.size(); i++ )
        {
        	Preference p = new Preference(getActivity());
        	p.setKey(Integer.toString(i));
        	p.setTitle(shortcuts.get(i).loadLabel(pm));
        	p.setIcon(shortcuts.get(i).loadIcon(pm));
        	p.setOnPreferenceClickListener(clickListener);
        	getPreferenceScreen().addPreference(p);
        }
	}
	
	void pickShortcut( ResolveInfo res )
	{
		Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		// The explicit class name sends the request only to the chosen app's activity.
		intent.setClassName(res.activityInfo.packageName, res.activityInfo.name);
		try
		{
			startActivityForResult(intent, PICK_SHORTCUT);
		}
		catch ( Exception e )
		{
			// A failure to start is only logged, and the page stays as it is.
			AppLog.warn( TAG, "WARNING! Failed to start [" + res.activityInfo.name + "]" );
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or missing data returns without saving anything.
		if ( requestCode != PICK_SHORTCUT || resultCode != android.app.Activity.RESULT_OK || data == null )
		{
			return;
		}
		Intent shortcut = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		if ( shortcut != null )
		{
			AppLog.info( TAG, "Picked shortcut [" + name + "]" );
			// toUri(0) turns the intent into a string the store can hold; for item "1" it goes
			// under "1:application:shortcut".
			MainActivity.saveSetting( keyPrefix + "shortcut", shortcut.toUri(0), null );
			// A missing name is stored as an empty string.
			MainActivity.saveSetting( keyPrefix + "name", name == null ? "" : name, null );
			WizardActivity.goToPage(27);
			// showFirstPage does nothing while no settings activity exists.
			SettingsActivity.showFirstPage();
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	AppLog.debug( TAG, "Executing onCreate" );
    	
    	instance = ShortcutSettingsFragment.this;
    	
    	// For item "1" this gives "1:application:", the prefix for "shortcut" and "name".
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

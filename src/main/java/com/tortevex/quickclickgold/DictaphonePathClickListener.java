/*
 * Opens a directory chooser when the dictaphone path preference is clicked, starting from the
 * stored path. The picked folder comes back through a DictaphoneDirChosenListener that holds this
 * listener, so it can reach the same fragment.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

class DictaphonePathClickListener implements Preference.OnPreferenceClickListener 
{
	private static final String TAG = "WizardPageSettingsDictaphone";

	final DictaphoneSettingsFragment fragment;

	DictaphonePathClickListener( DictaphoneSettingsFragment fragment )
	{
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceClick(Preference arg0)
	{
		String mkey = arg0.getKey();
		AppLog.debug( TAG, "Executing onPreferenceClick ["+ mkey+"]");

		if( mkey.contains("pbpath") )
		{
			// The chooser needs the fragment's activity, so nothing opens until a fragment
			// instance exists.
			if ( DictaphoneSettingsFragment.instance != null )
			{
				try 
				{
					String mname = MainActivity.getSetting( DictaphoneSettingsFragment.keyPrefix + "pbpath", null );

					DirectoryChooser dirC = new DirectoryChooser( DictaphoneSettingsFragment.instance.getActivity() , new DictaphoneDirChosenListener(DictaphonePathClickListener.this));
					// Creating new folders is turned off in this chooser.
					dirC.setNewFolderEnabled(false);
					dirC.chooseDirectory( mname );
				}
				catch ( Exception e )
				{
					// Any failure while building or opening the chooser is only logged, and the
					// click still counts as handled.
					AppLog.debug( TAG, "WARNING!" );
				}						
			}
		}
		return  true;
	}
}

/*
 * Opens a directory chooser when the photo path preference is clicked, starting at the stored
 * path. The picked folder goes to a PhotoDirChosenListener tied to this listener and its fragment.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

class PhotoPathClickListener implements Preference.OnPreferenceClickListener 
{
	private static final String TAG = "WizardPageSettingsPhoto";

	final PhotoSettingsFragment fragment;

	PhotoPathClickListener( PhotoSettingsFragment fragment )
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
			// The chooser needs the fragment's activity, so nothing opens before a fragment
			// instance exists.
			if ( PhotoSettingsFragment.instance != null )
			{
				try 
				{
					String mname = MainActivity.getSetting( PhotoSettingsFragment.keyPrefix + "pbpath", null );

					DirectoryChooser dirC = new DirectoryChooser( PhotoSettingsFragment.instance.getActivity() , new PhotoDirChosenListener(PhotoPathClickListener.this));
					// Unlike the dictaphone chooser, this one allows new folders to be created.
					dirC.setNewFolderEnabled(true);
					dirC.chooseDirectory( mname );
				}
				catch ( Exception e )
				{
					// Failures while opening the chooser are only logged, and returning true still
					// marks the click as handled.
					AppLog.debug( TAG, "WARNING!" );
				}						
			}
		}
		return  true;
	}
}

/*
 * Handles clicks on the video page's path button by opening a DirectoryChooser at the stored path;
 * the chosen folder comes back through a VideoDirChosenListener tied to this listener.
 */
package com.tortevex.quickclickgold;

import android.preference.Preference;

/**
 * Opens a directory chooser for pbpath, starting from the stored path. Folder creation is enabled
 * on this page.
 */
class VideoPathClickListener implements Preference.OnPreferenceClickListener 
{
	private static final String TAG = "WizardPageSettingsVideo";

	final VideoSettingsFragment fragment;

	VideoPathClickListener( VideoSettingsFragment fragment )
	{
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceClick(Preference arg0)
	{
		String mkey = arg0.getKey();
		AppLog.debug( TAG, "Executing onPreferenceClick ["+ mkey+"]");

		// Other keys do nothing but are still reported as handled.
		if( mkey.contains("pbpath") )
		{
			// Without a live page there is no activity to host the chooser, so nothing opens.
			if ( VideoSettingsFragment.instance != null )
			{
				try 
				{
					String mname = MainActivity.getSetting( VideoSettingsFragment.keyPrefix + "pbpath", null );

					DirectoryChooser dirC = new DirectoryChooser( VideoSettingsFragment.instance.getActivity() , new VideoDirChosenListener(VideoPathClickListener.this));
					dirC.setNewFolderEnabled(true);
					dirC.chooseDirectory( mname );
				}
				catch ( Exception e )
				{
					// Any failure building or opening the chooser is logged, and the click still
					// counts as handled.
					AppLog.debug( TAG, "WARNING!" );
				}						
			}
		}
		return  true;
	}
}

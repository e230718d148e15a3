/*
 * Receives the folder picked in the DirectoryChooser opened by VideoPathClickListener, reaching
 * the page through both that listener's fragment and the static VideoSettingsFragment.instance.
 */
package com.tortevex.quickclickgold;

import android.widget.Toast;

/**
 * Shows the chosen directory, puts it in the pbpath summary and saves it under the video prefix.
 */
class VideoDirChosenListener implements DirectoryChosenListener 
{
	private static final String TAG = "WizardPageSettingsVideo";

	final VideoPathClickListener clickHandler;

	VideoDirChosenListener( VideoPathClickListener listener_in )
	{
		clickHandler = listener_in;
	}
	@Override
	public void onDirectoryChosen(String path)
	{
		AppLog.debug( TAG, "onChosenDir [" + path +"]");
		Toast.makeText(VideoSettingsFragment.instance.getActivity(), "Chosen directory: " +path, Toast.LENGTH_LONG).show();
		clickHandler.fragment.findPreference("pbpath").setSummary(path);		
		// For item "1" the path is stored under "1:video:pbpath", the key that loadPreference
		// reads.
		MainActivity.saveSetting( VideoSettingsFragment.keyPrefix + "pbpath", path, null );
	}
}

/*
 * Receives the folder picked in the photo directory chooser, logs it and shows it in a toast. It
 * sets the folder as the "pbpath" summary on the fragment held by the originating click listener
 * and saves it under the photo prefix plus "pbpath".
 */
package com.tortevex.quickclickgold;

import android.widget.Toast;

class PhotoDirChosenListener implements DirectoryChosenListener 
{
	private static final String TAG = "WizardPageSettingsPhoto";

	final PhotoPathClickListener clickHandler;

	PhotoDirChosenListener( PhotoPathClickListener listener_in )
	{
		clickHandler = listener_in;
	}
	@Override
	public void onDirectoryChosen(String path)
	{
		AppLog.debug( TAG, "onChosenDir [" + path +"]");
		Toast.makeText(PhotoSettingsFragment.instance.getActivity(), "Chosen directory: " +path, Toast.LENGTH_LONG).show();
		clickHandler.fragment.findPreference("pbpath").setSummary(path);		
		MainActivity.saveSetting( PhotoSettingsFragment.keyPrefix + "pbpath", path, null );
	}
}

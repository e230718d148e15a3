/*
 * Receives the folder picked in the dictaphone directory chooser and shows it in a toast. It
 * writes the folder as the "pbpath" summary on the fragment reached through the originating click
 * listener and saves it under the item's prefix plus "pbpath".
 */
package com.tortevex.quickclickgold;

import android.widget.Toast;

class DictaphoneDirChosenListener implements DirectoryChosenListener {

	final DictaphonePathClickListener clickListener;
	DictaphoneDirChosenListener( DictaphonePathClickListener listener_in )
	{
		clickListener = listener_in;
	}

	@Override
	public void onDirectoryChosen(String path)
	{
		Toast.makeText(DictaphoneSettingsFragment.instance.getActivity(), "Chosen directory: " +path, Toast.LENGTH_LONG).show();
		clickListener.fragment.findPreference("pbpath").setSummary(path);		
		MainActivity.saveSetting( DictaphoneSettingsFragment.keyPrefix + "pbpath", path, null );
	}
}

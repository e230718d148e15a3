/*
 * Loads launchable installed applications for AppListFragment in the background, sorts them by
 * display name and builds the adapter in the fragment's fields. onPostExecute then sets that
 * adapter on the list on the main thread.
 */
package com.tortevex.quickclickgold;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.Collections;

/** AsyncTask used to load the list of installed applications in the device. */
class LoadAppsTask extends AsyncTask<Void, Void, Void> {

	final AppListFragment owner;

	LoadAppsTask(AppListFragment owner) {
		this.owner = owner;
	}

	@Override protected Void doInBackground(Void... args) {
		try {
			// Filtering needs the package manager set in onCreate, and the sort below runs only on
			// the filtered list.
			owner.installedApps = owner.filterLaunchable(owner.packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
			Collections.sort(owner.installedApps, new ApplicationInfo.DisplayNameComparator(owner.packageManager));
			owner.adapter = new AppAdapter(owner, owner.getActivity(), R.layout.row, owner.installedApps);
		} catch (Exception ex) {
			// Any failure leaves the adapter as it was, null on a first load, and onPostExecute
			// installs it anyway.
			AppLog.error("WizardPageSettingsApp", "Exception in LoadApplications");
		}
		return null;
	} // End doInBackground

	@Override protected void onPostExecute(Void result) {
		owner.setListAdapter(owner.adapter);
		super.onPostExecute(result);
	} // End onPostExecute

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

} // End LoadAppsTask

/*
 * Lets the user pick an installed application that has a launch intent and stores it for the item
 * named in the fragment arguments. onCreate gets the package manager and starts a background task
 * that fills installedApps and the adapter. A click saves the app's label and package, then moves
 * the wizard and settings screens on.
 */
package com.tortevex.quickclickgold;

import android.app.ListFragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends ListFragment {
	private final static String TAG = "WizardPageSettingsApp";
	private static String itemName = "";
	PackageManager packageManager = null;
	List installedApps = null;
	AppAdapter adapter = null;

	// Return launchable apps.
	final List filterLaunchable(List apps) {
		List<ApplicationInfo> filteredApps = new ArrayList();
		for (Object appObj : apps) {
			ApplicationInfo app = (ApplicationInfo)appObj;
			try {
				Intent intent = packageManager.getLaunchIntentForPackage(app.packageName);
				if (intent != null)
					filteredApps.add(app);
			} catch (Exception ex) {
				AppLog.error(TAG, "Exception in getLaunchIntentForPackage");
			}
		}
        return filteredApps;
	} // End filterLaunchable

	@Override public void onCreate(Bundle savedInstanceState) {
		AppLog.debug(TAG, "Executing onCreate");
		super.onCreate(savedInstanceState);
		packageManager = this.getActivity().getPackageManager();
		// Read settings.
		itemName = getArguments().getString("ITEMNAME");
		AppLog.info(TAG, "Settings action for item : [" + itemName + "]");
		// Load applications.
		LoadAppsTask loadApps = new LoadAppsTask(this);
		loadApps.execute();
	} // End onCreate

	@Override public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Indexes installedApps, the same list the adapter shows, so the position matches the
		// tapped row.
		ApplicationInfo applicationInfo = (ApplicationInfo) installedApps.get(position);
		AppLog.debug(TAG, "onListItemClick TYPE: [" + itemName + "] NAME: [" + applicationInfo.loadLabel(packageManager) + "] PACKAGE: [" + applicationInfo.packageName + "]");
		// Keys share the item prefix; for example "ITEM:application:run" holds the package name.
		MainActivity.saveSetting(itemName + ":application:name", applicationInfo.loadLabel(packageManager).toString(), getActivity());
		MainActivity.saveSetting(itemName + ":application:run", applicationInfo.packageName, getActivity());
		WizardActivity.goToPage(27);
		SettingsActivity.showFirstPage();
	} // End onListItemClick

	@Override public void onStop() {
		AppLog.debug(TAG, "onStop");
		super.onStop();
	} // End onStop
	
} // End AppListFragment

/*
 * Lists the activities that answer the main action and stores the one the user picks as settings
 * for the item named in the fragment arguments. onCreate records itself in a static field, gets
 * the package manager and starts a background task that fills resolvedActivities and the adapter.
 * buildDisplayName reads the package manager through that static field, so it works only after
 * onCreate has run. A click saves the chosen activity, its package and its label, then moves the
 * wizard and settings screens on.
 */
package com.tortevex.quickclickgold;

import android.app.ListFragment;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

public class ActivityListFragment extends ListFragment {
	private static final String TAG = "WizardPageSettingsActivity";
	private static String itemName = "";
	/**
	 * Set in onCreate and read by the static buildDisplayName to reach the package manager.
	 */
	private static ActivityListFragment instance = null;
	PackageManager packageManager = null;
	List resolvedActivities = null;
	ActivityAdapter adapter = null;
	
	// Build name for display.
	public static String buildDisplayName(ResolveInfo res) {
		String name = "";
		String appName = "";
		String packageName = "";
		String activityName = "";
		try {
			// The label comes from the package manager; a null res or an unset instance throws
			// here and the catch returns "".
			appName = res.loadLabel(instance.packageManager).toString();
			packageName = res.activityInfo.packageName;
			activityName = res.activityInfo.name;
			AppLog.debug(TAG, "name:     [" + appName + "]");
			AppLog.debug(TAG, "package:  [" + packageName + "]");
			AppLog.debug(TAG, "activity: [" + activityName + "]");
			// fix blank app names
			if (appName.trim().isEmpty() && packageName.lastIndexOf(".") != -1)
				appName = packageName.substring(packageName.lastIndexOf(".") + 1);
			// keep only the short activity class name
			if (activityName.lastIndexOf(".") != -1)
				activityName = activityName.substring(activityName.lastIndexOf(".") + 1);
			// Example: label "", package "com.example.foo", activity
			// "com.example.foo.MainActivity" gives "foo (MainActivity)".
			name = appName + " (" + activityName + ")";
		} catch (Exception ex) {
			AppLog.debug(TAG, "WARNING! Exception in name");
			name = "";
		}
		return name;
	} // End buildDisplayName
	
	@Override public void onCreate(Bundle savedInstanceState) {
		AppLog.debug(TAG, "Executing onCreate");
		super.onCreate(savedInstanceState);
		instance = this;
		packageManager = this.getActivity().getPackageManager();
		// Read settings.
		itemName = getArguments().getString("ITEMNAME");
		AppLog.info(TAG, "Settings action for item : [" + itemName + "]");
		// Load applications.
		LoadActivitiesTask loadActivities = new LoadActivitiesTask(this);
		loadActivities.execute();
	} // End onCreate

	@Override public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position indexes resolvedActivities directly, which matches the row because the
		// adapter wraps that same sorted list.
		ResolveInfo res = (ResolveInfo)resolvedActivities.get(position);
		AppLog.debug(TAG, "onListItemClick TYPE: [" + itemName + "] NAME: [" + res.activityInfo.name + "] PACKAGE: [" + res.activityInfo.packageName + "]");
		// Each key carries the item name as prefix, as in "ITEM:application:activity", so every
		// item keeps its own choice.
		MainActivity.saveSetting(itemName + ":application:activity", res.activityInfo.name, getActivity());
		MainActivity.saveSetting(itemName + ":application:run", res.activityInfo.packageName, getActivity());
		MainActivity.saveSetting(itemName + ":application:name", ActivityListFragment.buildDisplayName(res), getActivity());
		WizardActivity.goToPage(27);
		SettingsActivity.showFirstPage();
	} // End onListItemClick

	@Override public void onStop() {
		AppLog.debug(TAG, "onStop");
		super.onStop();
	} // End onStop
} // End ActivityListFragment

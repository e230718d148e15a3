/*
 * Loads the activity list for ActivityListFragment off the main thread and hands it over when
 * done. doInBackground writes the query result, sorted by display name, and a new adapter straight
 * into the fragment's fields. onPostExecute then installs that adapter on the main thread.
 */
package com.tortevex.quickclickgold;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.Collections;

/** AsyncTask used to load the list of activities that handle the main action. */
class LoadActivitiesTask extends AsyncTask<Void, Void, Void> {

	final ActivityListFragment owner;

	LoadActivitiesTask(ActivityListFragment owner) {
		this.owner = owner;
	}

	@Override protected Void doInBackground(Void... args) {
		try {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			// Queries every activity that handles the main action, with no category filter.
			owner.resolvedActivities = owner.packageManager.queryIntentActivities(mainIntent, 0);
			Collections.sort(owner.resolvedActivities, new ResolveInfo.DisplayNameComparator(owner.packageManager));
			owner.adapter = new ActivityAdapter(owner, owner.getActivity(), R.layout.row, owner.resolvedActivities);
		} catch (Exception ex) {
			// On failure the adapter field keeps its earlier value, null on a first load, and that
			// value is what onPostExecute installs.
			AppLog.error("WizardPageSettingsActivity", "Exception in LoadApplications");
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
} // End LoadActivitiesTask

/*
 * Runs QuickClickUtility.killBackgroundApps on a background thread for ActionKill, then finishes
 * that activity back on the main thread once the work is done.
 */
package com.tortevex.quickclickgold;

import android.os.AsyncTask;

class KillTask extends AsyncTask<Void, Void, Void> {
    final ActionKill activity;

    KillTask(final ActionKill activityArg) {
        this.activity = activityArg;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AppLog.debug(ActionKill.logTag, "Killing background apps");
        QuickClickUtility.killBackgroundApps(activity);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.finish();
    }
}

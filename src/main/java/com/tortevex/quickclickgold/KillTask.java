package com.tortevex.quickclickgold;

import android.os.AsyncTask;

class KillTask extends AsyncTask<Void, Void, Void> {
    final ActionKill activity;

    KillTask(final ActionKill activityArg) {
        this.activity = activityArg;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}

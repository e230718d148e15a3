/*
 * Receives a broadcast and only writes a trace log entry, taking no other action on the intent.
 */
package com.tortevex.quickclickgold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaReceiver extends BroadcastReceiver {

	private static final String TAG = "MediaReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLog.trace(TAG, "Settings change detected");
	}
}

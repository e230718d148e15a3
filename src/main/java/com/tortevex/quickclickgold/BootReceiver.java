/*
 * On a completed-boot broadcast, starts the main service unless the stored setting general:ckbboot
 * is present and lacks "true"; other actions are only logged.
 */
package com.tortevex.quickclickgold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	private static final String TAG = "BootReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.warn(TAG, "Boot received.");
		
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			
			String bootSetting = "";
			try 
			{
				bootSetting = MainActivity.getSetting("general:ckbboot", context);
			} 
			catch (Exception ex)
			{}
			
			AppLog.warn(TAG, "The boot setting: [" + bootSetting + "]");
			
			// An unset setting, or a read that threw and left the empty default, counts as
			// enabled, so both start the service.
			if ((bootSetting.isEmpty()) || (bootSetting.contains("true")))	{
				
				QuickClickUtility.startMainService(context);
			}	
		}

	}

}

package com.tortevex.quickclickgold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver { 

	// The listener registered by the last broadcast; it is removed before a new one is added, so
	// each call state change is handled once.
	private static PhoneStateListener lastListener;

	@Override
	public void onReceive(Context context, Intent intent) {
	    try {
	        // Each broadcast registers a fresh call-state listener in place of the last one; any
	        // failure, such as a null telephony service, is only logged.
	        PhoneStateListener phoneListener = new CallStateListener(this);
	        
	        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        if (lastListener != null) {
	            telephonyManager.listen(lastListener, PhoneStateListener.LISTEN_NONE);
	        }
	        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	        lastListener = phoneListener;
	    } 
	    catch (Exception e)
	    {
	        AppLog.info("Phone Receive Error", " " + e);
	    }
	}
}

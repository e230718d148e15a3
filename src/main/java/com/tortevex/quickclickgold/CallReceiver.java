package com.tortevex.quickclickgold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver { 

	@Override
	public void onReceive(Context context, Intent intent) {
	    try {
	        // Each broadcast registers a fresh call-state listener; any failure, such as a null
	        // telephony service, is only logged.
	        PhoneStateListener phoneListener = new CallStateListener(this);
	        
	        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	    } 
	    catch (Exception e)
	    {
	        AppLog.info("Phone Receive Error", " " + e);
	    }
	}
}

/*
 * Relays call state changes to the service in this process. Every change sets callWaitCancelled,
 * which drops a waiting call sequence, and the idle state also clears incomingCall.
 */
package com.tortevex.quickclickgold;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final CallReceiver receiver;

    CallStateListener(final CallReceiver receiverArg) {
        this.receiver = receiverArg;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        AppLog.info("CallReceiver", "Call state: [" + state + "]");

        // A call sequence still waiting belongs to the state it was clicked in, so a change
        // drops it. Once the call is over, presses go the normal path again.
        if (MainService.instance != null) {
            MainService.instance.callWaitCancelled = 1;
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                // Cleared only on idle, so ringing and off-hook leave incomingCall as
                // handleIncomingCall set it.
                MainService.instance.incomingCall = false;
            }
        }
    }
}

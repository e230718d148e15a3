/*
 * Runs the call path's pending sequence once the maximum gap passes without a cancel.
 * handleVolumePress starts one wait per press. The next press or CallStateListener cancels it
 * through callWaitCancelled, and ranWait tells nextSequence that this wait fired.
 */
package com.tortevex.quickclickgold;

import android.os.SystemClock;

class CallActionDelayThread extends Thread {
    final MainService service;

    CallActionDelayThread(final MainService serviceArg) {
        this.service = serviceArg;
    }

    @Override
    public void run () {
        // The flag is reset first. A 1 during the wait drops pendingCallAction. A gap of 1000 ms
        // gives 20 polls of 50 ms.
        service.callWaitCancelled = 0;

        AppLog.debug("MainService", "Staring delay actionThread");

        // Integer division drops any remainder, so a gap under 50 ms gives no polls and the action
        // runs at once.
        int maxCounter = service.getMaxGap() / 50;

        for (int counter = 0; counter < maxCounter; counter++) {
            AppLog.debug("MainService", "Delaying counter [" + counter + "]");
            SystemClock.sleep(50);

            if (service.callWaitCancelled == 1) {
                break;
            }
        }

        if (service.callWaitCancelled == 0) {
            AppLog.debug("MainService", "Finished delay actionThread");
            // Lets nextSequence start a fresh sequence on the next press instead of extending this
            // one.
            service.ranWait = this;
            service.performAction(service.pendingCallAction);
        }
        else {
            AppLog.debug("MainService", "ActionThread interrupted!");
        }
    }
}

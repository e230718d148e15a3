/*
 * Waits out MainService's maximum click gap in 50 ms steps, then runs the service's pending action
 * unless actionWaitCancelled becomes 1 meanwhile. The flag is reset to 0 at start, so a cancel set
 * before start is ignored.
 */
package com.tortevex.quickclickgold;

import android.os.SystemClock;

class ActionDelayThread extends Thread {
    final MainService service;

    ActionDelayThread(final MainService serviceArg) {
        this.service = serviceArg;
    }

    @Override
    public void run () {
        service.actionWaitCancelled = 0;

        AppLog.debug("MainService", "Staring delay actionThread");

        // Integer division: a 420 ms gap gives 8 sleeps, about 400 ms; a gap under 50 gives none
        // and the action runs at once.
        int maxCounter = service.getMaxGap() / 50;

        AppLog.debug("MainService", "Max click gap : [" + maxCounter + "]");

        for (int counter = 0; counter < maxCounter; counter++) {
            AppLog.debug("MainService", "Delaying counter [" + counter + "]");
            SystemClock.sleep(50);

            if (service.actionWaitCancelled == 1) {
                break;
            }
        }

        if (service.actionWaitCancelled == 0) {
            AppLog.debug("MainService", "Finished delay actionThread");
            service.ranWait = this;
            service.performAction(service.pendingAction);
        }
        else {
            AppLog.debug("MainService", "ActionThread interrupted!");
        }
    }

}

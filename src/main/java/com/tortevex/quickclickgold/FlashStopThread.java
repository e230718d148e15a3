/*
 * Stops the torch after MainService.flashDuration seconds unless flashStopRequested turns false
 * first. The flag is checked every 100 ms, so a flashDuration of 3 gives up to 30 checks, about 3
 * s.
 */
package com.tortevex.quickclickgold;

import android.os.SystemClock;

class FlashStopThread extends Thread {

    final MainService service;

    FlashStopThread(final MainService serviceArg) {
        super();
        this.service = serviceArg;
    }

    @Override
    public void run () {
        AppLog.debug("MainService", "Staring flash thread which will stop flash.");

        int maxCounter = (MainService.flashDuration * 10);

        for (int counter = 0; counter < maxCounter; counter++) {
            if (counter % 10 == 0) {
                AppLog.debug("MainService", "Stop flash delaying counter [" + counter + "]");
            }

            if (service.flashStopRequested == false) {
                break;
            } else {
                SystemClock.sleep(100);
            }
        }

        AppLog.debug("MainService", "Finished flash stop thread");
        // The flag is read again after the loop, so clearing it during the last sleep still leaves
        // the torch on.
        if (service.flashStopRequested) {
            service.stopTorch();
        }
    }
}

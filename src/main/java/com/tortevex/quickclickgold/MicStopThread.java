/*
 * Stops the dictaphone after MainService.dictaphoneDuration seconds unless micStopRequested turns
 * false first. The flag is checked every 100 ms, so a duration of 5 gives up to 50 checks, about 5
 * s.
 */
package com.tortevex.quickclickgold;

import android.os.SystemClock;

class MicStopThread extends Thread {
    final MainService service;

    MicStopThread(final MainService serviceArg) {
        super();
        this.service = serviceArg;
    }

    @Override
    public void run () {
        AppLog.debug("MainService", "Staring mic thread which will stop mic.");

        int maxCounter = (MainService.dictaphoneDuration * 10);

        for (int counter = 0; counter < maxCounter; counter++) {
            if (counter % 10 == 0) {
                AppLog.debug("MainService", "Stop mic delaying counter [" + counter + "]");
            }

            if (service.micStopRequested == false) {
                break;
            } else {
                SystemClock.sleep(100);
            }
        }

        AppLog.debug("MainService", "Finished mic stop thread");
        // The flag is read again after the loop, so clearing it during the last sleep still keeps
        // recording running.
        if (service.micStopRequested) {
            service.stopDictaphone(0);
        }
    }
}

/*
 * Waits MainService.screenshotDelay milliseconds in 50 ms steps, then captures a screenshot
 * through the service unless screenshotCancelled becomes 1. The flag is not reset here, so a 1
 * left from an earlier cancel also skips this capture.
 */
package com.tortevex.quickclickgold;

import android.os.SystemClock;

class ScreenshotDelayThread extends Thread {
    final MainService service;

    ScreenshotDelayThread(final MainService serviceArg) {
        this.service = serviceArg;
    }

    @Override
    public void run () {
        AppLog.debug("MainService", "Staring delay screenshot actionThread");

        // Integer division: a 1000 ms delay gives 20 sleeps; a delay under 50 ms gives none, and
        // the capture follows at once.
        int maxCounter = service.screenshotDelay / 50;

        AppLog.debug("MainService", "Max click gap : [" + maxCounter + "]");

        for (int counter = 0; counter < maxCounter; counter++) {
            AppLog.debug("MainService", "Delaying counter [" + counter + "]");
            SystemClock.sleep(50);

            if (service.screenshotCancelled == 1) {
                break;
            }
        }

        // The capture happens only if screenshotCancelled is still 0. A 1 ends the wait and skips
        // it.
        if (service.screenshotCancelled == 0) {
            service.captureScreenshot();
        }
    }

}

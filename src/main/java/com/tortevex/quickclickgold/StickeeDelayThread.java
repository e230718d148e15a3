package com.tortevex.quickclickgold;

import android.os.SystemClock;

import com.ironsource.mobilcore.MobileCore;

/**
 * Polls the activity's stickeeHidden flag from a background thread. Once it reads 1, the stickee
 * is never shown by this run.
 */
class StickeeDelayThread extends Thread {
    final MainActivity activity;

    StickeeDelayThread(final MainActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void run () {
        AppLog.debug("MainActivity", "Staring delay stickee thread.");
        //loop for 10 seconds
        for (int counter = 0; counter < 200; counter++) {
            //once per 50ms check if stickee was hidden
            SystemClock.sleep(50);
            if (activity.stickeeHidden == 1) {
                break;
            }
        }

        //check if stickee was hidden, if not (after 10s) then show it
        if (activity.stickeeHidden != 1) {
            try {
                AppLog.debug("MainActivity", "Stickee is ready after delay! Display it.");
                // The banner is hidden before the stickee is shown. An exception from either call
                // is only printed.
                MainActivity.instance.hideBanner();
                MobileCore.showStickee(MainActivity.instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

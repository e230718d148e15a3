package com.tortevex.quickclickgold;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

class FastListeningThread extends Thread {
    final MainService service;

    FastListeningThread(final MainService serviceArg) {
        super();
        this.service = serviceArg;
    }

    @SuppressLint("Wakelock")
    @Override
    public void run() {
        //keep the CPU awake while monitoring

        final PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may be off.
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fastlistening");
        wakeLock.acquire();

        AppLog.debug("MainService", "Staring event fast monitor thread");

        // An exception ends the loop but still reaches the release below, so the wake lock is
        // never left held.
        try {
            // The loop ends after 600 × 50 ms = 30 s or when fastMonitorRunning is cleared. The
            // counter is not reset here; a value already at 600 ends the loop at once.
            while (service.fastMonitorCounter < 600 && service.fastMonitorRunning) {
                SystemClock.sleep(50);
                //running event monitor
                service.runEventMonitor();
                service.fastMonitorCounter++;
            }
        } catch (Exception e) {

        }

        //monitoring time is over (or it failed), so disable monitor
        service.fastMonitorRunning = false;

        //release wakelock as this runs at most 30s
        wakeLock.release();

        AppLog.debug("MainService", "Event fast monitor finished");
    }

}

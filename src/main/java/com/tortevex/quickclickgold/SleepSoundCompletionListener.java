package com.tortevex.quickclickgold;

import android.media.MediaPlayer;

/* Handler called once the sleep sound finished playing.
 * It releases the sleep sound player. */

class SleepSoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final MainService service;

    SleepSoundCompletionListener (final MainService serviceArg) {
        service = serviceArg;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AppLog.debug("MainService", "Sleep sound finished.");

        try {
            // The field is cleared after release so the service does not reuse a released player.
            // Exceptions, such as a null field, are ignored.
            service.sleepPlayer.release();
            service.sleepPlayer = null;
        } catch (Exception e) {

        }
    }
}

/*
 * Completion listener that hands the end of playback to MainService.stopShortSound, without
 * passing on the finished player.
 */
package com.tortevex.quickclickgold;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final MainService service;

    MediaCompletionListener (final MainService serviceArg) {
        service = serviceArg;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        service.stopShortSound();
    }
}

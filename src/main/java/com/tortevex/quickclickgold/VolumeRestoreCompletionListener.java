/*
 * When the sound player finishes, this releases it and clears MainService.soundPlayer. It then
 * puts the music stream back to savedSoundVolume and clears the static soundRunning and
 * soundFailed flags.
 */
package com.tortevex.quickclickgold;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

class VolumeRestoreCompletionListener implements MediaPlayer.OnCompletionListener{

    final MainService service;
    VolumeRestoreCompletionListener (final MainService serviceArg) {
        this.service = serviceArg;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        service.soundPlayer.release();
        service.soundPlayer = null;

        final Context context = service.getApplicationContext();
        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        // The volume is set back only when savedSoundVolume differs from maxSoundVolume;
        // FLAG_REMOVE_SOUND_AND_VIBRATE stops the change from playing a sound or vibrating.
        if (MainService.savedSoundVolume != MainService.maxSoundVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MainService.savedSoundVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        MainService.soundRunning = false;
        MainService.soundFailed = false;

        AppLog.debug("MainService", "Action: [" + MainService.soundRunning + "] [" + MainService.soundFailed + "]");
    }

}

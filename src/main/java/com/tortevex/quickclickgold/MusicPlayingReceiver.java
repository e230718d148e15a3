/*
 * Stores in MainService.musicForced whether a broadcast reports music playing, read from its
 * boolean playing extra with false as the default. Broadcasts that arrive within 500 ms of
 * receiverRegisteredAt leave the flag as it was.
 */
package com.tortevex.quickclickgold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MusicPlayingReceiver extends BroadcastReceiver {

    final MainService service;

    MusicPlayingReceiver(final MainService serviceArg) {
        super();
        this.service = serviceArg;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        AppLog.debug("MainService", "RECEIVER:  music:  [" + intent.getBooleanExtra("playing", false) + "]");
        AppLog.debug("MainService", "RECEIVER:  action: [" + action + "]");

        //skip messages received within 500ms after activating broadcasting
        if (System.currentTimeMillis() - service.receiverRegisteredAt > 500) {
            try {
                service.musicForced = intent.getBooleanExtra("playing", false);
                AppLog.debug("Music", "IS PLAYING : [" + intent.getBooleanExtra("playing", false) + "]");
            } catch (Exception e) {
                //if failed, don't force music on, so check normally state
                service.musicForced = false;
                AppLog.debug("MainService", "FAILED to get music statie");
            }
        }

        // This logs the current flag, which may come from an earlier broadcast when this one was
        // skipped.
        if (service.musicForced) {
            AppLog.debug("MainService", "RECEIVE: MUSIC IS PLAYING!!");
        } else {
            AppLog.debug("MainService", " RECEIVE: MUSIC IS NOT PLAYING!!");
        }
    }
}

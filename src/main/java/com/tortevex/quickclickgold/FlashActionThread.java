/*
 * Toggles the torch off the calling thread: it calls startTorch when MainService.flashOn is false
 * and stopTorch otherwise, reading the flag once when it starts.
 */
package com.tortevex.quickclickgold;

class FlashActionThread extends Thread {
    final MainService service;

    FlashActionThread(final MainService serviceArg) {
        super();
        this.service = serviceArg;
    }

    @Override
    public void run () {
        AppLog.debug("MainService", "Staring actionFlashThread");

        if (service.flashOn == false) {
            service.startTorch();
        } else {
            service.stopTorch();
        }

        AppLog.debug("MainService", "Finished actionFlashThread");
    }
}

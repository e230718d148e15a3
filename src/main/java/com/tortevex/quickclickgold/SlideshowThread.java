/*
 * Closes the photo preview after displayDuration milliseconds unless another preview replaces it
 * or it is destroyed first; a displayDuration of 1000 gives ten 100 ms sleeps.
 */
package com.tortevex.quickclickgold;

import android.os.SystemClock;

class SlideshowThread extends Thread {
    final PhotoPreview preview;

    SlideshowThread(final PhotoPreview previewArg) {
        this.preview = previewArg;
    }

    @Override
    public void run() {
        AppLog.debug(PhotoPreview.tag, "Slideshow thread started.");
        // Waits in 100 ms steps, so a destroy, which clears PhotoPreview.instance, ends the thread
        // within its 200 ms join.
        for (int waited = 0; waited < PhotoPreview.displayDuration; waited += 100) {
            if (PhotoPreview.instance != preview) {
                return;
            }
            SystemClock.sleep(100);
        }
        // Checked again after the last sleep, so a preview replaced during that wait isn't
        // finished.
        if (PhotoPreview.instance == preview) {
            preview.finish();
        }
    }
}

/*
 * Polls every 100 ms until ActionPhoto.running is cleared, and each pass does only the first step
 * still missing, judged from ActionPhoto's static flags. The steps are: open the camera, reset the
 * flags after the saved picture, start the preview once surfaceReady is set, then focus and take
 * the picture. ActionPhoto and its callbacks set those flags, and this thread reads them and moves
 * them on.
 */
package com.tortevex.quickclickgold;

import android.os.SystemClock;

/**
 * Opens the camera, starts the preview once the surface exists, focuses when the preview asked for
 * it and takes the one automatic picture. Later pictures come from the shutter button.
 */
class CaptureThread extends Thread {
    final ActionPhoto activity;

    CaptureThread(final ActionPhoto activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void run() {
        AppLog.debug("ActionPhoto", "Capture thread started.");
        // Polls of 100 ms spent waiting for the focus callback; after 30 the picture is taken anyway.
        int focusWait = 0;

        while (ActionPhoto.running) {
            if (ActionPhoto.camera == null) {
                // Retried on every pass, 100 ms apart, while ActionPhoto.camera stays null.
                activity.openCamera();
            } else if (ActionPhoto.shutterBusy) {
                // The automatic picture is saved: the preview restarts and the buttons take over.
                ActionPhoto.shutterBusy = false;
                ActionPhoto.previewRunning = false;
                ActionPhoto.captureInProgress = false;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showButtons();
                    }
                });
            } else if (!ActionPhoto.previewRunning) {
                // Without a surface the pass only sleeps; startPreview runs on the first pass
                // after surfaceReady is set.
                if (ActionPhoto.surfaceReady) {
                    activity.startPreview();
                }
            } else if (ActionPhoto.shutterEnabled && !ActionPhoto.captureInProgress) {
                // focusSet means startPreview chose a focus mode.
                if (ActionPhoto.focusSet && (focusWait == 0)) {
                    try {
                        // Requested only while focusWait is still 0, so later passes just count.
                        ActionPhoto.camera.autoFocus(activity.autoFocusCallback);
                    } catch (Exception ex) {
                        AppLog.info("ActionPhoto", "WARNING! Failed to focus");
                        // A failed request counts as done, so the picture is taken on this same
                        // pass instead of after the wait.
                        ActionPhoto.focusDone = true;
                    }
                }
                if (!ActionPhoto.focusSet || ActionPhoto.focusDone || (focusWait >= 30)) {
                    ActionPhoto.captureInProgress = true;
                    ActionPhoto.takePicture(0);
                } else {
                    focusWait++;
                }
            }
            SystemClock.sleep(100);
        }

        AppLog.debug("ActionPhoto", "Capture thread finished.");
    }
}

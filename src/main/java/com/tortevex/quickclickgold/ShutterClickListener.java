/*
 * Lets a tap take one picture only while the camera preview runs and no capture is already under
 * way.
 */
package com.tortevex.quickclickgold;

import android.view.View;

class ShutterClickListener implements View.OnClickListener {
    final ActionPhoto activity;

    ShutterClickListener(final ActionPhoto activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void onClick(View v) {
        // A non-zero delay takes the picture at once and shows no preview; PhotoSaveCallback then
        // clears the flags so the capture thread restarts the preview.
        if (ActionPhoto.previewRunning && !ActionPhoto.captureInProgress) {
            // The flag is set before takePicture, so a second tap during the capture is ignored.
            ActionPhoto.captureInProgress = true;
            ActionPhoto.takePicture(1);
        }
    }
}

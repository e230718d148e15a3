package com.tortevex.quickclickgold;

import android.hardware.Camera;

/**
 * Get error messages from camera - if something wrong try to use fallback
 * mehods with SurfaceTexture.
 */
class CameraErrorCallback implements Camera.ErrorCallback {
    final MainService service;

    CameraErrorCallback(final MainService serviceArg) {
        this.service = serviceArg;
    }

    @Override
    public void onError(int error, Camera camera) {
        AppLog.debug("MainService", "ERROR camera [" + error + "]");
        // The retry runs once. The flag is cleared after it, so any later error is only logged.
        if (service.needsPreviewTexture) {
            //destroy camera object
            service.stopTorch();
            //try to use again with SurfaceTexture
            service.runFlashAction("");
            //reset flag so in next error this part will be ignored
            service.needsPreviewTexture = false;
        }
    }
}

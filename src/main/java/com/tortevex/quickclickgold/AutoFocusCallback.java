/*
 * Camera autofocus callback that sets ActionPhoto's static focusDone and fastShutter flags to
 * true. The flags are static, so the ActionPhoto passed in is not needed to reach them.
 */
package com.tortevex.quickclickgold;

import android.hardware.Camera;

class AutoFocusCallback implements Camera.AutoFocusCallback {

    final ActionPhoto photo;

    AutoFocusCallback(final ActionPhoto photoArg) {
        this.photo = photoArg;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        //mark focusing as finished, whatever its result
        ActionPhoto.focusDone = true;
        ActionPhoto.fastShutter = true;

        AppLog.debug("ActionPhoto", "GOT FOCUS");
    }
};

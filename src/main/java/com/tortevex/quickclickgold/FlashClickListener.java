package com.tortevex.quickclickgold;

import android.view.View;

class FlashClickListener implements View.OnClickListener {
    final ActionPhoto activity;

    FlashClickListener(final ActionPhoto activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void onClick(View v) {
        // The setting is stored as "true" or "false"; startPreview applies it to the camera.
        String flashPhotoType = MainActivity.getSetting(ActionPhoto.photoType + ":camera:ckbflash", activity);
        if (flashPhotoType.contains("true")) {
            MainActivity.saveSetting(ActionPhoto.photoType + ":camera:ckbflash", "false", activity);
            v.setSelected(false);
        } else {
            MainActivity.saveSetting(ActionPhoto.photoType + ":camera:ckbflash", "true", activity);
            v.setSelected(true);
        }
    }
}

/*
 * Toggles the flash setting of the photo item ActionPhoto.itemName on each click and mirrors it in
 * the button's selected state.
 */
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
        String flashSetting = MainActivity.getSetting(ActionPhoto.itemName + ":camera:ckbflash", activity);
        // Only a value containing 'true' counts as on, so an unset '' reads as off and the first
        // click turns flash on.
        if (flashSetting.contains("true")) {
            MainActivity.saveSetting(ActionPhoto.itemName + ":camera:ckbflash", "false", activity);
            v.setSelected(false);
        } else {
            MainActivity.saveSetting(ActionPhoto.itemName + ":camera:ckbflash", "true", activity);
            v.setSelected(true);
        }
    }
}

/*
 * Called by MobileCore when its stickee is ready; it shows the stickee over the settings activity
 * passed in and prints any exception instead of letting it leave the callback.
 */
package com.tortevex.quickclickgold;

import com.ironsource.mobilcore.MobileCore;

/**
 * Shows the stickee once MobileCore reports it ready; set only by MenuActivitySettings.showStickee.
 */
class StickeeReadyHandler implements MobileCore.StickeezReadyListener {
    final MenuActivitySettings settings;

    StickeeReadyHandler(final MenuActivitySettings settingsArg) {
        this.settings = settingsArg;
    }

    @Override
    public void onStickeezReady() {
        AppLog.debug("MenuActivitySettings", "Stickee is ready! Display it.");
        try {
            MobileCore.showStickee(settings);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

package com.ironsource.mobilcore;

import android.app.Activity;

/**
 * Stand-in for the MobileCore ad service, which is not rebuilt here: it shows no ads. It keeps
 * only whether it was started and whether its stickee has loaded, so the app's own calls run.
 */
public class MobileCore {

    public enum LOG_TYPE { PRODUCTION }

    public enum AD_UNITS { STICKEEZ }

    /** Told when the stickee can be shown. */
    public interface StickeezReadyListener {
        void onStickeezReady();
    }

    private static boolean initialized = false;
    private static boolean ready = false;

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {
        initialized = true;
    }

    public static boolean isStickeeReady() {
        return ready;
    }

    /** Once started, the stickee loads when someone waits for it, and the listener is told. */
    public static void setStickeezReadyListener(StickeezReadyListener listener) {
        if (initialized) {
            ready = true;
            listener.onStickeezReady();
        }
    }

    public static void showStickee(Activity activity) {
    }

    public static void hideStickee() {
    }
}

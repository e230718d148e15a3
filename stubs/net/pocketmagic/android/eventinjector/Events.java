package net.pocketmagic.android.eventinjector;

import java.util.ArrayList;

/**
 * Stand-in for the root input-event library, which reads the phone's input devices through its
 * native code. That device reader is not rebuilt here: a() finds no input device, so the app's
 * root checks answer that root input is not available.
 */
public class Events {

    /** The input devices found by the last a(). */
    public ArrayList<a> a = new ArrayList<a>();

    static boolean debug = false;

    public static void intEnableDebug(int enable) {
        debug = enable == 1;
    }

    /** Scans for input devices; returns how many were found. */
    public int a() {
        a.clear();
        return a.size();
    }
}

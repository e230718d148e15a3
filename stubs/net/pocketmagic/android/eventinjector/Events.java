package net.pocketmagic.android.eventinjector;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the root input-event library (a native device reader), which is not rebuilt here.
 * a() lists the input device nodes under /dev/input; each is an {@link a}.
 */
public class Events {

    /** The input devices found by the last a(). */
    public ArrayList<a> a = new ArrayList<a>();

    static boolean debug = false;

    public static void intEnableDebug(int enable) {
        debug = enable == 1;
    }

    /** Scans /dev/input for event devices; returns how many were found. */
    public int a() {
        a.clear();
        File[] nodes = new File("/dev/input").listFiles();
        if (nodes != null) {
            for (File node : nodes) {
                if (node.getName().startsWith("event")) {
                    a.add(new a(node.getAbsolutePath()));
                }
            }
        }
        return a.size();
    }
}

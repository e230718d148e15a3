package net.pocketmagic.android.eventinjector;

/**
 * Stand-in for one input device of the root input-event library. The native device reader is not
 * rebuilt here, so no device is opened and no event is read.
 */
public class a {

    /** Opens the device for reading; true when it can be read. */
    public boolean a(boolean forceOpen) {
        return false;
    }

    /**
     * Polls the device for one event; 0 when one was read, its type, code and value then given
     * by c(), d() and e().
     */
    public int b() {
        return -1;
    }

    public int c() {
        return 0;
    }

    public int d() {
        return 0;
    }

    public int e() {
        return 0;
    }
}

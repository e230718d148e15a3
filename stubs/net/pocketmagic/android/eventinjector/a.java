package net.pocketmagic.android.eventinjector;

import java.io.File;

/**
 * Stand-in for one input device of the root input-event library: a device node that is opened
 * only when this process may read it.
 */
public class a {

    final String path;
    boolean open = false;

    a(String path) {
        this.path = path;
    }

    /** Opens the device for reading; true when it can be read. */
    public boolean a(boolean forceOpen) {
        open = new File(path).canRead();
        return open;
    }

    /**
     * Polls the device for one event; 0 when one was read, its type, code and value then given
     * by c(), d() and e(). The native poll is not rebuilt here, so no event is ever read.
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

package android.support.v13.app;

import android.app.Fragment;

/**
 * Stand-in for support-v13's FragmentCompat, which no registry serves: the two calls that
 * FragmentStatePagerAdapter makes, passed on to the framework Fragment.
 */
public class FragmentCompat {

    /** Shows or hides the fragment's options menu items. */
    public static void setMenuVisibility(Fragment fragment, boolean visible) {
        fragment.setMenuVisibility(visible);
    }

    /** Tells the fragment whether its page is the one the user sees. */
    public static void setUserVisibleHint(Fragment fragment, boolean visible) {
        fragment.setUserVisibleHint(visible);
    }
}

package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Keeps a live fragment only for pages the pager holds. A destroyed page keeps just its saved
 * instance state, indexed by position, so rebuilding it later starts from that state.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {
   private static final boolean DEBUG = false;
   private static final String TAG = "FragmentStatePagerAdapter";
   private FragmentTransaction curTransaction = null;
   private ArrayList fragments = new ArrayList();
   private final FragmentManager fragmentManager;
   private Fragment currentPrimaryItem = null;
   private ArrayList savedStates = new ArrayList();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int i);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment;
        // A page that is still held is returned as is, without opening a transaction.
        if (this.fragments.size() > position) {
            fragment = (Fragment) this.fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }
        // One transaction gathers every add and remove until finishUpdate commits it.
        if (this.curTransaction == null) {
            this.curTransaction = this.fragmentManager.beginTransaction();
        }
        fragment = getItem(position);
        // State saved when this position was destroyed is applied before the fragment is added.
        if (this.savedStates.size() > position) {
            Fragment.SavedState savedState = (Fragment.SavedState) this.savedStates.get(position);
            if (savedState != null) {
                fragment.setInitialSavedState(savedState);
            }
        }
        // Pad with nulls so that set() at a position past the end of the list does not throw.
        while (this.fragments.size() <= position) {
            this.fragments.add(null);
        }
        FragmentCompat.setMenuVisibility(fragment, false);
        FragmentCompat.setUserVisibleHint(fragment, false);
        this.fragments.set(position, fragment);
        this.curTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (this.curTransaction == null) {
            this.curTransaction = this.fragmentManager.beginTransaction();
        }
        // Same padding as in instantiateItem, since positions can be destroyed in any order.
        while (this.savedStates.size() <= position) {
            this.savedStates.add(null);
        }
        this.savedStates.set(position, this.fragmentManager.saveFragmentInstanceState(fragment));
        // Clearing the slot makes the next instantiateItem for this position build a new fragment
        // from the saved state.
        this.fragments.set(position, null);
        this.curTransaction.remove(fragment);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (this.curTransaction != null) {
            // State loss is allowed so that paging after the host has saved its state does not
            // throw. The pending adds and removes then run before this returns.
            this.curTransaction.commitAllowingStateLoss();
            this.curTransaction = null;
            this.fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Nothing changes while the same page stays primary.
        if (fragment != this.currentPrimaryItem) {
            if (this.currentPrimaryItem != null) {
                FragmentCompat.setMenuVisibility(this.currentPrimaryItem, false);
                FragmentCompat.setUserVisibleHint(this.currentPrimaryItem, false);
            }
            if (fragment != null) {
                FragmentCompat.setMenuVisibility(fragment, true);
                FragmentCompat.setUserVisibleHint(fragment, true);
            }
            this.currentPrimaryItem = fragment;
        }
    }

    @Override
    public Parcelable saveState() {
        // Stays null, and is returned as null, when there are neither saved states nor live
        // fragments.
        Bundle state = null;
        int i;
        Fragment f;
        String key;
        if (this.savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[this.savedStates.size()];
            this.savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        // Live fragments are stored under the key "f" + position.
        for (i = 0; i < this.fragments.size(); i++) {
            f = (Fragment) this.fragments.get(i);
            if (f != null) {
                if (state == null) {
                    state = new Bundle();
                }
                key = "f" + i;
                this.fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            // Both lists are rebuilt from the bundle. A missing "states" array leaves no saved
            // states.
            this.savedStates.clear();
            this.fragments.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    this.savedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            for (String key : bundle.keySet()) {
                // The rest of the key is the position, so "f3" restores page 3.
                if (key.startsWith("f")) {
                   int index = Integer.parseInt(key.substring(1));
                    Fragment f = this.fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (this.fragments.size() <= index) {
                            this.fragments.add(null);
                        }
                        FragmentCompat.setMenuVisibility(f, false);
                        this.fragments.set(index, f);
                    } else {
                        // The slot stays null, so that page is built again when it is next needed.
                        Log.w(TAG, "Bad fragment at key " + key);
                    }
                }
            }
        }
    }
}

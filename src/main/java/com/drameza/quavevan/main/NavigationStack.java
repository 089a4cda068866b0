/*
 * Keeps a back stack of fragments shown in one container, as a list of entries whose tag is the
 * fragment class's simple name, so each class maps to one tag. push adds and shows a new fragment
 * while hiding the previous one, or, if the class is already held lower down, removes everything
 * above it and shows it again; pop removes the top and shows the one below. Every lookup goes
 * through the FragmentManager by tag, so the list and the manager have to be changed together.
 */
package com.drameza.quavevan.main;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drameza.quavevan.R;
import com.drameza.quavevan.debug.DebugFragmentLifecycleLogger;
import com.drameza.quavevan.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NavigationStack {

    /**
     * Id of the container view that every pushed fragment is added to.
     */
    private int controlId;

    private FragmentManager fragmentManager;
    /**
     * Ordered bottom to top; the last element is the visible fragment. An entry is appended right
     * after its transaction is committed, which may still be pending.
     */
    private List<FragmentEntry> fragmentStack;

    public NavigationStack(FragmentManager fragmentManager, int controlId) {
        // Zero picks the default content frame, so callers can pass 0 for the main container.
        if(controlId == 0) {
            this.controlId = R.id.frameLayoutContent;
        } else {
            this.controlId = controlId;
        }
        this.fragmentManager = fragmentManager;
        // false registers the logger for this manager only, not for its child fragment managers.
        fragmentManager.registerFragmentLifecycleCallbacks(new DebugFragmentLifecycleLogger("NavigationStack"),false);
        this.fragmentStack = new ArrayList<>();
    }

    public boolean topIs(Class<? extends Fragment> fragClass) {
        Fragment topFragment = this.getTopFragment();
        if(topFragment == null) {
            return false;
        }
        // Exact class match, so a subclass of fragClass on top gives false; also false while the
        // top's transaction has not run and its tag is not yet found.
        return fragClass == topFragment.getClass();
    }

    FragmentEntry getTop() {
        if(fragmentStack.size() > 0) {
            return fragmentStack.get(fragmentStack.size() - 1);
        }
        return null;
    }

    /**
     * Get the top fragment
     * @param <E> the type
     * @return null if no top fragment is found
     */
    <E extends Fragment> E getTopFragment() {
        FragmentEntry topEntry = this.getTop();
        if(topEntry != null) {
            // Unchecked cast: a wrong E only fails with ClassCastException where the result is
            // assigned.
            return (E)fragmentManager.findFragmentByTag(topEntry.fragmentTag);
        }
        return null;
    }

    /**
     * Uses the class's public no-argument constructor; any failure is logged and null is returned.
     */
    private static Fragment createFragment(Class<? extends Fragment> fragClass) {
        try {
            //create the fragment
            return fragClass.newInstance();
        } catch (Exception ex) {
            Timber.w(ex, "Main Navigation Exception");
            return null;
        }
    }

    Fragment peekFragment() {
        FragmentEntry topEntry = this.getTop();
        if( topEntry == null) {
            //nothing on the stack
            return null;
        } else {
            //get the most recently used fragment
            return fragmentManager.findFragmentByTag(topEntry.fragmentTag);
        }
    }

    public void push(Class<? extends Fragment> fragClass) {

        FragmentEntry top = getTop(); // get the top fragment description
        String fragmentTag = fragClass.getSimpleName(); // make up a tag

        //check if the top of stack is same thing we're pushing. this disallow's duplicate
        // fragments but allows us to push the same fragment after it's been pushed the first
        // time with another fragment in between.
        if (top == null || !top.fragmentTag.equals(fragmentTag)) {
            Fragment toRestore = fragmentManager.findFragmentByTag(fragmentTag);
            if (toRestore == null || fragmentStack.size() == 0) {
                //if the tag was not added or the stack is empty
                FragmentTransaction trasaction = fragmentManager.beginTransaction();
                Fragment newFragment = createFragment(fragClass);
                if (top != null) {
                    Fragment topFragment = fragmentManager.findFragmentByTag(top.fragmentTag);
                    if (topFragment == null) {
                        // the previous push may not have executed yet
                        fragmentManager.executePendingTransactions();
                        topFragment = fragmentManager.findFragmentByTag(top.fragmentTag);
                    }
                    trasaction
                            .setCustomAnimations(
                                    R.anim.slide_in_from_right,
                                    R.anim.slide_out_to_left
                            )
                            .add(controlId, newFragment, fragmentTag)
                            .show(newFragment);
                    if (topFragment != null) {
                        trasaction.hide(topFragment);
                    }
                } else {
                    trasaction
                            .add(controlId, newFragment, fragmentTag)
                            .show(newFragment);
                }

                // commit even if the activity state has already been saved
                trasaction.commitAllowingStateLoss();
                fragmentStack.add(new FragmentEntry(fragClass));
            } else {
                //if we're trying to push the root fragment. consume everything up to that point.
                //remove everything above the fragment we're trying to push
                FragmentTransaction trasaction = fragmentManager.beginTransaction();

                //go down the stack and remove fragments
                FragmentEntry curTop;
                // Pops entries until the one with the target tag is on top, removing each popped
                // fragment from the manager when it is still there.
                while((curTop = ListUtils.getLast(fragmentStack)) != null
                        && !curTop.fragmentTag.equals(fragmentTag)) {
                    Fragment popFrag = fragmentManager.findFragmentByTag(curTop.fragmentTag);
                    if(popFrag != null) {
                        trasaction.remove(popFrag);
                    }
                    fragmentStack.remove(fragmentStack.size() - 1);
                }

                //show the root fragment once more
                trasaction
                        .setCustomAnimations(
                                R.anim.slide_in_from_left,
                                R.anim.slide_out_to_right
                        )
                        .show(
                                fragmentManager.findFragmentByTag(fragmentTag)
                        );
                trasaction.commit();
            }

        } else {
            //already on top: make sure it is added and visible
            FragmentTransaction trasaction = fragmentManager.beginTransaction();
            Fragment current = fragmentManager.findFragmentByTag(fragmentTag);
            if (current == null) {
                // Recreates a fragment of the top's class under the same tag when the manager no
                // longer holds one.
                trasaction.add(controlId, createFragment(top.fragmentClass), fragmentTag);
            } else {
                if (current.isDetached()) {
                    trasaction.attach(current);
                }
                if (current.isHidden()) {
                    trasaction.show(current);
                }
            }
            trasaction.commit();
        }
    }

    /**
     * Removes the top fragment and its entry without showing the one below, and does not protect
     * the base entry; the stack must not be empty, since get(-1) throws IndexOutOfBoundsException.
     */
    public void removeLetsActivateFragment() {
        FragmentEntry top = fragmentStack.get(fragmentStack.size()-1);

        FragmentTransaction trasaction = fragmentManager.beginTransaction();
        Fragment popFrag = fragmentManager.findFragmentByTag(top.fragmentTag);
        trasaction
                .setCustomAnimations(
                        R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right
                )
                .remove(
                        popFrag
                );
        trasaction.commit();
        fragmentStack.remove(top);

    }

    /**
     * Returns false and changes nothing when one or no entry is left, so the base fragment stays;
     * otherwise removes the top, shows the one below and returns true, turning [Home, Vehicles]
     * into [Home].
     */
    public boolean pop() {
        if(fragmentStack.size() > 1) { //don't let attempt popping the base fragment
            FragmentEntry top = fragmentStack.get(fragmentStack.size()-1);
            FragmentEntry prev = fragmentStack.get(fragmentStack.size()-2);

            FragmentTransaction trasaction = fragmentManager.beginTransaction();
            Fragment popFrag = fragmentManager.findFragmentByTag(top.fragmentTag);
            Fragment sFrag = fragmentManager.findFragmentByTag(prev.fragmentTag);
            trasaction
                    .setCustomAnimations(
                            R.anim.slide_in_from_left,
                            R.anim.slide_out_to_right
                    )
                    .remove(
                            popFrag
                    )
                    .show(
                    sFrag
                    );
            trasaction.commit();
            // FragmentEntry does not override equals, so this removes this exact entry object.
            fragmentStack.remove(top);

            return true;
        }
        return false;
    }

    /**
     * Class and tag of one stack slot, parcelable as the class name followed by the tag.
     */
    private static class FragmentEntry implements Parcelable {
        Class<? extends Fragment> fragmentClass;
        String fragmentTag;

        @SuppressWarnings("unchecked")
        public FragmentEntry(Class<? extends Fragment> ecls) {
            this.fragmentClass = ecls;
            this.fragmentTag = ecls.getSimpleName();
        }

        /**
         * Reads the class name then the tag, the order writeToParcel writes them; if the class
         * cannot be loaded the trace is printed and fragmentClass stays null while the tag is
         * still read.
         */
        protected FragmentEntry(Parcel in) {
            try {
                this.fragmentClass = (Class<? extends Fragment>)Class.forName(in.readString());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            this.fragmentTag = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.fragmentClass.getCanonicalName());
            dest.writeString(this.fragmentTag);
        }

        public static final Creator<FragmentEntry> CREATOR = new Creator<FragmentEntry>() {
            @Override
            public FragmentEntry createFromParcel(Parcel in) {
                return new FragmentEntry(in);
            }

            @Override
            public FragmentEntry[] newArray(int size) {
                return new FragmentEntry[size];
            }
        };
    }
}

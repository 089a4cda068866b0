/*
 * Pager adapter that builds each page by instantiating a fragment class from its fully qualified
 * name in the fragments list, using the no-argument constructor. Each created fragment is
 * remembered per position through a weak reference, so getFragmentAtPosition can return it without
 * keeping it alive.
 */
package com.drameza.quavevan.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    FragmentManager fragmentManager;
    List<String> fragments;
    Hashtable<Integer, WeakReference<Fragment>> fragmentReferences;

    public FragmentAdapter(FragmentManager fm, List<String> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        fragmentReferences = new Hashtable<Integer, WeakReference<Fragment>>();
    }

    public Fragment getFragmentAtPosition(int position) {
        WeakReference<Fragment> ref = null;
        // Null when no fragment was created at that position yet or its fragment has been garbage
        // collected.
        ref = fragmentReferences.get(position);
        if (ref == null) {
            return null;
        } else {
            return ref.get();
        }
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Any reflection failure, such as a bad class name, is rethrown with its cause.
            Fragment fragment =(Fragment) Class.forName(fragments.get(position)).newInstance();
            // Replaces any earlier reference stored for this position.
            fragmentReferences.put(position, new WeakReference<Fragment>(fragment));
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create page fragment " + fragments.get(position), e);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}

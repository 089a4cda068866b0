/*
 * Logs, at info level through Timber, each fragment lifecycle event that a FragmentManager reports
 * to these callbacks. Each line is tagged with the activity name given at construction and the
 * fragment's simple class name. Every override only logs, so registering this changes no fragment
 * behaviour and just adds a trace of the order in which fragments move through their states.
 */
package com.drameza.quavevan.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import timber.log.Timber;

public class DebugFragmentLifecycleLogger extends FragmentManager.FragmentLifecycleCallbacks
{

    /**
     * Label put before every log line; a null name prints as "null".
     */
    String activityName;

    public DebugFragmentLifecycleLogger(String activityName)
    {
        super();
        this.activityName = activityName;
    }

    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context)
    {
        // With activity name MainActivity and a DebugFragment this logs
        // "MainActivity:onFragmentPreAttached: DebugFragment"; for an anonymous fragment class
        // getSimpleName returns an empty string, so the name part is blank.
        Timber.i("%s:onFragmentPreAttached: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context)
    {
        Timber.i("%s:onFragmentAttached: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState)
    {
        // The pre-callbacks fire before the fragment's own onAttach or onCreate runs, so they
        // appear ahead of anything the fragment logs there.
        Timber.i("%s:onFragmentPreCreated: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState)
    {
        Timber.i("%s:onFragmentCreated: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState)
    {
        Timber.i("%s:onFragmentActivityCreated: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState)
    {
        // Only the event and fragment class are logged, not the view or saved state.
        Timber.i("%s:onFragmentViewCreated: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f)
    {
        Timber.i("%s:onFragmentStarted: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f)
    {
        Timber.i("%s:onFragmentResumed: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f)
    {
        Timber.i("%s:onFragmentPaused: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f)
    {
        Timber.i("%s:onFragmentStopped: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState)
    {
        // outState is neither read nor changed.
        Timber.i("%s:onFragmentSaveInstanceState: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f)
    {
        Timber.i("%s:onFragmentViewDestroyed: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f)
    {
        Timber.i("%s:onFragmentDestroyed: %s", this.activityName, f.getClass().getSimpleName());
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f)
    {
        // Detach is the last callback in a fragment's lifecycle, so it ends each fragment's trace.
        Timber.i("%s:onFragmentDetached: %s", this.activityName, f.getClass().getSimpleName());
    }
}

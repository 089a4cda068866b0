/*
 * Base for the app's fragments, adding a string lookup that works while detached, class-based
 * activity launching, a stored BackPressListener and hook methods for subclasses to override.
 * onCreateView only turns on the options menu and returns no view, so a subclass that shows a
 * layout supplies its own view. Every enter or exit animation runs on a hardware layer, which is
 * switched off again when the animation ends.
 */
package com.drameza.quavevan.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.interfaces.BackPressListener;

public abstract class BaseFragment extends Fragment  {

    static final String TAG = "BaseFragment";
    public String title;

    private BackPressListener backPressListener;

    /**
     * Resolves through the attached activity, and when getActivity() is null falls back to the
     * application singleton, so it can be called before attach or after detach.
     */
    public String getStringRes(int resId) {
        String result = "";
        if (getActivity() != null) {
            result = getActivity().getString(resId);
        } else {
            result = QuavevanApplication.getInstance().getString(resId);
        }
        return result;
    }

    public abstract String getTitle();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return null;
    }
    /**
     * Builds an explicit Intent from the fragment's context and the target class, then goes
     * through the Intent overload below.
     */
    public void startActivity(Class<?> clazz){
        Intent intent = new Intent(getContext(), clazz);
        startActivity(intent);
    }
    public void startActivityForResult(Class<?> clazz, int requestCode){
        Intent intent = new Intent(getContext(), clazz);
        startActivityForResult(intent, requestCode);
    }
    public void startActivity(Intent intent){
        super.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode){
        super.startActivityForResult(intent, requestCode);
    }

    public BackPressListener getBackPressListener() {
        return backPressListener;
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    protected void showBackgroundLoading() {

    }

    protected void hideBackgroundLoading() {

    }

    /**
     * Unless a subclass overrides it, calling this throws IllegalStateException.
     */
    public void startMakingAsyncCalls() {
        throw new IllegalStateException("BaseFragment -> startMakingAsyncCalls ---- Child class should implement this method");
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation result = null;

        // Any exception from the default animation lookup is swallowed, leaving result null so
        // that the resource fallback below can run.
        try {
            result = super.onCreateAnimation(transit, enter, nextAnim);
        }catch (Exception ex) {
            // Ignore exception
        }

        // A nextAnim of 0 means no animation resource was given, so nothing is loaded and null is
        // returned.
        if (result == null && nextAnim != 0) {
            // Fall back to loading the animation resource directly
            result = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        if (result != null) {
            // A hardware layer lets the view be drawn once and moved as a texture while it
            // animates; the listener below sets the layer type back to none.
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            result.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // View may be null by the time the animation ends
                    View view = getView();
                    if (view != null) {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            });
        }

        return result;
    }
}

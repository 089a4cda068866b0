/*
 * Helpers for common view tasks: fading, enabling and greying out controls, capturing a view as a
 * bitmap, making unique view IDs, checking visibility, scrolling a ScrollView to a nested child,
 * and animating a view's height open or closed. The expand and collapse methods share one pattern:
 * a custom Animation resizes the layout height frame by frame, its duration is worked out from the
 * height, and an optional Runnable is posted on the main looper to run after that duration. Each
 * method is static and works on the views it is given, with no state kept between calls beyond the
 * ID counter.
 */
package com.drameza.quavevan.utils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drameza.quavevan.views.LabelValueSelector;
import com.nineoldandroids.view.ViewHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtil {

	/**
	 * The 250 ms alpha animation runs on its own, while visibility is set right away.
	 */
	public static void fadeIn(View v){
		v.animate().alpha(1f).setDuration(250);
		v.setVisibility(View.VISIBLE);
	}

	public static void fadeOut(View v){
		v.animate().alpha(0f).setDuration(250);
		v.setVisibility(View.GONE);
	}

	/**
	 * Returns a copy of the view's bitmap.
	 */
	public static Bitmap getImageOfView(View view) {

		// The copy is made before destroyDrawingCache, so the returned bitmap does not depend on
		// the cache.
		view.buildDrawingCache(true);
		Bitmap b = view.getDrawingCache(true);
		Bitmap captureBitmap = b.copy(Bitmap.Config.ARGB_8888, false);
		view.destroyDrawingCache();

		return captureBitmap;
	}

	/**
	 * Generate a value suitable for use in a View id. The value will not
	 * collide with ID values generated at build time by aapt for R.id.
	 *
	 * @return a generated ID value
	 */
	static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	/**
	 * The compare-and-set loop retries if another thread moved the counter between get and set, so
	 * no two callers get the same value. Example: when the counter holds 0x00FFFFFF, that value is
	 * returned and 1 is stored for the next call.
	 */
	public static int generateViewId() {
		for (; ; ) {
			final int result = sNextGeneratedId.get();
			// aapt-generated IDs have the high byte nonzero; clamp to the range under that.
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}

	public static void setMaxLines(TextView textView, int maxLines) {
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setMaxLines(maxLines);
	}

	public static void setViewEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		ViewHelper.setAlpha(view, enabled ? 1f : 0.7f);
	}

	public static boolean isViewVisible(View view) {

		return view.isShown();
	}

	public static boolean isViewFullyVisible(View view) {

		//Checking if parts of the view is out of the parent's area
		Rect viewablePart = new Rect();

		// getGlobalVisibleRect returns false when no part is visible; otherwise the visible
		// rectangle must match the full width and height.
		return view.getGlobalVisibleRect(viewablePart) && view.getHeight() == viewablePart.height() && view.getWidth() == viewablePart.width();
	}

	public static void scrollToView(ScrollView scrollView, View view) {

		//Getting the position of the view relative to the scrollview
		Point point = new Point();
		// Starts the upward walk from the view's own parent; the view must be a descendant of
		// scrollView.
		getDeepChildOffset(scrollView, view.getParent(), view, point);

		//Smoothly scroll to the point
		scrollView.smoothScrollTo(0, point.y);
	}

	/**
	 * Adds each level's left and top offsets, relative to its parent, while climbing until the
	 * parent is mainParent. Every ancestor on the way must be a ViewGroup. Example: a view at top
	 * 30 inside a layout at top 100 inside the ScrollView gives y = 130.
	 */
	private static void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {

		final ViewGroup parentGroup = (ViewGroup) parent;
		accumulatedOffset.x += child.getLeft();
		accumulatedOffset.y += child.getTop();

		if (parentGroup.equals(mainParent)) {
			return;
		}
		getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
	}

	public static void expand(final View v, Animation.AnimationListener listener) {
		expand(v,listener,null);
	}

	public static void expand(final View v, Animation.AnimationListener listener, Runnable runnable) {
		// Measures at the parent's exact width with unbounded height to find the height the
		// content needs.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(widthSpec, heightSpec);
		final int targetHeight = v.getMeasuredHeight();

		// Height starts at 0 before the view is shown, so it grows from nothing.
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the last frame the height becomes WRAP_CONTENT, so the view can still resize
				// when its content changes later.
				v.getLayoutParams().height = interpolatedTime == 1
						? LinearLayout.LayoutParams.WRAP_CONTENT
						: (int)(targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public void setAnimationListener(AnimationListener listener) {
				super.setAnimationListener(listener);
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Expansion speed of 1dp/ms
		long duration = (int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density);
		a.setDuration(duration);
		a.setAnimationListener(listener);
		v.startAnimation(a);

		if(runnable != null){
			// The runnable is posted to run after the computed duration, which is roughly when the
			// animation ends.
			new Handler(Looper.getMainLooper()).postDelayed(runnable,duration);
		}
	}

	public static void collapse(final View v) {
		collapse(v,null,null);
	}

	public static void collapse(final View v, Animation.AnimationListener listener, Runnable runnable) {
		// Uses the last measured height, so the view should already have been laid out.
		final int initialHeight = v.getMeasuredHeight();

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the last frame the view is hidden instead of set to height 0.
				if(interpolatedTime == 1){
					v.setVisibility(View.GONE);
				}else{
					v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public void setAnimationListener(AnimationListener listener) {
				super.setAnimationListener(listener);
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Collapse speed of 1dp/ms
		long duration = (int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density);
		a.setDuration(duration);
		a.setAnimationListener(listener);
		v.startAnimation(a);

		if(runnable != null){
			new Handler(Looper.getMainLooper()).postDelayed(runnable,duration);
		}
	}

	public static void enableEdit(boolean enable, LabelValueSelector labelValueSelector){

		ViewHelper.setAlpha(labelValueSelector, enable ? 1f : 0.7f);
		labelValueSelector.setEnabled(enable);
	}

	public static void enableEdit(boolean enable, TextInputLayout textInputLayout, EditText editText){

		ViewHelper.setAlpha(textInputLayout, enable ? 1f : 0.7f);
		textInputLayout.setEnabled(enable);
		setEditable(enable, editText);
	}


	public static void setEditable(boolean enable, EditText editText){

		editText.setEnabled(enable);
		editText.setFocusable(enable);
		editText.setFocusableInTouchMode(enable);
		// Disabled fields are greyed to 0.7 alpha, the same as setViewEnabled and both enableEdit
		// overloads.
		ViewHelper.setAlpha(editText, enable ? 1f : 0.7f);
	}
}

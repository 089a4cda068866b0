/*
 * Connects UserInfoFragment to its layout by finding each required view by id, casting it to the
 * field's type and storing it in the fragment's package-visible fields. The four text inputs get
 * watchers that forward every text change to the matching handler, and the next button gets a
 * debounced click that calls onNext. The bound views and watchers are kept here so that unbind can
 * detach them. unbind releases everything and may run only once.
 */
package com.drameza.quavevan.users;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chaos.view.R;
import com.drameza.quavevan.views.LabelValueSelector;
import com.drabetix.materialspinner.MaterialSpinner;

public class UserInfoFragment_ViewBinding implements Unbinder
{
	/**
	 * Set to null by unbind and checked there, which makes a second unbind throw.
	 */
	private UserInfoFragment target;

	/**
	 * The input views are kept here as well, because unbind nulls the fragment's fields before it
	 * removes the watchers.
	 */
	private View firstNameBoundView;
	private TextWatcher firstNameTextWatcher;
	private View lastNameBoundView;
	private TextWatcher lastNameTextWatcher;
	private View emailBoundView;
	private TextWatcher emailTextWatcher;
	private View phoneBoundView;
	private TextWatcher phoneTextWatcher;
	private View nextBoundView;

	@UiThread
	public UserInfoFragment_ViewBinding(UserInfoFragment target, View source)
	{
		this.target = target;

		// ButterKnife's findRequired calls throw if the id is missing or the view has another
		// type; the quoted text names the field in that message.
		target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
		target.layoutFirstName = Utils.findRequiredViewAsType(source, com.drameza.quavevan.R.id.input_layout_first_name, "field 'layoutFirstName'", TextInputLayout.class);
		// The view is looked up and cast in two steps because the same view is also needed as a
		// TextView to attach the watcher.
		View view = Utils.findRequiredView(source, com.drameza.quavevan.R.id.input_first_name, "field 'firstName' and method 'onFirstNameChanged'");
		target.firstName = Utils.castView(view, com.drameza.quavevan.R.id.input_first_name, "field 'firstName'", TextInputEditText.class);
		firstNameBoundView = view;
		firstNameTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Fires on every change, including setText calls from setFormValues, which is why
				// the fragment checks assigningValues.
				target.onFirstNameChanged(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		};
		((TextView)view).addTextChangedListener(firstNameTextWatcher);
		target.layoutLastName = Utils.findRequiredViewAsType(source, com.drameza.quavevan.R.id.input_layout_last_name, "field 'layoutLastName'", TextInputLayout.class);
		view = Utils.findRequiredView(source, com.drameza.quavevan.R.id.input_lasT_name, "field 'lastName' and method 'onLastNameChanged'");
		target.lastName = Utils.castView(view, com.drameza.quavevan.R.id.input_lasT_name, "field 'lastName'", TextInputEditText.class);
		lastNameBoundView = view;
		lastNameTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				target.onLastNameChanged(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		};
		((TextView)view).addTextChangedListener(lastNameTextWatcher);
		target.roleSpinner = Utils.findRequiredViewAsType(source, com.drameza.quavevan.R.id.user_role, "field 'roleSpinner'", MaterialSpinner.class);
		target.roleDescription = Utils.findRequiredViewAsType(source, com.drameza.quavevan.R.id.role_description, "field 'roleDescription'", AppCompatTextView.class);
		target.selectorGroups = Utils.findRequiredViewAsType(source, com.drameza.quavevan.R.id.selectorGroups, "field 'selectorGroups'", LabelValueSelector.class);
		target.selectorTags = Utils.findRequiredViewAsType(source, com.drameza.quavevan.R.id.selectorTags, "field 'selectorTags'", LabelValueSelector.class);
		target.layoutEmail = Utils.findRequiredViewAsType(source, com.drameza.quavevan.R.id.input_layout_email, "field 'layoutEmail'", TextInputLayout.class);
		view = Utils.findRequiredView(source, com.drameza.quavevan.R.id.input_email, "field 'email' and method 'onEmailChanged'");
		target.email = Utils.castView(view, com.drameza.quavevan.R.id.input_email, "field 'email'", TextInputEditText.class);
		emailBoundView = view;
		emailTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				target.onEmailChanged(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		};
		((TextView)view).addTextChangedListener(emailTextWatcher);
		target.layoutPhone = Utils.findRequiredViewAsType(source, com.drameza.quavevan.R.id.input_layout_phone, "field 'layoutPhone'", TextInputLayout.class);
		view = Utils.findRequiredView(source, com.drameza.quavevan.R.id.input_phone, "field 'phone' and method 'onPhoneChanged'");
		target.phone = Utils.castView(view, com.drameza.quavevan.R.id.input_phone, "field 'phone'", TextInputEditText.class);
		phoneBoundView = view;
		phoneTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				target.onPhoneChanged(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		};
		((TextView)view).addTextChangedListener(phoneTextWatcher);
		view = Utils.findRequiredView(source, com.drameza.quavevan.R.id.next, "field 'next' and method 'onNext'");
		target.next = Utils.castView(view, com.drameza.quavevan.R.id.next, "field 'next'", Button.class);
		nextBoundView = view;
		// DebouncingOnClickListener drops a second click that arrives before its posted reset
		// runs, so a quick double tap calls onNext once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0)
			{
				target.onNext();
			}
		});
	}

	@Override
	public void unbind()
	{
		UserInfoFragment target = this.target;
		// Clearing target first makes any later unbind fail fast instead of running twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Releasing the view fields keeps the fragment from holding views whose layout is gone.
		target.scrollView = null;
		target.layoutFirstName = null;
		target.firstName = null;
		target.layoutLastName = null;
		target.lastName = null;
		target.roleSpinner = null;
		target.roleDescription = null;
		target.selectorGroups = null;
		target.selectorTags = null;
		target.layoutEmail = null;
		target.email = null;
		target.layoutPhone = null;
		target.phone = null;
		target.next = null;

		((TextView)firstNameBoundView).removeTextChangedListener(firstNameTextWatcher);
		// Each watcher is removed from its view before the references are dropped; after that,
		// typing no longer reaches the fragment.
		firstNameTextWatcher = null;
		firstNameBoundView = null;
		((TextView)lastNameBoundView).removeTextChangedListener(lastNameTextWatcher);
		lastNameTextWatcher = null;
		lastNameBoundView = null;
		((TextView)emailBoundView).removeTextChangedListener(emailTextWatcher);
		emailTextWatcher = null;
		emailBoundView = null;
		((TextView)phoneBoundView).removeTextChangedListener(phoneTextWatcher);
		phoneTextWatcher = null;
		phoneBoundView = null;

		// Clearing the click listener stops later taps from calling onNext on a fragment whose
		// bindings are cleared.
		nextBoundView.setOnClickListener(null);
		nextBoundView = null;
	}
}

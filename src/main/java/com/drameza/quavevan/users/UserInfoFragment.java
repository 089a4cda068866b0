/*
 * Drives one step of adding or editing a user: a form for first and last name, role, groups, tags,
 * email and phone. All values are read from and written to the UserInfo object taken from the
 * hosting context in onAttach. Text watchers from the view binding copy each edit into that
 * object, and setFormValues copies the object back into the views on resume or when the page
 * becomes visible; the assigningValues flag keeps those writes from being stored again as edits.
 * Picking a role changes which contact fields show and the button label. Group and tag picking
 * runs through selection activities whose results replace the stored lists, and onNext validates
 * before asking the parent to advance.
 */
package com.drameza.quavevan.users;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.GroupUse;
import com.drameza.quavevan.entities.Role;
import com.drameza.quavevan.entities.TagUse;
import com.drameza.quavevan.groups.GroupSelectionActivity;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.tag.TagSelectionActivity;
import com.drameza.quavevan.utils.FragmentUtils;
import com.drameza.quavevan.utils.ObjUtils;
import com.drameza.quavevan.utils.Utils;
import com.drameza.quavevan.utils.ValidationUtils;
import com.drameza.quavevan.utils.ViewUtil;
import com.drameza.quavevan.views.LabelValueSelector;
import com.drameza.quavevan.views.TextViewLinkHandler;
import com.nineoldandroids.view.ViewHelper;
import com.drabetix.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFragment extends Fragment
{
	// Views are bound by UserInfoFragment_ViewBinding
	ScrollView scrollView;
	TextInputLayout layoutFirstName;
	TextInputEditText firstName;
	TextInputLayout layoutLastName;
	TextInputEditText lastName;
	MaterialSpinner roleSpinner;
	AppCompatTextView roleDescription;
	LabelValueSelector selectorGroups;
	LabelValueSelector selectorTags;
	TextInputLayout layoutEmail;
	TextInputEditText email;
	TextInputLayout layoutPhone;
	TextInputEditText phone;
	Button next;
	/**
	 * Request codes tell onActivityResult which selection activity is returning, so the two values
	 * must differ.
	 */
	private static final int USER_GROUPS_REQUEST = 9000;
	private static final int USER_TAGS_REQUEST = 9001;
	/**
	 * Shared state owned by the host; it is set in onAttach, before any view callback here reads
	 * it.
	 */
	private UserAddEditInterface.UserInfo userInfo;
	/**
	 * True only while setFormValues fills the views; setText fires the change handlers at once,
	 * and this flag stops them from storing the value they were just given.
	 */
	boolean assigningValues = false;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// The context must implement UserAddEditInterface, otherwise this cast throws
		// ClassCastException.
		userInfo = ((UserAddEditInterface)context).getUserInfo();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_user_info, container, false);
		// ButterKnife builds UserInfoFragment_ViewBinding here, so every view field is null until
		// this call and is filled after it.
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Each description containing %s gets the app name formatted in; the array is later
		// indexed by Role ordinal, so its order must follow the Role constants.
		roleValues = getResources().getStringArray(R.array.role_values);
		roleDescriptions = getResources().getStringArray(R.array.role_descriptions);
		for (int i = 0; i < roleDescriptions.length; i++) {
			if (roleDescriptions[i].contains("%s")) {
				roleDescriptions[i] = String.format(roleDescriptions[i], userInfo.getAppName());
			}
		}

		roleSpinner.setOnItemSelectedListener((parent, index) -> {
			// The spinner index maps straight onto Role.values(), so the spinner entries must be
			// listed in the enum's declaration order; index 2 selects the third constant.
			Role role = Role.values()[index];

			onRoleChanged(role);
			userInfo.setRole(role);
		});
		roleDescription.setMovementMethod(new TextViewLinkHandler() {
			@Override
			public void onLinkClick(String url)
			{
				try {
					// Every link in the description opens the same fixed help page, whatever url
					// was tapped; if no app can show it, the tap is ignored.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://fleet.example/help-user-roles/")));
				} catch (ActivityNotFoundException e) {
					// Nothing we can do about it
				}
			}
		});

		selectorGroups.setOnClickListener(v -> {
			// The current group keys are sent so the picker opens with them preselected; the
			// chosen list comes back under USER_GROUPS_REQUEST.
			startActivityForResult(new Intent(getActivity(), GroupSelectionActivity.class)
			                               .putExtra("select", GroupSelectionActivity.SELECT_MULTIPLE_MEMBERSHIP)
			                               .putExtra("group_keys", userInfo.getGroupKeys()),
					USER_GROUPS_REQUEST);
		});
		// With no groups in the data model the selector is hidden and cannot be opened.
		if (!DataModel.hasGroups()) {
			selectorGroups.setVisibility(View.GONE);
		}

		selectorTags.setOnClickListener(v -> {
			startActivityForResult(new Intent(getActivity(), TagSelectionActivity.class)
			                               .putExtra("type", "User")
			                               .putExtra("single_select", false)
			                               .putExtra("tag_keys", userInfo.getTagKeys()),
					USER_TAGS_REQUEST);
		});
		if (!DataModel.hasUserTags()) {
			selectorTags.setVisibility(View.GONE);
		}

		// A user editing their own record cannot change their role or groups; both controls are
		// dimmed and disabled.
		if (ObjUtils.equals(UserModel.user(), userInfo.getUser())) {
			enableEdit(false, roleSpinner);
			enableEdit(false, selectorGroups);
		}
		else {
			roleSpinner.setVisibility(View.VISIBLE);
			roleDescription.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		// The hint can arrive before the view exists, and setFormValues would then touch null view
		// fields.
		if (isVisibleToUser && getView() != null) {
			setFormValues();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Refilled on every resume so values changed elsewhere in the flow show up here.
		setFormValues();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled selection leaves the stored groups and tags as they were.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case USER_GROUPS_REQUEST:
				final ArrayList<GroupUse> groups = data.getParcelableArrayListExtra("groups");

				userInfo.setGroups(groups);
				setGroups(groups);
				break;
			case USER_TAGS_REQUEST:
				final ArrayList<TagUse> tags = data.getParcelableArrayListExtra("tags");

				userInfo.setTags(tags);
				setTags(tags);
				break;
		}
	}

	/**
	 * Joins names with ", ": groups A and B show "A, B". An empty list shows the account name
	 * followed by " (Your Account)".
	 */
	private void setGroups(List<GroupUse> list)
	{
		if (list.size() > 0) {
			StringBuilder groupNames = new StringBuilder(list.get(0).getName());

			for (int i = 1; i < list.size(); i++) {
				groupNames.append(", ").append(list.get(i).getName());
			}
			String txt = groupNames.toString();
			selectorGroups.setValue(txt);
		}
		else {
			selectorGroups.setValue(UserModel.account().getAccountName() + " (Your Account)");
		}
	}

	/**
	 * An empty list shows a prompt when user tags exist, otherwise a blank value.
	 */
	private void setTags(List<TagUse> list)
	{
		if (list.size() > 0) {
			StringBuilder tagNames = new StringBuilder(list.get(0).getValue());

			for (int i = 1; i < list.size(); i++) {
				tagNames.append(", ").append(list.get(i).getValue());
			}
			String txt = tagNames.toString();
			selectorTags.setValue(txt);
		}
		else if (DataModel.hasUserTags()) {
			selectorTags.setValue("Select Tags...");
		}
		else {
			selectorTags.setValue("");
		}
	}

	private String roleValues[];
	private String roleDescriptions[];

	/**
	 * Views are filled in this order; the flag must be cleared at the end, or later typing would
	 * never be stored.
	 */
	private void setFormValues()
	{
		assigningValues = true;

		firstName.setText(userInfo.getFirstName().trim());
		lastName.setText(userInfo.getLastName().trim());
		email.setText(userInfo.getEmail());
		phone.setText(userInfo.getPhoneNumber());

		String roleValue = userInfo.getRole().role();
		// Finds the spinner index whose role string matches the stored role; if none matches, the
		// spinner keeps its current selection.
		for (int i = 0; i < Role.values().length; i++) {
			if (Role.values()[i].role().equals(roleValue)) {
				roleSpinner.setSelectedIndex(i);
				break;
			}
		}
		// Applies visibility, button label and description for the stored role directly, instead
		// of depending on the spinner listener.
		onRoleChanged(userInfo.getRole());

		setGroups(userInfo.getGroups());
		setTags(userInfo.getTags());

		assigningValues = false;
	}

	private void onRoleChanged(Role role)
	{
		// Driver hides both email and phone and labels the button Save; every other role shows
		// both fields and labels it Next.
		switch (role) {
			case Admin:
				layoutEmail.setVisibility(View.VISIBLE);
				layoutPhone.setVisibility(View.VISIBLE);
				next.setText("Next");
				break;
			case DriverWithApp:
				layoutEmail.setVisibility(View.VISIBLE);
				layoutPhone.setVisibility(View.VISIBLE);
				next.setText("Next");
				break;
			case Driver:
				// Driver without an app should not have an email address
				layoutEmail.setVisibility(View.GONE);
				layoutPhone.setVisibility(View.GONE);
				next.setText("Save");
				break;
			case Viewer:
				layoutEmail.setVisibility(View.VISIBLE);
				layoutPhone.setVisibility(View.VISIBLE);
				next.setText("Next");
				break;
		}
		// Required fields change with the role, so errors from an earlier validation are cleared
		// here.
		layoutEmail.setErrorEnabled(false);
		layoutEmail.setError(null);
		layoutPhone.setErrorEnabled(false);
		layoutPhone.setError(null);

		roleDescription.setText(Html.fromHtml(roleDescriptions[role.ordinal()]));
	}

	/**
	 * The name is trimmed before it is stored. The error is cleared on every change, including
	 * changes made by setFormValues.
	 */
	void onFirstNameChanged(CharSequence s) {
		if (!assigningValues) {
			userInfo.setFirstName(s.toString().trim());
		}

		layoutFirstName.setErrorEnabled(false);
		layoutFirstName.setError(null);
	}

	void onLastNameChanged(CharSequence s)
	{
		if (!assigningValues) {
			userInfo.setLastName(s.toString().trim());
		}

		layoutLastName.setErrorEnabled(false);
		layoutLastName.setError(null);
	}

	void onEmailChanged(CharSequence s)
	{
		if (!assigningValues) {
			userInfo.setEmail(s.toString());
		}

		layoutEmail.setErrorEnabled(false);
		layoutEmail.setError(null);
	}

	void onPhoneChanged(CharSequence s)
	{
		if (!assigningValues) {
			userInfo.setPhoneNumber(s.toString());
		}

		layoutPhone.setErrorEnabled(false);
		layoutPhone.setError(null);
	}

	void onNext()
	{
		int ix = roleSpinner.getSelectedIndex();
		// Nothing happens while no role is selected, which the spinner reports as a negative
		// index.
		if (ix < 0) return;

		Role role = Role.values()[ix];

		boolean valid = true;

		// Name checks run only when the updated value is non-null; a null updated name skips the
		// check.
		if (userInfo.getUpdatedFirstName() != null && Utils.isEmpty(userInfo.getUpdatedFirstName())) {
			layoutFirstName.setError("Please enter a first name");
			layoutFirstName.setErrorEnabled(true);
			// Each failure scrolls to its own field, so with several failures the last one wins: a
			// bad phone number is scrolled to after a missing first name.
			ViewUtil.scrollToView(scrollView, layoutFirstName);
			valid = false;
		}

		if (userInfo.getUpdatedLastName() != null && Utils.isEmpty(userInfo.getUpdatedLastName())) {
			layoutLastName.setError("Please enter a last name");
			layoutLastName.setErrorEnabled(true);
			ViewUtil.scrollToView(scrollView, layoutLastName);
			valid = false;
		}

		// A non-empty updated email must be valid, and an empty one is an error only for Admin and
		// Viewer. With no updated email, Admin and Viewer fall back to the stored email, which
		// must be present and valid. Driver and DriverWithApp never need an email.
		if (userInfo.getUpdatedEmail() != null) {
			if (!TextUtils.isEmpty(userInfo.getUpdatedEmail())) {
				if (!ValidationUtils.isValidEmailAddress(userInfo.getUpdatedEmail())) {
					layoutEmail.setError("Email address is invalid");
					layoutEmail.setErrorEnabled(true);
					ViewUtil.scrollToView(scrollView, layoutEmail);
					valid = false;
				}
			}
			else if (role == Role.Admin || role == Role.Viewer) {
				layoutEmail.setError("Email address is needed for an administrative user");
				layoutEmail.setErrorEnabled(true);
				ViewUtil.scrollToView(scrollView, layoutEmail);
				valid = false;
			}
		}
		else if (role == Role.Admin || role == Role.Viewer) {
			if (TextUtils.isEmpty(userInfo.getEmail())) {
				layoutEmail.setError("Email address is needed for an administrative user");
				layoutEmail.setErrorEnabled(true);
				ViewUtil.scrollToView(scrollView, layoutEmail);
				valid = false;
			}
			else if (!ValidationUtils.isValidEmailAddress(userInfo.getEmail())) {
				layoutEmail.setError("Email address is invalid");
				layoutEmail.setErrorEnabled(true);
				ViewUtil.scrollToView(scrollView, layoutEmail);
				valid = false;
			}
		}

		// Phone follows the same pattern, but a number is required only for DriverWithApp.
		if (userInfo.getUpdatedPhoneNumber() != null) {
			if (!TextUtils.isEmpty(userInfo.getUpdatedPhoneNumber())) {
				if (!ValidationUtils.isValidPhoneNumber(userInfo.getUpdatedPhoneNumber())) {
					layoutPhone.setError("Phone number needs to be 10 digits");
					layoutPhone.setErrorEnabled(true);
					ViewUtil.scrollToView(scrollView, layoutPhone);
					valid = false;
				}
			}
			else if (role == Role.DriverWithApp) {
				layoutPhone.setError("Phone number needed for driver notification");
				layoutPhone.setErrorEnabled(true);
				ViewUtil.scrollToView(scrollView, layoutPhone);
				valid = false;
			}
		}
		else if (role == Role.DriverWithApp) {
			if (TextUtils.isEmpty(userInfo.getPhoneNumber())) {
				layoutPhone.setError("Phone number needed for driver notification");
				layoutPhone.setErrorEnabled(true);
				ViewUtil.scrollToView(scrollView, layoutPhone);
				valid = false;
			}
			else if (!ValidationUtils.isValidPhoneNumber(userInfo.getPhoneNumber())) {
				layoutPhone.setError("Phone number needs to be 10 digits");
				layoutPhone.setErrorEnabled(true);
				ViewUtil.scrollToView(scrollView, layoutPhone);
				valid = false;
			}
		}

		// Every check runs so all errors appear at once, and the parent advances only when none
		// failed.
		if (valid) {
			FragmentUtils.getParent(this, UserAddEditInterface.class).nextStep();
		}
	}

	/**
	 * Disabled controls are shown at 0.7 alpha; enabled ones at full opacity.
	 */
	public void enableEdit(boolean enabled, MaterialSpinner spinner)
	{
		ViewHelper.setAlpha(spinner, enabled ? 1.0f : 0.7f);
		spinner.setEnabled(enabled);
	}

	public void enableEdit(boolean enable, LabelValueSelector selectorLayout)
	{
		ViewHelper.setAlpha(selectorLayout, enable ? 1.0f : 0.7f);

		selectorLayout.setEnabled(enable);
	}

	public void enableEdit(boolean enable, TextInputLayout layoutEmail, EditText editEmail)
	{
		ViewHelper.setAlpha(layoutEmail, enable ? 1.0f : 0.7f);

		layoutEmail.setEnabled(enable);

		setEditable(enable, editEmail);
	}

	/**
	 * Turning off focusability as well as enabled state stops the field from taking keyboard
	 * focus.
	 */
	public void setEditable(boolean editable, EditText editText)
	{
		editText.setEnabled(editable);
		editText.setFocusable(editable);
		editText.setFocusableInTouchMode(editable);
		ViewHelper.setAlpha(editText, editable ? 1.0f : 0.7f);
	}
}

/*
 * Shows all users in a RecyclerView with sticky section headers, loading the list from
 * DataModel.getRefreshedUsers on an io thread and delivering it on the main thread, where a fresh
 * Adapter replaces the old one on each load. The adapter splits users into an active section and a
 * pending section. Adding or editing opens UserActivity for a result, and certain results trigger
 * a full reload. Deleting goes through a confirm dialog and DataModel.deleteUser, then removes the
 * row locally instead of reloading. The load and delete subscriptions live in getSub and deleteSub
 * and are cancelled in onDestroyView.
 */
package com.drameza.quavevan.users;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.User;
import com.drameza.quavevan.fragments.base.BaseFragment;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UsersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Request codes tell onActivityResult whether the UserActivity result came from adding or from
	 * editing.
	 */
	private static final int ADD_REQUEST = 2000;
	private static final int EDIT_REQUEST = 2001;

	@BindView(R.id.txtErrorMessage)
	TextView txtErrorMessage;
	@BindView(R.id.fabAdd)
	FloatingActionButton fabAdd;
	@BindView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	/**
	 * Stays null until the first successful load, which is why deleteFromList checks it.
	 */
	Adapter adapter;
	/**
	 * getSub is replaced on every load after the previous one is unsubscribed, and deleteSub is
	 * set back to null when the delete finishes.
	 */
	Subscription getSub, deleteSub;
	/**
	 * Indexed by the ordinal of the user's role in MemberViewHolder.bind, so the array order must
	 * match the role enum's declaration order.
	 */
	String[] roleDescriptions;

	public UsersFragment() {
		title = "";
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_users, container, false);
		ButterKnife.bind(this, view);

		// Loaded before any load starts, so every row bind can use it.
		roleDescriptions = getResources().getStringArray(R.array.role_names);

		// The button is hidden only when a user is known and is not an admin; with no user it
		// stays visible.
		if (UserModel.user() != null && !UserModel.user().isAdmin())
			fabAdd.hide();

		swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
		swipeRefreshLayout.setColorSchemeColors(Color.WHITE);
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimaryDark));
		swipeRefreshLayout.setOnRefreshListener(this);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Scrolling down (dy > 0) hides the button, and scrolling up shows it again only
				// under the same admin-or-no-user rule used at creation, so non-admins never see
				// it come back.
				if (dy > 0 && fabAdd.getVisibility() == View.VISIBLE)
					fabAdd.hide();
				else if (dy < 0 && fabAdd.getVisibility() != View.VISIBLE
						&& (UserModel.user() == null || UserModel.user().isAdmin()))
					fabAdd.show();
			}
		});

		return view;
	}

	@OnClick(R.id.fabAdd)
	public void addUser() {
		startActivityForResult(UserActivity.class, ADD_REQUEST);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pull-to-refresh goes through the same getUsers path as this first load.
		getUsers();
	}

	private void getUsers() {
		Observable<List<User>> usersObs = DataModel.getRefreshedUsers();

		swipeRefreshLayout.setRefreshing(true);
		// Cancelling the running load keeps an older, slower result from replacing the list after
		// a newer request has started.
		RxUtils.unsubscribe(getSub);
		// toSingle makes the source report through onError if it completes without emitting a list
		// or emits more than one.
		getSub = usersObs
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.toSingle()
				.subscribe(new SingleSubscriber<List<User>>() {
					@Override
					public void onSuccess(List<User> users) {
						swipeRefreshLayout.setRefreshing(false);
						// Each load builds a new adapter and drops the old sections; the layout
						// manager is set after the adapter.
						recyclerView.setAdapter(adapter = new Adapter(users));
						recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
					}

					@Override
					public void onError(Throwable error) {
						swipeRefreshLayout.setRefreshing(false);
						UserModel.handleAuthError(getContext(), error);
					}
				});
	}

	@Override
	public void onDestroyView() {
		// Both requests are cancelled before the view is destroyed, so no callback touches the
		// swipe layout or the list afterwards.
		RxUtils.unsubscribe(getSub);
		RxUtils.unsubscribe(deleteSub);
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		getUsers();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An add counts as successful only when the result carries a "user" extra, and only then
		// does the list reload. RESULT_FIRST_USER shows a toast, and any other code, such as a
		// cancel, is ignored.
		if (requestCode == ADD_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.getExtras() != null
						&& data.getExtras().containsKey("user")) {
					getUsers();
				}
			} else if (resultCode == Activity.RESULT_FIRST_USER)
				MsgUtil.showShortToast(getActivity(), getString(R.string.user_could_not_be_created));
		} else if (requestCode == EDIT_REQUEST) {
			// An edit reloads on any OK result without checking the extras.
			if (resultCode == Activity.RESULT_OK) {
				// reload the users
				getUsers();
			} else if (resultCode == Activity.RESULT_FIRST_USER)
				MsgUtil.showShortToast(getActivity(), getString(R.string.user_could_not_be_created));
		}
	}

	@Override
	public String getTitle() {
		return getStringRes(R.string.users);
	}

	public void showDeleteItemDialogForUser(final User user) {
		// Because the dialog is not cancelable, it closes only through its buttons, and only "yes"
		// starts the delete.
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.are_you_sure))
				.setMessage(getString(R.string.want_to_delete_user))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes), (dialog, id) -> deleteUser(user))
				.setNegativeButton(getString(R.string.no), (dialog, id) -> dialog.cancel())
				.create()
				.show();
	}

	/**
	 * Finds the user with indexOf, which compares with User.equals, then removes either the single
	 * row or the whole section when that row is its last item, sending the matching notify call.
	 * For example, with active users [A, B], removing B takes index 1 and calls
	 * notifySectionItemRemoved(0, 1); with only [A], section 0 is removed and
	 * notifySectionRemoved(0) is sent.
	 */
	void deleteFromList(User user) {
		if (adapter != null) {
			List<List<User>> sectionedList = adapter.sectionedList;
			if (adapter.sectionedList == null)
				return;

			List<User> activeUsers = sectionedList.get(0);
			// the pending section only exists when there are pending users
			List<User> pendingUsers = sectionedList.size() > 1 ? sectionedList.get(1) : null;
			// The active section is searched first, so a user equal to entries in both sections is
			// removed only from the active one.
			if (activeUsers != null && activeUsers.indexOf(user) != -1) {
				if (activeUsers.size() == 1) {
					adapter.sectionedList.remove(0);
					adapter.notifySectionRemoved(0);
				} else {
					int position = activeUsers.indexOf(user);
					activeUsers.remove(position);
					adapter.notifySectionItemRemoved(0, position);
				}
			} else if (pendingUsers != null && pendingUsers.indexOf(user) != -1) {
				if (pendingUsers.size() == 1) {
					adapter.sectionedList.remove(1);
					adapter.notifySectionRemoved(1);
				} else {
					int position = pendingUsers.indexOf(user);
					pendingUsers.remove(position);
					adapter.notifySectionItemRemoved(1, position);
				}
			}
		}
	}

	void deleteUser(User user) {
		// The spinner shows for the whole delete and is turned off in both callbacks.
		swipeRefreshLayout.setRefreshing(true);
		deleteSub = DataModel.deleteUser(user.getKey())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.toSingle()
				.subscribe(new SingleSubscriber<Void>() {
					@Override
					public void onSuccess(Void result) {
						// Clearing the reference on completion leaves onDestroyView nothing to
						// cancel.
						deleteSub = null;
						swipeRefreshLayout.setRefreshing(false);
						// The row is removed locally instead of reloading the whole list from the
						// server.
						deleteFromList(user);
						updateUI();
					}

					@Override
					public void onError(Throwable error) {
						deleteSub = null;
						swipeRefreshLayout.setRefreshing(false);
						MsgUtil.showShortToast(getActivity(), getString(R.string.user_could_not_be_created));
						UserModel.handleAuthError(getContext(), error);
					}
				});
	}

	private void updateUI() {
	}

	final class Adapter extends SectioningAdapter {
		List<List<User>> sectionedList;

		// section 0 holds active users and drivers, section 1 pending non-driver users; empty sections are dropped
		Adapter(@NonNull List<User> users) {
			// Both sections are created up front so the loop can add by index. The check on index
			// 1 runs before the one on index 0, so index 0 still means the active section when it
			// is checked. For example, if every user is pending and not a driver, section 1 is
			// kept and section 0 is removed, leaving the pending list at index 0.
			sectionedList = new ArrayList<>();
			sectionedList.add(new ArrayList<>());
			sectionedList.add(new ArrayList<>());
			for (int i = 0; i < users.size(); i++) {
				// A pending user who is a driver is placed in the active section.
				if (users.get(i).isPending() && !users.get(i).isDriver()) {
					sectionedList.get(1).add(users.get(i));
				} else
					sectionedList.get(0).add(users.get(i));
			}
			if (sectionedList.get(1).isEmpty())
				sectionedList.remove(1);
			if (sectionedList.get(0).isEmpty())
				sectionedList.remove(0);
		}

		/**
		 * Replaces the stored user at that position and redraws only that row.
		 */
		public void onItemChanged(int section, int position, User user) {
			sectionedList.get(section).set(position, user);
			notifySectionItemChanged(section, position);
		}

		public User getItem(int section, int position) {
			return sectionedList.get(section).get(position);
		}

		@Override
		public int getNumberOfSections() {
			return sectionedList.size();
		}

		@Override
		public int getNumberOfItemsInSection(int sectionIndex) {
			return sectionedList.get(sectionIndex).size();
		}

		@Override
		public boolean doesSectionHaveHeader(int sectionIndex) {
			// Every section gets a header and none gets a footer, which is why the footer factory
			// can return null.
			return true;
		}

		@Override
		public boolean doesSectionHaveFooter(int sectionIndex) {
			return false;
		}

		@Override
		public ItemViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int itemType) {
			return new MemberViewHolder(parent);
		}

		@Override
		public HeaderViewHolder onCreateHeaderViewHolder(@NonNull ViewGroup parent, int headerType) {
			return new UserHeaderViewHolder(parent);
		}

		@Override
		public FooterViewHolder onCreateFooterViewHolder(@NonNull ViewGroup parent, int itemType) {
			return null;
		}

		/**
		 * The header text is chosen from the contents of the section list, not from the section
		 * index.
		 */
		@Override
		public void onBindHeaderViewHolder(@NonNull HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
			((UserHeaderViewHolder) viewHolder).bind(sectionedList.get(sectionIndex));
		}

		@Override
		public void onBindItemViewHolder(@NonNull ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
			MemberViewHolder itemViewHolder = (MemberViewHolder) viewHolder;
			itemViewHolder.bind(sectionedList.get(sectionIndex).get(itemIndex));
		}

		@Override
		public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(@NonNull ViewGroup parent) {
			// An empty view with full width and wrap-content height, carrying no content of its
			// own.
			View v = new View(parent.getContext());
			v.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return new GhostHeaderViewHolder(v);
		}
	}

	class UserHeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
		@BindView(R.id.txtHeader)
		TextView txtHeader;

		UserHeaderViewHolder(ViewGroup parent) {
			// The view is inflated with attachToRoot false because RecyclerView attaches item
			// views itself.
			super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, parent, false));
			ButterKnife.bind(this, itemView);
		}

		public void bind(List<User> list) {
			if (!ListUtils.isEmpty(list)) {
				// The header text follows the section rule applied to the first user; an empty list
				// leaves whatever text the view already had.
				if (list.get(0).isPending() && !list.get(0).isDriver())
					txtHeader.setText("PENDING USERS");
				else
					txtHeader.setText("USERS");
			}
		}
	}

	class MemberViewHolder extends SectioningAdapter.ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
		@BindView(R.id.txtTitle)
		TextView txtTitle;

		@BindView(R.id.txtRole)
		TextView txtRole;

		@BindView(R.id.imgThumbnail)
		CircleImageView imgIcon;
		User user;

		public MemberViewHolder(ViewGroup parent) {
			super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_member, parent, false));
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		private void bind(User user) {
			this.user = user;
			txtTitle.setText(user.getUserFullName());
			// For example, a role with ordinal 2 shows role_names[2].
			txtRole.setText(roleDescriptions[user.getRole().ordinal()]);
			// Picasso loads the image asynchronously into the circle view. Otherwise the
			// placeholder is set explicitly, so a reused row does not keep the previous user's
			// picture.
			if (!Utils.isEmpty(user.getImageUrl())) {
				Picasso.with(getContext())
						.load(user.getImageUrl())
						.into(imgIcon);
			} else
				imgIcon.setImageResource(R.drawable.user_place_holder);
		}

		@Override
		public void onClick(View v) {
			// The row's user goes to UserActivity as the "user" extra, and the result comes back
			// under EDIT_REQUEST.
			startActivityForResult(new Intent(getActivity(), UserActivity.class)
					.putExtra("user", user), EDIT_REQUEST);
		}

		@Override
		public boolean onLongClick(View view) {
			// Long presses are handled only for an admin; returning false leaves the press
			// unhandled.
			if (UserModel.user() == null || !UserModel.user().isAdmin())
				return false;

			// An admin cannot delete their own account from this list.
			if (user.getKey().equals(UserModel.user().getKey()))
				return false;

			showDeleteItemDialogForUser(user);
			return true;
		}
	}
}

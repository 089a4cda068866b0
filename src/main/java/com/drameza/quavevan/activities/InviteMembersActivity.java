/*
 * Shows the device's contacts as a checkable list grouped under first-letter headers, lets the
 * user narrow it by name prefix, and sends an account invite for each checked person. onCreate
 * reads inviteType and accountInvite from the intent, then, for the "Contacts" type, asks
 * ContactsUtils for the contact list. onContactsRetrieved leaves out anyone whose email matches an
 * already-invited user, builds friendsList and installs an AlphabetListAdapter. Checkbox changes
 * in the adapter keep selectedUsers in step. The invite button sends those users one by one and
 * finishes by returning them under "InvitedUsersList".
 */
package com.drameza.quavevan.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActionBarActivity;
import com.drameza.quavevan.entities.Invite;
import com.drameza.quavevan.entities.UserCheckable;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.UserModel;
import com.drameza.quavevan.utils.ContactsUtils;
import com.drameza.quavevan.utils.DisplayUtils;
import com.drameza.quavevan.utils.FacebookUtil;
import com.drameza.quavevan.utils.ListUtils;
import com.drameza.quavevan.utils.MsgUtil;
import com.drameza.quavevan.utils.RxUtils;
import com.drameza.quavevan.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteMembersActivity extends BaseActionBarActivity implements TextWatcher, View.OnClickListener, ContactsUtils.ContactsRetrievalListener {


    @Override
    public String getTitleString() {
        return getString(R.string.title_activity_invite_members);
    }

    /**
     * Marker row for a letter header; getItemViewType tells it apart from UserCheckable rows by
     * its type.
     */
    class Section {
        public String text;

        public Section(String text) {
            this.text = text;
        }
    }


    ListView listViewFbFreinds;
    /**
     * Users currently checked, in the order they were checked; sendInvite consumes this list from
     * the front.
     */
    ArrayList<UserCheckable> selectedUsers;
    /**
     * Facebook ids from invite responses that came back with no user key.
     */
    ArrayList<String> inviteesThatAreNotQuavevanUsers;
    Button btnInviteMembers;
    /**
     * Full sorted list built from the contacts; the adapter's filter always rebuilds its rows from
     * this list, never from its own filtered rows.
     */
    ArrayList<UserCheckable> friendsList;
    /**
     * Users whose invite call went through, returned to the caller as parcelables.
     */
    ArrayList<UserCheckable> invitedUsersList;
    EditText editTextSearch;
    boolean isAccountInvite = true;
    String inviteType;
    private boolean isLoadingUsers = false;
    /**
     * Holds the invite call that is in flight; it is cleared in both callbacks and unsubscribed in
     * onDestroy.
     */
    Subscription sendSub;
    ArrayList<ContactsUtils.Contact> contactList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUI();
        showBusy(true);
        // loadGroupData has to run before fetchData, because fetchData decides what to load from
        // inviteType.
        loadGroupData();
        selectedUsers = new ArrayList<>();


        inviteesThatAreNotQuavevanUsers = new ArrayList<>();
        invitedUsersList = new ArrayList<>();

        // The lists above are created before the fetch, so the contacts callback and later
        // checkbox changes find them ready.
        fetchData();
    }

    private void fetchData() {
        isLoadingUsers = true;
        // Only the "Contacts" type loads anything here; for any other type no list or adapter is
        // built.
        if(!Utils.isEmpty(inviteType) && inviteType.equals("Contacts")) {
            ContactsUtils.getInstance().fetchContactsList(this, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        showBusy(false);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops a pending invite's callbacks from running once the activity is
        // destroyed.
        RxUtils.unsubscribe(sendSub);
        sendSub = null;
        super.onDestroy();
    }

    public void loadGroupData() {
        inviteType = Utils.validateEmptyString(getIntent().getStringExtra("inviteType"));
        // getBooleanExtra returns false when the caller did not supply "accountInvite".
        isAccountInvite = getIntent().getBooleanExtra("accountInvite", false);
    }

    private void initUI() {
        setContentView(R.layout.activity_invite_members);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listViewFbFreinds = (ListView) findViewById(R.id.listViewFbFriends);
        btnInviteMembers = (Button) findViewById(R.id.btnInviteFriends);
        btnInviteMembers.setOnClickListener(this);
        editTextSearch = (EditText) findViewById(R.id.editTxtSearch);
        editTextSearch.addTextChangedListener(this);

        listViewFbFreinds.requestFocus();

        View footer = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(80));
        footer.setLayoutParams(params);
        // Adds a blank 80dp footer that cannot be selected. A footer makes ListView wrap the
        // adapter in a HeaderViewListAdapter, which onTextChanged casts to.
        listViewFbFreinds.addFooterView(footer, null, false);
    }

    private void onInviteButtonClick() {
        boolean areUsersSelected = areUsersSelected();
        // sendInvite removes from selectedUsers without checking it, so the chain must not start
        // with an empty selection.
        if(!areUsersSelected) {
            onNoUserSelected();
            return;
        }

        startSendingInvites();
    }

    private void startSendingInvites() {
        showBusy(true);
        sendInvite();
    }


    private void onAllInvitesSent() {
        finishLoaderAndActivity();
    }

    private void onNoUserSelected() {
        MsgUtil.showShortToast(this, getString(R.string.error_no_friend_selected));
    }

    // Sends one invite at a time; each response continues with the next selected user.
    private void sendInvite() {
        // Removing the head before the call lets each response decide, through areUsersSelected,
        // whether another user is still waiting.
        UserCheckable user = selectedUsers.remove(0);
        invitedUsersList.add(user);
        // The request runs on the io scheduler with callbacks on the main thread; the subscription
        // is kept so onDestroy can cancel it.
        sendSub = DataModel.sendAccountInvite(
                user.getFacebookId(),
                user.getEmail(),
                user.getFirstName(),
                user.getLastName()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Invite>(){
                @Override
                public void onSuccess(Invite invite) {
                    sendSub = null;
                    // Only invites that carry a Facebook id but no user key are added to
                    // inviteesThatAreNotQuavevanUsers.
                    if(Utils.isEmpty(invite.getUserKey()) && !Utils.isEmpty(invite.getFacebookId())) {
                        // Example: an invite returned with facebookId "123" and an empty user key
                        // adds "123"; one that has a user key adds nothing.
                        inviteesThatAreNotQuavevanUsers.add(invite.getFacebookId());
                    }

                    boolean areUsersSelected = areUsersSelected();
                    if(areUsersSelected) {
                        sendInvite();
                    }
                    else {
                        showBusy(false);
                        onAllInvitesSent();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    sendSub = null;
                    // A failed user is removed from invitedUsersList, which is the entry just
                    // appended, and the chain still moves on to the next selected user.
                    UserModel.handleAuthError(InviteMembersActivity.this, e);
                    if (!ListUtils.isEmpty(invitedUsersList)) {
                        invitedUsersList.remove(invitedUsersList.size() - 1);
                    }
                    if(areUsersSelected()) {
                        sendInvite();
                    }
                    else {
                        showBusy(false);
                        onAllInvitesSent();
                    }
                }
            });

    }

    private boolean areUsersSelected() {
        return selectedUsers.size() > 0;
    }

    private void finishLoaderAndActivity() {
        showBusy(false);
        Intent intent = new Intent();
        // UserCheckable entries travel back as parcelables under the same key the manual-invite
        // screen uses.
        intent.putParcelableArrayListExtra("InvitedUsersList", invitedUsersList);
        setResult(RESULT_OK, intent);
        InviteMembersActivity.this.finish();
    }

    @Override
    public void onUpPressed() {
        super.onUpPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter is null until contacts have loaded; once set, it is wrapped because of the
        // footer, so the real adapter is unwrapped here.
        HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listViewFbFreinds.getAdapter();
        if(headerViewListAdapter != null) {
            AlphabetListAdapter alphabetListAdapter = (AlphabetListAdapter) headerViewListAdapter.getWrappedAdapter();
            // Re-filters on every keystroke, using the full text of the search box.
            alphabetListAdapter.filter(s.toString());
        }
    }

    @Override
    public void onContactsRetrieved(ArrayList<ContactsUtils.Contact> contactList) {
        if(!ListUtils.isEmpty(contactList)) {
            this.contactList = contactList;
            friendsList = new ArrayList<>();
            // People the caller reports as already invited; they are matched to contacts by email.
            ArrayList<UserCheckable> alreadyInvitedUsers = getIntent().getParcelableArrayListExtra("AlreadyInvitedUsersList");

            for(ContactsUtils.Contact contact : contactList) {
                boolean wasAlreadyInvited = false;
                if(!ListUtils.isEmpty(alreadyInvitedUsers)) {
                    for(UserCheckable user : alreadyInvitedUsers) {
                        if(!Utils.isEmpty(contact.getEmail()) && Utils.validateEmptyString(user.getEmail()).equals(Utils.validateEmptyString(contact.getEmail()))) {
                            wasAlreadyInvited = true;
                            break;
                        }
                    }

                    if(wasAlreadyInvited) {
                        continue;
                    }
                }

                // Only the first two space-separated words are used. Example: "Mary Ann Smith"
                // gives first name "Mary" and last name "Ann", while "Cher" gives an empty last
                // name.
                String[] names = contact.getName().split(" ");
                String firstName = names[0];
                String lastName = "";
                if(names.length > 1) {
                    lastName = names[1];
                }

                // Contacts get an empty Facebook id, so their rows show the email and the contact
                // photo rather than a Facebook picture.
                addUserToFriendsList(contact.getId(), firstName, lastName, contact.getEmail(), "", false, contact.getPhotoUri());
            }

            sortListAndSetAdapter();
        }
        // Runs whether or not any contacts came back, so the loading flag is cleared in every
        // case.
        showBusy(false);
        isLoadingUsers = false;
    }

    private void addUserToFriendsList(String id, String firstName, String lastName, String email, String fbId, boolean doUserHaveThisApp, String photo) {
        UserCheckable user = new UserCheckable();
        user.setId(id);
        user.setFirstName(Utils.validateEmptyString(firstName, "-"));
        user.setLastName(Utils.validateEmptyString(lastName, "-"));
        user.setPhoto(photo);
        user.setEmail(email);
        user.setFacebookId(fbId);
        user.isSelected = false;
        friendsList.add(user);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInviteFriends:
                onInviteButtonClick();
                break;
        }
    }

    public boolean isLoadingUsers() {
        return this.isLoadingUsers;
    }

    private void sortListAndSetAdapter() {
        // Sorting by UserCheckable's natural order must come before grouping, because
        // addHeadersToList starts a new section whenever the initial changes from the previous
        // row.
        Collections.sort(friendsList);
        ArrayList<Object> dataObjects = new ArrayList<Object>();
        dataObjects.addAll(friendsList);
        listViewFbFreinds.setAdapter(new AlphabetListAdapter(addHeadersToList(dataObjects)));
        listViewFbFreinds.requestFocus();
    }

    // Inserts a Section before each new first-name initial; names starting with a digit share "#".
    private ArrayList<Object> addHeadersToList(ArrayList<Object> dataObjects) {
        ArrayList<Object> groupedObjects = new ArrayList<Object>();
        List<Object[]> sectionHeaders = new ArrayList<Object[]>();
        HashMap<String, Integer> sectionPositionLookup = new HashMap<String, Integer>();

        String SECTION_HEADER = null;
        int sectionStartPosition = 0;

        Pattern pat = Pattern.compile("[0-9]");
        for (int i = 0; i < dataObjects.size(); i++) {
            UserCheckable pojo = (UserCheckable) dataObjects.get(i);
            // Uses the first character of the first name as it stands, so the header keeps its
            // case: "amy" gives the header "a".
            String currentHeader = pojo.getFirstName().substring(0, 1);

            Matcher match = pat.matcher(currentHeader);
            if (match.matches()) {
                // Every digit maps to "#", so names starting "1Ann" and "2Bo" that sit next to
                // each other share one "#" section.
                currentHeader = "#";
            }

            // sectionHeaders collects [uppercased letter, first index, last index] ranges in
            // groupedObjects, and sectionPositionLookup maps each letter to its start. Only
            // groupedObjects is returned.
            if (SECTION_HEADER != null && !currentHeader.equals(SECTION_HEADER)) {
                int sectionEndIndex = groupedObjects.size() - 1;
                sectionHeaders.add(new Object[]{SECTION_HEADER.toUpperCase(Locale.UK), sectionStartPosition, sectionEndIndex});
                sectionStartPosition = sectionEndIndex+1;
            }

            // Example: Amy, Ann, Bob becomes [Section A, Amy, Ann, Section B, Bob]. A header is
            // added only when the initial differs from the previous row's.
            if(!currentHeader.equals(SECTION_HEADER)){
                Section sh = new Section(currentHeader);
                groupedObjects.add(sh);
                sectionPositionLookup.put(currentHeader, sectionStartPosition);
            }

            groupedObjects.add(pojo);
            SECTION_HEADER = currentHeader;
        }

        if (SECTION_HEADER != null) {
            sectionHeaders.add(new Object[]{SECTION_HEADER.toUpperCase(Locale.UK), sectionStartPosition, groupedObjects.size()-1});
        }

        return (ArrayList<Object>) groupedObjects;
    }

    class AlphabetListAdapter extends BaseAdapter {

        /**
         * Mixed rows of Section headers and UserCheckable users; filter replaces this list as a
         * whole.
         */
        ArrayList<Object> membersList = new ArrayList<Object>();

        public AlphabetListAdapter(ArrayList<Object> members) {

            this.membersList.addAll(members);
        }
        @Override
        public int getCount() {
            return membersList.size();
        }

        @Override
        public Object getItem(int position) {
            return membersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make ListView recycle header views only into header rows and user
            // views only into user rows, so the casts in setForSection and setForItems hold.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof Section ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertViews = convertView;
            if(getItemViewType(position) == 0) {
                if (convertViews == null) {
                    LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertViews = vi.inflate(R.layout.invite_memeber_item, null);
                }
                setForItems(convertViews, position);
            } else {
                if(convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertViews = inflater.inflate(R.layout.layout_header, null);
                }

                setForSection(convertViews, position);
            }
            return convertViews;
        }

        private void setForSection(View convertView, int position) {
            TextView txtViewHeader = (TextView) convertView.findViewById(R.id.txtHeader);
            Section section = (Section) getItem(position);
            txtViewHeader.setText(section.text);
        }

        /**
         * Puts u at the same index it came from, keeping list order and header positions
         * unchanged.
         */
        public void setItem(int position, UserCheckable u) {
            membersList.remove(position);
            membersList.add(position, u);
        }

        private void setForItems(View convertView, final int position) {
            View viewBottomSeperator = (View) convertView.findViewById(R.id.viewBottomSeperator);
            TextView txtViewInviteeName = (TextView) convertView.findViewById(R.id.txtViewInviteeName);
            TextView txtViewInviteeEmail = (TextView) convertView.findViewById(R.id.txtViewInviteeEmail);
            CircleImageView imgIcon = (CircleImageView) convertView.findViewById(R.id.imgIcon);

            final UserCheckable o = (UserCheckable) getItem(position);
            txtViewInviteeName.setText(o.getName());
            txtViewInviteeEmail.setText(Utils.validateEmptyString(o.getEmail()));

            // Facebook users show their 100x100 profile picture and hide the email. Other users
            // load the contact photo URI through the content resolver and fall back to the
            // placeholder when there is no URI or reading it fails.
            if(!Utils.isEmpty(o.getFacebookId())) {
                txtViewInviteeEmail.setVisibility(View.GONE);
                Picasso.with(InviteMembersActivity.this).load(FacebookUtil.getProfilePictureURL(o.getFacebookId(), 100, 100)).into(imgIcon);
            }
            else {
                txtViewInviteeEmail.setVisibility(View.VISIBLE);
                Uri contactUri = (o.getPhoto() != null)?Uri.parse(o.getPhoto()):null;
                if(contactUri != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(InviteMembersActivity.this.getContentResolver(), contactUri);
                        imgIcon.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        imgIcon.setImageResource(R.drawable.user_place_holder);
                    }
                } else {
                    imgIcon.setImageResource(R.drawable.user_place_holder);
                }
            }


            CheckBox checkBoxFbFriend = ((CheckBox) convertView.findViewById(R.id.checkBoxFBFriend));
            // Clearing the listener first stops a recycled row's old listener from changing the
            // previous user's selection when setChecked runs next.
            checkBoxFbFriend.setOnCheckedChangeListener(null);
            checkBoxFbFriend.setChecked(o.isSelected);
            checkBoxFbFriend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Removing before adding keeps at most one entry per user: checking appends
                    // the user to the end, and unchecking only removes it.
                    o.isSelected = isChecked;
                    setItem(position, o);
                    selectedUsers.remove(o);
                    if(isChecked) {
                        selectedUsers.add(o);
                    }
                }
            });

            // Tapping anywhere on the row toggles the checkbox, which fires the listener above.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CheckBox) view.findViewById(R.id.checkBoxFBFriend)).toggle();
                }
            });

            int height = DisplayUtils.dpToPx(70);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

            // The separator is hidden on the last row and on any row directly above a header, so
            // lines appear only between users in the same section.
            int nextPosition = position+1;
            if(nextPosition >= getCount() || getItem(nextPosition) instanceof Section) {
                viewBottomSeperator.setVisibility(View.GONE);
            }
            else {
                viewBottomSeperator.setVisibility(View.VISIBLE);
            }


        }

        public void filter(String charText) {
            // Rows match when the lowercased getName() begins with the lowercased text; an empty
            // query restores every user. Example: "jo" keeps "John Smith" but not "Mary Jones".
            charText = charText.toLowerCase();
            membersList.clear();
            if (Utils.isEmpty(charText)) {
                membersList.addAll(friendsList);
            } else {
                for (UserCheckable o : friendsList) {
                    if(o.getName().toLowerCase().startsWith(charText)) {
                        membersList.add(o);
                    }
                }
            }
            ArrayList<Object> dataObjects = new ArrayList<Object>();
            dataObjects.addAll(membersList);
            membersList.clear();
            // Headers are rebuilt from the filtered users, so only letters that still have matches
            // get a section.
            membersList = addHeadersToList(dataObjects);
            notifyDataSetChanged();
        }
    }


    /**
     * Has no body here, so the showBusy calls during loading and sending change nothing on screen.
     */
    public void showBusy(boolean isBusy) {
    }

    /**
     * Marks friendsList entries from start up to start+count-1 as selected and appends each to
     * selectedUsers once. Example: with five friends, start 3 and count 5 selects indexes 3 and 4,
     * then index 5 throws and the loop stops.
     */
    public void selectUser(int start, int count) {

        for(int i=start; i< (start+count); i++) {
            try {
                UserCheckable user = friendsList.get(i);
                user.isSelected = true;
                selectedUsers.remove(user);
                selectedUsers.add(user);
            }
            catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }
}

package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.background.FocusListLoader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RoundImageListLayout;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.UserNickTextView;

import java.util.ArrayList;

/**
 * Activity for picking friends to invite to a chorus.
 */
public class InviteFriendChorusActivity extends BasicActivity
        implements View.OnClickListener, EventBus.Subscriber {

    /**
     * Adapter for displaying friend list
     */
    InviteFriendChorusActivity.FriendAdapter adapter;

    /**
     * Input field for entering keywords to search for friends
     */
    EditText searchEditText;

    /**
     * List of all available friends
     */
    ArrayList<UserItem> friendList;

    /**
     * Candidate friends list
     */
    ArrayList<UserItem> candidateList;

    /**
     * List of friends that have been checked/selected
     */
    ArrayList<UserItem> checkedFriends;

    /**
     * RecyclerView for loading and displaying friend rows
     */
    private RecyclerView recyclerView;

    /**
     * RelativeLayout displaying currently selected friend avatars
     */
    private RelativeLayout checkedContainer;

    /**
     * Picture list control showing avatars of checked friends
     */
    private RoundImageListLayout checkedImageList;

    /**
     * Button for clearing query input
     */
    Button deleteButton;

    /**
     * Confirm button for completing selection
     */
    private Button sureButton;

    /**
     * Empty view, loading dialog and data container
     */
    private NoDataView2 emptyView;
    /**
     * Shown from initViews until event 307 arrives.
     */
    private LoadingDialog loadingDialog7;
    private RelativeLayout dataContainer;

    /**
     * Load currently selected friends passed from the previous activity
     */
    final void loadCheckedFriendsFromIntent() {

        // Retrieve the friends list.
        ThreadManager.getInstance().executeLong(new FocusListLoader(-100, 3));
        // The loader's result arrives later as bus event 307. Meanwhile the preselected friends
        // are restored from the intent.
        Intent intent = getIntent();
        // Only this action carries preselected friends. Otherwise checkedFriends stays the empty
        // list built in initViews.
        if ("action_invite_friend_list".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // This replaces the list from initViews. The avatar strip and the row check marks
                // both read this list, so it must be set before they are built.
                checkedFriends = (ArrayList) bundle.getSerializable("invite_friend_list");
                // The avatar strip is built from the current list and adapter, with 8dp, 8dp, 0dp
                // and 0dp spacing.
                checkedImageList = new RoundImageListLayout(this, checkedFriends, adapter, true, true, RoundImageListLayout.Alignment.LEFT,
                        DensityUtils.dpToPx(this, 8), DensityUtils.dpToPx(this, 8), DensityUtils.dpToPx(this, 0), DensityUtils.dpToPx(this, 0));
                checkedContainer.addView(checkedImageList);
                adapter.notifyDataChanged();
            }
        }
    }

    /**
     * Initialize the UI and data
     */
    final void initViews() {

        // Initialize the loading dialog.
        loadingDialog7 = new LoadingDialog(this);
        loadingDialog7.show();

        // Initialize the friend list, candidate list and checked friends list.
        if (friendList == null) {
            friendList = new ArrayList<>();
        } else {
            adapter.notifyDataChanged();
        }
        if (candidateList == null) {
            candidateList = new ArrayList<>();
        }
        if (checkedFriends == null) {
            checkedFriends = new ArrayList<>();
        }

        // Create the adapter for the friend list.
        adapter = new InviteFriendChorusActivity.FriendAdapter(friendList, this);
        dataContainer = (RelativeLayout) findViewById(R.id.invite_chorus_data_fragment);
        emptyView = findViewById(R.id.emptyview);

        // Show or hide the data container and empty view based on network connection status.
        if (NetworkUtils.isNetworkConnected()) {
            dataContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            dataContainer.setVisibility(View.GONE);
            emptyView.setNoDataText(R.string.no_net);
            emptyView.setOnClickListener(new InviteFriendChorusClickListener(this));
            emptyView.showRetry();
        }

        // Set up the search bar and delete and sure buttons.
        searchEditText = (EditText) findViewById(R.id.invite_chorus_search_et);
        searchEditText.setHint(ResourceHelper.getInstance().getString(R.string.invite_chorus_seek_nickname));

        deleteButton = (Button) findViewById(R.id.invite_chorus_delete_btn);

        sureButton = (Button) findViewById(R.id.invite_chorus_sure_btn);
        sureButton.setText(R.string.invite_chorus_sure);

        // Set up the RecyclerView for displaying the friend list.
        recyclerView = (RecyclerView) findViewById(R.id.invite_chorus_listview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Set up the checked friends container.
        checkedContainer = (RelativeLayout) findViewById(R.id.invite_chorus_checkedFriend);

        // Set click listeners for the delete and sure buttons.
        deleteButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        // Set a text changed listener on the search bar to update the adapter with the search query.
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * Release all resources used by the activity
     */
    private void releaseResources() {

        // Release the loading dialog.
        if (loadingDialog7 != null) {
            // The dialog is dismissed so it does not outlive the window.
            loadingDialog7.dismiss();
            loadingDialog7 = null;
        }

        // Release the friend list.
        if (friendList != null) {
            // The bus handlers and updateUserInfos return early once friendList is null.
            friendList = null;
        }

        // Release the recyclerview.
        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    /**
     * Process click events
     *
     * @param v The View object that was clicked
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.invite_chorus_delete_btn:
                searchEditText.setText("");
                break;
            case R.id.invite_chorus_sure_btn:

                // Create an intent to pass the checked friends list back to the calling activity.
                Intent intent = new Intent();
                // The whole checked list is returned, including friends restored from the intent,
                // under the same key it was read with.
                intent.putExtra("invite_friend_list", checkedFriends);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
        // This tracking call runs after every click, including the one that finishes the activity.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Called when the activity is created.
     *
     * @param savedInstanceState A Bundle containing the saved state of the activity, previously supplied by onSaveInstanceState(Bundle) but null if created for the first time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. initViews must run before
        // loadCheckedFriendsFromIntent, which uses the adapter and checkedContainer created there.
        setContentView(R.layout.activity_invite_friend_chorus);

        // Set up the toolbar with a back button and a title.
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.invite_chorus_title, retryListener);

        // Subscribe to events related to the friend list.
        EventBus.getDefault().subscribe(this, new int[]{308, 307});

        // Initialize the views.
        initViews();

        // Load the checked friends from the intent.
        loadCheckedFriendsFromIntent();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribe from events related to the friend list.
        EventBus.getDefault().unsubscribe(this);

        // Release resources used by the activity.
        releaseResources();
    }

    /**
     * Add a friend item to the checked list and update the UI.
     *
     * @param userItem The UserItem object to add to the checked list
     */
    void addCheckedFriend(UserItem userItem) {
        // The strip is rebuilt from scratch on every change. No uid check is made, so adding the
        // same friend twice lists them twice.
        checkedContainer.removeAllViews();
        checkedFriends.add(userItem);
        checkedImageList = new RoundImageListLayout(this, checkedFriends, adapter, true, true, RoundImageListLayout.Alignment.LEFT,
                DensityUtils.dpToPx(this, 8), DensityUtils.dpToPx(this, 8), DensityUtils.dpToPx(this, 0), DensityUtils.dpToPx(this, 0));
        checkedContainer.addView(checkedImageList);
        adapter.notifyDataChanged();
    }

    /**
     * Remove a friend item from the checked list and update the UI.
     *
     * @param userItem The UserItem object to remove from the checked list
     */
    void removeCheckedFriend(UserItem userItem) {
        checkedContainer.removeAllViews();
        // Only the first entry with a matching uid is removed. The break is needed because
        // continuing a for-each after remove throws ConcurrentModificationException.
        for (UserItem tempUserItem : checkedFriends) {
            if (userItem.mUid == tempUserItem.mUid) {
                checkedFriends.remove(tempUserItem);
                break;
            }
        }
        checkedImageList = new RoundImageListLayout(this, checkedFriends, adapter, true, true, RoundImageListLayout.Alignment.LEFT,
                DensityUtils.dpToPx(this, 8), DensityUtils.dpToPx(this, 8), DensityUtils.dpToPx(this, 0), DensityUtils.dpToPx(this, 0));
        checkedContainer.addView(checkedImageList);
        adapter.notifyDataChanged();
    }

    /**
     * Handle incoming event messages.
     *
     * @param event The BusEvent object containing data for the message
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            // Refresh user info for the listed friends.
            case 306:
                updateUserInfos((SparseArray<UserInfo>) event.extraB);
                break;

            // Handle the receipt of a list of friends.
            case 307:
                // The loading dialog is dismissed whatever the outcome.
                if (loadingDialog7 != null) {
                    loadingDialog7.dismiss();
                }
                if (friendList == null) {
                    return;
                }
                ArrayList<UserItem> tempFriendList;
                // When showDialog is set, the list is emptied and the no-friends view is shown,
                // and extraB is not read.
                if (event.showDialog) {
                    tempFriendList = friendList;
                    tempFriendList.clear();
                    adapter.notifyDataChanged();
                    dataContainer.setVisibility(View.GONE);
                    emptyView.setNoDataText(R.string.no_friends);
                    emptyView.showNoData();
                    return;
                }

                // showToast chooses between the data view and the retry view. In both cases the
                // list is refilled from extraB, which is expected to be an ArrayList of UserItem.
                if (event.showToast) {
                    dataContainer.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    dataContainer.setVisibility(View.GONE);
                    emptyView.setNoDataText(R.string.retry);
                    emptyView.setOnClickListener(new InviteFriendChorusRetryClickListener(this));
                    emptyView.showRetry();
                }

                tempFriendList = friendList;
                // The list is cleared and refilled in place because the adapter holds this same
                // object.
                tempFriendList.clear();
                tempFriendList.addAll((ArrayList<UserItem>) event.extraB);
                adapter.notifyDataChanged();
                break;

            // Refresh user info for the listed friends.
            case 308:
                updateUserInfos((SparseArray<UserInfo>) event.extraB);
                break;

            // Do nothing for any other event.
            default:
                break;
        }
    }

    /**
     * Updates the friend list with the user information.
     *
     * @param userInfos a SparseArray containing UserInfo objects keyed by user ID
     */
    private void updateUserInfos(SparseArray<UserInfo> userInfos) {

        // If the friend list is null, return without updating anything
        if (friendList == null) {
            return;
        }

        // Iterate over the friend list.
        for (int i = 0; i < friendList.size(); i++) {
            UserItem userItem = friendList.get(i);
            // Friends whose uid is missing from userInfos keep their previous info and are not
            // refreshed.
            UserInfo userInfo = userInfos.get(userItem.mUid);
            if (userInfo != null) {
                userItem.mUserInfo = userInfo;
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Adapter for the Friend List
     */
    class FriendAdapter extends BaseLoadMoreAdapter<UserItem> {
        final InviteFriendChorusActivity activity = InviteFriendChorusActivity.this;
        private String keyword;
        private UserInfo currentUser;
        private Context context;

        /**
         * Constructor
         *
         * @param userItemArrayList ArrayList of UserItem objects
         * @param context           Activity context
         */
        public FriendAdapter(ArrayList<UserItem> userItemArrayList, Context context) {
            this.context = context;
            // The adapter works on the caller's list rather than a copy, so later changes to it
            // show after notifyDataChanged.
            setItems(userItemArrayList);
            // All friends arrive in one 307 event, so there is never more to load.
            setHasMore(false);
        }

        /**
         * Setter for the search keyword
         *
         * @param keyword the search keyword
         */
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Create ViewHolder for each item in the list
         *
         * @param parent   Parent ViewGroup
         * @param viewType View type
         * @return ViewHolder for the item
         */
        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_invite_chorus, parent, false);
            return new InviteFriendChorusActivity.FriendViewHolder(view);
        }

        /**
         * Bind data to each item in the list
         *
         * @param holder   ViewHolder for the item
         * @param position Position of the item in the list
         */
        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final InviteFriendChorusActivity.FriendViewHolder friendViewHolder = (InviteFriendChorusActivity.FriendViewHolder) holder;
            final UserItem userItem = getItem2(position);
            // This field is overwritten on every bind and is only meaningful during this call.
            currentUser = userItem.mUserInfo;
            if (currentUser != null) {
                // Load the avatar image for the user
                ImageLoader.getInstance().displayUrl(friendViewHolder.avatarView, currentUser.headImg, ImageOptions.loginAvatarOptions);
            }

            // Check if the user is checked in the invite list
            if (checkedFriends != null && checkedFriends.size() > 0) {
                // Every non-matching entry before the match sets the blank icon, and the loop
                // stops at a match. The row ends green exactly when some checked uid equals this
                // row's uid.
                for (UserItem temp : checkedFriends) {
                    if (temp.mUid == userItem.mUid) {
                        friendViewHolder.checkView.setImageResource(R.drawable.checked_green);
                        break;
                    } else {
                        friendViewHolder.checkView.setImageResource(R.drawable.checked_blank);
                    }
                }
            } else {
                friendViewHolder.checkView.setImageResource(R.drawable.checked_blank);
            }

            // Add click listener to the item view
            friendViewHolder.itemLayout.setOnClickListener(new InviteUserCheckClickListener(this, userItem, friendViewHolder));

            // If a keyword is set, highlight the keyword in the nickname
            if (null != keyword && null != currentUser && null != currentUser.nick && currentUser.nick.contains(keyword)) {

                // Split the nickname around the keyword and underline the matching part
                int start = currentUser.nick.indexOf(keyword);
                int length = keyword.length();
                String preNikeNameValue = currentUser.nick.substring(0, start);

                String nikeNameValue = currentUser.nick.substring(start, start + length);
                String tailNikeNameValue = currentUser.nick.substring(start + length, currentUser.nick.length());
                Spanned highLightNick = Html.fromHtml(preNikeNameValue + "<u><font color=#ec7f1e>" + nikeNameValue + "</font></u>" + tailNikeNameValue);
                friendViewHolder.nickView.setNickText(highLightNick, currentUser.isVip());
                // The keyword is cleared after the first matching row, so later binds show plain
                // nicks until setKeyword is called again.
                keyword = null;
            } else if (currentUser != null) {
                friendViewHolder.nickView.setNickText(currentUser.nick, currentUser.isVip());
            } else {
                friendViewHolder.nickView.setText("");
            }
        }

        /**
         * Get the view type for the item at the given position
         */
        @Override
        protected int getItemType(int position) {
            // Every row uses the same view type.
            return -101;
        }
    }

    /**
     * ViewHolder for each item in the friend list
     */
    class FriendViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout avatarContainer;
        RelativeLayout itemLayout;
        UserNickTextView nickView;
        /**
         * Each holder creates its own avatar view in code and adds it to the row's container.
         */
        RoundImageView1 avatarView = new RoundImageView1(InviteFriendChorusActivity.this);
        ImageView checkView;

        public FriendViewHolder(View itemView) {
            super(itemView);
            // The avatar is a 44dp square.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(InviteFriendChorusActivity.this, 44),
                    DensityUtils.dpToPx(InviteFriendChorusActivity.this, 44));
            avatarView.setLayoutParams(params);
            avatarContainer = (RelativeLayout) itemView.findViewById(R.id.invite_chorus_item_roundImageView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.invite_chorus_item_layout);
            nickView = (UserNickTextView) itemView.findViewById(R.id.invite_chorus_item_friendNick_tv);
            checkView = (ImageView) itemView.findViewById(R.id.invite_chorus_item_check_iv);
            avatarContainer.addView(avatarView);
        }
    }
}

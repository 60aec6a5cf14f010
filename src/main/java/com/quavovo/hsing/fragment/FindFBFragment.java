/*
 * Shows the user's Facebook friends in a list with follow and unfollow, profile, private chat and
 * a Messenger invite per row. After the views are built, onActivityCreated subscribes to bus codes
 * and either shows a not-bound state or calls loadFriends, which only shows a loading dialog and
 * submits the token; results come back later through bindFooter, which switches between the list,
 * empty, retry and re-auth states. The contacts list is shared with the adapter and changed in
 * place, and clickedPosition records which row the action popup was opened for.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.ContactsAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.ContactsUser;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.FacebookLoginHelper;
import com.quavovo.hsing.utils.FacebookUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.SwipeRefreshScrollListener;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;
import java.util.List;

public class FindFBFragment extends Fragment implements EventBus.Subscriber, ContactsAdapter.OnAvatarClickListener, ContactsAdapter.OnFocusClickListener, ContactsAdapter.OnShareClickListener {
    private NoDataView2 noDataView;
    private TextView actionButton;
    private int focusPosition;
    /**
     * Created with this fragment and registered with callbackManager, so Messenger results reach
     * InviteFbCallback through onActivityResult.
     */
    private MessageDialog messageDialog;
    /** The Facebook account being bound (ThirdPartyBindCallback); the token also loads its friends. */
    String facebookId, facebookToken, facebookName;
    CallbackManager callbackManager;
    FacebookLoginHelper shareHelper;
    /**
     * The same list instance is handed to the adapter, so it must be cleared and refilled in
     * place, never reassigned, followed by a notify call.
     */
    ArrayList<ContactsUser> contacts;
    private RecyclerView recyclerView;
    private ContactsAdapter adapter;
    private int initialValue = 0;
    private CountdownDialog popupDialog;
    /**
     * Row whose follow button was last tapped; set before the popup is shown so it identifies the
     * row the popup belongs to.
     */
    int clickedPosition;

    private void initViews() {
        noDataView = (NoDataView2) getView().findViewById(R.id.fragment_find_fb_no_friend_tv);
        actionButton = (TextView) getView().findViewById(R.id.fragment_find_fb_action_btn);

        recyclerView = (RecyclerView) getView().findViewById(R.id.fragment_find_fb_rv);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        contacts = new ArrayList<ContactsUser>();
        adapter = new ContactsAdapter(contacts);
        adapter.setOnAvatarClickListener(this);
        adapter.setOnFocusClickListener(this);
        adapter.setOnShareClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new SwipeRefreshScrollListener());

        // The callback manager must exist before the message dialog registers with it, and
        // onActivityResult forwards to it, so initViews has to run before any activity result
        // arrives.
        callbackManager = CallbackManager.Factory.create();
        messageDialog = new MessageDialog(this);
        messageDialog.registerCallback(callbackManager, new InviteFbCallback(this));
    }

    private void checkFacebookBinding() {
        String fb = UserPrefs.getInstance().getBindFacebookName();
        // Only a null name counts as not bound; any stored name goes straight to loading friends
        // with a null token.
        if (fb == null) {
            showNotBound();
        } else {
            this.loadFriends(null);
        }
    }

    /**
     * Shown when the friends request reports code 408; this action button uses
     * FindFbClickListener, a different class from the FindFBClickListener of the not-bound state.
     */
    private void showAuthExpired() {
        noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.your_facebook_auth_is_old));
        noDataView.show();
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(StringResolver.getInstance().getString(R.string.auth_now));
        actionButton.setOnClickListener(new FindFbClickListener(this));
    }

    /**
     * Tapping the whole empty-state view, not the action button, retries through
     * FindFbRetryClickListener.
     */
    private void showRetry() {
        noDataView.showRetryState();
        noDataView.setOnClickListener(new FindFbRetryClickListener(this));
    }

    private void showNotBound() {
        noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.you_have_not_bind_facebook));
        noDataView.show();
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(StringResolver.getInstance().getString(R.string.bind_now));
        actionButton.setOnClickListener(new FindFBClickListener(this));
    }


    /**
     * dismissPopup keeps the dialog for reuse, while releasePopup also drops it so the next
     * showPopup builds a fresh one for the current activity.
     */
    public void dismissPopup() {
        if (this.popupDialog != null) {
            this.popupDialog.dismiss();
        }
    }

    public void releasePopup() {
        this.dismissPopup();
        this.popupDialog = null;
    }

    /**
     * Built lazily on first use and then reused, so the item list is created once unless
     * releasePopup runs.
     */
    public void showPopup() {
        if (this.popupDialog == null) {
            this.popupDialog = this.createPopup(this.getActivity());
        }
        this.popupDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initViews();
        // Subscribing before checkFacebookBinding means the events of the first load already have
        // a receiver when they are posted.
        EventBus.getDefault().subscribe(this, new int[]{701, 702, 703, 704, 705, 3108, 3204, 3103, 3203, 3105});

        checkFacebookBinding();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the Facebook callback manager, which routes Messenger share
        // results to InviteFbCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_fb, container, false);
    }

    @Override
    public void onDestroy() {
        if (this.shareHelper != null) {
        }

        // Unsubscribing first keeps bus events from touching views while the popup and loading
        // dialog are torn down.
        EventBus.getDefault().unsubscribe(this);
        this.releasePopup();
        DialogHelper.dismissCurrent();
        super.onDestroy();
    }

    /**
     * Returns before any friends arrive; the loading dialog it opens is dismissed in the 701 case
     * of bindFooter. The token is passed on as is, and every caller here passes null.
     */
    final void loadFriends(String s) {
        DialogHelper.showDefault(getActivity(), R.string.loading);

        FacebookUtils.submitFbToken(s);
    }

    /**
     * Items carry ids 0 for private_message, 1 for cancel_focus and -1 for cancel. The method both
     * stores the dialog in popupDialog and returns it.
     */
    private CountdownDialog createPopup(final Context context) {
        final List<ListDialogs.ListItem> list = new ArrayList<ListDialogs.ListItem>();
        list.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.private_message), false, 0));
        list.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.cancel_focus), false, 1));
        list.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.cancel), false, -1));
        popupDialog = ListDialogs.createListDialog(context, list, new FindFBItemClickListener(this));
        return popupDialog;
    }

    @Override
    public void onFocusClick(View view, int position) {
        this.clickedPosition = position;
        ContactsUser contactsUser = contacts.get(position);
        // A followed row opens the popup instead of following again; otherwise an async follow
        // starts with 3108 and the position, the code and payload index that the 3108 case of
        // bindFooter reads back.
        if (contactsUser.isFocus) {
            this.showPopup();
        } else {
            UserRelationManager.getInstance().focusAsync(contactsUser.uid, 3108, position, null);
            ReportUtil.setViewContent(view, "fb好友-点击对fb好友关注");
        }
    }

    /**
     * Static forwarder to startPrivateChat for callers that hold only a fragment reference.
     */
    static void access$7900(FindFBFragment fragment, UserInfo userInfo) {
        fragment.startPrivateChat(userInfo);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events can arrive after the fragment has left its activity; with no activity, nothing
        // here is touched.
        if (getActivity() == null) {
            return;
        }
        switch (event.code) {
            case 701: {
                DialogHelper.dismissCurrent();
                // The outcome flags are checked in order: error first, then showDialog for an
                // empty friend list, then showToast for a loaded list in extraB; anything else is
                // a failure whose code is in extraB.
                if (event.showErrorIfAny()) {
                    showRetry();
                } else if (event.showDialog) {
                    actionButton.setVisibility(View.GONE);
                    noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.your_fb_have_no_friend));
                    noDataView.show();
                } else if (event.showToast) {
                    noDataView.hide();
                    actionButton.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    contacts.clear();
                    contacts.addAll((ArrayList<ContactsUser>) event.extraB);
                    this.adapter.notifyDataSetChanged();

                } else {
                    // A missing code counts as 0, e.g. extraB null gives i = 0, which is neither
                    // 408 nor 404, so the retry state shows.
                    int i;
                    if (event.extraB != null) {
                        i = (Integer) event.extraB;
                    } else {
                        i = 0;
                    }
                    if (i == 408) {
                        showAuthExpired();
                    } else if (i == 404) {
                        showNotBound();
                    } else {
                        showRetry();
                    }
                }
                break;
            }

            case 3108: {
                if (event.showErrorIfAny()) {
                    return;
                }

                if (event.showToast) {
                    // payload must be an Integer index still valid in contacts; only that row is
                    // marked followed and redrawn.
                    contacts.get((Integer) event.payload).isFocus = true;
                    this.adapter.notifyItemChanged((Integer) event.payload);
                }
                break;
            }
            case 3204: {
                if (event.showErrorIfAny()) {
                    return;
                }

                if (event.showToast) {
                    // Mirror of the 3108 case: the row at the payload index is marked not
                    // followed.
                    contacts.get((Integer) event.payload).isFocus = false;
                    this.adapter.notifyItemChanged((Integer) event.payload);
                }
                break;
            }
            case 704: {
                // The loading dialog closes before any branch runs; on success, loadFriends opens
                // a new one for the friends request.
                DialogHelper.dismissCurrent();
                if (event.showErrorIfAny()) {
                    return;
                } else if (event.showToast) {
                    noDataView.hide();
                    actionButton.setVisibility(View.GONE);
                    AppToast.showText(getActivity(), StringResolver.getInstance().getString(R.string.bind_success));
                    this.loadFriends(null);
                } else {
                    int i;
                    if (event.extraB != null) {
                        i = (Integer) event.extraB;
                    } else {
                        i = 0;
                    }
                    // 302 gets its own message and returns; any other code, including a missing
                    // one read as 0, shows the generic bind failure.
                    if (i == 302) {
                        AppToast.showText(getActivity(), StringResolver.getInstance().getString(R.string.this_facebook_had_binded));
                        return;
                    }
                    AppToast.showText(getActivity(), StringResolver.getInstance().getString(R.string.bind_fail));
                }
                break;
            }
            case 3103: {
                // These follow changes carry a uid in extraC, not a row index, so updateFocusState
                // finds the rows by uid; 3103 and 3105 mark followed, 3203 not followed.
                if (event.showToast) {
                    updateFocusState(event, true);
                }
                break;
            }
            case 3105: {
                if (event.showToast) {
                    updateFocusState(event, true);
                }
                break;
            }
            case 3203: {
                if (event.showToast) {
                    updateFocusState(event, false);
                }
                break;
            }

            default: {
            }
        }
    }

    void startPrivateChat(UserInfo userInfo) {
        // A null user is ignored; the chat screen receives the other user's uid and nick.
        if (userInfo != null) {
            Intent intent = new Intent(getActivity(), PrivateChatActivity.class);
            intent.putExtra("opposite_uid", userInfo.uid);
            intent.putExtra("opposite_nick", userInfo.nick);
            ActivityLauncher.start(getActivity(), intent);
        }
    }

    @Override
    public void onShareClick(View view, int position) {
        // The row position is not used: every row shares the same invite link to the app home
        // page. Without a Messenger able to show link content, only a toast appears.
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder shareLinkBuilder = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(AppUrls.HOME_URL))
                    .setContentTitle(StringResolver.getInstance().getString(R.string.official_url))
                    .setContentDescription(StringResolver.getInstance().getString(R.string.invite_contacts_friend_text));

            UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
            // The current user's avatar is added as the preview image only when its URL is
            // non-empty.
            if (!TextUtils.isEmpty(userInfo.headImg)) {
                shareLinkBuilder.setImageUrl(Uri.parse(userInfo.headImg));
            }

            messageDialog.show(this, shareLinkBuilder.build());
        } else {
            AppToast.showText(getActivity(), StringResolver.getInstance().getString(R.string.messenger_uninstalled));
        }
    }


    /**
     * Scans the whole list and updates every row with a matching uid, so duplicate rows all
     * change. extraC must be a non-null Integer, since it is unboxed for the comparison.
     */
    private void updateFocusState(EventBus.BusEvent event, boolean isFollowing) {
        int size = contacts.size();
        for (int i = 0; i < size; i++) {
            ContactsUser contactsUser = contacts.get(i);
            if (contactsUser.uid == (Integer) event.extraC) {
                contactsUser.isFocus = isFollowing;
                this.adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onAvatarClick(View view, int position) {
        this.focusPosition = position;
        int uid = contacts.get(position).uid;
        // uid 0 has no profile to open, so the tap is dropped without reporting.
        if (uid == 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
        intent.putExtra("uid", uid);
        ActivityLauncher.start(getActivity(), intent);
        ReportUtil.setViewContent(view, "fb好友-点击去个人主页");
    }

    /**
     * These lifecycle overrides call super first and then report the event to the Sensors
     * analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

/*
 * Shows the works list on a user space page, plus two song counts shown by the adapter, for the
 * viewer's own profile or someone else's. Each time the fragment becomes visible it fires two
 * GetSongCount HTTP requests and a background FriendsCircleLoader. Counts return through
 * onResponse; list pages return as EventBus events in bindFooter, where 202 fills the list and
 * requests 203, and 205 appends load-more pages. songFriendsItems is the list handed to the
 * adapter, so each change is followed by adapter.refresh(). Deletes run through onActionSelected,
 * the confirm dialog, then events 201 or 211.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.LaunchChorusActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.LaunchChorusAdapter;
import com.quavovo.hsing.background.FriendsCircleLoader;
import com.quavovo.hsing.background.MySongRequest;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWorksFragment extends BasicLazyLoadFragment implements EventBus.Subscriber,
        HttpRequest.ResponseListener2, OnIdValueListener, LoadMoreListener {
    /**
     * Broadcast actions the fragment's receiver is registered for in onActivityCreated; both are
     * prefixed with the app name.
     */
    public static final String ACTION_GET_ACCOMPANY_COUNT = AppUrls.appName + "_get_accompany_count";
    public static final String ACTION_UPDATE_DATA_LIST = AppUrls.appName + "_updata_data_list";
    /**
     * Request codes that tell onResponse which count a reply belongs to.
     */
    private static final int SONG_COUNT_ACCOMPANY_REQUEST = 1;
    private static final int SONG_COUNT_RECORDING_REQUEST = 2;
    UserInfo userInfo;
    private boolean isSelf = false;
    private RecyclerView recyclerView;
    /**
     * Passed to the adapter constructor in initViews; the code mutates it in place and then calls
     * adapter.refresh().
     */
    ArrayList<SongFriendsCircleItem> songFriendsItems;
    LaunchChorusAdapter adapter;
    LoadingDialogView loadingView;
    NoDataView2 noDataView;
    /**
     * Row last acted on in onActionSelected; events 201 and 211 remove this index after a delete.
     */
    int clickedPosition;
    /**
     * Set from the type 3 and type 2 GetSongCount replies; both are always passed together to
     * setChorusInfo, so each reply reuses the other's latest value.
     */
    int recordingCount;

    private int accompanyCount;

    /**
     * hasMore follows the size of the last page, and loadingMore blocks a second load-more request
     * until event 205 answers.
     */
    private boolean hasMore = false;
    private boolean loadingMore = false;
    /**
     * Reset to 0 on each visible change; see onEmptyResponse.
     */
    private int emptyResponseCount;
    private int currentIndex;
    private BroadcastReceiver receiver = new UserWorksBroadcastReceiver(this);
    private LinearLayoutManager layoutManager;
    private TipDialog mDialog;

    // The empty view is shown once both song counts and the work list have come back empty.
    private void onEmptyResponse() {
        emptyResponseCount++;
        // == 3 fires only on the third empty result since the last reset, for example recording
        // count 0, accompany count 0, then an empty first page.
        if (emptyResponseCount == 3) {
            noDataView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_works));
            noDataView.showNoData();
            // Clears the listener installed in initViews, so tapping the no-works view does
            // nothing.
            noDataView.setOnClickListener(null);
        }
    }

    private void requestAccompanyCount() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("uid", userInfo.uid);
        args.put("token", HSingApplication.getInstance().getToken());
        args.put("action", "GetSongCount");
        // type 2 here and type 3 in requestRecordingCount are the only difference between the two
        // requests; the request code routes the reply.
        args.put("type", 2);
        HttpRequest.request(AppUrls.songUrl, "GetSongCount", HttpRequest.HttpMethod.GET, args, this, SONG_COUNT_ACCOMPANY_REQUEST, null);
    }

    private void requestRecordingCount() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("uid", userInfo.uid);
        args.put("token", HSingApplication.getInstance().getToken());
        args.put("action", "GetSongCount");
        args.put("type", 3);
        HttpRequest.request(AppUrls.songUrl, "GetSongCount", HttpRequest.HttpMethod.GET, args, this, SONG_COUNT_RECORDING_REQUEST, null);
    }

    private void initViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.fragment_user_works_lv);
        songFriendsItems = new ArrayList<>();
        // Both branches build the same adapter; only the manage controls differ, and they are
        // shown on the viewer's own profile.
        if (isSelf) {
            adapter = new LaunchChorusAdapter(songFriendsItems, 1);
            adapter.setShowManage(true);
        } else {
            adapter = new LaunchChorusAdapter(songFriendsItems, 1);
            adapter.setShowManage(false);
        }
        setVisibleCallback(adapter);
        adapter.setLoadMoreListener(this);
        adapter.setOnIdValueListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadingView = (LoadingDialogView) getView().findViewById(R.id.work_loading_view);
        noDataView = (NoDataView2) getView().findViewById(R.id.work_no_data);
        // The no-data view stays clickable until onEmptyResponse removes this listener.
        noDataView.setOnClickListener(new UserWorksClickListener(this));
    }

    public void showDeleteDialog() {
        // Built once and reused; a dialog already on screen is not shown again.
        if (mDialog == null) {
            mDialog = createDeleteDialog(getActivity());
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void onLoadMore() {
        // Load more is skipped when the last page was short, a request is already out, or the list
        // is empty, since the cursor comes from the last item.
        if (!hasMore || loadingMore || this.songFriendsItems.size() <= 0) {
            return;
        }
        // Asks for the page after the last loaded song's SongId, answered as event 205; a list
        // ending in SongId 731 sends 731 as the cursor.
        new MySongRequest(userInfo.uid, this.songFriendsItems.get(this.songFriendsItems.size() - 1).mSong.SongId,
                205, 0).send();
        // Cleared again on every path through event 205, success or error.
        loadingMore = true;
    }

    public void openSongList(int position, int openType) {
        // Refused with a toast while LiveRoomJoiner reports the viewer's own room.
        if (LiveRoomJoiner.Companion.getLazyInstance().isOwnRoom()) {
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.anchor_illegal_operate);
            return;
        }
        if (position < 0) {
            return;
        }
        // Every SongId goes in list order to FriendsSongActivity along with the tapped position; a
        // null list sends an empty id list.
        ArrayList<Integer> ids = new ArrayList<>();
        if (this.songFriendsItems != null) {
            for (int i = 0; i < songFriendsItems.size(); i++) {
                ids.add(songFriendsItems.get(i).mSong.SongId);
            }
        }
        Intent intent = new Intent(getActivity(), FriendsSongActivity.class);
        intent.putExtra("extra_ids", ids);
        intent.putExtra("extra_position", position);
        intent.putExtra("extra_myself", isSelf);
        intent.putExtra("extra_type", openType);
        ActivityLauncher.start(getActivity(), intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be UserSpaceActivity; userInfo stays null until this point, which
        // onVisibleChanged checks for.
        userInfo = ((UserSpaceActivity) getActivity()).userInfo;
        isSelf = ((UserSpaceActivity) getActivity()).isSelf;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GET_ACCOMPANY_COUNT);
        filter.addAction(ACTION_UPDATE_DATA_LIST);
        getActivity().registerReceiver(receiver, filter);
        // Views are built before subscribing, so event handlers find adapter and the two status
        // views already set.
        initViews();
        // Codes with no case in bindFooter, such as 221 and 223, pass through its switch with no
        // effect.
        int[] events = new int[]{6828, 203, 201, 211, 202, 205, 220, 221, 222, 223};
        EventBus.getDefault().subscribe(this, events);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.adapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_works, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver and bus registrations from onActivityCreated and dismisses any open
        // dialog before the adapter is released.
        getActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unsubscribe(this);
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
        this.adapter.release();
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        if (visible && userInfo != null) {
            // Every visible change refetches both counts and the first page, and restarts the
            // empty count so all three results come from this round.
            emptyResponseCount = 0;
            requestRecordingCount();
            requestAccompanyCount();
            // Loads the first page, offset 0, on a short-task thread from ThreadManager.
            ThreadManager.getInstance().executeShort(new FriendsCircleLoader(userInfo.uid, 0));
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // current_index defaults to 0 when the key is missing.
        currentIndex = args.getInt("current_index", 0);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events that arrive after the fragment has left its activity are dropped.
        if (getActivity() == null) return;
        switch (event.code) {
            case 6828:
                String familyAlias = (String) event.payload;
                // Only the alias for this profile's family is updated; other family ids are
                // ignored.
                int fid = (int) event.extraA;
                if (fid == userInfo.fid) {
                    userInfo.setFamilyAlias(familyAlias);
                    adapter.refresh();
                }
                break;
            case 202:
                // payload carries the uid the page belongs to; pages for other users are ignored.
                if ((int) event.payload != userInfo.uid) return;
                // showToast marks a successful result here, with the items in extraB; each item
                // gets this profile's userInfo before it replaces the list.
                if (event.showToast) {
                    ArrayList<SongFriendsCircleItem> friendsCircleItems = (ArrayList<SongFriendsCircleItem>) event.extraB;
                    for (SongFriendsCircleItem item : friendsCircleItems) {
                        item.mUserInfo = this.userInfo;
                    }
                    // This first result never enables load more; event 203 decides that.
                    hasMore = false;
                    adapter.setHasMore(hasMore);
                    this.songFriendsItems.clear();
                    this.songFriendsItems.addAll(friendsCircleItems);
                    adapter.refresh();
                } else {
                    loadingView.showLoadFailed();
                }
                // Requested whether or not the load succeeded; its answer is event 203 with cursor
                // 0.
                new MySongRequest(userInfo.uid, 0, 203, 0).send();
                break;
            case 203:
                // Both status views are hidden before the uid check, so a result for another user
                // also clears them.
                noDataView.hide();
                loadingView.hide();
                if ((int) event.payload != userInfo.uid) return;
                if (event.netInvalid) {
                    AppToast.showText(getActivity(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                    // The network error view replaces the list only when nothing is loaded yet.
                    if (songFriendsItems.size() == 0) {
                        noDataView.showNetError();
                    }
                    return;
                }
                // With an empty list, an error reported by showErrorIfAny only turns off the
                // footer's load more.
                if (songFriendsItems.size() == 0 && event.showErrorIfAny()) {
                    adapter.setHasMore(false);
                    return;
                }
                if (event.showToast) {
                    ArrayList<SongFriendsCircleItem> friendsCircleItems = (ArrayList<SongFriendsCircleItem>) event.extraB;
                    for (SongFriendsCircleItem item : friendsCircleItems) {
                        item.mUserInfo = this.userInfo;
                    }
                    this.songFriendsItems.clear();
                    this.songFriendsItems.addAll(friendsCircleItems);
                    // extraA is the size of the returned page: fewer than 20 ends paging, so 19
                    // sets hasMore false and 20 sets it true.
                    if ((int) event.extraA < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    adapter.setFooterHidden(false);
                    adapter.setHasMore(hasMore);
                    adapter.refresh();
                } else if (event.showDialog) {
                    hasMore = false;
                    songFriendsItems.clear();
                    adapter.setHasMore(hasMore);
                    adapter.setFooterHidden(true);
                    adapter.refresh();
                    onEmptyResponse();

                }
                break;
            case 205:
                if ((int) event.payload != userInfo.uid) return;
                // On error loadingMore is released so a later scroll can retry, and hasMore keeps
                // its value.
                if (event.showErrorIfAny()) {
                    loadingMore = false;
                    return;
                }
                if (event.showToast) {
                    ArrayList<SongFriendsCircleItem> friendsCircleItems = (ArrayList<SongFriendsCircleItem>) event.extraB;
                    for (SongFriendsCircleItem tmp : friendsCircleItems) {
                        tmp.mUserInfo = this.userInfo;
                    }
                    // Appended rather than replaced, unlike events 202 and 203.
                    this.songFriendsItems.addAll(friendsCircleItems);
                    adapter.refresh();
                    if ((int) event.extraA < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                } else if (event.extraC != null && (boolean) event.extraC) {
                    this.hasMore = false;
                }
                adapter.setHasMore(hasMore);
                loadingMore = false;
                break;
            case 211:
            case 201:
                // The dialog is dismissed for success and failure alike.
                DialogHelper.dismissCurrent();
                if (event.showToast) {
                    try {
                        // remove(int) removes by index; the catch covers a clickedPosition that no
                        // longer exists, for example after the list was reloaded.
                        this.songFriendsItems.remove(clickedPosition);
                        adapter.refresh();
                        if (songFriendsItems.size() == 0) {
                            noDataView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_works));
                            noDataView.showNoData();
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppToast.showText(getActivity(), ResourceHelper.getInstance().getString(R.string.delete_fail));
                }
                break;
            case 222:
                if (event.showErrorIfAny()) return;
                // Refreshes only when payload is 2 and the result succeeded; case 220 does the
                // same for payload 1.
                if ((int) event.payload == 2 && event.showToast) {
                    adapter.refresh();
                }
                break;
            case 220:
                DialogHelper.dismissCurrent();
                if (event.showErrorIfAny()) return;
                if ((int) event.payload == 1 && event.showToast) {
                    adapter.refresh();
                }
                break;
        }
    }

    /**
     * Assigns mDialog itself as well as returning it; Yes and No are wired to listeners that
     * receive this fragment.
     */
    private TipDialog createDeleteDialog(Activity context) {
        mDialog = new TipDialog(context);
        mDialog.setContentGravity(Gravity.CENTER);
        mDialog.setTitle(ResourceHelper.getInstance().getString(R.string.confirm_delete));
        mDialog.setMessage(ResourceHelper.getInstance().getString(R.string.you_will_lost_praise_and_comment));
        mDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no), new UserWorksCancelDialogListener(this));
        mDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes), new UserWorksDeleteDialogListener(this));
        return mDialog;
    }

    @Override
    public void onResponse(int rescode, String result, int requestCode, Object tag) {
        // Replies that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) return;
        switch (requestCode) {
            case SONG_COUNT_ACCOMPANY_REQUEST:
                // A non-200 reply or a non-zero response code leaves the count at its previous
                // value; a JSONException is only logged.
                if (rescode != 200) return;
                try {
                    JSONObject resultObj = new JSONObject(result);
                    int ret = ResponseParser.getResponseCode(resultObj);
                    if (ret == 0) {
                        accompanyCount = resultObj.getInt("response_data");
                        adapter.setChorusInfo(accompanyCount, recordingCount);
                        // A zero count is one of the three results onEmptyResponse waits for.
                        if (accompanyCount == 0) onEmptyResponse();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SONG_COUNT_RECORDING_REQUEST:
                if (rescode != 200) return;
                try {
                    JSONObject resultObj = new JSONObject(result);
                    int ret = ResponseParser.getResponseCode(resultObj);
                    if (ret == 0) {
                        recordingCount = resultObj.getInt("response_data");
                        adapter.setChorusInfo(accompanyCount, recordingCount);
                        if (recordingCount == 0) onEmptyResponse();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onActionSelected(int flag, int position) {
        // Stored before branching so the later delete events remove the row that was tapped.
        clickedPosition = position;
        switch (flag) {
            case R.id.song_friends_layout:
                // The second argument becomes extra_type: 0 for the row, 1 for the gift button, 2
                // for the comment button.
                openSongList(position, 0);
                break;
            case R.id.song_friends_item_gift:
                openSongList(position, 1);
                break;
            case R.id.song_friends_item_comment:
                openSongList(position, 2);
                break;
            case R.id.song_friends_delete:
                showDeleteDialog();
                break;
            case R.id.launch_chorus_layout:
                // Reports the click, then opens LaunchChorusActivity with this profile's userInfo.
                HashMap<String, String> singParam = new HashMap<>();
                singParam.put("click_content", "个人主页-点击发起的合唱");
                ReportUtil.trackAppClick(singParam);
                Intent intent = new Intent(getActivity(), LaunchChorusActivity.class);
                intent.putExtra("launch_chorus_userinfo", this.userInfo);
                startActivity(intent);
                break;
        }
    }

}

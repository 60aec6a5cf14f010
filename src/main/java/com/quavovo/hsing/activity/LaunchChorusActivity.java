/*
 * Lists a user's chorus works and lets the owner manage and delete them. onCreate subscribes to
 * EventBus codes, canFinish reads the intent extras and starts a background load, initViews builds
 * the list, and a GetSongCount request fetches the total. Each MySongRequest is given the code
 * (213 or 215) that bindFooter later handles, and bindFooter turns each incoming event into
 * changes to chorusList. chorusList is the same list object the adapter holds, so each change to
 * it is followed by adapter.refresh(). A deletion ends in event 211, which removes the entry at
 * deletePosition and broadcasts the remaining count.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SongFriendsWorkAdapter;
import com.quavovo.hsing.background.FriendsCircleLoader;
import com.quavovo.hsing.background.MySongRequest;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.UserWorksFragment;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.ui.songfriends.SongShareDialog;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchChorusActivity extends BasicActivity implements Handler.Callback, EventBus.Subscriber,
        HttpRequest.ResponseListener2, View.OnClickListener, LoadMoreListener {
    private RecyclerView recyclerView;
    private NoDataView2 noDataView;
    private FrameLayout layout;
    private LoadingDialogView loadingView;
    /**
     * Messages on this handler go to handleMessage; onDestroy clears its queue.
     */
    private Handler handler4;
    private LinearLayoutManager layoutManager;
    private SongFriendsWorkAdapter adapter;
    /**
     * Becomes true only after a page of at least 20 items; onLoadMore does nothing while it is
     * false.
     */
    private boolean hasMore = false;
    private boolean loadingMore = false;
    private UserInfo userInfo;
    ArrayList<SongFriendsCircleItem> chorusList;
    /**
     * Not assigned in this class; on event 211 the entry at this index is removed, and an
     * out-of-range index is caught.
     */
    int deletePosition;
    private SongShareDialog shareDialog;
    /**
     * Stays -1 until a successful GetSongCount response; while it is -1, no count broadcast
     * follows a deletion.
     */
    private int totalChorusCount = -1;
    private SongFriendsCircleItem songItem;
    private boolean isSelf;
    /**
     * Number of successful deletions seen by this screen, subtracted from totalChorusCount for the
     * broadcast.
     */
    private int deletedCount = 0;
    TipDialog confirmDialog;
    private boolean needRefresh = true;
    private int shareSongId;
    private String shareSongUrl;
    private int shareType;

    /**
     * Shows a loading dialog, reads the intent extras, starts the first friends-circle load with
     * type 2 on the short-task pool, and creates chorusList and the handler. It must run before
     * initViews, which reads isSelf and passes chorusList to the adapter.
     */
    private void canFinish() {
        DialogHelper.show(LaunchChorusActivity.this, ResourceHelper.getInstance().getString(R.string.loading), true);
        int selfId = HSingApplication.getInstance().getUid();
        userInfo = (UserInfo) getIntent().getSerializableExtra("launch_chorus_userinfo");
        shareSongId = getIntent().getIntExtra("extra_share_song_id", 0);
        shareSongUrl = getIntent().getStringExtra("extra_share_song_url");
        // Share type defaults to 2 when the intent has no such extra.
        shareType = getIntent().getIntExtra("extra_share_type", 2);
        songItem = (SongFriendsCircleItem) getIntent().getSerializableExtra("extra_song_item");
        if (selfId == userInfo.uid) {
            isSelf = true;
        }

        if (userInfo != null) {
            ThreadManager.getInstance().executeShort(new FriendsCircleLoader(userInfo.uid, 2));
        }

        // initViews gives this exact list to the adapter, so chorusList must not be replaced with
        // a new list later.
        chorusList = new ArrayList<>();
        handler4 = new Handler(this);
    }

    private void initNoDataView() {
        noDataView = (NoDataView2) findViewById(R.id.launch_no_data_view);
        noDataView.setOnClickListener(this);
    }

    private void initViews() {
        loadingView = (LoadingDialogView) findViewById(R.id.loading_view);
        layout = (FrameLayout) findViewById(R.id.launch_layout);
        recyclerView = (RecyclerView) findViewById(R.id.launch_chorus_recycler_view);
        initNoDataView();

        // With no network, the screen shows the no-network state and dismisses the loading dialog
        // opened in canFinish.
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
            noDataView.showNoNetwork();
            DialogHelper.dismissCurrent();
        }

        // Both branches use list mode 5; only the owner gets the manage controls.
        if (isSelf) {
            adapter = new SongFriendsWorkAdapter(chorusList, 5);
            adapter.setShowManage(true);
        } else {
            adapter = new SongFriendsWorkAdapter(chorusList, 5);
            adapter.setShowManage(false);
        }
        setResumeListener(adapter);
        adapter.setLoadMoreListener(this);

        // Actions on list items go to LaunchChorusItemActionListener, which receives this
        // activity.
        adapter.setOnIdValueListener(new LaunchChorusItemActionListener(this));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_works));
    }

    /**
     * Builds the dialog on first use and reuses it afterwards; a call while it is already showing
     * does nothing.
     */
    public void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = createConfirmDialog(this);
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            if (loadingView != null) {
                loadingView.show();
            }
            new MySongRequest(userInfo.uid, chorusList.get(chorusList.size() - 1).mSong.SongId,
                    215, 2).send();
            loadingMore = true;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (isFinishing()) {
            return true;
        }

        switch (msg.what) {
            case 3:
                break;

            case 4:
                needRefresh = true;
                break;
        }
        return true;
    }

    /**
     * Sends the ids of every loaded song plus the tapped position, so position indexes into
     * extra_ids on the detail screen.
     */
    public void openSongDetail(int position, int type) {
        ArrayList<Integer> IDList = new ArrayList<>();
        if (chorusList != null) {
            for (int i = 0; i < chorusList.size(); i++) {
                int id = chorusList.get(i).mSong.SongId;
                IDList.add(id);
            }
        }
        Intent i = new Intent(this, FriendsSongActivity.class);
        i.putExtra("extra_ids", IDList);
        i.putExtra("extra_position", position);
        i.putExtra("extra_type", type);
        ActivityLauncher.launch(this, i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter receives every result as well, after the base class has handled it.
        adapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Tapping the no-data view retries. With no network it shows that state again; otherwise
        // it requests the first page (cursor 0, code 213), which replaces the list. The analytics
        // call runs on both exit paths.
        if (v.getId() == R.id.no_data_root_layout) {
            if (!NetworkUtils.isNetworkAvailable()) {
                AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                noDataView.showNoNetwork();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (loadingView != null) {
                loadingView.show();
            }
            new MySongRequest(userInfo.uid, 0, 213, 2).send();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_chorus);
        ToolbarHelper.showBackTitle(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.launch_chorus_title), retryListener);

        // The subscription comes before canFinish starts the first load, so the result event
        // cannot arrive before this screen is listening; onDestroy removes it.
        EventBus.getDefault().subscribe(this, new int[]{213, 211, 212, 215, 220, 221, 222, 223});
        canFinish();
        initViews();

        if (NetworkUtils.isNetworkAvailable()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", userInfo.uid);
            params.put("token", HSingApplication.getInstance().getToken());
            params.put("action", "GetSongCount");
            params.put("type", 2);

            // Token 1 sends the reply to case 1 of onResponse, which stores the total count.
            HttpRequest.request(AppUrls.indexPhpUrl,
                    "GetSongCount",
                    HttpRequest.HttpMethod.GET, params,
                    this, 1, null);
        } else {
            if (loadingView != null) {
                loadingView.hide();
            }
            AppToast.showText(getApplicationContext(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogHelper.dismissCurrent();
        EventBus.getDefault().unsubscribe(this);

        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }

        if (handler4 != null) {
            handler4.removeCallbacksAndMessages(null);
            handler4 = null;
        }

        // The adapter is always set by this point, because onCreate runs initViews.
        adapter.release();
    }

    /**
     * Assigns the field as well as returning it. "No" goes to LaunchChorusCancelCallback and "Yes"
     * to LaunchChorusDeleteCallback.
     */
    private TipDialog createConfirmDialog(Activity activity) {
        confirmDialog = new TipDialog(activity);
        confirmDialog.setGravity(Gravity.CENTER);
        confirmDialog.setTitle(ResourceHelper.getInstance().getString(R.string.confirm_delete));
        confirmDialog.setMessage(ResourceHelper.getInstance().getString(R.string.you_will_lost_praise_and_comment));
        confirmDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no),
                new LaunchChorusCancelCallback(this));
        confirmDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes),
                new LaunchChorusDeleteCallback(this));
        return confirmDialog;
    }

    /**
     * Handles bus events by code. For 215, 213 and 212 the payload is a uid, and events for a user
     * other than userInfo.uid are ignored. When evt.showToast is set, extraB holds the list of
     * items and extraA a count.
     */
    @Override
    public void bindFooter(EventBus.BusEvent evt) {
        switch (evt.code) {
            // Load-more result: the new items are appended after the existing ones.
            case 215:
                if (loadingView != null) {
                    loadingView.hide();
                }

                // The dialog opened here is dismissed on each way out of this case.
                DialogHelper.show(LaunchChorusActivity.this, ResourceHelper.getInstance().getString(R.string.loading), true);

                int uid = (Integer) evt.payload;
                if (uid != userInfo.uid) {
                    DialogHelper.dismissCurrent();
                    break;
                }

                if (evt.showErrorIfAny()) {
                    loadingMore = false;
                    DialogHelper.dismissCurrent();
                    return;
                }

                if (evt.showToast) {
                    ArrayList<SongFriendsCircleItem> tmpList = (ArrayList<SongFriendsCircleItem>) evt.extraB;
                    for (SongFriendsCircleItem item : tmpList) {
                        item.mUserInfo = userInfo;
                    }
                    chorusList.addAll(tmpList);
                    adapter.refresh();

                    // A page with fewer than 20 items ends paging: extraA 12 sets hasMore to
                    // false, and 20 keeps it true.
                    if ((Integer) evt.extraA < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                } else {
                    // Without items, extraC being true ends paging; otherwise hasMore keeps its
                    // previous value.
                    if (evt.extraC != null && (Boolean) evt.extraC) {
                        hasMore = false;
                    }
                }
                adapter.setHasMore(hasMore);
                loadingMore = false;
                DialogHelper.dismissCurrent();
                break;

            case 220:
                DialogHelper.dismissCurrent();
                if (evt.showErrorIfAny()) {
                    return;
                }
                // Payload 1 with showToast only redraws the list.
                if ((Integer) evt.payload == 1 && evt.showToast) {
                    adapter.refresh();
                }
                break;

            // First-page result: the list is replaced rather than extended.
            case 213:
                if (loadingView != null) {
                    loadingView.hide();
                }

                uid = (Integer) evt.payload;
                if (uid != userInfo.uid) {
                    break;
                }

                // The error is shown only while the list is empty; with items already on screen,
                // the error event falls through and the existing list stays.
                if (chorusList.size() == 0 && evt.showErrorIfAny()) {
                    return;
                }

                if (evt.showToast) {
                    ArrayList<SongFriendsCircleItem> tmpList = (ArrayList<SongFriendsCircleItem>) evt.extraB;
                    for (SongFriendsCircleItem item : tmpList) {
                        item.mUserInfo = userInfo;
                    }
                    chorusList.clear();
                    chorusList.addAll(tmpList);
                    adapter.refresh();
                    noDataView.hide();

                    if ((Integer) evt.extraA < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    adapter.setHasMore(hasMore);
                    return;
                } else if (evt.showDialog) {
                    hasMore = false;
                    chorusList.clear();
                    adapter.refresh();
                    adapter.setHasMore(hasMore);
                    showNoData();
                }
                DialogHelper.dismissCurrent();
                break;

            case 222:
                if (evt.showErrorIfAny()) {
                    return;
                }
                uid = (Integer) evt.payload;
                // Here the payload is a code and not a uid: value 2 with showToast redraws the
                // list.
                if (uid == 2 && evt.showToast) {
                    adapter.refresh();
                }
                break;

            // Replaces the list with the event's items, skipping any that equal an item already
            // added, then turns paging off and asks for a fresh first page through 213.
            case 212:
                uid = (Integer) evt.payload;
                if (uid != userInfo.uid) {
                    break;
                }

                if (evt.showToast) {
                    ArrayList<SongFriendsCircleItem> tmpList = (ArrayList<SongFriendsCircleItem>) evt.extraB;
                    for (SongFriendsCircleItem item : tmpList) {
                        item.mUserInfo = userInfo;
                    }
                    hasMore = false;
                    chorusList.clear();
                    for (SongFriendsCircleItem item : tmpList) {
                        // contains compares with SongFriendsCircleItem.equals and scans the whole
                        // list each time.
                        if (!chorusList.contains(item)) {
                            chorusList.add(item);
                        }
                    }
                    adapter.setHasMore(hasMore);
                    adapter.refresh();
                }

                if (loadingView != null) {
                    loadingView.show();
                }
                new MySongRequest(userInfo.uid, 0, 213, 2).send();
                DialogHelper.dismissCurrent();
                break;

            // Delete result: on success, the entry at deletePosition is removed and the no-works
            // view is shown if the list becomes empty.
            case 211:
                DialogHelper.dismissCurrent();
                try {
                    if (evt.showToast) {
                        chorusList.remove(deletePosition);
                        adapter.refresh();

                        if (chorusList.size() == 0) {
                            showNoData();
                        }

                        // The broadcast count is the total minus the deletions so far: a total of
                        // 10 with two deletions sends "8". It is sent only once the total is
                        // known.
                        Intent intent = new Intent(UserWorksFragment.ACTION_GET_ACCOMPANY_COUNT);
                        deletedCount += 1;
                        intent.putExtra("chorusCount", String.valueOf(totalChorusCount - deletedCount));
                        if (-1 != totalChorusCount) {
                            sendBroadcast(intent);
                        }
                    } else {
                        AppToast.showText(getApplicationContext(), ResourceHelper.getInstance().getString(R.string.delete_fail));
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onResponse(int code, String response, int token, Object data) {
        if (isFinishing()) {
            return;
        }

        if (HttpURLConnection.HTTP_OK == code) {
            switch (token) {
                case 1:
                    try {
                        JSONObject result = new JSONObject(response);
                        int errorCode = ResponseParser.getResponseCode(result);
                        if (0 == errorCode) {
                            totalChorusCount = result.getInt("response_data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }
    }
}

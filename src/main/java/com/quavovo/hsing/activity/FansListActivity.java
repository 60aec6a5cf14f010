/*
 * Shows either a user's fans (query type 2, the default) or the users they follow, as a paged list
 * with a follow or chat button on each row. onCreate reads the query and button types from the
 * intent, builds the list, subscribes to bus events for that mode and starts the first load.
 * Results come back through bindFooter: a full-list event replaces allUsers, and each page event
 * moves the next 20 entries into users, the list the adapter shows, and attaches their loaded user
 * info. Follow and unfollow results update the matching rows in place.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.FansListAdapter;
import com.quavovo.hsing.background.FocusListLoader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FansListActivity extends BasicActivity implements FansListAdapter.OnItemClickListener,
        EventBus.Subscriber, FansListAdapter.OnFocusButtonListener, LoadMoreListener, View.OnClickListener, ScreenAutoTracker {

    private NoDataView2 noDataView;
    private TipDialog cancelDialog;
    /**
     * Row of the most recent follow-button tap, recorded before the unfollow confirmation dialog
     * is shown.
     */
    int clickedPosition;
    private FansListAdapter adapter;
    /**
     * Full list from the latest 301 or 303 event; users holds the part of it paged in so far and
     * is what the adapter displays.
     */
    private ArrayList<FocusUser> allUsers;
    ArrayList<FocusUser> users;
    private RecyclerView recyclerView;
    /**
     * Page index passed to FocusListLoader: onLoadMore pre-increments it, and a successful 305
     * resets it to 0.
     */
    private int page;
    private LoadingDialog loadingDialog5;

    /**
     * 1 gives each row a follow/unfollow button; any other value makes the button open a private
     * chat.
     */
    private int buttonType;

    /**
     * 2 selects the fans list; any other value is handled as the follow list.
     */
    int queryType;

    private void dismissCancelDialog() {
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
    }

    /**
     * Builds the loading dialog, both lists, the empty view and the adapter; it reads queryType
     * and buttonType, so onCreate sets both before calling it.
     */
    private void canFinish() {

        loadingDialog5 = new LoadingDialog(FansListActivity.this);
        allUsers = new ArrayList();
        users = new ArrayList();
        noDataView = findViewById(R.id.activity_fans_list_emptyview);
        noDataView.setOnClickListener(this);
        if (queryType == 2) {
            noDataView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_fans_tip));
        } else {
            noDataView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_focus_user_tip));
        }
        adapter = new FansListAdapter(users, buttonType);
        adapter.setOnItemClickListener(this);
        adapter.setOnFocusButtonListener(this);
        adapter.setLoadMoreListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.activity_fans_list_ptr_recyclerview);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Shows the unfollow confirmation and creates it on first use; createCancelDialog stores it in
     * cancelDialog, so later taps reuse the same dialog until onDestroy clears it.
     */
    private void unregisterLogoutReceiver() {
        if (cancelDialog == null) {
            createCancelDialog(this);
        }
        cancelDialog.show();
    }

    @Override
    public String getScreenUrl() {
        if (queryType == 2) {
            return "粉丝-页面";
        } else {
            return "关注-页面";
        }
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: page 0 is loaded at start, so the first load-more asks for page 1.
        ThreadManager.getInstance().executeLong(new FocusListLoader(++page, queryType));
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Retry from the empty or error view: fans re-sync through UserRelationManager, which
        // leads to a 305 event, while the follow list reloads the current page directly.
        if (v.getId() == R.id.no_data_root_layout) {
            noDataView.showLoading();
            loadingDialog5.show();
            if (queryType == 2) {
                UserRelationManager.getInstance().syncUser(2);
            } else {
                ThreadManager.getInstance().executeLong(new FocusListLoader(page, 1));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);
        // Both extras have defaults when absent: query type 2 (fans) and button type 1 (follow
        // button).
        queryType = getIntent().getIntExtra("extra_query_type", 2);
        page = 0;
        buttonType = getIntent().getIntExtra("extra_btn_type", 1);
        canFinish();
        if (queryType == 2) {
            ToolbarHelper.showBackTitle(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.all_fans), retryListener);
            // Fans mode listens for the fan-list codes 303/304, the follow and unfollow results,
            // and 305, the sync outcome that starts the list load.
            EventBus.getDefault().subscribe(FansListActivity.this, new int[]{303, 304, 3101, 3201, 3103, 3203, 3105, 305});
            if (NetworkUtils.isNetworkAvailable()) {
                loadingDialog5.show();
                UserRelationManager.getInstance().syncUser(2);
            } else {
                AppToast.showText(HSingApplication.getAppContext (), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                noDataView.showError();
            }
        } else {
            ToolbarHelper.showBackTitle(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.all_focus), retryListener);
            // Follow mode subscribes to its own list codes 301/302 and the follow results but not
            // to 305, since it starts FocusListLoader directly instead of syncing first.
            EventBus.getDefault().subscribe(FansListActivity.this, new int[]{301, 302, 3102, 3202, 3103, 3203, 3105});
            if (NetworkUtils.isNetworkAvailable()) {
                loadingDialog5.show();
                ThreadManager.getInstance().executeLong(new FocusListLoader(page, 1));
            } else {
                AppToast.showText(HSingApplication.getAppContext (), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                noDataView.showError();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribe so the bus no longer delivers events to this activity once it is destroyed.
        EventBus.getDefault().unsubscribe(FansListActivity.this);
        dismissCancelDialog();
        loadingDialog5.dismiss();
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(this, UserSpaceActivity.class);
        intent.putExtra("uid", users.get(position).mUid);
        ActivityLauncher.startActivity(this, intent);
        if (queryType == 2) {
            ReportUtil.setViewContent(v, "粉丝-点击进个人页");
        } else {
            ReportUtil.setViewContent(v, "关注-点击进个人页");
        }
    }

    @Override
    public void onFocusButtonClick(View v, int position) {
        clickedPosition = position;
        FocusUser user = users.get(position);
        // With a follow button, a followed user needs confirmation before unfollowing, while
        // following is sent at once. The code 3101 (fans) or 3102 (follow list) and the row
        // position come back in the matching result event handled in bindFooter.
        if (buttonType == 1) {
            if (user.isFocus) {
                unregisterLogoutReceiver();
                if (queryType == 1) {
                    ReportUtil.setViewContent(v, "关注-点击取关");
                }
            } else {
                if (queryType == 2) {
                    UserRelationManager.getInstance().focusAsync(user.mUid, 3101, position, null);
                    ReportUtil.setViewContent(v, "粉丝-点击关注");
                } else {
                    UserRelationManager.getInstance().focusAsync(user.mUid, 3102, position, null);
                }
            }
        } else {
            Intent intent = new Intent(this, PrivateChatActivity.class);
            intent.putExtra ("opposite_uid", user.mUid);
            intent.putExtra ("opposite_nick", user.mUserInfo.nick);
            startActivity(intent);
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        // Events can still arrive while the activity is finishing; they are ignored then.
        if (isFinishing()) {
            return;
        }
        switch (busEvent.code) {
            case 3103:
            // 3103 and 3105 carry a uid in extraC rather than a row index, so every row for that
            // user is marked as followed.
            case 3105: {
                if (busEvent.showToast) {
                    updateFollowState(busEvent, true);
                }
                break;
            }
            case 301:
            case 303: {
                // When showToast is false, no new data is taken: the shown list is cleared, and
                // the empty state (showDialog) or the error state (netInvalid) is shown.
                if (!busEvent.showToast) {
                    loadingDialog5.dismiss();
                    users.clear();
                    adapter.notifyDataSetChanged();
                    if (busEvent.showDialog) {
                        noDataView.showEmpty();
                    } else if (busEvent.netInvalid) {
                        noDataView.showError();
                    }

                    break;
                } else {
                    noDataView.showLoading();
                }
                // With data, the displayed rows are cleared and allUsers is replaced, but nothing
                // appears until a 302/304 page event moves entries into users.
                users.clear();
                adapter.notifyDataSetChanged();
                allUsers.clear();
                allUsers.addAll((ArrayList<FocusUser>)busEvent.extraB);
                break;
            }
            case 302:
            case 304: {
                loadingDialog5.dismiss();
                noDataView.hide();
                // extraB maps uid to loaded UserInfo for the page whose index is in extraC.
                appendPage((SparseArray<UserInfo>) busEvent.extraB, (Integer) busEvent.extraC);
                break;
            }
            case 305: {
                // 305 ends the fan sync: on failure only the spinner is stopped; on success paging
                // restarts at 0 and the fan list is loaded.
                if (!busEvent.showToast) {
                    loadingDialog5.dismiss();
                    if (busEvent.netInvalid) {
                        noDataView.showError();
                    }
                } else {
                    page = 0;
                    ThreadManager.getInstance().executeLong(new FocusListLoader(page, 2));
                }
                break;
            }
            case 3101:
            case 3102: {
                // payload is the row index that was passed to focusAsync, and extraB is the user's
                // new fan count.
                if (busEvent.showErrorIfAny()) return;
                if (busEvent.showToast) {
                    FocusUser user = users.get((Integer) busEvent.payload);
                    user.isFocus = true;
                    if (queryType == 2) {
                        user.isEachFocus = true;
                    }
                    user.mUserInfo.fansNum = (Integer) busEvent.extraB;
                    adapter.notifyItemChanged((Integer) busEvent.payload);
                }
                break;
            }
            case 3203: {
                if (busEvent.showToast) {
                    updateFollowState(busEvent, false);
                }
                break;
            }
            case 3201:
            case 3202: {
                if (busEvent.showErrorIfAny()) {
                    return;
                }
                if (busEvent.showToast) {
                    // As in the follow case, payload is the row index and extraB the new fan
                    // count; the row is changed only when the index falls within users.
                    if (users.size() > (int) busEvent.payload && (int) busEvent.payload >= 0) {
                        FocusUser user = users.get((Integer) busEvent.payload);
                        user.isFocus = false;
                        if (queryType == 2) {
                            user.isEachFocus = false;
                        }
                        user.mUserInfo.fansNum = (Integer) busEvent.extraB;
                    }
                    adapter.notifyItemChanged((Integer) busEvent.payload);
                }
                break;
            }
        }
    }

    // Shows the next page of 20 users and fills in the user info loaded for them
    private void appendPage(SparseArray<UserInfo> infos, int pageIndex) {
        // Example with 45 users in allUsers: page 1 gives begin 20 and end 40, adding items 20 to
        // 39; page 2 gives begin 40 and end 60, clamped to 45, after which users holds all 45 and
        // load-more is turned off. begin must not exceed allUsers.size(), because subList rejects
        // it.
        int capacity = 20;
        int begin = pageIndex * capacity;
        int end = begin + capacity;
        int allDataSize = allUsers.size();
        if (end >= allDataSize) {
            end = allDataSize;
        }
        List<FocusUser> sublist = allUsers.subList(begin, end);
        users.addAll(sublist);
        if (users.size() == allDataSize) {
            adapter.setHasMore(false);
        }
        adapter.notifyDataSetChanged();
        // The info loop reuses begin and end as indexes into users, so they line up with allUsers
        // only when earlier pages were appended in order; end is clamped to users.size(), and rows
        // with no entry in the map keep their old mUserInfo.
        int size = users.size();
        if (end >= size) {
            end = size;
        }
        while (begin < end && begin >= 0 && begin < size) {
            UserItem userItem = users.get(begin);
            UserInfo info = infos.get(userItem.mUid);
            if (info != null) {
                userItem.mUserInfo = info;
                adapter.notifyItemChanged(begin);
            }
            begin++;
        }
    }

    /**
     * Matches rows by the uid in extraC and updates every match; the new fan count is set only
     * where user info is loaded.
     */
    private void updateFollowState(EventBus.BusEvent busEvent, boolean isFocus) {
        int size = users.size();
        for (int i = 0; i < size; i++) {
            FocusUser focusUser = users.get(i);
            if (focusUser.mUid == (int) busEvent.extraC) {
                focusUser.isFocus = isFocus;
                if (queryType == 2) {
                    focusUser.isEachFocus = isFocus;
                }
                UserInfo userInfo = focusUser.mUserInfo;
                if (userInfo != null) {
                    userInfo.fansNum = (Integer) busEvent.extraB;
                }
                adapter.notifyItemChanged(i);
            }
        }
    }

   /**
    * The negative button runs the cancel callback and the positive button runs the unfollow
    * callback; both callbacks receive this activity.
    */
   private TipDialog createCancelDialog(final Context context) {
        cancelDialog = new TipDialog(this);
        cancelDialog.setGravity(Gravity.CENTER);
        cancelDialog.setMessage(ResourceHelper.getInstance ().getString(R.string.is_cancel_focus));
        cancelDialog.setNegativeButton(ResourceHelper.getInstance ().getString(R.string.no), new FansListCancelCallback (this));
        cancelDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes), new FansListUnfollowCallback (this));
        return cancelDialog;
    }

    @Override
    public JSONObject getTrackProperties() {
        return null;
    }
}

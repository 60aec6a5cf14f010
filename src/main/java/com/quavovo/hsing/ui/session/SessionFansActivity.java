/*
 * Lists new-follower notices in pages and lets the user open a follower's profile, follow or
 * unfollow them, or delete a notice. onCreate subscribes to four EventBus codes, marks the session
 * read, builds the empty view and adapter, and asks the shared SessionMessageManager for the first
 * page. onFansLoaded appends each page and onMessageRemoved drops deleted items from the list the
 * adapter shares. Follow changes go through UserRelationManager, and the subscribed codes only
 * make bindFooter redraw the adapter.
 */
package com.quavovo.hsing.ui.session;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.db.MessageStore;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 官方消息-粉丝消息列表
 */
public class SessionFansActivity extends BasicActivity
        implements SessionMessageManager.SessionMessageListener, LoadMoreListener, OnIdValueListener,
        EventBus.Subscriber, NoticeAdapter.LongClickListener {

    private NoticeAdapter adapter;

    SessionMessageManager messageManager;
    /**
     * The same list instance is given to NoticeAdapter, so changes here appear after
     * notifyItemsChanged; onDestroy sets it to null, which onLoadMore checks.
     */
    ArrayList<MessageItem> messages;

    private RecyclerView recyclerView;
    private NoDataView2 emptyView;

    private TipDialog deleteDialog;
    private TipDialog cancelFocusDialog;

    private int sessionId;

    /**
     * Must run before canFinish, because the first load that canFinish starts may call
     * onFansLoaded, which touches emptyView.
     */
    private void initEmptyView() {
        emptyView = (NoDataView2) findViewById(R.id.empty);
        emptyView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_msg));
    }

    /**
     * The adapter gets this activity as both listener arguments and as its long-click listener.
     * The first page is then requested with lastId 0.
     */
    private void canFinish() {
        messages = new ArrayList<>();
        adapter = new NoticeAdapter(this, messages, this, this);
        adapter.setLongClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.notice_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        messageManager = SessionMessageManager.getInstance(getApplicationContext());
        messageManager.addListener(this);
        messageManager.loadFans(0);
    }

    @Override
    public void onFansLoaded(ArrayList<MessageItem> messages) {
        // An empty page leaves the list alone; the empty view shows only while nothing at all has
        // been loaded.
        if (!messages.isEmpty()) {
            emptyView.setVisibility(View.INVISIBLE);
            this.messages.addAll(messages);
            adapter.notifyItemsChanged();
        }
        if (this.messages.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Only page sizes 0 and exactly 20 change hasMore: 0 sets it false, 20 sets it true, and a
        // size such as 12 or 25 leaves the earlier value as it was.
        int size = messages.size();
        if (size <= 0 && size < 20) { // 没有更多的记录
            adapter.setHasMore(false);
        } else if (size == 20) { // 可能有更多的记录
            adapter.setHasMore(true);
        }
        // Redraws on every call, including after an empty page.
        adapter.notifyItemsChanged();
    }

    @Override
    public void onLoadMore() {
        // Uses the last item's mId as the cursor, or 0 when nothing is loaded yet.
        int lastId = 0;
        if (messages != null) {
            int size = messages.size();
            if (size != 0) {
                lastId = messages.get(size - 1).mId;
            }
        }
        if (messageManager != null) {
            messageManager.loadFans(lastId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_notice);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.new_fans, retryListener);

        // Subscribed before any load. bindFooter redraws on each of these four codes, and
        // onDestroy unsubscribes.
        EventBus.getDefault().subscribe(this, new int[]{3303, 3304, 3103, 3203});

        sessionId = getIntent().getIntExtra("extra_session_id", 0);

        MessageStore.getInstance(getApplicationContext()).markRead(sessionId, 0);

        initEmptyView();
        canFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops bindFooter from reaching this activity after it is destroyed.
        EventBus.getDefault().unsubscribe(this);

        if (messageManager != null) {
            messageManager.removeListener(this);
            messageManager = null;
        }
        if (messages != null) {
            messages.clear();
            messages = null;
        }
        if (cancelFocusDialog != null) {
            cancelFocusDialog.dismiss();
            cancelFocusDialog = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    @Override
    public void onActionSelected(int first, int second) {
        // Any id other than the action button only opens the profile, and only for notice_rlayout,
        // then returns. The action path needs a network; without one, only a toast is shown.
        if (first != R.id.msg_list_item_action) {
            if (first == R.id.notice_rlayout) {
                Intent intent = new Intent(this, UserSpaceActivity.class);
                intent.putExtra("uid", messages.get(second).mUid);
                ActivityLauncher.launch(this, intent);
                HashMap<String, String> map = new HashMap<>();
                map.put("click_content", "新的粉丝-点击进入个人资料");
                ReportUtil.trackAppClick(map);
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getInstance(),
                    ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
            return;
        }
        MessageItem item = messages.get(second);
        // An already followed user gets a confirmation dialog first. Otherwise focusAsync is
        // called at once, with no dialog.
        if (UserRelationManager.getInstance().isFocused(item.mUid)) {
            if (cancelFocusDialog == null) {
                cancelFocusDialog = new TipDialog(this);
                cancelFocusDialog.setGravity(Gravity.CENTER);
                cancelFocusDialog.setTitle(ResourceHelper.getInstance().getString(R.string.cancel_focus));
                cancelFocusDialog.setMessage(ResourceHelper.getInstance().getString(R.string.is_cancel_focus));
                cancelFocusDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no),
                        new SessionFansCancelListener(this));
            }
            cancelFocusDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes),
                    new FansBlockListener(this, item));
            cancelFocusDialog.show();
        } else {
            // The 3303 passed here is also among the codes that bindFooter handles.
            UserRelationManager.getInstance().focusAsync(item.mUid, 3303);
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "新的粉丝-点击关注");
            ReportUtil.trackAppClick(map);
        }
    }

    @Override
    public void onItemLongClick(int first, int second) {
        // The dialog is built once, while the positive button is rebound on each call so that
        // FansRemoveListener gets the current position; first is not read.
        if (deleteDialog == null) {
            deleteDialog = new TipDialog(this);
            deleteDialog.setGravity(Gravity.CENTER);
            deleteDialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip_hsing));
            deleteDialog.setMessage(ResourceHelper.getInstance().getString(R.string.delete_sure));
            deleteDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no),
                    new SessionFansDismissListener(this));
        }
        deleteDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes),
                new FansRemoveListener(this, second));
        deleteDialog.show();
    }

    /**
     * EventBus Callback
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Only redraws the adapter for the four subscribed codes; the list itself is not reloaded.
        switch (event.code) {
            case 3103:
            case 3203:
            case 3303:
            case 3304:
                adapter.notifyItemsChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessageRemoved(MessageItem item) {
        // remove matches by equals, and the empty view returns when the last notice goes.
        messages.remove(item);
        adapter.notifyItemsChanged();
        if (messages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This screen reacts only to fan pages and message removals; the other listener callbacks stay
     * empty.
     */
    @Override
    public void onMessagesLoaded(ArrayList<MessageItem> history) {

    }

    @Override
    public void onHistoryLoaded(ArrayList<MessageItem> history) {

    }

    @Override
    public void onMessageStored(MessageItem item) {

    }

    @Override
    public void onGiftRemoved(MessageItem item) {

    }

    @Override
    public void onCommentRemoved(MessageItem item) {

    }

    @Override
    public void onCommentsLoaded(ArrayList<MessageItem> messages) {

    }

    @Override
    public void onGiftsLoaded(ArrayList<MessageItem> messages) {

    }

    @Override
    public void onMessageChanged(MessageItem item) {

    }

    @Override
    public void onSessionChanged(SessionItem session) {
    }

    @Override
    public void onSessionRemoved(SessionItem session) {
    }

    @Override
    public void onSessionsLoaded(ArrayList<SessionItem> sessions) {
    }

    @Override
    public void onSessionListLoaded(ArrayList<SessionItem> sessions) {
    }

    @Override
    public void onError() {
    }
}

/*
 * Lists gift notices in pages, opens the sender's profile on tap, and deletes a notice after a
 * confirmation dialog. onCreate marks the session read, creates the list views, wires a
 * NoticeAdapter to the messages list and asks the shared SessionMessageManager for the first page.
 * onGiftsLoaded appends each page, and onGiftRemoved drops deleted items from the shared list.
 * onDestroy removes the manager listener.
 */
package com.quavovo.hsing.ui.session;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.db.MessageStore;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 官方消息-礼物消息列表
 */
public class SessionGiftActivity extends BasicActivity
        implements SessionMessageManager.SessionMessageListener, LoadMoreListener,
        NoticeAdapter.LongClickListener, OnIdValueListener {

    private NoticeAdapter adapter;

    SessionMessageManager messageManager;

    /**
     * The same list instance the adapter holds, so changes appear after notifyItemsChanged;
     * onDestroy sets it to null, which onLoadMore checks.
     */
    ArrayList<MessageItem> messages;

    private RecyclerView recyclerView;
    private NoDataView2 emptyView;
    private TipDialog deleteDialog;

    private int sessionId;

    /**
     * Must run before canFinish, which attaches the adapter to recyclerView; the first
     * onGiftsLoaded also needs emptyView.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.notice_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        emptyView = (NoDataView2) findViewById(R.id.empty);
        emptyView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_gift));
    }

    /**
     * The first page, with lastId 0, is requested only after the adapter is attached and the
     * listener registered.
     */
    private void canFinish() {
        messages = new ArrayList<>();
        adapter = new NoticeAdapter(this, messages, this, this);
        String uid = "礼物-点击作品名";
        adapter.setUid(uid);
        adapter.setLongClickListener(this);
        recyclerView.setAdapter(adapter);

        messageManager = SessionMessageManager.getInstance(getApplicationContext());
        messageManager.addListener(this);
        messageManager.loadGifts(0);
    }

    @Override
    public void onGiftRemoved(MessageItem item) {
        // remove matches by equals, and the empty view returns when the last gift notice goes.
        messages.remove(item);
        this.adapter.notifyItemsChanged();
        if (messages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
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
            messageManager.loadGifts(lastId);
        }
    }

    @Override
    public void onGiftsLoaded(ArrayList<MessageItem> messages) {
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

        // A page of 20 or more may have a successor: 20 sets hasMore true, while 5 sets it false.
        if (messages.size() >= 20) {
            adapter.setHasMore(true);
        } else {
            adapter.setHasMore(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_notice);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.gift, retryListener);

        // A missing extra gives session 0, which is still marked read.
        sessionId = getIntent().getIntExtra("extra_session_id", 0);

        MessageStore.getInstance(getApplicationContext()).markRead(sessionId, 0);

        initViews();
        canFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is removed first so that no manager callback reaches the cleared list; the
        // nulled fields make onLoadMore skip its request.
        if (messageManager != null) {
            messageManager.removeListener(this);
            messageManager = null;
        }
        if (messages != null) {
            messages.clear();
            messages = null;
        }
    }

    /**
     * @param first  the view id
     * @param second the item position
     */
    @Override
    public void onActionSelected(int first, int second) {
        // Only taps on notice_rlayout act; second is the position in messages.
        if (first == R.id.notice_rlayout) {
            Intent intent = new Intent(this, UserSpaceActivity.class);
            intent.putExtra("uid", messages.get(second).mUid);
            ActivityLauncher.launch(this, intent);
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "礼物-点击头像跳个人页");
            ReportUtil.trackAppClick(map);
        }
    }

    @Override
    public void onItemLongClick(int first, int second) {
        // The dialog is built once, while the positive button is rebound each time so that
        // GiftActionListener gets the current position; first is not read.
        if (deleteDialog == null) {
            deleteDialog = new TipDialog(this);
            deleteDialog.setGravity(Gravity.CENTER);
            deleteDialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip_hsing));
            deleteDialog.setMessage(ResourceHelper.getInstance().getString(R.string.delete_sure));
            deleteDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no),
                    new GiftCancelListener(this));
        }
        deleteDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes), new GiftActionListener(this, second));
        deleteDialog.show();
    }

    /**
     * This screen reacts only to gift pages and gift removals; the other listener callbacks stay
     * empty.
     */
    @Override
    public void onMessagesLoaded(ArrayList<MessageItem> history) {

    }

    @Override
    public void onMessageRemoved(MessageItem item) {

    }

    @Override
    public void onMessageStored(MessageItem item) {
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
    public void onCommentRemoved(MessageItem item) {

    }

    @Override
    public void onFansLoaded(ArrayList<MessageItem> messages) {

    }

    @Override
    public void onSessionListLoaded(ArrayList<SessionItem> sessions) {
    }

    @Override
    public void onCommentsLoaded(ArrayList<MessageItem> messages) {

    }

    @Override
    public void onHistoryLoaded(ArrayList<MessageItem> messages) {
    }

    @Override
    public void onError() {
    }
}

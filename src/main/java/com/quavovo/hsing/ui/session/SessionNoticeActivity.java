/*
 * Shows one notice box as a paged list. onCreate picks the box type from the intent, zeroes the
 * given session's unread count, registers with the shared SessionMessageManager and requests the
 * first page. Each onNoticesLoaded for this box appends to messageList, and onLoadMore asks for
 * the page after the last row's mId. onMessageRemoved drops a deleted row, and onDestroy
 * unregisters and closes the delete dialog.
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
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;

/**
 * A notice box of the message page: the chorus notices (extra "extra_activity" 10, box 96) or the
 * likes (extra_activity 0, box 103). Rows are NoticeAdapter's; a row opens the user's space, a
 * long press offers to delete the notice (NoticeActionListener), and the list pages on by the last
 * notice's id.
 */
public class SessionNoticeActivity extends BasicActivity
        implements SessionMessageManager.SessionMessageListener, LoadMoreListener, OnIdValueListener,
        NoticeAdapter.LongClickListener {

    /** extra_activity value of the chorus box. */
    public static final int ACTIVITY_CHORUS = 10;
    /**
     * Box types passed to loadNotices; queryPage filters the stored notices on them.
     */
    private static final int TYPE_CHORUS = 96;
    private static final int TYPE_PRAISE = 103;
    /**
     * Matches the manager's page size: a page of fewer than 20 notices means no more pages.
     */
    private static final int PAGE_SIZE = 20;

    SessionMessageManager messageManager;
    ArrayList<MessageItem> messageList;
    private NoticeAdapter adapter;
    private NoDataView2 emptyView;
    private TipDialog deleteDialog;
    /**
     * Needed because the manager broadcasts every box's pages to all listeners, so pages of other
     * types must be told apart.
     */
    private int noticeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_notice);
        // Any value other than 10, including a missing extra, opens the likes box.
        boolean chorus = getIntent().getIntExtra("extra_activity", 0) == ACTIVITY_CHORUS;
        noticeType = chorus ? TYPE_CHORUS : TYPE_PRAISE;
        ToolbarHelper.showBackTitleRes(getToolbar(), this, chorus ? R.string.chorus : R.string.praise, retryListener);

        int sessionId = getIntent().getIntExtra("extra_session_id", 0);
        // 0 means no session was passed, so nothing is marked.
        if (sessionId != 0) {
            MessageStore.getInstance(getApplicationContext()).markRead(sessionId, 0);
        }

        emptyView = findViewById(R.id.empty);
        emptyView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_msg));

        messageList = new ArrayList<>();
        adapter = new NoticeAdapter(this, messageList, this, this);
        adapter.setLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.notice_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        messageManager = SessionMessageManager.getInstance(getApplicationContext());
        // Registered before the first request so the posted page is delivered here.
        messageManager.addListener(this);
        messageManager.loadNotices(noticeType, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageManager != null) {
            messageManager.removeListener(this);
            messageManager = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    @Override
    public void onNoticesLoaded(int type, ArrayList<MessageItem> messages) {
        // Pages of other boxes are ignored.
        if (type != noticeType || messageList == null) {
            return;
        }
        messageList.addAll(messages);
        // Example: a page of 20 keeps load-more on and a page of 7 turns it off; a box of exactly
        // 20 notices needs one more, empty page to learn it has ended.
        adapter.setHasMore(messages.size() >= PAGE_SIZE);
        adapter.notifyItemsChanged();
        // INVISIBLE, not GONE, so the empty view keeps its place in the layout.
        emptyView.setVisibility(messageList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onMessageRemoved(MessageItem item) {
        // remove matches by MessageItem.equals, and only a row that is actually removed refreshes
        // the list.
        if (messageList != null && messageList.remove(item)) {
            adapter.notifyItemsChanged();
            if (messageList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (messageManager == null || messageList == null) {
            return;
        }
        // The next page is found by the last row's mId; with an empty list lastId is 0, which
        // loads the first page again and marks the box read again.
        int lastId = messageList.isEmpty() ? 0 : messageList.get(messageList.size() - 1).mId;
        messageManager.loadNotices(noticeType, lastId);
    }

    @Override
    public void onActionSelected(int id, int position) {
        // Only taps on the row area at a position still in the list open the user's space.
        if (id == R.id.notice_rlayout && messageList != null && position < messageList.size()) {
            Intent intent = new Intent(this, UserSpaceActivity.class);
            intent.putExtra("uid", messageList.get(position).mUid);
            ActivityLauncher.launch(this, intent);
        }
    }

    @Override
    public void onItemLongClick(int id, int position) {
        // The dialog is built once and reused; the positive button is set again on every long
        // press so its listener gets the row just pressed.
        if (deleteDialog == null) {
            deleteDialog = new TipDialog(this);
            deleteDialog.setGravity(Gravity.CENTER);
            deleteDialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip_hsing));
            deleteDialog.setMessage(ResourceHelper.getInstance().getString(R.string.delete_sure));
            deleteDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no), new NoticeCancelListener(this));
        }
        deleteDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes), new NoticeActionListener(this, position));
        deleteDialog.show();
    }
}

/*
 * Shows comment notices in a paged list and lets the user reply to a comment, open its song page,
 * open the author's profile, or delete the notice. onCreate marks the session read and builds the
 * input bar, adapter and list. It then registers with the shared SessionMessageManager and
 * requests the first page. The manager's callbacks append pages to, or drop deleted items from,
 * the messages list that the adapter also holds. Taps arrive through onActionSelected and store
 * selectedPosition, which the action dialog, setReplyHint and onSend later read to find the target
 * comment. postComment sends the reply as a GET request and passes the result, with a Bundle
 * describing the reply, to CommentSubmitCallback.
 */
package com.quavovo.hsing.ui.session;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.callback.OnIndexedPairListener;
import com.quavovo.hsing.db.MessageStore;
import com.quavovo.hsing.model.EmojiCallback;
import com.quavovo.hsing.model.EmojiRes;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.KeyboardAdjustHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.remote.EmojiManager;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.InterceptRelativeLayout;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.ListDialogs.ListItem;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 官方消息-评论消息列表
 */
public class SessionCommentActivity extends BasicActivity
        implements SessionMessageManager.SessionMessageListener, OnIdValueListener,
        OnIndexedPairListener, InterceptRelativeLayout.RelativeTouchWatcher, ChatInputLayout.ChatListener,
        LoadMoreListener {

    private SessionCommentAdapter adapter;

    SessionMessageManager messageManager;
    /**
     * Same list instance the adapter was built with, so addAll and remove here appear after
     * notifyItemsChanged; onDestroy sets it to null, which onLoadMore and onSend check for.
     */
    ArrayList<MessageItem> messages;
    private EmojiManager emojiManager;

    // layout
    private RecyclerView recyclerView;
    private NoDataView2 emptyView;
    private ChatInputLayout chatInputLayout;

    LoadingDialog progressDialog;
    private CountdownDialog actionDialog;
    private TipDialog deleteDialog;
    private InterceptRelativeLayout interceptLayout;

    private ArrayList<ListItem> actionItems;

    private int sessionId;

    private ActionClickListener itemClickListener;

    /**
     * Index into messages of the last tapped item. It starts at 0, so onSend replies to the first
     * comment if nothing was tapped yet, and it can outlast a removed item, which is why readers
     * compare it with messages.size().
     */
    int selectedPosition;

    /**
     * Only the first emoji set of a loaded list reaches the adapter; a null payload or an empty
     * list changes nothing. The observer writes to adapter, so this must run after canFinish.
     */
    private void observeEmojis() {
        emojiManager.getEmojiData().observe(this, resource -> {
            EmojiCallback data = resource.data;
            if (data != null) {
                List<EmojiRes> emojis = data.getEmoticonList();
                if (emojis != null && !emojis.isEmpty()) {
                    EmojiRes hsingEmojiRes = emojis.get(0);
                    adapter.refreshEmojiItems(hsingEmojiRes);
                }
            }

        });
    }

    /**
     * Builds the input bar, adapter and list. It must run after emojiManager is obtained, because
     * the adapter is handed that manager here, and before the first load so that emptyView and
     * adapter exist when onCommentsLoaded fires.
     */
    private void canFinish() {
        chatInputLayout = findViewById(R.id.chat_bottombar);
        chatInputLayout.setChatCallback(this);
        chatInputLayout.setMaxWords(300);
        final EmojiTabListener tabListener = new EmojiTabListener(this);
        chatInputLayout.emojiPanel.setTabListener(3, tabListener);

        chatInputLayout.emojiPanel.reset();

        progressDialog = new LoadingDialog(this);

        messages = new ArrayList<>();
        // The adapter keeps the very list held in messages, so the activity only mutates that list
        // and calls notifyItemsChanged to update the screen.
        adapter = new SessionCommentAdapter(this, messages, this);
        adapter.setEmojiManager(emojiManager);
        adapter.setLoadMoreListener((LoadMoreListener) this);
        adapter.setLongClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        emptyView = (NoDataView2) findViewById(R.id.empty);
        emptyView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_comment));

        interceptLayout = (InterceptRelativeLayout) findViewById(R.id.intercept_main_layout);
        // This activity is the watcher for touches around chatInputLayout; its onIntercept hides
        // the input and returns true.
        interceptLayout.setWatcher(this);
        interceptLayout.setWatchView(chatInputLayout);
    }

    /**
     * Registers this activity with the shared SessionMessageManager, asks for the first page with
     * lastId 0, and builds the four rows of the comment action dialog.
     */
    private void unregisterLogoutReceiver() {
        messageManager = SessionMessageManager.getInstance(getApplicationContext());
        messageManager.addListener(this);
        messageManager.loadComments(0);

        // Row order is fixed: ActionClickListener reads positions 0 reply, 1 song page, 2 delete
        // and 3 cancel, so a change here must be mirrored there.
        actionItems = new ArrayList<>();
        String answerStr = ResourceHelper.getInstance().getString(R.string.friends_song_comment_layout_answer);
        actionItems.add(new ListItem(answerStr, false, 0));
        String songItemStr = ResourceHelper.getInstance().getString(R.string.to_song_page);
        actionItems.add(new ListItem(songItemStr, false, 0));

        String deleteStr = ResourceHelper.getInstance().getString(R.string.delete);
        actionItems.add(new ListItem(deleteStr, false, 1));
        String cancelStr = ResourceHelper.getInstance().getString(R.string.cancel);
        actionItems.add(new ListItem(cancelStr, false, 0));
        itemClickListener = new ActionClickListener();
    }

    private void setReplyHint(MessageItem item) {
        if (item.mName != null) {
            String answerStr = ResourceHelper.getInstance().getString(R.string.friends_song_comment_layout_answer);
            chatInputLayout.inputBar.getEditText().setHint(answerStr + " @" + item.mName + ":");
        } else {
            String commentStr = ResourceHelper.getInstance().getString(R.string.comment_hint);
            chatInputLayout.inputBar.getEditText().setHint(commentStr);
        }
        chatInputLayout.showInput(true, true);
    }

    @Override
    public void onCommentsLoaded(ArrayList<MessageItem> messages) {
        // An empty page leaves the list alone. The empty view is shown only when the whole list is
        // still empty, so an empty later page keeps earlier comments visible.
        if (!messages.isEmpty()) {
            emptyView.setVisibility(View.INVISIBLE);
            this.messages.addAll(messages);
            adapter.notifyItemsChanged();
        }
        if (this.messages.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // A page of 20 or more means another may follow: a page of 20 sets hasMore true, while a
        // page of 7 sets it false.
        if (messages.size() >= 20) {
            adapter.setHasMore(true);
        } else {
            adapter.setHasMore(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Pages by the mId of the last loaded item. With an empty list, lastId stays 0, which is
        // the same request as the first load.
        int lastId = 0;
        if (messages != null) {
            int size = messages.size();
            if (size >= 1) {
                lastId = messages.get(size - 1).mId;
            }
        }
        // messageManager is null after onDestroy, so a late load request does nothing.
        if (messageManager != null) {
            messageManager.loadComments(lastId);
        }
    }

    @Override
    public boolean onIntercept() {
        // Also used by onBackPressed and onSend to close the input bar.
        chatInputLayout.hideInput();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the emoji panel first, then the input bar, and only a press with both hidden
        // leaves the screen.
        if (chatInputLayout.emojiPanel.getVisibility() == View.VISIBLE) {
            chatInputLayout.emojiPanel.setVisibility(View.GONE);

        } else if (chatInputLayout.getVisibility() == View.VISIBLE) {
            onIntercept();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_comment);
        KeyboardAdjustHelper.assistActivity(this);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.comment, retryListener);

        hideToolbarLine();

        // A missing extra gives session 0, which is still passed to markRead.
        sessionId = getIntent().getIntExtra("extra_session_id", 0);

        MessageStore.getInstance(getApplicationContext()).markRead(sessionId, 0);

        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        // Obtained before canFinish, because the adapter is given this manager there.
        emojiManager = viewModelProvider.get(EmojiManager.class);

        canFinish();

        // Must follow canFinish, since the emoji observer writes to adapter.
        observeEmojis();

        // Runs last, because the first page request may call back into onCommentsLoaded, which
        // needs emptyView and adapter.
        unregisterLogoutReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is removed first so that no manager callback reaches the cleared list. The
        // nulled fields make onLoadMore and onSend skip their work.
        if (messageManager != null) {
            messageManager.removeListener(this);
            messageManager = null;
        }
        if (messages != null) {
            messages.clear();
            messages = null;
        }
        if (actionItems != null) {
            actionItems.clear();
            actionItems = null;
        }
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * Asks for confirmation before deleting a comment.
     */
    @Override
    public void onIndexedPair(int first, int second) {
        // Only events from the content layout id open the delete dialog; second is the item
        // position.
        if (first != R.id.msg_list_item_content_layout) {
            return;
        }
        // The dialog is built once, but the positive button is rebound on every call so that
        // ConfirmClickListener gets the current position.
        if (deleteDialog == null) {
            deleteDialog = new TipDialog(this);
            deleteDialog.setGravity(Gravity.CENTER);
            deleteDialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip_hsing));
            deleteDialog.setMessage(ResourceHelper.getInstance().getString(R.string.delete_sure));
            deleteDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no), new CancelClickListener(this));
        }
        deleteDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes), new ConfirmClickListener(this, second));
        deleteDialog.show();
    }

    @Override
    public void onCommentRemoved(MessageItem item) {
        // remove matches by equals on the shared list, and the empty view returns when the last
        // comment goes.
        messages.remove(item);
        adapter.notifyItemsChanged();
        if (messages.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This screen reacts only to comment pages and comment removals; the other listener callbacks
     * stay empty.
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
    public void onMessageChanged(MessageItem item) {

    }

    @Override
    public void onFansLoaded(ArrayList<MessageItem> messages) {
    }

    @Override
    public void onGiftsLoaded(ArrayList<MessageItem> messages) {
    }

    @Override
    public void onMessageRemoved(MessageItem item) {

    }

    @Override
    public void onGiftRemoved(MessageItem item) {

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
    public void onInputShown() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onActionSelected(int first, int second) {
        // Dispatches on the view id. Answer opens the reply input, the content layout opens the
        // action dialog, and the portrait opens the author's UserSpaceActivity; other ids are
        // ignored. Each handled branch stores second as selectedPosition first.
        if (first != R.id.msg_list_item_answer) {
            if (first != R.id.msg_list_item_content_layout) {
                if (first == R.id.msg_list_item_portrait) {
                    selectedPosition = second;
                    Intent intent = new Intent(this, UserSpaceActivity.class);
                    intent.putExtra("uid", messages.get(second).mUid);
                    ActivityLauncher.launch(this, intent);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("click_content", "评论-点击头像跳个人页");
                    ReportUtil.trackAppClick(map);
                }
            } else {
                selectedPosition = second;
                // A new dialog is built on every tap and replaces the earlier actionDialog
                // reference.
                actionDialog = ListDialogs.createListDialog(this, actionItems, itemClickListener);
                actionDialog.show();
            }
        } else {
            selectedPosition = second;
            // Checks the range because the stored position can outlast a removed item; the click
            // is reported either way.
            if (messages != null && messages.size() > selectedPosition) {
                setReplyHint(messages.get(selectedPosition));
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "评论-点击回复");
            ReportUtil.trackAppClick(map);
        }
    }

    final void postComment(MessageItem item, String content, int emojiId) {
        // Blank lines are collapsed once, and the same text goes into both the request and the
        // Bundle.
        String text = StringUtils.collapseBlankLines(content);

        // Without a network, only a toast is shown: no progress dialog appears and no request is
        // sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The Bundle describes the reply for CommentSubmitCallback and is also passed to
        // HttpRequest. The target comment's mUid is stored as both extra_answer_uid and extra_uid.
        Bundle bundle = new Bundle();
        bundle.putInt("extra_emoji_id", emojiId);
        bundle.putInt("extra_song_id", item.mSongId);
        bundle.putString("extra_song_name", item.mSong);
        bundle.putInt("extra_answer_uid", item.mUid);
        bundle.putLong("extra_answer_id", item.mAnswerId);
        bundle.putString("extra_answer", item.mComment);
        bundle.putInt("extra_uid", item.mUid);
        bundle.putString("extra_comment", text);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "PostComment");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("songId", item.mSongId);
        params.put("comment", text);
        params.put("answer_id", item.mAnswerId);
        params.put("answer", item.mComment);
        params.put("answer_nick", item.mAnswerNick);
        params.put("emojiId", emojiId);
        // toUid is left out when the target's mUid is 0.
        if (item.mUid != 0) {
            params.put("toUid", item.mUid);
        }
        // Sent as GET with action PostComment; CommentSubmitCallback receives this activity, the
        // Bundle and the target item.
        HttpRequest.request(AppUrls.indexPhpUrl, "PostComment", HttpRequest.HttpMethod.GET, params,
                new CommentSubmitCallback(this, bundle, item), 0, bundle);
    }

    @Override
    public void onSend(KRoomUserInfo clickUser, String name) {
        // Replies go to the comment at selectedPosition with emoji id 0. The input still closes
        // when the position is out of range and nothing is sent.
        if (messages != null && selectedPosition >= 0 && selectedPosition < messages.size()) {
            postComment(messages.get(selectedPosition),
                    chatInputLayout.inputBar.getEditText().getText().toString(), 0);
        }
        onIntercept();
    }

    /**
     * Handles the action dialog rows by position, in the order built in unregisterLogoutReceiver.
     */
    private final class ActionClickListener implements AdapterView.OnItemClickListener {

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // If the list has shrunk below selectedPosition, the dialog just closes, and the click
            // is still reported to SensorsData.
            if (selectedPosition >= messages.size()) {
                actionDialog.cancel();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            switch (position) {
                case 0:
                    setReplyHint(messages.get(selectedPosition));

                    break;
                case 1:
                    Intent intent = new Intent(SessionCommentActivity.this, FriendsSongActivity.class);
                    intent.putExtra("extra_song_id", messages.get(selectedPosition).mSongId);
                    ActivityLauncher.launch(SessionCommentActivity.this, intent);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("click_content", "评论-点击查看作品页");
                    ReportUtil.trackAppClick(map);
                    break;
                case 2:
                    // Only asks the manager to delete; the item leaves messages when
                    // onCommentRemoved is called.
                    messageManager.deleteMessage(messages.get(selectedPosition));
                    break;
                case 3:
                    break;
                default:
                    break;
            }
            // Every row, Cancel included, closes the dialog and reports the click.
            actionDialog.cancel();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    /** An emoji picked on the emoji panel goes into the input at the cursor. */
    void insertEmoji(com.quavovo.hsing.utils.EmojiUtils.BagEmoji emoji) {
        // Does nothing before the input view exists, or when the emoji has neither emojiCode nor
        // name.
        if (emoji == null || chatInputLayout == null || chatInputLayout.inputView == null) {
            return;
        }
        String code = emoji.emojiCode != null ? emoji.emojiCode : emoji.name;
        if (code == null) {
            return;
        }
        android.text.Editable text = chatInputLayout.inputView.getText();
        // Selection values are clamped: a start of -1 becomes 0, and an end before the start
        // becomes the start. So start 2, end 5 replaces three characters, while start 5, end 2
        // just inserts at 5.
        int start = Math.max(0, chatInputLayout.inputView.getSelectionStart());
        int end = Math.max(start, chatInputLayout.inputView.getSelectionEnd());
        text.replace(start, end, code);
    }
}

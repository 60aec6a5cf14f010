/*
 * Shows and sends one-to-one chat messages with a single peer user. onCreate builds the views,
 * subscribes to bus codes, reads the peer from the intent, builds the dialogs, and asks
 * IMMessageManager for the newest page with code 6004. Replies return through bindFooter, and the
 * protocol chat and room listeners are attached only after that first page arrives. Incoming
 * messages get a time row when needed and are appended to the shared list; pulling down requests
 * older pages with code 6005 and the stored cursor. Long-press and failed-send taps save a
 * position that the later dialog choice acts on.
 */
package com.quavovo.hsing.activity;

import JNI.pack.ProtoInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.PrivateChatAdapter;
import com.quavovo.hsing.db.MessageDatabase;
import com.quavovo.hsing.db.MessageStore;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.event.ChatMessageListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.event.RoomStateListener;
import com.quavovo.hsing.model.EmojiCallback;
import com.quavovo.hsing.model.EmojiRes;
import com.quavovo.hsing.model.IMMessage;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.remote.EmojiManager;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.ExitRoomConfirmer;
import com.quavovo.hsing.utils.FailedMessageManager;
import com.quavovo.hsing.utils.IMMessageManager;
import com.quavovo.hsing.utils.KeyboardAdjustHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.ListDialogs.ListItem;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen for one conversation with the user given by the "opposite_uid" extra. Messages and
 * the time headers between them share the messages list that the adapter renders. Protocol
 * callbacks (onMessageReceived, onSendResult) are wrapped in BusEvents and posted to handler8, so
 * they go through bindFooter on the main looper.
 */
public class PrivateChatActivity extends BasicActivity
        implements ChatMessageListener, RoomStateListener, EventBus.Subscriber,
        ChatInputLayout.ChatInputListener, PrivateChatAdapter.ChatActionListener,
        AdapterView.OnItemClickListener, ItemSelectListener,
        SwipeRefreshLayout.OnRefreshListener, UserInfoManager.UserInfoCallback, Handler.Callback {

    /**
     * Emoji view model from ViewModelProvider; it must exist before initViews, which hands it to
     * the adapter.
     */
    private EmojiManager chatViewModel;
    /**
     * Main-looper handler with this activity as its Callback; created in canFinish, so it stays
     * null when the peer uid is missing.
     */
    private Handler handler8;

    private int sessionId, oppositeUid;
    private String oppositeNick;

    private UserInfo oppositeUser;

    /**
     * True while the list is dragged or settling; updateScrollState does no automatic scrolling
     * then.
     */
    private boolean isScrolling = false;
    /**
     * firstVisible holds the number of attached child views and lastVisible the first visible
     * adapter position; their sum compared with itemCount tells whether the end of the list is on
     * screen.
     */
    private int firstVisible, itemCount, lastVisible;
    /**
     * Cursor for the next older page: -1 until the first page arrives, then the value each page
     * reply carries; onRefresh stops when it is zero or less.
     */
    private long historyCursor = -1;
    private ScrollToBottomTask scrollToBottomTask;

    private CountdownDialog messageMenu;
    /**
     * Positions saved by the long-press and failed-send taps and read later when the dialog choice
     * comes in; a stale value ends in the caught IndexOutOfBoundsException.
     */
    private int longPressPosition, deletePosition;
    private TipDialog deleteDialog;

    /**
     * Opens the user space for the given uid, passing the finish_activity flag along to
     * UserSpaceActivity.
     */
    private void openUserSpace(int userId) {
        Intent intent = new Intent(this, UserSpaceActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("finish_activity", true);
        ActivityLauncher.start(this, intent);
    }

    private class MessageScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Refreshes the same counts as updateScrollState on every scroll, so onHistoryLoaded
            // reads a current child count.
            firstVisible = layoutManager.getChildCount();

            itemCount = layoutManager.getItemCount();

            lastVisible = layoutManager.findFirstVisibleItemPosition();

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any state other than idle, dragging or settling, counts as scrolling.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                isScrolling = true;
            } else {
                isScrolling = false;
            }
        }
    }

    /**
     * Jumps to the last item; the size check keeps an empty list from asking for position -1.
     */
    private class ScrollToBottomTask implements Runnable {
        @Override
        public void run() {
            if (messages.size() > 0) {
                recyclerView.scrollToPosition(messages.size() - 1);
            }

        }
    }

    /**
     * Decides whether to follow the end of the list after an append. Example: 6 attached children,
     * first visible position 14 and 21 items give 6 + 14 = 20 >= 20, so the end counts as visible
     * and the list jumps to the last item at once. If the end is off screen, only a message the
     * user sent gets a scroll, delayed 300 ms through handler8; a received one leaves the reader's
     * position alone. Neither happens while isScrolling is set.
     */
    public void updateScrollState(boolean newSent) {
        firstVisible = layoutManager.getChildCount();

        itemCount = layoutManager.getItemCount();

        lastVisible = layoutManager.findFirstVisibleItemPosition();

        if (newSent && firstVisible + lastVisible < itemCount - 1 && !isScrolling) {
            handler8.postDelayed(scrollToBottomTask, 300);
        } else if (firstVisible + lastVisible >= itemCount - 1 && !isScrolling) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public void onInputAction() {
        handler8.postDelayed(scrollToBottomTask, 300);
    }

    @Override
    public void onTextBubbleLongClick(View view, int position) {
        // Remembered for onItemClick, which acts on this message once a menu entry is picked.
        longPressPosition = position;
        messageMenu.show();
    }

    @Override
    public void onAvatarBubbleClick(View view, int position) {
        IMMessage msg = messages.get(position);
        // Stays 0 when the info JSON has no clan or clan_id, and ClanSpaceActivity is still opened
        // with 0; info that is not valid JSON skips opening entirely.
        int clanId = 0;
        try {
            JSONObject json = new JSONObject(msg.info);
            if (json.has("clan")) {
                JSONObject clanInfo = json.getJSONObject("clan");
                if (clanInfo.has("clan_id")) {
                    clanId = clanInfo.getInt("clan_id");
                }
            }
            Intent intent = new Intent(this, ClanSpaceActivity.class);
            intent.putExtra("extra_clan_id", clanId);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPortraitClick(boolean left) {
        if (left) {
            // left opens the current user's own space, the other side opens the peer's.
            openUserSpace(HSingApplication.getInstance().getUid());
        } else {
            openUserSpace(oppositeUid);
        }
    }

    @Override
    public void onInviteBubbleClick(View view, int position) {}

    @Override
    public void onShareBubbleClick(View view, int position) {
        // Only the first key found among song, ktv, liveroom and game is acted on, in that order;
        // a bad position or unparsable info is caught and ignored.
        try {
            IMMessage msg = messages.get(position);
            JSONObject json = new JSONObject(msg.info);
            if (json.has("song")) {
                JSONObject songInfo = json.getJSONObject("song");
                if (songInfo.has("id")) {
                    int songId = songInfo.getInt("id");
                    Intent intent = new Intent(this, FriendsSongActivity.class);
                    intent.putExtra("extra_song_id", songId);
                    ActivityLauncher.start(this, intent);
                }
            } else if (json.has("ktv")) {
                JSONObject ktvInfo = json.getJSONObject("ktv");
                int roomId = ktvInfo.optInt("rid");
                String roomName = ktvInfo.optString("rname");
                boolean isPK = ktvInfo.optInt("pk") == 1;
                // A room id of 0, which optInt also returns when rid is missing, is ignored;
                // otherwise the join request goes out as bus event 6601 with the id, name and
                // notify flag in a Bundle.
                if (roomId != 0) {
                    Bundle params = new Bundle();
                    params.putInt("extra_kroom_id", roomId);
                    params.putString("extra_kroom_name", roomName);
                    params.putBoolean("extra_kroom_notify", true);
                    BusEvent evt = new BusEvent(6601);
                    evt.extraA = params;
                    EventBus.getDefault().post(evt);

                    if (isPK) {
                        // Shares with pk equal to 1 are reported as well.
                        ReportUtil.reportEventType("pk_share_join", "");
                    }
                }
            } else if (json.has("liveroom")) {
                JSONObject liveInfo = json.getJSONObject("liveroom");
                int roomId = liveInfo.optInt("rid");
                LiveRoomJoiner.Companion.getLazyInstance().joinRoomById(roomId, 5);
            } else if (json.has("game")) {
                JSONObject gameInfo = json.getJSONObject("game");
                int roomId = gameInfo.optInt("rid");
                // A game room id of 0 is skipped; otherwise the id is handed to
                // ExitRoomConfirmer.confirmExit.
                if (roomId != 0) {
                    ExitRoomConfirmer.getInstance().confirmExit(1, false, roomId);
                }
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onShareClanClick(View view, int position) {}

    @Override
    public void onSendFailedClick(View view, int position) {
        // Saved for onSelect, which runs when a button of the resend dialog is pressed.
        deletePosition = position;
        deleteDialog.show();
    }

    @Override
    public void onSelect(CustomDialog dialog, int index) {
        // The dialog closes for both buttons; only the positive button id goes on.
        dialog.dismiss();
        if (index == R.id.rc_dialog_bottom_ok) {
            HSingApplication application = HSingApplication.getInstance();

            try {
                // Fetched before anything is deleted, so a stale deletePosition throws here and
                // nothing is removed from storage.
                IMMessage message = messages.get(deletePosition);
                new IMMessageManager(application).deleteMessage(message._id);
                messages.remove(deletePosition);
                // After the removal the item before the deleted message sits at deletePosition -
                // 1; if its type is 0 it is removed too.
                if (deletePosition > 0 && messages.get(deletePosition - 1).type == 0) {
                    messages.remove(deletePosition - 1);
                }
                messageAdapter.notifyDataSetChanged();
                // A failed plain text (type 35, the type sendText uses without an emoji) is sent
                // again with its body, so a resend means deleting the old message and sending a
                // new one; other types are only deleted.
                if (message.type == 35) {
                    sendText(message.body, 0);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch reports the menu click to the tracker before it returns.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
            case R.id.menu_chat_group1:
                openUserSpace(oppositeUid);
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
        }
        boolean returnSuper = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return returnSuper;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (messageMenu != null) {
            messageMenu.dismiss();
        }
        Context context = HSingApplication.getInstance();
        try {
            IMMessage message = messages.get(longPressPosition);
            // Positions follow the item order built in unregisterLogoutReceiver: 0 copies the
            // text, 1 deletes this message, 2 deletes the whole conversation.
            switch (position) {
                case 0:
                    // copy
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(message.body);
                    Toast.makeText(context, StringResolver.getInstance().getString(R.string.copied), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // The stored message is deleted and the session refreshed first, then the
                    // in-memory copy is found by _id; the loop stops at the first match, so the
                    // cached size is never used after the removal.
                    MessageDatabase.getInstance(context).deleteMessage(message._id);
                    MessageStore
                            .getInstance(context)
                            .refreshSession(message.oppositeId);

                    for (int i = 0, size = messages.size(); i < size; i++) {
                        if (messages.get(i)._id == message._id) {
                            messages.remove(i);
                            messageAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    break;
                case 2:
                    // Removes every stored message with this peer, then clears the list on screen.
                    MessageDatabase
                            .getInstance(context)
                            .deleteConversation(message.oppositeId);

                    MessageStore
                            .getInstance(context)
                            .refreshSession(message.oppositeId);

                    messages.clear();
                    messageAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;

            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private ArrayList<IMMessage> messages;
    private PrivateChatAdapter messageAdapter;
    private HSingSwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private ChatInputLayout inputLayout;

    private void bindEmojiCallback() {
        // Observed with this activity as lifecycle owner; only the first EmojiRes of a non-null,
        // non-empty list reaches the adapter.
        chatViewModel.getEmojiData().observe(this, chRes -> {
            EmojiCallback callback = chRes.data;
            if (callback != null) {
                List<EmojiRes> result = callback.getEmoticonList();
                if (result != null && !result.isEmpty()) {
                    EmojiRes emotion = result.get(0);
                    messageAdapter.refreshEmoji(emotion);
                }
            }
        });
    }

    private void initViews() {

        swipeRefresh = (HSingSwipeRefreshLayout) findViewById(R.id.activity_private_chat_sw);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.activity_private_chat_recyclerview);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new PrivateChatAdapter.ItemSpacingDecoration());
        recyclerView.setOnScrollListener(new MessageScrollListener());

        inputLayout = (ChatInputLayout) findViewById(R.id.activity_private_chat_input_layout);
        inputLayout.setChatCallback(this);
        inputLayout.setMaxWords(300);
        inputLayout.setActionType(101);
        inputLayout.emojiPanel.setEmojiSendFrequency(0L);
        inputLayout.emojiPanel.setSendEmojiCallback(4, new PrivateChatEmojiCallback(this));
        inputLayout.emojiPanel.init();

        // The adapter keeps this same list, so every change to messages in this class is followed
        // by a notify call on the adapter.
        messages = new ArrayList<>();
        messageAdapter = new PrivateChatAdapter(messages);
        messageAdapter.setEmojiRepo(chatViewModel);
        messageAdapter.setListener(this);
        recyclerView.setAdapter(messageAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat);

        KeyboardAdjustHelper.assistActivity(this);
        // Order matters: the view model comes first because initViews passes it to the adapter,
        // and initViews runs before canFinish, which may call setCurrentUser on the adapter.
        chatViewModel = new ViewModelProvider(this).get(EmojiManager.class);
        initViews();

        // These codes must stay in step with the switch in bindFooter. 6002 and 6003 are not
        // subscribed and reach bindFooter only through handler8.
        EventBus.getDefault().subscribe(this, new int[]{6004, 6005, 3103, 3203, -100, 6006, 8014});

        bindEmojiCallback();
        // Can call finish() when the uid extra is missing, but onCreate keeps going: the dialogs
        // are still built, which onDestroy relies on, and requestHistory does nothing while
        // oppositeUser is null.
        canFinish();
        unregisterLogoutReceiver();
        // historyCursor is still -1 here, so this asks for the newest page; it only goes out when
        // the peer's info was already available in canFinish.
        requestHistory(historyCursor);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_group1, menu);
        final MenuItem searchBtn = menu.findItem(R.id.menu_chat_group1);
        searchBtn.setTitle(StringResolver.getInstance().getString(R.string.space));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only presses are checked, and every event still goes on to super so the list receives
        // it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // a touch on the message list collapses the input area
            if (DimenUtil.isPointInView(swipeRefresh, x, y)) {
                inputLayout.hideKeyboard();
                inputLayout.hideEmojiPanel();
                inputLayout.hideToolPanel();
            }

        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Detaches from the bus and the protocol so no further callbacks reach this activity; the
        // dialogs are dismissed so they do not outlive its window.
        EventBus.getDefault().unsubscribe(this);
        ProtoInterface.getInstance().getConfig().removeChatListener((ChatMessageListener) this);
        ProtoInterface.getInstance().getConfig().removeRoomListener((RoomStateListener) this);
        messageMenu.dismiss();
        deleteDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

        // There is nothing older to fetch before the first page or when the cursor is 0 or less;
        // the spinner is stopped here because no 6005 reply will come to stop it.
        if (historyCursor <= 0) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        if (oppositeUser != null) {
            // The reply arrives as bus code 6005 and is handled by onHistoryLoaded, which also
            // stops the spinner.
            IMMessageManager.postMessageEvent(6005, oppositeUid, historyCursor, true);
        }
    }

    @Override
    public void onSendResult(boolean success, long id8, int len) {
        // Wrapped as a 6003 event so the status change is applied on the main looper through
        // handler8: status 3 on success, 6 on failure, with extraC carrying the message id.
        BusEvent evt = new BusEvent(6003);
        evt.payload = oppositeUid;
        evt.extraB = success ? 3 : 6;
        evt.extraC = id8;
        Message.obtain(handler8, 0, evt).sendToTarget();
    }

    @Override
    public void onUserMessage(KRoomUserInfo receiver, String text) {
        sendText(text, 0);
    }

    void sendText(final String text, int emojiId) {
        // Null or empty text is dropped without sending.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        UserInfoManager manager = UserInfoManager.getInstance();
        String name = manager.getCurrentUser().nick;
        // Stays empty when the peer's info has not arrived yet.
        String oppositeName = "";
        JSONObject object = new JSONObject();
        if (oppositeUser != null) {
            oppositeName = oppositeUser.nick;
        }
        // A nonzero emojiId marks an emoji message, sent as type 69 with emoji_id in the extra
        // JSON; plain text is type 35 with an empty JSON object.
        if(emojiId != 0) {
            try {
                object.put("emoji_id", emojiId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ProtoInterface.getInstance().getConfig().sendTextMessage(0, 0, oppositeUid, emojiId != 0 ? 69 : 35, text, 0L, name, oppositeName, object);
    }

    // Lets the emoji send callback reach the private sendText.
    static void access$5200(PrivateChatActivity activity, String s, int i) {
        activity.sendText(s, i);
    }

    @Override
    public void onMessageReceived(IMMessage newMsg) {
        if (isFinishing()) {
            return;
        }
        // Only one-to-one messages from this peer are taken; the conversation is marked read at
        // once, and the message goes to the main looper as a 6002 event.
        if (newMsg != null
                && newMsg.oppositeId == oppositeUid
                && !newMsg.isGroupChat()) {

            MessageDatabase.getInstance(getApplicationContext()).markConversationRead(oppositeUid);
            newMsg.setItemViewType();

            BusEvent evt = new BusEvent(6002);
            evt.payload = newMsg.oppositeId;
            evt.extraB = newMsg;
            Message.obtain(handler8, 0, evt).sendToTarget();
        }
    }

    /**
     * The time row is added before the message so it lands above it. A message that
     * FailedMessageManager still holds is shown with status 7.
     */
    private void onNewMessage(BusEvent evt) {
        if ((Integer) evt.payload == oppositeUid) {
            IMMessage newMsg = (IMMessage) evt.extraB;
            if (FailedMessageManager.getInstance().containsMessage(newMsg)) {
                newMsg.status = 7;
            }
            addTimeHeaderIfNeeded(newMsg.timestamp);
            appendMessage(newMsg);
        }
    }

    private void onHistoryLoaded(BusEvent evt) {
        // The spinner is stopped first, even when the reply is for another peer or carries no
        // list.
        swipeRefresh.setRefreshing(false);
        if ((Integer) evt.payload == oppositeUid) {
            // Only events whose showToast flag is set carry a list; otherwise the spinner is the
            // only change.
            if (evt.showToast) {
                // evt.extraB: incoming history
                // evt.extraC: new cursor
                ArrayList<IMMessage> incoming = (ArrayList<IMMessage>) evt.extraB;
                historyCursor = (Long) evt.extraC;
                // Older messages go in front of the current ones. The scroll target is
                // incoming.size() - 1 plus firstVisible - 2: with 20 loaded and 8 attached
                // children, the list moves to position 25.
                messages.addAll(0, incoming);
                messageAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(incoming.size() - 1 + (firstVisible - 2));
            }
        }
    }

    private void onInitialMessages(BusEvent evt) {
        if ((Integer) evt.payload == oppositeUid) {
            if (evt.showToast) {
                // evt.extraB: initial message list
                // evt.extraC: new cursor
                ArrayList<IMMessage> initial = (ArrayList<IMMessage>) evt.extraB;
                historyCursor = (Long) evt.extraC;

                // Replaces the whole list, so a repeat of 6004, as code 6006 triggers, starts the
                // conversation afresh.
                messages.clear();
                messages.addAll(initial);
                messageAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(initial.size() - 1);
            }

            // The chat and room listeners are attached only here, after a page reply for this
            // peer, so no live message is appended before the stored page is in place; this also
            // runs when showToast is false.
            ProtoInterface.getInstance().getConfig().addChatListener((ChatMessageListener) this);
            ProtoInterface.getInstance().getConfig().addRoomListener((RoomStateListener) this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run afterwards as well, which by
        // default does nothing.
        if (msg.obj != null && msg.obj instanceof BusEvent) {
            bindFooter((BusEvent) msg.obj);
        }
        return false;
    }

    @Override
    public void bindFooter(BusEvent evt) {
        // Events that arrive while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }
        switch (evt.code) {
            case 6004:
                onInitialMessages(evt);
                break;
            case 6005:
                onHistoryLoaded(evt);
                break;
            case 6002:
                onNewMessage(evt);
                break;
            case 3103:
            case 3203:
            // These codes only redraw the whole list with its current data.
            case 8014:
                messageAdapter.notifyDataSetChanged();
                break;
            case 6003:
            case -100:
                onMessageStatusChanged(evt);
                break;
            case 6006:
                // Reloads the newest page from scratch; onInitialMessages then replaces the list.
                requestHistory(-1L);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the message by _id, sets the status carried in extraB and redraws only that row; an id
     * not in the list changes nothing.
     */
    private void onMessageStatusChanged(BusEvent evt) {
        if ((Integer) evt.payload == oppositeUid) {
            int newStatus = (Integer) evt.extraB;
            long messageId8 = (Long) evt.extraC;
            for (int i = 0, size = messages.size(); i < size; i++) {
                IMMessage message = messages.get(i);
                if (message._id == messageId8) {
                    message.status = newStatus;
                    messageAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Appends at the end and notifies just the new row, then lets updateScrollState decide on
     * scrolling, with isSent telling it whether the user sent the message.
     */
    private void appendMessage(IMMessage msg) {
        messages.add(msg);
        messageAdapter.notifyItemInserted(messages.size() - 1);

        updateScrollState(msg.isSent());
    }

    /**
     * Adds a formatted time row (view type 6) before a message when the list is empty or at least
     * 600000 ms have passed since the timestamp of the last list item. Example: last item at
     * 1000000 and new message at 1599999 differ by 599999, so no row; at 1600000 the difference is
     * 600000 and a row is added.
     */
    private void addTimeHeaderIfNeeded(long sendTime) {
        int msgCount = messages.size();
        if (msgCount > 0) {
            long diff = sendTime - messages.get(msgCount - 1).timestamp;
            if (diff >= 10 * 60 * 1000) {
                IMMessage header = new IMMessage();
                header.mItemViewType = 6;
                header.body = TimeFormatUtils.formatChatTime(HSingApplication.getInstance(), sendTime);
                appendMessage(header);
            }
        } else {
            IMMessage header = new IMMessage();
            header.mItemViewType = 6;
            header.body = TimeFormatUtils.formatChatTime(HSingApplication.getInstance(), sendTime);
            appendMessage(header);
        }
    }

    /**
     * Asks for the page ending at toTimestamp, -1 meaning the newest; the reply comes as code
     * 6004. Skipped until the peer's UserInfo is known, in which case onGetUserInfoCallback asks
     * instead.
     */
    private void requestHistory(long toTimestamp) {
        if (oppositeUser != null) {
            IMMessageManager.postMessageEvent(6004, oppositeUid, toTimestamp, false);
        }
    }

    @Override
    public void onGetUserInfoCallback(boolean succeed, UserInfo userInfo, Object tag) {
        // Ignored unless it succeeded and is for this peer. The title and the adapter switch to
        // the fetched user, and if no page has loaded yet (cursor still -1) the first page is
        // requested here.
        if (succeed && userInfo != null && userInfo.uid == oppositeUid) {
            oppositeUser = userInfo;
            ToolbarHelper.showBackTitleMaxEms(getToolbar(), this, oppositeUser.nick, retryListener);
            messageAdapter.setCurrentUser(oppositeUser);
            if (historyCursor == -1) {
                IMMessageManager.postMessageEvent(6004, oppositeUid, historyCursor, false);
            }
        }
    }

    /**
     * Builds the long-press menu and the resend dialog. The menu items must stay in the order
     * copy, delete, delete all, which onItemClick reads as positions 0, 1 and 2. Both dialog
     * buttons report to onSelect, which acts only on the positive one.
     */
    private void unregisterLogoutReceiver() {
        List<ListItem> items = new ArrayList<>();
        items.add(new ListItem(StringResolver.getInstance().getString(R.string.copy), false, 0));
        items.add(new ListItem(StringResolver.getInstance().getString(R.string.delete), false, 0));
        items.add(new ListItem(StringResolver.getInstance().getString(R.string.delete_all), false, 1));
        messageMenu = ListDialogs.createListDialog(this, items, this);

        deleteDialog = new TipDialog(this);
        deleteDialog.setTitle(StringResolver.getInstance().getString(R.string.tip_hsing));
        deleteDialog.setMessage(StringResolver.getInstance().getString(R.string.cfm_resend_msg));
        deleteDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.yes), this);
        deleteDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.no), this);

    }

    /**
     * Reads the peer's uid, nick and session id from the intent. A uid of 0 shows an error and
     * finishes, returning before handler8 and scrollToBottomTask are created.
     */
    private void canFinish() {
        Intent intent = getIntent();
        oppositeUid = intent.getIntExtra("opposite_uid", 0);
        oppositeNick = intent.getStringExtra("opposite_nick");
        sessionId = intent.getIntExtra("extra_session_id", 0);

        if (oppositeUid == 0) {
            AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.error));
            finish();
            return;
        }

        // The title shows the nick from the intent first and is replaced by the UserInfo nick when
        // that is available at once.
        if (oppositeNick != null) {
            ToolbarHelper.showBackTitleMaxEms(getToolbar(), this, oppositeNick, retryListener);
        }

        // A non-null result is used straight away; this activity is passed as the callback, so
        // onGetUserInfoCallback handles a later reply.
        oppositeUser = UserInfoManager.getInstance().getUserInfoAsync(oppositeUid, this, null);
        if (oppositeUser != null) {
            ToolbarHelper.showBackTitleMaxEms(getToolbar(), this, oppositeUser.nick, retryListener);
            messageAdapter.setCurrentUser(oppositeUser);
        }
        handler8 = new Handler(Looper.getMainLooper(), this);
        scrollToBottomTask = new ScrollToBottomTask();
        // Starts loading the emoji list when it is null or empty.
        if (EmojiUtils.getEmojiList() == null || EmojiUtils.getEmojiList().size() == 0) {
            EmojiUtils.loadEmojiList(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clears the unread count of this session on every pause; sessionId is 0 when the intent
        // had no session extra.
        MessageStore
                .getInstance(getApplicationContext())
                .setUnreadCount(sessionId, 0);
    }
}

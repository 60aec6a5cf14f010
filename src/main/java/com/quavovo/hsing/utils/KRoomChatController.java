package com.quavovo.hsing.utils;

import JNI.pack.RoomFacade;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.KRoomChatListAdapter;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomSessionItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.KRoomEnterTextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

/**
 * Drives the room chat list, the new-message badge and the periodic session task. bindViews must
 * run before any message is added, because refreshList uses the adapter and badge view.
 */
public class KRoomChatController implements View.OnClickListener {
    private KRoomEnterTextView enterView;
    private BaseAdapter adapter;
    private AbsListView.OnScrollListener scrollListener;
    private BoundedList<MsgItem> messages;
    private Timer timer;
    private KRoomPresenter roomCallback;
    int unreadCount = 0;
    ListView listView;
    TextView newMsgView;
    boolean scrolledUp = false;
    ArrayList<KRoomSessionItem> sessions;

    public KRoomChatController(KRoomPresenter callback) {
        this.roomCallback = callback;
        this.messages = new BoundedList<>();
        // The chat history holds at most 101 entries.
        this.messages.setMaxSize(101);
        this.sessions = new ArrayList<>();
        this.timer = new Timer();
        // Runs right away, then every 3000 ms until release cancels the timer.
        this.timer.schedule(new RoomSessionSendTask(this), 0, 3000);
    }

    private void setupListView() {
        this.scrollListener = new ScrollVisibilityListener(this);
        this.adapter = new KRoomChatListAdapter(HSingApplication.getInstance(), this.messages);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(this.scrollListener);
    }

    private void showUnreadBadge() {
        String amountText;
        // The count grows on each message that arrives while scrolled up. Above 99 it shows "99+",
        // e.g. 100 shows "99+".
        this.unreadCount++;
        String amount = String.valueOf(this.unreadCount);
        if (this.unreadCount > 99) {
            amountText = "99+";
        } else {
            amountText = amount;
        }
        // 0 is View.VISIBLE and 8 is View.GONE.
        this.newMsgView.setVisibility(View.VISIBLE);
        this.newMsgView.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.new_message_unread), new Object[]{amountText}));
    }

    private void scrollToBottom() {
        // Jumping to the bottom counts everything as read and hides the badge.
        this.unreadCount = 0;
        this.newMsgView.setVisibility(View.GONE);
        this.listView.smoothScrollToPosition(this.listView.getCount() - 1);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == com.valtemex.hsing.R.id.new_msg_tv) {
            scrollToBottom();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void release() {
        this.sessions.clear();
        // A cancelled Timer cannot schedule again, so this controller cannot be reused after
        // release.
        this.timer.cancel();
        this.timer.purge();
    }

    public void scrollToLatest() {
        if (this.listView != null) {
            this.listView.setSelection(this.messages.size());
        }
    }

    public void bindViews(ViewGroup viewGroup) {
        this.newMsgView = (TextView) viewGroup.findViewById(com.valtemex.hsing.R.id.new_msg_tv);
        this.newMsgView.setOnClickListener(this);
        this.listView = (ListView) viewGroup.findViewById(R.id.listview);
        this.scrollListener = new MicListScrollListener(this);
        this.enterView = (KRoomEnterTextView) viewGroup.findViewById(R.id.kroom_enter_tv);
        this.chatInput = (ChatInputLayout) viewGroup.findViewById(R.id.chat_input_box);
        // newMsgView and listView must already be bound here. setupListView replaces the scroll
        // listener assigned above.
        setupListView();
    }

    private void refreshList(boolean wasAdded) {
        this.adapter.notifyDataSetChanged();
        if (wasAdded) {
            // When the user has scrolled up, new lines bump the badge instead of pulling the list
            // down.
            if (!this.scrolledUp) {
                scrollToBottom();
                return;
            }
            showUnreadBadge();
        }
    }

    private void notifyEnterView(KRoomUserInfo info, boolean animate) {
        if (animate) {
            this.enterView.showEnter(info);
        }
    }

    public void hideUnreadBadge(boolean hide) {
        if (hide && this.newMsgView != null) {
            this.newMsgView.setVisibility(View.GONE);
        }
    }

    public void onUserEnter(KRoomUserInfo userInfo, boolean animate) {
        notifyEnterView(userInfo, animate);
        String message = ResourceHelper.getInstance().getString(R.string.who_enter_room);
        // Entry notices are subtype 8.
        MsgItem msgItem = new MsgItem(userInfo, null, message, 8);
        this.messages.add(msgItem);
        refreshList(true);
    }

    public void sendMessage(KRoomUserInfo user, String content, String sessionId) {
        KRoomUserInfo me = RoomFacade.getUserInfo(RoomFacade.getMyUid());
        if (me != null) {
            // Role 2000 cannot post, so only a toast is shown.
            if (me.getRole() == 2000) {
                AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.you_ban_to_post));
            } else if (!TextUtils.isEmpty(content)) {
                // The offline toast only warns. The text is still sent.
                if (!NetworkUtils.isNetworkAvailable()) {
                    AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                }
                content = StringUtils.removeLineBreaks(content).trim();
                // A uid of 0 means no target user.
                int toUid = user != null ? user.getUid() : 0;
                // With a session id the send is recorded in sessions and no local echo is added.
                // Without one, the id becomes "" and the message is echoed at once.
                if (TextUtils.isEmpty(sessionId)) {
                    sessionId = "";
                } else {
                    KRoomSessionItem sessionItem = new KRoomSessionItem(sessionId, System.currentTimeMillis(), toUid, content);
                    this.sessions.add(sessionItem);
                }
                RoomFacade.sendText(toUid, content, sessionId);
                if (TextUtils.isEmpty(sessionId)) {
                    MsgItem selfMsgItem = new MsgItem(me, user, content, 0);
                    addMessage(selfMsgItem);
                }
                this.roomCallback.onMessageSent();
            }
        }
    }

    public void removeSession(String sessionId) {
        for (KRoomSessionItem session : this.sessions) {
            if (session.getSessionId().equals(sessionId)) {
                // Returning straight after the removal keeps the for-each iterator from throwing
                // ConcurrentModificationException. Only the first match is removed.
                this.sessions.remove(session);
                return;
            }
        }
    }

    public void addMessage(MsgItem item) {
        if (item.content != null) {
            // Strips the left-to-right mark, right-to-left override, ideographic space and em
            // space from the text.
            item.content = item.content.replaceAll("\\u200E", "").replaceAll("\\u202E", "").replaceAll("\\u3000", "").replaceAll("\\u2003", "");
        }
        // Subtype 6 with empty text is dropped without a refresh.
        if (item.getSubType() != 6 || !TextUtils.isEmpty(item.content)) {
            boolean isAdd = true;
            // Repeated gifts of the same session from the same sender are merged into one line
            if (item.getSubType() == 5 && !TextUtils.isEmpty(item.giftSession) && !"1".equals(item.giftSession)) {
                // Scans from the newest line backwards and stops at the first gift line with the
                // same session and sender. A giftSession of "1" never merges.
                int i = this.messages.size() - 1;
                while (i >= 0) {
                    MsgItem msgItem = this.messages.get(i);
                    if (msgItem.subType == 5) {
                        String giftSession = msgItem.giftSession;
                        int fromUid = msgItem.fromUser.getUid();
                        if (item.giftSession.equals(giftSession) && item.fromUser.getUid() == fromUid) {
                            isAdd = false;
                            // The existing line's count goes up by one per repeat and its text is
                            // rebuilt, e.g. 2 becomes 3.
                            msgItem.giftNum++;
                            msgItem.content = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.send_gift_to), new Object[]{item.fromUser.getName(), item.toUser.getName(), item.giftName, Integer.valueOf(msgItem.giftNum)});
                            break;
                        }
                    }
                    i--;
                }
            }
            if (isAdd) {
                this.messages.add(item);
            }
            // A merged gift redraws the list but neither scrolls nor bumps the badge.
            refreshList(isAdd);
        }
    }

    public void clearMessages() {
        this.messages.clear();
    }

    // ---- the names the radio room drives this controller with ----

    /** The chat input of the room the list was bound in; replies are aimed through it. */
    private ChatInputLayout chatInput;

    /** 1 when the room's gift offer is known (no global-gift fetch pending). */
    private int giftTipState;

    /** Redraws the lines and shows the newest. */
    public void refresh() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        scrollToLatest();
    }

    /** The server echoed a message this user sent: it is no longer waiting. */
    public void setSessionId(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            removeSession(sessionId);
        }
    }

    /** The next message is a reply to this user. */
    public void setReplyUser(KRoomUserInfo user) {
        if (this.chatInput != null && user != null) {
            this.chatInput.setReply(user);
            this.chatInput.showInput();
        }
    }

    public void setGiftTipState(int state) {
        this.giftTipState = state;
    }

    public int getGiftTipState() {
        return giftTipState;
    }

    /**
     * The radio room has no tip view of its own: the list is redrawn so gift lines that came in
     * while the offer was pending show, and the state stays for the gift panel to read.
     */
    public void updateGiftTip() {
        if (this.giftTipState == 1) {
            refresh();
        }
    }
}

/*
 * Turns live-room events into chat-list entries and one-off notices for the UI. RoomListener
 * callbacks and outgoing chats build LiveMsgItem objects and pass them through addMsg. addMsg
 * strips certain invisible characters, then either appends the item to both the bounded buffer and
 * the full list or publishes it alone on latestMsg. Gift combos that repeat a session are folded
 * into the earlier item from the same sender, and play messages that arrive as JSON are decoded by
 * handlePlayMsg and routed by msg_type. A 500 ms interval started in the constructor runs until
 * onCleared disposes it, and the LiveData setters here expect the main thread.
 */
package com.quavovo.hsing.room.live.viewmodel;

import JNI.pack.LiveRoomJNI;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelLazy;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.DrawableHelper;
import com.quavovo.hsing.model.EmojiRes;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.remote.EmojiManager;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.base.RxSchedulers;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.bean.LiveMsgItem;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.BoundedList;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Regex;

import org.json.JSONException;
import org.json.JSONObject;

public final class LiveMsgViewModel extends ViewModel implements RoomListener {
    /**
     * Resolved lazily from the shared ViewModelStoreProvider store with ViewModelFactoryProvider,
     * so the first getDialogViewModel call creates or fetches the LiveEventViewModel held in that
     * store rather than one scoped to this view model.
     */
    private final Lazy dialogViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LiveEventViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
    /**
     * Carries items that bypass the list: enter notices (subType 9) and gift combos (subType 5),
     * the latter often being an earlier merged item with an updated count.
     */
    private final MutableLiveData<LiveMsgItem> latestMsg;
    private final LiveData<LiveMsgItem> latestMsgData;

    /**
     * Paired with msgList; addMsg appends to msgList but never sets a value here, so publishing
     * through this LiveData is left to whoever obtains it via getMsgListLive.
     */
    private final MutableLiveData<List<LiveMsgItem>> msgListLive;
    private final LiveData<List<LiveMsgItem>> msgListData;

    /**
     * Holds msgBuffer itself as its value from the constructor onward, so items appended in addMsg
     * are visible through the same list reference without another setValue.
     */
    private final MutableLiveData<List<LiveMsgItem>> bufferedMsgsLive;
    private final LiveData<List<LiveMsgItem>> bufferedMsgsData;

    private final MutableLiveData<Boolean> visibleLive;
    /**
     * Receives combo gift play messages (msg_type 8) as subType 18 items from handlePlayMsg.
     */
    private MutableLiveData<LiveMsgItem> giftLive;
    private final LiveData<LiveMsgItem> giftData;
    /**
     * Receives tarot results, gift-effect and batch-gift play messages, and is published under
     * getRedPacketData.
     */
    private MutableLiveData<LiveMsgItem> effectLive;
    private final LiveData<LiveMsgItem> effectData;
    /**
     * Items queued by addMsg for the periodic 500 ms subscription, created with a bound of 101.
     */
    private final BoundedList<LiveMsgItem> msgBuffer;
    /**
     * Every buffered item in arrival order, with no size bound; within this class it is emptied
     * only by clearAll, which onCleared calls.
     */
    private final ArrayList<LiveMsgItem> msgList;
    /**
     * Every gift item that did not merge into an earlier one; mergeGiftMsg searches it newest
     * first to find combo targets.
     */
    private final ArrayList<LiveMsgItem> giftMsgItems;
    /**
     * These are msg_type codes read from play-message JSON in handlePlayMsg. They are a separate
     * numbering from the LiveMsgItem subType values passed to the constructor elsewhere.
     */
    private final int typeToast = 1;
    private final int typeChat = 2;
    private final int typeSystem = 3;
    private final int typeEnter = 4;
    private final int typeNotice = 5;
    private final int typeSlogan = 6;
    private final int typeGift = 7;
    private final int typeGiftCombo = 8;
    private final int typeGiftBatch = 9;
    private final int typeGuard = 10;
    private final int typeTarot = 12;
    private final int typeEmoji = 13;
    private final int typeGiftBoard = 14;
    private final int typeGiftEffect = 15;
    /**
     * Kept so onCleared can stop the interval; the subscription's filter and subscriber are built
     * around this instance and would keep running after it is cleared.
     */
    private Disposable bufferDisposable;

    public LiveMsgViewModel() {
        this.latestMsg = new MutableLiveData<>();
        this.latestMsgData = (LiveData<LiveMsgItem>) this.latestMsg;
        this.msgListLive = new MutableLiveData<>();
        this.msgListData = (LiveData<List<LiveMsgItem>>) this.msgListLive;
        this.bufferedMsgsLive = new MutableLiveData<>();
        this.bufferedMsgsData = bufferedMsgsLive;
        this.visibleLive = new MutableLiveData<>();
        this.giftLive = new MutableLiveData<>();
        this.giftData = giftLive;
        this.effectLive = new MutableLiveData<>();
        this.effectData = effectLive;
        this.msgBuffer = new BoundedList(101);
        this.msgList = new ArrayList();
        this.giftMsgItems = new ArrayList();
        // 收集消息队列（500ms批量处理）
        bufferedMsgsLive.setValue(msgBuffer);
        // Ticks every 500 ms on the schedulers from RxSchedulers. Each tick passes
        // CallQueueEmptyFilter and, if accepted, reaches CallQueueFlusher; both are constructed
        // with this instance.
        Disposable subscription = Observable.interval(500L, TimeUnit.MILLISECONDS).compose(RxSchedulers.Companion.<Long>scheduler())
                .filter(new CallQueueEmptyFilter(this)).subscribe(new CallQueueFlusher(this));
        Intrinsics.checkNotNullExpressionValue(subscription, "Observable.interval(500,\u2026gBuffer\n                }");
        this.bufferDisposable = subscription;
    }

    // Helper method to clear all collections
    private void clearAll() {
        // Clears only the local collections and notifies no LiveData, so observers keep their last
        // value.
        msgList.clear();
        msgBuffer.clear();
        giftMsgItems.clear();
    }

    /**
     * Returns effectData; despite the name, it carries every item handlePlayMsg sends to
     * effectLive, such as tarot and gift-effect results.
     */
    public final LiveData<LiveMsgItem> getRedPacketData() {
        return effectData;
    }

    public final LiveData<LiveMsgItem> getGiftData() {
        return giftData;
    }

    public final LiveData<List<LiveMsgItem>> getMsgListData() {
        return msgListData;
    }

    public final LiveData<LiveMsgItem> getLatestMsgData() {
        return latestMsgData;
    }

    /**
     * Returned as a mutable LiveData, so holders can write visibility too; setVisible sets it from
     * within this class.
     */
    public final MutableLiveData<Boolean> getVisibleLive() {
        return visibleLive;
    }

    public final LiveData<List<LiveMsgItem>> getBufferedMsgsData() {
        return bufferedMsgsData;
    }

    /**
     * Static accessors that hand out the raw mutable list and its LiveData for a given instance,
     * bypassing the read-only getters.
     */
    public static final MutableLiveData getMsgListLive(LiveMsgViewModel viewmodel) {
        return viewmodel.msgListLive;
    }

    public static final ArrayList getMsgList(LiveMsgViewModel viewmodel) {
        return viewmodel.msgList;
    }

    @Override
    public void onUserRemoved(LRoomUserInfo user, JSONObject data) {
        // Ignores both arguments and posts the fixed anchor_open_link_msg text as a subType 2
        // item, which addMsg buffers unless the string is empty.
        addMsg(new LiveMsgItem(null, null, CommonExtKt.getStringById(R.string.anchor_open_link_msg), 2, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null));
    }

    @Override
    protected void onCleared() {
        // Empties the collections first, then disposes the 500 ms subscription so its ticks stop.
        clearAll();
        bufferDisposable.dispose();
    }

    private final void addEnterMsg(LRoomUserInfo enterUser) {
        // subType 9 makes addMsg skip the list and publish this item straight on latestMsg;
        // enterUser may be null, in which case the item carries no user.
        String enters = ResourceHelper.getInstance().getString(R.string.who_enter_room);
        addMsg(new LiveMsgItem(enterUser, null, enters, 9, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null));
    }

    private final LiveMsgItem mergeGiftMsg(LiveMsgItem msgItem) {
        // 是否需要[combo]合并, 并且需要有多余的连击信息
        if (!(TextUtils.isEmpty(msgItem.giftSession) || Intrinsics.areEqual((Object) "1", (Object) msgItem.giftSession))) {
            int i = giftMsgItems.size();
            // Walks from the newest stored item back to the oldest, so when several items share a
            // session the most recent one receives the increment.
            while (--i >= 0) {
                Object storedItem = giftMsgItems.get(i);
                Intrinsics.checkNotNullExpressionValue(storedItem, "mGiftMsgItems[i]");
                LiveMsgItem msg = (LiveMsgItem) storedItem;
                if (msg.subType == 5) {
                    String session = msg.giftSession;
                    LRoomUserInfo msgFromUser = msg.fromUser;
                    // A stored subType 5 item without a fromUser is skipped and never merged into.
                    if (msgFromUser == null) {
                        continue;
                    }
                    int fromUid = msgFromUser.uid;
                    // A match needs the same session string and the same sender uid. The incoming
                    // item's fromUser must be non-null at this point, or checkNotNull throws.
                    if (Intrinsics.areEqual((Object) msgItem.giftSession, (Object) session)) {
                        LRoomUserInfo itemFromUser = msgItem.fromUser;
                        Intrinsics.checkNotNull(itemFromUser);
                        if (itemFromUser.uid == fromUid) {
                            // Adds one per arrival regardless of the incoming giftNum: a stored
                            // item at 3 becomes 4. Its content is then rebuilt from send_gift_to
                            // with the sender nick, the receiver nick or an empty string, the gift
                            // name and 4.
                            msg.giftNum++;
                            String sendFormat = HSingApplication.getResString(R.string.send_gift_to);
                            Object[] args = new Object[4];
                            args[0] = msgItem.fromUser.nick;
                            LRoomUserInfo itemToUser = msgItem.toUser;
                            args[1] = itemToUser != null && itemToUser.nick != null ? itemToUser.nick : "";
                            args[2] = msgItem.giftName;
                            args[3] = msg.giftNum;
                            msg.content = StringUtils.format2(sendFormat, args);
                            // Returns the stored object, so addMsg republishes the same item with
                            // new text instead of adding a row.
                            return msg;
                        }
                    }
                }
            }
        }
        // Only non-merged items are recorded, so the list grows by one for each new session or new
        // sender.
        giftMsgItems.add(msgItem);
        return msgItem;
    }

    @Override
    public void onTextNotice(int code, String text) {
        // Only code 1 produces a subType 2 chat-list line; any other code is ignored.
        if (code == 1) {
            addMsg(new LiveMsgItem(null, null, text, 2, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null));
        }
    }

    @Override
    public void onUserUpdated(LRoomUserInfo user, JSONObject data) {
        // Enter and cherished-fan notices are attempted on every update, even for a null user. The
        // welcome below also requires a user, room info, a non-owner user and on_welcome_join
        // equal to 1.
        addEnterMsg(user);
        addCherishJoinMsg(user);
        LRoomInfo info = LiveRoomJNI.getRoomInfo();
        if (user == null || info == null || user.uid == info.getOwner()) return;
        LRoomInfo.KProperty property = info.getPropers();
        Intrinsics.checkNotNullExpressionValue(property, "roomInfo.propers");
        if (property.getOn_welcome_join() != 1) return;
        // The welcome is skipped when the updated user is the local user; onUserListReceived posts
        // the local user's welcome instead.
        if (user.uid != HSingApplication.getContext().getUid()) {
            LRoomUserInfo owner = LiveRoomJNI.getLRoomUserInfo(info.getOwner());
            // Sent as the owner to the new user, with empty content and the room's welcome
            // template in stageAssistMsg. subType 19 falls to addMsg's default branch, so the
            // empty content does not cause it to be dropped.
            LiveMsgItem msgItem = new LiveMsgItem(owner, user, "", 19, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null);
            LRoomInfo.KProperty welcomeProps = info.getPropers();
            Intrinsics.checkNotNullExpressionValue(welcomeProps, "roomInfo.propers");
            String welcomeTemplate = welcomeProps.getWelcome_join();
            Intrinsics.checkNotNullExpressionValue(welcomeTemplate, "roomInfo.propers.welcome_join");
            msgItem.stageAssistMsg = welcomeTemplate;
            addMsg(msgItem);
        }
    }

    public final void sendChat(LRoomUserInfo toUser, String content) {
        Intrinsics.checkNotNullParameter((Object) content, "content");
        // Step 1: Check network connectivity
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
            return;
        }
        HSingApplication application = HSingApplication.getContext();
        Intrinsics.checkNotNullExpressionValue(application, "HSingApplication.getContext()");
        // If the local user is not found in the room, the method returns without a toast or a
        // message.
        LRoomUserInfo fromUser = LiveRoomJNI.findUserInfo(application.getUid());
        if (fromUser != null) {
            // Role 2000 blocks sending; the text is neither echoed nor sent.
            if (fromUser.role == 2000) {
                // Banned from posting
                AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.you_ban_to_post));
            } else {
                // Step 3: Sanitize input
                int toUid = toUser != null ? toUser.uid : 0;
                if (content.length() == 0) {
                    return;
                }
                // Line breaks become spaces in three passes: \r followed by \n's, then bare \r
                // runs, then bare \n runs. So "a\n\nb" becomes "a b", while "a\r\n\r\nb" becomes
                // "a  b" with two spaces.
                String msgText = new Regex("\r\n+").replace(content, " ");
                msgText = new Regex("\r+").replace(msgText, " ");
                CharSequence msgSequence = new Regex("\n+").replace(msgText, " ");
                int start = 0;
                int end = msgSequence.length() - 1;
                boolean startFound = false;

                // 裁剪前导和后导空格
                while (start <= end) {
                    // Characters with code 32 or below count as blank, which covers space and
                    // control characters. The first phase advances start to the first non-blank,
                    // and the second moves end back to the last one. For "  hi " start stops at 2
                    // and end at 3, giving "hi"; an all-blank string leaves start past end and an
                    // empty result.
                    boolean isEndSpace = Intrinsics.compare((int) msgSequence.charAt(!startFound ? start : end), 32) <= 0;

                    if (!startFound) {
                        if (!isEndSpace) {
                            startFound = true;
                            continue;
                        }
                        start++;
                    } else {
                        if (!isEndSpace) {
                            break;
                        }
                        end--;
                    }
                }

                // Clean up text for sending
                String sendText = msgSequence.subSequence(start, end + 1).toString();
                msgText = sendText;
                if (sendText.length() == 0) {
                    return;
                }

                // Step 4: Create message
                addMsg(new LiveMsgItem(fromUser, toUser, msgText, 0, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null));
                // Step 5: Send the message over JNI
                LiveRoomJNI.sendText(toUid, sendText);
            }
        }
    }

    private final void addCherishJoinMsg(LRoomUserInfo enterUser) {
        System.out.println("addCherishJoinMsg");
        // A null user or a null fans level ends here; a message also needs a positive level and a
        // non-empty group name.
        Integer fansLevel = enterUser != null ? enterUser.propers.treasure_group_fans_level : null;
        if (fansLevel == null) {
            return;
        }
        if (fansLevel > 0 && !TextUtils.isEmpty(enterUser.propers.treasure_group_name)) {
            // subType 16 with null content goes to addMsg's default branch and is buffered.
            addMsg(new LiveMsgItem(enterUser, null, null, 16, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null));
        }
    }

    private final void handlePlayMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            LogUtil.info("LiveMsgViewModel", "notifyPlayMsg -> " + msg);
            JSONObject jsonObject = new JSONObject(msg);
            // For missing keys, optInt gives 0 and optString an empty string. A body without
            // msg_type therefore matches none of the types below and is ignored.
            int type = jsonObject.optInt("msg_type");
            String value = jsonObject.optString("msg_body");
            // When msg_area is set, msg_body is treated as a JSON object keyed by language. The
            // entry for the saved language replaces the body if present and non-empty; otherwise
            // the raw body is kept, including when it is not JSON.
            if (!TextUtils.isEmpty(jsonObject.optString("msg_area"))) {
                try {
                    JSONObject obj = new JSONObject(value);
                    String temp = obj.optString(LanguageUtils.getSavedLanguage());
                    if (!TextUtils.isEmpty(temp)) {
                        value = temp;
                    }
                } catch (JSONException ignored) {
                }
            }

            // Each branch below parses the possibly localized body as JSON. A body that is not a
            // JSON object raises JSONException, which the outer handler only prints.
            if (type == typeToast) {
                String toast = (new JSONObject(value)).optString("toast");
                if (!TextUtils.isEmpty(toast)) {
                    AppToast.showText(HSingApplication.getContext(), toast);
                }
            } else if (type == typeNotice) {
                String notice = (new JSONObject(value)).optString("msg");
                // subType 6 notices whose msg field is empty are dropped by addMsg.
                addMsg(new LiveMsgItem(null, null, notice, 6, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null));
            } else if (type == typeSlogan) {
                JSONObject obj = new JSONObject(value);
                int uid = obj.optInt("uid");
                int rid = obj.optInt("rid");
                String slogan = obj.optString("slogan");
                String sysMsg = obj.optString("system_msg");
                // An empty slogan still yields a line that starts with a newline. The item is
                // attributed to the user looked up by rid, which may be null.
                String notice = slogan + "\n" + sysMsg;
                LRoomUserInfo roomAnchor = LiveRoomJNI.getLRoomUserInfo(rid);
                addMsg(new LiveMsgItem(roomAnchor, null, notice, 17, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null));
            } else if (type != typeGift && type != typeGiftCombo && type != typeGiftBatch) {
                if (type == typeGuard) {
                    JSONObject obj = new JSONObject(value);
                    int uid = obj.optInt("uid");
                    int rid = obj.optInt("rid");
                    String guardMsg = obj.optString("guard_msg");
                    LRoomUserInfo roomAnchor = LiveRoomJNI.getLRoomUserInfo(rid);
                    // Unlike the other branches, this one requires the rid lookup to succeed. A
                    // null result throws from checkNotNullExpressionValue, which the JSONException
                    // handler does not catch.
                    Intrinsics.checkNotNullExpressionValue(roomAnchor, "LiveRoomJNI.getLRoomUserInfo(rid)");
                    addMsg(new LiveMsgItem(roomAnchor, null, guardMsg, 23, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null));
                } else if (type == typeTarot) {
                    JSONObject obj = new JSONObject(value);
                    int uid = obj.optInt("uid");
                    String nick = obj.optString("nick");
                    int coins = obj.optInt("coins_won");
                    int cardId = obj.optInt("lucky_card_id");
                    // The user object is built from the message's own uid and nick rather than
                    // from a room lookup.
                    LRoomUserInfo userInfo = new LRoomUserInfo();
                    userInfo.nick = nick;
                    userInfo.uid = uid;
                    // The card image is resolved by name as tarot_ plus lucky_card_id, for example
                    // tarot_3 for card 3. The item goes to effectLive, not to the list.
                    int resId = DrawableHelper.getDrawableResId("tarot_" + cardId);
                    LiveMsgItem msgItem = new LiveMsgItem(userInfo, null, null, 22, 0, null, null, 0, null, null, null, null, coins, null, resId, 12272, null);
                    effectLive.setValue(msgItem);
                } else if (type == typeEmoji) {
                    // The body is not parsed; an empty subType 25 item is buffered.
                    LiveMsgItem msgItem = new LiveMsgItem(null, null, null, 25, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null);
                    addMsg(msgItem);
                } else if (type == typeGiftBoard) {
                    JSONObject obj = new JSONObject(value);
                    int uid = obj.optInt("uid");
                    String nick = obj.optString("nick");
                    String giftName = obj.optString("gift_name");
                    LRoomUserInfo userInfo = LiveRoomJNI.getLRoomUserInfo(uid);
                    Intrinsics.checkNotNullExpressionValue(giftName, "gift_name");
                    // subType 24 items carry only the sender and the gift name. nick is read, but
                    // the sender comes from the uid lookup.
                    LiveMsgItem msgItem = new LiveMsgItem(userInfo, null, null, 24, 0, giftName, null, 0, null, null, null, null, 0, null, 0, 32720, null);
                    addMsg(msgItem);
                } else if (type == typeGiftEffect) {
                    JSONObject obj = new JSONObject(value);
                    int uid = obj.optInt("uid");
                    String nick = obj.optString("nick");
                    String giftName = obj.optString("gift_name");
                    int giftNum = obj.optInt("gift_num");
                    String giftImg = obj.optString("gift_img");
                    int cat = obj.optInt("gift_value");
                    LRoomUserInfo userInfo = LiveRoomJNI.getLRoomUserInfo(uid);
                    Intrinsics.checkNotNullExpressionValue(giftName, "gift_name");
                    Intrinsics.checkNotNullExpressionValue(giftImg, "gift_img");
                    // gift_value fills the same constructor position that reward_coins and
                    // coins_won fill in the other gift and tarot items. The item is published on
                    // effectLive, not added to the list.
                    LiveMsgItem msgItem = new LiveMsgItem(userInfo, null, null, 26, 0, giftName, giftImg, giftNum, null, null, null, null, cat, null, 0, 28432, null);
                    effectLive.setValue(msgItem);
                }
            } else {
                JSONObject obj = new JSONObject(value);
                int giftId = obj.optInt("gift_id");
                String giftName = obj.optString("gift_name");
                String giftImg = obj.optString("gift_img");
                int giftNum = obj.optInt("gift_num");
                int uid = obj.optInt("send_uid");
                int diamond = obj.optInt("reward_coins");
                LRoomUserInfo userInfo = LiveRoomJNI.getLRoomUserInfo(uid);
                Intrinsics.checkNotNullExpressionValue(giftName, "gift_name");
                Intrinsics.checkNotNullExpressionValue(giftImg, "gift_img");
                LiveMsgItem msgItem = new LiveMsgItem(userInfo, null, null, 18, 0, giftName, giftImg, giftNum, null, null, null, null, diamond, null, 0, 28432, null);
                // One subType 18 item goes to a different outlet per code: 7 joins the chat list,
                // 8 goes to giftLive and 9 goes to effectLive.
                if (type == typeGift) {
                    addMsg(msgItem);
                } else if (type == typeGiftCombo) {
                    giftLive.setValue(msgItem);
                } else if (type == typeGiftBatch) {
                    effectLive.setValue(msgItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Live data observe in ui
    public final void addMsg(LiveMsgItem msgItem) {
        Intrinsics.checkNotNullParameter(msgItem, "msgItem");
        String content = msgItem.content;
        if (content != null) {
            // Strips left-to-right marks, right-to-left overrides, ideographic spaces and em
            // spaces before any emptiness check. Content made only of these therefore counts as
            // empty for subTypes 0, 2 and 6.
            content = new Regex("\\u200E").replace(content, "");
            content = new Regex("\\u202E").replace(content, "");
            content = new Regex("\\u3000").replace(content, "");
            content = new Regex("\\u2003").replace(content, "");
        }
        msgItem.content = content;
        boolean needBuffer;
        // subType decides the outlet. Text kinds 0, 2 and 6 need non-empty content, 9 and 5 go
        // only to latestMsg, and every other subType is buffered whatever its content.
        switch (msgItem.subType) {
            case 0:
            case 2:
            case 6: {
                // 空内容的文本消息直接丢弃
                CharSequence content2 = msgItem.content;
                if (content2 == null || content2.length() == 0) {
                    return;
                }
                needBuffer = true;
                break;
            }
            case 9: {
                // 进房消息不进入列表，直接通知
                needBuffer = false;
                break;
            }
            case 5: {
                // combo操作：更新送礼个数，替换内容
                msgItem = mergeGiftMsg(msgItem);
                needBuffer = false;
                break;
            }
            default: {
                needBuffer = true;
                break;
            }
        }
        // Buffered items are appended to both collections and cause no immediate LiveData update.
        // The setValue calls here and elsewhere must run on the main thread, as LiveData requires.
        if (needBuffer) {
            msgBuffer.add(msgItem);
            msgList.add(msgItem);
            return;
        }
        latestMsg.setValue(msgItem);
    }

    @Override
    public void onUserListReceived(int type, JSONObject data, List<LRoomUserInfo> users) {
        LRoomInfo roomInfo = LiveRoomJNI.getRoomInfo();
        // Posts a welcome for the local user when the user and room info are known, the user is
        // not the owner and on_welcome_join is 1.
        LRoomUserInfo loginUser = LiveRoomJNI.getLRoomUserInfo(HSingApplication.getContext().getUid());
        if (loginUser != null && roomInfo != null && loginUser.uid != roomInfo.getOwner()) {
            LRoomInfo.KProperty propers = roomInfo.getPropers();
            Intrinsics.checkNotNullExpressionValue(propers, "roomInfo.propers");
            if (propers.getOn_welcome_join() == 1) {
                LRoomUserInfo owner = LiveRoomJNI.getLRoomUserInfo(roomInfo.getOwner());
                LiveMsgItem msgWelcome = new LiveMsgItem(owner, loginUser, "", 19, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null);
                LRoomInfo.KProperty info = roomInfo.getPropers();
                Intrinsics.checkNotNullExpressionValue(info, "roomInfo.propers");
                String welcomeJoin = info.getWelcome_join();
                Intrinsics.checkNotNullExpressionValue(welcomeJoin, "roomInfo.propers.welcome_join");
                msgWelcome.stageAssistMsg = welcomeJoin;
                addMsg(msgWelcome);
            }
        }
        // An empty JSONObject has no content key, so this call returns without handling anything.
        onCodeReceived(0, new JSONObject());
    }

    @Override
    public void onNamedInteraction(String text, LRoomUserInfo loginUser, LRoomUserInfo targetUser, JSONObject userPair) {
        // Posted as subType 0, so addMsg drops an empty or null text.
        addMsg(new LiveMsgItem(loginUser, targetUser, text, 0, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null));
    }

    @Override
    public void onUserPairChanged(int code, LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
        // Only code 0 can produce a follow-thanks line, and only for a non-owner user when
        // on_follow_thanks is 1. The line is sent as the owner, with empty content and the
        // template in stageAssistMsg.
        if (code == 0) {
            LRoomInfo info = LiveRoomJNI.getRoomInfo();
            if (user != null && info != null && user.uid != info.getOwner()) {
                LRoomInfo.KProperty propers = info.getPropers();
                Intrinsics.checkNotNullExpressionValue(propers, "roomInfo.propers");
                if (propers.getOn_follow_thanks() == 1) {
                    LRoomUserInfo owner = LiveRoomJNI.getLRoomUserInfo(info.getOwner());
                    LiveMsgItem msgItem = new LiveMsgItem(owner, user, "", 20, 0, null, null, 0, null, null, null, null, 0, null, 0, 32752, null);
                    LRoomInfo.KProperty properties = info.getPropers();
                    Intrinsics.checkNotNullExpressionValue(properties, "roomInfo.propers");
                    String followThanks = properties.getFollow_thanks();
                    Intrinsics.checkNotNullExpressionValue(followThanks, "roomInfo.propers.follow_thanks");
                    msgItem.stageAssistMsg = followThanks;
                    addMsg(msgItem);
                }
            }
        }
    }

    @Override
    public void onGiftSent(LGiftInfo gift, LRoomUserInfo sender, LRoomUserInfo receiver, int giftCount, List<LRoomUserInfo> list, JSONObject data) {
        // Without gift info nothing is posted, not even the thanks line.
        if (gift == null) return;
        String sendFormat = HSingApplication.getResString(R.string.send_gift_to);
        // Missing sender or receiver nicks become empty strings. The same text is used for both
        // the combo item and the thanks item.
        String content = StringUtils.format2(sendFormat, sender != null && sender.nick != null ? sender.nick : "", receiver != null && receiver.nick != null ? receiver.nick : "", gift.getName(), giftCount);
        String session = gift.getSession();
        Intrinsics.checkNotNullExpressionValue(session, "gift.session");
        String name = gift.getName();
        Intrinsics.checkNotNullExpressionValue(name, "gift.name");
        String url = gift.getUrl();
        Intrinsics.checkNotNullExpressionValue(url, "gift.url");
        // subType 5 routes through mergeGiftMsg, so a repeat of the same session by the same
        // sender updates the earlier item instead of adding a new one.
        addMsg(new LiveMsgItem(sender, receiver, content, 5, 0, name, url, giftCount, session, null, null, null, 0, null, 0, 32272, null));
        LRoomInfo roomInfo = LiveRoomJNI.getRoomInfo();
        // The owner's thanks is a separate subType 21 item that is buffered into the list. It is
        // added only when the sender is not the owner and on_gift_thanks is 1, and it is not
        // merged, so every combo send adds one.
        if (sender != null && roomInfo != null && sender.uid != roomInfo.getOwner()) {
            LRoomInfo.KProperty roomProps = roomInfo.getPropers();
            Intrinsics.checkNotNullExpressionValue(roomProps, "roomInfo.propers");
            if (roomProps.getOn_gift_thanks() == 1) {
                LRoomUserInfo owner = LiveRoomJNI.getLRoomUserInfo(roomInfo.getOwner());
                String session1 = gift.getSession();
                Intrinsics.checkNotNullExpressionValue(session1, "gift.session");
                String name2 = gift.getName();
                Intrinsics.checkNotNullExpressionValue(name2, "gift.name");
                String url2 = gift.getUrl();
                Intrinsics.checkNotNullExpressionValue(url2, "gift.url");
                LiveMsgItem msgItem = new LiveMsgItem(owner, sender, content, 21, 0, name2, url2, giftCount, session1, null, null, null, 0, null, 0, 32272, null);
                LRoomInfo.KProperty propers = roomInfo.getPropers();
                Intrinsics.checkNotNullExpressionValue(propers, "roomInfo.propers");
                String giftThanks = propers.getGift_thanks();
                Intrinsics.checkNotNullExpressionValue(giftThanks, "roomInfo.propers.gift_thanks");
                msgItem.stageAssistMsg = giftThanks;
                addMsg(msgItem);
            }
        }
    }

    @Override
    public void onCommandReceived(int code, String content, JSONObject data) {
        // Code 200, or a null or empty content, shows nothing. Any other code with text raises the
        // error-tip dialog event on the shared LiveEventViewModel.
        if (content != null && code != 200 && content.length() > 0) {
            getDialogViewModel().postEvent(LiveDialogHelper.DialogConstants.getErrorTipDialog(), content);
        }
    }

    @Override
    public void onPkStarted(int gameType, int id, LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
        EmojiUtils.BagEmoji gift = new EmojiUtils.BagEmoji();
        gift.type = gameType;
        gift.id = id;
        // optString yields an empty string for missing keys, so these fields are null only when
        // data is null.
        gift.name = data != null ? data.optString("name") : null;
        gift.picUrl = data != null ? data.optString("pic_url") : null;
        gift.resourceUrl = data != null ? data.optString("resource_url") : null;
        gift.gifUrl = data != null ? data.optString("gif_url") : null;
        // The emoji is registered with EmojiManager only when a gif URL is present; the subType 13
        // item carrying the BagEmoji is added either way.
        if (!(gift.gifUrl == null || gift.gifUrl.length() == 0)) {
            EmojiRes emiRes = new EmojiRes(id, gift.name, gift.gifUrl, gift.resourceUrl, gift.picUrl);
            EmojiManager.instance.addEmoji(emiRes);
        }
        LiveMsgItem msgItem = new LiveMsgItem(user, target, null, 13, 0, null, null, 0, null, null, gift, null, 0, null, 0, 31728, null);
        addMsg(msgItem);
    }

    @Override
    public void onCodeReceived(int code, JSONObject data) {
        try {
            // Only a content key triggers play-message handling; its string is passed to
            // handlePlayMsg, which ignores an empty one.
            if (data != null ? data.has("content") : false) {
                String content = data != null ? data.getString("content") : null;
                Intrinsics.checkNotNull(content);
                handlePlayMsg(content);
            }
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, even though the method signature does not
            // declare it.
            throw sneakyThrow(e);
        }
    }

    public final void setVisible(boolean visible) {
        // Uses setValue, so callers must be on the main thread.
        visibleLive.setValue(visible);
    }

    private final LiveEventViewModel getDialogViewModel() {
        // The first call creates or fetches the LiveEventViewModel from the shared store, and
        // later calls return that same instance.
        return (LiveEventViewModel) dialogViewModel.getValue();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original checked exception is thrown unchanged and
        // the method never returns. Its return type only lets callers write throw.
        throw (T) thrown;
    }
}

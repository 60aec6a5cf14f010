/*
 * Builds the radio-mode room screen from four pieces and passes calls on to them. The pieces are a
 * chat input box found in this layout, a bottom bar inflated into the drawer's
 * `radio_chat_bottombar`, a top bar inflated into `radio_bt_rlayout`, and a live area found in the
 * root view. `initLayout` must run first. Several forwarders call a child without a null check, so
 * they need `initLayout` to have run and `release` not to have run; the guarded ones simply do
 * nothing then. The second half adds the names a room controller calls, mapped onto the first-half
 * forwarders. It also keeps the shown/hidden flag and the uid of the anchor on air.
 */
package com.quavovo.hsing.views;

import JNI.pack.RoomFacade;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.fragment.KRoomSongListFragment;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class KRadioLayout extends RelativeLayout {

    /**
     * Found in this layout and also handed to the bottom bar in `initRadioChatInput`, so both work
     * on the same text box.
     */
    private ChatInputLayout chatInputLayout;

    private ReturnMoneyView returnMoneyView;

    private KRoomPresenter presenter;

    private ShowGift showGift;

    private KroomRadioBtLayout radioBtLayout;
    private KRoomRadioChatInputLayout radioChatInputLayout;
    private KRoomRadioLiveLayout radioLiveLayout;

    public KRadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Searches inside the top bar, so `radioBtLayout` must already exist; the style is reset to 0
     * on every call, while the lookup happens once.
     */
    private void initShowGift() {
        if (showGift == null) {
            showGift = (ShowGift) radioBtLayout.findViewById(R.id.kroom_showGift);
        }
        showGift.setStyle(0);
    }

    /**
     * The order matters. The presenter is stored first because both the bottom bar and the live
     * area receive it. The chat box comes before the bottom bar, which takes it. The top bar comes
     * before the gift view, which lives inside it. Both bars come before the live area, which is
     * given references to each.
     */
    public void initLayout(View root,
                           InterceptFrameLayout interceptFrameLayout,
                           KRoomDrawerLayout drawerLayout, KRoomPresenter presenter,
                           KRoomSongListFragment songListFragment,
                           View.OnClickListener clickListener,
                           OnRoomUserListener roomUserListener,
                           ChatInputLayout.ChatInputListener chatListener,
                           ChatInputLayout.ChatMessageSender msgSender) {
        this.presenter = presenter;

        /** 聊天输入框 */
        initChatInput(interceptFrameLayout, chatListener, msgSender);

        /** 底部功能栏 */
        initRadioChatInput(drawerLayout, songListFragment, clickListener, chatListener, msgSender);

        initRadioBtLayout(drawerLayout);

        initShowGift();

        // 主界面
        initRadioLiveLayout(root, clickListener, roomUserListener);
        // Looked up in this layout; `showReward` uses it and needs this call to have happened.
        returnMoneyView = (ReturnMoneyView) findViewById(R.id.return_money);
    }

    public void updateTreasure(int itemId, int addCount) {
        if (radioLiveLayout != null) {
            radioLiveLayout.setTreasure(itemId, addCount);
        }
    }

    public void addMicUser(KRoomUserInfo userInfo) {
        radioChatInputLayout.addMicUser(userInfo);
    }

    public void updateCharm() {
        if (radioBtLayout != null) {
            radioBtLayout.updateCharm();
        }
    }

    public boolean isChatInputVisible() {
        return chatInputLayout != null && chatInputLayout.isInputShowing();
    }

    /**
     * Reads the bottom bar without a null check, so it is only valid between `initLayout` and
     * `release`.
     */
    public int getCallingState(){
        return radioChatInputLayout.getCallingState();
    }

    /**
     * Clears the three child pieces, after which the null-guarded forwarders become no-ops. The
     * chat box, gift view and reward view keep their references.
     */
    public void release() {
        if (radioBtLayout != null) {
            radioBtLayout.release();
            radioBtLayout = null;
        }
        if (radioChatInputLayout != null) {
            radioChatInputLayout.release();
            radioChatInputLayout = null;
        }
        if (radioLiveLayout != null) {
            radioLiveLayout.release();
            radioLiveLayout = null;
        }
    }

    public void requestLinkCall(){
        if (radioChatInputLayout != null){
            radioChatInputLayout.requestLinkCall();
        }
    }

    public void stopCalling() {
        if (radioLiveLayout != null){
            radioLiveLayout.cancelCalling();
        }
    }

    /**
     * Unguarded: needs the bottom bar to exist.
     */
    public int getChatInputLayoutHeight(){
        return radioChatInputLayout.getHeight();
    }

    public int getGiftTabLeft(){
        return radioChatInputLayout.getGiftTabLeft();
    }

    public View getRadioLiveLayout(){
        return radioLiveLayout;
    }

    public void resetChatInput() {
        radioChatInputLayout.reset();
    }

    public void openCreateActivity() {
        if (radioLiveLayout!=null){
            radioLiveLayout.startRadioLive();
        }
    }

    public void removeSeatUser(KRoomUserInfo userInfo) {
        if (radioLiveLayout!=null){
            radioLiveLayout.removeSeatUser(userInfo);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setAdmire(int admireState) {
    }

    /**
     * Places the reward next to the gift tab, using the tab's left edge as read from the bottom
     * bar.
     */
    public void showReward(int reward){
        returnMoneyView.showReward(reward, getGiftTabLeft());
    }

    public void setCallingState(int callingState) {
        radioChatInputLayout.setCallingState(callingState);
    }

    public void setControlData(Bundle bundle) {
        radioBtLayout.setControlData(bundle);
    }

    public void setControlNeed(int need) {
        radioBtLayout.setControlNeed(need);
    }

    public void setErrorToastText(String text) {
        if (radioLiveLayout != null){
            radioLiveLayout.setErrorToastText(text);
        }
    }

    public void setErrorToastVisiable(int visible) {
        if (radioLiveLayout != null){
            radioLiveLayout.setErrorToastVisiable(visible);
        }
    }

    public void setKRoom(KRoom room) {
        radioLiveLayout.setKRoom(room);
    }

    public void setOtherSpeak(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        if (radioLiveLayout != null){
            radioLiveLayout.setOtherSpeak(speakers);
        }
    }

    public void setReply(KRoomUserInfo toUser) {
        chatInputLayout.setReply(toUser);
    }

    public void setSelfSpeak(boolean b) {
        if (radioLiveLayout != null){
            radioLiveLayout.setSelfSpeak(b);
        }
    }

    public void setSpeakEnable(boolean enable) {
        radioChatInputLayout.setSpeakEnable(enable);
    }

    public void setStartRadioLiveVisiable(int visibility) {
        if (radioLiveLayout != null){
            radioLiveLayout.setStartRadioLiveVisiable(visibility);
        }
    }

    public void setUserNum(int userNum) {
        radioBtLayout.setUserNum(userNum);
    }

    public void showTipDialog(int operateType) {
        if (radioLiveLayout != null){
            radioLiveLayout.showTipDialog(operateType);
        }
    }

    public void exitRadioMode(){
        if (radioLiveLayout != null){
            radioLiveLayout.hideSeatList();
        }
    }

    public void clearRadioBt(){
        radioBtLayout.clear();
    }

    public void showGuide(){
        if (radioLiveLayout != null){
            radioLiveLayout.onShown();
        }
    }

    public void enterRadioMode(){
        if (radioLiveLayout != null){
            radioLiveLayout.showSeatList();
        }
    }

    public void updateMicIcon(){
        radioChatInputLayout.updateMicIcon();
    }

    public void resetRoom(){
        if (radioLiveLayout != null){
            radioLiveLayout.finishLive();
        }
    }

    public void refreshSeats(){
        if (radioLiveLayout != null){
            radioLiveLayout.resetSeats();
        }
    }

    public void updateUserCount(){
        radioChatInputLayout.updateUserCount();
    }

    public void stopSpeaking(){
        radioChatInputLayout.stopSpeaking();
    }

    public boolean isChatKeyboardShown() {
        return chatInputLayout != null && chatInputLayout.isKeyboardShowing();
    }

    public void onRoomClosed(Message msg) {
        if (radioLiveLayout != null) radioLiveLayout.onLiveFinished(msg);
    }

    /**
     * The user count is read from `RoomFacade` at the moment of the call rather than passed in.
     */
    public void setRoom(KRoom room, KRoomInfo roomInfo) {
        radioBtLayout.setRoom(room, roomInfo);
        // Overwrites any count set earlier through `setUserNum`.
        radioBtLayout.setUserNum(RoomFacade.getUserNum());
    }

    public void updateRank(int rank, long charm, boolean isPlus) {
        radioBtLayout.updateRank(rank, charm, isPlus);
    }

    /**
     * 更新一个用户信息
     */
    public void updateSeatUser(KRoomUserInfo userInfo) {
        if (radioLiveLayout != null) {
            radioLiveLayout.addSeatUser(userInfo);
        }
    }

    /**
     * `setMicState` takes the move flag first and the seat id second, the reverse of this method's
     * parameters.
     */
    public void updateSeat(int nSeatID, int nMoveFlag) {
        if (radioLiveLayout != null) {
            radioLiveLayout.setMicState(nMoveFlag, nSeatID);
        }
    }

    public void setBtFlag(boolean recording) {
        radioBtLayout.setBtFlag(recording);
    }

    public void setAudience(List<KRoomUserInfo> users) {
        radioBtLayout.setAudience(users);
    }

    public void setMicUsers(ArrayList<KRoomUserInfo> userInfoList){
        radioChatInputLayout.setMicUsers(userInfoList);
    }

    public void setTopic(String topic) {
        radioBtLayout.setTopic(topic);
    }

    public void updateSinger(boolean b, int addLove) {
        radioBtLayout.updateSinger(b, addLove);
    }

    public void setTotalSeconds(long totalTime) {
        radioBtLayout.setTotalSeconds(totalTime);
    }

    public void addGift(GiftBean giftInfo, int num, KRoomUserInfo fromUserInfo, KRoomUserInfo toUserInfo, boolean toAll) {
        // Goes to the gift view inside the top bar, which `initShowGift` set up; the last argument
        // is fixed at false here.
        showGift.addGift(giftInfo, num, fromUserInfo, toUserInfo, toAll, false);
    }

    public void updateCharmText(String num, String livetime) {
        if(radioBtLayout!=null){
            radioBtLayout.updateCharmText(num, livetime);
        }
    }

    public void showCalling(KRoomUserInfo userInfo, int operateType) {
        if (radioLiveLayout != null){
            radioLiveLayout.showCalling(userInfo, operateType);
        }
    }

    /**
     * Unlike `addGift`, this shows the gift in the live area, targeted by `targetId`.
     */
    public void onGift(GiftBean mGiftBean, int receiveNum, KRoomUserInfo fromUser, KRoomUserInfo userInfo, int targetId) {
        if (radioLiveLayout != null){
            radioLiveLayout.showGift(mGiftBean, receiveNum, fromUser, userInfo, targetId);
        }
    }

    public void dismissCallDialogs() {
        radioChatInputLayout.dismissCallDialogs();
    }

    public void removeMicUser(int nSeatId) {
        radioChatInputLayout.removeMicUser(nSeatId);
    }

    /**
     * Configures the shared box as the room chat: at most 300 words, the room's hint and colours,
     * and the two callbacks for messages and danmu.
     */
    private void initChatInput(InterceptFrameLayout interceptFrameLayout,
                               ChatInputLayout.ChatInputListener chatListener,
                               ChatInputLayout.ChatMessageSender msgSender) {
        // 聊天输入框
        chatInputLayout = (ChatInputLayout) findViewById(R.id.chat_input_box);
        chatInputLayout.setIsKRoom(true);
        chatInputLayout.setChatCallback(chatListener);
        chatInputLayout.setMaxWords(300);
        chatInputLayout.setActionType(101);
        chatInputLayout.setDanmuCallback(msgSender);
        chatInputLayout.editText.setHint(HSingApplication.getResString(R.string.chat_with_us));
        chatInputLayout.editText.setBackgroundColor(getResources().getColor(R.color.bg_gray_white));
        chatInputLayout.editText.setHintTextColor(getResources().getColor(R.color.gray));
        chatInputLayout.editText.setTextColor(getResources().getColor(R.color.black));
        // Lets the intercepting frame watch this box.
        interceptFrameLayout.setWatchView(chatInputLayout);
    }

    /**
     * The bar is inflated with the drawer's group as parent and then added to it explicitly. It is
     * wired to the shared chat box, the presenter, the click proxy, the chat listeners and the
     * song list.
     */
    private void initRadioChatInput(KRoomDrawerLayout drawerLayout,
                                    KRoomSongListFragment songListFragment,
                                    View.OnClickListener clickListener,
                                    ChatInputLayout.ChatInputListener chatListener,
                                    ChatInputLayout.ChatMessageSender msgSender) {
        ViewGroup radioChatInputViewGroup = (ViewGroup) drawerLayout.findViewById(R.id.radio_chat_bottombar);
        radioChatInputLayout = KRoomRadioChatInputLayout.inflate2(radioChatInputViewGroup);
        radioChatInputViewGroup.addView(radioChatInputLayout);
        radioChatInputLayout.setChatInputLayout(chatInputLayout);
        radioChatInputLayout.setKroomPresenter(presenter);
        radioChatInputLayout.setOnClickProxy(clickListener);
        radioChatInputLayout.setChatListeners(chatListener, msgSender);
        radioChatInputLayout.setKRoomSongListFragment(songListFragment);
    }

    /**
     * The view that `inflateFor(true, …)` returns is cast to the radio bar type, added, and its
     * charm display filled at once.
     */
    private void initRadioBtLayout(KRoomDrawerLayout drawerLayout) {
        ViewGroup radioBtViewGroup = (ViewGroup) drawerLayout.findViewById(R.id.radio_bt_rlayout);
        radioBtLayout = (KroomRadioBtLayout) KroomBtLayout.inflateFor(true, radioBtViewGroup);
        radioBtViewGroup.addView(radioBtLayout);
        radioBtLayout.updateCharm();
    }

    /**
     * Found through the root view, not this layout. Bars, presenter and listeners are attached
     * before `init()` runs, and the view is made visible afterwards.
     */
    private void initRadioLiveLayout(View root, OnClickListener clickListener, OnRoomUserListener roomUserListener) {
        radioLiveLayout = (KRoomRadioLiveLayout) root.findViewById(R.id.view_stub_radio);
        radioLiveLayout.setOnClickListener(clickListener);
        radioLiveLayout.setBtLayout(radioBtLayout);
        radioLiveLayout.setChatInputLayout(radioChatInputLayout);
        radioLiveLayout.setPresenter(presenter);
        radioLiveLayout.setIKRoomSubViewOnClickListener(roomUserListener);
        radioLiveLayout.init();
        radioLiveLayout.setVisibility(VISIBLE);
    }

    // ---- What RadioRoomController drives; each forwards to the part of the screen it concerns.

    /** Whether the radio screen is shown (show/hide toggle it). */
    private boolean displayingRadio = true;
    /** uid of the anchor on air, 0 when nobody is live. */
    private int anchorUid;
    private long liveStartTime;

    /**
     * Any non-zero calling state counts as active; the result is false before init or after
     * release.
     */
    public boolean isCallingActive() {
        return radioChatInputLayout != null && radioChatInputLayout.getCallingState() != 0;
    }

    public boolean isDisplayingRadio() {
        return displayingRadio;
    }

    /**
     * Use `show` and `hide` rather than `setVisibility` so that `displayingRadio` stays in step
     * with the real visibility.
     */
    public void show() {
        displayingRadio = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        displayingRadio = false;
        setVisibility(GONE);
    }

    public void setLayoutVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Starts the live area's lyric thread; `pause` stops it.
     */
    public void resume() {
        if (radioLiveLayout != null) {
            radioLiveLayout.startLyricThread();
        }
    }

    public void pause() {
        if (radioLiveLayout != null) {
            radioLiveLayout.stopLyricThread();
        }
    }

    /**
     * Clears the live area and the bottom bar, and forgets the anchor.
     */
    public void reset() {
        if (radioLiveLayout != null) {
            radioLiveLayout.reset();
        }
        if (radioChatInputLayout != null) {
            radioChatInputLayout.reset();
        }
        anchorUid = 0;
    }

    /** Message 31: the live ended (opinfo, time, roomId), as onRoomClosed. */
    public void handleMessage(android.os.Message msg) {
        onRoomClosed(msg);
    }

    public void setTitle(String title) {
        setTopic(title);
    }

    /** The seconds left of the live ("timelong" of its start): the bar counts them down to the anchor. */
    public void setLiveTime(long secondsLeft) {
        // Records when the countdown was set, then clamps it so a negative value becomes 0; for
        // example, -5 gives 0 and 90 stays 90.
        this.liveStartTime = System.currentTimeMillis();
        setTotalSeconds(Math.max(0L, secondsLeft));
    }

    /**
     * Shows the seat list and switches the bottom bar to radio mode, which must exist here, then
     * refreshes its mic icon.
     */
    public void onLiveStarted() {
        if (radioLiveLayout != null) {
            radioLiveLayout.showSeatList();
        }
        radioChatInputLayout.switchToRadioMode();
        updateMicIcon();
    }

    /**
     * For example, `setAnchor(true, 42)` stores 42, makes the start-live button INVISIBLE so it
     * keeps its space, and calls `updateSinger(true, 42)`. `setAnchor(false, 42)` stores 0, shows
     * the button and calls `updateSinger(false, 0)`.
     */
    public void setAnchor(boolean onAir, int uid) {
        this.anchorUid = onAir ? uid : 0;
        setStartRadioLiveVisiable(onAir ? INVISIBLE : VISIBLE);
        // the bar shows the anchor on air (its live time to the anchor), else the owner
        if (radioBtLayout != null) {
            radioBtLayout.updateSinger(onAir, this.anchorUid);
        }
    }

    public int getAnchorUid() {
        return anchorUid;
    }

    public void initMicSeats() {
        enterRadioMode();
    }

    /**
     * Hides the seat list, then empties the bottom bar's mic list.
     */
    public void clearMicSeats() {
        exitRadioMode();
        if (radioChatInputLayout != null) {
            radioChatInputLayout.clearMic();
        }
    }

    public void clearSeats() {
        refreshSeats();
    }

    public void setMicCount(int count) {
        updateUserCount();
    }

    /**
     * The uid goes in as the seat id and the state as the move flag; `updateSeatState` does the
     * same.
     */
    public void setMicOpen(int uid, int state) {
        updateSeat(uid, state);
    }

    public void updateSeatState(int uid, int state) {
        updateSeat(uid, state);
    }

    /** The users calling in (message 25; emptied on a mode change), the list addMicUser and removeMicUser change. */
    public void setUserList(List<KRoomUserInfo> users) {
        // The list must really be an `ArrayList`; any other `List` makes the cast throw
        // `ClassCastException`.
        setMicUsers((ArrayList<KRoomUserInfo>) users);
    }

    /**
     * Also gives the room to the live area, with a null check that `setKRoom` lacks.
     */
    public void setRoomInfo(KRoom room, KRoomInfo roomInfo) {
        setRoom(room, roomInfo);
        if (radioLiveLayout != null) {
            radioLiveLayout.setKRoom(room);
        }
    }

    public void showCallingUser(KRoomUserInfo user, int time) {
        showCalling(user, time);
    }

    /**
     * Ends the call in both places: the live area's calling view and the bottom bar's call
     * dialogs.
     */
    public void closeCalling() {
        stopCalling();
        dismissCallDialogs();
    }

    /**
     * Calling state 0 is what `isCallingActive` reads as no call.
     */
    public void removeCallingUser() {
        if (radioChatInputLayout != null) {
            radioChatInputLayout.setCallingState(0);
        }
    }

    public void resetCallViews() {
        removeCallingUser();
        refreshCallButton();
    }

    public void refreshCallButton() {
        if (radioChatInputLayout != null) {
            radioChatInputLayout.refreshMicButton();
        }
    }

    public void refreshLinkQueue() {
        updateMicIcon();
    }

    /**
     * The uid is passed on as the seat id of `removeMicUser`.
     */
    public void removeFromQueue(int uid) {
        removeMicUser(uid);
    }

    /**
     * Stops the bottom bar's speaking first, then marks self as silent in the live area.
     */
    public void onSelfOffMic() {
        stopSpeaking();
        setSelfSpeak(false);
    }

    public void showGift(GiftBean gift, int count, KRoomUserInfo from, KRoomUserInfo to, boolean toAll) {
        addGift(gift, count, from, to, toAll);
    }

    public void showGiftEffect(GiftBean gift, int count, KRoomUserInfo from, KRoomUserInfo to, int targetId) {
        onGift(gift, count, from, to, targetId);
    }

    /**
     * The resource id is handed on as the tip dialog's operate type.
     */
    public void showTip(int resId) {
        showTipDialog(resId);
    }

    /** The room's total charm and this live's charm (KRoomFragment.updateTimeDisplay), shown on the bar. */
    public void showToast(String title, String content) {
        updateCharmText(title, content);
    }

    /**
     * Acts only while running and turns milliseconds into whole seconds, e.g. 90500 gives 90; a
     * stopped timer leaves the bar untouched.
     */
    public void updateTimer(int timerId, long left, boolean running) {
        if (running) {
            setTotalSeconds(left / 1000L);
        }
    }
}

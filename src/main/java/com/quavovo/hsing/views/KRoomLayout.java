/*
 * Builds a karaoke room screen out of child views and then sends room events and mode changes to
 * them. The child views are a two-page pager (room page and message-screen page), a bottom bar, a
 * host panel, a chorus panel, seat grids, chat input, a gift strip and gift swoop animations.
 * initRoom creates the pager pages and binds every child in a fixed order, and most other public
 * methods use those fields directly. Incoming room messages go through handleRoomMessage, which
 * handles a few codes itself and then passes every message to the chat bar, host panel, message
 * views and bottom bar. Seat and mode queries go to RoomModuleHub's services, seat actions go to
 * KRoomJNI or the presenter held in seatOperator, and actions for the host screen leave through
 * RoomActionCallback.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DecodeFormat;
import com.valtemex.hsing.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.callback.StateListener;
import com.quavovo.hsing.dialog.SeatApplyDialog;
import com.quavovo.hsing.adapter.ViewListPagerAdapter;
import com.quavovo.hsing.fragment.KRoomSongListFragment;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.KRoomMainPageView;
import com.quavovo.hsing.room.kroom.KRoomMeleeView;
import com.quavovo.hsing.room.kroom.KRoomModeDialog;
import com.quavovo.hsing.room.kroom.KRoomMsgView;
import com.quavovo.hsing.room.kroom.KRoomMultiKtvView;
import com.quavovo.hsing.room.kroom.KRoomMultiRadioView;
import com.quavovo.hsing.room.kroom.KRoomScreenView;
import com.quavovo.hsing.room.kroom.KtvLyricView;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.utils.AvatarFrameManager;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomRingController;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.SwoopGiftViewManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

import app.audio.capture.NetAudioPlayer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * KRoom房间布局
 * 组装和管理房间的各个功能模块（麦位、消息、礼物、操作面板等）
 */
public class KRoomLayout extends RelativeLayout implements
        KRoomModeDialog.OnModeSelectedListener,
        KRoomMultiRadioView.OnSeatClickListener,
        KRoomChatInputLayout.GiftCallback,
        ChatInputLayout.ChatInputListener,
        KRoomMultiKtvView.OnUserInfoClickListener {
    /**
     * Current room mode, set by setMode and applyModeWithLoading. applyMicSong picks the
     * message-area padding from it (0, 1, 2 or 3).
     */
    private int roomMode;
    private ViewPager viewPager;
    private KRoomMainPageView mainLayout;
    private KRoomScreenView screenPageView;
    private ShowGift showGift;
    /**
     * Cover area on the room page. applyMicSong reads its height for the lyric margin, and
     * playGiftAnim asks it for a singer's portrait position.
     */
    KRoomTopLayout topLayout;
    private KRoomRightBottomLayout rightBottomLayout;
    private KRoomMsgView msgView;
    private KRoomEnterTextView enterTextView;
    private KRoomMultiRadioView multiRadioView;
    private KRoomMeleeView meleeView;
    KtvLyricView audienceLyricView;
    private  KRoomChatInputLayout chatInputLayout;
    private ChatInputLayout chatInputBox;
    private ConstraintLayout msgLayout;
    private KroomBtLayout btLayout;
    private KroomChorusLayout chorusLayout;
    private KRoomRingController ringController;
    private LoadingDialogView loadingView;
    private KroomPKSupplyLayout pkSupplyLayout;
    private KroomRingLayout ringLayout;
    private SwoopGiftViewManager swoopAnim;

    /**
     * Room background. Its tag holds the theme URL while an SVGA theme loads, and
     * refreshBackground sets the tag to null when it shows the melee image instead.
     */
    SVGAImageView backgroundView;
    private SVGAParser svgaParser;
    /**
     * Completion handler for the SVGA parser. refreshBackground builds a new one for each theme
     * URL before calling loadBackgroundSvga, which passes it to the parser.
     */
    SVGAParser.ParseCompletion parseCompletion;

    /**
     * Shared by onSeatClick, which clears and fills it, and by showSeatMenu's click listener,
     * which reads the tapped row's action id by position. A refill while a menu is open changes
     * what that menu's rows resolve to.
     */
    private List<ListDialogs.ListItem> menuItems = new ArrayList<>();
    /**
     * Only one seat menu is kept. showSeatMenu dismisses the previous one before creating the
     * next.
     */
    private CountdownDialog seatMenuDialog;
    private ReturnMoneyView returnMoneyView;
    /**
     * The presenter given to initRoom. It shows confirm dialogs, opens user info and handles seat
     * requests and seat-list updates.
     */
    private KRoomPresenter seatOperator;

    private KRoomMultiKtvView multiKtvView;

    /**
     * Given to msgView and screenPageView. setMode and applyModeWithLoading also use it to delay
     * refreshShowGift, and they skip that refresh while it is null.
     */
    private Handler handler;
    private RoomActionCallback callback;
    private RocketBarLayout rocketBarLayout;

    /**
     * Starts at -1. updateItemState(1, id) stores the id and any other state stores 0. In mode 0,
     * applyMicSong compares the new item with it and then sets it back to -1. Example: after
     * updateItemState(1, 42), a mode-0 applyMicSong for item 42 skips the extra padding once; a
     * second call for item 42 adds it.
     */
    private int lastItemId = -1;

    public KRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Searches mainLayout, so it must run after setupViewPager. The handler may still be null
     * here; setHandler passes it on later.
     */
    private void bindMsgView() {
        msgView = (KRoomMsgView) mainLayout.findViewById(R.id.kroom_msg_view);
        msgView.setMainScreen(true);
        msgView.setHandler(handler);
        msgLayout = (ConstraintLayout) mainLayout.findViewById(R.id.kroom_msg_rl);
    }

    /** Turns the room's pager to page 0 (the room) or 1 (the messages). */
    void selectPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index, true);
        }
    }

    /**
     * Binds the tab indicator to viewPager, so setupViewPager must have run first. Adjust mode
     * spreads the tabs over the indicator's width, and the navigator adapter gets this layout.
     */
    private void setupIndicator() {
        MagicIndicator mViewpagerIndicator = (MagicIndicator) findViewById(R.id.kroom_viewpager_indicator);
        mViewpagerIndicator.setBackground(getResources().getDrawable(R.drawable.shape_10_ffffff_round_3));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        IndicatorNavigatorAdapter adapter = new IndicatorNavigatorAdapter(this);
        commonNavigator.setAdapter(adapter);
        mViewpagerIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with page scrolls and selection.
        ViewPagerHelper.bind(mViewpagerIndicator, viewPager);
    }

    /**
     * Binds views that sit in this layout itself rather than in mainLayout. The loading view
     * starts hidden and is shown only from the confirm callbacks in onModeSelected.
     */
    private void bindViews() {
        backgroundView = (SVGAImageView) findViewById(R.id.kroom_bg);
        loadingView = (LoadingDialogView) findViewById(R.id.loading);
        loadingView.setVisibility(GONE);
        returnMoneyView = (ReturnMoneyView) findViewById(R.id.return_money);
        rocketBarLayout = (RocketBarLayout) findViewById(R.id.include_rocket_bar_layout);
        enterTextView = findViewById(R.id.kroom_enter_tv);
    }

    /**
     * The global-layout listener on the singer row runs again after each layout pass of that row,
     * not just once.
     */
    private void bindTopViews() {
        topLayout = mainLayout.findViewById(R.id.kroom_cover_rlayout);
        chorusLayout = mainLayout.findViewById(R.id.kroom_chorus_layout);
        audienceLyricView = mainLayout.findViewById(R.id.audience_lyric_view);
        topLayout.findViewById(R.id.singer_tv_ll).getViewTreeObserver().addOnGlobalLayoutListener(new SingerTopMarginListener(this));
    }

    /**
     * Page order is fixed: index 0 is the room page and index 1 is the message screen. selectPage
     * and the screen page's back callback both rely on this.
     */
    private void setupViewPager() {
        ArrayList<View> list = new ArrayList<>();
        mainLayout = new KRoomMainPageView(getContext());
        screenPageView = new KRoomScreenView(getContext());
        // The handler may still be null at this point; setHandler passes it to the screen page
        // again once it is known.
        screenPageView.setHandler(handler);
        screenPageView.setCallback(()->{
            viewPager.setCurrentItem(0 , true);});
        list.add(mainLayout);
        list.add(screenPageView);
        viewPager = (ViewPager) findViewById(R.id.kroom_viewpager);
        viewPager.setAdapter(new ViewListPagerAdapter(list));
        viewPager.setCurrentItem(0);
        viewPager.setCurrentItem(0);
        // Runs later on the UI thread, after the page has been added to the pager, so the gift
        // strip reads mainLayout's margins then rather than during setup.
        mainLayout.post(KRoomLayout.this::refreshShowGift);
        pkSupplyLayout = mainLayout.findViewById(R.id.kroom_pk_supply_layout);
        ringLayout = mainLayout.findViewById(R.id.kroom_ring_layout);
    }

    /**
     * Brings audio in line with guide mode, and only acts when the two disagree. Example: guide
     * mode on and nothing playing means startEngine(true) in seat mode, or RoomFacade.mute(false)
     * otherwise. When both values match, nothing happens.
     */
    private void syncAgoraState() {
        boolean agoraUseModule = KRoomHandler.getInstance().isGuideMode();
        boolean playing = AgoraRouter.getInstance().isPlaying();
        if (agoraUseModule != playing) {
            if (RoomModuleHub.getAgoraService().isSeatMode()) {
                AgoraRouter.getInstance().startEngine(agoraUseModule);
            } else {
                RoomFacade.mute(playing);
            }
        }
    }

    /**
     * Prefers a local copy of the SVGA file from AvatarFrameManager and falls back to decoding
     * from the URL. A bad URL or a missing file is only printed, and the background is left
     * unchanged.
     */
    private void loadBackgroundSvga(String url) {
        // The view is tagged with the same URL that SvgaLoadCallback received in
        // refreshBackground.
        backgroundView.setTag(url);
        String path = AvatarFrameManager.getInstance().getLocalPath(url);
        svgaParser = new SVGAParser(getContext());
        if (TextUtils.isEmpty(path)) {
            try {
                svgaParser.decodeFromURL(
                        new URL(url),
                        parseCompletion);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                svgaParser.decodeFromInputStream(new FileInputStream(path),
                        url,
                        parseCompletion,
                        true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses btLayout, so setupBtLayout must run first, as it does in initRoom.
     */
    private void setupAudienceLayout() {
        KRoomAudienceLayout highLevelAudienceLayout = (KRoomAudienceLayout) mainLayout.findViewById(R.id.kroom_audience_layout);
        highLevelAudienceLayout.initViews(0);
        btLayout.setOutAudienceLayout(highLevelAudienceLayout);
    }

    private void setupBtLayout() {
        btLayout = (KroomBtLayout) mainLayout.findViewById(R.id.kroom_bt_rlayout);
        btLayout.reset();
    }

    /**
     * The live-time label is made visible in both cases; isLive is passed only to the chat bar.
     * The gift strip is repositioned even when btLayout is null.
     */
    public void updateLiveState(boolean isLive) {
        if (btLayout != null) {
            btLayout.setLiveTimeVisiblity(View.VISIBLE);
            chatInputLayout.onRoomModeChanged(isLive);
        }
        refreshShowGift();
    }

    public void resetChorus() {
        chorusLayout.reset();
    }

    public void updateBtState(int millis) {
        if (btLayout != null) {
            btLayout.updateLiveTime(millis);
        }
    }

    public int getGiftTabLeft() {
        return chatInputLayout.getGiftTabLeft();
    }

    public int getHostMid() {
        return rightBottomLayout.getHostMid();
    }

    public View getMainLayout() {
        return mainLayout;
    }

    /**
     * Places the gift strip in one of three ways. If the current mic item is a live show, it uses
     * style 1 at the top with a 217dp margin. Otherwise it uses style 2: in seat mode it sits at
     * the top, at mainLayout's bottom-view offset, with order priority. Outside seat mode it sits
     * at the bottom, at mainLayout's top-view offset, without order priority.
     */
    public void refreshShowGift() {
        // Looked up lazily, because setupViewPager's posted call and initRoom's direct call can
        // both come first.
        if (showGift == null) {
            showGift = (ShowGift) findViewById(R.id.kroom_showGift);
        }
        KMicItem item = KMicJNI.getCurMicItem();
        if (item != null && item.isLiveShow()) {
            showGift.setStyle(1);
            showGift.setOrderPriority(false);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) showGift.getLayoutParams();
            // The bottom rule is removed before the top rule is added, so the strip is never
            // anchored to both edges.
            rlp.removeRule(ALIGN_PARENT_BOTTOM);
            rlp.addRule(ALIGN_PARENT_TOP);
            rlp.topMargin = DensityUtils.dpToPx(217);
            rlp.bottomMargin = 0;
            showGift.setLayoutParams(rlp);
        } else {
            showGift.setStyle(2);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) showGift.getLayoutParams();
            // Both margins are cleared first, so a margin left over from an earlier placement does
            // not stay.
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            if (RoomModuleHub.getAgoraService().isSeatMode()) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = mainLayout.getBottomViewMarginTop();
                showGift.setOrderPriority(true);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = mainLayout.getTopViewMarginBottom();
                showGift.setOrderPriority(false);
            }
            showGift.setLayoutParams(layoutParams);
        }
    }

    public boolean isChatInputShowing() {
        return chatInputBox != null && chatInputBox.isShowing();
    }

    /**
     * Nulls btLayout, chatInputLayout and rightBottomLayout, so the methods that null-check them
     * do nothing afterwards. The other children are reset or cleared but kept. Methods that use
     * these fields without a check assume initRoom has run and release has not.
     */
    public void release() {
        if (btLayout != null) {
            btLayout.release();
            btLayout = null;
        }
        if (chatInputLayout != null) {
            chatInputLayout.release();
            chatInputLayout = null;
        }
        if (rightBottomLayout != null) {
            rightBottomLayout.stopBanner();
            rightBottomLayout = null;
        }
        if (chorusLayout != null) {
            chorusLayout.unregister();
        }
        if (swoopAnim != null) {
            swoopAnim.release();
        }
        if (rocketBarLayout != null) {
            rocketBarLayout.reset();
        }
        if (msgView != null) {
            msgView.clearAll();
        }
        if(screenPageView != null){
            screenPageView.clearMessages();
        }

    }

    public void refreshRightBottom() {
        rightBottomLayout.refreshHostIcon();
    }

    public void refreshChatInput() {
        chatInputLayout.onChatStateChanged();
    }

    public void resetMsgPadding() {
        msgLayout.setPaddingRelative(0, DensityUtils.dpToPx(50), 0, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Despite its name, this calls onApplyMic on the chat bar, and it does nothing once release
     * has run.
     */
    public void clearChatInput() {
        if (chatInputLayout != null) {
            chatInputLayout.onApplyMic();
        }
    }

    public void showChatBottom() {
        chatInputLayout.onModeChanged();
    }

    public void hideRightBottomTop() {
        rightBottomLayout.showSpeakAnim();
    }

    public void resetRightBottom() {
        rightBottomLayout.hideSpeakAnim();
    }

    public void setCallback(RoomActionCallback callback) {
        this.callback = callback;
    }

    public void setControlData(Bundle data) {
        btLayout.setControlData(data);
    }

    public void setControlNeed(int control) {
        btLayout.setControlNeed(control);
    }

    public void setHost(int update) {
        if (btLayout != null) {
            btLayout.setHost(update);
        }
    }

    /**
     * Applies a mode change in order: store the mode, update the bottom-bar margins, the order-mic
     * button, the chat bar and the seat grid, reset the chorus panel, sync audio, then clear the
     * message padding. The gift strip is placed 100 ms later so it reads the views after they have
     * changed.
     */
    public void setMode(int mode) {
        this.roomMode = mode;
        btLayout.updateLayoutMargins(mode);
        rightBottomLayout.updateOrderMicVisibility();
        chatInputLayout.setRoomMode(mode);
        multiRadioView.updateVisibility();
        chorusLayout.reset();
        syncAgoraState();
        msgLayout.setPaddingRelative(0, 0, 0, 0);
        if (handler != null) {
            handler.postDelayed(this::refreshShowGift, 100);
        }
    }

    public void setReply(KRoomUserInfo user) {
        chatInputBox.setReply(user);
    }

    public void setRingControler(KRoomRingController controler) {
        this.ringController = controler;
    }

    public void setUserNum(int userNum) {
        btLayout.setUserNum(userNum);
    }

    public boolean isChatInputExpanded() {
        return chatInputBox != null && chatInputBox.isExpanded();
    }

    public void refreshRightBottomState() {
        rightBottomLayout.notifyHostChanged();
    }

    public void refreshBtState() {
        btLayout.refreshState();
    }

    public void refreshBtAndRightBottom() {
        btLayout.refresh();
        rightBottomLayout.showKtvGuide();
    }

    public void resetChatInput() {
        chatInputLayout.hideHostTalk();
    }

    /**
     * Also passes the handler to the message views that already exist. Before initRoom both are
     * null, and bindMsgView and setupViewPager pass it on when they bind them.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        if (msgView != null) {
            msgView.setHandler(handler);
        }
        if(screenPageView != null){
            screenPageView.setHandler(handler);
        }
    }

    public void handleSeatMessage(Message msg) {
        // A host uid of -1 means no host, and it is cleared before the host panel handles the
        // removal.
        RoomModuleHub.getAgoraService().setHostUid(-1);
        rightBottomLayout.onHostRemoved(msg);
    }

    /**
     * Runs the same steps as setMode, and also hides the loading view that a confirmed mode change
     * showed. When this user is the host, the presenter refreshes its mode state.
     */
    public void applyModeWithLoading(int mode) {
        roomMode = mode;
        btLayout.updateLayoutMargins(mode);
        rightBottomLayout.updateOrderMicVisibility();
        chatInputLayout.setRoomMode(mode);
        multiRadioView.updateVisibility();
        chorusLayout.reset();
        syncAgoraState();
        loadingView.hide();
        if (RoomModuleHub.getAgoraService().isSelfHost()) {
            seatOperator.refreshModeState();
        }
        msgLayout.setPaddingRelative(0, 0, 0, 0);
        if (handler != null) {
            handler.postDelayed(this::refreshShowGift, 100);
        }
    }

    public void setChatInputVisible(boolean visible) {
        if (chatInputLayout != null) {
            chatInputLayout.setDialogLocked(visible);
        }
    }

    public void resetBtLayout() {
        if (btLayout != null) {
            btLayout.reset();
        }
    }

    public void setBtVisible(boolean visible) {
        btLayout.setVisible(visible);
    }

    public void startChorus() {
        if (chorusLayout != null) {
            chorusLayout.showWaitingAnimations();
        }
    }

    public void updateRoomState(int state) {
    }

    public void showReturnMoney(int money) {
        returnMoneyView.showReward(money, getGiftTabLeft());
    }

    public void setChatInputFlag(boolean flag) {
        if (chatInputLayout != null) {
            chatInputLayout.setGiftLocked(flag);
        }
    }

    /**
     * When no callback is set, the seat selection is skipped too. In seat mode, action 1 carries
     * every seated user under "seat_users"; otherwise action 0 carries nothing.
     */
    @Override
    public void onGiftClick(int mode) {
        if (callback == null) {
            return;
        }
        this.seatOperator.selectSeat(mode);
        if (RoomModuleHub.getAgoraService().isSeatMode()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("seat_users", multiRadioView.getAllSeatUsers());
            callback.onRoomAction(1, bundle);
        } else {
            callback.onRoomAction(0, null);
        }
    }

    /**
     * Order matters. The pager creates mainLayout, which later binds search. The chat input box
     * comes before the bottom bar, which receives it. btLayout comes before the audience layout,
     * and chatInputLayout before the right-bottom panel, which takes it as host layout. bindViews
     * comes before anything that draws the background, such as enterRoom.
     */
    public void initRoom(InterceptFrameLayout ilayout,
                         KRoomPresenter roomPresenter,
                         KRoomSongListFragment songListFragment,
                         NetAudioPlayer mNetAudio,
                         View.OnClickListener listener,
                         StateListener stateListener,
                         ChatInputLayout.ChatMessageSender mChatMessageSender) {
        // Created first, so gift swoops have a container as soon as the layout is set up.
        swoopAnim = new SwoopGiftViewManager((ViewGroup) findViewById(R.id.swoop_anim_container));
        seatOperator = roomPresenter;
        setupViewPager();
        setupIndicator();
        bindTopViews();
        initChatInputBox(ilayout, mChatMessageSender);
        initChatBottomBar(listener, mChatMessageSender);
        setupBtLayout();
        refreshShowGift();
        setupAudienceLayout();
        initRightBottom(songListFragment, mNetAudio);
        bindMsgView();
        bindViews();
        bindSongList(songListFragment);
        stubHook();
    }


    /**
     * Clears the stored host uid to -1 before resetting the host panel.
     */
    public void setRoomFlag(boolean isHost) {
        RoomModuleHub.getAgoraService().setHostUid(-1);
        rightBottomLayout.resetHost(isHost);
    }

    /**
     * Hides the live-time label and refreshes the chat bar, but only while btLayout is bound.
     */
    public void hideLiveTime() {
        if (btLayout != null) {
            btLayout.setLiveTimeVisiblity(View.GONE);
            chatInputLayout.onDataRefresh();
        }
    }

    /**
     * Acts only in seat mode and only with a callback set: action 2 carries the user under
     * "send_user". A null user is ignored.
     */
    private void notifyGiftSender(KRoomUserInfo user) {
        if (user == null) {
            return;
        }
        if (RoomModuleHub.getAgoraService().isSeatMode()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("send_user", user);
            if (callback != null) {
                callback.onRoomAction(2, bundle);
            }
        }
    }

    public void forwardRightBottomMessage(Message msg) {
        rightBottomLayout.onHostModeChanged(msg);
    }

    public void setChorusProgress(int mode, int update) {
        if (chorusLayout != null) {
            chorusLayout.onMicRemoved(mode, update);
        }
    }

    public void setBtProgress(int seek, int duration) {
        if (btLayout != null) {
            btLayout.showRaiseAndExpand(seek, duration);
        }
    }

    public void setRightBottomState(int id) {
        if (rightBottomLayout != null) {
            rightBottomLayout.removeApplyCount(id);
        }
    }

    /**
     * Turns red envelopes on or off in both the room-page messages and the message screen.
     */
    public void setScreenVisible(boolean enable) {
        if(msgView != null){
            msgView.setRedEnvelopeEnabled(enable);
        }
        if(screenPageView != null){
            screenPageView.setRedEnvelopeEnabled(enable);
        }
    }

    public void clearMessages(){
        RoomModuleHub.getChatService().clearAll();
    }

    /**
     * Every bound child sees every message, in this order: chat bar, host panel, room-page
     * messages, message screen, bottom bar. Children that are null, for example after release, are
     * skipped.
     */
    private void dispatchMessage(Message msg) {
        if (chatInputLayout != null) {
            chatInputLayout.handleMessage(msg);
        }
        if (rightBottomLayout != null) {
            rightBottomLayout.handleMessage(msg);
        }
        if (msgView != null) {
            msgView.handleMessage(msg);
        }
        if(screenPageView != null){
            screenPageView.addMessage(msg);
        }
        if (btLayout != null) {
            btLayout.handleMessage(msg);
        }
    }

    public void sendChatText(String text) {
        RoomModuleHub.getChatService().sendMessage(null, text, "");
    }

    /**
     * State 1 records the item id and clears the message padding. Any other state stores 0, which
     * applyMicSong treats as a different item.
     */
    public void updateItemState(final int state, final int id) {
        if (state == 1) {
            lastItemId = id;
            msgLayout.setPaddingRelative(0, 0, 0, 0);
        } else {
            lastItemId = 0;
        }
    }

    /**
     * Returns the bottom bar to its charm tab and resets the chorus panel, skipping either one if
     * it is unbound.
     */
    public void resetTabs() {
        if (btLayout != null) {
            btLayout.charmClick();
        }
        if (chorusLayout != null) {
            chorusLayout.reset();
        }
    }

    /**
     * Binds the three seat views on the room page and registers this layout with each as their
     * callback, which leads to onSeatClick and onUserInfoClick here. The multi-KTV view also gets
     * the song list.
     */
    private void bindSongList(KRoomSongListFragment songListFragment) {
        multiRadioView = mainLayout.findViewById(R.id.kroom_radio_layout);
        multiRadioView.setCallback(this);

        multiKtvView = mainLayout.findViewById(R.id.kroom_multi_ktv_layout);
        multiKtvView.setKRoomSongListFragment(songListFragment);
        multiKtvView.setCallback(this);

        meleeView = mainLayout.findViewById(R.id.kroom_melee_layout);
        meleeView.setCallback(this);
    }

    public void showMsgTip(String msg) {
        rocketBarLayout.showScrollText(msg);
    }

    /**
     * Needs chatInputBox, so initChatInputBox must run first. The bar starts in room mode 0 until
     * setMode changes it.
     */
    private void initChatBottomBar(View.OnClickListener listener,
                                   ChatInputLayout.ChatMessageSender danmuSender) {
        chatInputLayout = (KRoomChatInputLayout) findViewById(R.id.kroom_chat_bottombar);
        chatInputLayout.setInputLayout(chatInputBox);
        chatInputLayout.setOnClickProxy(listener);
        chatInputLayout.setCallback(this);
        chatInputLayout.setInputCallbacks(this, danmuSender);
        chatInputLayout.setKRoomModeCallback(this);
        chatInputLayout.setRoomMode(0);
    }

    /**
     * Sets up the expandable chat box with a 300-word limit. Showing panel 1 and then resetting it
     * happens before the frame is told to watch the box.
     */
    private void initChatInputBox(InterceptFrameLayout ilayout,
                                  ChatInputLayout.ChatMessageSender danmuSender) {
        chatInputBox = (ChatInputLayout) findViewById(R.id.chat_input_box);
        chatInputBox.setIsKRoom(true);
        chatInputBox.setMaxWords(300);
        chatInputBox.setActionType(101);
        chatInputBox.setChatCallback(this);
        chatInputBox.setDanmuCallback(danmuSender);
        chatInputBox.inputView.setHint(HSingApplication.getResString(R.string.chat_with_us));
        chatInputBox.inputView.setBackgroundColor(getResources().getColor(R.color.bg_gray_white));
        chatInputBox.inputView.setHintTextColor(getResources().getColor(R.color.gray));
        chatInputBox.inputView.setTextColor(getResources().getColor(R.color.black));

        chatInputBox.panel.show(1, null);
        chatInputBox.panel.reset();
        ilayout.setWatchView(chatInputBox);
    }

    /**
     * The host panel receives the chat bar, so initChatBottomBar must run first.
     */
    private void initRightBottom(KRoomSongListFragment mSongListFragment, NetAudioPlayer mNetAudio) {
        rightBottomLayout = (KRoomRightBottomLayout) mainLayout.findViewById(R.id.kroom_right_bottom_layout);
        rightBottomLayout.setHostLayout(chatInputLayout);
        rightBottomLayout.setKRoomSongListFragment(mSongListFragment);
        rightBottomLayout.setNetAudio(mNetAudio);
    }

    /**
     * A gift sent in the room: queued on the gift strip (isMic: to the whole mic / control-screen
     * gift; receiveCount above one: to several seats).
     */
    public void showGift(GiftBean gift,
                         int count,
                         KRoomUserInfo srcUser,
                         KRoomUserInfo destUser,
                         boolean isMic,
                         int receiveCount) {
        showGift.addGift(gift, count, srcUser, destUser, isMic, false, receiveCount);
    }

    /** A room message about the seats, as handleRoomMessage. */
    public void onRoomMessage(Message msg) {
        handleRoomMessage(msg);
    }

    /** The singer of uid started or stopped: the host panel and the gift strip follow. */
    public void onSeatIdle(int uid) {
        refreshRightBottomState();
        refreshShowGift();
    }

    /** Re-lays the room page: gift strip position and background. */
    public void refreshLayout() {
        refreshShowGift();
        refreshBackground();
    }

    /** The bottom bar back on its charm and the chorus panel reset, as resetTabs. */
    public void resetBtAndChorus() {
        resetTabs();
    }

    /** Shows or hides the bottom bar and redraws the host panel. */
    public void resetSeats(boolean visible) {
        setBtVisible(visible);
        refreshRightBottomState();
    }

    /** The room's charm and the singer's on the bottom bar's room button, as the radio bar shows them. */
    public void updateCharmText(String total, String added) {
        btLayout.updateCharmText(total, added);
    }

    /** A text for the rocket bar, as showMsgTip. */
    public void setRocketText(String text) {
        showMsgTip(text);
    }

    public void onMicChanged(KMicItem item) {
        btLayout.setMic(item);
        rightBottomLayout.onMicChanged(item);
    }

    /**
     * Adjusts padding for the message area and lyrics to fit the room mode, then decides whether
     * the chorus panel shows the mic. With no item, all padding is cleared and the chorus panel is
     * reset. In mode 3 the message area then gets 49dp of top padding again unless the ring supply
     * is open.
     */
    public void applyMicSong(KMicItem item, Song song) {
        if (item == null) {
            audienceLyricView.setPaddingRelative(0, 0, 0, 0);
            msgLayout.setPaddingRelative(0, 0, 0, 0);
            chorusLayout.reset();
            if (roomMode == 3 && !ringController.isSupplyOpen()) {
                msgLayout.setPaddingRelative(0, DensityUtils.dpToPx(49), 0, 0);
            }
            return;
        }

        // Modes 1 and 2 use 51dp of message padding. Mode 3 uses 49dp and moves the lyrics down to
        // 72% of the cover height. Mode 0 pads only when the room args have op 1 and the item
        // differs from lastItemId.
        switch (roomMode) {
            case 1:
                msgLayout.setPaddingRelative(0, DensityUtils.dpToPx(51), 0, 0);
                break;
            case 2:
                msgLayout.setPaddingRelative(0, DensityUtils.dpToPx(51), 0, 0);
                break;
            case 3:
                msgLayout.setPaddingRelative(0, DensityUtils.dpToPx(49), 0, 0);
                ConstraintLayout.LayoutParams rp2 = (ConstraintLayout.LayoutParams) audienceLyricView.getLayoutParams();
                // Example: a cover 500 px tall gives the lyric view a 360 px top margin.
                rp2.topMargin = (int) (topLayout.getHeight() * 0.72F);
                break;
            case 0:
                Bundle roomData = KRoomHandler.getInstance().getRoomArgs();
                if (roomData != null && roomData.getInt("op", 0) == 1) {
                    if (item.getId() != lastItemId) {
                        msgLayout.setPaddingRelative(0, DensityUtils.dpToPx(32), 0, 0);
                        audienceLyricView.setPaddingRelative(0, 0, 0, DensityUtils.dpToPx(10));
                    }
                }
                lastItemId = -1;
                break;
            default:
                break;
        }
        // If the song has started, a chorus with a partner shows the mic. A chorus without a
        // partner returns the bottom bar to charm and resets the panel. A solo song resets it. If
        // the song has not started, any chorus item shows the mic.
        if (item.getPropers().getStart() != 0) {
            if (item.getPropers().getChorus() == 1) {
                if (item.getPropers().getPartner() != 0) {
                    chorusLayout.showMic(item);
                } else {
                    if (btLayout != null) {
                        btLayout.charmClick();
                    }
                    chorusLayout.reset();
                }
            } else {
                chorusLayout.reset();
            }
        } else {
            if (item.getPropers().getChorus() == 1) {
                chorusLayout.showMic(item);
            } else {
                chorusLayout.reset();
            }
        }
    }

    /**
     * Stores the seat value as the host uid before the host panel updates.
     */
    public void onSeatUpdate(int uid, int seat, int status) {
        RoomModuleHub.getAgoraService().setHostUid(seat);
        rightBottomLayout.onHostChanged(uid, seat, status);

        // When this user becomes host in seat mode, any pending seat application is cancelled and
        // its status set to 0. If they are in the seat grid, they also leave it.
        if (RoomModuleHub.getAgoraService().isSeatMode() && RoomModuleHub.getAgoraService().isSelfHost()) {
            KRoomJNI.cancelApplySeat();
            seatOperator.setApplyStatus(0);
            if (RoomModuleHub.getRadioSeats().hasUser(RoomFacade.getMyUid())) {
                KRoomJNI.quitSeat();
            }
        }
    }

    /**
     * Needs bindViews to have run, because refreshBackground draws into backgroundView.
     */
    public void enterRoom(KRoom room, KRoomInfo roomInfo) {
        btLayout.setRoom(room, roomInfo);
        btLayout.setUserNum(RoomFacade.getUserNum());
        refreshBackground();
    }

    public void updateBtTimer(int id, long duration, boolean load) {
        btLayout.updateRank(id, duration, load);
    }

    public void updateBtText(String liveTime, int rank, int id) {
        btLayout.setFamilyPk(liveTime, rank, id);
    }

    public void setBtTitles(String room, String fams) {
        if (btLayout != null) {
            btLayout.setTitles(room, fams);
        }
    }

    /**
     * Like onSeatUpdate, the seat value becomes the host uid, but there are no seat-application
     * side effects.
     */
    public void onRightBottomUpdate(int seat, int status) {
        RoomModuleHub.getAgoraService().setHostUid(seat);
        rightBottomLayout.setHostInfo(seat,status);
    }

    public void setAdmire(int uid) {
    }

    public void setBtUsers(List<KRoomUserInfo> users) {
        btLayout.setAudience(users);
    }

    /**
     * Removes the red envelope matching msg from both message views.
     */
    public void showMsgTipText(String msg) {
        if (msgView != null) {
            msgView.removeRedEnvelope(msg);
        }
        if(screenPageView != null){
            screenPageView.removeRedEnvelope(msg);
        }
    }

    public void updateChorusUsers(int size, ArrayList<KRoomUserInfo> users) {
        if (chorusLayout != null) {
            chorusLayout.onUserListUpdate(size, users);
        }
    }

    /**
     * The chorus panel always hears about the selected user. The host panel's apply count is
     * updated unless uid equals KMicJNI.getCurItemId().
     */
    public void onSeatUserChanged(int uid, int seat, KRoomUserInfo user) {
        if (chorusLayout != null) {
            chorusLayout.onUserSelected(uid, user);
        }

        if (rightBottomLayout != null && uid != KMicJNI.getCurItemId()) {
            rightBottomLayout.updateApplyCount(uid, seat);
        }
    }

    public void setChatBottomVisible(boolean visible) {
        if (chatInputLayout != null) {
            chatInputLayout.setMoreLocked(visible);
        }
    }

    /**
     * Finds the screen position of the gift's receiver, and checks the host first. Then it checks
     * the seat grid in multi-radio mode, the melee seats, or the ring layout. Otherwise it tries
     * the cover portrait and then the PK supply seats. With no position, no swoop plays.
     */
    public void playGiftAnim(String icon, int num, KRoomUserInfo src, KRoomUserInfo dest) {
        int[] location = null;
        int uid = dest.getUid();
        // Example: in multi-radio mode, a gift to the host flies to the host panel, not to the
        // host's grid seat.
        if (RoomModuleHub.getAgoraService().isHost(uid)) {
            if (rightBottomLayout != null) {
                location = rightBottomLayout.getHostLocation();
            }
        } else if (RoomModuleHub.getAgoraService().isMultiRadio()) {
            if (multiRadioView != null) {
                location = multiRadioView.getSeatLocation(uid);
            }
        } else if (RoomModuleHub.getAgoraService().isMelee()) {
            if (meleeView != null) {
                location = meleeView.getSeatLocation(uid);
            }
        } else if(RoomModuleHub.getAgoraService().isRing()){
            if(ringLayout != null){
                location = ringLayout.getUserLocation(uid);
            }
        }else {
            if(topLayout != null){
                location = topLayout.getPortraitLocation(uid);
            }
            // Used only when the cover has no portrait for this uid.
            if(location == null && pkSupplyLayout != null){
                location = pkSupplyLayout.getSeatLocation(uid);
            }
        }
        if (location == null) {
            return;
        }
        if (swoopAnim != null) {
            swoopAnim.showGiftSwoop(icon, num, src.getName(), location);
        }
    }

    /**
     * Plays a swoop for each receiver that has a seat in multi-radio or melee mode. In other
     * modes, no seat swoop plays. An empty or null list plays nothing.
     */
    public void playGiftToSeats(KRoomUserInfo src, GiftBean roomGift, int giftCount, List<Integer> uids) {
        if (uids == null || uids.size() == 0) {
            return;
        }
        for (Integer uid : uids) {
            int[] location = null;
            if (RoomModuleHub.getAgoraService().isMultiRadio()) {
                if (multiRadioView != null) {
                    location = multiRadioView.getSeatLocation(uid);
                }
            } else if (RoomModuleHub.getAgoraService().isMelee()) {
                if (meleeView != null) {
                    location = meleeView.getSeatLocation(uid);
                }
            }
            if (location != null && swoopAnim != null) {
                swoopAnim.showGiftSwoop(roomGift.getUrl(), giftCount, src.getName(), location);
            }
        }
        // The host gets one more swoop to the host panel. Example: uids [7, host] in multi-radio
        // mode give seat 7 a swoop, a grid swoop for the host if seated, and a host-panel swoop.
        if (uids.contains(RoomModuleHub.getAgoraService().getHostUid())) {
            if (rightBottomLayout != null) {
                int[] location = rightBottomLayout.getHostLocation();
                if (location != null && swoopAnim != null) {
                    swoopAnim.showGiftSwoop(roomGift.getUrl(), giftCount, src.getName(), location);
                }
            }
        }
    }

    /**
     * Nothing happens without a network connection. For modes 1, 2, 3, 4 and 6, a confirm dialog
     * opens only when the room is not already in that mode. Each confirm callback only shows the
     * loading view, which applyModeWithLoading or messages 16 and 23 hide. Unknown modes do
     * nothing.
     */
    @Override
    public void onModeSelected(int mode) {
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showTextRes(HSingApplication.getContext(), R.string.net_is_invalid_tip);
            return;
        }
        switch (mode) {
            case 0:
                // Returning to mode 0 from PK, family PK or ring asks first. From seat mode it
                // asks with the multi-radio hint and stops there.
                if (RoomModuleHub.getAgoraService().isPk() || RoomModuleHub.getAgoraService().isFamilyPk() || RoomModuleHub.getAgoraService().isRing()) {
                    seatOperator.showConfirmDialog(0, StringResolver.getInstance().getString(R.string.close_pk_hint), (dia, w) -> {
                        loadingView.show();
                    });
                } else {
                    if (RoomModuleHub.getAgoraService().isSeatMode()) {
                        seatOperator.showConfirmDialog(0, StringResolver.getInstance().getString(R.string.close_multi_radio_hint), (dia, w) -> {
                            loadingView.show();
                        });
                        break;
                    }
                    // In other cases, a room opened with op 1 has its gift challenge cleared
                    // directly, without any dialog.
                    Bundle roomArgs = KRoomHandler.getInstance().getRoomArgs();
                    if (roomArgs != null && roomArgs.getInt("op", 0) == 1) {
                        KRoomJNI.setGiftChallenge(0, 0, 0);
                        seatOperator.resetGiftChallenge();
                    }
                }
                break;
            case 1:
                if (!RoomModuleHub.getAgoraService().isPk()) {
                    seatOperator.showConfirmDialog(1, StringResolver.getInstance().getString(R.string.open_pk_hint), (dia, w) -> {
                        loadingView.show();
                    });
                }
                break;
            case 2:
                if (!RoomModuleHub.getAgoraService().isFamilyPk()) {
                    seatOperator.showConfirmDialog(2, StringResolver.getInstance().getString(R.string.open_family_pk_hint), (dia, w) -> {
                        loadingView.show();
                    });
                }
                break;
            case 3:
                if (!RoomModuleHub.getAgoraService().isRing()) {
                    seatOperator.showConfirmDialog(3, StringResolver.getInstance().getString(R.string.open_ring_hint), (dia, w) -> {
                        loadingView.show();
                    });
                }
                break;
            case 4:
                if (!RoomModuleHub.getAgoraService().isAmuseMode()) {
                    seatOperator.showConfirmDialog(4, StringResolver.getInstance().getString(R.string.open_amuse_mode), (dia, w) -> {
                        loadingView.show();
                    });
                }
                break;
            case 5:
                // Mode 5 is the gift challenge: its settings dialog opens.
                seatOperator.showGiftChallenge((dia, w) -> {
                    loadingView.show();
                });
                break;
            case 6:
                if (!RoomModuleHub.getAgoraService().isMultiKtv()) {
                    seatOperator.showConfirmDialog(6, StringResolver.getInstance().getString(R.string.open_multi_ktv_mode), (dia, w) -> {
                        loadingView.show();
                    });
                }
                break;
        }
    }

    /**
     * Builds the seat menu for the tapped seat, or acts at once. For a non-host: a closed seat is
     * ignored, and an empty seat requests the mic unless this user already sits somewhere. Someone
     * else's seat sends a gift, and their own seat offers leaving. For the host, the rows depend
     * on whether the seat is open and taken.
     */
    @Override
    public void onSeatClick(KRoomRadioSeatInfo seatInfo, int position) {
        menuItems.clear();
        if (!RoomModuleHub.getAgoraService().isSelfHost()) {
            if (!seatInfo.enable) {
                return;
            }
            if (!seatInfo.isHold()) {
                if (RoomModuleHub.getRadioSeats().hasUser(RoomFacade.getMyUid())) {
                    return;
                }
                chatInputLayout.requestMicSeat();
                return;
            }
            if (seatInfo.uid != RoomFacade.getMyUid()) {
                notifyGiftSender(seatInfo.getUserInfo());
                return;
            }
            // The last number of each row is the action id that showSeatMenu switches on. Here 6
            // means leave the seat.
            menuItems.add(new ListDialogs.ListItem(HSingApplication.getResString(R.string.down_seat), false, 0, 6));
            menuItems.add(new ListDialogs.ListItem(HSingApplication.getResString(R.string.cancel), false, 0, 15.33f, null));
        } else {
            if (seatInfo.enable) {
                if (seatInfo.isHold()) {
                    menuItems.add(new ListDialogs.ListItem(HSingApplication.getResString(R.string.look_info), false, 0, 3));
                    menuItems.add(new ListDialogs.ListItem(HSingApplication.getResString(R.string.friends_song_menu_gift), false, 0, 4));
                    String mic = HSingApplication.getResString(seatInfo.mute ? R.string.open_mic : R.string.close_mic);
                    menuItems.add(new ListDialogs.ListItem(mic, false, 0, 5));
                    // In melee mode, the leave row is hidden while playback is running.
                    if (!RoomModuleHub.getAgoraService().isMelee() || !RoomModuleHub.getPlaybackService().isPlaying()) {
                        menuItems.add(new ListDialogs.ListItem(HSingApplication.getResString(R.string.leave_seat), false, 0, 6));
                    }
                    menuItems.add(new ListDialogs.ListItem(HSingApplication.getResString(R.string.cancel), false, 0, 0));
                } else {
                    menuItems.add(new ListDialogs.ListItem(HSingApplication.getResString(R.string.kroom_radio_seat_close), false, 0, 1));
                    menuItems.add(new ListDialogs.ListItem(HSingApplication.getResString(R.string.kroom_radio_seat_hold_people), false, 0, 2));
                    menuItems.add(new ListDialogs.ListItem(HSingApplication.getResString(R.string.cancel), false, 0, 0));
                }
            } else {
                menuItems.add(new ListDialogs.ListItem(HSingApplication.getResString(R.string.kroom_radio_seat_open), false, 0, 7));
                menuItems.add(new ListDialogs.ListItem(HSingApplication.getResString(R.string.cancel), false, 0, 0));
            }
        }
        showSeatMenu(seatInfo, seatInfo.uid, seatInfo.getUserInfo());
    }

    /**
     * Runs the chosen row's action id. 7 opens the seat, 1 closes it, and 5 toggles its mic
     * against the current mute state. 3 shows info, 2 asks for someone to fill the seat, 6 leaves
     * or kicks, and 4 sends a gift.
     */
    private void showSeatMenu(KRoomRadioSeatInfo seatInfo, int uid, KRoomUserInfo radioUserInfo) {
        if (seatMenuDialog != null) {
            seatMenuDialog.dismiss();
            seatMenuDialog = null;
        }
        seatMenuDialog = ListDialogs.createListDialog(seatOperator.getActivity(), menuItems, (parent, view, position, id) -> {
            int type = menuItems.get(position).getItemId2();
            switch (type) {
                case 7:
                    KRoomJNI.changeSeatStatus(seatInfo.position, 1, 1);
                    break;
                case 1:
                    KRoomJNI.changeSeatStatus(seatInfo.position, 1, 0);
                    break;
                case 5:
                    KRoomJNI.changeSeatStatus(seatInfo.position, 0, seatInfo.mute ? 0 : 1);
                    break;
                case 3:
                    seatOperator.openUserInfo(radioUserInfo);
                    break;
                case 2:
                    seatOperator.sendSeatRequest(2, seatInfo.position, (SeatApplyDialog.OnSeatCountChangeListener) null);
                    break;
                case 6:
                    // A user in the chorus cannot be taken off a seat; a toast explains this and
                    // the menu closes.
                    if (RoomModuleHub.getMicQueue().isInChorus(uid)) {
                        AppToast.showText(HSingApplication.getContext(), HSingApplication.getResString(R.string.kroom_multi_ktv_cannot_drop_multi_seat));
                        break;
                    }
                    // The same action leaves the seat when it is this user's own, and kicks the
                    // user otherwise.
                    if (uid == RoomFacade.getMyUid()) {
                        KRoomJNI.quitSeat();
                    } else {
                        KRoomJNI.kickSeat(uid);
                    }
                    break;
                case 4:
                    notifyGiftSender(radioUserInfo);
                    break;
                default:
                    break;
            }
            // The menu closes after every choice, including cancel rows and the blocked chorus
            // case.
            seatMenuDialog.dismiss();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
        seatMenuDialog.show();
    }

    /**
     * Acts on a few message codes itself. 16 hides the loading view, and 23 hides it with a
     * timeout toast. 11 updates the presenter's seat list, 93 refreshes the seat grid, and 34
     * shows a network error in seat mode. 114 scrolls both message views to the latest message.
     */
    public void handleRoomMessage(Message msg) {
        switch (msg.what) {
            case 16:
                if (loadingView != null) {
                    loadingView.hide();
                }
                break;
            case 23:
                if (loadingView != null) {
                    loadingView.hide();
                }
                AppToast.showText(HSingApplication.getContext(), HSingApplication.getResString(R.string.time_out));
                break;
            case 11:
                // The seat list arrives as an untyped List in msg.obj and goes to the presenter
                // unchanged.
                List seats = (List) msg.obj;
                seatOperator.updateSeatList(seats);
                break;
            case 93:
                // The seat list (686): the seat grid shows who sits where.
                RoomModuleHub.getRadioSeats().updateSeats((ArrayList<com.quavovo.hsing.model.SeatInfo>) ((Bundle) msg.obj).getSerializable("infos"));
                multiRadioView.refreshSeats();
                break;
            case 34:
                if (RoomModuleHub.getAgoraService().isSeatMode()) {
                    AppToast.showText(HSingApplication.getContext(), HSingApplication.getResString(R.string.agora_net_error3));
                }
                break;
            case 114:
                if (msgView != null) {
                    msgView.scrollToLatest();
                }
                if(screenPageView != null){
                    screenPageView.scrollToLatest();
                }
                break;
        }
        // Every message is passed to the children, including those handled above.
        dispatchMessage(msg);
    }

    /**
     * Adds the item to the chat service with addMessage, unlike sendText, which goes through
     * sendMessage.
     */
    public void sendMsgItem(MsgItem msgItem) {
        RoomModuleHub.getChatService().addMessage(msgItem);
    }

    /**
     * Sends with an empty tag. sendChatText also sends with no target user.
     */
    public void sendText(KRoomUserInfo userTo, String content) {
        sendTextWithTag(userTo, content, "");
    }

    /** A reply to userTo typed in the chat input. */
    @Override
    public void onUserMessage(KRoomUserInfo userTo, String content) {
        sendText(userTo, content);
    }

    public void sendTextWithTag(KRoomUserInfo userTo, String content, String tag) {
        RoomModuleHub.getChatService().sendMessage(userTo, content, tag);
    }

    /**
     * Uses the presenter singleton, not the seatOperator field.
     */
    @Override
    public void onUserInfoClick(KRoomUserInfo user) {
        KRoomPresenter.getInstance().openUserInfo(user);
    }

    /**
     * Picks the background. Melee mode always uses its own drawable. With no room properties, it
     * uses the default drawable. An empty theme resource URL falls back to the preview image, or
     * to the default drawable. A theme ending in ".svga" is animated, and any other theme URL is
     * loaded as an image.
     */
    public void refreshBackground() {
        if (RoomModuleHub.getAgoraService().isMelee()) {
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
            ImageRequest request = builder.build();
            // Clearing the tag separates this image from any SVGA theme load started earlier.
            backgroundView.setTag(null);
            ImageLoader.getInstance().displayResource(backgroundView, R.drawable.kroom_melee_bg, request);
        } else {
            KRoomInfo room = RoomFacade.getRoomInfo();
            if (room == null || room.getPropers() == null) {
                ImageLoader.getInstance().displayResource(backgroundView, R.drawable.bg_kroom);
            } else {
                String url = RoomFacade.getRoomInfo().getPropers().getTheme_preview_img();
                String themeUrl = RoomFacade.getRoomInfo().getPropers().getTheme_resource_url();
                if (TextUtils.isEmpty(themeUrl)) {
                    if (!TextUtils.isEmpty(url)) {
                        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
                        builder.setCornerRadius(R.drawable.bg_kroom);
                        ImageRequest request = builder.build();
                        ImageLoader.getInstance().displayUrl(backgroundView, url, request);
                    } else {
                        ImageLoader.getInstance().displayResource(backgroundView, R.drawable.bg_kroom);
                    }
                } else {
                    // Only the ".svga" ending is checked, and a URL in upper case goes to the
                    // image path.
                    if (themeUrl.endsWith(".svga")) {
                        parseCompletion = new SvgaLoadCallback(this, themeUrl);
                        loadBackgroundSvga(themeUrl);
                    } else {
                        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
                        builder.setCornerRadius(R.drawable.bg_kroom);
                        ImageRequest request = builder.build();
                        ImageLoader.getInstance().displayUrl(backgroundView, themeUrl, request);
                    }
                }

            }
        }
    }

    @Override
    public void onInputAction() {
    }

    /**
     * Room actions sent out of this layout: 0 is a gift click outside seat mode, 1 is a gift click
     * in seat mode with "seat_users", and 2 is a gift to one seated user with "send_user".
     */
    public interface RoomActionCallback {
        void onRoomAction(int action, Bundle data);
    }

    private void stubHook() {
    }
}

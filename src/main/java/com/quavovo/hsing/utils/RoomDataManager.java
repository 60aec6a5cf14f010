/*
 * Keeps one shared record of the room the user is in, karaoke or radio, and drives entering,
 * switching and leaving it. Bus events arrive in bindFooter. A join request either searches for
 * the room or goes through goToKRoom, which asks for confirmation by mic status before launching
 * KRoomWrapperActivity. A leave request ends in leaveRoom, which closes the fragment made by
 * createFragment and can post a reset event. Web dialogs are queued and shown one at a time, and
 * the head advances when it is dismissed or destroyed. skipRefresh is set by release and cleared
 * by each getInstance call, and it mutes bus handling in between.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;
import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.activity.KRoomWrapperActivity;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.KRoomFragment;
import com.quavovo.hsing.fragment.RRoomFramgnet;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.RadioRoomUpdateDialog;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.popwindow.WebDialog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the state of the current karaoke or radio room.
 */
public class RoomDataManager implements EventBus.Subscriber, WebDialog.Callback{
    /**
     * Created lazily by getInstance; the constructor is protected, and the object actually made is
     * a KRoomHandler.
     */
    private static RoomDataManager instance;

    /**
     * Static seat limit shared by every caller; it starts at 10 and resetPage puts it back to 10.
     */
    public static int seatLimit = 10;

    public static int retryCount;
    public static int failCount;

    /**
     * While true, bindFooter ignores every bus event. release sets it and every getInstance call
     * clears it, so any code that calls getInstance turns event handling back on.
     */
    public boolean skipRefresh = false;

    /**
     * Added to KRoomManager once, in the constructor.
     */
    private KRoomManager.RoomListenerAdapter roomListener = new RoomLoadCallback(this);
    private KRoomUserInfo selfInfo;
    /**
     * Bundle of the last join that had to search for its room first; joinRoomFromNotify sets it
     * together with roomId.
     */
    Bundle roomBundle;
    /**
     * Current room screen, created by createFragment and dropped by leaveRoom; handleBack and the
     * join events treat its presence as the room being shown.
     */
    KRoomFragment roomFragment;
    private KRoom room;
    private int seatIndex;
    private KRoomUserInfo hostInfo, radioOwner;
    private int roomMode;
    private int pageIndex, pageSize;
    private String sessionId;
    private KMicItem micItem;
    /**
     * Read together by getPrimaryOrSecondaryId; setting secondaryId also stamps or clears
     * timestamp.
     */
    private int primaryId, secondaryId;
    private boolean micEnabled = false;
    private long timestamp;

    private boolean roomReady = true;
    private boolean guideMode = false;
    private boolean inviting = false;
    private boolean locked = false;
    private boolean liveFlag;
    /**
     * The same map object lives as long as the manager, because setUserMap copies into it, so a
     * reference from getUserMap stays current after a reset.
     */
    private HashMap<Integer, KRoomUserInfo> userMap = new HashMap<>();
    Context context;

    /**
     * Web dialogs waiting to show. The head is the one on screen, and it stays in the list until
     * onDialogDismissed removes it.
     */
    private LinkedList<WebDialog> dialogQueue = new LinkedList<>();

    /**
     * Runs once, through getInstance. It subscribes to the six codes handled in bindFooter,
     * registers the room listener and prepares the listener used by the leave confirmation.
     */
    protected RoomDataManager() {
        EventBus.getDefault().subscribe(this,
            new int[]{6601,
                6602,
                6604,
                6605,
                6155,
                6156
            });
        KRoomManager.getInstance().addListener(roomListener);
        context = HSingApplication.getInstance();
        confirmCallback = new LeaveRoomConfirmListener(this);
    }

    /**
     * Posted after a leave with notify set; it also re-arms autoEnter.
     */
    private void notifyReset() {
        autoEnter = true;
        EventBus.BusEvent event = new EventBus.BusEvent(6603);
        EventBus.getDefault().post(event);
    }

    /**
     * Double-checked creation under the class lock makes concurrent first calls share one
     * instance. Every call, not only the first, clears skipRefresh.
     */
    public static RoomDataManager getInstance() {
        if (instance == null) {
            synchronized (RoomDataManager.class) {
                if (instance == null) {
                    instance = new KRoomHandler();
                }
            }
        }
        instance.skipRefresh = false;
        return instance;
    }
    public boolean isRoomReady() {
        return roomReady;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isInviting() {
        return inviting;
    }

    /**
     * Returns true after telling an existing room fragment to exit, so the caller can skip its own
     * back handling; returns false when no fragment exists.
     */
    public boolean handleBack() {
        if (roomFragment != null) {
            roomFragment.handleExit();
            return true;
        }
        return false;
    }

    /**
     * Mutes bindFooter until the next getInstance call and dismisses the exit and tip dialogs; the
     * room, the dialog queue and confirmDialog are left as they are.
     */
    public void release() {
        instance.skipRefresh = true;

        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /**
     * Restores the static seat limit and posts 6608.
     */
    public void resetPage() {
        seatLimit = 10;
        EventBus.BusEvent event = new EventBus.BusEvent(6608);
        EventBus.getDefault().post(event);
    }

    /**
     * Shows only the head of dialogQueue and never removes it. It returns without effect when
     * there is no top activity, when the queue is empty, or when the head is already showing.
     */
    public synchronized void showNextDialog() {
        Activity activity = KRoomPresenter.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        if (dialogQueue.isEmpty()) {
            return;
        }
        final WebDialog one = dialogQueue.get(0);
        if (one.isShowing()) {
            return;
        }
        // hide the keyboard first, then show the dialog after a short delay
        final View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            KeyboardUtils.hideKeyboard(focusView);
            // The isAdded check runs again inside the delayed task, because another call during
            // the 200 ms wait may already have shown the same dialog.
            ThreadManager.getInstance().getMainHandler().postDelayed(() -> {
                if (!one.isAdded()) {
                    one.show(KRoomPresenter.getInstance().getFragmentManager(), "showDialog");
                }
            }, 200);
        } else {
            if (!one.isAdded()) {
                one.show(KRoomPresenter.getInstance().getFragmentManager(), "showDialog");
            }
        }
    }

    public void setRoomReady(boolean roomReady) {
        this.roomReady = roomReady;
    }

    public KRoomUserInfo getRadioOwner() {
        return radioOwner;
    }

    public HashMap<Integer, KRoomUserInfo> getUserMap() {
        return userMap;
    }

    public void setGuideMode(boolean guideMode) {
        this.guideMode = guideMode;
    }

    public Bundle getRoomArgs() {
        return roomArgs;
    }

    public KRoom getRoom() {
        return room;
    }

    public KRoomFragment getRoomFragment() {
        return roomFragment;
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    public boolean isGuideMode() {
        return guideMode;
    }

    /**
     * Read from UserPrefs under this key rather than from a field, with false as the default.
     */
    public boolean isPayPanelEntry() {
        return UserPrefs.getInstance().getBoolean("mPayPannelEntry", false);
    }

    public int getRoomMode() {
        return roomMode;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public KRoomUserInfo getHostInfo() {
        return hostInfo;
    }

    public FriendsSongMenuGiftItem getSongGift() {
        return songGift;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns a boxed Integer or null: null when primaryId is 0 or less, 0 when only primaryId is
     * set, and secondaryId otherwise. For 5 and 0 the result is 0, for 5 and 7 it is 7, and for 0
     * and 7 it is null.
     */
    public Object getPrimaryOrSecondaryId() {
        if (primaryId <= 0) {
            return null;
        }
        return primaryId > 0 && secondaryId <= 0 ? 0 : secondaryId;
    }

    public FriendsSongMenuGiftItem getPendingGift() {
        return pendingGift;
    }

    public int getKmicType() {
        return kmicType;
    }

    private FriendsSongMenuGiftItem songGift, pendingGift;
    /**
     * Default 2, restored by clearRoomState.
     */
    private int kmicType = 2;
    private Bundle roomArgs; 

    public boolean isLiveFlag() {
        return liveFlag;
    }

    /**
     * False when there is no current room.
     */
    public boolean isRoomGuide() {
        if (room == null) {
            return false;
        }
        return room.isGuide();
    }

    /**
     * Used when the room object is not at hand. It shows DialogHelper's default dialog and stores
     * the id and bundle. Then it calls requestMyKtvRooms when extra_kroom_my_rid is set, or
     * otherwise searches for the id as text. No room is opened here.
     */
    private void joinRoomFromNotify(Bundle bundle) {
        Activity activity = ActivityLauncher.getCurrentActivity();
        if (activity != null) {
            DialogHelper.showDefault(activity);
        }

        // getInt gives 0 when extra_kroom_id is absent, and that 0 is what gets searched.
        roomId = bundle.getInt("extra_kroom_id");
        roomBundle = bundle;

        if (bundle.getBoolean("extra_kroom_my_rid", false)) {
            KRoomManager.getInstance().requestMyKtvRooms();
        } else {
            KRoomManager.getInstance().searchRooms(String.valueOf(roomId), true, true);
        }
    }

    private ItemSelectListener confirmCallback;

    /**
     * Resets the per-room extras but keeps room, roomFragment and selfInfo; leaveRoom clears the
     * first two. Queued dialogs are dropped without dismissing one already on screen, and each
     * getInstance call here also clears skipRefresh.
     */
    public void clearRoomState() {
        getInstance().setKmicType(2);
        getInstance().setPrimaryId(0);
        getInstance().setSecondaryId(0);
        getInstance().setGuideMode(false);
        getInstance().setRadioOwner(null);
        if (getInstance().getUserMap() != null) {
            getInstance().getUserMap().clear();
            // setUserMap(null) empties the map rather than storing null, so userMap stays
            // non-null.
            getInstance().setUserMap(null);
        }
        getInstance().setPendingGift(null);
        getInstance().setSongGift(null);
        getInstance().setRoomArgs(null);
        dialogQueue.clear();
        RocketManager.Companion.getInstance().clearAll();
    }

    public KRoomUserInfo getSelfInfo() {
        return selfInfo;
    }

    /**
     * A positive id records the current time in timestamp; zero or less resets it to 0.
     */
    public void setSecondaryId(int secondaryId) {
        this.secondaryId = secondaryId;
        if (secondaryId > 0) {
            timestamp = System.currentTimeMillis();
        } else {
            timestamp = 0;
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setInviting(boolean inviting) {
        this.inviting = inviting;
    }

    public KMicItem getMicItem() {
        return micItem;
    }

    public void setPayPanelEntry(boolean payPanelEntry) {
        UserPrefs.getInstance().putBoolean("mPayPannelEntry", payPanelEntry);
    }

    public void setPrimaryId(int primaryId) {
        this.primaryId = primaryId;
    }

    /**
     * Static flag, set by notifyReset and by event 6604 while the app is in the background, and
     * cleared by 6605.
     */
    public static boolean autoEnter = true;

    /**
     * Bus callback for the codes subscribed in the constructor; any other code falls to the
     * default branch. Nothing runs while skipRefresh is set.
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        if (instance.skipRefresh) {
            return;
        }
        int type = event.code;
        switch (type) {
            case 6604: {
                boolean fromBackground = HSingApplication.getInstance().isInBackground();
                if(fromBackground) {
                    autoEnter = true;
                }
                break;
            }

            case 6605: {
                autoEnter = false;
                break;
            }

            case 6601: {
                Bundle bundle = (Bundle) event.extraA;
                // True when a room fragment is attached; goToKRoom receives it as isForeground.
                boolean show = roomFragment != null && roomFragment.isAdded();
                KRoom room;
                // A bundle flagged extra_kroom_notify, or one without extra_kroom_info, goes to
                // joinRoomFromNotify. A null bundle means re-entering the current room, so a fresh
                // bundle is built around it. If there is no current room either,
                // joinRoomFromNotify ends up searching for id 0.
                if (bundle != null) {
                    if (bundle.getBoolean("extra_kroom_notify", false)) {
                        joinRoomFromNotify(bundle);
                        return;
                    }
                    room = (KRoom) bundle.getSerializable("extra_kroom_info");
                } else {
                    room = this.room;
                    bundle = new Bundle();
                    bundle.putSerializable("extra_kroom_info", room);
                }
                if (room == null) {
                    joinRoomFromNotify(bundle);
                    return;
                }
                // Radio rooms are not opened here; their owner room is requested from KRoomManager
                // instead.
                if (room.isRadio()) {
                    KRoomManager.getInstance().requestOwnerRoom(room);
                } else {
                    goToKRoom(bundle, room, show);
                }
                break;
            }

            case 6155: {
                List<KRoom> reservedRooms = (List<KRoom>) event.payload; 
                KRoom krooom = (KRoom) event.extraA;
                int ktvRid = 0, radioRid = 0;

                // Keeps the last rid of each type "ktv" and "radio", 0 when there is none, and
                // ignores other types. For [ktv 11, radio 22, ktv 33] the bundle carries ktv rid
                // 33 and radio rid 22, next to the room from extraA.
                for (KRoom room : reservedRooms) {
                    switch (room.getRoom_type()) {
                        case "ktv": {
                            ktvRid = room.getRid();
                            break;
                        }
                        case "radio": {
                            radioRid = room.getRid();
                            break;
                        }
                    }
                }
                Bundle bundle = new Bundle();

                bundle.putSerializable("extra_kroom_info", krooom);
                bundle.putSerializable("extra_ktv_rid", ktvRid);
                bundle.putSerializable("extra_radio_rid", radioRid);

                boolean show2 = this.roomFragment != null && this.roomFragment.isAdded();
                goToKRoom(bundle, krooom, show2);
                break;
            }

            case 6602: {
                // The payload must be a Boolean; true leaves at once without asking.
                boolean forceLeave = (Boolean) event.payload;

                Activity activity = ActivityLauncher.getCurrentActivity();
                if (forceLeave || activity == null) {
                    leaveRoom(true);
                    return;
                }
                // This check comes before getMicStatus, and status 1 requires KMicJNI.isInRoom, so
                // the switch below only sees 0, 2 or 3. The exit dialog's positive button runs
                // confirmCallback.
                if (KMicJNI.isInRoom()) {
                    exitDialog = buildExitDialog(activity, HSingApplication.getResString(R.string.kroom_window_exit), confirmCallback);
                    exitDialog.show();
                    return;
                }
                int status = getMicStatus();
                switch (status) {
                    case 2: {
                        // Called with no bundle or target room, unlike the switch paths in
                        // goToKRoom.
                        showJoinDialog(false, null, null,
                            HSingApplication.getResString(R.string.sure_leave_with_mic));
                        break;
                    }
                    case 3: {
                        showJoinDialog(false, null, null,
                            HSingApplication.getResString(R.string.sure_leave));
                        break;
                    }
                    default:
                        // Nothing is held in the room, so it leaves straight away and posts the
                        // reset.
                        leaveRoom(true);
                        break;
                }
                break;
            }
            case 6156: {
                String title = (String) event.payload;
                String content = (String) event.extraA;
                // extraE must be a boolean telling whether the update is mandatory. The dialog
                // appears only over a FragmentActivity and only when title and content are both
                // non-empty.
                boolean mandatoryUpdate = (boolean) event.extraE;

                Activity activity = ActivityLauncher.getCurrentActivity();
                //Make sure upper activity is valid
                if (!(activity instanceof FragmentActivity)) {
                    return;
                }

                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                    return;
                }
                RadioRoomUpdateDialog dialog = new RadioRoomUpdateDialog();
                dialog.setContent(title, content, mandatoryUpdate);
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "RadioRoomUpdateDialog");
                break;
            }
            default: {
                break;
            }
        }
    }

    public void setLiveFlag(boolean liveFlag) {
        this.liveFlag = liveFlag;
    }

    /**
     * Reports micEnabled as set by setMicEnabled; it does not read roomReady.
     */
    public boolean isRoomReadyFlag() {
        return micEnabled;
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    /**
     * Removes the head only when it is the dialog reported, then tries to show the new head; a
     * dismissal of any other dialog leaves the queue unchanged.
     */
    public synchronized void onDialogDismissed(WebDialog item) {
        if (dialogQueue.isEmpty()) {
            return;
        }
        if (dialogQueue.get(0) == item) {
            dialogQueue.removeFirst();
        }
        showNextDialog();
    }

    public void setRoom(KRoom room) {
        this.room = room;
    }

    public void setRadioOwner(KRoomUserInfo radioOwner) {
        this.radioOwner = radioOwner;
    }

    /**
     * For song id 42 this gives baseDir + "orig_42.hsing" when hasOrig is true, and baseDir +
     * "42.hsing" otherwise.
     */
    public String getSongPath(Song song) {
        return song.hasOrig() ? AppUrls.baseDir + "orig_" + song.getSongId() + ".hsing" : AppUrls.baseDir + song.getSongId() + ".hsing";
    }

    public void setPendingGift(FriendsSongMenuGiftItem pendingGift) {
        this.pendingGift = pendingGift;
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    /**
     * Any exit dialog already open is dismissed and replaced, so exitDialog holds only the newest
     * one; callers store the result in exitDialog again and show it.
     */
    private TipDialog buildExitDialog(Activity activity, String content, ItemSelectListener listener) {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (exitDialog == null) {
            exitDialog = new TipDialog(activity);
            exitDialog.setMessage(content);
            exitDialog.setPositiveButton(HSingApplication.getResString(R.string.ok), listener);
            exitDialog.setNegativeButton(HSingApplication.getResString(R.string.think), new ExitDialogCancelListener(this));
        }
        return exitDialog;
    }

    private TipDialog exitDialog;

    /**
     * Asks for confirmation before leaving the current room.
     */
    private void showJoinDialog(boolean isForeground, Bundle bundle, KRoom krooom, String content) {
        // A new dialog is built on the current activity each time and kept in confirmDialog. Its
        // confirm listener receives isForeground, the bundle and the target room.
        Activity activity = ActivityLauncher.getCurrentActivity();
        confirmDialog = new TipDialog(activity);
        confirmDialog.setMessage(content);
        confirmDialog.setGravity(Gravity.CENTER);
        confirmDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new DialogCancelListener(RoomDataManager.this));
        confirmDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), new RoomDialogListener(RoomDataManager.this, isForeground, bundle, krooom));
        confirmDialog.show();
    }

    TipDialog confirmDialog;

    void goToKRoom(Bundle bundle, KRoom krooom, boolean isForeground) {
        LogUtil.info("TEST", "KRoomHandler goToKRoom " + krooom.getRid());
        DialogHelper.dismissCurrent();
        if(LiveRoomJoiner.Companion.getLazyInstance().isInRoom()) {
            LiveRoomJoiner.Companion.getLazyInstance().leaveRoom();
        }
        krooom.setGuide(bundle.getBoolean("extra_kroom_guide", false));
        // crossing is true only when a different room is current. Entering the same room, or
        // entering with none, skips every prompt and launches directly.
        boolean crossing = this.room != null && this.room.getRid() != krooom.getRid();

        boolean banner = bundle.getBoolean("extra_kroom_banner");
        // When crossing, every branch except the default returns after showing a dialog, so the
        // launch below is skipped on those paths.
        if (crossing) {
            Activity activity = ActivityLauncher.getCurrentActivity();
            // Without a current activity the join is dropped.
            if (activity == null) {
                return;
            }
            if (banner) {
                showJoinDialog(isForeground, bundle, krooom, String.format(Locale.US, HSingApplication.getResString(R.string.enter_room_by_banner), this.room.getRname()));
                return;
            }
            int status = getMicStatus();
            switch (status) {
                // On mic in a karaoke room, it asks through the exit dialog, whose confirm button
                // is the switch listener holding the target room.
                case 1: {
                    exitDialog = buildExitDialog(activity, String.format(Locale.US, HSingApplication.getResString(R.string.kroom_window_switch), this.room.getRname()),
                        new RoomDialogListenerSwitch(RoomDataManager.this, isForeground, bundle, krooom));
                    exitDialog.show();
                    return;
                }
                case 2: {
                    showJoinDialog(isForeground, bundle, krooom, HSingApplication.getResString(R.string.sure_leave_with_mic));
                    return;
                }
                case 3: {
                    showJoinDialog(isForeground, bundle, krooom, HSingApplication.getResString(R.string.sure_leave));
                    return;
                }
                // Nothing is held, so it leaves now and falls through to the launch, posting the
                // reset only when no fragment was attached. For example, joining rid 200 from room
                // 100 with status 0 and isForeground true runs leaveRoom(false), so the new screen
                // starts without a 6603 event.
                default: {
                    leaveRoom(!isForeground);
                    break;
                }
            }
        }

        // The room type travels in the intent next to everything the caller put in the bundle.
        bundle.putBoolean("extra_is_radio", krooom.isRadio());
        Intent intent = new Intent(this.context, KRoomWrapperActivity.class);
        intent.putExtras(bundle);
        ActivityLauncher.startActivity(context, intent);
    }

    public boolean hasRoom() {
        return room != null;
    }

    /**
     * Only the karaoke fragment starts the stay timer, while leaveRoom stops it for both kinds.
     * The fragment is bound to this manager before it is returned.
     */
    public KRoomFragment createFragment(boolean isRadioRoom) {
        if (isRadioRoom) {
            roomFragment = new RRoomFramgnet();
        } else {
            roomFragment = new KRoomFragment();
            AnalyticsTracker.Companion.startTimer("Stay_in_a_karaoke_room_for_a_total_of_more_than_30_minutes_in_the_first_two_days");
        }
        roomFragment.bindManager(this);
        return roomFragment;
    }

    /**
     * Closes and drops the fragment and forgets the room. With notify set, it posts 6603 through
     * notifyReset, which also sets autoEnter. Other room state stays; clearRoomState covers it.
     */
    public void leaveRoom(boolean notify) {
        AnalyticsTracker.Companion.stopTimer("Stay_in_a_karaoke_room_for_a_total_of_more_than_30_minutes_in_the_first_two_days");
        if (roomFragment != null) {
            roomFragment.closeRoom();
            roomFragment = null;
        }
        room = null;
        if (notify) {
            notifyReset();
        }
    }

    private TipDialog tipDialog;

    /**
     * Like buildExitDialog, it replaces any open tip dialog so only one is kept, then shows it
     * with the given confirm listener.
     */
    public void showTipDialog(Activity activity, ItemSelectListener listener) {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }

        if (tipDialog == null) {
            tipDialog = new TipDialog(activity);
            tipDialog.setMessage(HSingApplication.getResString(R.string.kmusic_in_kroom_tip));
            tipDialog.setPositiveButton(HSingApplication.getResString(R.string.ok), listener);
            tipDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new TipDialogCancelListener(this));
        }

        tipDialog.show();
    }

    /**
     * Forwards the result to the room fragment when there is one, and always returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (roomFragment != null) {
            roomFragment.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Posts 6606 with the room as payload; setRoom changes the field without any event.
     */
    public void setRoomAndNotify(KRoom room) {
        this.room = room;

        EventBus.BusEvent event = new EventBus.BusEvent(6606);
        event.payload = this.room;
        EventBus.getDefault().post(event);
    }

    /**
     * Posts 6607 only when rid matches the current room; the mic item goes out as the payload and
     * is not stored in micItem.
     */
    public void notifyMicChanged(int rid, KMicItem micItem) {
        if (rid != room.getRid()) {
            return;
        }
        EventBus.BusEvent event = new EventBus.BusEvent(6607);
        event.payload = micItem;
        EventBus.getDefault().post(event);
    }

    public void setKmicType(int kmicType) {
        this.kmicType = kmicType;
    }

    public void setSelfInfo(KRoomUserInfo selfInfo) {
        this.selfInfo = selfInfo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Copies into the existing map rather than replacing it; null only empties it.
     */
    public void setUserMap(HashMap<Integer, KRoomUserInfo> userMap) {
        this.userMap.clear();
        if (userMap != null) {
            this.userMap.putAll(userMap);
        }
    }

    /**
     * Returns whether the song's local file exists and reports a non-zero duration. With encrypted
     * songs and mChorusId 0, the file is first decoded to tempx.hsing, which each such call
     * overwrites, and that copy is checked instead.
     */
    public boolean checkSongFile(Song song) {
        String pathSong = getSongPath(song);
        if (AppFlavor.usesEncryptedSongs() && song.mChorusId == 0) {
            AudioJNI.decodeFile(HSingApplication.getInstance(), pathSong, AppUrls.baseDir + "tempx.hsing");
            pathSong = AppUrls.baseDir + "tempx.hsing";
        }

        File fpath = new File(pathSong); // check if music file exists
        if (! fpath.exists()) {
            return false;
        }

        // read the file's duration and store it as the song time
        MediaPlayer mp = MediaPlayer.create(
            HSingApplication.getInstance(), Uri.parse(pathSong));
        boolean isValidFile = false;
        // MediaPlayer.create returns null when the file cannot be opened, and that counts as
        // invalid. The duration is in milliseconds and goes into song.SongTime only when it is
        // non-zero.
        if (mp != null) {
            int duration = mp.getDuration();
            if (duration != 0) {
                song.SongTime = duration;
                isValidFile = true;
            }
            // Released on both outcomes, so the player's resources are freed before returning.
            mp.release();
        }

        return isValidFile;
    }

    public void setSongGift(FriendsSongMenuGiftItem songGift) {
        this.songGift = songGift;
    }

    public synchronized void setRoomArgs(Bundle roomArgs) {
        this.roomArgs = roomArgs;
    }

    public void setPage(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public void setMicItem(KMicItem micItem) {
        this.micItem = micItem;
    }

    /**
     * Advances the queue as a dismissal would. Then, when url equals AppUrls.turntableUrl, it asks
     * KRoomManager for the big turntable.
     */
    @Override
    public void onDialogDestroyed(WebDialog item, String url) {
        onDialogDismissed(item);

        if(AppUrls.turntableUrl.equals(url)) {
            KRoomManager.getInstance().requestBigTurntable();
        }
    }

    /**
     * Registers this manager as the dialog's callback, so onDialogDestroyed advances the queue.
     * The dialog is shown at once only if it is now the head.
     */
    public synchronized void enqueueDialog(WebDialog item) {
        item.addCallback(this);
        dialogQueue.add(item);
        showNextDialog();
    }

    /**
     * Returns 0 when not in a room or no mic is held, 1 when on mic in a karaoke room,
     * 2 when hosting the radio room and 3 when listed among the radio room users.
     */
    public int getMicStatus() {
        if (room == null) {
            return 0;
        }
        if (room.isRadio()) {
            // The owner is compared with RoomFacade's uid, while the user map is looked up with
            // HSingApplication's uid.
            if (radioOwner != null && radioOwner.getUid() == RoomFacade.getUid()) {
                return 2;
            }
            if (userMap != null && userMap.containsKey(HSingApplication.getInstance().getUid())) {
                return 3;
            }
        } else if (KMicJNI.isInRoom()) {
            return 1;
        }
        return 0;
    }

    /**
     * Room id of the search started by joinRoomFromNotify.
     */
    int roomId;

    // ---- PK state and leaving, as the room's screens ask for them ----

    /** Set while the room waits to be matched for a PK (message 63). */
    private boolean pkMatching;

    /** Whether a PK runs in the room, from the room's seat state. */
    public static class PkState {
        /**
         * True once the service from RoomModuleHub reports the PK as started or as ready.
         */
        public boolean isInPk() {
            return RoomModuleHub.getAgoraService().isPkStarted() || RoomModuleHub.getAgoraService().isPkReady();
        }
    }

    /**
     * One PkState per manager; it holds no state of its own and asks the service on each call.
     */
    private final PkState pkState = new PkState();

    public PkState getPkState() {
        return pkState;
    }

    public void setPkMatching(boolean matching) {
        pkMatching = matching;
    }

    /** Matching ends when the PK starts. */
    public boolean isPkMatching() {
        // A PK that is ready but not yet started also ends matching. The flag itself stays set
        // until setPkMatching(false) or exitRoom clears it.
        return pkMatching && !pkState.isInPk();
    }

    /**
     * Clears PK matching before leaving, so isPkMatching is false after the exit.
     */
    public void exitRoom(boolean notify) {
        pkMatching = false;
        leaveRoom(notify);
    }
}

/*
 * Routes room events to the room screen: handler messages, keyed by msg.what, and event bus
 * events, keyed by event code, become calls on an attached KRoomLayout, the song list fragment,
 * dialogs, KRoomPresenter and the native mic queue in KMicJNI. The layout arrives through
 * attachLayout and is dropped by releaseLayout or release. The small forwarding methods skip their
 * call while it is null, but most handleMessage and onEvent branches call it directly. A mic
 * confirmation countdown spans two messages: 106 opens the dialog and 107 re-posts itself each
 * second until it removes the item. Dialog fields and the pending item and time pair are shared
 * between the message and event paths.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.agora.SoundDecoder;
import com.quavovo.hsing.dialog.GuideAwardDialog;
import com.quavovo.hsing.dialog.SaveSongDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.IMEventDispatcher;
import com.quavovo.hsing.fragment.ChooseLrcDialogFragment;
import com.quavovo.hsing.fragment.KRoomFragment;
import com.quavovo.hsing.fragment.KRoomSongListFragment;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.KRoomLayout;
import com.quavovo.hsing.views.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class KRoomLayoutController {

    KRoomFragment roomFragment;
    LoadingDialog loadingDialog;
    private AnimController svgaAnimator;
    /**
     * A pair that event 6116 acts on only when both differ from -1; both return to -1 after 6116
     * runs and whenever message 106 opens a new countdown.
     */
    int pendingItemId = -1;
    int pendingTime = -1;

    /**
     * Presenter singleton captured at construction; toasts, dialogs, room reloads and re-entry
     * requests go through it.
     */
    KRoomPresenter roomManager = KRoomPresenter.getInstance();
    private KRoomLayout layout;
    KRoomSongListFragment songListFragment;

    /**
     * Save-song dialog opened by message 14; while it is showing, message 106 is dropped so the
     * two dialogs never overlap.
     */
    SaveSongDialog songEndDialog;
    /**
     * Confirmation dialog opened by message 106; each 107 tick updates its tip, and the last tick
     * dismisses it.
     */
    SingConfirmDialog countdownDialog;

    /**
     * Both fragments are stored as given; the song list is null-checked before each use, the room
     * fragment is not.
     */
    public KRoomLayoutController(KRoomSongListFragment songListFragment, KRoomFragment roomFragment) {
        this.songListFragment = songListFragment;
        this.roomFragment = roomFragment;
    }

    /**
     * False when no layout is attached, otherwise whether its chat input is showing.
     */
    public boolean isLayoutShowing() {
        if (layout == null) return false;
        return layout.isChatInputShowing();
    }

    /**
     * Releases the layout and forgets it, so every null-checked forwarding call becomes a no-op
     * until attachLayout runs again.
     */
    public void releaseLayout() {
        if (layout != null) {
            layout.release();
            layout = null;
        }
    }

    public void resumeLayout() {
        if (layout != null) {
            layout.refreshRightBottom();
        }
    }

    public void pauseLayout() {
        if (layout != null) {
            layout.clearChatInput();
        }
    }

    /**
     * Reports whether the chat input is expanded; false while no layout is attached.
     */
    public boolean isLayoutPlaying() {
        if (layout == null) return false;
        return layout.isChatInputExpanded();
    }

    public void startLayout() {
        if (layout != null) {
            layout.refreshRightBottomState();
        }
    }

    public void stopLayout() {
        if (layout != null) {
            layout.refreshBtState();
        }
    }

    public void resetLayout() {
        if (layout != null) {
            layout.refreshBtAndRightBottom();
        }
    }

    public void refreshLayout() {
        if (layout != null) {
            layout.resetChatInput();
        }
    }

    public void clearLayout() {
        if (layout != null) {
            layout.resetChorus();
        }
    }

    public void setLayoutMode(int mode) {
        if (layout != null) {
            layout.setMode(mode);
        }
    }

    public void setLayoutUserNum(int viewerCount) {
        if (layout != null) {
            layout.setUserNum(viewerCount);
        }
    }

    /**
     * The fragment's cache is tried before AccompanimentManager. The result is null when neither has
     * the song.
     */
    final Song findSong(int songId) {
        Song song = roomFragment.songCache.get(songId);
        if (song == null) {
            song = AccompanimentManager.getInstance().getSong(songId);
        }
        return song;
    }

    /**
     * Replaces any earlier layout without releasing it, so the caller must release the old one if
     * it needs releasing.
     */
    public void attachLayout(KRoomLayout layout) {
        this.layout = layout;
    }

    public void setLayoutAdmire(int admire) {
        if (layout != null) {
            layout.setAdmire(admire);
        }
    }

    public void setLayoutControlVisible(boolean visible) {
        if (layout != null) {
            layout.resetSeats(visible);
        }
    }

    public void updateLayoutInt(int value) {
        if (layout != null) {
            layout.showReturnMoney(value);
        }
    }

    /**
     * Event 6402 plays its rocket animation through this animator, so it must be set before that
     * event arrives.
     */
    public void setSvgaAnimator(AnimController svgaController) {
        svgaAnimator = svgaController;
    }

    public void setLayoutHost(int hostUid) {
        if (layout != null) {
            layout.setHost(hostUid);
        }
    }

    /**
     * Unlike the setters, this reads the layout without a null check, so a layout has to be
     * attached first.
     */
    public int getHostId() {
        return layout.getHostMid();
    }

    public void updateLayout() {
        if (layout != null) {
            layout.refreshLayout();
        }
    }

    public void refreshLayoutItem(int micType) {
        if (layout != null) {
            layout.updateBtState(micType);
        }
    }

    /**
     * Unlisted codes are ignored. Each branch expects a fixed msg.obj type (Bundle, KMicItem,
     * JSONObject, Integer, Boolean or String), and a different one throws ClassCastException. Most
     * branches call layout directly, so these messages should arrive only while a layout is
     * attached.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 87:
                // Item state change: the bundle's result and itemId go straight to the layout.
                Bundle flagBundle = (Bundle) msg.obj;
                int flagResult = flagBundle.getInt("result");
                int flagItemId = flagBundle.getInt("itemId");
                layout.updateItemState(flagResult, flagItemId);
                break;
            case 84:
                // Chorus member list of an item: the song list gets it only while visible, the
                // layout always.
                Bundle flag1Bundle = (Bundle) msg.obj;
                if (songListFragment != null && songListFragment.isVisible()) {
                    songListFragment.updateUsers(flag1Bundle.getInt("itemId"), (ArrayList<KRoomUserInfo>) flag1Bundle.getSerializable("uinfos"));
                }
                layout.updateChorusUsers(flag1Bundle.getInt("itemId"), (ArrayList<KRoomUserInfo>) flag1Bundle.getSerializable("uinfos"));
                break;
            case 100:
                // One seat user changed; total is passed along with the user so the layout can
                // update its count.
                Bundle flag2Bundle = (Bundle) msg.obj;
                int flag2ItemId = flag2Bundle.getInt("itemId");
                int total = flag2Bundle.getInt("total");
                KRoomUserInfo kRoomUserInfo = (KRoomUserInfo) flag2Bundle.getSerializable("uinfo");
                if (songListFragment != null && songListFragment.isVisible()) {
                    songListFragment.updateUser(flag2ItemId, kRoomUserInfo);
                }
                layout.onSeatUserChanged(flag2ItemId, total, kRoomUserInfo);
                break;
            case 17:
                // Paused is set before the null check below, so even an ignored message leaves the
                // fragment paused.
                roomFragment.isPaused = true;

                //If current song has removed,ingnore the message
                if (roomFragment.currentMic == null) return;

                // obj must be a Boolean; true asks the presenter to re-enter with the current
                // song's name.
                boolean requestConfig = (boolean) msg.obj;
                if (requestConfig) {
                    roomManager.requestEnterRoom(roomFragment.currentMic.getSongName(), true);
                }

                int second = msg.arg1;

                // Buttons and chorus reset only when arg2 is 1 and arg1 is 0; for example, arg2 1
                // with arg1 5 keeps them.
                if (msg.arg2 == 1) {
                    if (second == 0) {
                        layout.resetBtAndChorus();
                    }
                }

                // Chorus state starts, the singer's seat goes idle, the time display refreshes and
                // the right-bottom panel points at the current item.
                layout.startChorus();
                layout.onSeatIdle(roomFragment.currentMic.getUid());
                roomFragment.updateTimeDisplay();
                layout.setRightBottomState(roomFragment.currentMic.getId());

                // The chat bottom opens only for this user's own item when it is not a live show.
                if (!roomFragment.currentMic.isLiveShow() && roomFragment.currentMic.getUid() == HSingApplication.getInstance().getUid()) {
                    layout.showChatBottom();
                }

                // Allowing state loss lets the song list close even after the fragment has saved
                // its state.
                if (songListFragment != null && songListFragment.isAdded()) {
                    songListFragment.dismissAllowingStateLoss();
                }

                // At guide step 14 a click event is reported for tracking.
                if (NewUserGuideManager.getInstance().getStep()==14){
                    HashMap<String,String> guideMap = new HashMap<>();
                    guideMap.put("click_content","成功上麦演唱");
                    ReportUtil.trackAppClick(guideMap);
                }
                break;
            case 9:
                // Song stop: the bundle's uid names the seat that goes idle; a chorus item (chorus
                // 1) with partner 0 resets buttons and chorus state first.
                Bundle bd = (Bundle) msg.obj;
                int pid = bd.getInt("uid");
                bd.getString("songname");
                int stopPartner = bd.getInt("partner");
                if (bd.getInt("chorus") == 1 && stopPartner == 0) {
                    layout.resetBtAndChorus();
                }
                roomFragment.updateTimeDisplay();
                layout.onSeatIdle(pid);
                layout.startChorus();
                // Here paused is set after the layout updates, whereas case 17 sets it first.
                roomFragment.isPaused = true;

                // A live-show current item also closes every popup through PopupManager.
                if (roomFragment.currentMic != null && roomFragment.currentMic.isLiveShow()) {
                    PopupManager.getInstance().dismissAll();
                }
                break;
            case 15:
                // An item was removed by another user; any open dialog closes first.
                DialogHelper.dismissCurrent();
                Bundle cancelBundle = (Bundle) msg.obj;
                int delItemId = cancelBundle.getInt("itemId");
                int delUid = cancelBundle.getInt("itemUid");
                // The remover is looked up by role 400, then 500, then host uid, in that order, so
                // a role 400 host gets the admin text; any other remover leaves delWho empty.
                KRoomUserInfo delItemUser = RoomFacade.getUserInfo(delUid);
                String delWho = "";
                KMicItem delMic = KMicJNI.getItem(delItemId);
                KRoomUserInfo delFromUser = (KRoomUserInfo) cancelBundle.getSerializable("fromUInfo");
                // Live-show texts carry only the singer's name; other texts add the song name and
                // so require delMic to be non-null.
                if (delMic != null && delMic.isLiveShow()) {
                    if (delFromUser.getRole() == 400) {
                        delWho = String.format(Locale.US,
                                ResourceHelper.getInstance().getString(R.string.top_sing_order_admin_txt2),
                                delItemUser.getName());
                    } else if (delFromUser.getRole() == 500) {
                        delWho = String.format(Locale.US,
                                ResourceHelper.getInstance().getString(R.string.top_sing_order_owner_txt2),
                                delItemUser.getName());
                    } else if (delFromUser.getUid() == RoomModuleHub.getAgoraService().getHostId()) {
                        delWho = String.format(Locale.US,
                                ResourceHelper.getInstance().getString(R.string.top_sing_order_host_txt2),
                                delItemUser.getName());
                    }
                } else {
                    if (delFromUser.getRole() == 400 && delMic != null) {
                        delWho = String.format(Locale.US,
                                ResourceHelper.getInstance().getString(R.string.top_sing_order_admin_txt),
                                delItemUser.getName(), delMic.getSongName());
                    } else if (delFromUser.getRole() == 500 && delMic != null) {
                        delWho = String.format(Locale.US,
                                ResourceHelper.getInstance().getString(R.string.top_sing_order_owner_txt),
                                delItemUser.getName(), delMic.getSongName());
                    } else if (delFromUser.getUid() == RoomModuleHub.getAgoraService().getHostId() && delMic != null) {
                        delWho = String.format(Locale.US,
                                ResourceHelper.getInstance().getString(R.string.top_sing_order_host_txt),
                                delItemUser.getName(), delMic.getSongName());
                    }
                }

                // Arena mode posts nothing; otherwise a type 6 message is sent even when delWho is
                // still empty.
                if(!RoomModuleHub.getAgoraService().isArenaMode()){
                    MsgItem msgItem2 = new MsgItem(null, delItemUser, delWho, 6);
                    layout.sendMsgItem(msgItem2);
                }
                break;
            case 14:
                // An item finished or was removed; the bundle carries the operator, the singer,
                // the op code and this user's current mic id.
                Bundle finishBundle = (Bundle) msg.obj;
                KRoomUserInfo optUser = (KRoomUserInfo) finishBundle.getSerializable("opUInfo");
                KRoomUserInfo kRoomUserInfo2 = (KRoomUserInfo) finishBundle.getSerializable("singerInfo");
                int itemId = finishBundle.getInt("itemId");
                int charm = finishBundle.getInt("charm");
                int op = finishBundle.getInt("opcode");
                String sname = finishBundle.getString("songname");
                int currentItem = finishBundle.getInt("currMicId");
                boolean isMyMic = finishBundle.getBoolean("isMyMic");
                final Song playSong = (Song) finishBundle.getSerializable("song");
                int singType = finishBundle.getInt("type");
                // Only type 2 counts as a live show; type 0 or 1 gives isLiveShow 0.
                final int isLiveShow = singType == 2 ? 1 : 0;

                final long timeLong = finishBundle.getLong("timelong");
                int lookedNum = finishBundle.getInt("watch_users");

                // partner defaults to 0 when absent, which the save-song check below treats as a
                // solo song.
                int partner = finishBundle.getInt("partner", 0);

                if (layout != null) {
                    layout.setRightBottomState(itemId);
                }

                // When the finished item is this user's current one, the chat input refreshes, and
                // at guide step 14 with an activity the award dialog opens.
                if (currentItem == itemId) {
                    if (isMyMic) {
                        layout.refreshChatInput();

                        if (NewUserGuideManager.getInstance().getStep() == 14 && roomManager.getActivity() != null) {
                            new GuideAwardDialog(roomManager.getActivity(), 14).show();
                        }
                    }
                }

                // When this user's own current live item ends by any op other than 1, the singer,
                // timelong, watch_users and charm go to startSinging.
                if (currentItem == itemId) {
                    if (isMyMic && isLiveShow != 0) {
                        if (op != 1) {
                            KRoomPresenter.getInstance().startSinging(kRoomUserInfo2, timeLong, lookedNum, charm);
                        }
                    }
                }

                String sysMsg = "";
                boolean isToast = false;
                // isToast marks removal by an operator, meaning a nonzero uid that differs from
                // the singer's. When this user is the singer, a direct message is chosen by
                // operator role (400, then 500, then host) and by whether the item was playing or
                // only queued.
                if (optUser != null && optUser.getUid() != 0 && optUser.getUid() != kRoomUserInfo2.getUid()) {
                    isToast = true;
                    if (kRoomUserInfo2.getUid() == HSingApplication.getInstance().getUid()) {
                        // A playing item gets cancel texts; a queued item gets delete texts, and
                        // the non-live delete texts include the song name.
                        if (currentItem == itemId && isMyMic) {
                            //自己正在演唱的歌曲
                            if (optUser.getRole() == 400) {
                                if (isLiveShow != 0) {
                                    showMessage(ResourceHelper.getInstance().getString(R.string.admin_cancle));
                                } else {
                                    showMessage(ResourceHelper.getInstance().getString(R.string.cancle_by_admin));
                                }
                            } else if (optUser.getRole() == 500) {
                                if (isLiveShow != 0) {
                                    showMessage(ResourceHelper.getInstance().getString(R.string.owner_cancle));
                                } else {
                                    showMessage(ResourceHelper.getInstance().getString(R.string.cancle_by_owner));
                                }
                            } else if (optUser.getUid() == RoomModuleHub.getAgoraService().getHostId()) {
                                if (isLiveShow != 0) {
                                    showMessage(ResourceHelper.getInstance().getString(R.string.host_cancel));
                                } else {
                                    showMessage(ResourceHelper.getInstance().getString(R.string.cancel_by_host));
                                }
                            }
                        } else {
                            //自己在麦序中预点的歌曲
                            if (optUser.getRole() == 400) {
                                //show system message
                                if (isLiveShow != 0) {
                                    showMessage(ResourceHelper.getInstance().getString(R.string.admin_del));
                                } else {
                                    showMessage(String.format(Locale.US,
                                            ResourceHelper.getInstance().getString(R.string.del_by_admin), sname));
                                }
                            } else if (optUser.getRole() == 500) {
                                //show system message
                                if (isLiveShow != 0) {
                                    showMessage(ResourceHelper.getInstance().getString(R.string.owner_del));
                                } else {
                                    showMessage(String.format(Locale.US,
                                            ResourceHelper.getInstance().getString(R.string.del_by_owner), sname));
                                }
                            } else if (optUser.getUid() == RoomModuleHub.getAgoraService().getHostId()) {
                                //show system message
                                if (isLiveShow != 0) {
                                    showMessage(ResourceHelper.getInstance().getString(R.string.host_del));
                                } else {
                                    showMessage(String.format(Locale.US,
                                            ResourceHelper.getInstance().getString(R.string.del_by_host), sname));
                                }
                            }
                        }
                    }
                }

                // Without an operator, op 1 yields the give-up text for live shows or
                // finish_sing3; any other op yields the live finish or charm finish text.
                if (!isToast) {
                    if (op == 1) {
                        //Finish sing
                        if (isLiveShow != 0) {
                            sysMsg = String.format(Locale.US,
                                    ResourceHelper.getInstance().getString(R.string.giveup_live_s), kRoomUserInfo2.getName());
                        } else {
                            sysMsg = String.format(Locale.US,
                                    ResourceHelper.getInstance().getString(R.string.finish_sing3), kRoomUserInfo2.getName());
                        }

                        // When this user is the chorus partner, the room reloads and is re-entered
                        // with the song name, as in the operator branch below.
                        if(partner == HSingApplication.getInstance().getUid()){
                            roomManager.reloadRoom();
                            roomManager.requestEnterRoom(sname,false);
                        }
                    } else {
                        if (isLiveShow != 0) {
                            //Finish sing
                            sysMsg = String.format(Locale.US,
                                    ResourceHelper.getInstance().getString(R.string.finish_live_s), kRoomUserInfo2.getName());
                        } else {
                            sysMsg = String.format(Locale.US,
                                    ResourceHelper.getInstance().getString(R.string.finish_sing), kRoomUserInfo2.getName(), charm);
                            // With charm 0, the charm-free text replaces the one just formatted.
                            if(charm==0) {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.finish_sing2), kRoomUserInfo2.getName());
                            }
                            // The save dialog opens only for this user's own solo (type 0, partner
                            // 0) song outside arena and melee modes that played at least 60000 ms;
                            // lastPlayPosition 59999 skips it, 60000 opens it.
                            if (singType == 0 && isMyMic && roomFragment.lastPlayPosition >= 60000L
                                    && !RoomModuleHub.getAgoraService().isArenaMode() && !RoomModuleHub.getAgoraService().isMeleeMode() && partner == 0) {
                                songEndDialog = roomManager.showSaveSongDialog(new KMicDismissListener(this),playSong,roomFragment.lastPlayPosition);
                            }
                        }
                    }
                } else {
                    // With an operator, the room text depends on whether the item was playing
                    // (cancel) or queued (delete), then on role 400, role 500 or host; an operator
                    // matching none of these leaves sysMsg empty.
                    if (currentItem == itemId) {
                        if (optUser.getRole() == 400) {
                            //show system message
                            if (isLiveShow != 0) {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.admin_cancle_s), kRoomUserInfo2.getName());
                            } else {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.cancle_by_admin_txt), kRoomUserInfo2.getName());
                            }
                        } else if (optUser.getRole() == 500) {
                            //show system message
                            if (isLiveShow != 0) {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.owner_cancle_s), kRoomUserInfo2.getName());
                            } else {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.cancle_by_owner_txt), kRoomUserInfo2.getName());
                            }
                        } else if (optUser.getUid() == RoomModuleHub.getAgoraService().getHostId()) {
                            //show system message
                            if (isLiveShow != 0) {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.host_cancel_s), kRoomUserInfo2.getName());
                            } else {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.cancel_by_host_txt), kRoomUserInfo2.getName());
                            }
                        }
                    } else {
                        if (optUser.getRole() == 400) {
                            //show system message
                            if (isLiveShow != 0) {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.admin_del_s), kRoomUserInfo2.getName());
                            } else {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.del_by_admin_txt), kRoomUserInfo2.getName(), sname);
                            }
                        } else if (optUser.getRole() == 500) {
                            //show system message
                            if (isLiveShow != 0) {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.owner_del_s), kRoomUserInfo2.getName());
                            } else {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.del_by_owner_txt), kRoomUserInfo2.getName(), sname);
                            }
                        } else if (optUser.getUid() == RoomModuleHub.getAgoraService().getHostId()) {
                            //show system message
                            if (isLiveShow != 0) {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.host_del_s), kRoomUserInfo2.getName());
                            } else {
                                sysMsg = String.format(Locale.US,
                                        ResourceHelper.getInstance().getString(R.string.del_by_host_txt), kRoomUserInfo2.getName(), sname);
                            }
                        }
                    }
                    if(partner == HSingApplication.getInstance().getUid()){
                        roomManager.reloadRoom();
                        roomManager.requestEnterRoom(sname,false);
                    }
                }

                // An empty text posts nothing; otherwise a type 6 message carries the singer.
                if (!TextUtils.isEmpty(sysMsg)) {
                    MsgItem msgItem2 = new MsgItem(null, kRoomUserInfo2, sysMsg, 6);
                    layout.sendMsgItem(msgItem2);
                }

                // Every path through this case ends by refreshing the gift display and showing any
                // toast IMEventDispatcher holds pending.
                layout.refreshShowGift();
                IMEventDispatcher.getInstance().showToast(IMEventDispatcher.getInstance().getPendingToast(), true);
                break;
            case 8:
                // Queue join confirmed: the loading dialog opened by event 6110 closes first.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                KMicItem startMic = (KMicItem) msg.obj;
                KRoomUserInfo userInfo = RoomFacade.getUserInfo(startMic.getUid());
                // An unknown user stops the branch with no toast and no message.
                if (userInfo == null) {
                    return;
                }

                // This user's own item gets a success toast unless the native current item is
                // already this same own item.
                if (startMic.getUid() == HSingApplication.getInstance().getUid()) {
                    KMicItem current = KMicJNI.getCurItem();
                    if (current == null || !current.isMyMic() || current.getId() != startMic.getId()) {
                        //Show toast
                        AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.join_mic_success));
                    }
                }

                MsgItem startMsg;
                // A live show posts a type 4 message with empty text; other items post type 3 with
                // the song name.
                if (startMic != null && startMic.isLiveShow()) {
                    startMsg = new MsgItem(userInfo, null, "", 4);
                } else {
                    startMsg = new MsgItem(userInfo, null, startMic.getSongName(), 3);
                }
                if (layout != null) {
                    layout.sendMsgItem(startMsg);
                }
                // At guide step 14 the successful queue join is reported for tracking.
                if (NewUserGuideManager.getInstance().getStep() == 14) {
                    HashMap<String, String> joinMap = new HashMap<>();
                    joinMap.put("click_content", "成功排麦");
                    ReportUtil.trackAppClick(joinMap);
                }
                break;
            case 107:
                // Countdown tick: arg1 holds the seconds left, arg2 the item id and obj the op,
                // carried unchanged. If the fragment can no longer operate, the chain stops and
                // the dialog is left as it is.
                if (!roomFragment.canOperate(2)) {
                    return;
                }
                int times = msg.arg1;
                int joinOp = (int) msg.obj;
                // At 0 the dialog closes, the item is removed natively with flag 1 and the
                // fragment refreshes its queue.
                if (times <= 0) {
                    dismissPendingDialog();
                    KMicJNI.removeItem(msg.arg2, 1);
                    roomFragment.refreshMicQueue();
                } else {
                    // Otherwise the tick re-posts itself one second later with one less. With
                    // seatLimit 10, ticks carry 10, 9 … 0, so removal comes about 11 seconds after
                    // message 106, and the tip reads 9 after the first second.
                    times--;
                    roomFragment.mHandler.sendMessageDelayed(Message.obtain(roomFragment.mHandler,
                            107, times, msg.arg2, joinOp), 1000);
                    // Without a dialog only the tip update is skipped; the next tick is already
                    // posted.
                    if (countdownDialog == null) return;
                    countdownDialog.updateTip(times);
                }
                break;
            case 106:
                if (songEndDialog != null && songEndDialog.isShowing()) {
                    //Prevent two dialog disrupt
                    return;
                }

                if (!roomFragment.canOperate(2)) {
                    return;
                }

                // Opening a countdown clears the pending pair that event 6116 reads.
                pendingItemId = -1;
                pendingTime = -1;
                // arg1 is the item id and arg2 the track id, both handed to the dialog's callback;
                // obj must be an Integer op.
                int micItemId = msg.arg1;
                int trackId = msg.arg2;
                final int countdownOp = (int) msg.obj;
                if (roomFragment.getActivity() == null) return;
                // A previous countdown dialog still showing is dismissed before the new one
                // replaces it.
                if(countdownDialog!=null&&countdownDialog.isShowing()){
                    //Dismiss former padding countdown dialog
                    countdownDialog.dismiss();
                }
                countdownDialog = new SingConfirmDialog(roomFragment.getActivity(), new KMicActionCallback(this, micItemId, trackId));
                // The dialog starts at seatLimit, matching the first 107 tick posted below.
                countdownDialog.updateTip(KRoomHandler.seatLimit);
                countdownDialog.startCountdown();
                countdownDialog.show();
                // Earlier 107 messages are removed so only this countdown's chain runs; the chain
                // carries the item id from arg1 as its arg2.
                roomFragment.mHandler.removeMessages(107);
                roomFragment.mHandler.sendMessageDelayed(Message.obtain(roomFragment.mHandler,
                        107, KRoomHandler.seatLimit, msg.arg1, countdownOp), 1000);
                break;
            case 39:
                // Only obj 1 acts: the layout handles the seat message and its host is cleared
                // with -1.
                if (((int) msg.obj) == 1) {
                    layout.handleSeatMessage(msg);
                    layout.setHost(-1);
                    // If the room is joined and no seats remain, radio seat state 3 tears audio
                    // down in this order: stop playback, resume then release reverb, destroy the
                    // engine, release the router and the decoder. The state then goes to 1 in
                    // every such case, which lets case 38 move it to 2 again.
                    if (RoomModuleHub.getAgoraService().isJoinedRoom()) {
                        if (RoomModuleHub.getRadioSeats().getSeatList() == null || RoomModuleHub.getRadioSeats().getSeatList().isEmpty()) {
                            if (RoomModuleHub.getRadioSeats().getState() == 3) {
                                AgoraRouter.getInstance().stopPlaying();
                                AgoraRouter.getInstance().resumeEngine();
                                AgoraRouter.getInstance().releaseReverb();
                                AgoraRouter.getInstance().destroyEngine();
                                AgoraRouter.getInstance().release();
                                SoundDecoder.getInstance().release();
                            }
                            RoomModuleHub.getRadioSeats().setState(1);
                        }
                    }
                }
                break;
            case 38:
                try {
                    // type, creator and time must be present or JSONException is thrown; partner
                    // falls back to 0 when absent.
                    JSONObject json = (JSONObject) msg.obj;
                    int jsonType = json.getInt("type");
                    int hostUid = json.getInt("creator");
                    int time = json.getInt("time");
                    int hostPartner = json.optInt("partner");
                    int hostSeat = msg.arg1;

                    // Every type 2 update returns here, whatever its partner.
                    if ((jsonType == 2 && hostPartner == HSingApplication.getInstance().getUid()) || jsonType == 2) {
                        return;
                    } else {
                        // The seat index comes from arg1; seat and host update, and a joined room
                        // in seat state 1 moves to 2 and requests a dynamic key.
                        layout.onSeatUpdate(hostSeat, hostUid, time);
                        layout.setHost(hostUid);
                        if (RoomModuleHub.getAgoraService().isJoinedRoom()) {
                            if (RoomModuleHub.getRadioSeats().getState() == 1) {
                                RoomModuleHub.getRadioSeats().setState(2);
                                RoomFacade.getDynamicKey();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 40:
                // Codes 40 to 42 only pass the right-bottom panel's show, hide and reset to the
                // layout.
                layout.forwardRightBottomMessage(msg);
                break;
            case 41:
                layout.hideRightBottomTop();
                break;
            case 42:
                layout.resetRightBottom();
                break;
            case 86:
                // The chorus partner gets a toast naming the song only when this user is the
                // partner and the item is not the current one.
                Bundle chorusBundle = (Bundle) msg.obj;
                int chorusPartner = chorusBundle.getInt("partner");
                int chorusItemId = chorusBundle.getInt("itemId");
                if (chorusPartner == HSingApplication.getInstance().getUid() && chorusItemId != KMicJNI.getCurItemId()) {
                    AppToast.showText(roomManager.getContext(),
                            String.format(Locale.US, HSingApplication.getResString(R.string.toast_join_chorus_s), KMicJNI.getItem(chorusItemId).getSongName()));
                }
                // Layout, visible song list and right-bottom panel all take the new partner for
                // the item.
                layout.setChorusProgress(chorusItemId, chorusPartner);

                if (songListFragment != null && songListFragment.isVisible()) {
                    songListFragment.updateMic(chorusItemId, chorusPartner);
                }
                layout.setRightBottomState(chorusItemId);
                break;
            case 93:
                layout.onRoomMessage(msg);
                break;
            case 16:
            case 37:
                // Both codes close any open dialog and the loading dialog, then show msg.obj,
                // which must be a String.
                DialogHelper.dismissCurrent();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                roomManager.showMessage((String) msg.obj);
                break;
        }
    }

    public void setLayoutEnabled(boolean enabled) {
        if (layout != null) {
            layout.setBtVisible(enabled);
        }
    }

    public void setControlNeed(int control) {
        if (layout != null) {
            layout.setControlNeed(control);
        }
    }

    /**
     * While the activity is gone or finishing, the text is queued in the fragment's
     * pendingCommands instead of being shown now.
     */
    private void showMessage(String msg) {
        if (roomFragment.getActivity() == null || roomFragment.getActivity().isFinishing()) {
            roomFragment.pendingCommands.add(msg);
        } else {
            roomManager.showMessage(msg);
        }
    }

    /**
     * Dismisses but keeps the reference, so a later 107 tick can still update its tip;
     * releaseDialogs also drops it.
     */
    public void dismissPendingDialog() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
    }

    public void appendLayoutText(String giftMsg) {
        if (layout != null) {
            layout.setRocketText(giftMsg);
        }
    }

    // Lists the roles whose mic control bit is 0; null when the given role may sing
    private String buildRoleTags(int micControl, int role) {
        boolean registerUser = false, vipUser = false, managerUser = false;
        // Padding to three digits maps positions 0 to 2 onto bits 2 to 0; for example, micControl
        // 2 gives "10", padded to "010". Values of 8 or more get no padding and the positions then
        // read the highest digits, e.g. 8 gives "1000".
        String tmp = Integer.toBinaryString(micControl);
        int length = tmp.length();
        for (int i = 0; i < (3 - length); i++) {
            tmp = "0" + tmp;
        }

        //0 means mic control is unlimited
        registerUser = tmp.charAt(2) == '0';
        managerUser = tmp.charAt(1) == '0';
        vipUser = tmp.charAt(0) == '0';

        // Role 500 may always sing; roles 10, 300 and 400 may when their own digit is '0'. With
        // micControl 2, role 300 gets null while role 400 gets a list.
        if (role == 500 || (role == 10 && registerUser) || (role == 300 && vipUser) || (role == 400 && managerUser)) {
            return null;
        } else {
            // Each entry carries a leading '、'. With micControl 7 every digit is '1', so any role
            // other than 500 gets an empty string, not null.
            String ret = "";
            if (managerUser) {
                ret += "、" + ResourceHelper.getInstance().getString(R.string.room_manager);
            }

            if (vipUser) {
                ret += "、" + ResourceHelper.getInstance().getString(R.string.kroom_vip);
            }

            if (registerUser) {
                ret += "、" + ResourceHelper.getInstance().getString(R.string.audience);
            }

            return ret;
        }
    }

    /**
     * Unlisted event codes are ignored; several cases call layout without a null check.
     */
    public void onEvent(EventBus.BusEvent event) {
        int eventType = event.code;
        int type;
        boolean isAlive;
        switch (eventType) {
            case 56:
                layout.resetMsgPadding();
                break;
            case 6110:
                type = (int) event.payload;
                // A missing extraA counts as false; true sends the song through the lyric chooser
                // below instead of joining directly.
                isAlive = event.extraA != null ? (boolean) event.extraA : false;
                roomFragment.currentSong = (Song) event.extraB;
                roomFragment.isFinished = isAlive;

                // && binds tighter than ||: a null song stops every type except 2, while a missing
                // activity stops every type.
                if (roomFragment.currentSong == null && type != 2 || roomFragment.getActivity() == null) return;

                //Check if current user is black user,if so then forbid request
                roomFragment.myUserInfo = RoomFacade.getUserInfo(HSingApplication.getInstance().getUid());
                if (roomFragment.myUserInfo != null &&
                        roomFragment.myUserInfo.getRole() == 2000) {
                    roomManager.showMessage(ResourceHelper.getInstance().getString(R.string.black_can_not_sing));
                    return;
                }

                if (roomFragment.myUserInfo == null) return;

                KRoomInfo kRoomInfo = RoomFacade.getRoomInfo();
                int bitMask = kRoomInfo.getPropers().getMic_control();
                kRoomInfo.getPropers().getMic_limit();
                // Any non-null result from the room's mic control mask, even an empty one, refuses
                // the join and names the allowed roles in the message.
                String banTips = buildRoleTags(bitMask, roomFragment.myUserInfo.getRole());
                if (banTips != null) {
                    roomManager.showMessage(String.format(Locale.US,
                            ResourceHelper.getInstance().getString(R.string.can_not_sing), banTips));
                    return;
                }

                // From Android M on, video types 1 and 2 need the camera, then audio, asked one at
                // a time under request code 11; other types need audio under code 10. Each request
                // ends this event without joining.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (type == 1 || type == 2) {
                        if (ContextCompat.checkSelfPermission(roomFragment.getActivity(),
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            String[] perms = {Manifest.permission.CAMERA};
                            ActivityCompat.requestPermissions(roomFragment.getActivity(), perms, 11);
                            return;
                        }
                        if (ContextCompat.checkSelfPermission(roomFragment.getActivity(),
                                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            String[] perms = {Manifest.permission.RECORD_AUDIO};
                            ActivityCompat.requestPermissions(roomFragment.getActivity(), perms, 11);
                            return;
                        }
                    } else {
                        //audio
                        if (ContextCompat.checkSelfPermission(roomFragment.getActivity(),
                                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            String[] perms = {Manifest.permission.RECORD_AUDIO};
                            ActivityCompat.requestPermissions(roomFragment.getActivity(), perms, 10);
                            return;
                        }
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (type == 1 || type == 2) {
                        AppToast.showTextRes(HSingApplication.getInstance(), R.string.mv_not_allow_video);
                        return;
                    }
                }

                // Created once on the top activity and reused by later joins; releaseDialogs drops
                // it.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(ActivityLauncher.getTopActivity());
                }
                loadingDialog.show();

                boolean ret = true;
                // Type 2 joins as a live show, with song id 0, length 0 and the live label in
                // place of a song name.
                if (type == 2) {
                    ret = KMicJNI.joinQueue(0, 0, ResourceHelper.getInstance().getString(R.string.live), "0", 2,
                            null, null, null, null, null, null);
                } else {
                    // The lyric chooser continues the join through a JoinQueueCallback, so the
                    // loading dialog closes at once and ret stays true.
                    if (isAlive) {
                        new ChooseLrcDialogFragment().show(roomFragment.getFragmentManager(),
                                "ChooseLrcDialogFragment", roomFragment.currentSong, new JoinQueueCallback(this, type));
                        loadingDialog.dismiss();
                    } else {
                        // Otherwise the song is cached in the presenter and joined directly.
                        roomFragment.roomManager.addToSongCache(roomFragment.currentSong);
                        // The cast binds before the division, so SongTime in milliseconds becomes
                        // whole seconds; 215500 gives 215.
                        int sec = (int) roomFragment.currentSong.SongTime / 1000;
                        ret = KMicJNI.joinQueue(roomFragment.currentSong.getSongId(), sec,
                                roomFragment.currentSong.getSongName(), roomFragment.currentSong.getLyricUrl(), type,
                                null, null, null, null, null, null);
                    }
                }

                // A false result shows the network failure toast and closes the loading dialog; on
                // success the dialog stays open until message 8 closes it.
                if (!ret) {
                    Toast.makeText(roomFragment.getContext(),
                            ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
                break;
            case 6116:
                // Acts only on a stored pair: the song list and loading dialog close, then arena
                // mode accepts the invite and other modes change the item's time natively.
                if (pendingItemId != -1 && pendingTime != -1) {
                    if (songListFragment != null && songListFragment.isAdded()) {
                        songListFragment.dismissAllowingStateLoss();
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (RoomModuleHub.getAgoraService().isArenaMode()) {
                        if (!KRoomJNI.responseArenaInvite(true)) {
                            Toast.makeText(roomFragment.getContext(),
                                    ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!KMicJNI.changeTime(pendingItemId, pendingTime)) {
                            Toast.makeText(roomFragment.getContext(),
                                    ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The pair is cleared whether the call succeeded or failed.
                    pendingItemId = -1;
                    pendingTime = -1;
                }
                break;
            case 6402:
                type = (int) event.payload;
                AnimController.AnimInfo info = new AnimController.AnimInfo();
                // Payload 100 picks the fire variant; any other value picks the plain rocket,
                // always looping.
                info.fileName = type == 100 ? "rocket_fire.svga" : "rocket.svga";
                info.type = "svga";
                info.loop = true;
                svgaAnimator.play(info);
                break;
            case 63:
                // Event 63 marks PK matching in RoomDataManager and posts a system message; event
                // 65 below only posts the matched-waiting message.
                RoomDataManager.getInstance().setPkMatching(true);
                MsgItem pendingItem = new MsgItem(null, null, HSingApplication.getResString(R.string.family_pk_matching), 6);
                layout.sendMsgItem(pendingItem);
                break;
            case 65:
                MsgItem finishItem = new MsgItem(null, null, HSingApplication.getResString(R.string.family_pk_matched_waiting), 6);
                layout.sendMsgItem(finishItem);
                break;
        }
    }

    /** The local accompaniment file of the song (with or without the original vocal), or null. */
    public java.io.File findSongFile(int songId) {
        // Prefers the file with the original vocal: song 42 tries orig_42.hsing, then 42.hsing,
        // and gives null when neither is a regular file.
        java.io.File withOrig = new java.io.File(AppUrls.baseDir, "orig_" + songId + ".hsing");
        if (withOrig.isFile()) {
            return withOrig;
        }
        java.io.File plain = new java.io.File(AppUrls.baseDir, songId + ".hsing");
        return plain.isFile() ? plain : null;
    }

    /**
     * Picks by hasOrig without checking the disk and joins by plain concatenation, so it names the
     * same file as findSongFile only when baseDir ends with a separator.
     */
    public String getSongFilePath(Song song) {
        String path;
        if (song.hasOrig()) {
            path = AppUrls.baseDir + "orig_" + song.getSongId() + ".hsing";
        } else {
            path = AppUrls.baseDir + song.getSongId() + ".hsing";
        }
        return path;
    }

    /**
     * Same layout call as setMic below.
     */
    public void addMicItem(KMicItem kMicItem) {
        if (layout != null) {
            layout.onMicChanged(kMicItem);
        }
    }

    public void addMicItemWithSong(KMicItem kMicItem, Song song) {
        if (layout != null) {
            layout.applyMicSong(kMicItem, song);
        }
    }

    /**
     * Dismisses and forgets both dialogs; the loading dialog is rebuilt on the next join event and
     * the countdown on the next message 106.
     */
    public void releaseDialogs() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
            countdownDialog = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void updateLayoutTimer(int timerId, long miliSecond, boolean isLong) {
        if (layout != null) {
            layout.updateBtTimer(timerId, miliSecond, isLong);
        }
    }

    public void updateRoomInfo(KRoom room, KRoomInfo roomInfo) {
        if (layout != null)
            layout.enterRoom(room, roomInfo);
    }

    public void showLayoutTag(String tag, int mode, int userCount) {
        if (layout != null)
            layout.updateBtText(tag, mode, userCount);
    }

    public void setControlData(Bundle bundle) {
        if (layout != null) {
            layout.setControlData(bundle);
        }
    }

    public void setReplyUser(KRoomUserInfo userInfo) {
        if (layout != null) {
            layout.setReply(userInfo);
        }
    }

    public void addLayoutText(String tag) {
        if (layout != null)
            layout.showMsgTip(tag);
    }

    public void addLayoutPair(String name, String userName) {
        if (layout != null)
            layout.setBtTitles(name, userName);
    }

    public void showGiftAnimation(GiftBean giftBean, int animType, KRoomUserInfo fromUser, KRoomUserInfo toUser, boolean toAllSeat, int giftCount) {
        if (layout != null) {
            layout.showGift(giftBean, animType, fromUser, toUser, toAllSeat, giftCount);
        }
    }

    public void updateUserList(List<KRoomUserInfo> data) {
        if (layout != null) {
            layout.setBtUsers(data);
        }
    }

    public void applyControlState(int state) {
        if (layout != null) {
            layout.applyModeWithLoading(state);
        }
    }

    public void updateLayoutCounts(int likes, int gifts) {
        if (layout != null) {
            layout.onRightBottomUpdate(likes, gifts);
        }
    }

    public void setLayoutSinging(boolean visible) {
        if (layout != null) {
            layout.setChatBottomVisible(visible);
        }
    }

    public void showUserAction(String icon, int count, KRoomUserInfo fromUser, KRoomUserInfo toUser) {
        if (layout != null) {
            layout.playGiftAnim(icon, count, fromUser, toUser);
        }
    }

    public void showGiftFromUser(KRoomUserInfo info, GiftBean gift, int count, List<Integer> indexes) {
        if (layout != null) {
            layout.playGiftToSeats(info, gift, count, indexes);
        }
    }

    public void setLayoutHidden(boolean visible) {
        if (layout != null) {
            layout.setChatInputVisible(visible);
        }
    }

    public void setLayoutLocked(boolean visible) {
        if (layout != null) {
            layout.updateLiveState(visible);
        }
    }

    public void setLayoutMuted(boolean visible) {
        if (layout != null) {
            layout.setChatInputFlag(visible);
        }
    }

    public void updateLayoutPair(int e1, int e2) {
        if (layout != null)
            layout.setBtProgress(e1, e2);
    }

    public void clearLayoutItems() {
        if (layout != null)
            layout.hideLiveTime();
    }

    // ---- The room fragment's calls; each one drives the attached KRoomLayout or the song list.

    /** Countdowns (seconds) the room gives for raising and expanding a mic turn. */
    private int raiseCountdown;
    private int expandCountdown;
    /** Index of the song being played in the list, -1 for none. */
    private int playingIndex = -1;
    private int giftTipState;
    private boolean layoutApplied;

    /**
     * Same as updateRoomInfo; nothing happens while no layout is attached.
     */
    public void setRoom(KRoom room, KRoomInfo roomInfo) {
        updateRoomInfo(room, roomInfo);
    }

    /** The room entered: its mode, then the host panel and the bottom bar's buttons for this user's role. */
    public void initMode(int mode) {
        setLayoutMode(mode);
        startLayout();
    }

    /**
     * Sets only the mode, without the refresh that initMode adds.
     */
    public void switchMode(int mode) {
        setLayoutMode(mode);
    }

    /** A mode change from the room: the layout shows its loading state until the mode applies. */
    public void applyRoomMode(int mode) {
        if (layout != null) {
            layout.applyModeWithLoading(mode);
        }
    }

    public void setMic(KMicItem mic) {
        if (layout != null) {
            layout.onMicChanged(mic);
        }
    }

    public void bindSong(KMicItem mic, Song song) {
        if (layout != null) {
            layout.applyMicSong(mic, song);
        }
    }

    public void clearSeat() {
        if (layout != null) {
            layout.resetBtLayout();
        }
    }

    /** The seat the user holds, -1 when none. */
    public int getJoinedSeat() {
        return RoomModuleHub.getRadioSeats().getSeatIndex(RoomFacade.getMyUid());
    }

    /**
     * Closes dialogs only; the layout stays attached.
     */
    public void closePopups() {
        releaseDialogs();
    }

    /**
     * Same dispatch as onEvent.
     */
    public void handleRoomEvent(EventBus.BusEvent event) {
        onEvent(event);
    }

    public void loadMicList() {
        // The native list sync is requested before the song list, when present, refreshes its mic
        // list.
        KMicJNI.syncList();
        if (songListFragment != null) {
            songListFragment.refreshMicList();
        }
    }

    /**
     * Only flags the song list for refresh; nothing is reloaded here.
     */
    public void loadSongList() {
        if (songListFragment != null) {
            songListFragment.setNeedRefresh(true);
        }
    }

    /** Back first collapses an expanded chat input; true when it did. */
    public boolean onBackPressed() {
        if (layout != null && layout.isChatInputExpanded()) {
            layout.clearChatInput();
            return true;
        }
        return false;
    }

    /** An opened envelope leaves the room's envelope strip. */
    public void openRedEnvelope(String envelopeId) {
        if (layout != null) {
            layout.showMsgTipText(envelopeId);
        }
    }

    /**
     * Same as stopLayout, which refreshes the button state.
     */
    public void refreshTimer() {
        stopLayout();
    }

    /**
     * Dialogs go first, then the layout; afterwards every null-checked forwarding call is a no-op
     * until a layout is attached again.
     */
    public void release() {
        releaseDialogs();
        releaseLayout();
    }

    public void reset() {
        reset(false);
    }

    /**
     * Messages are cleared only on request and only with a layout attached; the playing index
     * resets to -1 either way.
     */
    public void reset(boolean clearMessages) {
        resetLayout();
        if (clearMessages && layout != null) {
            layout.clearMessages();
        }
        playingIndex = -1;
    }

    public void restoreSongUi() {
        refreshLayout();
    }

    public void setCountdowns(int raise, int expand) {
        // Stored as given; in this class only the two getters below read them.
        this.raiseCountdown = raise;
        this.expandCountdown = expand;
    }

    public int getRaiseCountdown() {
        return raiseCountdown;
    }

    public int getExpandCountdown() {
        return expandCountdown;
    }

    public void setPlayingIndex(int index) {
        this.playingIndex = index;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setGiftTipState(int state) {
        this.giftTipState = state;
    }

    /**
     * Gifts refresh only for a nonzero state; after setGiftTipState(0) this does nothing.
     */
    public void updateGiftTip() {
        if (layout != null && giftTipState != 0) {
            layout.refreshShowGift();
        }
    }

    /** Whether this user has applied for the mic; the chat input follows it. */
    public void setLayoutApplied(boolean applied) {
        this.layoutApplied = applied;
        if (layout != null) {
            layout.setChatInputFlag(applied);
        }
    }

    /**
     * Only true shows the apply-success tip; false does nothing and hides no tip.
     */
    public void showApplyTip(boolean show) {
        if (layout != null && show) {
            layout.showMsgTip(HSingApplication.getResString(R.string.apply_success));
        }
    }

    /** Progress of the pending join, as a count of steps done. */
    public void setLiveProgress(int progress) {
        if (layout != null) {
            layout.updateBtState(progress);
        }
    }

    public void updateCharm(String total, String added) {
        if (layout != null) {
            layout.updateCharmText(total, added);
        }
    }

    /**
     * Rank goes into the mode slot of updateBtText, with no tag and 0 as the count.
     */
    public void updateCharmRank(int rank) {
        if (layout != null) {
            layout.updateBtText(null, rank, 0);
        }
    }

    public void updateRank(int rank, long score, boolean refresh) {
        if (layout != null) {
            // score is narrowed to int and keeps only its low 32 bits; 5000000000 becomes
            // 705032704.
            layout.updateBtText(null, rank, (int) score);
        }
    }

    public void updatePkLevel(String image, int score, int nextScore) {
        if (layout != null) {
            // The image goes into the tag slot, the score and next score into the mode and count
            // slots.
            layout.updateBtText(image, score, nextScore);
        }
    }

    public void updateUserNum(int num) {
        setLayoutUserNum(num);
    }

    public void updateUsers(List<KRoomUserInfo> users) {
        updateUserList(users);
    }

    public void updateInfo(Bundle info) {
        setControlData(info);
    }

    public void updateNotice(String notice) {
        // A null notice is ignored, as is any notice while no layout is attached.
        if (layout != null && notice != null) {
            layout.showMsgTipText(notice);
        }
    }
}

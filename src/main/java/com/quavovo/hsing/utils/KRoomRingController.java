/*
 * Drives the arena part of a karaoke room screen from room messages and mode changes. After
 * construction, init must look up the ring layout, supply layout, countdown view and song bubble,
 * and release drops them; most methods use those views without a null check, so they belong
 * between the two calls. handleRingMessage switches on msg.what, unpacks each payload from msg.obj
 * or arg1 and arg2, and keeps both layouts, RoomDataManager's locked and inviting flags, and
 * KRoomPresenter's ring users and dialogs in step. The ringActive flag is shared between message
 * cases and the mode methods, and roomMode gates contribution updates and countdown cancellation.
 */
package com.quavovo.hsing.utils;

import JNI.pack.RoomFacade;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.KRoomFragment;
import com.quavovo.hsing.fragment.KRoomSongListFragment;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.KRoomLayout;
import com.quavovo.hsing.views.KroomRingLayout;
import com.quavovo.hsing.views.KroomRingSupplyLayout;
import com.quavovo.hsing.views.RingCountDownView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class KRoomRingController {

    /**
     * Raised only by message case 1; the next case-76 update with a result other than 0 or 7 uses
     * it to open the arena once, and case 53, case 76 with result 0, initMode outside mode 3 and a
     * negative setCurrentIndex clear it.
     */
    private boolean ringActive;
    /**
     * First uid in the players list of the latest case-76 update; on result 1 only that user's
     * countdown starts.
     */
    private int firstPlayerId;
    private int ringRound;
    private KroomRingLayout ringLayout;
    private KroomRingSupplyLayout ringSupplyLayout;
    private RingCountDownView countDownView;
    private TextView songPopText;

    private KRoomSongListFragment songListFragment;
    private KRoomFragment roomFragment;

    public KRoomRingController(KRoomSongListFragment songListFragment, KRoomFragment roomFragment) {
        this.songListFragment = songListFragment;
        this.roomFragment = roomFragment;
    }

    /**
     * Finds the ring, supply and song-bubble views in info and the countdown in topLayout, then
     * registers this controller with topLayout; it must run before any message is handled.
     */
    public void init(KRoomLayout topLayout, View info) {
        ringLayout = (KroomRingLayout) info.findViewById(R.id.kroom_ring_layout);
        countDownView = (RingCountDownView) topLayout.findViewById(R.id.ring_countdown);
        songPopText = (TextView) info.findViewById(R.id.ring_choose_song_pop);
        ringSupplyLayout = (KroomRingSupplyLayout) info.findViewById(R.id.kroom_ring_supply_layout);
        topLayout.setRingControler(this);
    }

    /**
     * Reports whether the supply panel is showing; the field is not null-checked, so this needs
     * init to have run and release not yet.
     */
    public boolean isSupplyOpen() {
        return !ringSupplyLayout.isHidden();
    }

    /**
     * Resets each view and drops its reference; the null checks let a second call pass through.
     * songPopText is kept, so the bubble setters still reach it afterwards.
     */
    public void release() {
        if (ringLayout != null) {
            ringLayout.reset();
            ringLayout = null;
        }
        if (ringSupplyLayout != null) {
            ringSupplyLayout.reset();
            ringSupplyLayout = null;
        }
        if (countDownView != null) {
            countDownView.cancelRing();
            countDownView = null;
        }
    }

    /**
     * Same effect as updateRound: records the value and passes it to both layouts, which must be
     * present.
     */
    public void setRingRound(int cursor) {
        ringRound = cursor;
        ringLayout.setRingState(cursor);
        ringSupplyLayout.setStatus(cursor);
    }

    public void setSongPopVisibility(int visibility) {
        if (songPopText != null) {
            songPopText.setVisibility(visibility);
        }
    }

    /**
     * Seats for uinfo are updated only when RoomFacade has room info and getAgoraService reports
     * being in a room; otherwise the call does nothing.
     */
    public void refreshUserInfo(KRoomUserInfo uinfo, ArrayList<KRoomUserInfo> ringUsers) {
        if (RoomFacade.getRoomInfo() == null) {
            return;
        }
        if (RoomModuleHub.getAgoraService().isInRoom()) {
            ringSupplyLayout.updateSeats(uinfo, ringUsers);
        }
    }

    /**
     * Returns both layouts to the pre-round state: join state and the non-host panel reset first,
     * then challengers and users emptied, song-list refresh turned off and the start button shown.
     * Used by case 53 when obj is 3 and by case 80.
     */
    private void resetRing() {
        ringLayout.refreshJoinState();
        ringSupplyLayout.resetIfNotHost();
        // 清理上一局的数据
        ringLayout.setChallengers(null, null);
        ringSupplyLayout.updateUsers(null, null);
        songListFragment.setNeedRefresh(false);
        ringLayout.showStartButton();
    }

    /**
     * Stores the state and pushes it to both layouts; initMode and switchMode pass the room mode
     * through here.
     */
    public void updateRound(int state) {
        ringRound = state;
        ringLayout.setRingState(state);
        ringSupplyLayout.setStatus(state);
    }

    /**
     * Host uid as the ring layout holds it; cases 76 and 79 compare it with the local uid to pick
     * host-only views.
     */
    public int getHost() {
        return ringLayout.getHost();
    }

    /**
     * Each layout is checked for null, so this works after release too; case 39 passes -1 here
     * when its answer is 1.
     */
    public void setHost(int hostUid) {
        if (ringLayout != null) {
            ringLayout.setHost(hostUid);
        }
        if (ringSupplyLayout != null) {
            ringSupplyLayout.setHost(hostUid);
        }
    }

    /**
     * @param mic 收到的麦位信息
     */
    public void updateMics(List<KMicItem> mic) {
        if (RoomFacade.getRoomInfo() == null) {
            return;
        }
        // Ticket counts reach the supply layout only while RoomFacade has room info.
        ringSupplyLayout.updateTickets(mic);
    }

    public void setSongPopText(String text) {
        songPopText.setText(text);
    }

    /**
     * Each case reads its own payload shape, a JSONObject, Integer, Bundle or ArrayList in msg.obj
     * and uids or flags in arg1 and arg2, and a mismatched type throws ClassCastException. Codes
     * without a case fall to default and are ignored.
     */
    public void handleRingMessage(final android.os.Message msg) {
        switch (msg.what) {
            case 1:
                // 开始pk了
                ringActive = true;
                break;
            // type, creator and time are read with getInt, so a missing key lands in the
            // JSONException branch and the host is left as it was; partner is optional and
            // defaults to 0.
            case 38: {
                JSONObject info = (JSONObject) msg.obj;
                try {
                    int type = info.getInt("type");
                    int uid = info.getInt("creator");
                    int second = info.getInt("time");
                    int puid = info.optInt("partner");
                    int roomid = msg.arg1;
                    // Only a type other than 2 reaches setHost(creator); with type 2 nothing
                    // happens whatever the partner is. Example: type 1 with creator 5 sets host 5
                    // on both layouts.
                    if ((type == 2 && puid == HSingApplication.getInstance().getUid()) || type == 2) {
                    } else {
                        //设置房主
                        setHost(uid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // arg1 is the removed uid and arg2 the uid that removed it; only the local user's own
            // removal changes anything.
            case 85: {
                int removedUid = msg.arg1;
                int operatorUid = msg.arg2;
                if (removedUid == RoomFacade.getMyUid()) {
                    // No toast when the local user removed itself.
                    if (operatorUid != RoomFacade.getMyUid()) {
                        AppToast.showText(HSingApplication.getInstance(),
                                HSingApplication.getResString(R.string.ring_pk_removed_tip));
                    }
                    ringLayout.setJoined(false);
                    ringSupplyLayout.setJoined(false);
                    ringLayout.showStartButton();
                    songListFragment.setNeedRefresh(false);
                }
                break;
            }
            // obj must be an Integer; answer 1 clears the host on both layouts by passing -1.
            case 39:
                int answer = (Integer) msg.obj;
                if (answer == 1) {
                    setHost(-1);
                }
                break;
            // obj must be an Integer; the ring is reset only when it equals 3, while ringActive is
            // cleared for every value.
            case 53:
                if ((Integer) msg.obj == 3) {
                    resetRing();
                }
                ringActive = false;
                break;
            case 54: {
                // Only arg2 equal to 3 is handled; a null obj clears the PK info and all seats.
                if (msg.arg2 == 3) {
                    if (msg.obj != null) {
                        Bundle data = (Bundle) msg.obj;
                        ArrayList pkList = (ArrayList) data.getSerializable("pklist");
                        ArrayList firstUsers = (ArrayList) data.getSerializable("user1");
                        ArrayList secondUsers = (ArrayList) data.getSerializable("user2");
                        ringSupplyLayout.setPKInfo(pkList);
                        // Seats are filled only for exactly two PK entries while in the room, the
                        // first entry with user1's list and the second with user2's; an entry
                        // whose uid has no RoomFacade user info is skipped.
                        if (pkList != null && pkList.size() == 2 && RoomModuleHub.getAgoraService().isInRoom()) {
                            KRoomUserInfo firstInfo = RoomFacade.getUserInfo(((KMicItem) pkList.get(0)).getUid());
                            if (firstInfo != null) {
                                ringSupplyLayout.updateSeats(firstInfo, firstUsers);
                            }
                            KRoomUserInfo secondInfo = RoomFacade.getUserInfo(((KMicItem) pkList.get(1)).getUid());
                            if (secondInfo != null) {
                                ringSupplyLayout.updateSeats(secondInfo, secondUsers);
                            }
                        }
                    } else {
                        ringSupplyLayout.setPKInfo(null);
                        ringSupplyLayout.updateSeats(null, null);
                    }
                }
                break;
            }
            case 55:
                if (RoomModuleHub.getAgoraService().isInRoom()) {
                    // The activity must be present and not finishing and the fragment attached
                    // before the fragment manager is touched.
                    if (roomFragment.getActivity() != null && !roomFragment.getActivity().isFinishing() && !roomFragment.isDetached()) {
                        ArrayList pkList = (ArrayList) msg.obj;
                        // With arg2 equal to 3 the list must hold at least two KMicItem entries
                        // with properties, and the result dialog is shown for that case only.
                        if (msg.arg2 == 3) {
                            int firstTicket = ((KMicItem) pkList.get(0)).getPropers().getTicket();
                            int secondTicket = ((KMicItem) pkList.get(1)).getPropers().getTicket();
                            // The local user leaves the arena when its own entry has fewer
                            // tickets, and a tie counts against the second entry. Example: first
                            // 10 and second 12 with the first mine resets join state, lock and
                            // start button; 12 and 12 with the second mine takes the else branch
                            // and resets too.
                            if (firstTicket < secondTicket && ((KMicItem) pkList.get(0)).isMyMic()) {
                                ringLayout.setJoined(false);
                                ringSupplyLayout.setJoined(false);
                                RoomDataManager.getInstance().setLocked(false);
                                ringLayout.showStartButton();
                            } else if (secondTicket <= firstTicket && ((KMicItem) pkList.get(1)).isMyMic()) {
                                ringLayout.setJoined(false);
                                ringSupplyLayout.setJoined(false);
                                RoomDataManager.getInstance().setLocked(false);
                                ringLayout.showStartButton();
                            }
                            KRoomPresenter.getInstance().showPkResultDialog(roomFragment.getFragmentManager(), pkList);
                        }
                    } else {
                        // 界面不可用时先缓存消息
                        Message copy = Message.obtain();
                        // The delivered Message can be recycled once dispatch ends, so
                        // pendingMessages gets a copy that keeps the same target.
                        copy.copyFrom(msg);
                        copy.setTarget(msg.getTarget());
                        roomFragment.pendingMessages.add(copy);
                    }
                }
                break;
            // op picks the change for uinfo: 0 initializes, 1 adds, 2 and 3 remove and unlock the
            // local user, 4 removes and starts a refresh for the local user. op 0, 1 and 2 compare
            // opuid with the local uid, while 3 and 4 compare the user info's own uid.
            case 74: {
                Bundle data = (Bundle) msg.obj;
                KRoomUserInfo gameinfo = (KRoomUserInfo) data.getSerializable("uinfo");
                int reqType = data.getInt("op");
                int reqUid = data.getInt("opuid");
                if (reqType == 0) {
                    KRoomPresenter.getInstance().initRingUser(gameinfo);
                    if (reqUid == HSingApplication.getInstance().getUid()) {
                        // Songs still to choose out of three: arena_num 1 puts 2 in the bubble
                        // text, and 3 or more hides the bubble.
                        int next = 3 - gameinfo.getPropers().getArena_num();
                        if (next <= 0) {
                            songPopText.setVisibility(View.GONE);
                        } else {
                            setSongPopText(String.format(Locale.US, HSingApplication.getResString(R.string.need_choose_song_d), next));
                        }
                    }
                } else if (reqType == 1) {
                    if (reqUid == HSingApplication.getInstance().getUid()) {
                        //自己上麦成功
                        AppToast.showText(KRoomPresenter.getInstance().getContext(), HSingApplication.getResString(R.string.apply_success));
                        ringLayout.setJoined(true);
                        ringSupplyLayout.setJoined(true);
                        RoomDataManager.getInstance().setLocked(true);
                        // The bubble is shown only below three arena songs, while its text asks
                        // for 3.
                        if (gameinfo.getPropers().getArena_num() < 3) {
                            songPopText.setVisibility(View.VISIBLE);
                        }
                        setSongPopText(String.format(Locale.US, HSingApplication.getResString(R.string.need_choose_song_d), 3));
                    }
                    // Every op-1 user is added to the presenter, not only the local one.
                    KRoomPresenter.getInstance().addRingUser(gameinfo);

                } else if (reqType == 2) {
                    if (reqUid == HSingApplication.getInstance().getUid()) {
                        ringLayout.setJoined(false);
                        ringSupplyLayout.setJoined(false);
                        RoomDataManager.getInstance().setLocked(false);
                        songPopText.setVisibility(View.GONE);
                    }
                    KRoomPresenter.getInstance().removeRingUser(gameinfo);
                } else if (reqType == 3) {
                    if (gameinfo.getUid() == HSingApplication.getInstance().getUid()) {
                        ringLayout.setJoined(false);
                        ringSupplyLayout.setJoined(false);
                        RoomDataManager.getInstance().setLocked(false);
                        songPopText.setVisibility(View.GONE);
                    }
                    KRoomPresenter.getInstance().removeRingUser(gameinfo);
                } else if (reqType == 4) {
                    KRoomPresenter.getInstance().removeRingUser(gameinfo);
                    if (gameinfo.getUid() == HSingApplication.getInstance().getUid()) {
                        songPopText.setVisibility(View.GONE);
                        songListFragment.setNeedRefresh(true);
                        // A RingRefreshThread is started with this controller after the song list
                        // is marked for refresh.
                        new RingRefreshThread(this).start();
                    }
                }
                break;
            }
            // obj must be an ArrayList of ring users, passed as is to the presenter.
            case 75:
                KRoomPresenter.getInstance().updateRingUsers((ArrayList) msg.obj);
                break;
            // state is the result and round the cursor; players must be non-empty, since its first
            // element is read unconditionally.
            case 76: {
                Bundle data = (Bundle) msg.obj;
                int result = data.getInt("state");
                int cursor = data.getInt("round");
                ArrayList<Integer> players = data.getIntegerArrayList("players");
                ArrayList playerUInfos = (ArrayList) data
                        .getSerializable("playerUInfos");
                firstPlayerId = players.get(0);
                // The step text takes ring_step[cursor], cursor+1 and a total of
                // playerUInfos.size()+1 when result is positive, else a fixed 5. Example: cursor 1
                // with three infos gives the second ring_step label, 2 and 4; cursor must be a
                // valid ring_step index.
                if (result > 0) {
                    ringLayout.setRingStep(String.format(Locale.US, HSingApplication.getResString(R.string.ring_step_s_d_d),
                            ResourceHelper.getInstance().getStringArray(R.array.ring_step)[cursor], cursor + 1, playerUInfos.size() + 1));
                } else {
                    ringLayout.setRingStep(String.format(Locale.US, HSingApplication.getResString(R.string.ring_step_s_d_d),
                            ResourceHelper.getInstance().getStringArray(R.array.ring_step)[cursor], cursor + 1, 5));
                }
                // A result 0 while ringActive wipes the earlier challengers and seats before the
                // new lists are applied just below.
                if (result == 0 && ringActive) {
                    // 一些数据清零
                    ringLayout.setChallengers(null, null);
                    ringSupplyLayout.updateUsers(null, null);
                    ringSupplyLayout.updateSeats(null, null);
                }
                ringLayout.setChallengers(players,
                        playerUInfos);
                ringSupplyLayout.updateUsers(players, playerUInfos);

                // The first update after case 1 with a result other than 0 or 7 opens the arena
                // once: inviting on, start button hidden, slot 1 shown, slot 4 as well when result
                // is 4 or more, and ringActive dropped so later updates skip this block.
                if (result != 7 && result != 0) {
                    if (ringActive) {
                        RoomDataManager.getInstance().setInviting(true);
                        ringLayout.hideStartButton();
                        ringActive = false;

                        ringLayout.setRingerSlot(cursor, 1);
                        ringSupplyLayout.showArena(cursor, 1);
                        boolean has4challenger = result >= 4;
                        if (has4challenger) {
                            ringLayout.setRingerSlot(cursor, 4);
                            ringSupplyLayout.showArena(cursor, 4);
                        }
                        // The local user is joined and locked if its uid is among players; the
                        // loop stops at the first match.
                        for (Integer player : players) {
                            if (player == HSingApplication.getInstance().getUid()) {
                                ringLayout.setJoined(true);
                                ringSupplyLayout.setJoined(true);
                                RoomDataManager.getInstance().setLocked(true);
                                ringLayout.hideStartButton();
                                break;
                            }
                        }
                    }
                }
                // For result 0 ringActive is always cleared; only when it was set are join, lock
                // and song-list refresh undone first.
                if (result == 0) {
                    if (ringActive) {
                        ringLayout.setJoined(false);
                        ringSupplyLayout.setJoined(false);
                        RoomDataManager.getInstance().setLocked(false);
                        songListFragment.setNeedRefresh(false);
                    }
                    ringActive = false;
                    // At round 0 a local first player is joined and locked, with the bubble hidden
                    // and song-list refresh on. Example: cursor 0 with players [me, 7] joins me,
                    // while cursor 1 does not.
                    if (cursor == 0 && players.get(0) == HSingApplication.getInstance().getUid()) {
                        ringLayout.setJoined(true);
                        ringSupplyLayout.setJoined(true);
                        RoomDataManager.getInstance().setLocked(true);
                        songPopText.setVisibility(View.GONE);
                        songListFragment.setNeedRefresh(true);
                    }
                } else if (result == 1 || result == 4) {
                    // Results 1 and 4 turn inviting on even when the arena block above did not
                    // run.
                    RoomDataManager.getInstance().setInviting(true);
                    // Host only: on result 1 the ring layout hides its join views and the supply
                    // panel shows its join button.
                    if (result == 1 && ringLayout.getHost() == HSingApplication.getInstance().getUid()) {
                        // 房主
                        ringLayout.hideJoinViews();
                        ringSupplyLayout.showJoinButton();
                    }
                    // The countdown plays at round 0 for the first player on result 1, or at
                    // cursor for players[cursor] on result 4; players must then have an entry at
                    // cursor.
                    if (result == 1 && firstPlayerId == HSingApplication.getInstance().getUid()) {
                        countDownView.playRing(0);
                    } else if (result == 4 && players.get(cursor) == HSingApplication.getInstance().getUid()) {
                        countDownView.playRing(cursor);
                    }
                    // The slot and arena at cursor take result as their value, and the start
                    // button stays hidden.
                    ringLayout.setRingerSlot(cursor, result);
                    ringSupplyLayout.showArena(cursor, result);
                    ringLayout.hideStartButton();
                }
                break;
            }
            // Both toasts format the room's arena_condition into their text; RoomFacade must have
            // room info here, since it is not checked.
            case 77:
                roomFragment.showSingOver();
                AppToast.showText(KRoomPresenter.getInstance().getContext(),
                        String.format(Locale.US, HSingApplication.getResString(R.string.sing_over_d),
                                RoomFacade.getRoomInfo().getPropers().getArena_condition()));
                break;
            case 78:
                AppToast.showText(KRoomPresenter.getInstance().getContext(),
                        String.format(Locale.US, HSingApplication.getResString(R.string.sing_all),
                                RoomFacade.getRoomInfo().getPropers().getArena_condition()));
                break;
            // Ends the ring: players, user infos, round infos and best-supporter data are unpacked
            // from the Bundle for the result dialog.
            case 79: {
                Bundle data = (Bundle) msg.obj;
                ArrayList<Integer> uids = data.getIntegerArrayList("players");
                ArrayList uInfos = (ArrayList) data.getSerializable("playerUInfos");
                ArrayList rInfos = (ArrayList) data.getSerializable("roundInfos");
                int best_supportor_uid = data.getInt("best_supportor");
                String best_supportor_nick = data.getString("supportor_nick");
                String best_supportor_avatar = data.getString("supportor_avatar");
                int best_supportor_contribution = data.getInt("best_ticket");
                boolean hottest = data.getBoolean("hottest");
                // A replayed copy carries from_msgqueue, so only the dialog is shown and the reset
                // below is not done a second time.
                if (data.getBoolean("from_msgqueue")) {
                    if (roomFragment.getActivity() != null && !roomFragment.getActivity().isFinishing() && !roomFragment.isDetached()) {
                        KRoomPresenter.getInstance().showRingResultDialog(roomFragment.getFragmentManager(), uids, uInfos, rInfos, best_supportor_uid, best_supportor_contribution, hottest,
                                best_supportor_nick, best_supportor_avatar);
                    }
                    return;
                }
                // The final step text is ring_step[4] with uInfos.size()+1 as both current and
                // total, so three infos give 4 and 4.
                ringLayout.setRingStep(String.format(Locale.US, HSingApplication.getResString(R.string.ring_step_s_d_d),
                        ResourceHelper.getInstance().getStringArray(R.array.ring_step)[4], uInfos.size() + 1, uInfos.size() + 1));
                // The host gets the join views back and the supply info hidden.
                if (ringLayout.getHost() == HSingApplication.getInstance().getUid()) {
                    // 房主
                    ringLayout.showJoinViews();
                    ringSupplyLayout.hideInfo();
                }
                ringLayout.setChallengers(null, null);
                ringSupplyLayout.updateUsers(null, null);
                ringSupplyLayout.updateSeats(null, null);
                songListFragment.setNeedRefresh(false);
                // 检查 fragment 是否可用
                if (roomFragment.getActivity() != null && !roomFragment.getActivity().isFinishing() && !roomFragment.isDetached()) {
                    KRoomPresenter.getInstance().showRingResultDialog(roomFragment.getFragmentManager(), uids, uInfos, rInfos, best_supportor_uid, best_supportor_contribution, hottest,
                            best_supportor_nick, best_supportor_avatar);
                } else {
                    Message copy = Message.obtain();
                    copy.copyFrom(msg);
                    copy.setTarget(msg.getTarget());
                    // A fresh Bundle with from_msgqueue set to true becomes the copy's obj, so the
                    // replay takes the early return above.
                    Bundle replay = new Bundle(data);
                    replay.putBoolean("from_msgqueue", true);
                    copy.obj = replay;
                    roomFragment.pendingMessages.add(copy);
                }
                // Mic state, inviting and the start button are reset whether the dialog was shown
                // now or deferred.
                roomFragment.onMicChanged((KMicItem) null);
                RoomDataManager.getInstance().setInviting(false);
                ringLayout.showStartButton();
                break;
            }
            case 80:
                resetRing();

                break;
            case 81:
                // msg.obj must hold an Integer ticket count; null would fail on unboxing.
                int n = (int) msg.obj;
                ringSupplyLayout.updateTicketText(n);
                break;
            default:
                break;
        }
    }

    // ---- the names the room screen drives this controller with ----

    /** Room mode 3 is the arena (ring) PK. */
    private static final int MODE_ARENA = 3;

    /**
     * Last mode passed to initMode or switchMode; mode 3 enables contribution updates and the
     * countdown cancel on leaving.
     */
    private int roomMode;

    /**
     * Entry point for the room screen; the message goes unchanged to handleRingMessage.
     */
    public void handleMessage(Message msg) {
        handleRingMessage(msg);
    }

    /** The room's mode on entering; the arena's panels show in mode 3 only. */
    public void initMode(int mode) {
        roomMode = mode;
        // ringActive survives only when the entered mode is 3, and the mode value itself then goes
        // to updateRound as the round state, so both layouts must exist.
        ringActive = mode == MODE_ARENA && ringActive;
        updateRound(mode);
    }

    /** Leaving the arena stops its countdown and hides its panels; message 53 that follows cleans the last round. */
    public void switchMode(int mode) {
        // The countdown is cancelled only on a move from mode 3 to another mode, and only while it
        // has not been released.
        if (roomMode == MODE_ARENA && mode != MODE_ARENA && countDownView != null) {
            countDownView.cancelRing();
        }
        roomMode = mode;
        updateRound(mode);
    }

    /** The "choose a song" bubble over the arena. */
    public void setVisibility(int visibility) {
        setSongPopVisibility(visibility);
    }

    /** The arena's round; -1 when there is none. */
    public void setCurrentIndex(int round) {
        // Unlike updateRound, only the stored round changes and the layouts are untouched; a
        // negative value also clears ringActive.
        ringRound = round;
        if (round < 0) {
            ringActive = false;
        }
    }

    /** A gift reached a seat: the arena's seats show the new contributors. */
    public void updateContribution(KRoomUserInfo to, ArrayList<KRoomUserInfo> users) {
        // Skipped after release and outside mode 3; refreshUserInfo then adds its own room-info
        // and in-room checks.
        if (ringSupplyLayout != null && roomMode == MODE_ARENA) {
            refreshUserInfo(to, users);
        }
    }
}

/*
 * Drives the multi-KTV mic queue of a room. handleMessage takes room events identified by
 * msg.what, with their data in a Bundle, and applies them to the shared queue from RoomModuleHub;
 * it also refreshes the song-list fragment and the KTV view and posts system lines to the chat
 * service. When an event hands the next turn to the local user, a 10-second countdown dialog runs
 * on a main-thread Handler and removes the item through KRoomJNI if the countdown reaches zero.
 * onMicRequest, cancelSing and updateMicTime send user actions to KRoomJNI. bindView must run
 * before init for the panel to start; reset and release cancel pending ticks and close dialogs.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.KRoomFragment;
import com.quavovo.hsing.fragment.KRoomSongListFragment;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.KRoomMultiKtvView;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 房间KTV麦位列表控制器
 */

public class KRoomMicController {
    /**
     * Only countdown ticks are posted here, so removeCallbacksAndMessages(null) on it stops the
     * whole countdown.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private KRoomFragment roomFragment;
    private KRoomSongListFragment songListFragment;
    private KRoomMultiKtvView ktvView;
    private LoadingDialog waitDialog;
    /**
     * Created once and reused until dismissCountdown, dismissDialogs or release sets it back to
     * null.
     */
    private SingConfirmDialog countdownDialog;//点唱倒计时框

    /**
     * Seconds left on the countdown; it goes back to 10 when a countdown dialog opens or
     * resetCountdown runs, and drops by one on each tick.
     */
    private int countdownSeconds = 10;

    public KRoomMicController(KRoomSongListFragment songListFragment, KRoomFragment roomFragment) {
        this.songListFragment = songListFragment;
        this.roomFragment = roomFragment;
    }

    /**
     * Until this runs ktvView is null, and init and the message handlers skip their view updates.
     */
    public void bindView(View owner) {
        ktvView = owner.findViewById(R.id.kroom_multi_ktv_layout);
    }

    /**
     * Pending ticks are cancelled before the dialogs are dismissed, so no tick can reach a
     * dismissed dialog; unlike dismissDialogs, this also releases the KTV view.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (ktvView != null) {
            ktvView.release();
        }
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        if (countdownDialog != null) {
            countdownDialog.dismiss();
            countdownDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Refreshes panel visibility and resets the current item id to 0; when the Agora service is
     * inactive the queue is cleared first, so the panel starts empty.
     */
    public void startPlayback() {
        ktvView.refreshVisibility();
        if (RoomModuleHub.getAgoraService().isActive()) {
            RoomModuleHub.getMicQueue().setCurrentItemId(0);
        } else {
            RoomModuleHub.getMicQueue().clear();
            RoomModuleHub.getMicQueue().setCurrentItemId(0);
        }
    }

    public void restartPlayback() {
        startPlayback();
    }

    /** The room is loaded: the multi-KTV panel follows the room's mode and starts idle. */
    public void init() {
        if (ktvView != null) {
            startPlayback();
        }
    }

    /** The room's mode changed: open dialogs go, and the panel shows only in multi-KTV. */
    public void reset() {
        // Clearing the handler after the dialogs close keeps a pending tick from updating the
        // dismissed countdown dialog or removing its item after the mode change.
        dismissDialogs();
        handler.removeCallbacksAndMessages(null);
        if (ktvView != null) {
            ktvView.refreshVisibility();
        }
    }

    /**
     * 关闭所有的Dialog
     */
    public void dismissDialogs() {
        // Each field is set to null so that the next show call builds a fresh dialog.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        if (countdownDialog != null) {
            countdownDialog.dismiss();
            countdownDialog  = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Every case except 16 casts msg.obj to a Bundle without a null check, so those messages must
     * carry one. The views and dialogs updated here must be touched on the main thread.
     */
    public void handleMessage(Message msg) {
        switch(msg.what) {
            // Only closes the wait dialog that onMicRequest opened.
            case 16: {
                dismissWaitDialog();
                break;
            }
            // An item was added. It goes into the queue before the null check on item, then the
            // list refreshes and the wait dialog closes. The join toast shows only when the item's
            // uid is the local user's and the queue reports an item of theirs.
            case 127: {
                Bundle bundleData = (Bundle) msg.obj;
                KRoomUserInfo opUserInfo = (KRoomUserInfo) bundleData.getSerializable("opUInfo");
                KMicItem item = (KMicItem) bundleData.getSerializable("item");
                RoomModuleHub.getMicQueue().addItem(item);
                if (songListFragment != null) {
                    songListFragment.onItemAdded();
                }
                //关闭等待框
                dismissWaitDialog();
                if (item == null) {
                    break;
                }

                if (HSingApplication.getInstance().getUid() == item.getUid()) {
                    if (RoomModuleHub.getMicQueue().hasMyItem()) {
                        //加入麦序成功
                        AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.join_mic_success));
                    }
                }

                //系统消息：加麦
                KRoomUserInfo userInfo = RoomFacade.getUserInfo(item.getUid());
                // The type-3 chat line needs the adder's user info; without it no line is posted.
                if (userInfo == null) {
                    break;
                }
                MsgItem msgItem = new MsgItem(userInfo, null, item.getSongName(), 3);
                RoomModuleHub.getChatService().addMessage(msgItem);
                break;
            }
            case 129: {
                Bundle bundleData = (Bundle) msg.obj;
                KRoomUserInfo opUserInfo = (KRoomUserInfo) bundleData.getSerializable("opUInfo");
                int itemId = bundleData.getInt("itemId");
                int srcPos = bundleData.getInt("srcPos");
                int newPos = bundleData.getInt("newPos");
                // newPos is turned into a zero-based index, e.g. newPos 1 moves the item to index
                // 0, the top of the queue.
                RoomModuleHub.getMicQueue().moveItem(itemId, newPos - 1);
                if (songListFragment != null) {
                    songListFragment.onListChanged();
                }

                //显示系统通知
                if (opUserInfo == null) {
                    break;
                }
                //操作人
                String opRole2 = "";
                // Host is checked first, so a host with role 500 still reads as host. Any role
                // other than host, 500 or 400 leaves opRole2 empty and posts no chat line.
                if (RoomModuleHub.getAgoraService().isHost(opUserInfo.getUid())) {
                    opRole2 = HSingApplication.getResString(R.string.kroom_host);
                } else if (opUserInfo.getRole() == 500) {
                    opRole2 = HSingApplication.getResString(R.string.kroom_owner);
                } else if (opUserInfo.getRole() == 400) {
                    opRole2 = HSingApplication.getResString(R.string.kroom_admin);
                }

                if (!TextUtils.isEmpty(opRole2)) {
                    //置顶人
                    KMicItem topItem = RoomModuleHub.getMicQueue().getItem(itemId);
                    if (topItem == null) {
                        break;
                    }
                    KRoomUserInfo topUserInfo = RoomFacade.getUserInfo(topItem.getUid());
                    if (topUserInfo == null) {
                        break;
                    }
                    // Format arguments are the operator role, the moved user's name and the song
                    // name.
                    String txt = String.format(Locale.US, HSingApplication.getResString(R.string.kroom_multi_ktv_order_top_mic_tip), opRole2, topUserInfo.getName(), topItem.getSongName());
                    MsgItem msgItem = new MsgItem(null, null, txt, 6);
                    RoomModuleHub.getChatService().addMessage(msgItem);
                }
                break;
            }
            // An item was removed. isCurrentItem is read before removeItem so that the check sees
            // the queue as it was before the removal.
            case 128: {
                Bundle bundleData = (Bundle) msg.obj;
                KRoomUserInfo opUserInfo = (KRoomUserInfo) bundleData.getSerializable("opUInfo");
                int itemid = bundleData.getInt("itemId");
                int opcode = bundleData.getInt("opcode");
                int playedtime = bundleData.getInt("time");
                int totalcharm = bundleData.getInt("charm");

                //判断是否是当前播放项
                boolean isCurrentItem = RoomModuleHub.getMicQueue().isCurrentItem(itemid);
                KMicItem item = RoomModuleHub.getMicQueue().removeItem(itemid);

                // item is null when the queue did not hold itemid; uid 0 is then used for the user
                // lookup and ismymic is false.
                int itemuid = (item == null) ? 0 : item.getUid();
                boolean ismymic = (item != null && item.isMyMic());

                //停止播放
                if (isCurrentItem) {
                    // Playback stops and the final charm total shows only when the removed item
                    // was the one playing.
                    stopPlayback();
                    if (ktvView != null) {
                        ktvView.showCharm(totalcharm);
                    }
                }
                if (songListFragment != null) {
                    songListFragment.onItemRemoved();
                }
                // Chat lines and alerts follow only while the Agora service is active and the
                // singer's user info is found.
                if (!RoomModuleHub.getAgoraService().isActive()) {
                    break;
                }
                KRoomUserInfo userInfo = RoomFacade.getUserInfo(itemuid);
                if (userInfo == null) {
                    break;
                }
                // opcode 1 posts a finish line only if some time was played, using finish_sing2
                // for the playing item and finish_sing3 otherwise; every other opcode takes the
                // operator branch.
                if (opcode == 1) {
                    //演唱完成
                    if (playedtime > 0) {
                        String txt = isCurrentItem ? String.format(Locale.US, HSingApplication.getResString(R.string.finish_sing2), userInfo.getName()) : String.format(Locale.US, HSingApplication.getResString(R.string.finish_sing3), userInfo.getName());
                        MsgItem msgItem = new MsgItem(null, null, txt, 6);
                        RoomModuleHub.getChatService().addMessage(msgItem);
                    }
                } else {
                    String opRole = "";
                    if (isCurrentItem) {
                        // A playing item removed with no time played posts the finish_sing2 line
                        // and nothing else.
                        if (playedtime <= 0) {
                            String txt = String.format(Locale.US, HSingApplication.getResString(R.string.finish_sing2), userInfo.getName());
                            MsgItem msgItem = new MsgItem(null, null, txt, 6);
                            RoomModuleHub.getChatService().addMessage(msgItem);
                            break;
                        }
                    }
                    //操作人
                    if (opUserInfo != null) {
                        if (RoomModuleHub.getAgoraService().isHost(opUserInfo.getUid())) {
                            opRole = HSingApplication.getResString(R.string.kroom_host);
                        } else {
                            if (opUserInfo.getRole() == 500) {
                                opRole = HSingApplication.getResString(R.string.kroom_owner);
                            } else if (opUserInfo.getRole() == 400) {
                                opRole = HSingApplication.getResString(R.string.kroom_admin);
                            }
                        }
                        // As in case 129, host wins over roles 500 and 400. The template depends
                        // on whether the item was known, which adds the song name, and whether it
                        // was playing, which picks end over delete.
                        if (!TextUtils.isEmpty(opRole)) {
                            String txt;
                            if (item == null) {
                                if (isCurrentItem) {
                                    txt = String.format(Locale.US, HSingApplication.getResString(R.string.kroom_open_multi_radio_ktv_end_mic_txt), opRole, userInfo.getName());
                                } else {
                                    txt = String.format(Locale.US, HSingApplication.getResString(R.string.kroom_open_multi_radio_ktv_del_mic_txt), opRole, userInfo.getName());
                                }
                            } else {
                                if (isCurrentItem) {
                                    txt = String.format(Locale.US, HSingApplication.getResString(R.string.kroom_open_multi_radio_ktv_end_mic_txt2), opRole, userInfo.getName(), item.getSongName());
                                } else {
                                    txt = String.format(Locale.US, HSingApplication.getResString(R.string.kroom_open_multi_radio_ktv_del_mic_txt2), opRole, userInfo.getName(), item.getSongName());
                                }
                            }
                            MsgItem msgItem = new MsgItem(null, null, txt, 6);
                            RoomModuleHub.getChatService().addMessage(msgItem);
                            // The local user also gets a modal alert naming the operator role; the
                            // delete alert reads item, which ismymic guarantees is not null.
                            if (ismymic) {
                                if (isCurrentItem) {
                                    showAlert(String.format(Locale.US, HSingApplication.getResString(R.string.kroom_multi_ktv_end_mic_tip), opRole));
                                } else {
                                    showAlert(String.format(Locale.US, HSingApplication.getResString(R.string.kroom_multi_ktv_delete_mic_tip), opRole, item.getSongName()));
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Replaces the whole queue and its play mode, then refreshes the list; the current
            // item and the view are left unchanged.
            case 131: {
                Bundle bundleData = (Bundle) msg.obj;
                ArrayList<KMicItem> items = (ArrayList<KMicItem>) bundleData.getSerializable("items");
                int playMode = bundleData.getInt("playMode");
                RoomModuleHub.getMicQueue().setItems(items);
                RoomModuleHub.getMicQueue().setPlayMode(playMode);
                if (songListFragment != null) {
                    songListFragment.onListChanged();
                }
                break;
            }
            // Only the play mode changes, and the list is told about it.
            case 126: {
                Bundle bundleData = (Bundle) msg.obj;
                KRoomUserInfo opUserInfo = (KRoomUserInfo) bundleData.getSerializable("opUInfo");
                int playMode = bundleData.getInt("playMode");
                RoomModuleHub.getMicQueue().setPlayMode(playMode);
                if (songListFragment != null) {
                    songListFragment.onPlayModeChanged();
                }
                break;
            }
            // A full queue snapshot with the current item and played seconds. If that item is
            // already current, the whole snapshot is skipped, so neither the items nor the play
            // mode are replaced.
            case 124: {
                Bundle bundleData = (Bundle) msg.obj;
                ArrayList<KMicItem> items = (ArrayList<KMicItem>) bundleData.getSerializable("items");
                int playMode = bundleData.getInt("playMode");
                int currItemId = bundleData.getInt("curritemid");
                int playedTime = bundleData.getInt("playedtime");

                // The open song list reloads through its handler, after this message has run.
                if (songListFragment != null) {
                    songListFragment.onListChanged();
                }
                //已是当前播放项则不处理
                if (RoomModuleHub.getMicQueue().isCurrentItem(currItemId)) {
                    break;
                }

                RoomModuleHub.getMicQueue().setPlayMode(playMode);
                RoomModuleHub.getMicQueue().setItems(items);
                RoomModuleHub.getMicQueue().setCurrentItemId(currItemId);
                KMicItem currItem = RoomModuleHub.getMicQueue().getCurrentItem();
                if (ktvView != null) {
                    ktvView.setCurrentItem(currItem);
                }
                // playedTime arrives in seconds and is passed on in milliseconds, e.g. 42 becomes
                // 42000.
                updatePlayTime(playedTime * 1000);
                break;
            }
            // Sets the singer and the current item, then passes on the remaining time rather than
            // the played time.
            case 132: {
                Bundle bundleData = (Bundle) msg.obj;
                int curritemid = bundleData.getInt("itemId");
                int playedtime = bundleData.getInt("time");
                int start = bundleData.getInt("start");
                String singer = bundleData.getString("singer");
                int totalCharm = bundleData.getInt("total_charm");
                int charmRank = bundleData.getInt("charm_rank");

                RoomModuleHub.getMicQueue().setSinger(singer);
                RoomModuleHub.getMicQueue().setCurrentItemId(curritemid);
                KMicItem currItem = RoomModuleHub.getMicQueue().getCurrentItem();
                if (ktvView != null) {
                    ktvView.setCurrentItem(currItem);
                }

                // A 240-second item with 30 seconds played gives 210, passed on as 210000; with no
                // current item, 0 is passed.
                int time = currItem != null ? currItem.getTimeLong() - playedtime : 0;
                updatePlayTime(time * 1000);
                break;
            }
            // The stopped item is removed by id, and a countdown opens if the started item is the
            // local user's; the started item is not added to the queue here.
            case 130: {
                Bundle bundleData = (Bundle) msg.obj;
                KRoomUserInfo opUserInfo = (KRoomUserInfo) bundleData.getSerializable("opUInfo");
                KMicItem prevItem = (KMicItem) bundleData.getSerializable("stoppedItem");
                KMicItem nextItem = (KMicItem) bundleData.getSerializable("startItem");

                if (prevItem != null) {
                    RoomModuleHub.getMicQueue().removeItem(prevItem.getId());
                }

                if (nextItem != null) {
                    if (nextItem.isMyMic()) {
                        showCountdownDialog(nextItem);
                    }
                }
                break;
            }
            // Works like case 130 but with ids. The next item is looked up in the local queue, so
            // a next item missing from it opens no countdown.
            case 125: {
                Bundle bundleData = (Bundle) msg.obj;
                int prevItemId = bundleData.getInt("prevItemId");
                int nextItemId = bundleData.getInt("nextItemId");

                RoomModuleHub.getMicQueue().removeItem(prevItemId);
                KMicItem nextItem = RoomModuleHub.getMicQueue().getItem(nextItemId);
                if (nextItem != null) {
                    if (nextItem.isMyMic()) {
                        showCountdownDialog(nextItem);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stores the time with the current item. When that item is the local user's, its song is
     * looked up in the fragment cache and then in AccompanimentManager, and ChorusLoadTask runs on
     * the short-task executor; an unknown song loads nothing.
     */
    private void updatePlayTime(int time) {
        KMicItem currItem =  RoomModuleHub.getMicQueue().getCurrentItem();
        RoomModuleHub.getMicQueue().setPlayTime(time, currItem);
        if (currItem != null) {
            if (currItem.isMyMic()) {
                Song song = findSong(currItem.getSong());
                if (song != null) {
                    ThreadManager.getInstance().executeShort(new ChorusLoadTask(this, song));
                }
            }
        }
    }

    /**
     * Each tick runs one second after the previous one and posts the next, so starting from 10 the
     * item is removed on the tenth tick, about 10 seconds after the dialog opened.
     */
    private void startCountdown(KMicItem micItem) {
        handler.postDelayed(() -> {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    //倒计时结束，剔除并消除弹窗
                    dismissCountdown();
                    // The dialog is dismissed before the removal request, and the request's result
                    // is ignored here.
                    KRoomJNI.removeMicQueueItem(micItem.getId(), 1);
                } else {
                    //刷新Countdown显示时间
                    countdownDialog.updateTip(countdownSeconds);
                    //继续倒计时
                    startCountdown(micItem);
                }
            }, 1000
        );
    }

    //停止演唱
    private void stopPlayback() {
        // Stops the queue's playback and the Agora recording together.
        RoomModuleHub.getMicQueue().stopPlay();
        AgoraRouter.getInstance().stopRecording();
    }

    /**
     * Cancelling every handler callback is what stops the countdown, since ticks are the only
     * callbacks posted.
     */
    private void resetCountdown() {
        handler.removeCallbacksAndMessages(null);
        countdownSeconds = 10;
    }

    private void dismissCountdown() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
            countdownDialog = null;
        }
    }

    /**
     * Nothing shows without a room fragment or with an invalid activity; the dialog is created
     * once and then reused.
     */
    private void showWaitDialog() {
        if (roomFragment == null) {
            return;
        }
        FragmentActivity activity = roomFragment.getActivity();
        if (ActivityUtil.isInvalid(activity)) {
            return;
        }

        if (waitDialog == null) {
            waitDialog = new LoadingDialog(activity);
        }
        waitDialog.show();
    }

    /**
     * Keeps the dialog object for reuse, unlike dismissDialogs, which sets it to null.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /**
     * A new turn always restarts the count at 10. Removing handler callbacks before startCountdown
     * ensures that only one tick chain runs even if a countdown was already going.
     */
    private void showCountdownDialog(KMicItem micItem) {
        FragmentActivity activity = roomFragment.getActivity();
        if (ActivityUtil.isInvalid(activity)) {
            return;
        }

        countdownSeconds = 10;
        if (countdownDialog == null) {
            countdownDialog = new SingConfirmDialog(activity, new KMicListener(this));
        }
        countdownDialog.setMicItem(micItem);
        countdownDialog.updateTip(countdownSeconds);
        countdownDialog.show();

        handler.removeCallbacksAndMessages(null);
        startCountdown(micItem);
    }

    private Song findSong(int songid) {
        // The fragment's cache is checked before AccompanimentManager.
        Song song = roomFragment.songCache.get(songid);
        if (song == null) {
            song = AccompanimentManager.getInstance().getSong(songid);
        }

        return song;
    }

    //移除未演唱项
    void cancelSing(KMicItem item) {
        if (item == null) {
            return;
        }
        if (!KRoomJNI.removeMicQueueItem(item.getId(), 1)) {
            Toast.makeText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        resetCountdown();
        dismissCountdown();
    }

    /**
     * Reused alert, built once in showAlert and cleared by dismissDialogs and release.
     */
    private TipDialog alertDialog;
    /**
     * The first call builds a centered, non-cancelable, single-button dialog; later calls change
     * only the message. Nothing shows when the activity is invalid.
     */
    private void showAlert(String msg) {
        FragmentActivity activity = roomFragment.getActivity();
        if (ActivityUtil.isInvalid(activity)) {
            return;
        }

        if (alertDialog == null) {
            alertDialog = new TipDialog(activity);
            alertDialog.setGravity(Gravity.CENTER);
            alertDialog.setTitle(HSingApplication.getResString(R.string.tip));
            alertDialog.showSingleButton();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.i_know), (dialog, which) -> dialog.cancel());
        }

        alertDialog.setMessage(msg);
        alertDialog.show();
    }

    //点歌加麦事件
    public void onMicRequest(EventBus.BusEvent busEvent) {
        if (busEvent.code == 6149) {
            if (!busEvent.showToast) {
                if (ktvView != null) {
                    ktvView.showApplySeatDialog();
                }
            } else {
                FragmentActivity activity = roomFragment.getActivity();
                if (ActivityUtil.isInvalid(activity)) {
                    return;
                }

                //检查录音权限 - Android 6.0 以上需动态申请
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Missing permission is requested with request code 10 and this request is
                    // dropped, so the user has to ask again after granting it.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                        return;
                    }
                }

                Song song = (Song) busEvent.payload;
                // The wait dialog stays open until message 16 or 127 closes it, or until the send
                // below fails.
                showWaitDialog();

                KRoomHandler.getInstance().checkSongFile(song);
                //加麦
                if (!KRoomJNI.addMicQueueItem(song.getSongId(), (int)(song.SongTime / 1000), song.songName, song.getSinger(), song.getLyricUrl())) {
                    Toast.makeText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
                    dismissWaitDialog();
                }
            }

        }
    }

    //操作麦序列重新计时
    final void updateMicTime(KMicItem item) {
        if (item == null) {
            return;
        }

        if (!KRoomJNI.updateMicQueueItemTime(item.getId(), item.getTimeLong(), String.valueOf(1))) {
            Toast.makeText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        resetCountdown();
        dismissCountdown();
        if (songListFragment != null && songListFragment.isAdded()) {
            songListFragment.dismissAllowingStateLoss();
        }
    }

}

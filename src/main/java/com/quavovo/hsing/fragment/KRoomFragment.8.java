package com.quavovo.hsing.fragment;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.callback.StateListener;
import com.quavovo.hsing.event.ChatStateListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.KRoomListener;
import com.quavovo.hsing.event.RoomEventCallback;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.PKRoundInfo;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.bean.MeleeInfo;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.KRoomDataHelper;
import com.quavovo.hsing.utils.KRoomLayoutController;
import com.quavovo.hsing.utils.KRoomLyricController;
import com.quavovo.hsing.utils.LiveShowController;
import com.quavovo.hsing.utils.RadioRoomController;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.RoomTopController;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.InterceptFrameLayout;
import com.quavovo.hsing.views.KRoomDrawerLayout;
import com.quavovo.hsing.views.KRoomLayout;
import com.quavovo.hsing.views.KRoomLoadingLayout;
import com.quavovo.hsing.views.popwindow.UserCardDialog;

import app.audio.capture.NetAudioPlayer;
import app.audio.capture.VoiceEngine;
import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room screen on a libGDX fragment. Almost every room callback packs its arguments into a Bundle
 * or message args and posts a numbered message to mHandler, so view updates run on the handler's
 * thread rather than the caller's.
 */
public class KRoomFragment extends AndroidFragmentApplication
        implements View.OnClickListener, EventBus.Subscriber, RoomEventCallback, KRoomListener, KRoomPresenter.RoomCallback, UserCardDialog.LoadingListener,
        ChatInputLayout.ChatInputListener, OnRoomUserListener, InterceptFrameLayout.FrameTouchWatcher
        , NetAudioPlayer.PlayCallback, PlayerCallback, AudioRecorder.RecordEndListener, ViewTreeObserver.OnGlobalLayoutListener, HSingService.ServiceCallback, StateListener, AgoraImpl.EngineListener, ChatStateListener, ChatInputLayout.ChatMessageSender, KRoomLayout.RoomActionCallback, Handler.Callback {

    private boolean autoPlay = true;
    private long charm = 0, totalCharm = 0;
    private int myUid;
    private boolean hasPendingGift, beLocked;

    KRoom room;
    public KRoomInfo roomInfo;

    private boolean isInitialized;
    private VoiceEngine micSession;
    public Map<Integer, Song> songCache;

    public Song currentSong;

    RoomTopController giftManager;
    KRoomLayoutController controlHelper;
    private UserCardDialog giftPopup;
    KRoomLyricController audioController;
    private RadioRoomController radioController;
    private KRoomDrawerLayout drawerLayout;
    private KRoomDataHelper dataHelper;
    public Queue<Message> pendingMessages;
    public Handler mHandler;
    private KRoomLoadingLayout loadingLayout;

    private LiveShowController liveShowHelper;
    private KRoomUserInfo currentSeatUser;
    public KMicItem currentMic;
    boolean flag;

    @Override
    public void onUserPairEvent(int opType, KRoomUserInfo kRoomUserInfo1, KRoomUserInfo kRoomUserInfo2) {
        // Events arriving while mHandler is null are dropped, not queued.
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putInt("opcode", opType);
            b.putSerializable("opuinfo", kRoomUserInfo1);
            b.putSerializable("ainfo", kRoomUserInfo2);
            mHandler.obtainMessage(33, b).sendToTarget();
        }
    }

    @Override
    public void onUserPairPropers(int opType, KRoomUserInfo fromUserInfo, KRoomUserInfo toUserInfo, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putInt("opcode", opType);
            b.putSerializable("fromUinfo",fromUserInfo);
            // Same as obtainMessage with obj set; only "opcode" and "fromUinfo" are sent.
            Message msg = Message.obtain(mHandler,36);
            msg.obj = b;
            msg.sendToTarget();
        }
    }

    @Override
    public void onNamedTextUsers(String s, String s1, String s2, String accompanimentUrl, KRoomUserInfo userInfo, List<KRoomUserInfo> listeners, JSONObject jsonObject) {
        // The speaker uid is set only when a room controller exists. The rest of the method runs
        // either way.
        if (KRoomPresenter.getInstance().getRoomController() != null)
            KRoomPresenter.getInstance().getRoomController().setSpeakerUid(userInfo.getUid());
        currentSeatUser = userInfo;
            // The engine mode, listener, reverb and effect are set before startMixing below, so
            // mixing starts on a configured engine.
            AgoraRouter.getInstance().setEngineMode(RoomFacade.getRoomInfo().getPropers().getMedia_sdk());
            AgoraRouter.getInstance().setEngineListener(this);
            AgoraRouter.getInstance().initReverbEffect(AgoraImpl.getVoicePreset(4),0.5F, 2048,44100);
            AgoraRouter.getInstance().createEffect(44100,2);
            // The branches differ only in the mixing flag, the timestamp code (1 for the seated
            // user, 2 for listeners) and whether playback is enabled.
            if(currentSeatUser!=null && currentSeatUser.getUid()== RoomFacade.getMyUid()){
                //上麦了，播放伴奏
                AgoraRouter.getInstance().startMixing(accompanimentUrl,s1,true);
                AgoraRouter.getInstance().recordTimeStamp(1);
                AgoraRouter.getInstance().setPlaybackEnabled(false);
            }else{
                //听麦
                AgoraRouter.getInstance().startMixing(accompanimentUrl,s1,false);
                AgoraRouter.getInstance().recordTimeStamp(2);
                AgoraRouter.getInstance().setPlaybackEnabled(true);
            }

        int value = userInfo.getPropers().getCharm_rank();
        radioController.setAdmireCount(value);
        totalCharm = userInfo.getPropers().getTotal_charm();
        // optLong keeps the previous charm when the key is absent.
        charm =  jsonObject.optLong("charm", charm);
        if(mHandler != null){
            Bundle b = new Bundle();
            try {
                // getInt and getLong throw only when a present value can't be converted. A failure
                // on "mode" skips "timelong", but the message is still sent without them.
                if(jsonObject.has("mode")){
                    b.putInt("mode", jsonObject.getInt("mode"));
                }
                if(jsonObject.has("timelong")){
                    b.putLong("timelong", jsonObject.getLong("timelong"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            b.putSerializable("ainfo", userInfo);
            // The list is copied into an ArrayList because putSerializable needs a Serializable
            // type. "list" is absent when listeners is null or empty.
            if(listeners != null && listeners.size() > 0){
                ArrayList<KRoomUserInfo> list = new ArrayList<KRoomUserInfo>();
                list.addAll(listeners);
                b.putSerializable("list",list);
            }

            b.putString("title",s);
            b.putString("tagName",s2);
            mHandler.obtainMessage(27, b).sendToTarget();
        }

    }

    @Override
    public void onUserIntPropers(KRoomUserInfo opUserInfo, int uid, JSONObject propers) {
        if(mHandler != null){
            mHandler.obtainMessage(28, opUserInfo).sendToTarget();
        }
    }

    @Override
    public void onPkReportFull(int pkRid, int from, String fromNick, int to, String toNick, int giftId, int giftNum
            , int charm, int ts, int duration, String giftName, String fromLogo, String toLogo, String giftUrl, JSONObject propers) {
        // The need is one more than the gift count; for example, giftNum 3 sets 4.
        if(room.isRadio()){
            radioController.applyControlNeed(giftNum + 1);
        }else{
            controlHelper.setControlNeed(giftNum + 1);
        }

        // The control need above is updated even when mHandler is null. Only posting message 52
        // depends on it.
        Bundle bundle = new Bundle();
        bundle.putInt("rid", pkRid);
        bundle.putInt("from",from);
        bundle.putString("fromNick", fromNick);
        bundle.putInt("to", to);
        bundle.putString("toNick",toNick);
        bundle.putInt("gid",giftId);
        bundle.putInt("gnum",giftNum);
        bundle.putInt("charm", charm);
        bundle.putInt("ts",ts);
        bundle.putInt("duration",duration);
        bundle.putString("gname", giftName);
        bundle.putString("fromAvatar", fromLogo);
        bundle.putString("toAvatar", toLogo);
        bundle.putString("gurl", giftUrl);
        // The pending flag is read into the bundle before it is cleared at the end, so each report
        // carries it once.
        bundle.putBoolean("has", hasPendingGift);
        if(mHandler != null) {
            Message msg = Message.obtain(mHandler, 52, bundle);
            msg.sendToTarget();
        }

        hasPendingGift = false;
    }

    @Override
    public void onPkPropers(int mode, int rid, int status, int duration, int timelong, JSONObject propers) {
        // The keys do not follow parameter names: mode goes under "res", rid "boxcnt", status
        // "type", duration "val". Readers of message 61 look values up by these keys.
        Bundle bundle = new Bundle();
        bundle.putInt("res", mode);
        bundle.putInt("boxcnt",rid);
        bundle.putInt("type", status);
        bundle.putInt("val", duration);
        bundle.putInt("box_countdown", timelong);

        if(mHandler != null){
            mHandler.obtainMessage(61, bundle).sendToTarget();
        }
    }

    @Override
    public void onRoomInfo(KRoomInfo roomInfo) {
        if(mHandler != null){
            mHandler.obtainMessage(65, roomInfo).sendToTarget();
        }
    }

    @Override
    public void onRoomStateA(int flags, int op, int timelong) {
        if(mHandler != null){
            Bundle b = new Bundle();
            // flags goes under "rid", op under "uid", timelong under "op".
            b.putInt("rid",flags);
            b.putInt("uid",op);
            b.putInt("op",timelong);
            mHandler.obtainMessage(67, b).sendToTarget();
        }
    }

    @Override
    public void onPkRoundsUpdate(int mode, int lid, int fin, int rid1, int rid2, ArrayList<PKRoundInfo> prs) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putInt("fin",fin);
            b.putInt("rid1",rid1);
            b.putInt("rid2",rid2);
            b.putSerializable("rounds",prs);
            // fin travels both as arg1 and inside the bundle. Message 54 that follows carries the
            // room mode as arg2, so roomInfo must be set here.
            mHandler.obtainMessage(68, fin,0,b).sendToTarget();
            mHandler.obtainMessage(54, 0, roomInfo.getMode(), null).sendToTarget();
        }
    }

    @Override
    public void onRedEnvelopeEvent(int rid, String creator, RoomRedEnvelope envelope, JSONObject propers) {
        if(mHandler != null){
            mHandler.obtainMessage(70, rid, 0, creator).sendToTarget();
        }
        ReportUtil.reportRegisterRetention(new int[]{com.valtemex.hsing.R.string.se_gift_redpack, com.valtemex.hsing.R.string.sec_gift_redpack, com.valtemex.hsing.R.string.fir_gift_redpack});
    }

    @Override
    public void onRedEnvelopePropers(RoomRedEnvelope env, JSONObject propers) {
        if(mHandler != null) {
            // optInt gives 0 when a countdown is absent.
            int countdown = propers.optInt("raise_countdown");
            int savemsgcd = propers.optInt("expand_countdown");

            // Server time and local receipt time are stamped here, at arrival, rather than when
            // the handler runs. A missing "svrtime" stamps 0.
            env.setSvrtime(propers.optLong("svrtime"));
            env.setLoctime(System.currentTimeMillis());
            mHandler.obtainMessage(71, countdown, savemsgcd, env).sendToTarget();
        }
    }

    @Override
    public void onRedEnvelopeList(ArrayList<RoomRedEnvelope> list, JSONObject propers) {
        if(mHandler != null) {
            // A null list is still posted, with a null obj.
            if(list != null){
                for(RoomRedEnvelope redEnvelope : list){
                    // Each item reads the clock separately, so local times can differ slightly
                    // within one list.
                    redEnvelope.setLoctime(System.currentTimeMillis());
                    redEnvelope.setSvrtime(propers.optLong("svrtime"));
                }
            }
            mHandler.obtainMessage(72, list).sendToTarget();
        }
    }

    @Override
    public void onRedEnvelopeCount(RoomRedEnvelope roomRedEnvelope, int status, int timecost) {
        if(mHandler != null) {
            Bundle b = new Bundle();
            b.putSerializable("redPacket", roomRedEnvelope);
            b.putInt("status", status);
            b.putInt("timecost", timecost);//打开红包用时
            mHandler.obtainMessage(73, b).sendToTarget();
        }
    }

    @Override
    public void onSeatUserChange(int opType, int opUid, KRoomUserInfo userInfo, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            // "uinfo" is put only when a user is given. "op" and "opuid" are always present.
            if(userInfo != null){
                b.putSerializable("uinfo",userInfo);
            }
            b.putInt("op",opType);
            b.putInt("opuid",opUid);
            mHandler.obtainMessage(74, b).sendToTarget();
        }
    }

    @Override
    public void onIntPropers(int uid, int mode, JSONObject propers) {
        if(mHandler != null){
            Bundle bundle = new Bundle();
            bundle.putInt("uid", uid);
            bundle.putInt("mode", mode);
            mHandler.obtainMessage(88, bundle).sendToTarget();
        }
    }

    @Override
    public void onStringPairEvent(int type, String value, String channelName) {
        if(mHandler != null){
            Bundle bundle = new Bundle();
            // The value goes under "channelName" and channelName under "dKey".
            bundle.putInt("rescode",type);
            bundle.putString("dKey",channelName);
            bundle.putString("channelName",value);
            mHandler.obtainMessage(98, bundle).sendToTarget();
        }
    }

    @Override
    public void onStringPropers(int opcode, String current, JSONObject propers) {
        if(mHandler != null){
            mHandler.obtainMessage(120,opcode,0,current).sendToTarget();
        }
    }

    @Override
    public void onSeatPairChange(int opcode, int emojiId, KRoomUserInfo fromUinfo, KRoomUserInfo toUinfo, JSONObject propers) {
        if(mHandler != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("from", fromUinfo);
            bundle.putSerializable("to", toUinfo);

            // propers must be non-null here. optString gives an empty string for each absent
            // field.
            EmojiUtils.BagEmoji emoji = new EmojiUtils.BagEmoji();
                    emoji.opcode = opcode;
                    emoji.emojiId = emojiId;
                    emoji.name = propers.optString("name");
                    emoji.picUrl = propers.optString("pic_url");
                    emoji.resourceUrl = propers.optString("resource_url");
                    emoji.gifUrl = propers.optString("gif_url");

            bundle.putSerializable("emoji", emoji);
            Message msg = Message.obtain(mHandler,121,bundle);
            msg.sendToTarget();
        }
    }

    @Override
    public void onUserIntChange(KRoomUserInfo kRoomUserInfo, int playMode) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putSerializable("opUInfo", kRoomUserInfo);
            b.putInt("playMode", playMode);
            Message msg = Message.obtain(mHandler,126,b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onUserMicItem(KRoomUserInfo opUser, KMicItem newItem) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putSerializable("opUInfo", opUser);
            b.putSerializable("item", newItem);
            Message msg = Message.obtain(mHandler,127,b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onUserIntEvent(int opcode, KRoomUserInfo userInfo, int mic, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            // opcode goes under "itemId" and mic under "opcode".
            b.putInt("itemId", opcode);
            b.putSerializable("opUInfo",userInfo);
            b.putInt("opcode", mic);

            // With no propers, "charm" and "time" are absent; with propers lacking a key, they
            // read 0.
            if(propers != null) {
                b.putInt("charm", propers.optInt("charm"));
                b.putInt("time", propers.optInt("time"));
            }
            Message msg = Message.obtain(mHandler,128,b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onUserStats(KRoomUserInfo opUInfo, int mic, int op, int status) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putSerializable("opUInfo",opUInfo);
            // mic goes under "itemId", op under "srcPos", status under "newPos".
            b.putInt("itemId",mic);
            b.putInt("srcPos",op);
            b.putInt("newPos",status);
            mHandler.obtainMessage(129, b).sendToTarget();
        }
    }

    @Override
    public void onUserMicItemPair(KRoomUserInfo userInfo, KMicItem item, KMicItem item1) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putSerializable("opUInfo", userInfo);
            b.putSerializable("stoppedItem", item);
            b.putSerializable("startItem", item1);
            Message msg = Message.obtain(mHandler,130,b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onFlagPropers(int uid, boolean flag, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putInt("uid", uid);
            b.putBoolean("ready", flag);
            mHandler.obtainMessage(135, b).sendToTarget();
        }
    }

    @Override
    public void onMeleeEvent(int errCode, MeleeInfo info, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            // errCode goes under "opUid".
            b.putInt("opUid", errCode);
            b.putSerializable("info", info);
            mHandler.obtainMessage(136, b).sendToTarget();
        }
    }

    @Override
    public void onMeleePropers(MeleeInfo info, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putSerializable("info", info);
            mHandler.obtainMessage(137, b).sendToTarget();
        }
    }

    @Override
    public void onMeleeSeats(MeleeInfo info, ArrayList<SeatInfo> seatInfoList, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putSerializable("info", info);
            b.putSerializable("seats", seatInfoList);
            if(propers != null) {
                b.putInt("roundCountdown", propers.optInt("round_countdown"));
            }

            mHandler.obtainMessage(140,b).sendToTarget();
        }
    }

    @Override
    public void onMicListEvent(List<KMicItem> items, int mode, JSONObject propers) {
        if(mHandler != null){
            // "items" is always present; a null input yields an empty list.
            ArrayList<KMicItem> micItems = new ArrayList<KMicItem>();
            if(items != null)
                micItems.addAll(items);
            Bundle bundle = new Bundle();
            bundle.putSerializable("items", micItems);
            bundle.putInt("playMode", mode);
            // 0x00000083 is message 131.
            Message msg = Message.obtain(mHandler,0x00000083,bundle);
            msg.sendToTarget();
        }
    }

    @Override
    public void onMicStatusChanged(KMicItem itemInfo, int action) {
        // The chosen song is cached under this mic's id only for my own mic when a song is set.
        if(itemInfo.isMyMic() && currentSong != null) {
            songCache.put(itemInfo.getId(), currentSong);
        }
        // The current mic is refreshed only outside PK mode (pk == 0).
        if(roomInfo.getPropers().getPk() == 0)
            refreshCurrentMic();
        if(mHandler != null){
            Message msg = Message.obtain(mHandler,8,action,0,itemInfo );
            msg.sendToTarget();
        }
        // The bus event is posted even when mHandler is null.
        EventBus.getDefault().post(new EventBus.BusEvent(6403));
    }

    @Override
    public void onScoreUpdated(long charm, long totalCharm, int charmRank) {
        // Unlike other callbacks, this checks roomInfo for null before reading its PK flag.
        if(roomInfo != null && roomInfo.getPropers().getPk() == 0)
            refreshCurrentMic();
        if(mHandler != null){
            Bundle bundle = new Bundle();
            bundle.putLong("charm",charm);
            bundle.putLong("total_charm",totalCharm);
            bundle.putInt("charmRank",charmRank);
            mHandler.obtainMessage(112, bundle).sendToTarget();
        }
    }

    @Override
    public void onMicTimeUpdated(int session, int restTime, int position, int endtime, long startime, int micId) {
        currentMic = KMicJNI.getCurrentItem();
        if(currentMic == null)
            return;
        // Only position 1 acts. The current item is re-read from KMicJNI on every call, and
        // nothing happens when there is none.
        if(position == 1){
            controlHelper.setLayoutAdmire(micId);
            // totalCharm takes the startime argument, not a charm value.
            totalCharm = startime;
            // isMyChorus needs both chorus == 1 and the partner being the logged-in user.
            boolean inChorus = currentMic.getPropers().getChorus() == 1, isMyChorus = currentMic.getPropers().getChorus() == 1 &&
                    currentMic.getPropers().getPartner() == HSingApplication.getInstance().getUid();
            if(currentMic.isMyMic() || isMyChorus){
                if(currentMic.isLiveShow()){
                    //SHOW
                    controlHelper.refreshLayout();
                    onLiveSessionEnd();
                    liveShowHelper.postShowInfo(currentMic, this);
                }else {
                    String songPath = null;
                    Song bean = getSong(currentMic.getSong());
                    if (bean != null) {
                        // Example: songId 1024 with an original track gives baseDir +
                        // "orig_1024.hsing"; without one, baseDir + "1024.hsing".
                        if (bean.hasOrig()) {
                            songPath = AppUrls.baseDir + "orig_" + bean.getSongId() +
                                    ".hsing";
                        } else {
                            songPath = AppUrls.baseDir + bean.getSongId() +
                                    ".hsing";
                        }
                    } else if (isMyChorus) {
                        if (!TextUtils.isEmpty(currentMic.getPropers().getMusic_orig())) {
                            //有新音源，使用新音源
                            songPath = AppUrls.baseDir + "orig_" + currentMic.getSong() +
                                    ".hsing";
                        } else
                            songPath = AppUrls.baseDir + currentMic.getSong() +
                                    ".hsing";
                    }

                    // A missing path or file posts 109 and returns before the layout refresh and
                    // message 17. The item is removed only when the user is not the chorus
                    // partner; for a chorus the partner does not own the mic item.
                    if (songPath == null || !new File(songPath).exists()) {
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(109);
                        if (!isMyChorus)
                            KMicJNI.removeItem(currentMic.getId(), 1);
                        return;
                    }
                    controlHelper.refreshLayout();
                    //开始K歌
                    onLiveSessionEnd();
                    if (currentMic.isVideo()) {
                        giftManager.setSongInfo(currentMic.getPropers().getRtmpPush(), songPath, bean.erlo, this, bean.hasOrig(), bean.mChorusId == 0);
                    } else {
                        boolean isSilentMode = false;
                        // Only a listener of someone else's chorus with a partner set creates a
                        // mic for that partner. Only this case passes true to setEnabled.
                        if(inChorus && !isMyChorus && currentMic.getPropers().getPartner() > 0){
                            KRoomJNI.createMic(2, "" + currentMic.getPropers().getPartner(), "" + currentMic.getId());
                            isSilentMode = true;
                        }
                        micSession = new VoiceEngine(0);
                        micSession.setEnabled(isSilentMode);
                        // The last argument is 0 when singing my own chorus mic, 1 when joining as
                        // partner, and 2 when there is no chorus. Without bean, erlo is 0 and the
                        // original-track flag comes from music_orig being non-empty.
                        if (bean != null)
                            micSession.start(session, songPath, this, bean.erlo, null, this, RoomFacade.getBitRate(),
                                    false, bean.hasOrig(), bean.mChorusId == 0, inChorus? (currentMic.isMyMic()?0:1):2);
                        else if (isMyChorus)
                            micSession.start(session, songPath, this, 0, null, this, RoomFacade.getBitRate(),
                                    false, !TextUtils.isEmpty(currentMic.getPropers().getMusic_orig()), false, inChorus? (currentMic.isMyMic()?0:1):2);
                        // songPath is non-null here only when bean exists or isMyChorus is true,
                        // so exactly one of the two start calls above has run.
                        giftManager.setAudioRecorder(micSession);
                    }
                    audioController.startLyricThread();
                }
                // arg1 is the partner uid, arg2 the chorus flag, and obj the boxed isMyChorus.
                if(mHandler != null)
                    mHandler.obtainMessage(17, currentMic.getPropers().getPartner(),
                        currentMic.getPropers().getChorus(), isMyChorus).sendToTarget();
            }else{
                // Someone else holds the mic, so only display data is posted.
                if(mHandler != null){
                    Message msg = Message.obtain(mHandler,9);
                    Bundle data = new Bundle();
                    data.putInt("uid",currentMic.getUid());
                    data.putString("songname",currentMic.getSongName());
                    data.putInt("restTime", restTime);
                    data.putInt("chorus", currentMic.getPropers().getChorus());
                    data.putInt("partner", currentMic.getPropers().getPartner());
                    msg.obj = data;
                    msg.sendToTarget();
                }
            }
        }
    }

}

/*
 * Drives the lyric and timing views of a room mic's song: the singer overlay with scrolling lyrics
 * and a countdown clock, and the listener layout with song tip, total time and its own lyric view.
 * bindViews must run first, because it looks up every view and makes this object the drawer's time
 * source and the listener lyric's player callback. showMic, showCurrentMic and handleMessage
 * choose the layout from the current mic. startLyricThread polls getMillisecond on a worker
 * thread, and updateProgress moves each value onto the main thread. currentMic, lastPlayTime and
 * totalTimeMs are shared between the ticker, the drawer and the view updates.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KMicJNI;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.PhotoLoader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.MediaPlayerControl;
import com.quavovo.hsing.callback.OnIntListener;
import com.quavovo.hsing.fragment.KRoomFragment;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.KtvLyricView;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.KRoomLyricLayout;
import com.quavovo.hsing.views.LyricDrawer;
import com.quavovo.hsing.views.LyricViewLive;
import com.quavovo.hsing.views.StrokeTextView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class KRoomLyricController implements LyricDrawer.MillisecondSource, View.OnClickListener {
   MediaPlayerControl player;

   private int mode = 0;

   KRoomLyricLayout lyricLayout; //歌词布局
   private LyricViewLive lyricView;
   private StrokeTextView clockView; //歌词时间显示

   private ImageView closeButton;//主播关闭按钮
   private ImageView changeKeyButton;//变调按钮
   private ImageView changeCamButton;//切摄像头（换机位）按钮
   private ImageView faceEffectButton;//美颜按钮
   private ImageView faceEffectRedPoint;//美颜按钮上的小红点，首次使用美颜前显示

   private LyricDrawer drawer;

   private View audienceClockLayout;//听唱模式下的控制布局
   private HSingTextXView tipView;//显示当前点唱的歌名
   HSingTextXView timeView;//显示时长
   KtvLyricView audienceLyricView;//听唱歌词
   ImageView singingIcon;//听唱模式下，是否有歌手在唱

   /**
    * Read by the ticker thread through getMillisecond while the main thread replaces it in
    * showMic, showCurrentMic and clear.
    */
   KMicItem currentMic; //当前正在唱的麦位（为空代表当前没有人在唱）

   private OnIntListener syncListener;//告诉外面，自己唱到了哪儿

   /**
    * Stored by updateProgress before it posts to the main thread; for a mic this device does not
    * play, it is the only progress getMillisecond can report.
    */
   private int lastPlayTime; //上次计算的已经唱的时长，即进度条
   /**
    * Set to the mic's length in seconds times 1000 by updateTotalTime, and overwritten in
    * updateProgress for another user's video mic.
    */
   private int totalTimeMs;//当前麦位需要唱多久

   /**
    * Cleared by stopLyricThread and hideLyric to end the ticker loop; the loop sets it back to
    * true when a new thread starts.
    */
   boolean lyricRunning;
   private Thread lyricThread; //处理歌词滚动，显示时间的线程


   /**
    * For the own mic or the chorus partner this returns the local player's position; for any other
    * mic, or none, it returns the last progress passed to updateProgress.
    */
   @Override public long getMillisecond() {//drawer通过这里来得到进度，实时更新歌词滚到哪一行
      if (currentMic == null) {
         return lastPlayTime;
      } else if (currentMic.isMyMic() || currentMic.getPropers().getPartner() == HSingApplication.getInstance().getUid()) {
         return player.getCurPlayTime();
      }
      return lastPlayTime;
   }

   private long getDuration() {
      return player.getDuration();
   }

   /**
    * Returns false and does nothing when the layout is already gone; otherwise the hiding is
    * posted to the presenter and true is returned before that work has run.
    */
   public boolean hideLyric() {
      if (lyricLayout.getVisibility() == View.GONE) {
         return false;
      }
      KRoomPresenter.getInstance().post(() -> {
         stopLyricThread();
         lyricLayout.setVisibility(View.GONE);
         clockView.setText("");
         lyricRunning = false;
      });
      return true;
   }

   /**
    * Does not wait for the thread: the loop ends at its next flag check or when the interrupt
    * wakes its sleep, so one more updateProgress call can still arrive.
    */
   public void stopLyricThread() {
      lyricRunning = false;
      if (lyricThread != null) {
         lyricThread.interrupt();
      }
   }

   /**
    * Called from handleMessage when a message names this user as partner; the mic comes from
    * KMicJNI rather than a parameter, and the camera and beauty buttons are shown only for a video
    * mic.
    */
   public void showCurrentMic() {
      lyricLayout.setVisibility(View.VISIBLE);
      currentMic = KMicJNI.a();
      if (currentMic.isVideo()) {
         changeCamButton.setVisibility(View.VISIBLE);
         faceEffectButton.setVisibility(View.VISIBLE);
         // The red point stays visible until the face-effect click stores false under this key.
         if (SettingsStore.getInstance().getBoolean("is_first_show_filter_point", true)) {
            faceEffectRedPoint.setVisibility(View.VISIBLE);
         } else {
            faceEffectRedPoint.setVisibility(View.GONE);
         }
      } else {
         changeCamButton.setVisibility(View.GONE);
         faceEffectButton.setVisibility(View.GONE);
         faceEffectRedPoint.setVisibility(View.GONE);
      }

      audienceClockLayout.setVisibility(View.VISIBLE);
      timeView.setVisibility(View.GONE);
      singingIcon.setVisibility(View.GONE);
      ((AnimationDrawable) singingIcon.getBackground()).stop();
      tipView.setVisibility(View.VISIBLE);

      drawer.setWordMode(true);
      // The cache file name is the chorus lyric url with every slash turned into an underscore,
      // e.g. "a/b/c.lrc" becomes "a_b_c.lrc" inside the chorus accompaniment directory.
      File file = new File(StorageUtil.getChrousAccDir(), currentMic.getPropers().getChorus_lyric_url().replaceAll("/", "_"));
      drawer.loadLyricsAndSave(currentMic.getSong(), true, LyricDrawer.largeTextSize, file.getPath(), 0);
      // Rewinds to the first lyric line before the first redraw.
      drawer.findLineIndex(0L);
      drawer.setScrollOffset((float) DimenUtil.dp2px(20.0F));
      drawer.setDefaultTextSize();
      lyricView.invalidate();
      // The listener lyric stays hidden, but the chorus lyric is still loaded into it.
      audienceLyricView.setVisibility(View.GONE);
      audienceLyricView.loadChorusLyric();
      updateTipText(currentMic);
      updateTotalTime(currentMic);
   }

   public void pauseLyric() {
      stopLyricThread();
   }

   public void showAudienceClock() {
      audienceClockLayout.setVisibility(View.VISIBLE);
      tipView.setVisibility(View.VISIBLE);
      tipView.setText("");
   }

   public void clearTip() {
      tipView.setVisibility(View.VISIBLE);
      tipView.setText("");
   }

   /**
    * Listener layout with no time, tip, singing animation or lyric; handleMessage uses it for
    * message code 17 when arg2 is 1.
    */
   public void showAudienceView() {
      lyricLayout.setVisibility(View.VISIBLE);
      audienceClockLayout.setVisibility(View.VISIBLE);
      timeView.setVisibility(View.GONE);
      tipView.setVisibility(View.GONE);
      singingIcon.setVisibility(View.GONE);
      ((AnimationDrawable) singingIcon.getBackground()).stop();
      audienceLyricView.setVisibility(View.GONE);
   }

   /**
    * Posted by updateProgress from the ticker thread; it reads the time again on the main thread,
    * so for other users' mics it replays the lastPlayTime that was just stored.
    */
   Runnable progressTicker = () -> updateProgress((int) getMillisecond());

   /**
    * Stops any previous ticker first so that only one runs; the loop wakes about every 5 ms, and
    * any exception other than an interrupt is logged and the loop goes on.
    */
   public void startLyricThread() {
      stopLyricThread();//先停
      lyricThread = new Thread(new Runnable() {
         @Override public void run() {
            lyricRunning = true;
            while (lyricRunning && !Thread.interrupted()) {
               try {
                  updateProgress((int) getMillisecond());
                  Thread.sleep(5);
               } catch (InterruptedException e) {
                  break;
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      });
      lyricThread.setName("liveLyricThread");
      lyricThread.start();
   }

   /**
    * popup holds the singer overlay and audience holds the listener views; this object becomes the
    * click listener of all four buttons.
    */
   public void bindViews(View popup, View audience) {
      lyricLayout = popup.findViewById(R.id.kroom_lrc_rl);
      lyricLayout.setVisibility(View.GONE);
      faceEffectRedPoint = popup.findViewById(R.id.face_effect_redpoint);

      lyricView = popup.findViewById(R.id.kroom_lrc);
      clockView = popup.findViewById(R.id.kroom_clock);

      closeButton = popup.findViewById(R.id.kroom_close);
      closeButton.setOnClickListener(this);
      changeKeyButton = popup.findViewById(R.id.change_key);
      changeKeyButton.setOnClickListener(this);

      changeCamButton = popup.findViewById(R.id.change_cam);
      changeCamButton.setOnClickListener(this);
      faceEffectButton = popup.findViewById(R.id.face_effect);
      faceEffectButton.setOnClickListener(this);

      clockView.setStrokeColor(HSingApplication.getResColor(R.color.black_20));
      clockView.setStrokeWidth(DimenUtil.dp2px(1.8F));
      drawer = lyricView.getDrawer();
      drawer.setTimeSource(this);
      drawer.setStackedMode(true);
      drawer.setHighlightColor(Color.parseColor("#FFC94A"));

      audienceClockLayout = audience.findViewById(R.id.audience_clock_layout);
      timeView = audience.findViewById(R.id.kroom_time);
      tipView = audience.findViewById(R.id.kroom_tip);
      singingIcon = audience.findViewById(R.id.singing_iv);
      audienceClockLayout.setVisibility(View.GONE);
      audienceLyricView = audience.findViewById(R.id.audience_lyric_view);
      audienceLyricView.setPlayerCallback(this);
      audienceLyricView.setVisibility(View.GONE);
      audienceLyricView.setShowType(0);
      audienceLyricView.setFrom(0);
   }

   public void hideLayouts() {
      lyricLayout.setVisibility(View.GONE);
      audienceClockLayout.setVisibility(View.GONE);
      audienceLyricView.setVisibility(View.GONE);
   }

   /**
    * 更新进度条
    */
   public void updateProgress(int progress) {
      // A zero position is ignored, so no clock or lyric update happens until progress is past
      // zero.
      if (progress == 0) {
         return;
      }

      // Off the main thread only the value is stored; progressTicker repeats the work on the main
      // thread.
      if (Looper.myLooper() != Looper.getMainLooper()) {
         lastPlayTime = progress;
         ThreadManager.getInstance().getMainHandler().post(progressTicker);
         return;
      }

      // For another user's video mic the seek position is shifted: with getTime() 30 and
      // getTimeLong() 240, progress 5000 gives totalTimeMs 30000 and seekProgress 5000 + 210 ×
      // 1000 = 215000.
      int seekProgress = progress;
      if (currentMic != null && !currentMic.isMyMic() && currentMic.isVideo()) {
         int start = currentMic.getTime();
         this.totalTimeMs = start * 1000;
         seekProgress += (currentMic.getTimeLong() - start) * 1000;
      }

      if (syncListener != null) {
         //告诉外面当前唱到了哪儿
         syncListener.onIntValue(seekProgress);
      }

      // Remaining time is totalTimeMs minus progress, e.g. 240000 − 60000 leaves 180 seconds for
      // splitMinutesSeconds. Over one hour it uses hours too; at zero or below, the clock shows
      // 00:00 and the listener lyric is moved to the full length.
      if (totalTimeMs - progress > 3600 * 1000) {
         String[] time = TimeFormatUtils.splitHoursMinutesSeconds((totalTimeMs - progress)/ 1000);
         setTimeAndSeek(time[0] + ":" + time[1] + ":" + time[2], seekProgress);
      } else if (totalTimeMs - progress > 0) {
         String[] time = TimeFormatUtils.splitMinutesSeconds((totalTimeMs - progress)/ 1000);
         setTimeAndSeek(time[0] + ":" + time[1], seekProgress);
      } else {
         setTimeAndSeek("00:00", totalTimeMs);
      }

      if (currentMic != null && (currentMic.isMyMic() || currentMic.getPropers().getPartner() == HSingApplication.getInstance().getUid())) {
         //自己唱或合唱时，显示播放器的剩余时长
         long time = getDuration() - getMillisecond();
         // Clamped so that a position past the duration shows 00:00 instead of a negative time.
         if (time < 0) {
            time = 0;
         }
         if (time > 3600 * 1000) {
            String[] t = TimeFormatUtils.splitHoursMinutesSeconds(time/ 1000);
            clockView.setText(t[0] + ":" + t[1] + ":" + t[2]);
         } else if (time > 0) {
            String[] t = TimeFormatUtils.splitMinutesSeconds(time/ 1000);
            clockView.setText(t[0] + ":" + t[1]);
         } else {
            clockView.setText("00:00");
         }
         lyricView.invalidate();
      }
   }

   /**
    * A nonzero mChorusId marks a chorus song. A mic with chorus flag 0 uses loadLyrics and any
    * other mic uses loadLyricsAndCache. A null song leaves the drawer unchanged.
    */
   private void setupSongLyric(int songId, Song song) {
      if (song == null) {
         return;
      }

      boolean isChorus = false;
      if (song.mChorusId != 0) {
         isChorus = true;
      }

      if (currentMic.getPropers().getChorus() == 0) {
         drawer.loadLyrics(songId, isChorus, LyricDrawer.largeTextSize, song.area);
      } else {
         drawer.loadLyricsAndCache(songId, isChorus, LyricDrawer.largeTextSize, song.area);
      }
      drawer.findLineIndex(0L);
      drawer.setScrollOffset((float) DimenUtil.dp2px(20.0F));
      drawer.setDefaultTextSize();
      // Lyrics are saved only when this is the own mic, the song is a chorus song, and the mic's
      // chorus flag is 0.
      if (currentMic.isMyMic() && isChorus && currentMic.getPropers().getChorus() == 0) {
         drawer.saveLyrics();
      }
      lyricView.invalidate();
   }

   /**
    * 有人开始唱时，按麦位切换歌词和听唱布局
    */
   public void showMic(KMicItem mic, Song song) {
      KRoomPresenter.getInstance().onMicChanged();
      // Views are reset before the null check, so a null mic still hides both layouts and the
      // listener lyric and leaves currentMic null.
      lyricLayout.setVisibility(View.GONE);
      closeButton.setVisibility(View.VISIBLE);
      audienceClockLayout.setVisibility(View.GONE);
      audienceLyricView.setVisibility(View.GONE);
      timeView.setVisibility(View.VISIBLE);
      singingIcon.setVisibility(View.VISIBLE);
      ((AnimationDrawable) singingIcon.getBackground()).start();
      tipView.setVisibility(View.VISIBLE);
      currentMic = mic;
      if (mic == null) {
         return;
      }

      // A chorus mic (flag 1) shows the listener views only once its start value is nonzero; any
      // other mic shows them at once.
      if (mic.getPropers().getChorus() == 1) {
         if (mic.getPropers().getStart() == 0) {
            audienceClockLayout.setVisibility(View.GONE);
            audienceLyricView.setVisibility(View.GONE);
         } else {
            audienceClockLayout.setVisibility(View.VISIBLE);
            audienceLyricView.setVisibility(View.VISIBLE);
         }
      } else {
         audienceClockLayout.setVisibility(View.VISIBLE);
         audienceLyricView.setVisibility(View.VISIBLE);
      }

      // On the own mic the listener lyric is hidden, and the singer overlay is shown unless the
      // mic is a chorus.
      if (mic.isMyMic()) {
         audienceLyricView.setVisibility(View.GONE);
         if (mic.getPropers().getChorus() != 1) {
            lyricLayout.setVisibility(View.VISIBLE);
         }
         if (mic.isVideo()) {
            changeCamButton.setVisibility(View.VISIBLE);
            faceEffectButton.setVisibility(View.VISIBLE);
            if (SettingsStore.getInstance().getBoolean("is_first_show_filter_point", true)) {
               faceEffectRedPoint.setVisibility(View.VISIBLE);
            } else {
               faceEffectRedPoint.setVisibility(View.GONE);
            }
         } else {
            changeCamButton.setVisibility(View.GONE);
            faceEffectButton.setVisibility(View.GONE);
            faceEffectRedPoint.setVisibility(View.GONE);
         }
         drawer.setWordMode(true);
         setupSongLyric(mic.getSong(), song);
      } else {
         // For another user's mic, a photo load by uid is queued only when the mic is audio-only,
         // and the listener lyric view follows this mic.
         if (!mic.isVideo()) {
            ThreadManager.getInstance().executeShort(new PhotoLoader(mic.getUid()));
         }
         drawer.setWordMode(false);
         audienceLyricView.setMicItem(mic);
      }
      updateTipText(mic);
      updateTotalTime(mic);
   }

   /**
    * 点击关闭/变调/切摄像头/美颜按钮
    */
   @Override public void onClick(View v) {
      switch (v.getId()) {
         case R.id.kroom_close:
            // The own mic asks for confirmation, the chorus partner only hides its own overlay,
            // and any other mic does nothing.
            if (currentMic != null) {
               if (currentMic.isMyMic()) {//关闭自己
                  KRoomPresenter.getInstance().showConfirmDialog(R.string.sure_stop_show);
               } else if (currentMic != null && currentMic.getPropers().getPartner() == HSingApplication.getInstance().getUid()) {
                  hideLyric();
               }
            }
            break;
         case R.id.change_key:
            player.start2();
            break;
         case R.id.change_cam:
            player.switchCamera();
            break;
         case R.id.face_effect:
            // Passes 2 and the saved filter name, or "origin" when none is stored, to the room
            // fragment if there is one. It then clears the first-time flag so that showMic and
            // showCurrentMic keep the red point hidden.
            KRoomFragment KRoomFragment = RoomDataManager.getInstance().getRoomFragment();
            if (KRoomFragment != null) {
               KRoomFragment.onMicStateChanged(2, SettingsStore.getInstance().getString("key_filtre_video2", "origin"));
            }
            SettingsStore.getInstance().putBoolean("is_first_show_filter_point", false);
            faceEffectRedPoint.setVisibility(View.GONE);
            break;
      }
   }

   /**
    * The tip shows the song name in every case but one: another user's chorus mic whose start is
    * not 1, while the RoomModuleHub service is connected and this user is not the partner. In that
    * case the tip is hidden.
    */
   private void updateTipText(KMicItem mic) {
      if (mic == null) {
         return;
      }
      if (mic.isMyMic() || mic.getStart() == 1 || !RoomModuleHub.getAgoraService().isConnected() ||
            mic.getPropers().getPartner() == HSingApplication.getInstance().getUid()) {
         setTipText(mic.getSongName());
      } else if (mic.getPropers().getChorus() == 1) {
         tipView.setVisibility(View.GONE);
      } else {
         setTipText(mic.getSongName());
      }
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public void updateMode(int mode) {
      this.mode = mode;
   }

   /**
    * Shows the full length and rewinds the listener lyric to 0; e.g. 5400 seconds is 5400000 ms,
    * which is over the one-hour line, so hours are shown; exactly one hour goes to
    * splitMinutesSeconds.
    */
   private void updateTotalTime(KMicItem mic) {
      this.totalTimeMs = mic.getTimeLong() * 1000;
      if (totalTimeMs > 3600 * 1000) {
         String[] time = TimeFormatUtils.splitHoursMinutesSeconds(totalTimeMs / 1000);
         setTimeAndSeek(time[0] + ":" + time[1] + ":" + time[2], 0);
      } else {
         String[] time = TimeFormatUtils.splitMinutesSeconds(totalTimeMs / 1000);
         setTimeAndSeek(time[0] + ":" + time[1], 0);
      }
   }

   public void hideTip() {
      tipView.setVisibility(View.GONE);
   }

   public void setTipText(String s) {
      tipView.setText(s);
   }

   private void setTimeAndSeek(String text, int progress) {
      //刷新时间文字和听唱歌词的进度
      timeView.setText(text);
      audienceLyricView.updateProgress(progress);
   }

   public void setPlayer(MediaPlayerControl player) {
      this.player = player;
   }

   public void setSyncListener(OnIntListener listener) {
      syncListener = listener;
   }

   // ---- the names the room screen drives this controller with ----

   /** The gift-challenge panel of the same room; the screen drives it itself. */
   private GiftChallengePresenter challengePresenter;

   public void setChallengePresenter(GiftChallengePresenter presenter) {
      this.challengePresenter = presenter;
   }

   public GiftChallengePresenter getChallengePresenter() {
      return challengePresenter;
   }

   /** The top bar plays the singer's track, so it is the time source for the own mic. */
   public void setTopBar(MediaPlayerControl topBar) {
      setPlayer(topBar);
   }

   /** The room's mode on entering. */
   public void initMode(int mode) {
      setMode(mode);
   }

   /** A mode change ends whatever lyric was running for the old mode. */
   public void switchMode(int mode) {
      updateMode(mode);
      stop();
   }

   /** The mic now singing and its song; null for both when nobody sings. */
   public void bindSong(KMicItem mic, Song song) {
      // Does nothing until bindViews has run; a null mic goes through clear instead of showMic.
      if (lyricLayout == null) {
         return;
      }
      if (mic == null) {
         clear();
         return;
      }
      showMic(mic, song);
   }

   /** A live show takes the stage: nothing of the song is shown. */
   public void clear() {
      // currentMic is dropped before the bound-views check, so even a controller whose views are
      // not yet bound forgets the mic.
      currentMic = null;
      if (lyricLayout == null) {
         return;
      }
      stopLyricThread();
      hideLayouts();
      clearTip();
      if (clockView != null) {
         clockView.setText("");
      }
   }

   /** Stops the ticker and hides the singer overlay; the listener views stay as they are. */
   public void stop() {
      stopLyricThread();
      if (lyricLayout != null) {
         lyricLayout.setVisibility(View.GONE);
      }
   }

   /** The once-a-second position of a mic this device does not play. */
   public void setProgress(int progress) {
      updateProgress(progress);
   }

   /**
    * Stops the ticker and drops the listener and the challenge presenter; the views and the player
    * stay referenced.
    */
   public void release() {
      stopLyricThread();
      syncListener = null;
      challengePresenter = null;
   }

   /**
    * Code 9 carries a Bundle, code 38 a JSONObject with a position in arg1, and code 17 a chorus
    * flag in arg2; any other code is ignored.
    */
   public void handleMessage(Message msg) {
      switch (msg.what) {
         case 9: {
            Bundle data = (Bundle) msg.obj;
            int uid = data.getInt("uid");
            String song = data.getString("songname");
            int partner = data.getInt("partner");
            int chorus = data.getInt("chorus");
            // A live-show mic hides the tip instead of showing the song name.
            if (currentMic != null && currentMic.isLiveShow()) {
               hideTip();
            } else {
               setTipText(song);
            }

            // For a chorus in which this user is not the partner, showAudienceClock runs after
            // setTipText and blanks the text that was just set.
            if (chorus == 1 && partner != HSingApplication.getInstance().getUid()) {
               showAudienceClock();
            }
            break;
         }
         case 38: {
            JSONObject json = (JSONObject) msg.obj;
            try {
               // getInt throws JSONException when type, creator or time is missing; the exception
               // is logged and showCurrentMic is skipped. A missing partner reads as 0 through
               // optInt.
               int service = json.getInt("type");
               int userId = json.getInt("creator");
               int timeLong = json.getInt("time");
               int partnerId = json.optInt("partner");
               int position = msg.arg1;
               // Only type 2 that names this user as partner switches to the singer overlay.
               if (service == 2 && partnerId == HSingApplication.getInstance().getUid()) {
                  showCurrentMic();
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
            break;
         }
         case 17: {
            int position = msg.arg1;
            boolean isChorus = msg.arg2 == 1;
            if (isChorus) {
               showAudienceView();
            }
            break;
         }
      }
   }
}

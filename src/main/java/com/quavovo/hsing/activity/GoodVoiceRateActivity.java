/*
 * Runs a screen where the user rates singers in a game, one song at a time. GoodVoiceManager
 * reports the game and each song, and this screen loads each song into the shared MediaService and
 * shows playback progress, a spinning cover and a rating bar. onCreate registers for manager
 * results and calls stopGame. The first successful onPastRankResult stores the game, and canFinish
 * then asks startGame for a song, whose answer arrives in onSongResult. Player callbacks compare
 * songId with the player's current item and ignore other tracks. A rating goes out through
 * submitRating, onRankInfo shows score and rank, and the next button resets the views and calls
 * canFinish for the following song.
 */
package com.quavovo.hsing.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.GoodVoicePastRankItem;
import com.quavovo.hsing.model.GoodVoiceRankItem;
import com.quavovo.hsing.model.GoodVoiceSongItem;
import com.quavovo.hsing.model.RecomModule;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.service.VideoSizeHelper;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.ui.songfriends.SongShareDialog;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.GoodVoiceManager;
import com.quavovo.hsing.utils.ImMessageSender;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.HSingRatingBar;
import com.quavovo.hsing.views.LoadingTextView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;

/**
 * Every listener callback reads and writes the shared fields below, so the state of the shown song
 * lives in songId, userId and circleItem, and showSong replaces it.
 */
@SuppressLint("ClickableViewAccessibility")
public class GoodVoiceRateActivity extends BasicActivity implements
        View.OnClickListener, Animation.AnimationListener, GoodVoiceManager.GoodVoiceListener,
        MediaService.PlaybackListener, MediaService.ProgressListener, SeekBar.OnSeekBarChangeListener,
        UserInfoManager.UserInfoCallback, View.OnTouchListener, com.nostra13.universalimageloader.core.listener.ImageLoadingListener, EventBus.Subscriber,
        HSingRatingBar.OnRatingBarChangeListener {

    private RelativeLayout dataLayout;
    private RoundImageView1 headImage, pastHeadImage;
    private RoundImageView1 head2Image, pastHead2Image;
    private TextView songTv;
    private RelativeLayout userLayout;
    private NickLayout nickLayout;
    private TextView tipTv;
    HSingRatingBar ratingBar;
    private RelativeLayout bottomLayout;
    private TextView scoreTv, rankTv;
    private Button nextBtn;
    private RelativeLayout musicLayout;
    private TextView currTimeTv, totalTimeTv;
    private SeekBar progressBar;
    private ImageView controlBtn;
    private LinearLayout tipLayout;
    private RelativeLayout headRl, headPastRl;
    private Button focusBtn;
    private ImageView blurIv;
    private Bitmap defaultBitmap;
    private RotateAnimation rotateAnim;
    private TranslateAnimation slideInAnim, slideOutAnim;
    private NoDataView2 noDataView;
    private LoadingTextView loadingView;

    /**
     * Game taken from the first successful onPastRankResult, after which further results are
     * ignored; canFinish and onRatingChanged read its mGameId and assume it is set.
     */
    private GoodVoicePastRankItem pastRankItem;
    private SongFriendsCircleItem circleItem;
    private MediaService mediaService;
    /**
     * Player position saved when the head opens the song page, restored by onRestart.
     */
    private int savedProgress;
    /**
     * Last position the user dragged to; applied only when the drag ends.
     */
    private int seekPosition;
    /**
     * Zero means the duration is not yet known; onPositionChanged fills it in.
     */
    private int musicDuration;
    /**
     * Set when leaving for the song page so onRestart knows to reload this song.
     */
    private boolean resumePending;
    private int userId;
    private int songId;
    private String songName;
    /**
     * True only between a successful onRankInfo and the next canFinish; gates the head click.
     */
    private boolean rateEnabled;
    private final int mStatus = 1;
    /**
     * Message 1 is posted 5 seconds after the bubble appears; canFinish removes every pending
     * callback and message here.
     */
    private Handler handler3;
    private AlphaAnimation fadeInAnim;
    /**
     * Makes the 10-second GoodVoiceRateRunnable post only once per song; canFinish clears it.
     */
    private boolean focusShown;
    private SongShareDialog shareDialog;
    /**
     * Copy of the singer's head made in onLoadingComplete, shown in head2Image after rating and
     * moved to pastHead2Image on next.
     */
    Bitmap headBitmap;
    /**
     * URL last requested in bindUserInfo; only a loaded bitmap for this URL is kept, and canFinish
     * nulls it so a late image of the previous singer is dropped.
     */
    String headImgUrl;
    /**
     * Nulled on its first dismissal, so the bubble shows at most once while the activity lives.
     */
    TextView bubbleTv;

    /**
     * Finds views, sets localized texts, wires listeners and builds animations; data, score and
     * user views start hidden until the first song and rating arrive.
     */
    private void bindViews() {
        dataLayout = findViewById(R.id.activity_good_voice_rate_data_layout);
        headImage = findViewById(R.id.activity_good_voice_rate_head);
        head2Image = findViewById(R.id.activity_good_voice_rate_head2);
        pastHeadImage = findViewById(R.id.activity_good_voice_rate_head_past);
        pastHead2Image = findViewById(R.id.activity_good_voice_rate_head_past2);
        songTv = findViewById(R.id.activity_good_voice_rate_song_tv);
        userLayout = findViewById(R.id.activity_good_voice_rate_user_layout);
        nickLayout = userLayout.findViewById(R.id.activity_good_voice_rate_name_tv);
        tipTv = (TextView) findViewById(R.id.activity_good_voice_rate_tip_tv);
        tipTv.setText(StringResolver.getInstance().getString(R.string.please_rate));
        ratingBar = findViewById(R.id.activity_good_voice_rate_ratingbar);
        bottomLayout = (RelativeLayout) findViewById(R.id.activity_good_voice_rate_bottom_layout);
        scoreTv = bottomLayout.findViewById(R.id.activity_good_voice_rate_score_tv);
        rankTv = bottomLayout.findViewById(R.id.activity_good_voice_rate_rank_tv);
        nextBtn = bottomLayout.findViewById(R.id.activity_good_voice_rate_next_btn);
        nextBtn.setText(StringResolver.getInstance().getString(R.string.next_song));
        musicLayout = (RelativeLayout) findViewById(R.id.activity_good_voice_rate_music_layout);
        currTimeTv = musicLayout.findViewById(R.id.activity_good_voice_rate_music_layout_currtime_tv);
        totalTimeTv = musicLayout.findViewById(R.id.activity_good_voice_rate_music_layout_totaltime_tv);
        progressBar = musicLayout.findViewById(R.id.activity_good_voice_rate_music_layout_seekbar);
        controlBtn = musicLayout.findViewById(R.id.activity_good_voice_rate_music_layout_control_btn);
        tipLayout = findViewById(R.id.activity_good_voice_rate_tip_layout);
        headRl = findViewById(R.id.activity_good_voice_rate_head_rl);
        headPastRl = findViewById(R.id.activity_good_voice_rate_headpast_rl);
        focusBtn = (Button) findViewById(R.id.activity_good_voice_rate_focus_btn);
        focusBtn.setText(StringResolver.getInstance().getString(R.string.focus));
        bubbleTv = (TextView) findViewById(R.id.activity_good_voice_bubble);
        bubbleTv.setText(StringResolver.getInstance().getString(R.string.click_in_space));
        blurIv = (ImageView) findViewById(R.id.activity_good_voice_rate_blur_iv);
        // Decoded once here and recycled in onDestroy.
        defaultBitmap = BitmapUtils.decodeResource(getResources(), R.drawable.bg_record, null);
        blurIv.setBackgroundDrawable(new BitmapDrawable(getResources(), defaultBitmap));
        noDataView = findViewById(R.id.nodata);
        noDataView.setVisibility(View.GONE);
        noDataView.setIconVisible(false);
        noDataView.setBackgroundColor(0);
        loadingView = findViewById(R.id.activity_good_voice_loading);
        loadingView.setImageSrc(R.drawable.loading2);
        headImage.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(this);
        ratingBar.setOnTouchListener(this);
        nextBtn.setOnClickListener(this);
        controlBtn.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        focusBtn.setOnClickListener(this);
        findViewById(R.id.activity_good_voice_rate_share_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_good_voice_rate_share_btn)).setText(
                StringResolver.getInstance().getString(R.string.share));

        dataLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.INVISIBLE);
        userLayout.setVisibility(View.INVISIBLE);

        // One fade shared by the rating bar, score views and head; its start and end callbacks
        // lock and unlock the next button.
        fadeInAnim = (AlphaAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                com.valtemex.hsing.R.anim.abc_fade_in);
        fadeInAnim.setInterpolator(new LinearInterpolator());
        fadeInAnim.setDuration(800);
        fadeInAnim.setAnimationListener(this);

        // One full turn every 25 seconds, repeating until cleared on pause, stop or completion.
        rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rotate);
        rotateAnim.setDuration(25000);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);

        // Moves from one parent width to the right into place; fill after keeps the head at its
        // end position.
        slideInAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        slideInAnim.setDuration(1000);
        slideInAnim.setFillAfter(true);
        slideInAnim.setInterpolator(new AccelerateInterpolator());
        slideInAnim.setAnimationListener(this);

        // Moves the past head one parent width to the left; without fill after it returns to its
        // layout spot when done, and onAnimationEnd empties its image.
        slideOutAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        slideOutAnim.setDuration(1000);
        slideOutAnim.setFillAfter(false);
        slideOutAnim.setInterpolator(new AccelerateInterpolator());
        slideOutAnim.setAnimationListener(this);
    }

    /**
     * Resets per-song state and asks for the next song: URL and bitmap are cleared so late image
     * callbacks are dropped, handler tasks are cancelled so a pending 10-second runnable or bubble
     * message from the last song cannot fire, covers reset and the rating bar becomes
     * indicator-only. Needs pastRankItem set; the answer comes to onSongResult.
     */
    private void canFinish() {
        headImgUrl = null;
        headBitmap = null;
        rateEnabled = false;
        focusShown = false;
        handler3.removeCallbacksAndMessages(null);
        if (!loadingView.isShowing()) {
            loadingView.show();
        }
        headImage.setImageResource(R.drawable.default_album_cover);
        head2Image.setImageBitmap(null);
        ratingBar.setIsIndicator(true);
        GoodVoiceManager.getInstance().startGame(pastRankItem.mGameId);
    }

    /**
     * Only tells the manager to stopGame; called once at the end of onCreate.
     */
    private void unregisterLogoutReceiver() {
        GoodVoiceManager.getInstance().stopGame();
    }

    /**
     * Returns to the rating state: rating bar fades in, the new head slides in from the right
     * while the past head slides out left, and score and user views are hidden.
     */
    private void showMusicPanel() {
        ratingBar.setVisibility(View.VISIBLE);
        ratingBar.startAnimation(fadeInAnim);
        headImage.startAnimation(slideInAnim);
        headPastRl.startAnimation(slideOutAnim);
        bottomLayout.setVisibility(View.INVISIBLE);
        userLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches to the result state, resetting the rating to 0 for the next song; the fade's start
     * callback keeps next unclickable until it ends.
     */
    private void showScorePanel() {
        ratingBar.setVisibility(View.INVISIBLE);
        ratingBar.setRating(0);
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.startAnimation(fadeInAnim);
        userLayout.setVisibility(View.VISIBLE);
        userLayout.startAnimation(fadeInAnim);
        headImage.startAnimation(fadeInAnim);
    }

    /**
     * Any open dialog is dismissed first, so only one exists, built for the player's current item;
     * onActivityResult and onRestart reach this instance.
     */
    private void showShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        shareDialog = new SongShareDialog(this, mediaService.getCurrentItem());
        shareDialog.showAtLocation(focusBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Copies song and singer ids so player and rank callbacks can be matched; cached user info
     * binds at once, otherwise it arrives in onGetUserInfoCallback with userId as tag.
     */
    private void showSong(SongFriendsCircleItem item) {
        circleItem = item;
        songId = item.mSong.getSongId();
        songName = item.mSong.getSongName();
        userId = item.mUid;
        UserInfo ui = UserInfoManager.getInstance().getUserInfoAsync(item.mUid, this, userId);
        if (ui != null) {
            bindUserInfo(ui);
        }
        songTv.setText(songName);
    }

    /**
     * Completion of another song is ignored; with no current item in the player the event still
     * applies. Shows the play icon and stops the spin.
     */
    @Override
    public void onCompletion2() {
        if (mediaService.getCurrentItem() != null) {
            if (songId != mediaService.getCurrentItem().mSong.getSongId()) {
                return;
            }
        }
        controlBtn.setBackgroundResource(R.drawable.selector_music_play);
        if (headRl.getAnimation() == rotateAnim)
            headRl.clearAnimation();
    }

    /**
     * The first tick of a song schedules GoodVoiceRateRunnable 10 seconds later. Duration is read
     * from the application's player only once a non-zero position arrives while still unknown,
     * then sets the bar's max and fills its secondary progress; every tick hides the loading view.
     */
    @Override
    public void onPositionChanged(int position) {
        if (mediaService.getCurrentItem() != null) {
            if (songId != mediaService.getCurrentItem().mSong.getSongId()) {
                return;
            }
        }
        if (!focusShown) {
            focusShown = true;
            handler3.postDelayed(new GoodVoiceRateRunnable(this), 10000);
        }
        if (position != 0) {
            if (musicDuration == 0) {
                MediaService mService = HSingApplication.getInstance().getMediaService();
                if (mService != null) {
                    musicDuration = mService.getDuration(true, false);
                }
                if (musicDuration != 0) {
                    progressBar.setMax(musicDuration);
                    progressBar.setSecondaryProgress(musicDuration);
                    totalTimeTv.setText(StringUtils.formatDuration(musicDuration));
                }
            }
        }
        currTimeTv.setText(StringUtils.formatDuration(position));
        progressBar.setProgress(position);

        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * trackId is matched to songId directly. With a known duration the secondary progress is
     * duration times percent, e.g. 200000 and 40 gives 80000; with duration 0 the bar uses a 0 to
     * 100 scale showing the percent itself, and total time shows formatDuration(0).
     */
    @Override
    public void onProgressChanged2(long trackId, long loaded, long total, String file) {
        if (songId != trackId) {
            return;
        }
        int duration = 0;
        int buffered = 0;
        MediaService mediaService = HSingApplication.getInstance().getMediaService();
        if (mediaService != null) {
            duration = mediaService.getDuration(false, false);
            buffered = mediaService.getBufferPercent();
        }

        if (progressBar != null) {
            if (duration == 0) {
                progressBar.setMax(100);
                progressBar.setSecondaryProgress(buffered);
            } else {
                progressBar.setMax(duration);
                progressBar.setSecondaryProgress((int) (duration * (buffered / 100f)));
            }
        }
        totalTimeTv.setText(StringUtils.formatDuration(duration));
    }

    /**
     * A stop of this song rewinds the bar and time to 0, shows the play icon and stops the spin.
     */
    @Override
    public void onStop2() {
        if (mediaService.getCurrentItem() != null) {
            if (songId != mediaService.getCurrentItem().mSong.getSongId()) {
                return;
            }
        }
        progressBar.setProgress(0);
        currTimeTv.setText(StringUtils.formatDuration(0));
        controlBtn.setBackgroundResource(R.drawable.selector_music_play);
        if (headRl.getAnimation() == rotateAnim) {
            headRl.clearAnimation();
        }
    }

    @Override
    public void onDownloadFinished(long trackId, boolean success) {
    }

    /**
     * Passed on to the share dialog so results of screens it started reach it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null) {
            shareDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Next is unclickable during any fade so the user cannot skip mid-transition.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        if (animation == fadeInAnim) {
            nextBtn.setClickable(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Fade end re-enables next and spins the cover; slide-out end empties the past head; slide-in
     * end clears the head's animation and spins only while playing, otherwise onPauseChanged
     * starts it later.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == fadeInAnim) {
            nextBtn.setClickable(true);
            if (headImage.getAnimation() != rotateAnim) {
                headRl.startAnimation(rotateAnim);
            }
        } else if (animation == slideOutAnim) {
            pastHead2Image.setImageBitmap(null);
        } else if (animation == slideInAnim) {
            headImage.clearAnimation();
            if (mediaService.isPlaying()) {
                headRl.startAnimation(rotateAnim);
            }
        }
    }

    /**
     * Every click, whichever case it hits, is reported to the analytics helper after handling.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_good_voice_rate_focus_btn:
                // 3103 here matches the event subscribed in onCreate, whose arrival shows the
                // success toast.
                UserRelationManager.getInstance().focusAsync(userId, 3103);
                break;

            case R.id.activity_good_voice_rate_head:
                // Works only after a score is shown; position and resumePending are saved so
                // onRestart can reload this song at savedProgress.
                if (rateEnabled) {
                    handler3.removeMessages(1);
                    if (bubbleTv != null) {
                        bubbleTv.setVisibility(View.GONE);
                        bubbleTv = null;
                    }
                    resumePending = true;
                    savedProgress = mediaService.getCurrentPosition();
                    Intent intent = new Intent(this, FriendsSongActivity.class);
                    intent.putExtra("extra_song_id", circleItem.mSong.getSongId());
                    startActivity(intent);
                }
                break;

            case R.id.activity_good_voice_rate_music_layout_control_btn:
                // Toggles only when the player's current item is this song; with no current item
                // nothing happens.
                if (mediaService.getCurrentItem() != null) {
                    if (mediaService.getCurrentItem().mSong.getSongId() == songId) {
                        mediaService.togglePlayback();
                        mediaService.startPlaybackThread();
                    }
                }
                break;

            case R.id.activity_good_voice_rate_next_btn:
                // Drops the pending bubble message and the bubble for good, moves the last head
                // copy to the past view, runs the panel animations, then canFinish requests the
                // next song.
                handler3.removeMessages(1);
                if (bubbleTv != null) {
                    bubbleTv.setVisibility(View.GONE);
                    bubbleTv = null;
                }
                tipLayout.setVisibility(View.VISIBLE);
                tipTv.setText(StringResolver.getInstance().getString(R.string.please_rate));
                headImage.setImageResource(R.drawable.default_album_cover);
                head2Image.setImageBitmap(null);
                if (headBitmap != null) {
                    pastHead2Image.setImageBitmap(headBitmap);
                }
                headPastRl.setVisibility(View.VISIBLE);
                showMusicPanel();
                canFinish();
                break;

            case R.id.activity_good_voice_rate_share_btn:
                showShareDialog();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * handler3 must exist before any canFinish, which clears it; stopGame runs last, after views
     * are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_voice_rate);
        ToolbarHelper.showBackTitleRes(getToolbar(), this,
                R.string.good_voice_rate, retryListener);
        ToolbarHelper.setBackgroundColor(this, getResources().getColor(R.color.transparent));
        setToolbarLineColor(getResources().getColor(R.color.pure_white_20));
        GoodVoiceManager.getInstance().addListener(this);
        // The 3103 event code is the same one passed with the relation call from the focus button.
        // bindFooter shows a toast when it arrives.
        EventBus.getDefault().subscribe(this, new int[]{3103});
        attachMediaService();
        handler3 = new GoodVoiceRateHandler(this);
        bindViews();
        unregisterLogoutReceiver();
    }

    /**
     * Stops playback only if a song was loaded, removes player listeners so the shared player
     * stops calling back, and recycles the default bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        if (mediaService != null) {
            if (circleItem != null) {
                mediaService.stopPlayback();
            }
            mediaService.stopProgressThread();
            mediaService.removePlaybackListener(this);
            mediaService.removeProgressListener(this);
        }
        if (defaultBitmap != null) {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
    }

    @Override
    public void onGetUserInfoCallback(boolean success, UserInfo item, Object tag) {
        // The tag is the userId given with the request, so answers for a previous singer are
        // dropped; a failed or null answer leaves the old nick shown.
        if (userId != (Integer) tag) {
            return;
        }
        if (success && item != null) {
            bindUserInfo(item);
        }
    }

    @Override
    public void onItemStarted(SongFriendsCircleItem item) {

    }

    @Override
    public void onItemChanged(SongFriendsCircleItem item) {

    }

    @Override
    public void onItemSelected(SongFriendsCircleItem item) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are recorded; updates from onPositionChanged pass fromUser false.
        if (fromUser) {
            seekPosition = progress;
            progressBar.setProgress(seekPosition);
        }
    }

    /**
     * Closes the share dialog, re-adds the manager listener removed in onStop and sends the IM
     * message. Returning from the song page with a playlist in the player reloads this song at
     * savedProgress without a notification; with no playlist nothing is reloaded.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        GoodVoiceManager.getInstance().addListener(this);
        ImMessageSender.sendMessage(ImMessageSender.MESSAGE_TYPE);
        if (resumePending) {
            resumePending = false;
            if (mediaService.getPlayList() != null) {
                mediaService.stopPlayback();
                mediaService.setShowNotification(false);
                mediaService.setPlayList(null);
                mediaService.setCurrentItem(circleItem);
                mediaService.setStartPosition(savedProgress);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Results the manager sends while stopped are not received here.
        GoodVoiceManager.getInstance().removeListener(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek happens once, on release, with the last dragged position.
        mediaService.seekTo(seekPosition);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch-down on the locked rating bar shows the wait tip; returning false lets the bar
        // still handle the touch.
        if (v == ratingBar) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (ratingBar.isIndicator()) {
                    AppToast.showTextRes(getApplicationContext(), R.string.rate_after_10_second);
                }
            }
        }
        return false;
    }

    /**
     * Fills circleItem and the nick views, then requests the head image; headImgUrl is recorded
     * before the request so onLoadingComplete can match it.
     */
    private void bindUserInfo(UserInfo userInfo) {
        circleItem.mUserInfo = userInfo;
        nickLayout.setNick(userInfo.nick);
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.33f);
        nickLayout.getNickTextView().setTextColor(
                getResources().getColor(R.color.pure_white));
        nickLayout.setSingerLevel(userInfo.singerLv);
        nickLayout.setNoble(userInfo.isNoble(), userInfo.nb_type);
        headImgUrl = userInfo.headImg;
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setUrl(headImgUrl);
        ImageLoader.getInstance().submitRequest(builder.build(), new GoodVoiceRateBitmapCallback(this));
    }

    @Override
    public void onStatusResult(boolean success, int status, String time, int retrial) {

    }

    @Override
    public void onRankCounts(boolean success, int first, String timerOne, int second, int retrial) {

    }

    @Override
    public void onPastRankResult(boolean success, int code, String message, GoodVoicePastRankItem item) {
        // Only the first game is accepted; later calls return at once, even failed ones. On
        // success the title joins mType and mSubType, the head slides in and canFinish requests
        // the first song.
        if (this.pastRankItem != null)
            return;
        if (success) {
            ToolbarHelper.showBackTitle(getToolbar(), this, item.mType + item.mSubType, retryListener);
            pastRankItem = item;
            headImage.startAnimation(slideInAnim);
            canFinish();
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setNoDataText(R.string.rate_coming_soon);
        }
    }

    @Override
    public void onNetworkResult(boolean success, int status, String message) {

    }

    @Override
    public void onRankListResult(boolean success, int type, String tag, GoodVoicePastRankItem item,
                                 ArrayList<GoodVoiceRankItem> arrayList, int line) {

    }

    @Override
    public void onSongListResult(boolean success, int type, String tag, ArrayList<GoodVoiceSongItem> arrayList,
                                 int line) {

    }

    @Override
    public void onRatingChanged(float rating) {
        // The cast truncates, so 3.5 is sent as 3; the answer arrives in onRankInfo.
        GoodVoiceManager.getInstance().submitRating(pastRankItem.mGameId, songId, (int) rating);
    }

    @Override
    public void onRankInfo(boolean success, int code, String message, int score, int rank) {
        // Ignored while finishing or for another song. Success shows the bubble once with message
        // 1 five seconds later, enables the head click and shows rank over players, e.g. 12 and
        // 300 give "12/300"; failure only toasts and keeps the rating panel.
        if (isFinishing()) {
            return;
        }
        if (mediaService.getCurrentItem() != null) {
            if (songId != mediaService.getCurrentItem().mSong.getSongId()) {
                return;
            }
        }
        if (success) {
            if (bubbleTv != null) {
                bubbleTv.setVisibility(View.VISIBLE);
                handler3.sendEmptyMessageDelayed(1, 5000);
            }
            tipLayout.setVisibility(View.INVISIBLE);
            rateEnabled = true;
            showScorePanel();
            rankTv.setText(String.valueOf(rank) + "/" + pastRankItem.mNumPlayers);
            scoreTv.setText(String.valueOf(score));
            if (headBitmap != null) {
                head2Image.setImageBitmap(headBitmap);
            }
        } else {
            AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
        }
    }

    /**
     * Takes the shared player and listens to it. As the app's first screen (a push or a web link) the
     * app binds the player only after this screen resumed: it is taken again when the first song answer comes.
     */
    private void attachMediaService() {
        if (mediaService == null) {
            mediaService = HSingApplication.getInstance().getMediaService();
            if (mediaService != null) {
                mediaService.addProgressListener(this);
                mediaService.addPlaybackListener(this);
            }
        }
    }

    @Override
    public void onSongResult(boolean success, int status, String message, SongFriendsCircleItem item) {
        // Success with a null item asks again through canFinish. With an item the player is
        // unpaused, its playlist cleared, playback stopped and the item set before showSong. On
        // failure each listed status picks its message, any other status keeps the earlier text,
        // and music and data views hide.
        if (isFinishing()) {
            return;
        }
        attachMediaService();
        if (success) {
            if (item == null) {
                canFinish();
                return;
            }
            dataLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            ImMessageSender.sendMessage(ImMessageSender.MESSAGE_TYPE);
            if (mediaService != null) {
                mediaService.setPaused(false);
                mediaService.setPlayList(null);
                mediaService.stopPlayback();
                mediaService.setShowNotification(false);
                mediaService.setCurrentItem(item);
            }
            showSong(item);
        } else {
            switch (status) {
                case 10206:
                    noDataView.setNoDataText(R.string.rate_coming_soon);
                    break;

                case 10202:
                    noDataView.setNoDataText(R.string.game_over_come_next_time);
                    break;

                case 10209:
                    noDataView.setNoDataText(R.string.no_song_left);
                    break;
            }
            musicLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPauseChanged(boolean paused) {
        // Pause shows the play icon and stops the spin. Resume shows the pause icon and spins
        // unless the head is still sliding in, whose end starts the spin, or already carries the
        // rotation.
        if (mediaService.getCurrentItem() != null) {
            if (songId != mediaService.getCurrentItem().mSong.getSongId()) {
                return;
            }
        }
        if (paused) {
            controlBtn.setBackgroundResource(R.drawable.selector_music_play);
            if (headRl.getAnimation() == rotateAnim)
                headRl.clearAnimation();
        } else {
            controlBtn.setBackgroundResource(R.drawable.selector_music_pause);
            if (headImage.getAnimation() != slideInAnim) {
                if (headImage.getAnimation() != rotateAnim) {
                    headRl.startAnimation(rotateAnim);
                }
            }
        }
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // Keeps a private copy of the singer's head image for the score and "past" views
        if (bitmap != null && s.equals(headImgUrl)) {
            try {
                // If copying throws, headBitmap keeps its old value, which is null once canFinish
                // has run, so the score and past views show no head.
                headBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {

    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        // Any non-null event shows the focus-success toast; its content is not read.
        if(busEvent != null) {
            AppToast.showText(this, StringResolver.getInstance().getString(R.string.focus_success));
        }
    }

    @Override
    public void onRecomResult(boolean success, int code, String tag, ArrayList<RecomModule> arrayList, GoodVoicePastRankItem item) {

    }

    @Override
    public void onVideoSizeChanged2(int width, int height, int heightOffset, int widthOffset) {
        // Handed on to VideoSizeHelper with this activity.
        VideoSizeHelper.applyVideoSize(this, width, height, heightOffset, widthOffset);
    }
}

/*
 * Lets the user review a recorded song before publishing it: edit a description counted against a
 * 400-byte limit, pick or crop a cover, add up to three topics, and set privacy and score display.
 * In accompaniment mode the user can also invite friends. onCreate reads the MySong from the
 * intent, then initViews sets up every view according to mode and type, and loadHotTopics fills
 * the horizontal topic suggestions. The topic views, the hot-topic adapter and focusedTopic are
 * kept in step through the TopicView callbacks and syncSelectedTopics. Publishing passes onClick's
 * checks into submitWork, which saves the song locally, opens MainActivity, hands the work to
 * SongUploader and finishes; pressing back opens a confirmation dialog instead.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.google.android.flexbox.FlexboxLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.TopicRecommendAdapter;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.background.SongUploader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.ChatStateListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.model.TopicHotModel;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.switchbutton.SwitchButton;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ItemKey;
import com.quavovo.hsing.utils.KeyboardAdjustHelper;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.RoundImageListLayout;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.TopicView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements several listener interfaces so the activity itself receives text edits, switch
 * toggles, clicks, bus events, network status and topic-view callbacks; initViews and addTopic
 * register this as the listener on the views.
 */
public class UploadWorksActivity extends BasicUmengReportActivity implements EventBus.Subscriber, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, ChatStateListener, TopicView.TopicCallback,
        TopicView.OnTopicChangedListener {

    /**
     * Shows the chorus partner's nick in mode 1; tapping it appends that nick and a space to the
     * description.
     */
    TextView atPartnerTv;
    EditText songEdit;
    RecyclerView recommendList;
    /**
     * Created lazily by showUploadNotAllowedDialog and reused afterwards; dismissed and cleared in
     * onDestroy.
     */
    private TipDialog uploadDialog;
    /**
     * Back-press confirmation, reused across presses; showCancelDialog resets its message and
     * buttons each time it is shown.
     */
    TipDialog cancelDialog;
    /**
     * Draft being published, read from the "song" intent extra; submitWork writes privacy, the
     * score flag and the description into it before saving it locally.
     */
    MySong song;
    /**
     * Set on the first accepted publish tap and never cleared, so repeated taps before finish
     * cannot start a second upload.
     */
    private boolean submitting = false;
    /**
     * Starts as the song's saved description; overwritten with the edit text on each publish
     * attempt and trimmed in submitWork.
     */
    String desc;
    private ImageView coverView;
    private TextView wordCountTv;
    private TextView publishTv;
    /**
     * Holds 0 or 1; only onCheckedChanged sets it, and submitWork turns 1 into song.mShowScore
     * true.
     */
    private int showScore;//演唱作品时，是否显示分数

    /**
     * Mirrors the private switch; submitWork maps it to song.privacy 1 or 0.
     */
    private boolean isPrivate;
    private ConstraintLayout container;
    /**
     * Recomputed on every global layout pass; true while the root view is less than a third of the
     * screen height taller than container.
     */
    private boolean keyboardHidden = true;
    private TextView confirmTv;
    private SwitchButton showScoreSwitch;
    private SwitchButton privateSwitch;
    private RelativeLayout chorusInnerLayout;
    private RelativeLayout inviteEntryLayout;
    /**
     * Friends returned by the invite screen (request 101); passed back to that screen when it is
     * reopened and to MainActivity on submit. Null until a result arrives.
     */
    private ArrayList<UserItem> inviteUsers;
    private TopicRecommendAdapter hotTopicAdapter;
    /**
     * Description placeholder; when the description is left empty, submitWork uploads this hint
     * text in its place.
     */
    private String hintText;
    /**
     * Non-empty topic texts, rebuilt from scratch by syncSelectedTopics and used only to mark the
     * matching hot topics.
     */
    private List<String> selectedTopics = new ArrayList<>();
    /**
     * Number of TopicViews added to topicContainer; the hot-topic click only adds below 3 and
     * addTopic hides the add button at 3. Loops treat the first topicCount children of
     * topicContainer as TopicViews.
     */
    private int topicCount;
    private TextView topicAddTv;
    private FlexboxLayout topicContainer;
    /**
     * TopicView that currently has focus, or null; suggestions are shown only while it is set and
     * the keyboard is up. addTopic refills an empty focused view instead of adding a new one.
     */
    private TopicView focusedTopic;
    /**
     * Taken from the is_sync_family extra, default 0, and passed unchanged to SongUploader.
     */
    private int syncFamily;
    UserInfo userInfo;
    /**
     * Copied from song.mode in onCreate; decides the hint text, the singer line, whether the cover
     * can be changed, and the chorus section.
     */
    private int mode;  //mode: 0 独唱；1 合唱；2 伴奏
    /**
     * Copied from song.type; 1 is treated as an MV both for the MainActivity extra and for the
     * tracking labels, and a mode-1 MV gets no prefilled description.
     */
    private int type;

    /**
     * Dismisses only the back-press dialog; onDestroy handles uploadDialog separately.
     */
    private void dismissDialog() {
        if (cancelDialog != null)
            cancelDialog.dismiss();
    }

    private void initViews() {

        // A 540x960 work gets a taller cover frame: the h prefix makes the layout derive the
        // height from the 96:69 ratio. onClick crops covers for these works at 540x960 to match.
        if ("540x960".equals(song.mSizeType)) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findViewById(R.id.upload_mv_file_icon_layout).getLayoutParams();
            params.dimensionRatio = ("h,96:69");
        }
        // Must run before the mode checks further down, which set chorusInnerLayout's visibility.
        initChorusViews();

        confirmTv = (TextView) findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);
        confirmTv.setText(HSingApplication.getResString(R.string.present));

        // Gradient pill with a 21 dp corner radius; publishTv at the end of this method gets the
        // same gradient at 16 dp.
        BackgroundBuilder.Companion.bindView(confirmTv)
                .setGradientBackground(
                        new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)},
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        0,
                        DimenUtil.dpRounded(21),
                        0, 0
                );

        songEdit = (EditText) findViewById(R.id.share_song_edit);  //作品描述
        BackgroundBuilder.Companion.bindView(findViewById(R.id.share_song_edit_cl))
                .setSolidBackground(
                        HSingApplication.getResColor(R.color.pure_white),
                        DimenUtil.dp(6)
                );

        // Hidden by default; only a solo work with a non-negative score shows the score row.
        findViewById(R.id.score_rl).setVisibility(View.GONE);
        if (mode == 0) {
            // mScore holds the score as a decimal string; a non-empty value that is not a number
            // makes Integer.valueOf throw.
            if (!TextUtils.isEmpty(song.mScore) && Integer.valueOf(song.mScore) >= 0) {
                findViewById(R.id.score_rl).setVisibility(View.VISIBLE);
                // Grade thresholds run downward from 9000: 9000 and up is SSS, then 8000 SS, 7000
                // S, 6000 A, 5000 B, 2500 C, 1000 D, and anything lower E. For example, a score of
                // 7400 fails the first two tests and yields S. onCheckedChanged repeats the same
                // ladder.
                String level = Integer.valueOf(song.mScore) >= 9000 ? "SSS" : Integer.valueOf(song.mScore) >= 8000 ? "SS" : Integer.valueOf(song.mScore) >= 7000 ? "S" :
                        Integer.valueOf(song.mScore) >= 6000 ? "A" : Integer.valueOf(song.mScore) >= 5000 ? "B" :
                                Integer.valueOf(song.mScore) >= 2500 ? "C" : Integer.valueOf(song.mScore) >= 1000 ? "D" : "E";
                // The hint carries the song name and grade; without a usable score, the hint3
                // variant carries only the name.
                hintText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.public_solo_hint2), new Object[]{song.SongName, level});
            } else {
                hintText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.public_solo_hint3), new Object[]{song.SongName});
            }
        } else if (mode == 2) {
            hintText = StringResolver.getInstance().getString(R.string.public_chorus_accompany_hint);
        } else if (mode == 1) {
            // The chorus hint is built from the original singer and the song name, in that order.
            hintText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.public_chorus_hint_start), new Object[]{song.Singer, song.SongName});
        }
        songEdit.setHint(hintText);
        // The saved description prefills the box in every case except a mode-1 MV, where the box
        // stays empty.
        if (!TextUtils.isEmpty(desc) && !(mode == 1 && type == 1)) {   //合唱mv不填写默认描述
            songEdit.setText(desc);
        }
        // When the text was not set, the box is empty and the selection lands at position 0.
        if (desc != null && desc.length() > 0) {
            songEdit.setSelection(songEdit.getText().length());
        }
        wordCountTv = (TextView) findViewById(R.id.activity_edit_sign_length_limit_tv);

        // The counter is filled once before the watcher is attached, so a prefilled description is
        // counted straight away.
        updateWordCount(songEdit.getText());

        songEdit.addTextChangedListener(this);

        coverView = (ImageView) findViewById(R.id.upload_mv_file_icon);
        coverView.setOnClickListener(this);

        privateSwitch = (SwitchButton) findViewById(R.id.public_chorus_set_private_switch);
        privateSwitch.setOnCheckedChangeListener(this);
        // Every visit starts public, which matches isPrivate's default of false.
        privateSwitch.setChecked(false);

        showScoreSwitch = (SwitchButton) findViewById(R.id.public_show_score_switch);
        showScoreSwitch.setOnCheckedChangeListener(this);
        // Solo works start with the score switch on; other modes leave it off, and showScore stays
        // 0 unless the user toggles it.
        if (mode == 0)
            showScoreSwitch.setChecked(true);

        Bitmap bitmap = null;
        // The cover file is keyed by song.timeSpan in the cover directory; showCover writes to
        // this same path, so a cover chosen earlier for this draft is picked up here.
        File converFile = new File(StorageUtil.getConverDir() + "/" + song.timeSpan + ".jpg");
        if (converFile.exists()) {
            bitmap = BitmapUtils.decodeFile(converFile);
        }

        // Cover precedence: the local file first, then the song's music cover URL; with neither,
        // the default drawable shows while the user's avatar is requested.
        if (bitmap != null) {
            showCover(bitmap);
        } else if (TextUtils.isEmpty(song.mMusicCover)) {
            coverView.setImageResource(R.drawable.default_bg_publish);
            final UserInfo info = UserInfoManager.getInstance().getCurrentUser();
            ImageRequest.ImageRequestBuilder headBuilder = new ImageRequest.ImageRequestBuilder();
            headBuilder.setUrl(info.headImg);
            ImageLoader.getInstance().submitRequest(headBuilder.build(), new UploadWorksBitmapCallback(this));
        } else {
            ImageRequest.ImageRequestBuilder coverBuilder = new ImageRequest.ImageRequestBuilder();
            coverBuilder.setUrl(song.mMusicCover);
            ImageLoader.getInstance().submitRequest(coverBuilder.build(), new UploadWorksCoverCallback(this));
        }
        ((TextView) findViewById(R.id.upload_mv_file_songname)).setText(song.SongName);
        ((TextView) findViewById(R.id.upload_mv_file_orgsinger)).setText(String.format(Locale.US, HSingApplication.getResString(R.string.orgsinger_s), new Object[]{song.Singer}));
        ((TextView) findViewById(R.id.tv_change_conver)).setText(HSingApplication.getResString(R.string.change_conver));
        ((TextView) findViewById(R.id.tv_public_show_score)).setText(StringResolver.getInstance().getString(R.string.show_score));
        ((TextView) findViewById(R.id.tv_public_chorus_set_private)).setText(StringResolver.getInstance().getString(R.string.public_chorus_set_private));
        ((TextView) findViewById(R.id.tv_public_chorus_private_works_tip)).setText(StringResolver.getInstance().getString(R.string.public_chorus_private_works_tip));
        ((TextView) findViewById(R.id.public_chorus_invite_friend)).setText(StringResolver.getInstance().getString(R.string.public_chorus_invite_friend));

        topicContainer = findViewById(R.id.flexbox);
        topicAddTv = findViewById(R.id.topic_add);
        topicAddTv.setText(StringResolver.getInstance().getString(R.string.topic_add));
        topicAddTv.setOnClickListener(this);
        BackgroundBuilder.Companion.bindView(topicAddTv)
                .setSolidBackground(HSingApplication.getResColor(R.color.color_f4f4f4), DimenUtil.dpRounded(12));

        atPartnerTv = findViewById(R.id.at_partner_tv);
        atPartnerTv.setOnClickListener(this);
        if (mode == 1) {
            // When getUserInfoAsync returns a partner right away, both nicks form the singer line
            // and the partner's nick appears on atPartnerTv; otherwise only the user's own nick is
            // shown.
            UserInfo partnerInfo = UserInfoManager.getInstance().getUserInfoAsync(song.mChorusUid, new UploadWorksSingerInfoCallback(this), null);
            if (partnerInfo != null) {
                ((TextView) findViewById(R.id.upload_mv_file_singer)).setText(String.format(Locale.US, HSingApplication.getResString(R.string.chorus_singer_s), new Object[]{this.userInfo.nick + " " + partnerInfo.nick}));
                atPartnerTv.setText(partnerInfo.nick);
                atPartnerTv.setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.upload_mv_file_singer)).setText(String.format(Locale.US, HSingApplication.getResString(R.string.chorus_singer_s), new Object[]{this.userInfo.nick}));
            }
            ((TextView) findViewById(R.id.tv_change_conver)).setVisibility(View.GONE);
            // Chorus works cannot change their cover: the change label is hidden and the cover's
            // click listener is removed.
            coverView.setOnClickListener(null);
            chorusInnerLayout.setVisibility(View.GONE);
        }
        // This runs after the chorus block and sets the singer text and the chorus layout's
        // visibility for the other modes. The invite entry is shown only in mode 2.
        if (mode == 2) {   //当作伴奏
            ((TextView) findViewById(R.id.upload_mv_file_singer)).setText(String.format(Locale.US, HSingApplication.getResString(R.string.singer_s), new Object[]{this.userInfo.nick}));
            chorusInnerLayout.setVisibility(View.VISIBLE);
        } else if (mode != 1) {
            ((TextView) findViewById(R.id.upload_mv_file_singer)).setText(String.format(Locale.US, HSingApplication.getResString(R.string.singer_s), new Object[]{this.userInfo.nick}));
            chorusInnerLayout.setVisibility(View.GONE);
        }

        recommendList = findViewById(R.id.topic_recommend);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recommendList.setLayoutManager(linearLayoutManager);

        hotTopicAdapter = new TopicRecommendAdapter(this);
        recommendList.setAdapter(hotTopicAdapter);
        // A tapped suggestion becomes a topic only while fewer than three exist; it is then marked
        // selected and only its row is redrawn.
        hotTopicAdapter.setOnItemClickListener((item,position) -> {
            if (topicCount < 3) {
                addTopic(item.getTopic());
                item.setSelected(true);
                hotTopicAdapter.refreshItem(position);
            }
        });

        container = findViewById(R.id.container);
        // The listener reads container, hotTopicAdapter, recommendList and publishTv; it fires on
        // later layout passes, after initViews has assigned them all.
        setupKeyboardListener();

        // The floating publish button is visible only while the keyboard is up; confirmTv triggers
        // the same path in onClick.
        publishTv = (TextView) findViewById(R.id.publish);  //发布作品按钮
        publishTv.setText(StringResolver.getInstance().getString(R.string.present));
        publishTv.setOnClickListener(this);
        BackgroundBuilder.Companion.bindView(publishTv)
                .setGradientBackground(new int[]{
                                HSingApplication.getResColor(R.color.zhuti_jianbian_start),
                                HSingApplication.getResColor(R.color.zhuti_jianbian_end)
                        },
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        0,
                        DimenUtil.dpRounded(16),
                        0, 0
                );
    }

    /**
     * Finds the chorus section, which opens the invite screen on tap, and the slot that later
     * holds the invited friends' avatars.
     */
    private void initChorusViews() {
        chorusInnerLayout = (RelativeLayout) findViewById(R.id.public_chorus_inner_layout);
        chorusInnerLayout.setOnClickListener(this);
        inviteEntryLayout = (RelativeLayout) findViewById(R.id.public_chorus_entry_invite);
    }

    /**
     * Infers keyboard visibility from view heights. Example: on a 1920 px screen the threshold is
     * 640; a root height of 1920 with container at 1100 gives 820, which is not below 640, so
     * keyboardHidden becomes false.
     */
    private void setupKeyboardListener() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    if ((container.getRootView().getHeight() - container.getHeight()) < (DimenUtil.getScreenHeight() / 3)) {
                        keyboardHidden = true;
                    } else {
                        keyboardHidden = false;
                    }

                    // Suggestions appear only when there are hot topics, a topic view has focus
                    // and the keyboard is shown; onTopicFocusChanged applies the same rule at
                    // focus time.
                    if (hotTopicAdapter.getCount() == 0) {
                        recommendList.setVisibility(View.GONE);
                    } else {
                        if (focusedTopic == null) {
                            recommendList.setVisibility(View.GONE);
                        } else {
                            recommendList.setVisibility(keyboardHidden ? View.GONE : View.VISIBLE);
                        }
                    }
                    publishTv.setVisibility(keyboardHidden ? View.GONE : View.VISIBLE);
                });
    }

    /**
     * Sends the SubmitPost analytics event with the song type, sound effect, music id and mix
     * settings, but only when the caller passed an extra_from source. It runs from onCreate, as
     * the page opens.
     */
    private void trackSubmitEvent() {
        int source = getIntent().getIntExtra("extra_from", -1);
        if (source != -1) {
            HashMap<String, Object> map = new HashMap<>();

            // The label combines type (1 means MV) with mode: 2 is the accompaniment base, 1 is
            // chorus, and anything else is solo.
            if (song.type == 1) {
                if (song.mode == 2) {
                    map.put("song_type", "底版MV");
                } else if (song.mode == 1) {
                    map.put("song_type", "合唱MV");
                } else {
                    map.put("song_type", "独唱MV");
                }
            } else {
                if (song.mode == 2) {
                    map.put("song_type", "底版作品-普通歌曲");
                } else if (song.mode == 1) {
                    map.put("song_type", "合唱作品-普通歌曲");
                } else {
                    map.put("song_type", "独唱作品-普通歌曲");
                }
            }

            // Effect codes 0 through 9 map to labels; any other code leaves effect_type out of the
            // map.
            if (song.mSoundEffect == 0) {
                map.put("effect_type", "录音棚");
            } else if (song.mSoundEffect == 1) {
                map.put("effect_type", "KTV");
            } else if (song.mSoundEffect == 2) {
                map.put("effect_type", "演唱会");
            } else if (song.mSoundEffect == 3) {
                map.put("effect_type", "音乐厅");
            } else if (song.mSoundEffect == 4) {
                map.put("effect_type", "原声");
            } else if (song.mSoundEffect == 5) {
                map.put("effect_type", "迷幻-会员");
            } else if (song.mSoundEffect == 6) {
                map.put("effect_type", "辽阔-会员");
            } else if (song.mSoundEffect == 7) {
                map.put("effect_type", "空灵-会员");
            } else if (song.mSoundEffect == 8) {
                map.put("effect_type", "悠远-会员");
            } else if (song.mSoundEffect == 9) {
                map.put("effect_type", "动听-会员");
            }

            map.put("musicid", song.mMusicId);
            // The voice offset is reported with its sign flipped; for example, an offset of 120 is
            // sent as -120.
            map.put("sounds_beat", -song.mVoiceOffset);
            map.put("sounds_vol", song.mHumanVolumn);
            map.put("beat_vol", song.mMusicVolumn);

            // Every source other than RECORD_EDIT is labelled as opened from drafts.
            if (source == AppUrls.DraftSource.RECORD_EDIT.ordinal()) {
                map.put("ready_entrance_from", "录制编辑页进入");
            } else {
                map.put("ready_entrance_from", "点我的草稿-作品进入");
            }

            ReportUtil.trackEvent("SubmitPost", map);
        }
    }

    /**
     * Posts the hot-topic request with the current uid and token; the response goes to
     * TopicHotResponseListener, which is given this activity. While the adapter count is 0, the
     * layout listener keeps the suggestion list hidden.
     */
    private void loadHotTopics() {

        HashMap<String, Object> params = new HashMap<>();

        params.put("action", "songTopic.getHotSongTopic");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());

        HttpRequest.request(AppUrls.indexPhpUrl,
                "songTopic.getHotSongTopic",
                HttpRequest.HttpMethod.POST, params,
                new TopicHotResponseListener(this), 0, null);
    }


    private void showNetTrafficTip() {
        Toast toast = AppToast.makeCustomToast(getApplicationContext(), R.string.net_traffic_load_tips, 3000);
        // Centered, then shifted 50 dp up.
        toast.setGravity(Gravity.CENTER, 0, DimenUtil.dp(-50));
        toast.show();
    }

    /**
     * Built on first need and reused afterwards; the OK button's listener is
     * UploadWorksCancelListener.
     */
    private void showUploadNotAllowedDialog() {
        if (uploadDialog == null) {
            uploadDialog = new TipDialog(this);
            uploadDialog.initialize();
            uploadDialog.setMessage(StringResolver.getInstance().getString(R.string.upload_not_allow));
            uploadDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.ok)
                    , new UploadWorksCancelListener(this));
        }
        uploadDialog.show();
    }

    /**
     * Order matters here: the song's fields are written and saved locally before SongUploader
     * receives it, and finish comes last. MainActivity is opened on the discover tab, with the MV
     * flag and any invited users, before the upload starts.
     */
    private void submitWork() {
        desc = songEdit.getText().toString().trim();
        if (isPrivate) {
            this.song.privacy = 1;
        } else {
            this.song.privacy = 0;
        }

        this.song.mShowScore = showScore == 1;

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_is_mv", type == 1);
        intent.putExtra("tab_discover", true);
        intent.putExtra("extra_share_users", inviteUsers);
        startActivity(intent);

        this.song.desc = desc;
        LocalSongManager.getInstance(getApplicationContext()).update(this.song);
        StringBuilder sb = new StringBuilder();
        // Joins the non-empty topics as #-prefixed tags with no separator; for example, topics
        // pop, an empty one and rock give #pop#rock.
        for (int i = 0; i < topicCount; i++) {
            TopicView topicView = (TopicView) topicContainer.getChildAt(i);
            String topic = topicView.getTopic();
            if (!TextUtils.isEmpty(topic)) {
                sb.append("#").append(topic);
            }
        }

        String topics = sb.toString();

        // An empty description falls back to the visible hint text for the upload, while the local
        // record still stores the empty desc saved above.
        if (desc.length() == 0) {
            new SongUploader().startUpload(song, songEdit.getHint().toString().trim(), syncFamily, topics, false);
        } else {
            new SongUploader().startUpload(song, desc, syncFamily, topics, false);
        }
        finish();
    }

    /**
     * Passing null opens a blank topic to type into. If the focused topic view is still empty, it
     * is reused, so tapping a suggestion while a blank topic is being edited fills that topic
     * without raising the count. Otherwise a new view is appended and focused with the keyboard
     * after 100 ms, and the add button hides once the count reaches 3.
     */
    private void addTopic(String topic) {

        if (this.focusedTopic != null && TextUtils.isEmpty(focusedTopic.getTopic())) {
            focusedTopic.setTopic(topic);
        } else {
            TopicView topicView = new TopicView(this);
            topicView.setTopic(topic);
            topicView.setCallback(this);
            topicView.setListener(this);
            KeyboardUtils.focusAndShowKeyboard(topicView.getEdit(), 100);
            topicContainer.addView(topicView);
            topicCount++;

            if (topicCount >= 3) {
                topicAddTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the suggestion items; skipped when the adapter has not been created yet.
     */
    final void updateHotTopics(ArrayList<TopicHotModel> topics) {
        if (hotTopicAdapter != null) {
            hotTopicAdapter.setItems(topics);
        }
    }

    /**
     * Overrides the base hook only to queue report event 100111.
     */
    @Override
    protected void canFinish() {
        ReportUtil.reportEventLater(100111);

    }

    /**
     * Overrides the base hook only to queue report event 100112.
     */
    @Override
    protected void unregisterLogoutReceiver() {
        ReportUtil.reportEventLater(100112);

    }

    /**
     * Called from onCreate when the flavor enables traffic tips; a null status item shows nothing.
     */
    public void showTrafficTipIfNeeded() {
        ItemKey networkItem = NetworkUtils.getNetworkStatus();
        // Shown at most once while slot 2 of the shared flag array stays false.
        // onChatStateChanged uses slot 3, so the startup check and the change listener each
        // show the tip once.
        if (networkItem != null && networkItem.row == 2 && !HSingApplication.getFlags()[2]) {
            showNetTrafficTip();
            HSingApplication.getFlags()[2] = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the invite screen; its returned list replaces the whole avatar row. Every
        // other result goes to the base class and then to PhotoPickerHelper, whose crop calls
        // start in onClick.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            inviteEntryLayout.removeAllViews();
            inviteUsers = (ArrayList<UserItem>) data.getSerializableExtra("invite_friend_list");

            RoundImageListLayout roundImageListLayout = new RoundImageListLayout(this, inviteUsers, null, true, false, RoundImageListLayout.Alignment.RIGHT, DimenUtil.dp(this, 5.33F), DimenUtil.dp(this, 5.33F), 0, 0);
            inviteEntryLayout.addView(roundImageListLayout);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            PhotoPickerHelper.onResult(this, requestCode, resultCode, data);
        }
    }


    /**
     * Back never finishes directly; the user has to answer the confirmation dialog first.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.public_chorus_set_private_switch:
                isPrivate = isChecked ? true : false;
                break;
            // Toggling score display also rewrites the hint: when on with a usable score, the hint
            // shows the grade (same ladder as initViews); when off, it shows only the song name.
            case R.id.public_show_score_switch:
                if (isChecked) {
                    showScore = 1;
                    if (!TextUtils.isEmpty(song.mScore) && Integer.valueOf(song.mScore) >= 0) {
                        String level = Integer.valueOf(song.mScore) >= 9000 ? "SSS" : Integer.valueOf(song.mScore) >= 8000 ? "SS" : Integer.valueOf(song.mScore) >= 7000 ? "S" :
                                Integer.valueOf(song.mScore) >= 6000 ? "A" : Integer.valueOf(song.mScore) >= 5000 ? "B" :
                                        Integer.valueOf(song.mScore) >= 2500 ? "C" : Integer.valueOf(song.mScore) >= 1000 ? "D" : "E";
                        hintText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.public_solo_hint2), new Object[]{song.SongName, level});
                    } else {
                        hintText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.public_solo_hint3), new Object[]{song.SongName});
                    }
                } else {
                    showScore = 0;
                    hintText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.public_solo_hint3), new Object[]{song.SongName});
                }
                songEdit.setHint(hintText);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

        // confirmTv and publish share one path: the length check, then no upload already running
        // (uploadingSongId of 0), then the network check, then a single submit guarded by
        // submitting.
        switch (view.getId()) {

            case R.id.at_partner_tv:

                songEdit.getText().append(((TextView) view).getText() + " ");
                break;

            case R.id.confirm_tv:
            case R.id.publish:
                desc = songEdit.getText().toString();
                // Counts the untrimmed text against the same 400 limit that updateWordCount
                // displays.
                if (StringUtils.getGbkByteLength(desc) > 400) {
                    AppToast.showFull(this, null, null, StringResolver.getInstance().getString(R.string.share_too_long));
                } else {
                    if (HSingApplication.uploadingSongId != 0) {
                        showUploadNotAllowedDialog();
                    } else if (!NetworkUtils.isNetworkAvailable()) {
                        AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                    } else {
                        if (!submitting) {
                            submitting = true;
                            submitWork();
                            ReportUtil.reportEventLater(100116);
                        }
                        // The view content is tagged on every tap that passes the checks, even one
                        // that submitting causes to be ignored.
                        ReportUtil.setViewContent(view, "发布作品-点击发布");
                    }
                }
                break;

            // Current invitees are passed along only when the list is non-empty; the result comes
            // back through onActivityResult with request 101.
            case R.id.public_chorus_inner_layout: {
                Intent intent = new Intent(this, InviteFriendChorusActivity.class);
                if (this.inviteUsers != null && inviteUsers.size() > 0) {
                    intent.putExtra("invite_friend_list", this.inviteUsers);
                }
                intent.setAction("action_invite_friend_list");
                startActivityForResult(intent, 101);
                break;
            }
            case R.id.topic_add:
                // Null starts a blank topic, or reuses a focused blank one.
                addTopic(null);

                ReportUtil.setViewContent(view, "发布作品-添加话题");
                break;
            case R.id.upload_mv_file_icon:

                ReportUtil.setViewContent(view, "发布作品-点击更换封面");

                // Portrait works crop at 540x960 and all others at size 480; the crop file name
                // matches the cover file name that showCover writes.
                if ("540x960".equals(song.mSizeType)) {
                    PhotoPickerHelper.cropImageWithAspect(this, song.timeSpan + ".jpg", 540, 960);

                } else {
                    PhotoPickerHelper.cropImageWithSize(this, song.timeSpan + ".jpg", 480);
                }
            default:
                break;
        }
    }

    /**
     * The song must be read before initViews, which uses it throughout along with mode, type, desc
     * and userInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_works);
        KeyboardAdjustHelper.assistActivity(this);
        userInfo = UserInfoManager.getInstance().getCurrentUser();

        if (HSingApplication.debugMode) {
            EventBus.getDefault().post(new EventBus.BusEvent(6605));
        }

        Intent intent = getIntent();
        ToolbarHelper.showBackTitle(getToolbar(), this, StringResolver.getInstance().getString(R.string.share_music), super.retryListener);
        getToolbar().setBackgroundColor(getResources().getColor(R.color.transparent));
        hideToolbarLine();

        this.song = (MySong) intent.getSerializableExtra("song");

        // Only a non-null saved description replaces desc; otherwise desc stays null, and
        // initViews checks it before use.
        if (song.desc != null) this.desc = song.desc;

        this.syncFamily = intent.getIntExtra("is_sync_family", 0);
        this.mode = song.mode;
        this.type = song.type;

        // 108: cropped cover image result
        EventBus.getDefault().subscribe(this, new int[]{108});
        initViews();
        if (AppFlavor.isTrafficTipEnabled()) {
            HSingService service = HSingApplication.getInstance().getService();
            if (service != null) {
                service.addNetworkStatusListener(this);
            }
            // Checked once at startup; later network changes reach this activity through the
            // listener just registered.
            showTrafficTipIfNeeded();
        }

        // Posted to the main handler 100 ms later instead of being called directly during
        // onCreate.
        ThreadManager.getInstance().getMainHandler().postDelayed(() -> KeyboardUtils.showKeyboard(songEdit)
                , 100);

        songEdit.setOnFocusChangeListener(new UploadWorksFocusListener(this));

        loadHotTopics();

        trackSubmitEvent();
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's subscription and listener registration; the removal uses the same
        // flavor check, so it runs only where the add did.
        EventBus.getDefault().unsubscribe(this);
        dismissDialog();
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
        if (AppFlavor.isTrafficTipEnabled()) {
            HSingService service = HSingApplication.getInstance().getService();
            if (service != null) {
                service.removeNetworkStatusListener(this);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 101 here is a permission request, separate from the invite screen's 101 in
        // onActivityResult; other codes are ignored and not passed to super.
        if (requestCode == 101) {
            PhotoPickerHelper.onPermissionResult(grantResults, this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Recounts on every change; the other two watcher methods are left empty.
        updateWordCount(arg0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives touches that no view consumed, so tapping empty space
        // hides the keyboard for whichever view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Releases and detaches the view, shows the add button again once the count drops below 3, and
     * clears focusedTopic if it pointed at this view.
     */
    private void removeTopicView(TopicView topicView) {
        topicView.release();
        topicContainer.removeView(topicView);
        topicCount--;

        if (topicCount < 3) {
            topicAddTv.setVisibility(View.VISIBLE);
        }

        if (focusedTopic == topicView) {
            focusedTopic = null;
        }
    }

    /**
     * Shows the bitmap and saves it at the draft's cover path, using the path saveBitmapToPath
     * returns, then calls compressFile with 1024 * 1024. If compressFile returns a different file,
     * that file is copied over the saved path, so the path holds the final image. A null bitmap
     * restores the default drawable.
     */
    void showCover(Bitmap bitmap) {
        if (bitmap != null) {
            coverView.setImageBitmap(bitmap);
            String targetFile = StorageUtil.getConverDir() + "/" + song.timeSpan + ".jpg";
            targetFile = BitmapUtils.saveBitmapToPath(targetFile, bitmap);
            File converFile = new File(targetFile);
            File file = BitmapUtils.compressFile(converFile, 1024 * 1024);
            if (converFile != file) {
                StorageUtil.copyFile(file.getPath(), targetFile);
            }
        } else {
            coverView.setImageResource(R.drawable.default_bg_publish);
        }
    }

    /**
     * Bus callback for the subscription made in onCreate. Events arriving while finishing are
     * dropped; code 108 carries a File in extraB, which is decoded and passed to showCover before
     * a screen view is tracked. A null or missing file is ignored.
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        if (isFinishing()) {
            return;
        }

        if (event.code == 108) {
            File file = (File) event.extraB;
            if (file != null && file.exists()) {
                Bitmap bitmap = BitmapUtils.decodeFile(file);
                showCover(bitmap);

                HashMap<String, String> params = new HashMap<>();
                params.put("$screen_name", "发布作品-更换封面成功");
                ReportUtil.trackScreenView(params);
            }
        }
    }

    @Override
    public void onTopicFocusChanged(TopicView topicView, boolean focused) {

        // Gaining focus records the view and applies the same suggestion rule as the layout
        // listener; losing focus clears focusedTopic and removes the view if its text is empty, so
        // a blank topic does not outlast its editing.
        if (focused) {
            this.focusedTopic = topicView;
            if (hotTopicAdapter.getCount() == 0) {
                recommendList.setVisibility(View.GONE);
            } else {
                recommendList.setVisibility(keyboardHidden ? View.GONE : View.VISIBLE);
            }
        } else {
            this.focusedTopic = null;

            if (TextUtils.isEmpty(topicView.getTopic())) {
                removeTopicView(topicView);
            }
        }
    }

    @Override
    public void onTopicRemoved(TopicView topicView) {
        // The keyboard is hidden from the view before the view is released and detached.
        KeyboardUtils.hideKeyboard(topicView);
        removeTopicView(topicView);
    }

    /** A topic's text changed: the selection follows it. */
    @Override
    public void onTopicTextChanged() {
        syncSelectedTopics();
    }

    /**
     * Works in two passes: it collects the non-empty topic texts, then sets each hot topic's
     * selected flag by membership. The adapter redraws only if at least one flag flipped; for
     * example, after topic pop is deleted, only the pop suggestion flips to unselected, and that
     * one flip triggers the refresh.
     */
    public void syncSelectedTopics() {
        selectedTopics.clear();
        for (int i = 0; i < topicCount; i++) {
            TopicView topicView = (TopicView) topicContainer.getChildAt(i);
            String topic = topicView.getTopic();
            if (!TextUtils.isEmpty(topic)) {
                selectedTopics.add(topic);
            }
        }

        boolean topicChanged = false;
        ArrayList<TopicHotModel> topics = hotTopicAdapter.getItems();
        for (int i = 0; i < topics.size(); i++) {
            TopicHotModel topicHot = topics.get(i);
            boolean selected = selectedTopics.contains(topicHot.getTopic());
            topicChanged = (topicChanged || selected != topicHot.isSelected());
            topicHot.setSelected(selected);
        }

        if (topicChanged) {
            hotTopicAdapter.refresh();
        }
    }

    /**
     * Shows the byte count of the trimmed text over 400, in red when above the limit; empty or
     * null text counts as 0.
     */
    private void updateWordCount(CharSequence arg0) {
        int n = 0;

        if (!TextUtils.isEmpty(arg0)) {
            n = StringUtils.getGbkByteLength(arg0.toString().trim());
        }

        wordCountTv.setText(n + "/400");
        if (n > 400) {
            wordCountTv.setTextColor(HSingApplication.getResColor(R.color.font_red));
        } else {
            wordCountTv.setTextColor(0xffaaaaaa);
        }
    }

    /**
     * Reuses one dialog but resets the message, the gravity and both buttons each time; the
     * negative button goes to UploadWorksCancelDialogListener and the positive one to
     * UploadWorksSaveDialogListener. Reports event 100113 on every showing.
     */
    private void showCancelDialog(final Context context) {
        if (cancelDialog == null) {
            cancelDialog = new TipDialog(this);
        }
        cancelDialog.setMessage(StringResolver.getInstance().getString(R.string.work_never_public));
        cancelDialog.setGravity(Gravity.CENTER);
        cancelDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel)
                , new UploadWorksCancelDialogListener(this));

        cancelDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.ok)
                , new UploadWorksSaveDialogListener(this));
        cancelDialog.show();
        ReportUtil.reportEventLater(100113);
    }

    @Override
    public void onChatStateChanged(ItemKey info) {
        // Receives network status items after onCreate registers the activity with the service; a
        // null item or any row other than 2 is ignored.
        if (info != null && info.row == 2 && !HSingApplication.getFlags()[3]) {
            showNetTrafficTip();
            HSingApplication.getFlags()[3] = true;
        }
    }
}

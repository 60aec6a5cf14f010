/*
 * A custom RelativeLayout that draws a ring (arena) panel: one ringer avatar, three challenger
 * slots, per-slot KO and singing icons, two looping Lottie animations, a start/join button and a
 * step caption. onFinishInflate binds every child view, so it must run before any setter. The room
 * code then drives the panel with setRingState, setHost, setChallengers and setRingerSlot. setHost
 * and setRingerSlot store the host uid, join flag and current turn in fields, and onClick and
 * handleUserClick read them to choose between a native start or sign-up call and a user dialog.
 * Window attach and detach pause and resume the animations.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.RoomUserHelper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image.ImageOptions;

import java.util.ArrayList;
import java.util.Locale;

public class KroomRingLayout extends RelativeLayout implements View.OnClickListener {

    private Animation rotateAnimation;
    private DrawableCenterTextView startButton;
    private ImageView showJoinButton;

    private ImageView icon;
    private ImageView iconTag;

    private TextView ringStepText;

    /**
     * Parallel per-slot view arrays of length 3, filled by onFinishInflate; index k is the
     * challenger at list position k+1 in challengerIds.
     */
    private RoundImageView1[] challengerAvatars = new RoundImageView1[3];
    private TextView[] challengerNames = new TextView[3];
    private LinearLayout[] challengerLayouts = new LinearLayout[3];
    private ImageView[] challengerKoIcons = new ImageView[3];
    private ImageView[] challengerSingIcons = new ImageView[3];
    private LottieAnimationView ringerAnimation;
    private LottieAnimationView challengerAnimation;
    private RoundImageView1 ringerAvatar;
    private TextView ringerName;

    /**
     * Resource ids looked up in the same order as the view arrays above; challengerIconIds.length
     * (3) is the loop bound used throughout for the challenger slots.
     */
    private int[] challengerIconIds = new int[]{
            R.id.challenger_ic1,
            R.id.challenger_ic2,
            R.id.challenger_ic3
    };

    private int[] challengerTextIds = new int[]{
            R.id.challenger_tv1,
            R.id.challenger_tv2,
            R.id.challenger_tv3
    };

    private int[] challengerLayoutIds = new int[]{
            R.id.challenger_ll1,
            R.id.challenger_ll2,
            R.id.challenger_ll3
    };

    private int[] challengerKoIds = new int[]{
            R.id.challenger_ko1,
            R.id.challenger_ko2,
            R.id.challenger_ko3
    };

    private int[] challengerSingIds = new int[]{
            R.id.challenger_sing_1,
            R.id.challenger_sing_2,
            R.id.challenger_sing_3
    };

    private int[] challengerDrawableIds = new int[]{
            R.drawable.challenger_1,
            R.drawable.challenger_2,
            R.drawable.challenger_3
    };

    /**
     * True when the local user is either signed up or is the host; it decides whether a non-host
     * press on the start button signs up or opens the join dialog.
     */
    private boolean joined = false;
    /**
     * Uid of the ring host, or -1 after construction or reset(); compared against the local uid to
     * choose host-only behaviour.
     */
    private int host = -1;
    /**
     * Uids by position as passed to setChallengers: index 0 is the ringer, indices 1..3 are
     * challengers, and a value of 0 or less marks an empty slot.
     */
    private ArrayList<Integer> challengerIds;
    private ArrayList<KRoomUserInfo> roomUsers;

    /**
     * Set only by setRingerSlot; ringMode 1 means the ringer (slot 0) has the turn and ringMode 4
     * means challenger slot ringerSlot has it, which isRingerTurn and onAttachedToWindow rely on.
     */
    private int ringerSlot;
    private int ringMode;

    /**
     * Only the value 3 makes the panel visible; every other value hides and clears it.
     */
    private int ringState;

    /**
     * Set when onDetachedFromWindow pauses an animation, so that onAttachedToWindow resumes only
     * animations this view itself paused.
     */
    private boolean ringerAnimPaused;
    private boolean challengerAnimPaused;

    public KroomRingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In state 3, shows the panel and all three challenger slots, re-applies the stored host to
     * restyle the buttons, and sets the caption from the first step name and the numbers 1 and 5.
     * In any other state, hides every part including KO and singing icons and clears the ringer
     * avatar and name. Challenger avatars and names are left as they are.
     */
    public void setRingState(int ringState) {
        this.ringState = ringState;
        if (this.ringState == 3) {
            setVisibility(View.VISIBLE);
            showJoinButton.setVisibility(GONE);
            startButton.setVisibility(View.VISIBLE);
            ringerAvatar.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            iconTag.setVisibility(View.VISIBLE);
            for (int i = 0; i < challengerIconIds.length; i++) {
                challengerLayouts[i].setVisibility(View.VISIBLE);
            }
            // Passing the current host back through setHost re-runs its button styling. Because
            // the new and old uid are the same here, the host branch is taken only when the local
            // user is host.
            setHost(host);
            ringStepText.setVisibility(View.VISIBLE);
            setRingStep(String.format(Locale.US, HSingApplication.getAppString(R.string.ring_step_s_d_d),
                    ResourceHelper.getInstance().getStringArray(R.array.ring_step)[0], 1, 5));
        } else {
            setVisibility(View.GONE);
            showJoinButton.setVisibility(GONE);
            startButton.setVisibility(View.GONE);
            ringerAvatar.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            iconTag.setVisibility(View.GONE);
            challengerAnimation.setVisibility(View.GONE);
            ringerAnimation.setVisibility(View.GONE);
            for (int i = 0; i < challengerIconIds.length; i++) {
                challengerLayouts[i].setVisibility(View.GONE);
                challengerKoIcons[i].setVisibility(View.GONE);
                challengerSingIcons[i].setVisibility(View.GONE);
            }

            ringerAvatar.setImageDrawable(null);
            ringerName.setText("");
            ringStepText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the start/join button; the show-join icon keeps its visibility.
     */
    public void hideStartButton() {
        startButton.setVisibility(View.GONE);
    }

    /**
     * Clears only the host and join flag and touches no view, so the button text stays as last set
     * until setHost or setJoined restyles it.
     */
    public void reset() {
        host = -1;
        joined = false;
    }

    /**
     * The host keeps its joined state; any other user is reset to the unjoined style and flag.
     */
    public void refreshJoinState() {
        if (host == HSingApplication.getInstance().getUid()) {
            return;
        }
        setJoined(false);
    }

    public void hideJoinViews() {
        showJoinButton.setVisibility(GONE);
        startButton.setVisibility(GONE);
    }

    public void showStartButton() {
        startButton.setVisibility(VISIBLE);
    }

    public int getHost() {
        return host;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ringerAnimation != null && ringerAnimation.getVisibility() == VISIBLE && ringerAnimPaused) {
            if (ringMode == 1) {
                ringerAnimPaused = false;
                ringerAnimation.playAnimation();
            }
        }

        if (challengerAnimation != null && challengerAnimation.getVisibility() == VISIBLE && challengerAnimPaused) {
            if (ringMode == 4) {
                challengerAnimPaused = false;
                challengerAnimation.playAnimation();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ring_start:
                if (host == HSingApplication.getInstance().getUid()) {
                    // Only challenger slots 1..3 holding a uid above 0 count as present users.
                    if (challengerIds == null || challengerIds.isEmpty() || countChallengers() < 1) {
                        AppToast.show(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.pk_mode_not_enough));
                        // Breaking here leaves the ring unstarted and only shows the not-enough
                        // message.
                        break;
                    }
                    KMicJNI.start(0);
                    break;
                }

                if (!joined) {
                    KRoomJNI.arenaSignUp();
                    break;
                }
                // already joined: falls through to ring_show_join
            case R.id.ring_show_join:
                // The boolean tells the dialog whether the local user is the host.
                KRoomPresenter.getInstance().showRingJoinDialog(host == HSingApplication.getInstance().getUid());
                break;
            case R.id.ring_ringer:
                // Each avatar passes its slot number (0 for the ringer, 1..3 for challengers) so
                // isRingerTurn can tell whether that slot currently has the turn.
                handleUserClick(v, isRingerTurn(0));
                break;
            case R.id.challenger_ic1:
                handleUserClick(v, isRingerTurn(1));
                break;
            case R.id.challenger_ic2:
                handleUserClick(v, isRingerTurn(2));
                break;
            case R.id.challenger_ic3:
                handleUserClick(v, isRingerTurn(3));
                break;
        }
        // Every click, including ids with no matching case, is reported to the analytics helper
        // after handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pauses both animations unconditionally and flags them, so a view detached while hidden
        // is still marked paused; the visibility check on attach keeps it from restarting.
        super.onDetachedFromWindow();
        if (ringerAnimation != null) {
            ringerAnimation.pauseAnimation();
            ringerAnimPaused = true;
        }
        if (challengerAnimation != null) {
            challengerAnimation.pauseAnimation();
            challengerAnimPaused = true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A full-circle rotation about the view centre, lasting 6000 ms per turn and repeating
        // without end.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(6000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        icon = findViewById(R.id.icon);
        iconTag = findViewById(R.id.icon_tag);
        BackgroundBuilder.Companion.bindView(findViewById(R.id.ring_bottom_bg))
                                    .setGradient(new int[]{0x131313, 0xff0000}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0, 0);
        showJoinButton = findViewById(R.id.ring_show_join);
        showJoinButton.setOnClickListener(this);
        startButton = findViewById(R.id.ring_start);
        startButton.setText(HSingApplication.getAppString(R.string.join_ring));
        BackgroundBuilder.Companion.bindView(startButton)
                                   .setGradient(new int[]{HSingApplication.getAppColor(R.color.zhuti_jianbian_start),
                                                HSingApplication.getAppColor(R.color.zhuti_jianbian_end)},
                                    GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dpToPx(16.5f), 0, 0);
        startButton.setOnClickListener(this);
        ringerAnimation = findViewById(R.id.ring_ringer_ani);
        // A repeat count of -1 loops the Lottie animation forever. Both animations load the same
        // asset and stay hidden until setRingerSlot shows one.
        ringerAnimation.setRepeatCount(-1);
        ringerAnimation.setRenderMode(RenderMode.HARDWARE);
        ringerAnimation.setImageAssetsFolder("images");
        ringerAnimation.setAnimation("leizhu.json");
        ringerAnimation.setVisibility(View.GONE);
        challengerAnimation = findViewById(R.id.challenger_ani);
        challengerAnimation.setImageAssetsFolder("images");
        challengerAnimation.setRepeatCount(-1);
        challengerAnimation.setRenderMode(RenderMode.HARDWARE);
        challengerAnimation.setAnimation("leizhu.json");
        challengerAnimation.setVisibility(View.GONE);
        ringerAvatar = findViewById(R.id.ring_ringer);
        ringerAvatar.setOnClickListener(this);
        ringerName = findViewById(R.id.ring_ringer_name);
        ringStepText = findViewById(R.id.ring_step);
        // Binds the three challenger slots by index, gives each avatar a half-white 1.0 border and
        // this view as its click listener, and labels each name with its 1-based number (index 0
        // shows 1) until setChallengers puts in a real name.
        for (int i = 0; i < challengerIconIds.length; i++) {
            challengerLayouts[i] = findViewById(challengerLayoutIds[i]);
            challengerAvatars[i] = findViewById(challengerIconIds[i]);
            challengerAvatars[i].setBorder(1.0f, getResources().getColor(R.color.pure_white_50));
            challengerNames[i] = findViewById(challengerTextIds[i]);
            challengerNames[i].setText(String.format(HSingApplication.getAppString(R.string.challager), i+1));
            challengerAvatars[i].setOnClickListener(this);
            challengerKoIcons[i] = findViewById(challengerKoIds[i]);
            challengerSingIcons[i] = findViewById(challengerSingIds[i]);
        }
    }

    public void setHost(int host) {
        // All restyling is skipped outside ring mode, but the uid is still stored at the end.
        if (RoomModuleHub.getInstance().isRingMode()) {
            // When the local user becomes host, they count as joined, the button reads as a
            // start-PK button, and the show-join icon appears unless an invite is in progress.
            if (host == HSingApplication.getInstance().getUid()) {
                if (!KRoomHandler.getInstance().isInviting()) {
                    showJoinButton.setVisibility(View.VISIBLE);
                } else {
                    showJoinButton.setVisibility(GONE);
                }
                joined = true;
                startButton.setText(HSingApplication.getAppString(R.string.pk_start));
                BackgroundBuilder.Companion.bindView(startButton)
                                           .setGradient(new int[]{HSingApplication.getAppColor(R.color.zhuti_jianbian_start),
                                                        HSingApplication.getAppColor(R.color.zhuti_jianbian_end)},
                                                      GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dpToPx(16.5f),
                                                      0, 0);
            } else {
                // this.host still holds the previous host here. This branch therefore runs only
                // when the local user loses the host role, restoring the unjoined join-ring state.
                // A non-host moving between two other hosts keeps its button as it is.
                if (this.host == HSingApplication.getInstance().getUid()) {
                    showJoinButton.setVisibility(GONE);
                    joined = false;
                    startButton.setText(HSingApplication.getAppString(R.string.join_ring));
                    BackgroundBuilder.Companion.bindView(startButton)
                                               .setGradient(new int[]{HSingApplication.getAppColor(R.color.zhuti_jianbian_start),
                                                            HSingApplication.getAppColor(R.color.zhuti_jianbian_end)},
                                                 GradientDrawable.Orientation.LEFT_RIGHT, 0,
                                                            DensityUtils.dpToPx(16.5f), 0, 0);
                }
            }
        }
        // The assignment must come after the comparisons above, because the else branch depends on
        // the old value.
        this.host = host;
    }

    /**
     * Joined shows a flat translucent black button with radius 17 dp. Not joined restores the
     * theme gradient with the join-ring text.
     */
    public void setJoined(boolean joined) {
        this.joined = joined;
        if (joined) { // Joined
            startButton.setText(HSingApplication.getAppString(R.string.joined));
            BackgroundBuilder.Companion.bindView(startButton)
                                       .setSolid(HSingApplication.getAppColor(R.color.black_30) , DensityUtils.dpToPx(17));
        } else {
            startButton.setText(HSingApplication.getAppString(R.string.join_ring));
            BackgroundBuilder.Companion.bindView(startButton)
                                       .setGradient(new int[]{HSingApplication.getAppColor(R.color.zhuti_jianbian_start),
                                                    HSingApplication.getAppColor(R.color.zhuti_jianbian_end)},
                                          GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dpToPx(17),
                                          0, 0);
        }
    }

    public void setRingStep(String ringStep) {
        ringStepText.setText(ringStep);
    }

    /**
     * Returns the on-screen centre of the avatar whose tagged user has the given uid, checking the
     * ringer first and then challengers 1..3; null if no avatar carries that uid. Example: an
     * avatar at screen (100, 200) sized 60x60 gives {130, 230}.
     */
    public int[] getUserLocation(int uid) {
        int[] loc = new int[2];
        KRoomUserInfo user = (KRoomUserInfo) ringerAvatar.getTag();
        // first look at the ringer
        if (user != null && user.getUid() == uid) {
            ringerAvatar.getLocationOnScreen(loc);
            loc[0] = loc[0] + (ringerAvatar.getWidth() / 2);
            loc[1] = loc[1] + (ringerAvatar.getHeight() / 2);
            return loc;
        } else { // then look at the challengers
            for (int i = 0; i < challengerIconIds.length; i++) {
                // Re-resolves the avatar from its id before reading the tag that setChallengers
                // stored on it.
                challengerAvatars[i] = findViewById(challengerIconIds[i]);
                KRoomUserInfo user1 = (KRoomUserInfo) challengerAvatars[i].getTag();
                if (user1 != null && user1.getUid() == uid) {
                    challengerAvatars[i].getLocationOnScreen(loc);
                    loc[0] = loc[0] + (challengerAvatars[i].getWidth() / 2);
                    loc[1] = loc[1] + (challengerAvatars[i].getHeight() / 2);
                    return loc;
                }
            }
        }
        return null;
    }

    /**
     * Starts at index 1 so the ringer at index 0 is never counted. Example: [5, 0, 7, 9] gives 2,
     * because the 0 marks an empty slot.
     */
    private int countChallengers() {
        int count = 0;
        for (int i = 1; i < challengerIds.size(); i++) {
            if (challengerIds.get(i) > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * A linear scan of the list from the last setChallengers call; returns the first match, or
     * null if the list is null or has no such uid.
     */
    private KRoomUserInfo findRoomUser(int uid) {
        if (roomUsers == null) {
            return null;
        }

        for (KRoomUserInfo info : roomUsers) {
            if (info.getUid() == uid) {
                return info;
            }
        }

        return null;
    }

    /**
     * Example: in mode 4 with ringerSlot 2, only slot 2 returns true; in mode 1 only slot 0 does;
     * any other mode gives false for every slot.
     */
    private boolean isRingerTurn(int slot) {
        if (ringMode == 1) {
            return slot == 0;
        } else if (ringMode == 4) {
            return slot == ringerSlot;
        } else {
            return false;
        }
    }

    public void showJoinViews() {
        showJoinButton.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    /**
     * Stores both lists for later use by onClick and findRoomUser, then fills the avatars. A null
     * uid list clears the ringer and all three challengers and pauses both animations. Otherwise
     * each filled position looks up its user in roomUsers first and then through RoomUserHelper.
     */
    public void setChallengers(ArrayList<Integer> challengerIds, ArrayList<KRoomUserInfo> roomUsers) {
        this.challengerIds = challengerIds;
        this.roomUsers = roomUsers;
        // This clearing branch is the only path here that hides the animations and the KO and
        // singing icons; the non-null branch below leaves them as they are.
        if (challengerIds == null) {
            // slot 0 is the ringer, slots 1..3 are the challengers
            for (int i = 0; i < 4; i++) {
                if (i == 0) {
                    ringerAvatar.setTag(null);
                    ringerAvatar.setImageDrawable(null);
                    ringerName.setText("");
                    ringerAnimation.pauseAnimation();
                    ringerAnimation.setVisibility(View.GONE);
                } else {
                    challengerAvatars[i - 1].setTag(null);
                    challengerAvatars[i - 1].setImageDrawable(null);
                    challengerNames[i - 1].setText(String.format(HSingApplication.getAppString(R.string.challager), i));
                    challengerAnimation.pauseAnimation();
                    challengerAnimation.setVisibility(View.GONE);
                    challengerKoIcons[i - 1].setVisibility(View.GONE);
                    challengerSingIcons[i - 1].setVisibility(View.GONE);
                }
            }
        } else {
            for (int i = 0; i < challengerIds.size(); i++) {
                int uid = challengerIds.get(i);
                // The found user object is stored as the avatar tag; getUserLocation and
                // handleUserClick read it back, so an empty or unknown slot must get a null tag.
                if (i == 0) {
                    if (uid > 0) {
                        KRoomUserInfo user = findRoomUser(uid);
                        if (user == null) {
                            user = RoomUserHelper.getUserInfo(uid);
                        }

                        if (user != null) {
                            ImageLoader.getInstance().displayUrl(ringerAvatar, user.getMiddleHeadImg(), ImageOptions.LOGIN_AVATAR);
                            ringerName.setText(user.getName());
                            ringerAvatar.setTag(user);
                        } else {
                            ringerAvatar.setImageDrawable(null);
                            ringerName.setText("");
                            ringerAvatar.setTag(null);
                        }
                    } else {
                        ringerAvatar.setImageDrawable(null);
                        ringerName.setText("");
                        ringerAvatar.setTag(null);
                    }
                } else {
                    if (uid > 0) {
                        KRoomUserInfo user = findRoomUser(uid);
                        if (user == null) {
                            user = RoomUserHelper.getUserInfo(uid);
                        }

                        if (user != null) {
                            challengerAvatars[i - 1].setTag(user);
                            ImageLoader.getInstance().displayUrl(challengerAvatars[i - 1], user.getMiddleHeadImg(), ImageOptions.LOGIN_AVATAR);
                            challengerNames[i - 1].setText(user.getName());
                        } else {
                            challengerAvatars[i - 1].setTag(null);
                            challengerAvatars[i - 1].setImageDrawable(null);
                            // An unknown uid gets the same numbered placeholder label as an empty
                            // slot, numbered by list position i.
                            challengerNames[i - 1].setText(String.format(HSingApplication.getAppString(R.string.challager), i));
                        }
                    } else {
                        challengerAvatars[i - 1].setTag(null);
                        challengerAvatars[i - 1].setImageDrawable(null);
                        challengerNames[i - 1].setText(String.format(HSingApplication.getAppString(R.string.challager), i));
                    }
                }
            }
        }
    }

    /**
     * Mode 1 plays the ringer animation and hides all singing icons. Any other mode moves the
     * challenger animation onto the layout of slot-1 and shows that slot's singing icon, so slot
     * must be 1..3 there. Mode and slot are then stored for isRingerTurn and onAttachedToWindow.
     */
    public void setRingerSlot(int slot, int mode) {
        if (mode == 1) {
            ringerAnimation.setVisibility(View.VISIBLE);
            ringerAnimation.playAnimation();
            challengerAnimation.setVisibility(View.GONE);
            challengerAnimation.pauseAnimation();
            for(int i = 0; i < 3; i++){
                challengerSingIcons[i].setVisibility(View.GONE);
            }
        } else {
            ringerAnimation.setVisibility(View.GONE);
            ringerAnimation.pauseAnimation();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) challengerAnimation.getLayoutParams();
            // The layout rules align the shared challenger animation with the left and top of the
            // chosen slot; slot 2 uses challengerLayoutIds[1].
            params.addRule(RelativeLayout.ALIGN_START, challengerLayoutIds[slot - 1]);
            params.addRule(RelativeLayout.ALIGN_TOP, challengerLayoutIds[slot - 1]);
            challengerAnimation.setLayoutParams(params);
            challengerAnimation.setVisibility(View.VISIBLE);
            challengerAnimation.playAnimation();
            challengerSingIcons[slot - 1].setVisibility(View.VISIBLE);
        }

        ringerSlot = slot;
        ringMode = mode;

        // Shows KO icons on every challenger before the current slot. Example: slot 3 shows icons
        // 0 and 1 and hides icon 2, while slot 0 in mode 1 gives slot-1 = -1 and hides all three.
        for(int i = 0; i < 3; i++){
            if(i < slot -1){
                challengerKoIcons[i].setVisibility(View.VISIBLE);
            }else{
                challengerKoIcons[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty slot has a null tag, so clicking it does nothing. The host gets the ring-user
     * dialog with the current PK status and turn flag. A user clicking their own avatar gets the
     * self variant only while PK status is not 1. Every other case opens the plain user dialog.
     */
    private void handleUserClick(View v, boolean isRingerTurn) {
        KRoomUserInfo roomUser = (KRoomUserInfo) v.getTag();
        if (roomUser != null) {
            if (RoomUserHelper.getMyUid() == host) { // Current user is the host
                KRoomPresenter.getInstance().showRingUserDialog(KMicJNI.getPKStatus() == 1, isRingerTurn, false, roomUser.getUid());
            } else if (roomUser.getUid() == RoomUserHelper.getMyUid() && KMicJNI.getPKStatus() != 1) {
                KRoomPresenter.getInstance().showRingUserDialog(false, false, true, roomUser.getUid());
            } else{
                KRoomPresenter.getInstance().showUserDialog(roomUser);
            }
        }
    }
}

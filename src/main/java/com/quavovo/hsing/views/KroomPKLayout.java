/*
 * Shows the waiting view before a PK between the first two mics: two slots, each with an avatar, a
 * name and a focus button, plus a start button and, in family PK, a matching tip. Inflation calls
 * initViews, which binds the views and subscribes to bus codes 6103 and 6104; unregisterListener
 * must be called to drop that subscription. setPkState shows or hides the whole layout.
 * updateMicList fills the slots and posts bus code 6152, with true when the view is shown and,
 * through endPk, false when the PK ends. onPkStateChanged and refreshMatchingTip drive the family
 * PK tip, and the shared keepMicList flag decides whether sortMicList keeps or empties the list in
 * family PK.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class KroomPKLayout extends RelativeLayout implements View.OnClickListener, EventBus.Subscriber {

    private TextView startButton;
    private TextView matchingTip;
    private View waitingLayout;
    private ImageView headingIv;
    /**
     * In family PK, false makes sortMicList empty the list, so both slots go blank.
     * onPkStateChanged sets it true for a nonzero status, and updateMicList sets it true on code
     * 1.
     */
    private boolean keepMicList;
    /**
     * Last state from setPkState; only states 1 and 2 show the layout and let endPk run.
     */
    private int pkState;
    /**
     * Guards endPk so that 6152 with false is posted once; setPkState clears it for any state
     * other than 1 or 2, and updateMicList clears it on code 0.
     */
    private boolean pkEnded;
    private ArrayList<KMicItem> micList;
    /**
     * Index 0 is the left slot and index 1 the right, matching across all the per-slot arrays.
     */
    private RoundImageView1[] portraits = new RoundImageView1[2];
    private ImageView[] focusButtons = new ImageView[2];
    private TextView[] nameViews = new TextView[2];

    /**
     * Per-slot uid and user info, set to 0 and null when the slot is empty.
     */
    private int[] uids = new int[2];
    private KRoomUserInfo[] userInfos = new KRoomUserInfo[2];

    /**
     * Lets start call refreshMatchingTip only on its first call; nothing resets it.
     */
    private boolean initialized = false;

    public KroomPKLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KroomPKLayout(Context context) {
        super(context);
    }

    /**
     * Subscribes when inflation finishes, not in a constructor. Both included slot layouts reuse
     * the same child ids, so each lookup runs inside its own include, and onClick handles both
     * slots' portrait and focus ids in one case each.
     */
    private void initViews() {
        EventBus.getDefault().subscribe(this, new int[]{6103, 6104});
        startButton = findViewById(R.id.kroom_pk_start);
        matchingTip = findViewById(R.id.kroom_pk_matching_tip);
        waitingLayout = findViewById(R.id.pk_waiting_layout);

        View left = waitingLayout.findViewById(R.id.include_pk_waiting_user_layout1);
        View right = waitingLayout.findViewById(R.id.include_pk_waiting_user_layout2);
        portraits[0] = left.findViewById(R.id.pk_waiting_portrait);
        focusButtons[0] = left.findViewById(R.id.pk_waiting_focus);
        focusButtons[0].setOnClickListener(this);
        nameViews[0] = left.findViewById(R.id.pk_waiting_user_name);
        headingIv = waitingLayout.findViewById(R.id.pk_waiting_heading_iv);
        portraits[1] = right.findViewById(R.id.pk_waiting_portrait);
        focusButtons[1] = right.findViewById(R.id.pk_waiting_focus);
        focusButtons[1].setOnClickListener(this);
        nameViews[1] = right.findViewById(R.id.pk_waiting_user_name);
        startButton.setText(HSingApplication.getResString(R.string.pk_start));
        startButton.setOnClickListener(this);
        BackgroundBuilder.Companion.bindView(startButton).setGradientBackground(new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start),
                HSingApplication.getResColor(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dpToPxRounded(21), 0, 0);
        for (int i = 0; i < portraits.length; i++) {
            portraits[i].setOnClickListener(this);
        }
        BackgroundBuilder.Companion.bindView(waitingLayout).setGradientBackground(new int[]{0x4d1e0000, 0x4d00021d}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dpToPx(8), 0, 0);
    }

    public void setPkState(int pkState) {
        this.pkState = pkState;
        // States 1 and 2 show the layout and call updateMicList with code 0 and no mics. That
        // posts 6152 with true and leaves both slots empty until real mics arrive. Any other state
        // hides everything and clears pkEnded so a later endPk can run again.
        if (pkState == 1 || pkState == 2) {
            setVisibility(VISIBLE);
            if (RoomModuleHub.getAgoraService().isFamilyPk()) {
                showMatchingTip();
            } else {
                matchingTip.setVisibility(GONE);
            }
            updateMicList(0, null);
        } else {
            setVisibility(GONE);
            waitingLayout.setVisibility(GONE);
            startButton.setVisibility(GONE);
            pkEnded = false;
        }
    }

    public boolean isPkEnded() {
        return pkEnded;
    }

    public void refreshMatchingTip() {
        if (!RoomModuleHub.getAgoraService().isFamilyPk()) return;
        // With no queue or fewer than three entries, the tip shows the waiting text; three or more
        // entries show the matching text.
        if (KMicJNI.getMicQueue() == null || KMicJNI.getMicQueue().size() < 3) {
            showWaitingText();
        } else {
            showMatchingText();
        }
    }

    public void unregisterListener() {
        EventBus.getDefault().unsubscribe(this);
    }

    public void endPk() {
        // Runs at most once until pkEnded is cleared, and only while pkState is 1 or 2.
        if (!pkEnded) {
            if (pkState == 1 || pkState == 2) {
                pkEnded = true;
                waitingLayout.setVisibility(GONE);
                startButton.setVisibility(GONE);
                EventBus.BusEvent busEvent = new EventBus.BusEvent(6152);
                busEvent.payload = false;
                EventBus.getDefault().post(busEvent);
            }
        }
    }

    public void showMatchingTip() {
        // Also clears keepMicList, so the next family PK slot refresh empties the list.
        keepMicList = false;
        matchingTip.setVisibility(VISIBLE);
    }

    public void showMatchingText() {
        matchingTip.setText(HSingApplication.getResString(R.string.matching));
    }

    public void showWaitingText() {
        matchingTip.setText(HSingApplication.getResString(R.string.family_pk_waiting));
    }

    public void updateStartButton() {
        if (RoomModuleHub.getAgoraService().isFamilyPk()) {
            startButton.setVisibility(GONE);
        } else {
            KRoomUserInfo myInfo = RoomFacade.getUserInfo(RoomFacade.getMyUid());
            // Same rule as in updateMicList: role 400 or 500, or canStartPk, shows the button.
            if ((myInfo != null && (myInfo.getRole() == 400 || myInfo.getRole() == 500)) || RoomModuleHub.getAgoraService().canStartPk()) {
                startButton.setVisibility(VISIBLE);
            } else {
                startButton.setVisibility(GONE);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kroom_pk_start: {
                List<KMicItem> mics = KMicJNI.getMicList();
                // Starting needs at least two mics in the JNI mic list; otherwise only a toast is
                // shown.
                if (mics != null && mics.size() >= 2) {
                    KMicJNI.start(0);
                } else {
                    AppToast.showText(HSingApplication.getAppContext(), ResourceHelper.getInstance().getString(R.string.pk_mode_not_enough));
                }
            }
            break;
            // Both portraits share this id, and each carries its own slot's user info as its tag.
            case R.id.pk_waiting_portrait:
                if (v.getTag() != null) {
                    KRoomUserInfo info = (KRoomUserInfo) v.getTag();
                    KRoomPresenter.getInstance().showUserInfo(info);
                }
                break;
            case R.id.pk_waiting_focus:
                 KRoomUserInfo target = (KRoomUserInfo) v.getTag();
                if (target != null) UserRelationManager.getInstance().focusAsync(target.getUid(), 6103);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void updateMicList(int code, List<KMicItem> mics) {
        // Copies mics into micList, so the sort below never reorders the caller's list. Code 0
        // shows the waiting view, code 1 ends the PK, and any other code only refreshes the slots.
        if (micList == null) micList = new ArrayList<>();
        micList.clear();
        if (mics != null) micList.addAll(mics);
        if (code == 0) { // 正常部分显示
            pkEnded = false;
            waitingLayout.setVisibility(View.VISIBLE);
            EventBus.BusEvent busEvent = new EventBus.BusEvent(6152);
            busEvent.payload = true;
            EventBus.getDefault().post(busEvent);
            if (RoomModuleHub.getAgoraService().isFamilyPk()) {
                headingIv.setVisibility(View.VISIBLE);
                startButton.setVisibility(GONE);
            } else {
                headingIv.setVisibility(View.GONE);
                KRoomUserInfo myInfo = RoomFacade.getUserInfo(RoomFacade.getMyUid());
                if ((myInfo != null && (myInfo.getRole() == 400 || myInfo.getRole() == 500)) ||
                        RoomModuleHub.getAgoraService().canStartPk()) {
                    startButton.setVisibility(VISIBLE);
                } else {
                    startButton.setVisibility(GONE);
                }
            }
        } else if (code == 1) { // 结束部分隐藏
            // In family PK, ending sets keepMicList, so sortMicList keeps the list and the slots
            // keep their users after the end.
            if (RoomModuleHub.getAgoraService().isFamilyPk()) {
                keepMicList = true;
            }
            endPk();
        }
        sortMicList(micList);
        // Fills up to two slots and clears any slot past the list's end. If a mic's user info is
        // missing, the method returns there, leaving that slot and any after it unchanged.
        for (int i = 0; i < 2; ++i) {
            if (i < micList.size()) {
                KMicItem mic = micList.get(i);
                KRoomUserInfo user = RoomFacade.getUserInfo(mic.getUid());
                if (user == null) return;
                userInfos[i] = user;
                uids[i] = mic.getUid();
                ImageLoader.getInstance().displayUrl(portraits[i], user.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
                portraits[i].setTag(user);
                // The focus button is hidden on the user's own slot and for users already focused.
                if (user.getUid() == RoomFacade.getMyUid() || UserRelationManager.getInstance().isFocused(user.getUid())) {
                    focusButtons[i].setVisibility(GONE);
                } else {
                    focusButtons[i].setVisibility(VISIBLE);
                }
                focusButtons[i].setTag(user);
                nameViews[i].setVisibility(VISIBLE);
                nameViews[i].setText(user.getName());
            } else {
                userInfos[i] = null;
                uids[i] = 0;
                portraits[i].setImageBitmap(null);
                portraits[i].setTag(null);
                focusButtons[i].setTag(null);
                focusButtons[i].setVisibility(GONE);
                nameViews[i].setText("");
            }
        }
    }

    private void sortMicList(List<KMicItem> mics) {
        // Acts only in family PK. When exactly two mics remain and the first has a nonzero rid
        // other than this room's id, that mic moves to the end so this room's mic takes the left
        // slot: a list ordered [other room, this room] becomes [this room, other room].
        if (RoomModuleHub.getAgoraService().isFamilyPk()) {
            if (!keepMicList) {
                mics.clear();
            }
            if (mics.size() == 2) {
                KMicItem kMicItem = mics.get(0);
                int rid = kMicItem.getPropers().getRid();
                if (rid != 0 && rid != RoomFacade.getRoomInfo().getRoomId()) {
                    mics.remove(kMicItem);
                    mics.add(kMicItem);
                }
            }
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent bus) {
        // For both codes, events with showToast false are ignored. The first slot whose focus tag
        // uid equals extraA has its focus button hidden, and the method returns after that match.
        switch (bus.code) {
            case 6104: {
                if (!bus.showToast) return;
                for (int i = 0; i < 2; i++) {
                    KRoomUserInfo user = (KRoomUserInfo) focusButtons[i].getTag();
                    if (user == null || user.getUid() != (int) bus.extraA) {
                        continue;
                    }
                    focusButtons[i].setVisibility(GONE);
                    return;
                }
            }
            break;
            case 6103: {
                if (!bus.showToast) return;
                for (int i = 0; i < 2; i++) {
                    KRoomUserInfo user = (KRoomUserInfo) focusButtons[i].getTag();
                    if (user == null || user.getUid() != (int) bus.extraA) {
                        continue;
                    }
                    focusButtons[i].setVisibility(GONE);
                    return;
                }
            }
            break;
        }
    }

    public void start() {
        if (!initialized) {
            initialized = true;
            refreshMatchingTip();
        }
    }

    public void onPkStateChanged(int rid, int status) {
        // For this room's rid and for any other rid alike, status 0 clears keepMicList, shows the
        // tip and refreshes its text. Any other status sets keepMicList and hides the tip.
        if (rid == RoomFacade.getRoomInfo().getRoomId()) {
            if (status == 0) {
                showMatchingTip();
                refreshMatchingTip();
            } else {
                keepMicList = true;
                matchingTip.setVisibility(GONE);
            }
        } else {
            if (status == 0) {
                keepMicList = false;
                matchingTip.setVisibility(VISIBLE);
                refreshMatchingTip();
            } else {
                keepMicList = true;
                matchingTip.setVisibility(GONE);
            }
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}

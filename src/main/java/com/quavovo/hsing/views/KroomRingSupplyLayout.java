/*
 * Drives the arena panel of a room: a join button, a two-sided ticket score with a PK bar, and
 * three contribution seats per side. onFinishInflate wires all child views, and every other method
 * expects that to have happened. setStatus shows the panel only for status 3. showArena picks
 * which side's count is shown against the room's arena condition, and updateUsers stores the
 * competitor ids. updateTickets and updateSeats then fill scores and avatars by matching those
 * ids. The joined flag and hostUid decide the join button's label, background and click action.
 */
package com.quavovo.hsing.views;

import JNI.pack.KRoomJNI;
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
import com.quavovo.hsing.callback.EmptyMarker;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class KroomRingSupplyLayout extends RelativeLayout implements EmptyMarker, View.OnClickListener {
    /**
     * Competitor uids: index 0 is our side, and the index held in arenaIndex is the opponent. Null
     * means no arena data and blanks the panel in updateUsers.
     */
    private ArrayList<Integer> userIds;
    private int status;
    private DrawableCenterTextView joinButton;

    private KroomPKView pkView;
    private TextView[] ticketTexts;
    private RelativeLayout infoLayout;
    private View contributionLayout;
    private RoundImageView1[] ourSeats;
    private RoundImageView1[] oppoSeats;

    private ImageView[] ourIcons;
    private ImageView[] oppoIcons;
    /**
     * Latest ticket counts, [0] for our side and [1] for the opponent, kept so the texts can be
     * rebuilt when showArena changes the mode.
     */
    private int[] tickets;

    /**
     * Set from showArena's arenaType; updateSeats uses it as the index into userIds of the
     * opponent.
     */
    private int arenaIndex;

    /**
     * Set by setJoined, or by setHost when the current user becomes host. When true, the join
     * button opens the join list instead of signing up.
     */
    private boolean joined;
    /**
     * -1 means no host is known. It is compared with the session uid to tell whether the current
     * user hosts the arena.
     */
    private int hostUid;
    /**
     * Set by showArena; 1 or 4 decides which ticket text carries the "/condition" suffix.
     */
    private int mode;

    public KroomRingSupplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ourSeats = new RoundImageView1[3];
        oppoSeats = new RoundImageView1[3];
        ticketTexts = new TextView[2];
        tickets = new int[2];
        ourIcons = new ImageView[3];
        oppoIcons = new ImageView[3];
        joined = false;
        hostUid = -1;
    }

    /**
     * Takes the portrait inside one contribution item and stores it at index in the chosen side's
     * seat array. It routes the portrait's clicks to onClick and shows that side's empty-seat
     * drawable.
     */
    private void bindSeat(View parent, int index, boolean isBlue) {
        RoundImageView1 seat = parent.findViewById(R.id.ring_contribution_item_portrait_iv);
        seat.setOnClickListener(this);
        if (isBlue) {
            ourSeats[index] = seat;
        } else {
            oppoSeats[index] = seat;
        }
        seat.setImageResource(isBlue ? R.drawable.match_seat_l : R.drawable.match_seat_r);
    }

    private void bindViews() {
        contributionLayout = findViewById(R.id.ring_contribution_layout);

        bindSeat(contributionLayout.findViewById(R.id.ring_contribution_our_first), 0, true);
        bindSeat(contributionLayout.findViewById(R.id.ring_contribution_our_second), 1, true);
        bindSeat(contributionLayout.findViewById(R.id.ring_contribution_our_third), 2, true);
        bindSeat(contributionLayout.findViewById(R.id.ring_contribution_oppo_first), 0, false);
        bindSeat(contributionLayout.findViewById(R.id.ring_contribution_oppo_second), 1, false);
        bindSeat(contributionLayout.findViewById(R.id.ring_contribution_oppo_third), 2, false);

        ourIcons[0] = contributionLayout.findViewById(R.id.ring_contribution_our_first_ic);
        ourIcons[1] = contributionLayout.findViewById(R.id.ring_contribution_our_second_ic);
        ourIcons[2] = contributionLayout.findViewById(R.id.ring_contribution_our_third_ic);

        oppoIcons[0] = contributionLayout.findViewById(R.id.ring_contribution_oppo_first_ic);
        oppoIcons[1] = contributionLayout.findViewById(R.id.ring_contribution_oppo_second_ic);
        oppoIcons[2] = contributionLayout.findViewById(R.id.ring_contribution_oppo_third_ic);
    }

    /**
     * Also run from onFinishInflate. Looks up the button, info area, PK view and ticket texts, and
     * zeroes the score display. Seats are bound last, so the seat and icon arrays are filled only
     * after this call.
     */
    public void initJoinButton() {
        joinButton = findViewById(R.id.ring_join);
        BackgroundBuilder.Companion.from(joinButton).setGradientBackground(new int[]{HSingApplication.getColorValue(R.color.zhuti_jianbian_start),
                HSingApplication.getColorValue(R.color.zhuti_jianbian_end)},
                GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp(13), 0, 0);
        joinButton.setText(HSingApplication.getStringValue(R.string.join_ring));
        joinButton.setOnClickListener(this);

        infoLayout = findViewById(R.id.ring_info_layout);
        pkView = findViewById(R.id.kroom_ring_view);
        pkView.setPkScore(0);
        ticketTexts[0] = findViewById(R.id.kroom_ring_num1);
        ticketTexts[1] = findViewById(R.id.kroom_ring_num2);
        ticketTexts[0].setText("0");
        ticketTexts[1].setText("0");

        bindViews();
    }

    /**
     * Judged only by the contribution area, which is shown only by showArena in mode 1 and hidden
     * by setStatus and updateUsers(null).
     */
    public boolean isHidden() {
        return contributionLayout.getVisibility() == GONE;
    }

    /**
     * Clears host and joined state only. The button keeps its current label and background until
     * setJoined or setHost runs.
     */
    public void reset() {
        hostUid = -1;
        joined = false;
    }

    /**
     * The host keeps its joined state; any other user falls back to the sign-up button.
     */
    public void resetIfNotHost() {
        if (hostUid == HSingApplication.getSession().getUid()) {
            return;
        }
        setJoined(false);
    }

    public void showJoinButton() {
        infoLayout.setVisibility(VISIBLE);
        joinButton.setVisibility(VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Join button: signs up when not joined, otherwise opens the join list and says whether
        // the current user is the host. Seat portrait: its tag holds the KRoomUserInfo set by
        // updateSeats, and empty seats carry a null tag, so clicking them does nothing.
        switch (v.getId()) {
            case R.id.ring_join:
                if (!joined) {
                    KRoomJNI.arenaSignUp();
                } else {
                    KRoomPresenter.getInstance().showJoinList(hostUid == HSingApplication.getSession().getUid());
                }
                break;
            case R.id.ring_contribution_item_portrait_iv:
                if (v.getTag() != null) {
                    KRoomUserInfo info = (KRoomUserInfo) v.getTag();
                    KRoomPresenter.getInstance().showUserCard(info);
                }
                break;
        }
        // Reports the click to the analytics helper after either branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initJoinButton();
    }

    /**
     * The button changes only when the Agora service is enabled, but hostUid is stored either way.
     * If the new host is the current user, joined is set and the join-list label shown. If the
     * previous host was the current user and the new one is not, the button returns to the sign-up
     * label. So setHost(other) after setHost(self) reverts the button, while setHost(other) from a
     * non-host leaves it unchanged.
     */
    public void setHost(int uid) {
        if (RoomModuleHub.getAgoraService().isEnabled()) {
            if (uid == HSingApplication.getSession().getUid()) {
                joined = true;
                joinButton.setText(HSingApplication.getStringValue(R.string.join_list));
                BackgroundBuilder.Companion.from(joinButton).setGradientBackground(new int[]{HSingApplication.getColorValue(R.color.zhuti_jianbian_start),
                        HSingApplication.getColorValue(R.color.zhuti_jianbian_end)},
                        GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp(13), 0, 0);
            } else if (hostUid == HSingApplication.getSession().getUid()) {
                joined = false;
                joinButton.setText(HSingApplication.getStringValue(R.string.join_ring));
                BackgroundBuilder.Companion.from(joinButton).setGradientBackground(new int[]{HSingApplication.getColorValue(R.color.zhuti_jianbian_start),
                        HSingApplication.getColorValue(R.color.zhuti_jianbian_end)},
                        GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp(13), 0, 0);
            }
        }
        hostUid = uid;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
        if (joined) {
            joinButton.setText(HSingApplication.getStringValue(R.string.joined));
            BackgroundBuilder.Companion.from(joinButton).setSolidBackground(HSingApplication.getColorValue(R.color.black_30), DensityUtils.dp(13));
        } else {
            joinButton.setText(HSingApplication.getStringValue(R.string.join_ring));
            BackgroundBuilder.Companion.from(joinButton).setGradientBackground(new int[]{HSingApplication.getColorValue(R.color.zhuti_jianbian_start),
                    HSingApplication.getColorValue(R.color.zhuti_jianbian_end)},
                    GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp(13), 0, 0);
        }
    }

    /**
     * Skips the whole update if any mic item's user is not yet known to RoomFacade, so scores are
     * drawn only once every participant's info is available.
     */
    public void setPKInfo(List<KMicItem> items) {
        if (null == items) {
            return;
        }
        for ( int i = 0;i < items.size(); ++i ) {
            if (RoomFacade.getUserInfo(items.get(i).getUid()) == null) {
                return;
            }
        }
        updateTickets(items);
    }

    /**
     * Status 3 shows the panel and button, then reapplies setHost with the stored uid so the label
     * fits the current host. Any other status hides the panel and all its parts.
     */
    public void setStatus(int status) {
        this.status = status;
        if (this.status == 3) {
            this.setVisibility(VISIBLE);
            joinButton.setVisibility(VISIBLE);
            setHost(hostUid);
        } else {
            this.setVisibility(GONE);
            infoLayout.setVisibility(GONE);
            pkView.setVisibility(GONE);
            joinButton.setVisibility(GONE);
            contributionLayout.setVisibility(GONE);
        }
    }

    /**
     * Rewrites only the side that carries the condition. With tickets[0] = 12 and total 50, mode 1
     * shows "12/50" on our side; mode 4 does the same for the opponent, and other modes change
     * nothing.
     */
    public void updateTicketText(int total) {
        if (mode == 1) {
            ticketTexts[0].setText(tickets[0] + "/" +  total);
        } else if (mode == 4) {
            ticketTexts[1].setText(tickets[1] + "/" + total);
        }
    }

    public void hideInfo() {
        infoLayout.setVisibility(View.GONE);
        joinButton.setVisibility(View.GONE);
    }

    /**
     * For non-null input it only stores the ids; the infos argument is not read. A null list
     * zeroes both tickets and the PK bar and hides every part of the arena display.
     */
    public void updateUsers(ArrayList<Integer> userIds, ArrayList<KRoomUserInfo> infos) {
        this.userIds = userIds;
        if (userIds == null) {
            tickets[0] = 0;
            tickets[1] = 0;
            ticketTexts[0].setText("0");
            ticketTexts[1].setText("0");
            pkView.setPkScore(0, 0, false);
            pkView.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            joinButton.setVisibility(View.GONE);
            contributionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the info area, PK bar and button. Mode 1 also shows the seats and appends the arena
     * condition to our count, for example "3/10" and "5". Any other mode gives "3" and "5/10".
     */
    public void showArena(int arenaType,  int mode ) {
        infoLayout.setVisibility(VISIBLE);
        pkView.setVisibility(VISIBLE);
        joinButton.setVisibility(VISIBLE);
        if ( mode == 1 ) {
            contributionLayout.setVisibility(VISIBLE);
            ticketTexts[0].setText(tickets[0] + "/" + RoomFacade.getRoomInfo().getPropers().getArena_condition());
            ticketTexts[1].setText("" + tickets[1]);
        } else {
            ticketTexts[0].setText("" + tickets[0]);
            ticketTexts[1].setText(tickets[1] + "/" + RoomFacade.getRoomInfo().getPropers().getArena_condition());
        }
        this.arenaIndex = arenaType;
        this.mode = mode;
    }

    /**
     * Does nothing until updateUsers has supplied ids. A user whose uid equals userIds[0] fills
     * slot 0, and every other user fills slot 1, so among several non-matching users the last
     * wins. The PK bar's third argument is true once either side is above zero: 0 and 2 gives
     * true, 0 and 0 gives false.
     */
    public void updateTickets(List<KMicItem> users) {
        if (userIds == null) {
            return;
        }
        if (users == null) {
            return;
        }
        int ourTicket = 0;
        int oppoTicket = 0;
        for (int i = 0; i < users.size(); ++i) {
            KMicItem user = users.get(i);
            if (user.getUid() == userIds.get(0)) {
                tickets[0] = user.getPropers().getTicket();
                ticketTexts[0].setText(tickets[0] + "" + (mode == 1 ? "/" + RoomFacade.getRoomInfo().getPropers().getArena_condition() : ""));
                ourTicket = user.getPropers().getTicket();
            } else {
                tickets[1] = user.getPropers().getTicket();
                ticketTexts[1].setText(tickets[1] + "" + (mode == 4 ? "/" + RoomFacade.getRoomInfo().getPropers().getArena_condition() : ""));
                oppoTicket = user.getPropers().getTicket();
            }
        }
        if (ourTicket > 0 || oppoTicket > 0) {
            pkView.setPkScore(ourTicket, oppoTicket, true);
        } else {
            pkView.setPkScore(ourTicket, oppoTicket, false);
        }
    }

    /**
     * When infos is null and remove is null, all six seats are reset to empty. When infos is null
     * but remove is not, nothing changes.
     */
    public void updateSeats(KRoomUserInfo remove, ArrayList<KRoomUserInfo> infos) {
        if ( infos == null) {
            if (remove == null) {
                for (int i = 0; i < ourSeats.length; ++i) {
                    ourSeats[i].setImageResource(R.drawable.match_seat_l);
                    ourSeats[i].setTag(null);
                    setSeatIconVisible(false, i, true);
                }

                for (int i = 0; i < oppoSeats.length; ++i ) {
                    oppoSeats[i].setImageResource(R.drawable.match_seat_r);
                    oppoSeats[i].setTag(null);
                    setSeatIconVisible(false, i, false);
                }
            }
            return;
        }

        if (userIds == null || userIds.isEmpty()) {
            return;
        }
        // remove's uid picks the side. A match on userIds[0] refreshes our seats, a match on
        // userIds[arenaIndex] refreshes the opponent's, and no match leaves the seats untouched.
        int pk = -1;
        if (userIds.get(0) != null && remove.getUid() == userIds.get(0)) {
            pk = 0;
        } else if (userIds.get(arenaIndex) != null && remove.getUid() == userIds.get(arenaIndex) ) {
            pk = 1;
        }

        if (pk == -1) {
            return;
        }
        RoundImageView1[] ivs = pk == 0 ? ourSeats : oppoSeats;

        // Fills up to three seats from infos in order and clears the rest. With two infos, the
        // third seat gets the empty drawable, a null tag and a hidden icon.
        for ( int i = 0; i < ivs.length; ++i) {
            if ( i < infos.size() ) {
                ImageLoader.getInstance().displayUrl(ivs[i], infos.get(i).getSmallHeadImg(), ImageOptions.loginAvatarOptions);
                ivs[i].setTag(infos.get(i));
                setSeatIconVisible(true, i, pk == 0);
            } else {
                ivs[i].setImageResource(pk == 0 ? R.drawable.match_seat_l : R.drawable.match_seat_r);
                ivs[i].setTag(null);
                setSeatIconVisible(false, i, pk == 0);
            }
        }
    }

    private void setSeatIconVisible(boolean visible, int index, boolean left) {
        if (left) {
            ourIcons[index].setVisibility(visible ? VISIBLE : GONE);
        } else {
            oppoIcons[index].setVisibility(visible ? VISIBLE : GONE);
        }
    }


}

/*
 * Shows an arena round summary dialog: the winner with a ticket total, an optional popularity
 * badge, an all-win section with up to three loser avatars, and the star introducer. showDialog
 * must be called first, because it stores the lists and numbers that updateViews reads in
 * onActivityCreated; it then adds this fragment through a manual transaction. Views are bound by
 * ArenaPKDialog_ViewBinding in onCreateView and released in onDestroyView. Ticket totals and the
 * all-win check both scan rounds by uid, and users[0] is treated as the winner throughout. After
 * the views are filled, an empty message is queued on mHandler with a 10000 ms delay, and
 * dismissAllowingStateLoss drops any pending message.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.ArenaRound;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.GiftSenderView;

import java.lang.reflect.Field;
import java.util.List;

public class ArenaPKDialog extends BasicFragment {

    private static final String TAG = "ArenaPKDialog";
    /**
     * The view fields below are assigned by the binding class, so they are null before
     * onCreateView and after onDestroyView.
     */
    Group mGroupTripleKill;
    GiftSenderView mWinnerHeadImg;
    TextView mWinnerName;
    TextView mWinnerLoveNum;
    GiftSenderView mStarIntroducerHeadImg;
    TextView mStarIntroducerText;
    TextView mStarIntroducerName;
    TextView mStarIntroducerLoveNum;
    ImageView mPopularityIcon;
    ImageView mArenaAllWinIcon;
    ImageView mArenaWinnerIcon;
    TextView mPopularityText;
    TextView mArenaAllWinText;
    TextView mArenaWinnerText;
    TextView mTripleKillTitle;
    GiftSenderView mLoser1;
    GiftSenderView mLoser2;
    GiftSenderView mLoser3;
    ConstraintLayout mBackground;

    private View rootView;
    private Unbinder unbinder;

    /**
     * Per-seat ticket counts indexed like users; index 0 is not read, and only indices 1 to 3
     * affect a loser slot.
     */
    private List<Integer> loserTickets;
    private List<KRoomUserInfo> users;
    private List<ArenaRound> rounds;
    private int starCount;
    private int starLoveNum;
    private boolean showPopularity;
    private String starIntroducerName;
    private String starIntroducerAvatar;
    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment_arena_pk, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A missing window or activity ends the method early and leaves the window's default size
        // and dim.
        final Window window = getDialog().getWindow();

        if (window == null) {
            LogUtil.error(TAG, "window can not be null.");
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        // The dim is switched on by FLAG_DIM_BEHIND and set to half strength by setDimAmount after
        // the attributes are applied, so the 0.0 set here is replaced.
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        if(activity == null) {
            LogUtil.error(TAG, "activity can not be null.");
            return;
        }
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog has a fixed size of 288 by 424 dp, converted to pixels for the current
        // density.
        params.width = DimenUtil.dp2px(288.0f);
        params.height = DimenUtil.dp2px(424.0f);
        window.setAttributes(params);
        window.setDimAmount(0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to be called before the dialog is created, which is why it sits in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RoomRedEnvelopeDialog);
    }

    public void showDialog(FragmentManager fm, String tag, List<Integer> loserTickets, List<KRoomUserInfo> users,
                           List<ArenaRound> rounds, int starCount, int starLoveNum, boolean showPopularity,
                           String starIntroducerName, String starIntroducerAvatar) {
        // The lists are stored only as references. updateViews also writes each user's tickets
        // field, so the caller's KRoomUserInfo objects are changed.
        this.loserTickets = loserTickets;
        this.users = users;
        this.rounds = rounds;
        this.starCount = starCount;
        this.starLoveNum = starLoveNum;
        this.showPopularity = showPopularity;
        this.starIntroducerName = starIntroducerName;
        this.starIntroducerAvatar = starIntroducerAvatar;
        // Resets two private flags of the androidx DialogFragment superclass by reflection, since
        // show() is bypassed. Resetting mDismissed lets an instance that was dismissed before go
        // through dismissal again. If the fields cannot be found, the exception is printed and the
        // transaction below still runs.
        try {
            Class<?> c = Class.forName("androidx.fragment.app.DialogFragment");
            Field dismissed = c.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = c.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing and adding in one transaction re-attaches the same instance under tag.
        // commitAllowingStateLoss lets this run after the activity has saved its state, but the
        // change is then lost on restore.
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updateViews();

        mHandler = new DismissHandler(this);
        // The message has what 0 and is delivered after 10000 ms unless dismissAllowingStateLoss
        // removes it first.
        mHandler.sendEmptyMessageDelayed(0, 10000);
    }

    private void updateViews() {
        updateBackground();
        mStarIntroducerText.setText(StringResolver.getInstance().getString(R.string.super_star_introducer));
        mPopularityText.setText(StringResolver.getInstance().getString(R.string.popularity));
        mArenaAllWinText.setText(StringResolver.getInstance().getString(R.string.arena_all_win));
        mArenaWinnerText.setText(StringResolver.getInstance().getString(R.string.arena_winner));
        mTripleKillTitle.setText(StringResolver.getInstance().getString(R.string.triple_kill));

        // Copies users into an array and sets each user's tickets to its total over all rounds.
        // For example, rounds (win 5, lost 7, tickets 30/10) and (win 5, lost 8, tickets 20/4)
        // give uid 5 a total of 50 and uid 7 a total of 10.
        KRoomUserInfo[] userInfo = new KRoomUserInfo[users.size()];
        for (int i = 0; i < users.size(); i++) {
            userInfo[i] = users.get(i);
            userInfo[i].tickets = getTicketCount(userInfo[i].getUid());
        }
        mWinnerHeadImg.setAvatarUrl(userInfo[0].getMiddleHeadImg());
        mWinnerName.setText(userInfo[0].getName());
        mWinnerLoveNum.setText(userInfo[0].tickets + "");

        if (showPopularity) {
            mPopularityIcon.setVisibility(View.VISIBLE);
            mPopularityText.setVisibility(View.VISIBLE);
        } else {
            mPopularityIcon.setVisibility(View.GONE);
            mPopularityText.setVisibility(View.GONE);
        }

        // All-win shows the triple kill group and walks seats 1 to 3. A seat with positive tickets
        // gets its small avatar, and a seat with zero or fewer is made INVISIBLE so the row keeps
        // its spacing.
        if (isAllWin(userInfo[0].getUid())) {
            mArenaAllWinIcon.setVisibility(View.VISIBLE);
            mArenaAllWinText.setVisibility(View.VISIBLE);
            mGroupTripleKill.setVisibility(View.VISIBLE);
            // loserTickets and userInfo share indices, so loserTickets must not be longer than
            // users; indices past 3 change nothing.
            for (int i = 1; i < loserTickets.size(); i++) {
                if (loserTickets.get(i) > 0) {
                    if (i == 1) {
                        mLoser1.setAvatarUrl(userInfo[i].getSmallHeadImg());
                    } else if (i == 2) {
                        mLoser2.setAvatarUrl(userInfo[i].getSmallHeadImg());
                    } else if (i == 3) {
                        mLoser3.setAvatarUrl(userInfo[i].getSmallHeadImg());
                    }
                } else {
                    if (i == 1) {
                        mLoser1.setVisibility(View.INVISIBLE);
                    } else if (i == 2) {
                        mLoser2.setVisibility(View.INVISIBLE);
                    } else if (i == 3) {
                        mLoser3.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            mArenaAllWinIcon.setVisibility(View.GONE);
            mArenaAllWinText.setVisibility(View.GONE);
            mGroupTripleKill.setVisibility(View.GONE);
        }

        // When there are stars, a null introducer name clears the name and avatar but still shows
        // starLoveNum. With no stars, the count shows "0".
        if (starCount > 0) {
            if (starIntroducerName != null) {
                mStarIntroducerName.setText(starIntroducerName);
                mStarIntroducerHeadImg.setAvatarUrl(starIntroducerAvatar);
            } else {
                mStarIntroducerHeadImg.setAvatar(null);
                mStarIntroducerName.setText("");
            }
            mStarIntroducerLoveNum.setText(starLoveNum + "");
        } else {
            mStarIntroducerHeadImg.setAvatar(null);
            mStarIntroducerName.setText("");
            mStarIntroducerLoveNum.setText("0");
        }
    }

    private void updateBackground() {
        // The background is decoded from resources again on every updateViews call.
        final Bitmap bitmap = BitmapUtils.decodeResource(getResources(), R.drawable.arena_pk_background, null);
        mBackground.setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * True only when uid lost no round and won exactly three. Wins in three rounds give true, a
     * fourth win gives false, and any loss returns false at once.
     */
    private boolean isAllWin(int uid) {
        int n = 0;
        for (int i = 0; i < rounds.size(); i++) {
            ArenaRound round = rounds.get(i);
            if (round.lost_uid == uid) {
                return false;
            }
            if (round.win_uid == uid) {
                n++;
            }
        }
        return n == 3;
    }

    /**
     * A round where uid won adds win_ticket; otherwise, a round where it lost adds lost_ticket;
     * rounds without it add nothing.
     */
    private int getTicketCount(int uid) {
        int ticket = 0;
        int count = rounds.size();
        for (int i = 0; i < count; i++) {
            ArenaRound round = rounds.get(i);
            if (round.win_uid == uid) {
                ticket += round.win_ticket;
            } else if (round.lost_uid == uid) {
                ticket += round.lost_ticket;
            }
        }
        return ticket;
    }
}

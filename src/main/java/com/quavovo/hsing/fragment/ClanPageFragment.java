/*
 * Shows one clan's home page: an announcement that collapses to three lines, the level, an
 * optional rank and heat block, the member count, and a row of leader avatars sized to the screen
 * width. The Clan and user info come in through setArguments, so they must be set before
 * onActivityCreated, which subscribes to the event bus, wires the views and then binds the data.
 * bindData sends a member request, and its 6804 reply fills the avatar row through showLeaders.
 * Later bus events update the notice, member count and admin count in place. Coming back from the
 * member list screen requests the avatars again in onResume.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.ClanPeopleActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.ClanPeople;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.ClanKRoomLiveView;
import com.quavovo.hsing.views.ClanLeaderView;
import com.quavovo.hsing.views.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.Locale;

public class ClanPageFragment extends BasicLazyLoadFragment implements View.OnClickListener, EventBus.Subscriber {
    /**
     * Avatar width in pixels. Together with leaderMarginStart it sets the space each avatar takes
     * in the row and the layout width of every new leader view.
     */
    public static final int clanLeaderWidth = DensityUtils.dp2px(47.04F);
    private static final int leaderMarginStart = DensityUtils.dp2px(9.6F);
    /**
     * Total horizontal padding, 14.88dp on each side, taken off the screen width before avatar
     * slots are counted.
     */
    private static final int horizontalPadding = DensityUtils.dp2px(14.88F) * 2;
    /**
     * Read only from the arguments and passed on to the member list screen.
     */
    private Clan.ClanUserInfo userInfo;
    private Clan clan;
    /**
     * Number of avatars that fit in one row. bindData computes it, and it then serves as both the
     * request size and the cap in fillLeaders, so it is 0 until bindData runs.
     */
    private int maxLeaderCount;
    private View rootView;
    private TextView announcementView;
    private TextView expandView;
    private TextView levelView;
    private View rankLayout;
    private TextView rankNumView;
    private DrawableCenterTextView hotView;
    private TextView onlineView;
    private LinearLayout memberLayout;
    /**
     * Set when the member list screen opens so that onResume reloads the avatars on return. It
     * stays set while the network is down, so a later resume retries.
     */
    private boolean pendingRefresh;

    /**
     * Finds and keeps every view that bindData and the event handlers use, so it must run before
     * either of them. It also hands the clan to the live room view.
     */
    private void initViews() {
        ((TextView) rootView.findViewById(R.id.clan_page_announcement_title_tv)).setText(R.string.clan_announcement);
        ((TextView) rootView.findViewById(R.id.clan_page_level_title_tv)).setText(R.string.clan_level);
        ((TextView) rootView.findViewById(R.id.clan_page_num_title_tv)).setText(R.string.clan_rank);
        ((TextView) rootView.findViewById(R.id.clan_page_num_text_tv)).setText(R.string.num);
        ((TextView) rootView.findViewById(R.id.clan_page_member_title_tv)).setText(R.string.clan_member);
        ClanKRoomLiveView clanKRoomLiveView = (ClanKRoomLiveView) rootView.findViewById(R.id.clan_kroom_live);
        clanKRoomLiveView.setClan(clan);
        announcementView = (TextView) rootView.findViewById(R.id.clan_page_announcement_tv);
        expandView = (TextView) rootView.findViewById(R.id.clan_page_total_tv);
        expandView.setText(ResourceHelper.getInstance().getString(R.string.show_all_desc));
        expandView.setOnClickListener(this);
        levelView = (TextView) rootView.findViewById(R.id.clan_page_level_tv);
        rankLayout = rootView.findViewById(R.id.clan_rank_layout);
        rankNumView = (TextView) rankLayout.findViewById(R.id.clan_page_num_tv);
        hotView = (DrawableCenterTextView) rankLayout.findViewById(R.id.clan_page_hot_tv);
        onlineView = (TextView) rootView.findViewById(R.id.clan_page_online_tv);
        memberLayout = (LinearLayout) rootView.findViewById(R.id.clan_page_member_layout);
        rootView.findViewById(R.id.clan_page_member_ll).setOnClickListener(this);
        rootView.findViewById(R.id.clan_page_level_rl).setOnClickListener(this);
    }

    private void bindData() {
        // number of leader avatars that fit in one row
        maxLeaderCount = (DensityUtils.getScreenWidth() - horizontalPadding) / (clanLeaderWidth + leaderMarginStart);

        // Asks for the first maxLeaderCount members. The reply comes back as event 6804 in
        // bindFooter.
        ClanManager.getInstance().requestClanMembers(clan.fid, 0, maxLeaderCount, 1);
        updateAnnouncement();
        // Locale.US is used so the digits do not follow the device locale.
        levelView.setText(String.format(Locale.US, getStringRes(R.string.level_d), clan.levelInfo.level));

        // A clan without familyRank hides the whole rank block rather than showing empty values.
        if (clan.familyRank == null) {
            rankLayout.setVisibility(View.GONE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
            rankNumView.setText(String.valueOf(clan.familyRank.rank));
            hotView.setText(String.valueOf(clan.familyRank.rankScore));
        }

        onlineView.setText(String.valueOf(clan.memberNum));
    }

    private void updateAnnouncement() {
        // The update is posted to the main thread's handler, so the view work runs on that thread
        // whichever thread calls this method.
        ThreadManager.getInstance().getMainHandler().post(() -> {
            // Removes any earlier 3-line cap before the new text goes in, so a short notice that
            // replaces a long one is not left capped.
            announcementView.setMaxLines(Integer.MAX_VALUE);
            if (TextUtils.isEmpty(clan.notice)) {
                announcementView.setText(ResourceHelper.getInstance().getString(R.string.clan_no_notice));
            } else {
                announcementView.setText(clan.notice);
            }
            // The text is passed through StringUtils.formatText, which receives the view itself,
            // before the lines are counted.
            announcementView.setText(StringUtils.formatText(announcementView));
            // More than 3 lines shows the toggle in its collapsed state and caps the view at 3.
            // For example, a 5-line notice shows 3 lines plus the show_all_desc label.
            if (announcementView.getLineCount() > 3) {
                expandView.setVisibility(View.VISIBLE);
                expandView.setText(ResourceHelper.getInstance().getString(R.string.show_all_desc));
                announcementView.setMaxLines(3);
            } else {
                expandView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds an avatar view with a fixed width and the standard start margin. fillLeaders removes
     * that margin from the first avatar.
     */
    private static ClanLeaderView createLeaderView(Context context) {
        ClanLeaderView leaderView = new ClanLeaderView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(clanLeaderWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(leaderMarginStart);
        leaderView.setLayoutParams(layoutParams);
        return leaderView;
    }

    /**
     * Reuses existing children by index and adds new views only past the current child count, so
     * repeated replies rebind avatars without rebuilding the row. A null list clears the row, and
     * a list shorter than count lowers count to the list size.
     */
    private void fillLeaders(int count, ArrayList<ClanPeople> list) {
        int childCount = memberLayout.getChildCount();
        if (list == null) {
            memberLayout.removeAllViews();
            return;
        }
        if (list.size() < count) {
            count = list.size();
        }
        for (int i = 0; i < count; i++) {
            ClanPeople people = list.get(i);
            ClanLeaderView leaderView;
            if (i < childCount) {
                leaderView = (ClanLeaderView) memberLayout.getChildAt(i);
            } else {
                leaderView = createLeaderView(HSingApplication.getInstance());
                // Only a newly created first avatar loses its start margin, so the row begins
                // flush with the layout edge. Reused views keep the margin they were created with.
                if (i == 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leaderView.getLayoutParams();
                    layoutParams.setMarginStart(0);
                }
                memberLayout.addView(leaderView);
            }
            leaderView.setClanRole(people.getType());
            ImageLoader.getInstance().displayUrl(leaderView.getImageView(), people.getHeadImg(), ImageOptions.loginAvatarOptions);
        }

        // drop views left over from a longer previous list
        for (; count < childCount; childCount = memberLayout.getChildCount()) {
            // childCount is read again after each removal. The same index, count, is removed each
            // time because later children shift down. For example, 5 children and a count of 3
            // removes index 3 twice.
            memberLayout.removeViewAt(count);
        }

    }

    private void showLeaders(ArrayList<ClanPeople> list) {
        fillLeaders(maxLeaderCount, list);
    }

    /**
     * Receives the codes subscribed in onActivityCreated. Every case acts only when event.success
     * is set.
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            // clan member list loaded
            case 6804:
                // Only replies whose arg1 is 0 redraw the avatar row.
                if (event.success && (int) event.arg1 == 0) {
                    showLeaders((ArrayList<ClanPeople>) event.data);
                }
                break;
            // clan notice changed
            case 6807:
                if (event.success) {
                    String notice = (String) event.data;
                    int status = (int) event.extra;
                    // Only status 2 stores the new notice and redraws it. Any other status keeps
                    // the old text.
                    if (status == 2) {
                        clan.notice = notice;
                        updateAnnouncement();
                    }
                }
                break;
            // admin role changed / member removed
            case 6811:
            case 6812:
                // For both codes the change counts only when data is 1.
                if (event.success && (int) event.data == 1) {
                    if (event.code == 6811) {
                        // For 6811, arg2 is the new role: 0 lowers adminNum, 1 raises it, and any
                        // other value leaves it unchanged. No view here shows this count.
                        int role = (int) event.arg2;
                        if (role == 0) {
                            clan.adminNum--;
                        } else if (role == 1) {
                            clan.adminNum++;
                        }
                    } else {
                        // A removed member lowers memberNum, which is the number shown in
                        // onlineView, so that view is refreshed immediately.
                        clan.memberNum--;
                        onlineView.setText(String.valueOf(clan.memberNum));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clan_page, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribing comes before bindData, so the 6804 reply to its request cannot arrive
        // unheard. The matching unsubscribe is in onDestroy.
        EventBus.getDefault().subscribe(this, new int[]{6804, 6807, 6812, 6811});
        initViews();
        bindData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must not be null. Both objects are read once here and shared by every later method.
        userInfo = (Clan.ClanUserInfo) args.getSerializable("extra_clan_user_info");
        clan = (Clan) args.getSerializable("extra_clan");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clan_page_total_tv:
                // The cap itself is the toggle state. A cap of 3 means collapsed, so a click lifts
                // the cap and switches the label to hide_desc. Any other cap collapses the text
                // back to 3 lines.
                if (announcementView.getMaxLines() == 3) {
                    announcementView.setMaxLines(Integer.MAX_VALUE);
                    expandView.setText(ResourceHelper.getInstance().getString(R.string.hide_desc));
                } else {
                    announcementView.setMaxLines(3);
                    expandView.setText(ResourceHelper.getInstance().getString(R.string.show_all_desc));
                }
                break;
            case R.id.clan_page_member_ll:
                pendingRefresh = true;
                // Opens the member list with the clan and user info. The flag set just above makes
                // the avatar row reload on return.
                Intent intent = new Intent(getActivity(), ClanPeopleActivity.class);
                intent.putExtra(ClanPeopleActivity.EXTRA_CLAN, clan);
                intent.putExtra(ClanPeopleActivity.EXTRA_CLAN_USERINFO, userInfo);
                startActivity(intent);
                // Records a fixed label as this view's report content.
                ReportUtil.setViewContent(v, "\u5bb6\u65cf\u4e3b\u9875-\u70b9\u51fb\u5bb6\u65cf\u6210\u5458");
                break;
            case R.id.clan_page_level_rl:
                Intent intent2 = new Intent(getActivity(), BaseWebViewActivity.class);
                // The web page receives the clan name, level and score as extras.
                intent2.putExtra("extra_clan_name", clan.familyName);
                intent2.putExtra("extra_clan_grade", clan.levelInfo.level);
                intent2.putExtra("extra_clan_integral", clan.levelInfo.score);
                // The current time in milliseconds is added as a t parameter, so each opened URL
                // is different.
                intent2.putExtra("base_webview_url", AppUrls.familyGradeUrl + "&t=" + System.currentTimeMillis());
                startActivity(intent2);
                break;
        }
        // Runs after every branch, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline, a resume shows a toast and keeps pendingRefresh, so the reload waits for a
        // resume with a network connection.
        if (NetworkUtils.isNetworkAvailable()) {
            if (pendingRefresh) {
                ClanManager.getInstance().requestClanMembers(clan.fid, 0, maxLeaderCount, 1);
                pendingRefresh = false;
            }
        } else {
            AppToast.show(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
        }
    }
}

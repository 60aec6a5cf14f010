package com.quavovo.hsing.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.MedalUtils;
import com.quavovo.hsing.utils.PageUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;

/**
 * A user's nick with its badges. The first row holds the nick (red for VIP, a moving gradient for
 * nobles), the identity label or tag image, the noble icon and the VIP level icon. The second row
 * holds the singer level and title, the rich level, the recent medals and the clan tag; it is
 * hidden while it holds nothing.
 */
public class NickLayout extends LinearLayout {

    private static final int[] VIP_ICONS = {
            R.drawable.vip0, R.drawable.vip1, R.drawable.vip2, R.drawable.vip3, R.drawable.vip4,
            R.drawable.vip5, R.drawable.vip6, R.drawable.vip7, R.drawable.vip8, R.drawable.vip9,
            R.drawable.vip10, R.drawable.vip11, R.drawable.vip12, R.drawable.vip13, R.drawable.vip14, R.drawable.vip15,
    };

    public UserNickTextView nickTextView;
    private final TextView identityTextView;
    private final ImageView identityImageView;
    private final ImageView nobleIcon;
    private final ImageView vipIcon;
    private final LinearLayout badgeRow;
    private final ImageView singerLevelIcon;
    private final ImageView singerTitleIcon;
    private final ImageView richLvIcon;
    private final LinearLayout medalLayout;
    private final ClanTagView clanTagView;

    public NickLayout(Context context) {
        this(context, null);
    }

    public NickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout nickRow = new LinearLayout(context);
        nickRow.setOrientation(HORIZONTAL);
        nickRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(nickRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        nickTextView = new UserNickTextView(context);
        nickTextView.setSingleLine(true);
        nickTextView.setEllipsize(TextUtils.TruncateAt.END);
        nickRow.addView(nickTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        identityTextView = new TextView(context);
        identityTextView.setVisibility(GONE);
        nickRow.addView(identityTextView, iconParams(16.67f));
        identityImageView = addIcon(nickRow, 16.67f);
        nobleIcon = addIcon(nickRow, 16.67f);
        vipIcon = addIcon(nickRow, 16.67f);

        badgeRow = new LinearLayout(context);
        badgeRow.setOrientation(HORIZONTAL);
        badgeRow.setGravity(Gravity.CENTER_VERTICAL);
        badgeRow.setVisibility(GONE);
        addView(badgeRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        singerLevelIcon = addIcon(badgeRow, 16.67f);
        singerTitleIcon = addIcon(badgeRow, 16.67f);
        richLvIcon = addIcon(badgeRow, 16.67f);
        medalLayout = new LinearLayout(context);
        medalLayout.setOrientation(HORIZONTAL);
        medalLayout.setVisibility(GONE);
        badgeRow.addView(medalLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clanTagView = new ClanTagView(context);
        clanTagView.setVisibility(GONE);
        badgeRow.addView(clanTagView, iconParams(0));
    }

    private LayoutParams iconParams(float sizeDp) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                sizeDp > 0 ? DensityUtils.dp2px(sizeDp) : LayoutParams.WRAP_CONTENT);
        params.setMarginStart(DensityUtils.dp2px(4));
        return params;
    }

    private ImageView addIcon(LinearLayout row, float sizeDp) {
        ImageView icon = new ImageView(getContext());
        icon.setAdjustViewBounds(true);
        icon.setVisibility(GONE);
        row.addView(icon, iconParams(sizeDp));
        return icon;
    }

    private static void showIcon(ImageView icon, int resId) {
        if (resId == 0) {
            icon.setVisibility(GONE);
        } else {
            icon.setImageResource(resId);
            icon.setVisibility(VISIBLE);
        }
    }

    private int drawableId(String name) {
        return getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    public UserNickTextView getNickTextView() {
        return nickTextView;
    }

    public TextView getIdentityTextView() {
        return identityTextView;
    }

    public void setNick(String nick) {
        nickTextView.setText(nick);
    }

    /**
     * A VIP's nick is red.
     */
    public void setNick(String nick, boolean vip) {
        nickTextView.setNickText(nick, vip);
    }

    public void setNickAndVip(String nick, boolean vip) {
        setNickWithVip(nick, vip);
    }

    /**
     * The nick in VIP colour with the VIP mark after it.
     */
    public void setNickWithVip(String nick, boolean vip) {
        setNick(nick, vip);
        showIcon(vipIcon, vip ? R.drawable.vip_img : 0);
    }

    public void setMaxEms(int ems) {
        nickTextView.setMaxEms(ems);
    }

    private String identity;

    /** The identity tag image url last set. */
    public String getIdentity() {
        return identity;
    }

    /**
     * The tag image of the user's identity, or none for an empty url.
     */
    public void setIdentity(String tagImg) {
        identity = tagImg;
        identityTextView.setVisibility(GONE);
        if (TextUtils.isEmpty(tagImg)) {
            identityImageView.setVisibility(GONE);
        } else {
            identityImageView.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayUrl(identityImageView, tagImg);
        }
    }

    /**
     * The tag image when the user has one, otherwise the label of the identity (1 official,
     * 2 volunteer, 3 singer).
     */
    public void setUserSpaceIdentity(UserInfo userInfo) {
        setIdentity(userInfo.mTagImg);
        if (TextUtils.isEmpty(userInfo.mTagImg)) {
            int resId = 0;
            switch (userInfo.mIdentity) {
                case 1:
                    resId = R.drawable.identity_icon_official;
                    break;
                case 2:
                    resId = R.drawable.identity_icon_volunter;
                    break;
                case 3:
                    resId = R.drawable.identity_icon_singer;
                    break;
            }
            if (resId != 0) {
                identityTextView.setBackgroundResource(resId);
                identityTextView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Noble nick style and noble icon.
     */
    public void setNoble(boolean noble, int nbType) {
        setNobleStyle(noble, nbType);
        setNobleIcon(noble, nbType);
    }

    public void setNobleInfo(boolean noble, int nbType) {
        setNoble(noble, nbType);
    }

    /** noble as the model keeps it: non-zero for a noble. */
    public void setNobleInfo(int noble, int nbType) {
        setNoble(noble != 0, nbType);
    }

    public void setNobleStyle(boolean noble, int nbType) {
        nickTextView.setNickStyle(noble, nbType);
    }

    public void setNobleNickStyle(boolean noble, int nbType) {
        setNobleStyle(noble, nbType);
    }

    /**
     * The icon of the noble rank (100 baron to 600 emperor); none for others.
     */
    public void setNobleIcon(boolean noble, int nbType) {
        int resId = 0;
        if (noble) {
            switch (nbType) {
                case 100:
                    resId = R.drawable.nanjue;
                    break;
                case 200:
                    resId = R.drawable.zijue;
                    break;
                case 300:
                    resId = R.drawable.bojue;
                    break;
                case 400:
                    resId = R.drawable.houjue;
                    break;
                case 500:
                    resId = R.drawable.gongjue;
                    break;
                case 600:
                    resId = R.drawable.huangdi;
                    break;
            }
        }
        showIcon(nobleIcon, resId);
    }

    /**
     * The VIP level icon, shown for VIPs only.
     */
    public void setVip(boolean vip, int level) {
        showIcon(vipIcon, vip && level >= 0 && level < VIP_ICONS.length ? VIP_ICONS[level] : 0);
    }

    public void setVipLevel(boolean vip, int level) {
        setVip(vip, level);
    }

    /**
     * Nick of the user in its colour: VIP red, noble gradient.
     */
    public void setTvColor(UserInfo userInfo) {
        nickTextView.setNickText(userInfo.nick, userInfo.isVip());
        nickTextView.setNickStyle(userInfo.isNoble(), userInfo.nb_type);
    }

    public void setUserInfo(UserInfo userInfo) {
        setNick(userInfo.nick, userInfo.isVip());
        setNoble(userInfo.isNoble(), userInfo.nb_type);
        setVip(userInfo.isVip(), userInfo.mVipLevel);
        setIdentity(userInfo.mTagImg);
    }

    /** The guard's knight: nick, noble, VIP and identity of the knight user. */
    public void setGuardStarInfo(com.quavovo.hsing.room.live.bean.GuardStar guard) {
        UserInfo knight = guard == null ? null : guard.getKnight_info();
        if (knight == null) {
            setNick("", false);
            return;
        }
        setUserInfo(knight);
        refresh();
    }

    public void setUserInfoAndSinger(UserInfo userInfo) {
        setUserInfo(userInfo);
        setSingerLevel(userInfo.singerLv);
        setSingerTitle(userInfo.singerTitleLv);
        refresh();
    }

    private int singerLevel;
    private int singerTitle;
    private int richLv;
    private int[] recentMadel;
    private int[] recentMadelList;
    private int vertical;
    private int verticalLeft;

    public int getSingerLevel() {
        return singerLevel;
    }

    public void setSingerLevel(int singerLv) {
        this.singerLevel = singerLv;
        showIcon(singerLevelIcon, drawableId("song_friends_o" + PageUtils.pageCount(singerLv)));
        refresh();
    }

    public int getSingerTitle() {
        return singerTitle;
    }

    public void setSingerTitle(int singerTitleLv) {
        this.singerTitle = singerTitleLv;
        showIcon(singerTitleIcon, singerTitleLv > 0 ? drawableId("song_friends_" + singerTitleLv) : 0);
        refresh();
    }

    public int getRichLv() {
        return richLv;
    }

    public void setRichLv(int richLv) {
        this.richLv = richLv;
        showIcon(richLvIcon, UserInfo.getRichLvResIdS(richLv));
        refresh();
    }

    /**
     * The medals' images, in the given order; none hides them.
     */
    public int[] getRecentMadel() {
        return recentMadel;
    }

    public void setRecentMadel(int[] medals) {
        this.recentMadel = medals;
        UserInfo holder = new UserInfo();
        holder.recentMedals = medals;
        MedalUtils.showRecentMedals(medalLayout, holder, medals == null ? 0 : medals.length);
        refresh();
    }

    /**
     * The clan tag of a user in a clan.
     */
    public void setClan(UserInfo userInfo) {
        if (userInfo.fid > 0 && !TextUtils.isEmpty(userInfo.familyName)) {
            clanTagView.setClanInfo(userInfo.familyName, userInfo.familyRole, userInfo.fid, 0);
            clanTagView.setVisibility(VISIBLE);
        } else {
            clanTagView.setVisibility(GONE);
        }
        refresh();
    }

    /**
     * Space between the nick row and the badge row, in px.
     */
    public int getVertical() {
        return vertical;
    }

    public void setVertical(int px) {
        this.vertical = px;
        ((LayoutParams) badgeRow.getLayoutParams()).topMargin = px;
        badgeRow.requestLayout();
    }

    /**
     * Start margin of the badge row, in px.
     */
    public int getVerticalLeft() {
        return verticalLeft;
    }

    public void setVerticalLeft(int px) {
        this.verticalLeft = px;
        ((LayoutParams) badgeRow.getLayoutParams()).setMarginStart(px);
        badgeRow.requestLayout();
    }

    /**
     * Shows the badge row only while one of its badges is shown.
     */
    public void refresh() {
        boolean any = false;
        for (int i = 0; i < badgeRow.getChildCount(); i++) {
            if (badgeRow.getChildAt(i).getVisibility() == VISIBLE) {
                any = true;
                break;
            }
        }
        badgeRow.setVisibility(any ? VISIBLE : GONE);
        requestLayout();
    }

    /** The medal list to show on the next refreshMedal (it replaces recentMadel there). */
    public int[] getRecentMadelList() {
        return recentMadelList;
    }

    public void setRecentMadelList(int[] medals) {
        this.recentMadelList = medals;
        refreshMedal();
    }

    /** Shows the medals again: the medal list when set, else the recent medals. */
    public void refreshMedal() {
        int[] medals = recentMadelList != null ? recentMadelList : recentMadel;
        UserInfo holder = new UserInfo();
        holder.recentMedals = medals;
        MedalUtils.showRecentMedals(medalLayout, holder, medals == null ? 0 : medals.length);
        refresh();
    }

    /** The nick's noble colouring, as setNobleNickStyle. */
    public void setNobleNick(boolean noble, int nbType) {
        setNobleNickStyle(noble, nbType);
    }

    /** The VIP icon of the given level, as setVip. */
    public void setVipInfo(boolean vip, int level) {
        setVip(vip, level);
    }

    public void refreshLayout() {
        refresh();
    }

    /** Same as update(): re-reads the nick, colours and badges from the set user. */
    public void refreshNick() {
        update();
    }

    public void update() {
        refresh();
    }
}

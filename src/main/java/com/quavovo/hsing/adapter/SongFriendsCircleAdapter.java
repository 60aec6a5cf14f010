/*
 * Extends SongFriendsWorkAdapter by mixing extra rows in between the parent's work items: a banner
 * header at row 0, a nearby-users row, a recommended-users row and SongKRoom cards. getItemType
 * decides what each adapter position holds and toDataPosition maps a position back to a data
 * index, so the two must change together with getFixedItemCount. The bound header holder is kept
 * in bannerHolder, which lets pauseBanner, resumeBanner, refreshBanner and setFriendsPlaying reach
 * the carousel later. When hideHeader is set, all inserted rows vanish and positions map one to
 * one onto data items.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.FriendsPlayingDetailActivity;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.FriendsPlayingItem;
import com.quavovo.hsing.model.RecomUser;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.SongKRoom;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.AutoScrollViewPager;
import com.quavovo.hsing.views.CirclePageIndicator;
import com.quavovo.hsing.views.ClanNameplateView;
import com.quavovo.hsing.views.ClanTagView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.WorksKRoomLayout;

import java.util.ArrayList;
import java.util.Locale;

public class SongFriendsCircleAdapter extends SongFriendsWorkAdapter {
    /**
     * Wraps the single_layout user card. It anchors the nick layout's bottom to the top of the
     * clan layout and hides the song_time text and focus_iv icon.
     */
    private class UserCardHolder {
        private HeadPortraitView portrait;
        private NickLayout nickLayout;
        private View clanLayout;

        public UserCardHolder(View itemView) {
            portrait = itemView.findViewById(R.id.portrait_iv);
            nickLayout = itemView.findViewById(R.id.nick_layout);
            clanLayout = itemView.findViewById(R.id.clan_layout);
            ((ConstraintLayout.LayoutParams) nickLayout.getLayoutParams()).bottomToTop = R.id.clan_layout;

            ((TextView) itemView.findViewById(R.id.song_time)).setVisibility(View.GONE);
            ((ImageView) itemView.findViewById(R.id.focus_iv)).setVisibility(View.GONE);
        }
    }
    private class KRoomHolder extends RecyclerView.ViewHolder {
        private View divider;
        private UserCardHolder userCard;
        private ClanTagView clanTag;
        private ClanNameplateView clanNameplate;
        private TextView kroomDesc;
        private WorksKRoomLayout kroomLayout;

        public KRoomHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.line_jiange);
            userCard = new UserCardHolder(itemView.findViewById(R.id.single_layout));
            clanTag = itemView.findViewById(R.id.clan_tag);
            clanNameplate = itemView.findViewById(R.id.clan_nameplate_out);
            kroomDesc = itemView.findViewById(R.id.kroom_desc);
            kroomLayout = itemView.findViewById(R.id.work_kroom_layout);
        }

        public void bindKRoom(SongKRoom item) {
            userCard.portrait.setUser(item.mUserInfo);
            userCard.nickLayout.setUserInfoAndSinger(item.mUserInfo);
            userCard.nickLayout.refresh();

            // The clan row starts hidden and shows only when the header is hidden and the user has
            // a non-zero fid. An empty family alias then shows a clan tag built from the family
            // name; otherwise the nameplate shows with the guard level and alias.
            userCard.clanLayout.setVisibility(View.GONE);
            if (hideHeader) {
                if (item.mUserInfo != null && item.mUserInfo.fid != 0) {
                    userCard.clanLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(item.mUserInfo.getFamilyAlias())) {
                        clanTag.setVisibility(View.VISIBLE);
                        clanTag.setClanInfo(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.clan_tag_s), item.mUserInfo.familyName)
                                , HSingApplication.getResColor(com.valtemex.hsing.R.color.blue_gray), item.mUserInfo.fid, 1);
                        clanNameplate.setVisibility(View.GONE);
                    } else {
                        clanTag.setVisibility(View.GONE);
                        clanNameplate.setVisibility(View.VISIBLE);
                        clanNameplate.bind(item.mUserInfo.fGuardLv, item.mUserInfo.getFamilyAlias(), item.mUserInfo.fid);
                    }
                } else {
                    clanTag.setVisibility(View.GONE);
                    clanNameplate.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(item.mKRoomDesc)) {
                kroomDesc.setText(item.mKRoomDesc);
                kroomDesc.setVisibility(View.VISIBLE);
            } else {
                kroomDesc.setVisibility(View.GONE);
            }
            kroomLayout.setData(item.mRecomKTV);
        }
    }

    /**
     * Header row holding the banner carousel and the horizontal friends-playing strip; its views
     * are wired once in the constructor and refreshed on each bind.
     */
    public class BannerHeaderHolder extends RecyclerView.ViewHolder {
        private View bannerLayout;
        private AutoScrollViewPager bannerPager;
        private CirclePageIndicator bannerIndicator;
        private View playingLayout;
        private FriendsPlayingAdapter playingAdapter;
        /**
         * The BannerPagerAdapter last given to bannerPager, compared on bind so the pager only
         * gets a new adapter when setBanners has made one.
         */
        private BannerPagerAdapter boundBannerAdapter;

        public BannerHeaderHolder(View itemView) {
            super(itemView);
            bannerLayout = itemView.findViewById(R.id.new_ads_banner_layout);
            bannerPager = itemView.findViewById(R.id.ads_viewpager);
            bannerIndicator = itemView.findViewById(R.id.ads_viewpagerindicator);
            // Page taps find their banner through this adapter's banners list, so a tap reads
            // whatever setBanners stored last.
            bannerPager.setOnPageClickListener(new BannerClickListener(this, SongFriendsCircleAdapter.this));
            bannerPager.startAutoScroll(5000);

            playingLayout = itemView.findViewById(R.id.playing_layout);
            ((TextView) itemView.findViewById(R.id.recom_tv)).setText(HSingApplication.getResString(R.string.friends_playing));
            TextView moreTv = itemView.findViewById(R.id.more_tv);
            moreTv.setText(HSingApplication.getResString(R.string.show_more));
            moreTv.setOnClickListener(v -> {
                Intent intent = new Intent(HSingApplication.getAppContext(), FriendsPlayingDetailActivity.class);
                ActivityLauncher.startActivity(HSingApplication.getAppContext(), intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(HSingApplication.getAppContext(),
                    RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new RightSpaceDecoration(this, SongFriendsCircleAdapter.this));
            // The strip is built on friendsPlayingItems itself; setFriendsPlaying refills that
            // same list in place and then notifies this adapter.
            playingAdapter = new FriendsPlayingAdapter(friendsPlayingItems);
            recyclerView.setAdapter(playingAdapter);
        }
    }

    /**
     * topVisible and hideHeader shape the row mapping, and neither setter notifies, so callers
     * must refresh the adapter after changing them.
     */
    private boolean topVisible, hideHeader;

    private BannerHeaderHolder bannerHolder;
    /**
     * Package-private so BannerClickListener can index it by page; set only through setBanners and
     * read when the header binds.
     */
    ArrayList<Banner> banners;
    private BannerPagerAdapter bannerAdapter;

    /**
     * These lists stay for the adapter's lifetime and are only cleared and refilled, never
     * replaced.
     */
    private ArrayList<FriendsPlayingItem> friendsPlayingItems = new ArrayList<>();
    private ArrayList<RecomUser> nearbyUsers = new ArrayList<>();
    private ArrayList<RecomUser> recomUsers = new ArrayList<>();

    public SongFriendsCircleAdapter(ArrayList<SongFriendsCircleItem> items, int multiple, boolean callUsEnabled) {
        super(items, multiple);
        setShowManage(callUsEnabled);
    }

    // View types: 1 banner header, 7 k-room, 8 nearby users, 6 recommended users, -103 empty placeholder
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Types 8 and 6 share the same holder and layout and differ only in what
        // onBindItemViewHolder binds; a -103 placeholder is a bare empty View.
        if (viewType == 1) {
            View view = LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.item_fragment_discover2_head, parent, false);
            return new BannerHeaderHolder(view);
        } else if (viewType == 7) {
            return new KRoomHolder(LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.item_song_kroom, parent, false));
        } else if (viewType == 8) {
            return new HomeRecomAdapter.RecomUserHolder(LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.include_recom_user, parent, false));
        } else if (viewType == 6) {
            return new HomeRecomAdapter.RecomUserHolder(LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.include_recom_user, parent, false));
        } else if (viewType == -103) {
            return new BaseItemHolder(new View(HSingApplication.getAppContext()));
        } else {
            return super.onCreateItemViewHolder(parent, viewType);
        }
    }

    public void setTopVisible(boolean topVisible) {
        this.topVisible = topVisible;
    }

    public void setHideHeader(boolean hideHeader) {
        this.hideHeader = hideHeader;
    }

    @Override
    public int getHeaderCount() {
        return hideHeader ? 0 : 1;
    }

    /**
     * With the header shown, two slots are added for the nearby and recommended rows once there is
     * any data, plus one placeholder slot when topVisible is false. For example, one data item
     * with topVisible false gives the parent's count plus 3. A hidden header adds nothing.
     */
    @Override
    protected int getFixedItemCount() {
        int total = getDataCount() > 0 ? 2 : 0;
        if (hideHeader) {
            return 0;
        }
        return super.getFixedItemCount() + total + (topVisible ? 0 : 1);
    }

    /**
     * These three methods do nothing until a header has been bound and stored in bannerHolder.
     */
    public void pauseBanner() {
        if (bannerHolder != null) {
            bannerHolder.bannerPager.pauseAutoScroll();
        }
    }

    public void resumeBanner() {
        if (bannerHolder != null) {
            bannerHolder.bannerPager.resumeAutoScroll();
        }
    }

    public void refreshBanner() {
        if (bannerHolder != null) {
            bannerHolder.bannerPager.getWrapperAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Each call makes a new BannerPagerAdapter, which the next header bind detects and attaches.
     * This must run before the header binds, because that bind reads both banners and
     * bannerAdapter.
     */
    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
        bannerAdapter = new BannerPagerAdapter(this.banners, true);
    }

    public void setFriendsPlaying(ArrayList<FriendsPlayingItem> items) {
        friendsPlayingItems.clear();
        if (items != null) {
            friendsPlayingItems.addAll(items);
        }
        if (!hideHeader && bannerHolder != null) {
            bannerHolder.playingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With the header shown, row 0 is the banner, row 1 is a placeholder when topVisible is false,
     * row 2 holds nearby users, row 6 holds recommended users, and the other rows are data. If the
     * list ends between rows 3 and 5, its last row becomes the recommended row instead. An empty
     * user list turns its row into a placeholder.
     */
    @Override
    protected int getItemType(int position) {
        if (position == 0 && !hideHeader) {
            return 1;
        }
        if (hideHeader) {
            // Without a header, positions are data indexes directly and only SongKRoom items get
            // their own type.
            return getItem(toDataPosition(position)) instanceof SongKRoom ? 7 : super.getItemType(toDataPosition(position) + getHeaderCount());
        }
        if (position < 2 && !topVisible) {
            return -103;
        }
        if (position == 2) {
            return nearbyUsers.isEmpty() ? -103 : 8;
        }
        if (position > 2 && position < 6 && position == getTotalCount() - 1) {
            return recomUsers.isEmpty() ? -103 : 6;
        }
        if (position == 6) {
            return recomUsers.isEmpty() ? -103 : 6;
        }
        if (getItem(toDataPosition(position)) instanceof SongKRoom) {
            return 7;
        }
        return super.getItemType(toDataPosition(position) + getHeaderCount());
    }

    /**
     * Undoes the rows that getItemType inserts. It subtracts one for the nearby row on rows 3 to 5
     * and two for the nearby and recommended rows past row 6. It then subtracts the header and,
     * when topVisible is false, the placeholder. With topVisible true, row 1 gives 0, row 3 gives
     * 1 and row 7 gives 4; with it false, row 3 gives 0 and row 7 gives 3.
     */
    private int toDataPosition(int position) {
        if (hideHeader) {
            return position;
        }
        if (position > 2 && position < 6) {
            position--;
        }
        if (position > 6) {
            position--;
            position--;
        }
        if (!hideHeader) {
            position -= getHeaderCount();
            if (!topVisible) {
                position--;
            }
        }
        return position;
    }

    /**
     * Both lists must be non-null since addAll is used. The rows are not notified here, so the
     * caller must refresh them.
     */
    public void setRecomUsers(ArrayList<RecomUser> nearbyUsers, ArrayList<RecomUser> recomUsers) {
        this.nearbyUsers.clear();
        this.nearbyUsers.addAll(nearbyUsers);

        this.recomUsers.clear();
        this.recomUsers.addAll(recomUsers);
    }

    /**
     * Auto scroll restarts whenever the header row reattaches, pairing with the pause in
     * onViewDetachedFromWindow.
     */
    @Override
    protected void onViewAttached(RecyclerView.ViewHolder holder) {
        super.onViewAttached(holder);
        int type = holder.getItemViewType();
        if (type == 1) {
            ((BannerHeaderHolder) holder).bannerPager.startAutoScroll(5000);
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemType(position);

        if (itemType == 1) {
            BannerHeaderHolder headerHolder = (BannerHeaderHolder) holder;
            // The friends-playing strip shows only when UserRelationManager's focus uid set is not
            // empty, and the banner area hides when banners is empty.
            boolean hasFocusUsers = !UserRelationManager.getInstance().getFocusUids().isEmpty();
            headerHolder.playingLayout.setVisibility(hasFocusUsers ? View.VISIBLE : View.GONE);
            headerHolder.bannerLayout.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
            // An adapter is attached only when it differs from the one attached last; other binds
            // only refresh the pager's wrapper.
            if (headerHolder.boundBannerAdapter != bannerAdapter) {
                headerHolder.bannerPager.setAdapter(bannerAdapter);
                headerHolder.boundBannerAdapter = bannerAdapter;
            }
            // The wrapper is refreshed on every bind so new banner contents show even when the
            // adapter itself is unchanged.
            headerHolder.bannerPager.getWrapperAdapter().notifyDataSetChanged();
            headerHolder.bannerIndicator.setViewPager(headerHolder.bannerPager);
            headerHolder.bannerIndicator.requestLayout();
            // Posted to the main handler so the jump back to the first page runs after this bind
            // returns; a single banner is left where it is.
            ThreadManager.getInstance().getMainHandler().post(() -> {
                if (bannerAdapter.getCount() > 1) {
                    headerHolder.bannerPager.setCurrentItem(0, false);
                }
            });
            bannerHolder = headerHolder;
            headerHolder.playingAdapter.notifyDataSetChanged();
        } else if (itemType == 7) {
            KRoomHolder viewHolder = (KRoomHolder) holder;
            SongKRoom kRoom = (SongKRoom) getItem(toDataPosition(position));
            // The divider above the card is hidden only for the first data item.
            if (toDataPosition(position) == 0) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            viewHolder.bindKRoom(kRoom);
        } else if (itemType == 8) {
            ((HomeRecomAdapter.RecomUserHolder) holder).bind(1, HSingApplication.getResString(R.string.near_song_friends2), R.drawable.icon_user_nearby, nearbyUsers);
        } else if (itemType == 6) {
            ((HomeRecomAdapter.RecomUserHolder) holder).bind(0, HSingApplication.getResString(R.string.recom_user), R.drawable.icon_user_nearby, recomUsers);
        } else if (itemType == -103) {
            // placeholder rows have nothing to bind
        } else {
            super.onBindItemViewHolder(holder, toDataPosition(position) + getHeaderCount());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int type = holder.getItemViewType();
        if (type == 1) {
            ((BannerHeaderHolder) holder).bannerPager.pauseAutoScroll();
        }
    }
}

/*
 * Shows one rich-rank list, whose type and cache flag come from the arguments, and keeps it in
 * step with the shared RichRankManager. onActivityCreated registers this fragment as a manager
 * listener, builds the adapter over the items list and then finds the views. The list loads when
 * the fragment becomes visible, on pull-to-refresh and on a retry tap. Manager results for other
 * types change no data, and matching ones refill items in place, which RankAdapter reads directly.
 * The adapter draws the first three entries in one header row, later entries as rows, and a
 * no-more footer last.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.RichRankTop3Binding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.RichItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.RichRankManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.popwindow.KRoomCardPopup;

import java.util.ArrayList;

public class RichChildFragment extends BasicLazyLoadFragment implements View.OnClickListener, RichRankManager.RichRankListener, SwipeRefreshLayout.OnRefreshListener {

    private HSingSwipeRefreshLayout refreshLayout;
    private LoadingDialogView loadingView;
    private NoDataView2 noDataView;

    private RelativeLayout myDataLayout;
    private RoundImageView1 myAvatar;
    private TextView charmValueText;
    private TextView charmNameText;
    private TextView rankNumberText;

    private RecyclerView charmRecyclerView;
    private RankAdapter adapter;

    private RichRankManager richManager;

    /**
     * The same list object is handed to RankAdapter in initData, so callbacks clear and refill it
     * in place rather than replacing it.
     */
    private ArrayList<RichItem> items;
    /**
     * Rank type read from extra_type, 0 without arguments; callbacks carrying a different type
     * change no data.
     */
    private int type;
    /**
     * Read from extra_load_cache; when true, becoming visible reloads even if items already exist.
     */
    private boolean loadCache;

    private KRoomCardPopup popupWindow;

    /**
     * Finds the current user's summary row and divider but hides both; the avatar is still loaded
     * into the hidden row.
     */
    private void initMyData() {
        myDataLayout = (RelativeLayout) getView().findViewById(R.id.my_data_rl);
        View divideLine = getView().findViewById(R.id.divide_line);

        myAvatar = (RoundImageView1) getView().findViewById(R.id.my_avatar_riv);
        charmValueText = (TextView) getView().findViewById(R.id.charm_value_tv);
        charmNameText = (TextView) getView().findViewById(R.id.charm_name_tv);
        rankNumberText = (TextView) getView().findViewById(R.id.rank_number_tv);

        myDataLayout.setVisibility(View.GONE);
        divideLine.setVisibility(View.GONE);
        ImageLoader.getInstance().displayUrl(myAvatar, UserInfoManager.getInstance().getCurrentUser().getSmallHeadImg(),
                ImageOptions.loginAvatarOptions);
    }

    /**
     * Must run after initData, because it attaches the adapter that initData creates.
     */
    private void initViews() {
        refreshLayout = (HSingSwipeRefreshLayout) getView().findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        loadingView = (LoadingDialogView) getView().findViewById(R.id.loading_view);
        noDataView = (NoDataView2) getView().findViewById(R.id.no_data_view);

        initMyData();

        noDataView.setOnClickListener(this);

        charmRecyclerView = (RecyclerView) getView().findViewById(R.id.charm_rv);
        charmRecyclerView.setHasFixedSize(true);
        // Without an item animator, notifyDataSetChanged redraws rows with no change animations.
        charmRecyclerView.setItemAnimator(null);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        charmRecyclerView.setLayoutManager(manager);
        charmRecyclerView.setAdapter(adapter);
    }

    private void requestRank() {
        richManager.loadRank(type);
    }

    /**
     * Missing arguments leave type 0 and loadCache false.
     */
    private void initData() {
        richManager.addListener(this);
        items = new ArrayList<>();
        adapter = new RankAdapter(getActivity(), items);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("extra_type");
            loadCache = bundle.getBoolean("extra_load_cache");
        }
    }

    /**
     * richManager must be set before initData adds the listener, and initData must come before
     * initViews.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        richManager = RichRankManager.getInstance();
        initData();
        initViews();
    }

    /**
     * The retry fires only when the clicked view's id is no_data_root_layout; it hides the empty
     * view and requests the rank again, and other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_data_root_layout:
                noDataView.hide();
                requestRank();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rich_child, container, false);
    }

    /**
     * Unregisters from the manager, pairing with addListener in initData, and dismisses and drops
     * any popup still held.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        richManager.removeListener(this);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow.onPrepare();
            popupWindow = null;
        }
    }

    /**
     * On becoming visible the rank loads when the list is empty, or, with loadCache set, even when
     * items are present; otherwise the shown list is kept. Both branches make the same loadRank
     * call.
     */
    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (items == null || items.isEmpty()) {
                requestRank();
            } else {
                if (loadCache) {
                    richManager.loadRank(type);
                }
            }
        }
    }

    /**
     * Pull-to-refresh makes the same loadRank call as the first load.
     */
    @Override
    public void onRefresh() {
        requestRank();
    }

    @Override
    public void onRankRefresh(boolean success, ArrayList<RichItem> items, int type, String nextCursor, String errorMessage) {
        // Results for another type only hide the loading view; failed ones also stop the refresh.
        loadingView.hide();
        // The spinner stops for any result of this type, whether it succeeded or not.
        if (this.type == type) {
            refreshLayout.setRefreshing(false);
        }
        // Only a successful result of this type replaces items; a failure keeps the old entries on
        // screen, and an empty success shows the empty-list text.
        if (success && this.type == type) {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
            if (this.items.size() == 0) {
                noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.list_empty));
                noDataView.showNoData();
            }
        }
    }

    /**
     * Ignored once the activity is gone or finishing, the fragment is detached, or the type
     * differs. A success fills items and hides the loading view. Then, only while the fragment is
     * visible, a connected device asks the manager to refresh this type, while an offline one
     * shows a toast, plus the network error view if the load failed.
     */
    @Override
    public void onRankLoadMore(boolean success, final ArrayList<RichItem> items, int type, String nextCursor, String errorMessage) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        if (this.type != type) {
            return;
        }
        if (success) {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
            loadingView.hide();
        }
        if (!getUserVisibleHint()) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable()) {
            richManager.refreshRank(this.type);
        } else {
            AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            if (!success) {
                noDataView.showNetError();
                loadingView.hide();
            }
        }
    }

    /**
     * Holder for the header row; its data binding gives access to the avatar, nick, value, level
     * and layout views of the three top slots.
     */
    public class TopThreeViewHolder extends RecyclerView.ViewHolder {

        private RichRankTop3Binding binding;

        public TopThreeViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    public class RankItemViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;
        TextView positionText;
        HeadPortraitView portrait;
        NickLayout nickLayout;
        ImageView coinImage;
        TextView richText;
        View richLayout;
        ImageView richLevelImage;

        public RankItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.charm_item_rlayout);
            positionText = (TextView) itemView.findViewById(R.id.charm_rank_position_tv);
            portrait = (HeadPortraitView) itemView.findViewById(R.id.charm_rank_portrait_iv);
            nickLayout = (NickLayout) itemView.findViewById(R.id.nick_layout);
            coinImage = (ImageView) itemView.findViewById(R.id.charm_rank_coin_iv);
            richText = (TextView) itemView.findViewById(R.id.charm_rank_rich_tv);
            richLayout = itemView.findViewById(R.id.charm_rank_rich_layout);
            richLevelImage = (ImageView) itemView.findViewById(R.id.charm_rank_rich_level_iv);
        }
    }

    /**
     * Footer row holder; bindFooter hides its image and sets the no-more text.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        ImageView loadMoreImage;
        TextView loadMoreTip;

        public FooterViewHolder(View footerView) {
            super(footerView);
            loadMoreImage = (ImageView) footerView.findViewById(R.id.footer_load_more_iv);
            loadMoreTip = (TextView) footerView.findViewById(R.id.footer_load_more_tip);
        }
    }

    /**
     * For n ≥ 3 items it maps them onto n − 1 positions: position 0 is the header holding items
     * 0–2, positions 1 to n − 3 show items 3 to n − 1, and position n − 2 is the footer. Example
     * with n = 5: header, item 3, item 4, footer.
     */
    public class RankAdapter extends RecyclerView.Adapter {
        final RichChildFragment fragment = RichChildFragment.this;

        public Context context;
        public ArrayList<RichItem> items;

        private int[] giftIcons = new int[]{
                R.drawable.gift_list_1, R.drawable.gift_list_2, R.drawable.gift_list_3
        };

        public RankAdapter(Context context, ArrayList<RichItem> list) {
            this.context = context;
            this.items = list;
        }

        // 10001: top three header, 10000: footer
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == 10001) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_rich_rank_top3, parent, false);
                viewHolder = new TopThreeViewHolder(view);
            } else if (viewType == 10000) {
                View view = LayoutInflater.from(context).inflate(R.layout.footer_load_more, parent, false);
                ((TextView) view.findViewById(R.id.footer_load_more_tip)).setText(StringResolver.getInstance().getString(R.string.load_more));
                viewHolder = new FooterViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.rich_rank_item, parent, false);
                viewHolder = new RankItemViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 10001) {
                bindTopThree((TopThreeViewHolder) holder);
            } else if (getItemViewType(position) == 10000) {
                bindFooter((FooterViewHolder) holder);
            } else {
                // the first three items are shown in the header
                bindRankItem((RankItemViewHolder) holder, position + 2);
            }
        }

        /**
         * 1 or 2 items give a header plus a footer (2), no items give the footer alone (1), and 3
         * or more give n + 1 − 2: one header for three items, one row per further item, and the
         * footer. Example: 10 items give 9 positions.
         */
        @Override
        public int getItemCount() {
            if (items.size() < 3) {
                if (items.size() == 0) {
                    return 1;
                }
                return 2;
            } else {
                return items.size() + 1 - 2;
            }
        }

        /**
         * Must agree with getItemCount. With no items the single position is the footer; with 1 or
         * 2 items position 0 is the header and 1 the footer; with n ≥ 3 the last position, n − 2,
         * is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.size() < 3) {
                if (items.size() == 0) {

                    return 10000;
                }

                if (position == 0) {
                    return 10001;
                } else {
                    return 10000;
                }
            } else {
                if (position == 0) {
                    return 10001;
                } else if (position == items.size() - 2) {
                    return 10000;
                } else {
                    // RecyclerView.Adapter's default type 0, which onCreateViewHolder treats as a
                    // rank row.
                    return super.getItemViewType(position);
                }
            }
        }

        private void bindFooter(FooterViewHolder viewHolder) {
            viewHolder.loadMoreImage.setVisibility(View.GONE);
            viewHolder.loadMoreTip.setText(StringResolver.getInstance().getString(R.string.load_no_more));
        }

        /**
         * position here is the item index, not the adapter position; the rank shown is index + 1,
         * so index 3 shows 4.
         */
        private void bindRankItem(RankItemViewHolder viewHolder, int position) {
            RichItem item = items.get(position);
            UserInfo userInfo = item.mUserInfo;

            if (position < 3) {
                viewHolder.positionText.setText("");
                viewHolder.positionText.setBackgroundResource(giftIcons[position]);
            } else {
                viewHolder.positionText.setText(String.valueOf(position + 1));
                viewHolder.positionText.setBackgroundDrawable(null);
            }

            viewHolder.portrait.setUser(userInfo);
            viewHolder.nickLayout.setNick(userInfo.nick, userInfo.isVip());
            // Unit code 1 is TypedValue.COMPLEX_UNIT_DIP, so the nick is sized at 15.33 dp.
            viewHolder.nickLayout.getNickTextView().setTextSize(1, 15.33f);
            viewHolder.nickLayout.setMaxEms(8);
            viewHolder.nickLayout.setIdentity(userInfo.mTagImg);
            // A value of -101 hides the value layout instead of showing the number.
            if (item.mValue != -101) {
                viewHolder.richLayout.setVisibility(View.VISIBLE);
                viewHolder.richText.setText(String.valueOf(item.mValue));
            } else {
                viewHolder.richLayout.setVisibility(View.GONE);
            }

            // The level image is shown only for a positive rich level.
            if (userInfo.richLv > 0) {
                viewHolder.richLevelImage.setVisibility(View.VISIBLE);
                viewHolder.richLevelImage.setBackgroundResource(UserInfo.getRichLvResIdM(userInfo.richLv));
            } else {
                viewHolder.richLevelImage.setVisibility(View.GONE);
            }

            // Tags the row with its item index.
            viewHolder.itemLayout.setTag(position);
            viewHolder.itemLayout.setOnClickListener(new RichItemUserClickListener(this, userInfo));
        }

        /**
         * Fills the header slots in rank order and stops after the last entry present; each slot
         * gets its own click listener class built with that slot's user.
         */
        private void bindTopThree(TopThreeViewHolder viewHolder) {

            if (items.size() < 1)
                return;
            RichRankTop3Binding binding = viewHolder.binding;

            RichItem item = items.get(0);
            UserInfo userInfo = item.mUserInfo;

            binding.firstAvatar.setUser(userInfo);
            binding.firstAvatar.showRankFrame(1);

            binding.firstNick.setNick(userInfo.nick, userInfo.isVip());
            binding.firstValue.setText(String.valueOf(item.mValue));
            if (userInfo.richLv > 0) {
                binding.firstRichLevel.setVisibility(View.VISIBLE);
                binding.firstRichLevel.setBackgroundResource(UserInfo.getRichLvResIdM(userInfo.richLv));
            } else {
                binding.firstRichLevel.setVisibility(View.GONE);
            }
            binding.firstLayout.setOnClickListener(new RichUserClickListener(this, userInfo));

            if (items.size() < 2)
                return;
            item = items.get(1);
            userInfo = item.mUserInfo;
            binding.secondAvatar.setUser(userInfo);
            binding.secondAvatar.showRankFrame(2);
            binding.secondNick.setNick(userInfo.nick, userInfo.isVip());
            binding.secondValue.setText(String.valueOf(item.mValue));
            if (userInfo.richLv > 0) {
                binding.secondRichLevel.setVisibility(View.VISIBLE);
                binding.secondRichLevel.setBackgroundResource(UserInfo.getRichLvResIdM(userInfo.richLv));
            } else {
                binding.secondRichLevel.setVisibility(View.GONE);
            }
            binding.secondLayout.setOnClickListener(new RichSecondUserClickListener(this, userInfo));

            if (items.size() < 3)
                return;
            item = items.get(2);
            userInfo = item.mUserInfo;
            binding.thirdAvatar.setUser(userInfo);
            binding.thirdAvatar.showRankFrame(3);
            binding.thirdNick.setNick(userInfo.nick, userInfo.isVip());
            binding.thirdValue.setText(String.valueOf(item.mValue));
            if (userInfo.richLv > 0) {
                binding.thirdRichLevel.setVisibility(View.VISIBLE);
                binding.thirdRichLevel.setBackgroundResource(UserInfo.getRichLvResIdM(userInfo.richLv));
            } else {
                binding.thirdRichLevel.setVisibility(View.GONE);
            }
            binding.thirdLayout.setOnClickListener(new RichUserSpaceClickListener(this, userInfo));
        }
    }

}

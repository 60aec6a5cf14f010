/*
 * Shows a paged ranking of live-room audience members by contribution, loading daily data when the
 * "user_type" argument is 1 and weekly data otherwise. onFirstVisible registers observers on the
 * shared ContributesViewModel's daily and weekly LiveData and then calls onRefresh, which resets
 * offset and calls loadData. Results come back through the static dispatch methods into
 * handleContributeResult or handleUserResult. Both handlers share audienceList and offset: a
 * result at offset 0 replaces the list, a later one appends, and the page size of 10 decides
 * whether the adapter keeps offering load-more. handleUserResult also fills the bottom bar with
 * the caller's own rank, coins and profile, and tapping an entry posts a show-user-card event.
 */
package com.quavovo.hsing.room.live.ui;

import JNI.pack.LiveRoomJNI;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.FragmentLiveAudienceBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.fragment.BasicLazyLoadFragment;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.adapter.LiveAudienceAdapter;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.bean.LiveRoomContributeAudience;
import com.quavovo.hsing.room.live.bean.LiveRoomContributesAudiences;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.ContributesViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.ShadowConfig;
import com.quavovo.hsing.views.ShadowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own listener for swipe refresh, adapter load-more, item taps and the no-data
 * view's clicks, so every callback reads and writes the same offset and audienceList.
 */
public final class LiveContributeAudienceFragment extends BasicLazyLoadFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreListener, LiveAudienceAdapter.OnAudienceClickListener {
    public static final LiveContributeAudienceFragment.Companion Companion = new LiveContributeAudienceFragment.Companion();
    private FragmentLiveAudienceBinding binding;
    /**
     * Set from arguments in setArguments. The value 1 selects daily data and may show the own-rank
     * bottom bar; any other value selects weekly data, including 0, which Bundle.getInt returns
     * when the key is absent.
     */
    private Integer userType;
    /**
     * Obtained in the constructor from the live room service's store owner rather than from this
     * fragment, so it is shared with other screens of the room.
     */
    LiveEventViewModel audienceViewModel;
    private LiveAudienceAdapter adapter;
    /**
     * The same list instance is handed to the adapter and later passed back through setData. It is
     * cleared when a result arrives for offset 0 and appended to for later offsets.
     */
    private List<LiveRoomContributeAudience> audienceList;
    /**
     * Replaced on every successful user result, including load-more pages. It may be null, and
     * each reader below checks for that.
     */
    private LiveRoomContributeAudience myRankInfo;
    private ContributesViewModel contributeViewModel;
    /**
     * Start index of the next request. It is always a multiple of 10 (0 on refresh, plus 10 per
     * load-more), and it also decides whether a result replaces or extends the list.
     */
    private int offset;
    /**
     * Medal drawables for ranks 1 to 3; rank n uses index n - 1.
     */
    private final int[] rankBackgrounds;
    /**
     * Created lazily by getCachedView and emptied in onDestroyView.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Fetching the view model here means LiveRoomService.getInstance().getStoreOwner() must
     * already be usable whenever the fragment is instantiated, including when the framework
     * recreates it through this no-arg constructor.
     */
    public LiveContributeAudienceFragment() {
        audienceViewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner())
                .get(LiveEventViewModel.class);
        rankBackgrounds = new int[]{R.drawable.gift_list_1, R.drawable.gift_list_2, R.drawable.gift_list_3};
    }

    /**
     * Requests one page of 10 entries starting at offset for the current user and room. User type
     * 1 asks for daily data and every other value, including null, asks for weekly data. The
     * result arrives later through the view model's LiveData, not as a return value.
     */
    private void loadData() {
        Integer userType = this.userType;
        if (userType == null || userType.intValue() != 1) {
            ContributesViewModel viewModel = this.contributeViewModel;
            int offset = this.offset;
            HSingApplication application = HSingApplication.getContext();
            int uid = application.getUid();
            HSingApplication application1 = HSingApplication.getContext();
            String token = application1.getToken();
            LRoomInfo roomInfo = LiveRoomJNI.getLRoomInfo();
            viewModel.loadWeekly(offset, 10, uid, token, roomInfo.getRoomId());
        } else {
            ContributesViewModel viewModel = this.contributeViewModel;
            int offset = this.offset;
            HSingApplication application = HSingApplication.getContext();
            int uid = application.getUid();
            HSingApplication application1 = HSingApplication.getContext();
            String token = application1.getToken();
            LRoomInfo roomInfo = LiveRoomJNI.getLRoomInfo();
            viewModel.loadDaily(offset, 10, uid, token, roomInfo.getRoomId());
        }
    }

    /**
     * Static accessor returning the fragment's event view model field as is.
     */
    public static final LiveEventViewModel getAudienceViewModel(LiveContributeAudienceFragment fragment) {
        return fragment.audienceViewModel;
    }

    /**
     * Static accessor returning the raw user type, which is null until setArguments has run.
     */
    public static final Integer getUserType(LiveContributeAudienceFragment fragment) {
        return fragment.userType;
    }

    @Override
    public void onLoadMore() {
        this.offset += 10;
        this.loadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in the constructor, so onFirstVisible and onDestroy depend on
        // this method having run first.
        this.contributeViewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner())
                .get(ContributesViewModel.class);
        this.audienceList = new ArrayList<>();
        // The adapter receives userType at construction, so setArguments must have been called
        // before this point for the adapter to see the right type.
        this.adapter = new LiveAudienceAdapter(this.getContext(), this.audienceList, this.userType);
        LiveAudienceAdapter audienceAdapter = this.adapter;
        if (audienceAdapter != null) {
            audienceAdapter.setOnItemClickListener(this);
        }

        BaseLoadMoreAdapter loadMoreAdapter = this.adapter;
        if (loadMoreAdapter != null) {
            loadMoreAdapter.setLoadMoreListener(this);
        }

        FragmentLiveAudienceBinding binding = this.binding;
        if (binding != null) {
            RecyclerView recyclerView = binding.recyclerView;
            if (recyclerView != null) {
                // Each binding access below is null-checked on its own; binding is set in
                // onCreateView, which runs before this method.
                recyclerView.setHasFixedSize(true);
            }
        }

        binding = this.binding;
        if (binding != null) {
            RecyclerView recyclerView = binding.recyclerView;
            if (recyclerView != null) {
                // With no item animator, the full-list refreshes triggered by notifyDataSetChanged
                // apply without item animations.
                recyclerView.setItemAnimator(null);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding = this.binding;
        if (binding != null) {
            RecyclerView recyclerView = binding.recyclerView;
            if (recyclerView != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
        }

        binding = this.binding;
        if (binding != null) {
            RecyclerView recyclerView = binding.recyclerView;
            if (recyclerView != null) {
                recyclerView.setAdapter(this.adapter);
            }
        }

        binding = this.binding;
        if (binding != null) {
            NoDataView2 noDataView = binding.noDataView;
            if (noDataView != null) {
                // Taps on the empty view go to onClick, which only records them for analytics and
                // starts no reload.
                noDataView.setOnClickListener(this);
            }
        }

        binding = this.binding;
        if (binding != null) {
            SwipeRefreshLayout refreshLayout = binding.swipeRefreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setOnRefreshListener(this);
            }
        }

        // Only user type 1 shows the bottom bar with the caller's own rank and the send-gift
        // button; every other type hides both.
        Integer userType = this.userType;
        if (userType == null || userType.intValue() != 1) {
            binding = this.binding;
            if (binding != null) {
                RelativeLayout layout = binding.bottomLayout;
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }

            binding = this.binding;
            if (binding != null) {
                RelativeLayout layout = binding.sendGiftLayout;
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }
        } else {
            LRoomInfo roomInfo = LiveRoomJNI.getLRoomInfo();
            // The room owner does not get the own rank bar
            if (roomInfo.getRoomId() == LiveRoomJNI.getMyUid()) {
                binding = this.binding;
                if (binding != null) {
                    RelativeLayout layout = binding.bottomLayout;
                    if (layout != null) {
                        layout.setVisibility(View.GONE);
                    }
                }

                binding = this.binding;
                if (binding != null) {
                    RelativeLayout layout = binding.sendGiftLayout;
                    if (layout != null) {
                        layout.setVisibility(View.GONE);
                    }
                }
            } else {
                binding = this.binding;
                if (binding != null) {
                    RelativeLayout layout = binding.bottomLayout;
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                    }
                }

                binding = this.binding;
                if (binding != null) {
                    RelativeLayout layout = binding.sendGiftLayout;
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            binding = this.binding;
            if (binding != null) {
                TextView sendGiftView = binding.tvSendGift;
                if (sendGiftView != null) {
                    // The send-gift button gets its own listener, and only in the user type 1
                    // branch; in other types the button stays hidden and unwired.
                    sendGiftView.setOnClickListener(new AudienceOptionClickListener(this));
                }
            }
        }

        // Looked up by id through the view cache rather than the binding. It configures a shadow
        // on the top edge only, with square corners, a 2 radius, a -2 spread and no offset.
        ShadowLayout shadowLayout = (ShadowLayout) this.getCachedView(R.id.shadow_layout);
        ShadowConfig shadowConfig = shadowLayout.getShadowConfig();
        shadowConfig.setRadius(1, 2.0F);
        shadowConfig.setColor(HSingApplication.getColorById(R.color.color_08000000));
        shadowConfig.setXOffset(1, 0.0F);
        shadowConfig.setYOffset(1, 0.0F);
        shadowConfig.setSpread(1, -2.0F);
        shadowConfig.setCornerRadii(new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
        shadowConfig.setShadowLeft(false);
        shadowConfig.setShadowTop(true);
        shadowConfig.setShadowRight(false);
        shadowConfig.setShadowBottom(false);
        shadowConfig.commit();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only reports the click to the analytics helper. No other action is taken for the no-data
        // view.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is created from the inflated root, and every later use of it is guarded
        // against null.
        View view = inflater.inflate(R.layout.fragment_live_audience, container, false);
        this.binding = FragmentLiveAudienceBinding.bind(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ContributesViewModel viewModel = this.contributeViewModel;
        viewModel.getWeeklyData().setValue((Resource<LiveRoomContributesAudiences>) null);
        ContributesViewModel viewModel1 = this.contributeViewModel;
        viewModel1.getDailyData().setValue((Resource<LiveRoomContributesAudiences>) null);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        ContributesViewModel viewModel = this.contributeViewModel;
        viewModel.getDailyData().observe(this, new ContributeAudienceTypeTwoObserver(this));
        ContributesViewModel viewModel1 = this.contributeViewModel;
        viewModel1.getWeeklyData().observe(this, new ContributeAudienceTypeOneObserver(this));
        this.onRefresh();
    }

    @Override
    public void onRefresh() {
        this.offset = 0;
        FragmentLiveAudienceBinding binding = this.binding;
        if (binding != null) {
            LoadingDialogView loadingView = binding.loadingView;
            if (loadingView != null) {
                loadingView.show();
            }
        }

        this.loadData();
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        this.userType = args.getInt("user_type");
    }

    /**
     * Static bridge that forwards a ranking result to the private handler, with the raw Resource
     * cast to the typed parameter.
     */
    public static final void dispatchContributeResult(LiveContributeAudienceFragment fragment, Resource resource) {
        fragment.handleContributeResult(resource);
    }

    /**
     * Static bridge for results that carry the caller's own rank as well as the list.
     */
    public static final void dispatchUserResult(LiveContributeAudienceFragment fragment, Resource resource) {
        fragment.handleUserResult(resource);
    }

    /**
     * Merges one page of ranking results into audienceList and updates the list, empty view and
     * load-more footer. It ends the loading dialog and the refresh spinner first, whatever the
     * outcome.
     */
    private void handleContributeResult(Resource<LiveRoomContributesAudiences> resource) {
        FragmentLiveAudienceBinding binding = this.binding;
        if (binding != null) {
            LoadingDialogView loadingView = binding.loadingView;
            if (loadingView != null) {
                loadingView.hide();
            }
        }

        binding = this.binding;
        if (binding != null) {
            SwipeRefreshLayout refreshLayout = binding.swipeRefreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }

        // A missing status is treated like an empty message, so it counts as success.
        Resource.ResponseStatus status = resource.status;
        Integer size = null;
        CharSequence message;
        if (status != null) {
            message = status.message;
        } else {
            message = null;
        }

        // An empty status message means the request succeeded
        if (message == null || message.length() == 0) {
            // Clearing at result time instead of at request time keeps the previous entries on
            // screen while a refresh is in flight.
            if (this.offset == 0) {
                List<LiveRoomContributeAudience> list = this.audienceList;
                if (list != null) {
                    list.clear();
                }
            }

            List<LiveRoomContributeAudience> list = this.audienceList;
            if (list != null) {
                list.addAll(resource.data.getUlist());
            }

            List<LiveRoomContributeAudience> list1 = this.audienceList;
            if (list1 != null) {
                size = list1.size();
            }

            // size is the total after merging, not the page size; for example, a 0-entry page
            // after 20 loaded entries still gives 20 and keeps the list shown.
            if (size.intValue() > 0) {
                binding = this.binding;
                if (binding != null) {
                    NoDataView2 noDataView = binding.noDataView;
                    if (noDataView != null) {
                        noDataView.hide();
                    }
                }

                LiveAudienceAdapter audienceAdapter = this.adapter;
                if (audienceAdapter != null) {
                    audienceAdapter.setData(this.audienceList);
                }

                // A full page of 10 leaves load-more on because more may follow. A page of 7 turns
                // it off. An empty page turns it off without a redraw, since the list did not
                // change.
                if (resource.data.getUlist().size() > 0) {
                    RecyclerView.Adapter recyclerAdapter = this.adapter;
                    if (recyclerAdapter != null) {
                        recyclerAdapter.notifyDataSetChanged();
                    }

                    BaseLoadMoreAdapter loadMoreAdapter = this.adapter;
                    if (loadMoreAdapter != null) {
                        loadMoreAdapter.setHasMore(resource.data.getUlist().size() >= 10);
                    }
                } else {
                    BaseLoadMoreAdapter loadMoreAdapter = this.adapter;
                    if (loadMoreAdapter != null) {
                        loadMoreAdapter.setHasMore(false);
                    }
                }
            } else {
                // No entries at all after a successful load shows the empty view. The redraw also
                // drops rows left from before a refresh.
                binding = this.binding;
                if (binding != null) {
                    NoDataView2 noDataView = binding.noDataView;
                    if (noDataView != null) {
                        noDataView.showEmpty();
                    }
                }
                RecyclerView.Adapter recyclerAdapter = this.adapter;
                if (recyclerAdapter != null) {
                    recyclerAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // On failure, entries already loaded stay visible and the adapter shows its
            // load-failed footer. With nothing loaded, the empty view is shown instead.
            List<LiveRoomContributeAudience> list = this.audienceList;
            if (list != null) {
                size = list.size();
            }

            if (size.intValue() > 0) {
                binding = this.binding;
                if (binding != null) {
                    NoDataView2 noDataView = binding.noDataView;
                    if (noDataView != null) {
                        noDataView.hide();
                    }
                }

                BaseLoadMoreAdapter loadMoreAdapter = this.adapter;
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.showLoadFailed();
                }
            } else {
                binding = this.binding;
                if (binding != null) {
                    NoDataView2 noDataView = binding.noDataView;
                    if (noDataView != null) {
                        noDataView.showEmpty();
                    }
                }
            }
        }
    }

    /**
     * Does the same list merging as handleContributeResult, but before that it fills the bottom
     * bar from the response's own-user entry: rank badge, distance to the list, send-gift button,
     * coins, nickname and avatar.
     */
    private void handleUserResult(Resource<LiveRoomContributesAudiences> resource) {
        FragmentLiveAudienceBinding binding = this.binding;
        if (binding != null) {
            LoadingDialogView loadingView = binding.loadingView;
            if (loadingView != null) {
                loadingView.hide();
            }
        }

        binding = this.binding;
        if (binding != null) {
            SwipeRefreshLayout refreshLayout = binding.swipeRefreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }

        Resource.ResponseStatus status = resource.status;
        Integer size = null;
        CharSequence message;
        if (status != null) {
            message = status.message;
        } else {
            message = null;
        }

        // An empty status message means the request succeeded
        if (message == null || message.length() == 0) {
            if (this.offset == 0) {
                List<LiveRoomContributeAudience> list = this.audienceList;
                if (list != null) {
                    list.clear();
                }
            }

            // Taken from every successful page, so a load-more result also refreshes the own-rank
            // bar.
            this.myRankInfo = resource.data.getUser();
            binding = this.binding;
            if (binding != null) {
                LinearLayout rankLayout = binding.myRankLayout;
                if (rankLayout != null) {
                    rankLayout.setVisibility(View.VISIBLE);
                }
            }

            LiveRoomContributeAudience rankInfo = this.myRankInfo;
            Boolean onRank;
            if (rankInfo != null) {
                onRank = rankInfo.getUser_on_rank();
            } else {
                onRank = null;
            }

            // Boolean.TRUE.equals treats a null flag, or a missing rank entry, the same as not on
            // the list.
            if (Boolean.TRUE.equals(onRank)) {
                // A sequence of 0 or less shows "-". A sequence of 1 to 3 shows a medal with no
                // text. Any larger value shows the number, for example "12", on a cleared
                // background.
                if (this.myRankInfo.getUser_rank_seq() <= 0) {
                    binding = this.binding;
                    if (binding != null) {
                        TextView rankView = binding.tvMyRank;
                        if (rankView != null) {
                            rankView.setText("-");
                            rankView.setBackgroundResource(0);
                        }
                    }
                } else if (this.myRankInfo.getUser_rank_seq() <= 3) {
                    binding = this.binding;
                    if (binding != null) {
                        AppCompatTextView rankView = binding.tvMyRank;
                        if (rankView != null) {
                            int[] backgrounds = this.rankBackgrounds;
                            // Rank 2, for example, reads rankBackgrounds[1], the second medal
                            // drawable.
                            rankView.setBackgroundResource(backgrounds[this.myRankInfo.getUser_rank_seq() - 1]);
                            rankView.setText("");
                        }
                    }
                } else {
                    binding = this.binding;
                    if (binding != null) {
                        TextView rankView = binding.tvMyRank;
                        if (rankView != null) {
                            rankView.setText(String.valueOf(this.myRankInfo.getUser_rank_seq()));
                            rankView.setBackgroundResource(0);
                        }
                    }
                }

                binding = this.binding;
                if (binding != null) {
                    TextView leftView = binding.tvLeftToList;
                    if (leftView != null) {
                        leftView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Off the list, the hint text appears, filled from the left_to_list format string
                // with the user's remaining mission amount, and the rank shows "-".
                binding = this.binding;
                if (binding != null) {
                    TextView leftView = binding.tvLeftToList;
                    if (leftView != null) {
                        leftView.setVisibility(View.VISIBLE);
                    }
                }

                binding = this.binding;
                if (binding != null) {
                    TextView leftView = binding.tvLeftToList;
                    if (leftView != null) {
                        String format = HSingApplication.getStringById(R.string.left_to_list);
                        Object[] formatArgs = new Object[1];
                        LiveRoomContributeAudience info = this.myRankInfo;
                        // The format argument is null when there is no own-rank entry.
                        formatArgs[0] = info != null ? Long.valueOf(info.getUser_rank_mission()) : null;
                        leftView.setText(StringUtils.format2(format, formatArgs));
                    }
                }

                binding = this.binding;
                if (binding != null) {
                    TextView rankView = binding.tvMyRank;
                    if (rankView != null) {
                        rankView.setText("-");
                        rankView.setBackgroundResource(0);
                    }
                }
            }

            binding = this.binding;
            TextView sendGiftView;
            if (binding != null) {
                sendGiftView = binding.tvSendGift;
            } else {
                sendGiftView = null;
            }
            // Unlike the other views here, the send-gift view is used without a null check.
            sendGiftView.setText(HSingApplication.getStringById(R.string.friends_song_menu_gift));

            binding = this.binding;
            TextView sendGiftTextView;
            if (binding != null) {
                sendGiftTextView = binding.tvSendGift;
            } else {
                sendGiftTextView = null;
            }
            // Gives the send-gift button a left-to-right gradient built from the theme start and
            // end colours, with 21 dp converted to pixels passed as one of the shape parameters.
            BackgroundBuilder.Companion.getBuilder(sendGiftTextView)
                    .setGradientBackground(new int[]{HSingApplication.getColorById(R.color.zhuti_jianbian_start),
                            HSingApplication.getColorById(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT, 0,
                            DimenUtil.dpToPx(21.0F), 0, 0);

            binding = this.binding;
            if (binding != null) {
                ImageView coinView = binding.ivCoin;
                if (coinView != null) {
                    coinView.setImageResource(R.drawable.jinbi_small);
                }
            }

            binding = this.binding;
            if (binding != null) {
                TextView coinsView = binding.tvContribCoins;
                if (coinsView != null) {
                    // Shows "-" when the response carried no own-rank entry.
                    coinsView.setText(this.myRankInfo != null ? String.valueOf(this.myRankInfo.getContrib_coins()) : "-");
                }
            }

            // userInfo may be null here, and it is still passed to the nickname and avatar views.
            LiveRoomContributeAudience info = this.myRankInfo;
            UserInfo userInfo;
            if (info != null) {
                userInfo = info.getMUserInfo();
            } else {
                userInfo = null;
            }

            binding = this.binding;
            if (binding != null) {
                NickLayout nickLayout = binding.nickLayout;
                if (nickLayout != null) {
                    nickLayout.setUserInfo(userInfo);
                }
            }

            binding = this.binding;
            if (binding != null) {
                NickLayout nickLayout = binding.nickLayout;
                if (nickLayout != null) {
                    nickLayout.setTvColor(userInfo);
                }
            }

            binding = this.binding;
            if (binding != null) {
                NickLayout nickLayout = binding.nickLayout;
                // Noble status is only applied when user info exists, because its fields are read
                // directly.
                if (nickLayout != null && userInfo != null) {
                    nickLayout.setNobleInfo(userInfo.isNoble(), userInfo.nb_type);
                }
            }

            binding = this.binding;
            if (binding != null) {
                NickLayout nickLayout = binding.nickLayout;
                if (nickLayout != null) {
                    HSingTextXView nickTextView = nickLayout.getNickTextView();
                    if (nickTextView != null) {
                        // The nickname stays 16 dp whatever the default size of the view is.
                        nickTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                    }
                }
            }

            binding = this.binding;
            if (binding != null) {
                HeadPortraitView headView = binding.headPortraitView;
                if (headView != null) {
                    headView.setUser(userInfo);
                }
            }

            // From here on the list merging, empty-view and load-more rules match
            // handleContributeResult exactly.
            List<LiveRoomContributeAudience> list = this.audienceList;
            if (list != null) {
                list.addAll(resource.data.getUlist());
            }

            List<LiveRoomContributeAudience> list1 = this.audienceList;
            if (list1 != null) {
                size = list1.size();
            }

            if (size.intValue() > 0) {
                binding = this.binding;
                if (binding != null) {
                    NoDataView2 noDataView = binding.noDataView;
                    if (noDataView != null) {
                        noDataView.hide();
                    }
                }

                LiveAudienceAdapter audienceAdapter = this.adapter;
                if (audienceAdapter != null) {
                    audienceAdapter.setData(this.audienceList);
                }

                if (resource.data.getUlist().size() > 0) {
                    RecyclerView.Adapter recyclerAdapter = this.adapter;
                    if (recyclerAdapter != null) {
                        recyclerAdapter.notifyDataSetChanged();
                    }

                    BaseLoadMoreAdapter loadMoreAdapter = this.adapter;
                    if (loadMoreAdapter != null) {
                        loadMoreAdapter.setHasMore(resource.data.getUlist().size() >= 10);
                    }
                } else {
                    BaseLoadMoreAdapter loadMoreAdapter = this.adapter;
                    if (loadMoreAdapter != null) {
                        loadMoreAdapter.setHasMore(false);
                    }
                }
            } else {
                binding = this.binding;
                if (binding != null) {
                    NoDataView2 noDataView = binding.noDataView;
                    if (noDataView != null) {
                        noDataView.showEmpty();
                    }
                }
                RecyclerView.Adapter recyclerAdapter = this.adapter;
                if (recyclerAdapter != null) {
                    recyclerAdapter.notifyDataSetChanged();
                }
            }
        } else {
            List<LiveRoomContributeAudience> list = this.audienceList;
            if (list != null) {
                size = list.size();
            }

            if (size.intValue() > 0) {
                binding = this.binding;
                if (binding != null) {
                    NoDataView2 noDataView = binding.noDataView;
                    if (noDataView != null) {
                        noDataView.hide();
                    }
                }

                BaseLoadMoreAdapter loadMoreAdapter = this.adapter;
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.showLoadFailed();
                }
            } else {
                binding = this.binding;
                if (binding != null) {
                    NoDataView2 noDataView = binding.noDataView;
                    if (noDataView != null) {
                        noDataView.showEmpty();
                    }
                }
            }
        }
    }

    @Override
    public void onAudienceClick(LiveRoomContributeAudience audience) {
        UserInfo userInfo;
        Integer uid;
        if (audience != null && (userInfo = audience.getMUserInfo()) != null) {
            uid = userInfo.uid;
        } else {
            uid = null;
        }
        LRoomUserInfo roomUserInfo = LiveRoomJNI.getLRoomUserInfoById(uid.intValue());
        // A fresh provider on the same store owner is created here instead of reusing
        // audienceViewModel.
        new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(LiveEventViewModel.class)
                .postEvent(LiveDialogHelper.showUserCardKey, roomUserInfo);
    }

    /**
     * Emptying the cache makes later lookups search the current view hierarchy again.
     */
    public void clearViewCache() {
        HashMap<Integer, View> cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Returns the view with this id from the fragment's root and remembers it for later calls. It
     * returns null, without caching, when the fragment has no view. A null lookup is stored but
     * searched again on the next call, because get returns null for it too.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

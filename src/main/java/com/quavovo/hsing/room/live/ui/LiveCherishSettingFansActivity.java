/*
 * Settings screen for one fan's cherish status: expiry time, an expiry hint under auto-renewal, an
 * auto-pay switch and a link to the rules web page. The CherishFansInfo arrives serialized in the
 * launching intent under fans_info. When it is present, the view model loads the fan page by its
 * gid, and CherishFansInfoObserver receives the result. A listener is added to the room manager in
 * onCreate and removed in onDestroy, so the two calls must stay paired.
 */
package com.quavovo.hsing.room.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.ActivityCherishSettingFansBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.room.live.base.RoomEventDispatcher;
import com.quavovo.hsing.room.live.bean.CherishFansInfo;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.CherishViewModel;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.viewmodel.ViewModelHolder;

public final class LiveCherishSettingFansActivity extends BasicActivity implements View.OnClickListener {
    private CherishFansInfo fansInfo;
    /**
     * This comes from the holder's store, so it is the same CherishViewModel instance that other
     * users of that store get.
     */
    private final CherishViewModel viewModel =
            new ViewModelProvider(ViewModelHolder.Companion.getInstance().getStore()).get(CherishViewModel.class);

    private ActivityCherishSettingFansBinding mBinding;

    private void setupTitleBar() {
        ToolbarHelper.showBackTitleWithStyle(getToolbar(), this,
                HSingApplication.getResString(R.string.cherish_setting_1), retryListener, R.style.BlackTitleStyle4);
        hideToolbarLine();
    }

    private void observeViewModel() {
        if (null != viewModel) {
            // Subscribed before the layout is inflated. That works because LiveData only delivers
            // once the activity is started, and by then onCreate has assigned mBinding.
            SingleLiveEvent events = viewModel.getResultsById();
            if (null != events) {
                events.observe(this, new CherishSettingFansObserver(this));
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the handbook card opens anything; the tracking call still runs for every click,
        // including one with a null view.
        if (v != null && v.getId() == R.id.cl_cherish_handbook) {
            openHandbook();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 仅当守护类型为1或2且开启自动续费时显示到期提示
     */
    private void updateExpireTips() {
        // Example: guard_type 2 with is_auto 1 shows the tip. guard_type 2 with is_auto 0,
        // guard_type 3, or a null fansInfo all hide it.
        boolean auto = fansInfo != null && fansInfo.is_auto() == 1;

        if ((fansInfo != null && fansInfo.getGuard_type() == 1) || (fansInfo != null && fansInfo.getGuard_type() == 2)) {
            if (auto) {
                mBinding.tvCherishExpireTips.setVisibility(View.VISIBLE);
            } else {
                mBinding.tvCherishExpireTips.setVisibility(View.GONE);
            }
        } else {
            mBinding.tvCherishExpireTips.setVisibility(View.GONE);
        }
    }

    /**
     * Kept in a field so that the exact instance passed to addListener can be handed to
     * removeListener in onDestroy.
     */
    private final CherishSettingExitCallback viewModelListener = new CherishSettingExitCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observeViewModel();
        mBinding = DataBindingUtil.setContentView(this,  R.layout.activity_cherish_setting_fans);

        BackgroundBuilder.Companion.create(mBinding.clCherishAutoPay).setSolidBackground(
                HSingApplication.getResColor(R.color.white), DimenUtil.dpToPxFloat(5f));
        BackgroundBuilder.Companion.create(mBinding.clCherishHandbook).setSolidBackground(
                HSingApplication.getResColor(R.color.white), DimenUtil.dpToPxFloat(5f));

        // The room manager may be null. In that case no listener is registered, and onDestroy
        // finds nothing to remove.
        RoomEventDispatcher manager = LiveRoomService.Companion.getInstance().getRoomManager();

        if (null != manager) {
            manager.addListener(viewModelListener);
        }

        // Null when the launching intent has no fans_info extra; the blocks below then skip the
        // expiry text and the fan-page load.
        fansInfo = (CherishFansInfo) getIntent().getSerializableExtra("fans_info");

        if (null != fansInfo) {
            CharSequence expireTime = fansInfo.getExpire_time();

            // The condition comes down to non-null and non-empty, so an empty expire_time leaves
            // the expiry text unset. The value must be a decimal number string, because
            // Long.parseLong throws NumberFormatException otherwise. The parsed value is formatted
            // by TimeFormatUtils and then placed into the expiry template string.
            if (null != expireTime && (null == expireTime || (expireTime.length() != 0))) {
                mBinding.tvCherishExpireTime.setText(StringUtils.format2(HSingApplication.getResString(R.string.guard_star_expire_time_1), TimeFormatUtils.formatDate(fansInfo != null && (null != fansInfo.getExpire_time()) ? Long.parseLong(fansInfo.getExpire_time()) : null)));
            }
        }
        // Without fan info, no fan page is loaded or observed; the handbook click, the title bar
        // and the switch listener are still set up below.
        if (null != fansInfo) {
            if (null != viewModel) {
                SingleLiveEvent events = viewModel.getFanInfo();
                if (null != events) {
                    events.observe(this, new CherishFansInfoObserver(this));
                }
            }
            if (null != viewModel) {
                viewModel.loadFansPage((fansInfo != null ? fansInfo.getGid() : null));
            }
        }

        mBinding.clCherishHandbook.setOnClickListener(this);
        setupTitleBar();

        // The auto-pay listener is attached last, once the layout, the fan info and the observers
        // are in place.
        mBinding.switchCherishAutoPay.setOnCheckedChangeListener(new AutoPayCheckedListener(this));
    }

    @Override
    protected void onDestroy() {
        // Removing the same listener instance stops the room manager from calling back into this
        // destroyed activity.
        super.onDestroy();
        RoomEventDispatcher manager = LiveRoomService.Companion.getInstance().getRoomManager();

        if (null != manager) {
            manager.removeListener(viewModelListener);
        }
    }

    private void openHandbook() {
        Intent intent = new Intent(this, BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.treasureGroupRuleUrl);
        startActivity(intent);
    }

    /**
     * These static accessors let code outside the class read or replace fansInfo, reach the view
     * model and binding, and re-run updateExpireTips after the fan info changes.
     */
    public static final CherishFansInfo getFansInfo(LiveCherishSettingFansActivity activity) {
        return activity.fansInfo;
    }

    public static final void setFansInfo(LiveCherishSettingFansActivity activity, CherishFansInfo info) {
        activity.fansInfo = info;
    }

    public static final /* synthetic */ CherishViewModel getViewModel(LiveCherishSettingFansActivity activity) {
        return activity.viewModel;
    }

    public static final /* synthetic */ ActivityCherishSettingFansBinding getBinding(LiveCherishSettingFansActivity activity) {
        return activity.mBinding;
    }

    public static final /* synthetic */ void refreshExpireTips(LiveCherishSettingFansActivity activity) {
        activity.updateExpireTips();
    }
}

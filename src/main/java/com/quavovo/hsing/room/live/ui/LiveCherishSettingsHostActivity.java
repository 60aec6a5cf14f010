/*
 * Lets a room host edit a treasure group's name and welcome text and save them for the current
 * live room. A shared CherishViewModel loads the group passed in the intent and saves edits; its
 * snackbar and group-info events are observed by helper observer classes, which reach this
 * screen's state through the static accessors. onCreate fixes the order: the binding must exist
 * before any view is touched, and the length filters and text watchers are installed before the
 * intent data fills the fields. The confirm button checks that both fields are non-empty before
 * saving.
 */
package com.quavovo.hsing.room.live.ui;

import JNI.pack.LiveRoomJNI;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.ActivityCherishSettingHostBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.room.live.bean.TreasureGroupInfo;
import com.quavovo.hsing.room.live.viewmodel.CherishViewModel;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.viewmodel.ViewModelHolder;
import com.quavovo.hsing.views.CherishNameplateView;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 房主聚宝盆设置界面
 */
public final class LiveCherishSettingsHostActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Companion holds no state; its public constructor only delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);
    private ActivityCherishSettingHostBinding mBinding;

    /**
     * Taken from the shared ViewModelHolder store rather than this activity's own store, so any
     * other component using the same store and class gets this same CherishViewModel instance.
     */
    private final CherishViewModel viewModel;

    public  LiveCherishSettingsHostActivity()
    {
        viewModel = new ViewModelProvider(ViewModelHolder.Companion.getInstance().getStore()).get(CherishViewModel.class);
    }

    /**
     * groupName and slogan hold the values last read from groupInfo, not the live text of the edit
     * fields.
     */
    private String groupName;
    private String slogan;
    private TreasureGroupInfo groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Debug print of which view model instance this screen received.
        System.out.print((Object) ("ViewModel LiveCherishSettingsHostActivity ：" + this.viewModel));
        this.observeViewModel();
        // initBinding must run before the next line, because every later step dereferences
        // mBinding.
        this.initBinding();
        mBinding.edtCherishName.addTextChangedListener(new NameTextWatcher(this));
        mBinding.edtCherishEntry.addTextChangedListener(new EntryTextWatcher(this));
        this.initTitleBar();
        this.setInputFilters();
        // The watchers and filters are already attached, so filling the fields here passes through
        // them: a longer name is cut to 5 characters and a longer slogan to 50.
        this.readIntentExtras();
        TreasureGroupInfo info;
        // The group is fetched by its gid only when the intent carried a treasure_group extra.
        if ((info = this.groupInfo) != null) {
            CherishViewModel model;
            if ((model = this.viewModel) != null) {
                model.loadGroupInfo(info.getGid());
            }
        }

        SingleLiveEvent groupInfoEvent;
        CherishViewModel model;
        if ((model = this.viewModel) != null && (groupInfoEvent = model.getGroupInfoEvent()) != null) {
            groupInfoEvent.observe(this, new TreasureGroupObserver(this));
        }

        BackgroundBuilder clCherishEntry = BackgroundBuilder.Companion.create(this.mBinding.clCherishEntry);
        // Both input containers get a white fill with 5dp rounded corners.
        clCherishEntry.setSolidColor(HSingApplication.getResColor(R.color.white), DimenUtil.dpToPx(5.0F));
        BackgroundBuilder clCherishName = BackgroundBuilder.Companion.create(this.mBinding.clCherishName);
        clCherishName.setSolidColor(HSingApplication.getResColor(R.color.white), DimenUtil.dpToPx(5.0F));
        BackgroundBuilder tvCherishSettingConfirm = BackgroundBuilder.Companion.create(this.mBinding.tvCherishSettingConfirm);
        // The confirm button gets a left-to-right two-colour gradient, and the next line rounds
        // all four corners by 22dp.
        tvCherishSettingConfirm.setGradient(new int[]{Color.parseColor("#FC5228"), Color.parseColor("#FC0274")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0.0F, 0, 0);
        tvCherishSettingConfirm.setCornerRadii(DimenUtil.dpToPx(22.0F), DimenUtil.dpToPx(22.0F), DimenUtil.dpToPx(22.0F), DimenUtil.dpToPx(22.0F));
        this.mBinding.tvCherishSettingConfirm.setOnClickListener(this);
    }

    private final void initBinding() {
        ViewDataBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_cherish_setting_host);
        this.mBinding = (ActivityCherishSettingHostBinding) binding;
    }

    private final void readIntentExtras() {
        if (this.getIntent() != null) {
            // A missing extra leaves groupInfo null, and bindGroupInfo then skips filling the
            // views.
            this.groupInfo = (TreasureGroupInfo) this.getIntent().getSerializableExtra("treasure_group");
            this.bindGroupInfo();
        }

    }

    private final void setInputFilters() {
        EditText edtCherishName = this.mBinding.edtCherishName;
        // Only one filter is set per field, so these length limits are the only input
        // restrictions.
        edtCherishName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        EditText edtCherishEntry = this.mBinding.edtCherishEntry;
        edtCherishEntry.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        this.refreshUi();
    }

    private final void initTitleBar() {
        ToolbarHelper.showBackTitleWithStyle(this.getToolbar(), this, HSingApplication.getResString(R.string.cherish_setting), this.retryListener, R.style.BlackTitleStyle4);
        this.hideToolbarLine();
    }

    private final void observeViewModel() {
        CherishViewModel model = this.viewModel;
        SingleLiveEvent snackbarMessage;
        if (model != null && (snackbarMessage = model.getSnackbarMessage()) != null) {
            // Save results arrive as snackbar messages and are handled by HostSaveObserver, tied
            // to this activity's lifecycle.
            snackbarMessage.observe(this, new HostSaveObserver(this));
        }

    }

    private final void bindGroupInfo() {
        TreasureGroupInfo info = this.groupInfo;
        if (info != null) {
            this.groupName = info.getName();
            this.slogan = info.getSlogan();
            this.mBinding.edtCherishName.setText(this.groupName);
            this.mBinding.edtCherishEntry.setText(this.slogan);
            CherishNameplateView nameplateView = this.mBinding.cherishNameplateView;
            // Throws NullPointerException if the group has no name, and the winner rank below is
            // checked the same way.
            String name = Objects.requireNonNull(this.groupName);
            int fansLevel = this.groupInfo.getFans_level();
            Integer winnerRank = Objects.requireNonNull(this.groupInfo.getWinner_rank());
            // The nameplate preview is drawn from the stored group data, not from what the host
            // types.
            nameplateView.bind(name, fansLevel, true, winnerRank, 2);
        }

        this.refreshUi();
    }

    // Accessors used by the observers and text watchers of this screen.
    public static final CherishViewModel getViewModel(LiveCherishSettingsHostActivity activity) {
        return activity.viewModel;
    }

    public static final ActivityCherishSettingHostBinding getBinding(LiveCherishSettingsHostActivity activity) {
        return activity.mBinding;
    }

    public static final TreasureGroupInfo getGroupInfo(LiveCherishSettingsHostActivity activity) {
        return activity.groupInfo;
    }

    /**
     * Only stores the new info; the fields and nameplate change only after rebindGroupInfo is
     * called.
     */
    public static final void setGroupInfo(LiveCherishSettingsHostActivity activity, TreasureGroupInfo info) {
        activity.groupInfo = info;
    }

    public static final void rebindGroupInfo(LiveCherishSettingsHostActivity activity) {
        activity.bindGroupInfo();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // view.getId() is boxed so that a null view yields null and fails the id check instead of
        // throwing.
        Integer viewId = view != null ? view.getId() : null;
        int confirmId = R.id.tv_cherish_setting_confirm;
        if (viewId != null && viewId == confirmId) {
            EditText edtCherishName = this.mBinding.edtCherishName;
            String groupName = edtCherishName.getText().toString();
            EditText edtCherishEntry = this.mBinding.edtCherishEntry;
            String slogan = edtCherishEntry.getText().toString();
            // The name is checked first, so when both fields are empty only the name prompt is
            // shown; a toast duration of 0 is Toast.LENGTH_SHORT.
            boolean nameEmpty = groupName.length() == 0;
            if (nameEmpty) {
                Toast.makeText(this, HSingApplication.getResString(R.string.cherish_input_name), 0).show();
            } else {
                boolean sloganEmpty = slogan.length() == 0;
                if (sloganEmpty) {
                    Toast.makeText(this, HSingApplication.getResString(R.string.cherish_input_welcome), 0).show();
                } else {
                    CherishViewModel model = this.viewModel;
                    if (model != null) {
                        // The save targets the room id of the current live room read through
                        // LiveRoomJNI, not anything carried by groupInfo.
                        LRoomInfo roomInfo = LiveRoomJNI.getLRoomInfo();
                        model.saveCherishSettings(roomInfo.getRoomId(), groupName, slogan);
                    }
                }
            }
        }
        // Runs for every click, including ones that failed validation, after the click has been
        // handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final void refreshUi() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

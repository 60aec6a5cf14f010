/*
 * Shows the live room settings rows (lyCover, lyBlackBlock, lyStageAssist, lyManager), which
 * depend on the role passed in the intent. For role 400, lyCover and lyStageAssist are hidden, and
 * a tap on lyBlackBlock or lyManager opens its screen at once. For any other role, a tap records
 * the row id, shows the loading dialog and asks LiveInfoViewModel for base info. handleStatus,
 * also reachable through accessHandleStatus, then opens the recorded row's screen when the status
 * is 1, and shows a toast for the listed failure statuses.
 */
package com.quavovo.hsing.room.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelLazy;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LiveSettingBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.room.live.viewmodel.LiveInfoViewModel;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

public final class LiveSettingActivity extends BasicActivity implements View.OnClickListener {

    private LiveSettingBinding binding;

    private final Lazy viewModel$delegate;

    /**
     * Created on the first getDialog call; onClick uses whether it is showing to ignore taps while
     * a request is pending.
     */
    private final Lazy dialog$delegate;
    /**
     * Carries the tapped row id from the tap to the later status result in handleStatus.
     */
    private int clickedId;
    /**
     * Holds 10 until onCreate reads the intent; the value 400 selects the reduced menu with no
     * status check.
     */
    private int role;
    private int roomId;
    private int fromSource;

    public LiveSettingActivity() {
        // Scoped to this activity: its own store and default factory.
        viewModel$delegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LiveInfoViewModel.class), this::getViewModelStore, this::getDefaultViewModelProviderFactory);
        dialog$delegate = LazyKt.lazy(() -> new LoadingDialog(this));
        role = 10;
    }

    private final LoadingDialog getDialog() {
        return (LoadingDialog) this.dialog$delegate.getValue();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // While the dialog is showing a tap is only tracked, so each base-info request stems from
        // one tap.
        if (!this.getDialog().isShowing()) {
            this.clickedId = v.getId();
            // For role 400 only lyBlackBlock and lyManager are visible, and onCreate hides the
            // other two rows.
            if (role == 400) {
                int id = this.clickedId;
                LinearLayout blackBlockLayout = this.binding.lyBlackBlock;
                if (id == blackBlockLayout.getId()) {
                    startActivity((new Intent(this, BlackBlockActivity.class)).putExtra("rid", roomId));
                } else {
                    LinearLayout managerLayout = this.binding.lyManager;
                    if (id == managerLayout.getId()) {
                        startActivity((new Intent(this, LiveManagerActivity.class)).putExtra("role", role).putExtra("rid", this.roomId));
                    }
                }
            } else {
                // For other roles the screen opens later, from handleStatus, once the status comes
                // back.
                this.getDialog().show();
                this.getViewModel().fetchBaseInfo();
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding d = DataBindingUtil.setContentView(this, R.layout.activity_live_setting);
        this.binding = (LiveSettingBinding) d;

        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.live_setting, this.retryListener);
        // Missing extras fall back to role 10, rid 0 and from 0.
        role = getIntent().getIntExtra("role", 10);

        roomId = getIntent().getIntExtra("rid", 0);
        fromSource = getIntent().getIntExtra("from", 0);
        this.binding.setClickListener((View.OnClickListener) this);

        ViewDataBinding binding = this.binding;
        // The lifecycle owner lets LiveData bound in the layout update with this activity's
        // lifecycle.
        binding.setLifecycleOwner(this);
        if (role == 400) {
            LinearLayout coverLayout = this.binding.lyCover;
            coverLayout.setVisibility(View.GONE);

            LinearLayout blackBlockLayout = this.binding.lyBlackBlock;
            blackBlockLayout.setVisibility(View.VISIBLE);

            LinearLayout stageLayout = this.binding.lyStageAssist;
            stageLayout.setVisibility(View.GONE);

            LinearLayout managerLayout = this.binding.lyManager;
            managerLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout coverLayout = this.binding.lyCover;
            coverLayout.setVisibility(View.VISIBLE);

            LinearLayout blackBlockLayout = this.binding.lyBlackBlock;
            blackBlockLayout.setVisibility(View.VISIBLE);

            LinearLayout stageLayout = this.binding.lyStageAssist;
            stageLayout.setVisibility(View.VISIBLE);

            LinearLayout managerLayout = this.binding.lyManager;
            managerLayout.setVisibility(View.VISIBLE);

            // Base info is observed only for roles other than 400, which matches onClick
            // requesting it only for those roles.
            this.getViewModel().getBaseInfo().observe(this, new LiveSettingStatusObserver(this));
        }

    }

    private final LiveInfoViewModel getViewModel() {
        Lazy lazy = this.viewModel$delegate;
        return (LiveInfoViewModel) lazy.getValue();
    }

    /**
     * Maps a base-info status. Status 1 opens the screen for the row in clickedId, so a tap on
     * lyStageAssist followed by status 1 opens StageAssistActivity. Statuses 2 and 3 share the ban
     * toast, 4 and 5 each have their own toast, and 6 to 8 share the audit toast. Any other
     * status, and status 1 with an unmatched id, does nothing.
     */
    private final void handleStatus(int status) {
        switch (status) {
            case 1:
                final int id = this.clickedId;
                LinearLayout coverLayout = this.binding.lyCover;
                if (id == coverLayout.getId()) {
                    startActivity(new Intent(this, LiveCoverActivity.class));
                    break;
                }

                LiveSettingBinding binding = this.binding;
                LinearLayout blackBlockLayout = binding.lyBlackBlock;
                if (id == blackBlockLayout.getId()) {
                    startActivity((new Intent(this, BlackBlockActivity.class)).putExtra("rid", roomId));
                    break;
                }
                binding = this.binding;

                LinearLayout stageLayout = binding.lyStageAssist;
                if (id == stageLayout.getId()) {
                    startActivity(new Intent(this, StageAssistActivity.class));

                } else {
                    binding = this.binding;

                    LinearLayout managerLayout = binding.lyManager;
                    if (id == managerLayout.getId()) {
                        // Unlike the role-400 path in onClick, this intent also carries the from
                        // source.
                        startActivity((new Intent(this, LiveManagerActivity.class)).putExtra("role", role).putExtra("rid", roomId).putExtra("from", fromSource));
                    }
                }
                break;
            case 2:
            case 3:
                AppToast.showText(this, CommonExtKt.getStringById(R.string.live_anchor_ban));

                break;
            case 4:
                AppToast.showText(this, CommonExtKt.getStringById(R.string.live_no_permission_tip));
                break;
            case 5:
                AppToast.showText(this, CommonExtKt.getStringById(R.string.live_bind_phone_tip));
                break;
            case 6:
            case 7:
            case 8:
                AppToast.showText(this, CommonExtKt.getStringById(R.string.live_anchor_audit_tip));

                break;
            default:
        }

    }

    /**
     * Static bridges that give other classes access to the private loading dialog and status
     * handler.
     */
    public static final LoadingDialog accessDialog(LiveSettingActivity $this) {
        return $this.getDialog();
    }

    public static final void accessHandleStatus(LiveSettingActivity $this, int status) {
        $this.handleStatus(status);
    }
}

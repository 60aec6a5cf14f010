package com.quavovo.hsing.activity;

import JNI.pack.RoomFacade;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.RingSetDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.utils.HostKRoomManager;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.HSingTextXView;

/**
 * Shows and edits the room's income distribution ratio. Results come back as bus events 610 (ratio
 * set) and 603 (room info).
 */
public class IncomeDistributionActivity extends BasicActivity implements EventBus.Subscriber {

    /**
     * Instance of the RingSetDialog class used to display the ratio dialog.
     */
    private RingSetDialog ratioDialog;

    /**
     * The Toolbar object for the activity.
     */
    Toolbar mRealToolBar;

    /**
     * Toolbar line.
     */
    View mToolBarLine;

    /**
     * Toolbar.
     */
    LinearLayout mToolBar;

    /**
     * The Next button.
     */
    ImageView mIvNext;

    /**
     * The TextView object that displays the current ratio value.
     */
    HSingTextXView mTvRatioValue;

    /**
     * The ConstraintLayout object.
     */
    ConstraintLayout mClRatio;

    /**
     * The ratio value.
     */
    int ratioValue = 0;

    /**
     * The unbinder used for ButterKnife view binding in this activity.
     */
    private Unbinder unbinder;

    /**
     * Displays a dialog for adjusting the ratio value.
     */
    public void showRatioDialog() {
        // One dialog is reused. Each opening refills its text and listener, so it always starts
        // from the current ratioValue.
        if (ratioDialog == null) {
            ratioDialog = new RingSetDialog(this);
        }
        // This is the value from the last 603 result, or 0 until one arrives.
        ratioDialog.setInputText(String.valueOf(ratioValue));
        ratioDialog.setMaxLength(RingSetDialog.defaultMode);
        ratioDialog.setTitleText(HSingApplication.getResString(R.string.income_dis_ratio));
        ratioDialog.setContent1(HSingApplication.getResString(R.string.distribution));
        ratioDialog.setContent2(HSingApplication.getResString(R.string.distribution_2));
        ratioDialog.setOnConfirmListener(new IncomeRatioCallback(this));
        ratioDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_distribution);

        unbinder = ButterKnife.bind(this);

        // Sets up the toolbar with a back button and a title.
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.income_distribution, retryListener);

        // Registers the activity for the ratio set (610) and ratio info (603) events.
        EventBus.getDefault().subscribe(this, new int[]{610, 603});

        KRoomInfo roomInfo = RoomFacade.getRoomInfo();
        // The spinner shown here is dismissed by the 603 handler.
        DialogHelper.showDefault(this);
        HostKRoomManager.Companion.getInstance().roomInfo(roomInfo.getRoomId());

        // Sets the text displayed in the distribution content TextView.
        TextView tvDistributionContent = findViewById(R.id.distri_content_tv);
        tvDistributionContent.setText(HSingApplication.getResString(R.string.distri_content));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the bus from delivering 610 and 603 to a destroyed activity.
        EventBus.getDefault().unsubscribe(this);
        unbinder = null;
    }

    /**
     * Handles the click events for the ratio adjustment controls.
     *
     * @param view The view that was clicked.
     */
    public void onViewClicked(View view) {
        // All three views open the same dialog.
        switch (view.getId()) {
            case R.id.cl_ratio:
            case R.id.iv_next:
            case R.id.tv_ratio_value:
                showRatioDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {

            // Handle the result of setting the distribution ratio.
            case 610:
                // The spinner is dismissed on every 610 result, including failures.
                DialogHelper.dismissCurrent();
                event.showErrorIfAny();
                if (event.showToast) {
                    AppToast.showText(IncomeDistributionActivity.this, HSingApplication.getResString(R.string.setting_success));
                    // After a successful set, room info is requested again, so the displayed ratio
                    // comes from the 603 reply.
                    KRoomInfo roomInfo = RoomFacade.getRoomInfo();
                    DialogHelper.showDefault(this);
                    HostKRoomManager.Companion.getInstance().roomInfo(roomInfo.getRoomId());
                }
                break;

            // Handle the result of getting the distribution ratio information.
            case 603:
                DialogHelper.dismissCurrent();
                event.showErrorIfAny();
                if (event.showToast) {
                    // On success, extraB is expected to be a ResultInfo. A ratio of 30 is shown
                    // as "30%".
                    HostKRoomManager.ResultInfo result = (HostKRoomManager.ResultInfo) event.extraB;
                    ratioValue = result.getRatio();
                    mTvRatioValue.setText(ratioValue + "%");
                }
                break;

            default:
                break;
        }
    }
}

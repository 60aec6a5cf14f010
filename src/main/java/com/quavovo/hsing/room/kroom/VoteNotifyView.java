/*
 * Banner that slides in while a vote countdown is running, shows its remaining time, and opens the
 * vote web page when tapped. It registers with the countdown from RoomModuleHub.getSeatManager on
 * attach and unregisters on detach, so running changes, time text and expiry reach it only while
 * it is attached to a window. show and hide drive visibility through one lazily built animator.
 */
package com.quavovo.hsing.room.kroom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.room.kroom.chat.VoteCountdown;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.popwindow.WebDialog;

import java.util.Locale;

public final class VoteNotifyView extends FrameLayout implements View.OnClickListener, VoteCountdown.VoteCountdownListener {

    private TextView notifyTv;
    private TextView goTv;
    private ObjectAnimator animator;
    /**
     * Read once when the view is constructed and used as the slide distance, so the banner starts
     * a full screen width off to one side.
     */
    private final float SCREEN_WIDTH = DensityUtils.getScreenWidth() * 1.0f;

    public VoteNotifyView(Context context) {
        super(context);
    }

    public VoteNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoteNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRunningChanged(boolean running) {
        if (running) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void onFinished() {
        hide();
    }

    public void hide() {
        if (null != animator) {
            animator.cancel();
        }
        setVisibility(GONE);
    }

    public void show() {
        if (null == animator) {
            // The sign picks the side: when the variant check is true the banner starts at
            // +SCREEN_WIDTH and slides left to 0, otherwise it starts at -SCREEN_WIDTH and slides
            // right; on a 1080px screen that is 1080 or -1080 over 500ms.
            int direction = AppUrls.isGosingVariantChecked() ? -1 : 1;

            animator = ObjectAnimator.ofFloat(this, "translationX", -SCREEN_WIDTH * direction, 0);
            animator.setDuration(500);
            animator.addListener(new VoteNotifyShowListener(this));
        }
        if (null != animator) {
            animator.start();
        }
    }

    @Override
    public void onExpired() {
        notifyTv.setText(HSingApplication.getResString(R.string.vote_finish));
    }

    @Override
    public void onTimeText(String text, boolean isCountingDown) {
        // Both branches use the same format string; when not counting down, the time slot gets an
        // empty string, matching the text set in onFinishInflate.
        if (isCountingDown) {
            notifyTv.setText(
                    String.format(Locale.US, HSingApplication.getResString(R.string.vote_notify_s), text)
            );
        } else {
            notifyTv.setText(
                    String.format(Locale.US, HSingApplication.getResString(R.string.vote_notify_s), "")
            );
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        RoomModuleHub.getSeatManager().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        RoomModuleHub.getSeatManager().removeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // attachToRoot true adds the layout's views as children of this FrameLayout; notifyTv and
        // goTv stay null until this runs.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_vote_notify_view, this, true);
        notifyTv = findViewById(R.id.notify);
        goTv = findViewById(R.id.go);

        notifyTv.setText(String.format(Locale.US, HSingApplication.getResString(R.string.vote_notify_s), ""));
        goTv.setText(HSingApplication.getResString(R.string.vote_go));

        setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        WebDialog dialog = WebDialog.Factory.create(AppUrls.voteIndex2Url, 1.24f);
        // The vote id is added only when the new dialog already carries an arguments bundle, and
        // that same bundle is set back before showing.
        Bundle bundle = dialog.getArguments();
        if (bundle != null) {
            VoteCountdown countdown = RoomModuleHub.getSeatManager();
            bundle.putInt("extra_vote_id", countdown.getId());
        }
        dialog.setArguments(bundle);
        dialog.show(KRoomPresenter.getInstance().getFragmentManager(), "WebDialog");
        // After opening the page, the banner hides itself only if the countdown is no longer
        // running.
        if (!RoomModuleHub.getSeatManager().isRunning()) {
            setVisibility(GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

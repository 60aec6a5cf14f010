/*
 * Shows an in-call banner with the caller's avatar and a running call timer; tapping the banner
 * hands the stored user to KRoomPresenter. show stores the user and the starting duration, renders
 * the time and schedules the first tick one second later on the RadioTimerHandler. hide stops the
 * ticks. onFinishInflate must run before show or hide, because it finds the child views and
 * creates the timer.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

public class RadioCallingView extends LinearLayout implements View.OnClickListener {

    private RoundImageView1 icon;
    private TextView timeText;
    private KRoomUserInfo userInfo;

    Handler timer;
    int durationSeconds;

    public RadioCallingView(Context context) {
        super(context);
    }

    public RadioCallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // userInfo stays null until show has run once, so a tap before that passes null.
        KRoomPresenter.getInstance().handleCallingClick(userInfo);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.radio_calling_icon);
        timeText = findViewById(R.id.radio_calling_time);
        setOnClickListener(this);
        timer = new RadioTimerHandler(this);
    }

    final void updateTimeText() {
        // Only a duration strictly above an hour uses three fields; exactly 3600 seconds still
        // takes the two-field form.
        if (this.durationSeconds > 3600) {
            String[] arrHours_Minutes_Senconds = TimeFormatUtils
                    .splitHoursMinutesSeconds(this.durationSeconds);
            this.timeText.setText(arrHours_Minutes_Senconds[0] + ":"
                    + arrHours_Minutes_Senconds[1] + ":"
                    + arrHours_Minutes_Senconds[2]);
            return;
        }
        String[] arrMinutes_Senconds = TimeFormatUtils
                .splitMinutesSeconds(this.durationSeconds);
        this.timeText.setText(arrMinutes_Senconds[0] + ":"
                + arrMinutes_Senconds[1]);
    }

    public void show(KRoomUserInfo info, int duration) {
        this.durationSeconds = duration;
        this.userInfo = info;
        ImageLoader.getInstance().displayUrl(icon, info.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
        updateTimeText();
        // Clearing queued messages first keeps a repeated show from running two tick chains at
        // once.
        timer.removeCallbacksAndMessages(null);
        timer.sendEmptyMessageDelayed(0, 1000L);
        setVisibility(View.VISIBLE);
    }

    /** Same as hide(): the call ended. */
    public void cancel() {
        hide();
    }

    public void hide() {
        // INVISIBLE rather than GONE keeps the banner's space in the layout.
        setVisibility(View.INVISIBLE);
        timer.removeCallbacksAndMessages(null);
    }
}

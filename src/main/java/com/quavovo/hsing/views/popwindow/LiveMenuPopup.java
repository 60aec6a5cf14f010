package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.room.live.ui.LiveSettingActivity;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;

/**
 * Dropdown with two entries: start a live session and open live settings.
 */
public class LiveMenuPopup extends BasePopupWindow implements View.OnClickListener {
    public LiveMenuPopup(Context context) {
        super(context);
        setAnimationStyle(R.style.AnimationMessage);
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_live_menu, null);
        setContentView(view);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(lp.width);
        // The width wraps the content, and the height is fixed at 79dp.
        this.setHeight(DensityUtils.dp2px(79.0F));

        TextView tvStartLive = (TextView) view.findViewById(R.id.tvStartLive);
        TextView tvSettingLive = (TextView) view.findViewById(R.id.tvSettingLive);
        tvStartLive.setText(HSingApplication.getResString(R.string.start_live));
        tvSettingLive.setText(HSingApplication.getResString(R.string.live_setting));

        view.findViewById(R.id.lyStartLive).setOnClickListener(this);
        view.findViewById(R.id.lyLiveSetting).setOnClickListener(this);

        setDimBackground(false);
    }

    public void toggle(View parent) {
        if (!isShowing()) {
            // The popup is shown half a parent width in from the gravity edge, and 3dp below the
            // action bar height.
            final int x = parent.getWidth() / 2;
            final int y = (int) parent.getResources().getDimension(R.dimen.action_bar_height)
                    + DensityUtils.dp2px(3.0F);
            // It anchors to START in RTL layouts and to END otherwise, always from the top.
            int gravity = Gravity.START;
            if (!AppUrls.isRtlLayout()) {
                gravity = Gravity.END;
            }
            gravity |= Gravity.TOP;
            showAtLocation(parent, gravity, x, y);
        } else {
            dismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyStartLive:
                // Starts a live room with a null room and 0. The settings screen gets role 500 and
                // the user's own uid as rid.
                LiveRoomJoiner.Companion.getLazyInstance().joinRoom(null, 0);
                break;
            case R.id.lyLiveSetting:
                activity.startActivity(new Intent(activity, LiveSettingActivity.class)
                        .putExtra("role", 500)
                        .putExtra("rid", HSingApplication.getInstance().getUid()));
                break;
            default:
                break;
        }
        // Every click closes the menu, including clicks that match no entry.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Exit confirmation popup. initViews fills the title, exit, minimise and hint texts from string
 * resources and sends taps on the close icon and both buttons to onClick. Exit and minimise are
 * passed on to the listener given to setExitListener, and every tap then dismisses the popup. Each
 * show rewrites the hint from RoomDataManager's mic status, so the prompt matches the state at the
 * moment the popup appears.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

public class RadioExitPopWindow extends BasePopupWindow implements View.OnClickListener {

    private ImageView closeIcon;
    private TextView exitText;
    private TextView miniText;

    private TextView hintText;

    /**
     * Optional; when it is null, exit and minimise just dismiss. Both buttons share this listener,
     * so it must tell them apart by the view id.
     */
    private View.OnClickListener exitListener;

    public RadioExitPopWindow(Context context) {

        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_kroom_radio_exit, null);
        setContentView(contentView);
        setWidth(DimenUtil.dpToPx(307.67f));
        setHeight(DimenUtil.dpToPx(202.67f));
        // PopupWindow treats -1 as the platform's default animation rather than a custom style.
        setAnimationStyle(-1);
        setDimBackground(false);
        initViews();

    }

    private void initViews() {

        TextView titleText = (TextView) getContentView().findViewById(R.id.pop_kroom_radio_exit_title_tv);
        String exitString = ResourceHelper.getInstance().getString(R.string.exit_radio_room);
        titleText.setText(exitString);

        closeIcon = (ImageView) getContentView().findViewById(R.id.pop_kroom_radio_exit_close_iv);
        closeIcon.setOnClickListener(this);

        exitText = (TextView) getContentView().findViewById(R.id.pop_kroom_radio_exit_exit);
        String leaveString = ResourceHelper.getInstance().getString(R.string.do_exit);
        exitText.setText(leaveString);

        miniText = (TextView) getContentView().findViewById(R.id.pop_kroom_radio_exit_mini);
        String miniString = ResourceHelper.getInstance().getString(R.string.link_mic_mini);
        miniText.setText(miniString);

        hintText = (TextView) getContentView().findViewById(R.id.pop_kroom_radio_exit_hint);
        String hintString = ResourceHelper.getInstance().getString(R.string.hint_exit_room);
        hintText.setText(hintString);

        exitText.setOnClickListener(this);
        miniText.setOnClickListener(this);

    }

    public void setExitListener(View.OnClickListener listener) {
        exitListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        int id = v.getId();

        // The non-short-circuit | evaluates both comparisons but gives the same result as ||; a
        // tap on the close icon skips the listener and only dismisses.
        if (id == R.id.pop_kroom_radio_exit_exit | id == R.id.pop_kroom_radio_exit_mini) {

            if (exitListener != null) {
                exitListener.onClick(v);
            }

        }

        // Runs after the listener on every tap, so the listener still sees the popup showing.
        dismiss();
        // Reports the tap to the analytics helper, after dismissal.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        super.showAtLocation(parent, gravity, x, y);

        int status = RoomDataManager.getInstance().getMicStatus();

        String tipString;

        // Mic status 2 and 3 each get their own prompt; any other value, for example 0, falls back
        // to the generic radio-room exit prompt.
        switch (status) {
            case 2:
                tipString = ResourceHelper.getInstance().getString(R.string.sure_leave_with_mic);
                break;
            case 3:
                tipString = ResourceHelper.getInstance().getString(R.string.sure_leave);
                break;
            default:
                tipString = ResourceHelper.getInstance().getString(R.string.confirm_exit_kroom_radio);
                break;
        }

        hintText.setText(tipString);

    }

}

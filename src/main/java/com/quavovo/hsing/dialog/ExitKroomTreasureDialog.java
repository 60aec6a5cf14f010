/*
 * Confirm dialog shown when leaving a karaoke room, with a stay option and an exit option. The
 * constructor inflates the layout and wires both buttons before onCreate puts it in the window, so
 * setTreasureTime can be called as soon as the dialog is built. Choosing exit dismisses the dialog
 * and then asks RoomDataManager to leave the room; choosing stay only dismisses. Every click is
 * passed on to the analytics helper, including clicks on unhandled views.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.StringUtils;

import java.util.Locale;

public class ExitKroomTreasureDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private TextView titleText;

    public ExitKroomTreasureDialog(Context context) {
        super(context, R.style.dialog);

        // Back press and outside touches close the dialog just like the stay button.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Inflated without a parent here and attached to the window later in onCreate.
        rootView = View.inflate(context, R.layout.dialog_exit_kroom_treasure, null);
        initViews();
    }

    private void initViews() {
        // Kept as a field because setTreasureTime rewrites this title after construction.
        titleText = rootView.findViewById(R.id.exit_kroom_title_tv);

        TextView tipText = rootView.findViewById(R.id.exit_kroom_tip_tv);
        tipText.setText(HSingApplication.getResString(R.string.leave_room_clear_mic_tip));

        TextView stayText = rootView.findViewById(R.id.exit_kroom_stay_room_tv);
        stayText.setText(HSingApplication.getResString(R.string.think));
        stayText.setOnClickListener(this);

        TextView exitText = rootView.findViewById(R.id.exit_kroom_exit_room_tv);
        exitText.setText(HSingApplication.getResString(R.string.kroom_exit));
        exitText.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismisses first, then leaves the room with true passed to exitRoom.
            case R.id.exit_kroom_exit_room_tv:
                dismiss();
                RoomDataManager.getInstance().exitRoom(true);
                break;
            case R.id.exit_kroom_stay_room_tv:
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The view inflated in the constructor becomes the window content; the width is fixed at
        // 307dp and the window is centred with a 0.7 dim.
        window.setContentView(rootView);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = DimenUtil.dpToPx(307);
        wl.gravity = Gravity.CENTER;
        wl.dimAmount = 0.7f;
        window.setAttributes(wl);
        // Clearing this flag lets the window interact with the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Zero or negative seconds show the treasure-available text; a positive count is turned into
     * milliseconds for formatDuration, so 90 seconds becomes 90000, and the result fills the
     * title's format string.
     */
    public void setTreasureTime(int seconds) {
        if (seconds <= 0) {
            titleText.setText(HSingApplication.getResString(R.string.exit_room_treasure_available));
        } else {
            String time = StringUtils.formatDuration(seconds * 1000);
            titleText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.exit_room_treasure), time));
        }
    }
}

/*
 * Lets the user edit the room notice in a fixed-size popup and save it. The constructor reuses the
 * room-name layout and rewrites its title, hint and button text. showAtLocation refills the input
 * from the room held by RoomDataManager each time the popup opens. Saving checks the network
 * first, sends the text through RoomFacade, and only on success copies it into the local room and
 * closes. Every click is then reported to the analytics helper.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import JNI.pack.RoomFacade;

/**
 * Popup to edit the room notice (bulletin), up to 140 counted characters. It shares the layout of
 * the room name popup.
 */
public class NoticeEditPopup extends BasePopupWindow implements View.OnClickListener {
    private final EditText noticeInput;
    TextView limitText;

    public NoticeEditPopup(Context context) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_kroom_radio_write_name, null));
        setWidth(DimenUtil.dpToPx(307.67f));
        setHeight(DimenUtil.dpToPx(250f));
        setAnimationStyle(-1);
        setDimBackground(false);
        // The shared layout carries the room-name texts, so the title, the hint and the commit
        // label are all overwritten here.
        TextView title = (TextView) getContentView().findViewById(R.id.pop_kroom_radio_notice_title_tv);
        title.setText(StringResolver.getInstance().getString(R.string.room_notice));
        ImageView closeButton = (ImageView) getContentView().findViewById(R.id.pop_kroom_radio_notice_close_iv);
        closeButton.setOnClickListener(this);
        noticeInput = (EditText) getContentView().findViewById(R.id.pop_kroom_radio_notice_et);
        noticeInput.setHint(StringResolver.getInstance().getString(R.string.kroom_notice));
        limitText = (TextView) getContentView().findViewById(R.id.pop_kroom_radio_notice_limit_tv);
        TextView commitButton = (TextView) getContentView().findViewById(R.id.pop_kroom_radio_notice_commit_tv);
        commitButton.setText(StringResolver.getInstance().getString(R.string.save));
        commitButton.setOnClickListener(this);
        // The label reads 0/140 before anything is typed; after that the watcher attached below is
        // given this popup, the input, 280 and false.
        limitText.setText("0/140");
        noticeInput.addTextChangedListener(new NoticeTextWatcher(this, noticeInput, 280, false));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.pop_kroom_radio_notice_close_iv) {
            dismiss();
        } else if (v.getId() == R.id.pop_kroom_radio_notice_commit_tv) {
            // With no network nothing is sent, and the popup stays open with the typed text.
            if (NetworkUtils.isNetworkAvailable()) {
                String notice = noticeInput.getText().toString();
                // The local bulletin is replaced only when the call returns true, so a failed save
                // leaves the old notice in RoomDataManager and the popup open for another try.
                if (RoomFacade.changeRoomInfo(null, notice, 2)) {
                    RoomDataManager.getInstance().getRoom().setBulletin(notice);
                    AppToast.showTextRes(HSingApplication.getAppContext(), R.string.save_success);
                    dismiss();
                } else {
                    Toast.makeText(HSingApplication.getAppContext(), StringResolver.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                AppToast.showTextRes(HSingApplication.getAppContext(), R.string.no_network);
            }
        }
        // This runs after every branch, including clicks that change nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens with the current notice, the cursor at its end.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        String notice = RoomDataManager.getInstance().getRoom().getBulletin();
        // The input is refilled on every show, so text typed but not saved before the last dismiss
        // is dropped; a null bulletin becomes an empty field.
        noticeInput.setText(notice == null ? "" : notice);
        noticeInput.setSelection(noticeInput.getText().length());
    }
}

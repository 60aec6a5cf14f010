/*
 * Fixed-size popup for renaming the room. When it opens, it fills the input with the stored room
 * name and puts the cursor at the end. While typing, RoomNameWatcher updates the counter. Save
 * first checks the network and rejects an empty name, then calls RoomFacade.changeRoomName. On
 * success it stores the name in RoomDataManager's room and dismisses. On failure it shows a toast
 * and stays open.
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

public class RoomNamePopup extends BasePopupWindow implements View.OnClickListener {
    private TextView commitButton;
    private ImageView closeButton;
    private EditText nameInput;
    /**
     * Package-private so RoomNameWatcher can write the counter.
     */
    TextView limitText;

    public RoomNamePopup(Context context) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_kroom_radio_write_name, null));
        setWidth(DimenUtil.dpToPx(307.67f));
        setHeight(DimenUtil.dpToPx(250f));
        setAnimationStyle(-1);
        setDimBackground(false);
        initViews();
        setupListeners();
    }

    private void initViews() {
        TextView title = (TextView) getContentView().findViewById(R.id.pop_kroom_radio_notice_title_tv);
        title.setText(StringResolver.getInstance().getString(R.string.radio_room_name));
        closeButton = (ImageView) getContentView().findViewById(R.id.pop_kroom_radio_notice_close_iv);
        closeButton.setOnClickListener(this);
        nameInput = (EditText) getContentView().findViewById(R.id.pop_kroom_radio_notice_et);
        nameInput.setHint(StringResolver.getInstance().getString(R.string.kroom_name));
        limitText = (TextView) getContentView().findViewById(R.id.pop_kroom_radio_notice_limit_tv);
        commitButton = (TextView) getContentView().findViewById(R.id.pop_kroom_radio_notice_commit_tv);
        commitButton.setText(StringResolver.getInstance().getString(R.string.save));
        commitButton.setOnClickListener(this);
        // Initial counter text before any input. The watcher replaces it on the first change.
        limitText.setText("0/10");
        // 20 is handed to MaxLengthTextWatcher, while the counter this watcher drives shows half
        // the GBK length out of 10.
        nameInput.addTextChangedListener(new RoomNameWatcher(this, nameInput, 20, false));
    }

    private void setupListeners() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_kroom_radio_notice_close_iv:
                dismiss();
                break;
            case R.id.pop_kroom_radio_notice_commit_tv:
                if (NetworkUtils.isNetworkAvailable()) {
                    String name = nameInput.getText().toString();
                    // Only a zero-length name is rejected here. The text is not trimmed first.
                    if(name.isEmpty()){
                        AppToast.showText(HSingApplication.getAppContext(),StringResolver.getInstance().getString(R.string.input_room_name));
                        // The early return skips the tracking call at the end of onClick, so it is
                        // made here as well.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (!RoomFacade.changeRoomName(name)) {
                        Toast.makeText(HSingApplication.getAppContext(), StringResolver.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        // The local room model changes only after the native rename returns true.
                        RoomDataManager.getInstance().getRoom().setRname(name);
                        AppToast.showTextRes(HSingApplication.getAppContext(),R.string.save_success);
                        dismiss();
                    }
                } else {
                    AppToast.showTextRes(HSingApplication.getAppContext(),R.string.no_network);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Set after the popup is shown, so each opening starts from the stored name, not from the
        // last unsaved edit.
        nameInput.setText(RoomDataManager.getInstance().getRoom().getRname());
        nameInput.setSelection(nameInput.getText().length());
    }
}

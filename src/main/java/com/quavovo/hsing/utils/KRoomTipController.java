/*
 * handleMessage receives the room's messages and shows or hides a single text view; any other
 * message code is ignored. The view is changed only through showTip and hideTip, which do nothing
 * when it is null, so messages that arrive after release, or in a layout without the view, have no
 * effect. init and reset both only hide the tip.
 */
package com.quavovo.hsing.utils;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import JNI.pack.RoomFacade;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.AppToast;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The voice tip of a K room: who is heard right now (49 the speakers' volumes, 50 nobody spoke
 * for a while), the user's own voice (51), and the notice that the user may not speak (34). The
 * tip is cleared when the voice channel is (re)joined (35), on a mode switch and on leaving.
 */
public class KRoomTipController {
    private TextView tipView;

    public void bindView(View mainLayout) {
        tipView = mainLayout.findViewById(R.id.kroom_voice_tip_tv);
    }

    public void init() {
        hideTip();
    }

    public void reset() {
        hideTip();
    }

    public void release() {
        hideTip();
        tipView = null;
    }

    private void hideTip() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    private void showTip(String text) {
        if (tipView != null) {
            tipView.setText(text);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 49: {
                // obj must be the volume array for this code; a different type throws when cast.
                IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) msg.obj;
                StringBuilder names = new StringBuilder();
                if (speakers != null) {
                    for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                        // Agora reports the local user as uid 0, and the user's own voice arrives
                        // as message 51; speakers at volume 0 are skipped as well.
                        if (speaker.uid == 0 || speaker.volume <= 0) {
                            continue;
                        }
                        KRoomUserInfo user = RoomFacade.getUserInfo(speaker.uid);
                        // Speakers unknown to the room or without a name are left out. For
                        // example, A at 30, uid 0 at 50 and B at 0 give the tip "A".
                        if (user != null && !TextUtils.isEmpty(user.getNameOrNick())) {
                            if (names.length() > 0) {
                                names.append(", ");
                            }
                            names.append(user.getNameOrNick());
                        }
                    }
                }
                // If no named speaker remains, the tip hides instead of showing an empty line.
                if (names.length() > 0) {
                    showTip(names.toString());
                } else {
                    hideTip();
                }
                break;
            }
            case 50:
            case 35:
                hideTip();
                break;
            case 51: {
                // obj must be a Boolean; a null one throws when unboxed.
                boolean speaking = (Boolean) msg.obj;
                KRoomUserInfo me = RoomFacade.getUserInfo(RoomFacade.getMyUid());
                // The user's own name shows only while speaking and while the room knows the user.
                if (speaking && me != null) {
                    showTip(me.getNameOrNick());
                } else {
                    hideTip();
                }
                break;
            }
            case 34:
                // A toast is used rather than the tip, so this notice shows even when the tip view
                // is missing.
                AppToast.show(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.you_cant_speak));
                break;
            default:
                break;
        }
    }
}

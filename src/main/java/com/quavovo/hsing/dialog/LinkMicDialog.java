/*
 * Bottom-sheet dialog for a mic-link call. Showing it from the idle state starts a call through
 * KRadioJNI.callLive and schedules message 1 on a TimerHandler. setCallState is called from
 * outside and either switches the handler to message 0 or stops it. The hang-up button closes the
 * live link, re-enables Agora playback and returns to idle. The minimize button only dismisses and
 * leaves the call state as it is, so a later show() does not call again. setUserInfo fills in the
 * avatar and name.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KRadioJNI;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.RoundImageView1;

public class LinkMicDialog extends DefaultCountdownDialog implements View.OnClickListener{
    private View rootView;

    private RoundImageView1 avatarView;
    private TextView nameView;
    private ImageView miniButton;
    private ImageView hangupButton;
    TextView callTimeView;
    TextView callTimeAniView;

    final private int STATE_IDLE = 0;
    final private int STATE_CALLING = 1;
    /**
     * Only show() moves this from STATE_IDLE to STATE_CALLING. setCallState can also store values
     * that are not one of the two named constants, such as 2.
     */
    int callState = STATE_IDLE;

    int callSeconds = 0;
    String[] callDots
            = new String[] {"", ".", "..", "...", "....", ".....", "......"};
    int dotIndex = 0;

    Handler callHandler;

    public LinkMicDialog(Context context) {
        super(context, R.style.dialog);

        rootView = View.inflate(context, R.layout.dialog_link_mic, null);
        avatarView = rootView.findViewById(R.id.link_mic_icon);
        avatarView.setBorder(2.0f, context.getResources().getColor(R.color.blue_light));
        nameView = rootView.findViewById(R.id.link_mic_name);
        miniButton = rootView.findViewById(R.id.link_mic_mini);
        miniButton.setOnClickListener(this);
        hangupButton = rootView.findViewById(R.id.link_mic_hangup);
        hangupButton.setOnClickListener(this);
        callTimeView = rootView.findViewById(R.id.link_mic_calltime);
        callTimeAniView = rootView.findViewById(R.id.link_mic_calltime_ani);

        // The handler receives this dialog, and the message codes 0 and 1 posted below are handled
        // there.
        callHandler = new TimerHandler(this);

        TextView tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvCancel.setText(StringResolver.getInstance().getString(R.string.cancel));

        TextView tvLinkMicMini = rootView.findViewById(R.id.tv_link_mic_mini);
        tvLinkMicMini.setText(StringResolver.getInstance().getString(R.string.link_mic_mini));
    }

    public int getCallState() {
        return callState;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // Both buttons reach dismiss(), but only hang-up ends the call and resets state. After
        // minimizing, callState stays STATE_CALLING and the next show() skips callLive.
        if (view.getId() == R.id.link_mic_hangup) {
            KRadioJNI.closeLive();
            AgoraRouter.getInstance().setPlaybackEnabled(true);

            // Reset UI status
            callState = STATE_IDLE;

            callSeconds = 0;
        }

        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setContentView(rootView);
        WindowManager.LayoutParams wl = window.getAttributes();
        int MAXIMUM_HEIGHT =  DimenUtil.dp(319.3f);

        // The window spans the full width, is pinned to the bottom, is 319.3 dp tall, dims the
        // screen behind it by 60% and uses the popWindow animation.
        wl.width =  WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = MAXIMUM_HEIGHT;
        wl.gravity = Gravity.BOTTOM;
        wl.dimAmount = 0.6f;
        wl.windowAnimations = R.style.popWindow_animation;
        window.setAttributes(wl);

        // Clearing FLAG_ALT_FOCUSABLE_IM restores the default link between the window's
        // focusability and the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void show() {
        super.show();
        // This guard stops a re-shown dialog from dialing again while a call is already in
        // progress or connected.
        if(callState == STATE_IDLE) {
            callTimeView.setText(StringResolver.getInstance().getString(R.string.wait_for_answer));
            KRadioJNI.callLive();
            callState = STATE_CALLING;
            callTimeAniView.setVisibility(View.VISIBLE);

            // Any queued message 1 is removed first so repeated shows do not stack ticks. The
            // first tick arrives 650 ms later.
            callHandler.removeMessages(1);
            callHandler.sendEmptyMessageDelayed(1, 650);
        }
    }

    public void setCallState(int state) {
        callState = state;
        // State 2 hides the dots animation and replaces every pending message with a single
        // message 0 after one second. State 0 also hides the dots and resets callSeconds. Any
        // other value is stored without touching the views or the handler.
        if (state == 2) {
            callTimeAniView.setVisibility(View.GONE);
            callHandler.removeCallbacksAndMessages(null);
            callHandler.sendEmptyMessageDelayed(0, 1000);
        } else if (state == 0) {
            callTimeAniView.setVisibility(View.GONE);
            callSeconds = 0;
            callHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setUserInfo(KRoomUserInfo userInfo) {
        // A null user leaves the previous avatar and name on screen.
        if (userInfo == null) {
            return;
        }
        ImageLoader.getInstance().displayUrl(avatarView, userInfo.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
        nameView.setText(userInfo.getName());
    }
}

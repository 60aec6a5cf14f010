/*
 * Renders one red envelope row: sender avatar and name, a tip line and an action link. bind
 * chooses the layout by envelope type; types 2 and 3 with time left show a yellow name and a
 * minutes:seconds countdown and post a message to countdownHandler one second later, carrying the
 * envelope and the showAll flag. Otherwise the link reads all-envelopes or receive and the tip tag
 * is 1. Clicks reach MessageCallback: the link calls onAllClick when showAll is set, else
 * onTipClick, and the tip text reacts only when its tag is 1. cancelCountdown clears pending
 * messages and drops the handler.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.TimeFormatUtils;

import java.util.Locale;

public class RedEnvelopeMessageView extends LinearLayout implements View.OnClickListener {
    private HeadPortraitView headImage;
    TextView nameText, tipsText, allEnvelopeText;
    /**
     * Posts countdown ticks (what 0, arg1 showAll, obj envelope) handled by RedEnvelopeHandler; it
     * is null after cancelCountdown, which is why each use checks it.
     */
    Handler countdownHandler = new RedEnvelopeHandler(this);

    String sendTip, receiveTip;

    private MessageCallback callback;

    /**
     * Saved by bind so onClick reports the envelope and mode currently shown.
     */
    private RoomRedEnvelope envelope;
    private boolean showAll;

    public RedEnvelopeMessageView(Context context) {
        this(context, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_all_red_envelope:
                if (callback != null) {
                    if (showAll) {
                        callback.onAllClick();
                    } else {
                        callback.onTipClick(envelope);
                    }
                }
                break;
            case R.id.re_tips:
                // Tag 0 is set during a countdown and 1 otherwise, so the tip is clickable only
                // once the envelope can be opened; bind must run before any click, since the cast
                // reads the tag bind sets.
                if (callback != null && (int) v.getTag() == 1) {
                    callback.onTipClick(envelope);
                }
                break;
        }
        // Tracking is reported for every click, including ones that reach no callback.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnMessageCallback(MessageCallback callback) {
        this.callback = callback;
    }

    public RedEnvelopeMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_red_envelope_message_tips, this, true);
        headImage = view.findViewById(R.id.re_head_img);
        nameText = view.findViewById(R.id.re_name);
        tipsText = view.findViewById(R.id.re_tips);
        allEnvelopeText = view.findViewById(R.id.re_all_red_envelope);
        allEnvelopeText.setText(ResourceHelper.getInstance().getString(R.string.all_red_envelope));
        tipsText.setOnClickListener(this);
        allEnvelopeText.setOnClickListener(this);
        // Text size drops to 11 sp for one app name value.
        if(AppUrls.appName.equals("wekara")){
            nameText.setTextSize(11);
            tipsText.setTextSize(11);
        }
        loadTexts();
    }

    private void loadTexts() {

        this.sendTip = ResourceHelper.getInstance().getString(R.string.send_red_envelope_in_the_room);
        this.receiveTip = ResourceHelper.getInstance().getString(R.string.send_red_envelope_in_the_room);
    }

    /**
     * showAll comes from the scroll view and is true when more than one envelope is queued,
     * choosing between the all-envelopes link and the receive link.
     */
    public void bind(RoomRedEnvelope envelope, boolean showAll) {
        this.envelope = envelope;
        this.showAll = showAll;
        // Types 2 and 3 count down until btime before they can be opened.
        if (this.envelope.getType() == 2 || this.envelope.getType() == 3) {
            allEnvelopeText.setVisibility(GONE);
            // A missing user info clears the avatar and falls back to the plain uid name.
            KRoomUserInfo userInfo = envelope.getUserInfo();
            if (userInfo == null) {
                headImage.setKRoomUser(null);
                nameText.setText(envelope.getUidName());
            } else {
                headImage.setKRoomUser(userInfo);
                nameText.setText(userInfo.getNick());
            }
            // btime and svrtime are in seconds and loctime is local milliseconds when the envelope
            // arrived, so local time elapsed since then is subtracted. Example: btime 1000,
            // svrtime 940, arrival 20 s ago gives 1000 - 940 - 20 = 40 seconds left.
            long leftSeconds = envelope.getBtime() - envelope.getSvrtime() - ((System.currentTimeMillis() - envelope.getLoctime()) / 1000);
            // The second test also sends envelopes whose btime was already before the server time
            // to the ready branch.
            if (leftSeconds > 0 && envelope.getBtime() >= envelope.getSvrtime()){
                nameText.setTextColor(HSingApplication.getResColor(R.color.yellow));
                String[] times = TimeFormatUtils.splitMinutesSeconds(leftSeconds);
                String timeText = times[0] + ":" + times[1];
                tipsText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.send_red_envelope_s), timeText));
                tipsText.setTag(0);
                if (countdownHandler != null) {
                    // Clearing first leaves one pending tick per view even when bind is called
                    // again.
                    countdownHandler.removeCallbacksAndMessages(null);
                    Message countdownMessage = new Message();
                    countdownMessage.what = 0;
                    countdownMessage.arg1 = showAll ? 1 : 0;
                    countdownMessage.obj = envelope;
                    countdownHandler.sendMessageDelayed(countdownMessage, 1000);
                }
            } else {
                // Time is up: same display as other types, with the name back to white and the tip
                // made clickable.
                allEnvelopeText.setVisibility(VISIBLE);
                allEnvelopeText.setText(HSingApplication.getResString(showAll ? R.string.all_red_envelope : R.string.receive));
                nameText.setTextColor(HSingApplication.getResColor(R.color.pure_white));
                tipsText.setText(showAll ? sendTip : receiveTip);
                tipsText.setTag(1);
            }
        } else {
            // Other types stop any countdown left from an earlier type 2 or 3 bind, because the
            // scroll view rebinds the same two children.
            if (countdownHandler != null) {
                countdownHandler.removeCallbacksAndMessages(null);
            }
            allEnvelopeText.setVisibility(VISIBLE);
            allEnvelopeText.setText(HSingApplication.getResString(showAll ? R.string.all_red_envelope : R.string.receive));
            KRoomUserInfo userInfo = envelope.getUserInfo();
            nameText.setTextColor(HSingApplication.getResColor(R.color.pure_white));
            if (userInfo == null) {
                headImage.setKRoomUser(null);
                nameText.setText(envelope.getUidName());
            } else {
                headImage.setKRoomUser(userInfo);
                nameText.setText(userInfo.getNick());
            }
            tipsText.setText(showAll ? sendTip : receiveTip);
            tipsText.setTag(1);
        }
    }

    /**
     * After this, bind's null checks skip countdown posting for good.
     */
    public void cancelCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    public interface MessageCallback {
        void onAllClick();

        void onTipClick(RoomRedEnvelope envelope);
    }
}

/*
 * Full-screen chat message panel. Its constructors inflate its layout, pad the top by the status
 * bar height, set the title text and register this view as the back icon's click handler. Most
 * public methods forward to the inner KRoomMsgView found during that inflation. A back click calls
 * the registered OnBackListener, if any, and then reports the click to the Sensors analytics
 * helper.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.StatusBarUtils;

/**
 * Class:   KRoomScreenView
 * 消息view
 */

public class KRoomScreenView extends FrameLayout implements View.OnClickListener {

    /**
     * Stays null until setCallback is called; until then a back click is only tracked.
     */
    private OnBackListener callback;
    /**
     * Assigned once in initView; every forwarding method below depends on it.
     */
    private KRoomMsgView msgView;

    public interface OnBackListener {
        void onBack();
    }

    public KRoomScreenView(@NonNull Context context) {
        this(context, null);
    }

    public KRoomScreenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so initView runs once for each instance, whichever
     * constructor is used.
     */
    public KRoomScreenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // 添加状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only the top padding is set, which pushes the content below the status bar; below
            // API 19 there is no padding.
            setPaddingRelative(0, StatusBarUtils.getStatusBarHeight(HSingApplication.getContext()), 0, 0);
        }

        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_kroom_screen_view, this, true);

        ((TextView) (findViewById(R.id.screen_title)))
                .setText(HSingApplication.getResString(R.string.screen_msg));

        // 返回按钮点击事件
        findViewById(R.id.back_icon).setOnClickListener(this);

        msgView = findViewById(R.id.screen_msg_view);
    }

    public void setHandler(Handler handler) {
        msgView.setHandler(handler);
    }

    public void clearMessages() {
        msgView.clearAll();
    }

    /**
     * The message is handed straight to the message view's handleMessage on the caller's thread,
     * without going through the Handler set above.
     */
    public void addMessage(Message message) {
        msgView.handleMessage(message);
    }

    public void scrollToLatest() {
        msgView.scrollToLatest();
    }

    public void removeRedEnvelope(String envelopeId){
        msgView.removeRedEnvelope(envelopeId);
    }

    public void setRedEnvelopeEnabled(boolean enabled) {
        msgView.setRedEnvelopeEnabled(enabled);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The listener is optional; without it the click has no effect beyond tracking.
        if (callback != null) {
            callback.onBack();
        }
        // Tracking runs after the callback, whether or not a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setCallback(OnBackListener callback) {
        this.callback = callback;
    }
}

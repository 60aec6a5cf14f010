/*
 * Full-screen overlay shown while a karaoke room is being entered, with a text line, an SVGA
 * animation and a close button. showRoom makes it visible, playLoadingAnimation starts the
 * animation, and hideLoading hides it again and clears its background. The close button leaves the
 * room through KRoomHandler.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StatusBarUtils;

public class KRoomLoadingLayout extends RelativeLayout implements View.OnClickListener {
    private HSingTextXView loadingText;
    private Bitmap bitmap;

    private KRoom room;
    private WrapSVGAImageView svgaView;
    private View loadingLayout;

    public KRoomLoadingLayout(Context context) {
        super(context);
        initView();
    }

    public KRoomLoadingLayout(Context context, AttributeSet attrs) {
        // When inflated from XML, child lookups run later in onFinishInflate, once the children
        // exist.
        super(context, attrs);
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Top padding equal to the status bar height keeps the content below the status bar.
            setPaddingRelative(0, StatusBarUtils.getStatusBarHeight(HSingApplication.getInstance()), 0, 0);
        }
        loadingText = findViewById(R.id.loading_text_kroom);
        loadingLayout = findViewById(R.id.loading_kroom_layout);
        loadingLayout.findViewById(R.id.loading_kroom_close_iv).setOnClickListener(this);
        svgaView = findViewById(R.id.svga_loading_k_room);
    }

    private void setKRoom(KRoom room) {
        this.room = room;
    }

    public void playLoadingAnimation() {
        svgaView.playAssetAnimation("room_loading.svga");
    }

    public void showRoom(KRoom room) {
        setKRoom(room);
        // Showing doesn't start the animation; call playLoadingAnimation separately.
        setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initView();
    }

    public void setBg(String filename) {
        // Resolves a drawable by name; getIdentifier returns 0 when the name is unknown, and
        // setBackgroundResource(0) then removes the background.
        int imageDes = HSingApplication.getInstance().getResources().getIdentifier(filename, "drawable",
                HSingApplication.getInstance().getPackageName());
        this.setBackgroundResource(imageDes);
    }

    public void setText(String text) {
        loadingText.setText(text);
    }

    public void hideLoading(boolean normal) {
        // The background is cleared here, so setBg must be called again before the next showRoom
        // if a background is wanted.
        this.setVisibility(View.GONE);
        bitmap = null;
        this.setBackground(null);
        svgaView.stopAnimation();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close icon leaves the room, passing true to leaveRoom, and tags the view with a
        // label for reporting.
        if (v.getId() == R.id.loading_kroom_close_iv) {
            KRoomHandler.getInstance().leaveRoom(true);
            ReportUtil.setViewContent(v, "K房进房加载-点击关闭");
        }
        // Every click is passed to the analytics tracker, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

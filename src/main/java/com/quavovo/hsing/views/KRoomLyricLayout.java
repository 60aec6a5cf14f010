/*
 * Lyrics panel that the user can drag around the screen with a finger. After inflation it is sized
 * to the screen width minus a 10dp margin on each side. Each move event shifts its start and top
 * margins by the finger's change in raw position. Both margins are kept within screen bounds.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;

public class KRoomLyricLayout extends RelativeLayout {

    /**
     * 10dp in pixels, computed once when the class loads.
     */
    private static final int margin = DensityUtils.dp2px(10);
    int lastX = 0;
    int lastY = 0;
    private RelativeLayout.LayoutParams layoutParams;

    public KRoomLyricLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initLayout() {
        layoutParams = (LayoutParams) this.getLayoutParams();
        // Width leaves one margin on each side, so the start margin can range from 0 to twice the
        // margin and the panel still fits on screen.
        layoutParams.width = DensityUtils.getScreenWidth() - margin * 2;
        layoutParams.setMarginStart(margin);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();//获得事件类型
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                //获得X轴坐标
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                //获得x轴方向上的位移
                int offsetX = lastX - (int) event.getRawX();
                //获得Y轴方向上的位移
                int offsetY = lastY - (int) event.getRawY();
                //让控制实现移动
                int direction = AppUrls.isGosingVariantChecked() ? -1 : 1;
                layoutParams.setMarginStart(layoutParams.getMarginStart() - offsetX * direction);
                layoutParams.topMargin = layoutParams.topMargin - offsetY;
                // Clamp example at 3x density: margin is 30px, and a start margin of 30 dragged
                // right by 50 becomes 80, then is cut to 60.
                if (layoutParams.getMarginStart() <= 0) {
                    layoutParams.setMarginStart(0);
                }

                if (layoutParams.getMarginStart() >= margin * 2) {
                    layoutParams.setMarginStart(margin * 2);
                }

                if (layoutParams.topMargin <= 0) {
                    layoutParams.topMargin = 0;
                }
                // The top margin is capped so the panel's bottom edge stays within the screen
                // height.
                if (layoutParams.topMargin + this.getHeight() >= DensityUtils.getScreenHeight()) {
                    layoutParams.topMargin = DensityUtils.getScreenHeight() - this.getHeight();
                }
                setLayoutParams(layoutParams);

                // Storing the new position makes each move apply only the change since the
                // previous event.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                break;
        }
        // Returning true for every event claims the whole gesture, so move events keep arriving
        // after the down.
        return true;
    }
}

/*
 * Leaderboard item layout. Once inflated, initViews looks up a name view and three ranked
 * GiftSenderView children, installs a ScrollChildClickListener, and builds a pair of 300 ms
 * vertical slide animations with their listeners and a handler. Clicks that reach onClick are only
 * reported to SensorsData tracking.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 排行榜Item，显示前三名送礼用户
 */
public class ScrollChildView extends RelativeLayout implements View.OnClickListener {

    // UI控件
    private GiftSenderView rankFirstView;
    private GiftSenderView rankSecondView;
    private GiftSenderView rankThirdView;
    private TextView charmNameView;

    // 滚动动画
    TranslateAnimation slideOutAnimation;
    /**
     * Slides up from one own height below into place; slideOutAnimation slides from place to one
     * own height above.
     */
    private TranslateAnimation slideInAnimation;

    Handler handler;
    int scrollOffset;

    public ScrollChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The switch has no cases, so every id falls to default and only the tracking call acts.
        switch (v.getId()) {
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * 设置魅力值榜名字
     */
    public void setCharmName(String charmName) {
        // charmNameView is found only in onFinishInflate, so calls before that do nothing.
        if (charmNameView != null) {
            charmNameView.setText(charmName);
        }
    }

    private void initViews() {
        charmNameView = (TextView) findViewById(R.id.charm_name);
        rankFirstView = (GiftSenderView) findViewById(R.id.rank_first);
        rankSecondView = (GiftSenderView) findViewById(R.id.rank_second);
        rankThirdView = (GiftSenderView) findViewById(R.id.rank_third);
        setOnClickListener(new ScrollChildClickListener(this));
        slideInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideInAnimation.setDuration(300);
        slideOutAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        slideOutAnimation.setDuration(300);
        slideInAnimation.setAnimationListener(new SlideInListener(this));
        slideOutAnimation.setAnimationListener(new ScrollChildAnimationListener(this));
        // The handler is created here as well, so it stays null until inflation finishes.
        handler = new ScrollChildHandler(this);
    }
}

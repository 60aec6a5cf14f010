/*
 * A one-time onboarding overlay that invites a new user into a guide K room. onFinishInflate sets
 * up texts, gradient backgrounds, click listeners and a looping Lottie animation. showGuide marks
 * the guide as seen in user prefs, makes it visible and starts the KGuideDisplay timer, while
 * hideGuide hides it, stops the animation and ends that timer. Clicks on the close icon or the
 * join button each send their own click event and then a shared KGuideClick event carrying the
 * guide room id. A down-touch outside the card's views is intercepted and hides the overlay.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.NewUserGuideManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.TouchUtils;
import com.quavovo.hsing.utils.UserPrefs;

import java.util.HashMap;
import java.util.Map;

public final class GuideKTVLayout extends ConstraintLayout implements View.OnClickListener {
    private LottieAnimationView yinpinView;
    /**
     * Lazily created map from view id to the found view, filled by findCachedViewById during touch
     * interception.
     */
    private HashMap viewCache;

    public GuideKTVLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final void initViews() {
        // The root listens too, so taps on its empty area reach onClick, which only reports them
        // to analytics.
        setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        View ivView = findViewById(R.id.iv_2);
        ImageView imageView = (ImageView)ivView;
        // Top-to-bottom gradient with 10dp passed as the second radius argument of
        // BackgroundBuilder.
        BackgroundBuilder.Companion.with(imageView)
                .gradient(new int[]{Color.parseColor("#FFDCE6"), Color.parseColor("#FFFFFF")},
                        GradientDrawable.Orientation.TOP_BOTTOM, 0, DimenUtil.dp2px(10.0F), 0, 0);
        View joinInView = findViewById(com.valtemex.hsing.R.id.join_in_tv);
        TextView joinInTextView = (TextView)joinInView;
        joinInTextView.setText((CharSequence)HSingApplication.getResString(com.valtemex.hsing.R.string.join_immediately));
        BackgroundBuilder.Companion.with(joinInTextView)
                .gradient(new int[]{Color.parseColor("#FFA4FF"), Color.parseColor("#6065FF")},
                GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp2px(19.0F), 0, 0);
        View ktvView = findViewById(com.valtemex.hsing.R.id.ktv_tv);
        ((TextView)ktvView).setText((CharSequence)HSingApplication.getResString(com.valtemex.hsing.R.string.new_users_ktv));
        joinInTextView.setOnClickListener(this);
        View lottieView = findViewById(com.valtemex.hsing.R.id.ktv_yinpin_iv);
        this.yinpinView = (LottieAnimationView)lottieView;
        LottieAnimationView yinpin = this.yinpinView;
        // A repeat count of -1 makes Lottie loop without end until hideGuide cancels the
        // animation.
        yinpin.setRepeatCount(-1);
        yinpin.setRenderMode(RenderMode.HARDWARE);
        yinpin.setAnimation("yinpin.json");
        yinpin.playAnimation();
        ((HSingTextXView) findViewById(com.valtemex.hsing.R.id.text2)).setText((CharSequence)HSingApplication.getResString(com.valtemex.hsing.R.string.welcome_ktv));
        ((HSingTextXView) findViewById(com.valtemex.hsing.R.id.ktv_title)).setText((CharSequence)HSingApplication.getResString(com.valtemex.hsing.R.string.welcome_ktv_title));
    }

    /**
     * Both button paths call this so the animation stops and the timer started in showGuide is
     * closed.
     */
    private final void hideGuide() {
        this.setVisibility(GONE);
        LottieAnimationView yinpin = this.yinpinView;
        yinpin.cancelAnimation();
        ReportUtil.trackTimerEnd("KGuideDisplay", new HashMap());
    }

    public void showGuide() {
         // The pref is cleared before showing, so the guide counts as seen even if the user never
         // taps it.
         UserPrefs.getInstance().putBoolean("key_guide_ktv", false);
         this.setVisibility(VISIBLE);
         Map<String, String> properties = (Map)(new HashMap());
         properties.put("$screen_name", "弹出K房引导");
         ReportUtil.trackViewScreen(properties);
         ReportUtil.trackTimerStart("KGuideDisplay");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            this.hideGuide();
            HashMap<String, String> properties = new HashMap<>();
            properties.put("click_content", "点击K房引导关闭");
            ReportUtil.trackClick(properties);
        } else if (id == com.valtemex.hsing.R.id.join_in_tv) {
            // Joining puts the guide room into a bundle flagged as a guide entry and posts it on
            // the event bus for another component to handle; the overlay is hidden after the
            // manager is told of the click.
            KRoom kroom = NewUserGuideManager.getInstance().getGuideKRoom();
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_kroom_info", kroom);
            bundle.putBoolean("extra_kroom_guide", true);
            EventBus.BusEvent event = new EventBus.BusEvent(0X19C9);
            event.extraA = bundle;
            EventBus.getDefault().post(event);
            NewUserGuideManager.getInstance().onKRoomGuideClick(10);
            this.hideGuide();
            HashMap<String, String> properties = new HashMap<>();
            properties.put("click_content", "点击K房引导-进入虚拟K房");
            ReportUtil.trackClick(properties);
        }

        // Shared report for both buttons, told apart by KTV_type; the guide room is fetched again
        // here for its id.
        if (v.getId() == R.id.close_iv || v.getId() == com.valtemex.hsing.R.id.join_in_tv) {
            Map<String, Object> properties = new HashMap<>();
            final KRoom kroom = NewUserGuideManager.getInstance().getGuideKRoom();
            properties.put("kroom_id", String.valueOf(kroom.getRid()));
            properties.put("KTV_type", v.getId() == R.id.close_iv ? "关闭" : "进入K房");
            ReportUtil.track("KGuideClick", properties);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Action 0 is ACTION_DOWN, so only the start of a gesture is tested, using raw screen
        // coordinates.
        if (ev != null && ev.getAction() == 0) {
            int x = (int)ev.getRawX();
            int y = (int)ev.getRawY();
            TouchUtils.HitTester hitTester = TouchUtils.hitTester;
            RoundImageView1 ktvIv = (RoundImageView1) this.findCachedViewById(com.valtemex.hsing.R.id.ktv_iv);
            // Nested checks: the touch passes through only if it lands on the room image, the
            // welcome text, the card image or the close icon.
            if (!hitTester.isTouchInView((View)ktvIv, x, y)) {
                hitTester = TouchUtils.hitTester;
                HSingTextXView text2 = (HSingTextXView) this.findCachedViewById(com.valtemex.hsing.R.id.text2);
                if (!hitTester.isTouchInView((View)text2, x, y)) {
                    hitTester = TouchUtils.hitTester;
                    ImageView iv2 = (ImageView) this.findCachedViewById(com.valtemex.hsing.R.id.iv_2);
                    if (!hitTester.isTouchInView((View)iv2, x, y)) {
                        TouchUtils.HitTester closeHitTester = TouchUtils.hitTester;
                        ImageView closeIv = (ImageView) this.findCachedViewById(com.valtemex.hsing.R.id.close_iv);
                        if (!closeHitTester.isTouchInView((View)closeIv, x, y)) {
                            // A down-touch outside all four hides the overlay and returns true to
                            // consume the gesture, so no child receives it.
                            this.setVisibility(GONE);
                            return true;
                        }
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Looks a view up once and then serves it from the cache; a null result is stored but reads
     * back as a miss, so it is searched again next time.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}

/*
 * Two-state switch in which a label slides between the left and right inner edges of a padded
 * frame, and a click on the frame flips the state. setToggled updates the stored flag, the label's
 * selected state and its position, with or without a 200 ms linear slide. Only a click notifies
 * the ToggleCallback; calling setToggled from code does not.
 */
package com.quavovo.hsing.room.kroom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.DensityUtils;

public class TextSwitchButton extends FrameLayout implements View.OnClickListener {
    private TextView toggleText;
    private boolean selected;
    private ObjectAnimator slideAnimator;
    private ToggleCallback callback;

    public TextSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layou_text_switch_button, this, true);
        // 2dp on every side; slideToggle subtracts the start and end padding from the travel
        // distance.
        int padding = DensityUtils.dpToPx(2.0F);
        this.setPadding(padding, padding, padding, padding);
        this.setBackgroundResource(R.drawable.shape_15_ffffff_round_15);
        this.setOnClickListener(this);
        this.toggleText = (TextView) this.findViewById(R.id.tv_toggle);
    }

    public TextSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void slideToggle(boolean toggled, boolean animate) {
        // Travel is frame width minus start and end padding minus label width. For example, a 60px
        // frame with 2px padding on each side and a 28px label gives endX 28. Before layout the
        // widths are 0, so the result is not the real edge.
        float endX = (float) (this.getWidth() - this.getPaddingStart() - this.getPaddingEnd() - this.toggleText.getWidth());
        float startX = toggled ? 0.0F : endX;
        float toX = toggled ? endX : 0.0F;
        if(animate) {
            if(this.slideAnimator == null) {
                // Built once; later slides only swap the start and end values on the same
                // animator.
                this.slideAnimator = ObjectAnimator.ofFloat(this.toggleText, "translationX", startX, toX);
                this.slideAnimator.setInterpolator(new LinearInterpolator());
                this.slideAnimator.setDuration(200L);
            } else {
                this.slideAnimator.setFloatValues(startX, toX);
            }
            this.slideAnimator.start();
        } else {
            this.toggleText.setTranslationX(toX);
        }
    }

    public void setToggled(boolean selected, boolean animation) {
        this.selected = selected;
        this.toggleText.setSelected(selected);
        this.slideToggle(selected, animation);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The new state is applied with animation before the callback runs, so the callback sees
        // the updated value.
        this.selected = !this.selected;
        this.setToggled(this.selected, true);
        if(this.callback != null) {
            this.callback.onToggle(this.selected);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setCallback(ToggleCallback callback) {
        this.callback = callback;
    }

    public void setText(String text) {
        this.toggleText.setText(text);
    }

    public interface ToggleCallback {
        void onToggle(boolean selected);
    }
}

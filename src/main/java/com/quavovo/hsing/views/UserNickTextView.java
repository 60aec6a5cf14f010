/*
 * Shows a nickname with an optional noble style. setNickText resets to plain style: normal
 * typeface, no shader, no running animator, and red text when isOnline is set or the remembered
 * default colour otherwise. For noble IDs 200 to 600, setNickStyle makes the text bold and paints
 * it through a narrow LinearGradient. startMarquee then runs an endless ValueAnimator whose
 * NickGradientListener shifts that gradient across the text. The animation is cancelled on detach
 * and restarted on attach whenever gradient is set.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;

/**
 * 用户呢昵称View
 * 显示一些贵族样式
 */
public class UserNickTextView extends HSingTextXView {

    /**
     * 0 means not yet captured: the first setNickText or setNickStyle records the current text
     * colour, so a colour of exactly 0 is captured again on each call.
     */
    private int defaultColor;
    /**
     * Package-visible so NickGradientListener can move it. setNickText nulls it, which makes that
     * listener skip frames and onAttachedToWindow skip restarting.
     */
    LinearGradient gradient;
    private Context context;
    private ValueAnimator animator;
    public UserNickTextView(Context context) {
        super(context);
        this.context = context;
    }

    public UserNickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UserNickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setNickText(CharSequence text, boolean isOnline){
        if (defaultColor == 0){
            defaultColor = getCurrentTextColor();
        }
        gradient = null;
        super.setText(text);
        if (isOnline){
            setTextColor(context.getResources().getColor(R.color.red));
        } else {
            setTextColor(defaultColor);
        }
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        getPaint().setShader(null);
        if(animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }

    /** noble as the model keeps it: non-zero for a noble. */
    public void setNickStyle(int noble, int nobleID) {
        setNickStyle(noble != 0, nobleID);
    }

    public void setNickStyle(boolean isOnline, int nobleID) {
        if (!isOnline){
            // A false isOnline forces -1, so it always takes the default branch.
            nobleID = -1;
        }
        if (defaultColor == 0){
            defaultColor = getCurrentTextColor();
        }

        switch (nobleID){
            // All five IDs build the same gradient: 32.67 dp wide, going from noble_name to
            // noble_text_light at the middle and back to noble_name. CLAMP paints everything
            // outside that band in the edge colour noble_name, so the text shows in noble_name
            // with a light streak where the band sits.
            case 200:
                gradient = new LinearGradient(0, 0, DensityUtils.dpToPx(32.67f), 0,
                        new int[]{context.getResources().getColor(R.color.noble_name), context.getResources().getColor(R.color.noble_text_light), context.getResources().getColor(R.color.noble_name)},
                        new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
                break;
            case 300:
                gradient = new LinearGradient(0, 0, DensityUtils.dpToPx(32.67f), 0,
                        new int[]{context.getResources().getColor(R.color.noble_name), context.getResources().getColor(R.color.noble_text_light), context.getResources().getColor(R.color.noble_name)},
                        new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
                break;
            case 400:
                gradient = new LinearGradient(0, 0, DensityUtils.dpToPx(32.67f), 0,
                        new int[]{context.getResources().getColor(R.color.noble_name), context.getResources().getColor(R.color.noble_text_light), context.getResources().getColor(R.color.noble_name)},
                        new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
                break;
            case 500:
                gradient = new LinearGradient(0, 0, DensityUtils.dpToPx(32.67f), 0,
                        new int[]{context.getResources().getColor(R.color.noble_name), context.getResources().getColor(R.color.noble_text_light), context.getResources().getColor(R.color.noble_name)},
                        new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
                break;
            case 600:
                gradient = new LinearGradient(0, 0, DensityUtils.dpToPx(32.67f), 0,
                        new int[]{context.getResources().getColor(R.color.noble_name), context.getResources().getColor(R.color.noble_text_light), context.getResources().getColor(R.color.noble_name)},
                        new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
                break;
            default:
                // Any other ID returns before the bold typeface and shader are set. An earlier
                // noble style is undone only if an animator was ever created, and gradient keeps
                // its previous value.
                if (animator != null) {
                    getPaint().setShader(null);
                    setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    animator.cancel();
                }
                return;
        }
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        getPaint().setShader(gradient);
        // 开启动画
        startMarquee();
    }

    protected void startMarquee() {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(),
                bound);
        // The band moves from fully left of the text (-32.67 dp) to fully right of it (width +
        // 32.67 dp), so the streak sweeps the whole nickname.
        animator = ValueAnimator.ofFloat(
                -DensityUtils.dpToPx(32.67f), bound.width() + DensityUtils.dpToPx(32.67f));
        // Duration is the travel distance divided by 0.2 px per ms, since 65.34 dp is both margins
        // together. For example, if dpToPx gives 98 and 196 px and the text is 200 px wide, the
        // band runs from -98 to 298 over (200 + 196) / 0.2 = 1980 ms.
        animator.setDuration((long) ((bound.width() + DensityUtils.dpToPx(65.34f)) / 0.2f));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new NickGradientListener(this));
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (gradient != null) {
            startMarquee();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 获取TextView的默认颜色
     */
    public int getDefaultColor() {
        return defaultColor;
    }

    /**
     * 设置TextView默认颜色
     */
    public void setDefaultColor(int color) {
        defaultColor = color;
    }
}

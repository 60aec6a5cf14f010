/*
 * Shows a rounded, translucent badge that switches between a main text and an optional second
 * string, each with an optional icon, by resizing its own width and sliding its inner row in.
 * Callers first store the strings and widths through the measure methods, which need the child
 * views bound in onFinishInflate. Attaching starts a polling thread that posts a toggle to the
 * main handler whenever readyToAnimate is set. The in-slide's end posts a delayed step 4 s later,
 * and the out-slide's end sets the flag again, so this flag and the stored fields are shared by
 * both threads.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.BackgroundBuilder;

public class KroomAdmire extends RelativeLayout implements Animation.AnimationListener, Runnable {

    TextView textView;
    ImageView iconView;
    CharSequence text;
    String url;

    /**
     * Pixel widths including both paddings; zero means not measured, and switchTextAnimated then
     * skips the resize.
     */
    float textWidth, urlWidth;

    /**
     * Once showTextWithIcon sets this, setIconVisibility stops replacing the loaded image with
     * resource backgrounds.
     */
    private boolean remoteIconLoaded;
    private int iconResNormal;
    private int iconResAlt;

    LinearLayout container;
    private TranslateAnimation inAnimation;
    TranslateAnimation outAnimation;

    boolean hasIcon, hasIconUrl;
    /**
     * Cleared when the poll thread posts a toggle and set again when the out-slide ends or a
     * switch runs without a second string, so at most one toggle is pending.
     */
    private boolean readyToAnimate = true;

    private volatile boolean detached;

    /**
     * Each attach replaces this, so a loop from an earlier attach exits even though detached has
     * been reset to false.
     */
    private volatile Thread pollThread;

    int displayMode = DISPLAY_MODE_NORMAL;
    private static final int DISPLAY_MODE_NORMAL = 0;

    private float startPadding = DensityUtils.dpToPxFloat(10.0F), endPadding = DensityUtils.dpToPxFloat(10.0F);

    public KroomAdmire(Context context) {
        super(context);
    }

    public KroomAdmire(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width is text + 10 dp + 15 dp + both paddings; at 2 px per dp a 100 px text gives 100 + 20 +
     * 30 + 20 + 20 = 190.
     */
    public void showTextWithIcon(CharSequence tx, String url) {
        remoteIconLoaded = true;
        text = tx;
        hasIcon = true;
        ImageLoader.getInstance().displayUrl(iconView, url);
        textWidth = textView.getPaint().measureText(text.toString()) + DensityUtils.dpToPx(10.0F) + DensityUtils.dpToPxFloat(15.0F) + startPadding + endPadding;
    }

    public int measureTextWidth(CharSequence text, boolean hasIconRes, int resId) {
        hasIcon = hasIconRes;
        this.text = text;
        iconResNormal = resId;
        float width = textView.getPaint().measureText(this.text.toString()) + DensityUtils.dpToPx(10.0F);
        // The icon adds 2 dp plus 21.3 dp or 10.67 dp, depending on the app name; at 2 px per dp,
        // an 80 px text with icon and the smaller size gives about 165.3, returned truncated as
        // 165.
        textWidth = (hasIconRes ? width + DensityUtils.dpToPxFloat((AppUrls.appName.equals("wekara") ? 21.3f : 10.67f) + 2.0f) : width) + startPadding + endPadding;
        return (int) textWidth;
    }

    public int measureUrlWidth(String urlRes, boolean hasIconRes, int resId) {
        hasIconUrl = hasIconRes;
        url = urlRes;
        iconResAlt = resId;
        // A null string returns 0 and leaves urlWidth as it was.
        if (urlRes == null) {
            return 0;
        }
        float width = textView.getPaint().measureText(url) + DensityUtils.dpToPx(10.0F);
        urlWidth = (hasIconRes ? width + DensityUtils.dpToPxFloat((AppUrls.appName.equals("wekara") ? 21.3f : 10.67f) + 2.0f) : width) + startPadding + endPadding;
        return (int) urlWidth;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        Thread thread = new Thread(this);
        pollThread = thread;
        thread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The poll loop sees this within one 200 ms sleep and stops.
        detached = true;
        if (inAnimation != null) {
            inAnimation.cancel();
        }
        if (outAnimation != null) {
            outAnimation.cancel();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Slides the row up from one parent height below into place; fillAfter keeps it there
        // after the 300 ms run.
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        inAnimation.setFillAfter(true);
        inAnimation.setDuration(300l);
        inAnimation.setAnimationListener(this);
        // Slides the row from place to one parent height above.
        outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f);
        outAnimation.setFillAfter(true);
        outAnimation.setDuration(300l);
        outAnimation.setAnimationListener(this);

        container = (LinearLayout) findViewById(R.id.kroom_admire_ll);
        textView = (TextView) findViewById(R.id.kroom_admire_tv);
        iconView = (ImageView) findViewById(R.id.kroom_admire_iv);

        BackgroundBuilder.bindView(this).setSolidBackground(HSingApplication.getColorById(R.color.black_20), DensityUtils.dpToPx(14.0F));
    }

    final synchronized void switchText(int mode, CharSequence text, CharSequence url, boolean textIcon, boolean urlIcon) {
        // A non-normal mode with no second string falls back to normal, restoring the width to
        // textWidth when it has been measured.
        if (mode == DISPLAY_MODE_NORMAL) {
            textView.setText(text);
            setIconVisibility(textIcon);
        } else if (url != null) {
            textView.setText(url);
            setIconVisibility(urlIcon);
        } else {
            displayMode = DISPLAY_MODE_NORMAL;
            if (textWidth > 0) getLayoutParams().width = (int) textWidth;
            textView.setText(text);
            setIconVisibility(textIcon);
        }
        // With a second string the in-slide starts, and its end drives the cycle; without one, the
        // next poll tick posts a fresh toggle.
        if (url != null) {
            container.startAnimation(inAnimation);
        } else {
            container.clearAnimation();
            readyToAnimate = true;
        }
    }

    final synchronized void switchTextAnimated(int mode, CharSequence text, CharSequence url, boolean textIcon, boolean urlIcon, float textWidth, float urlWidth) {
        int currentWidth = getMeasuredWidth();
        // Example: measured width 190, normal mode, textWidth 165 gives a 300 ms linear animation
        // from 190 to 165 with the row hidden.
        float toWidth = (mode == DISPLAY_MODE_NORMAL || url == null) ? textWidth : urlWidth;
        // Resizing is skipped when the width already matches or the target width was never
        // measured.
        if (currentWidth == toWidth || mode == DISPLAY_MODE_NORMAL && textWidth == 0 || mode != DISPLAY_MODE_NORMAL && urlWidth == 0) {
            switchText(mode, text, url, textIcon, urlIcon);
            return;
        }
        if (mode == DISPLAY_MODE_NORMAL || url != null) {
            container.setVisibility(GONE);
            ValueAnimator anim = ValueAnimator.ofFloat(currentWidth, toWidth);
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            anim.addUpdateListener(new KroomAdmireWidthAnimator(this, toWidth, mode, text, url, textIcon, urlIcon));
            anim.start();
        } else {
            switchText(mode, text, url, textIcon, urlIcon);
        }
    }

    private void setIconVisibility(boolean showIcon) {
        // The icon is picked by the stored displayMode, not by the mode argument.
        if (!remoteIconLoaded) {
            if (displayMode == DISPLAY_MODE_NORMAL) {
                iconView.setBackgroundResource(iconResNormal);
            } else {
                iconView.setBackgroundResource(iconResAlt);
            }
        }
        iconView.setVisibility(showIcon ? VISIBLE : GONE);
    }

    // Polls every 200 ms until detached, triggering the next switch or a text refresh on the main thread.
    @Override
    public void run() {
        while (!detached && pollThread == Thread.currentThread()) {
            if (readyToAnimate) {
                readyToAnimate = false;
                ThreadManager.getInstance().getMainHandler().post(new KroomToggleRunnable(this));
            } else if (displayMode == DISPLAY_MODE_NORMAL) {
                String shown = textView.getText().toString();
                CharSequence current = text;
                if (current != null && !shown.equals(current.toString())) {
                    ThreadManager.getInstance().getMainHandler().post(new KroomAdmireUpdateRunnable(this));
                }
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == inAnimation) {
            // After sliding in, the content is held for 4 s before the next step is posted.
            ThreadManager.getInstance().getMainHandler().postDelayed(new KroomAnimationStarter(this), 4000l);
        } else if (animation == outAnimation) {
            readyToAnimate = true;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

}

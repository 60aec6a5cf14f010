/*
 * Shows a treasure-box image with a stroked countdown text below it and follows the countdown from
 * the room bootstrap service. Both constructors build the two child views in code and register
 * this layout as a listener, which stays registered until unregister is called. Time ticks and
 * expiry show the box at full opacity, while finishing dims it to half.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.room.kroom.chat.TreasureBoxCountdown;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringResolver;

public class KroomTreasureLayout extends RelativeLayout implements TreasureBoxCountdown.TreasureBoxListener {

    private StrokeTextView textView;
    private ImageView background;
    private Context context;

    @Override
    public void onTimeText(String text) {
        background.setAlpha(1.0f);
        textView.setText(text);
    }

    /**
     * Changes in running state leave the display as it is.
     */
    @Override
    public void onRunningChanged(boolean running) {

    }

    /**
     * Half opacity and empty text mark a box with no running countdown, the same state initViews
     * starts in.
     */
    @Override
    public void onFinished() {
        background.setAlpha(0.5f);
        textView.setText("");
    }

    public KroomTreasureLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Skipped in the layout editor, so preview instances neither add children nor register with
     * the service.
     */
    public void initViews() {
        if (isInEditMode()) {
            return;
        }
        RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        background = new ImageView(context);
        background.setBackgroundResource(R.drawable.kroom_treasure2);
        background.setLayoutParams(params);
        background.setAlpha(0.5f);
        // The text sits at the bottom center, 3dp above the edge, over the centered box image.
        RelativeLayout.LayoutParams paramsnum = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsnum.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsnum.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsnum.bottomMargin = DensityUtils.dp(3);
        textView = new StrokeTextView(context);
        textView.setTextColor(getResources().getColor(R.color.pure_white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setStrokeColor(getResources().getColor(R.color.treasure_txt2));
        textView.setStrokeTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setStrokeWidth(DensityUtils.dp(1));
        textView.setGravity(Gravity.CENTER);
        Typeface mTypeface = Typeface.defaultFromStyle(android.graphics.Typeface.BOLD);
        textView.setTypeface(mTypeface);
        textView.setLayoutParams(paramsnum);
        textView.setText("");
        addView(background);
        addView(textView);
        RoomModuleHub.getBootstrapService().addListener(this);
    }

    public void unregister() {
        RoomModuleHub.getBootstrapService().removeListener(this);
    }

    /**
     * Expiry shows the claim label at full opacity in place of a time.
     */
    @Override
    public void onExpired() {
        background.setAlpha(1.0f);
        textView.setText(StringResolver.getInstance().getString(R.string.get_treasure));
    }

    public KroomTreasureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


}

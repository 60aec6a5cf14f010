/*
 * A FrameLayout showing a name plate: a name, a level number, a stage icon and gradient
 * backgrounds picked by a level icon index. The layout is inflated into the view itself in
 * onFinishInflate, which creates the binding every other method relies on. So bind and
 * setTreasureGroupInfo may only be called after inflation has finished. bind applies the name,
 * then the level styling, then text and icon sizes for a size code. setTreasureGroupInfo maps one
 * list item onto bind with size code 1.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.CherishNameplateBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.DrawableHelper;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;

public final class CherishNameplateView extends FrameLayout {
    public static final Companion Companion = new Companion();
    /**
     * Stays null until onFinishInflate runs; any call to bind before then fails on this field.
     */
    private CherishNameplateBinding binding;

    /**
     * Android calls onFinishInflate only for views inflated from XML, so a plate made with this
     * constructor alone never gets a binding.
     */
    public CherishNameplateView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passing this view as parent with attach set to true makes the layout's views children of
        // this FrameLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_cherish_nameplate,
                this, true);
    }

    /**
     * The level text is set even when it is hidden. levelIcon picks the stage drawable by name, so
     * 3 gives "ic_cherish_level_stage_3". Values outside 0 to 5 match no case in either switch, so
     * the text colors and the name background keep whatever an earlier call set.
     */
    private void updateLevel(int level, boolean isLevelShow, int levelIcon) {
        binding.tvCherishLevel.setText(String.valueOf(level));
        if (isLevelShow) {
            binding.tvCherishLevel.setVisibility(View.VISIBLE);
        } else {
            binding.tvCherishLevel.setVisibility(View.GONE);
        }
        binding.ivCherishLevelStage.setImageResource(DrawableHelper.getDrawableResId("ic_cherish_level_stage_" + levelIcon));
        // Icons 0 and 5 share one start/end text gradient pair, and icons 1 to 4 share another.
        switch (levelIcon) {
            case 0:
            case 5:
                binding.tvCherishLevel.setMStartColor(0xFF5E36EF);
                binding.tvCherishLevel.setMEndColor(0xFF9241F5);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                binding.tvCherishLevel.setMStartColor(0xFFEE6A00);
                binding.tvCherishLevel.setMEndColor(0xFFB80000);
                break;
        }

        // Each case paints viewCherishName with its own three-stop left-to-right gradient. Of the
        // four numeric arguments after the orientation, only the second is nonzero (25 dp).
        switch (levelIcon) {
            case 0:
                BackgroundBuilder.Companion Companion = BackgroundBuilder.Companion;
                View named = binding.viewCherishName;
                Companion.create(named).setGradientBackground(new int[]{Color.parseColor("#9386DB"), Color.parseColor("#9FA5E4"), Color.parseColor("#BCC0FB")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp2px(25.0F), 0, 0);
                BackgroundBuilder.Companion CompanionStroke = BackgroundBuilder.Companion;
                View stokeView = binding.viewStokeInner;
                // Only case 0 sets this stroke inside the switch; the same stroke is applied again
                // after the switch for every icon value.
                CompanionStroke.create(stokeView).setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.transparent),
                        DensityUtils.dp2px(25.0F), DensityUtils.dp2px(0.5F), HSingApplication.getResColor(R.color.pure_white_60));
                binding.ivCherishBg46.setVisibility(View.GONE);
                break;
            case 1:
                BackgroundBuilder.Companion Companion1 = BackgroundBuilder.Companion;
                View named1 = binding.viewCherishName;
                Companion1.create(named1).setGradientBackground(new int[]{Color.parseColor("#EF2152"), Color.parseColor("#F98041"), Color.parseColor("#FFBC36")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp2px(25.0F), 0, 0);
                // The ivCherishBg46 image is shown only for icons 1, 2 and 3, and hidden for 0, 4
                // and 5.
                binding.ivCherishBg46.setVisibility(View.VISIBLE);
                break;
            case 2:
                BackgroundBuilder.Companion Companion2 = BackgroundBuilder.Companion;
                View named2 = binding.viewCherishName;
                Companion2.create(named2).setGradientBackground(new int[]{Color.parseColor("#EC2A98"), Color.parseColor("#FB6767"), Color.parseColor("#FF9A7A")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp2px(25.0F), 0, 0);
                binding.ivCherishBg46.setVisibility(View.VISIBLE);
                break;
            case 3:
                BackgroundBuilder.Companion Companion3 = BackgroundBuilder.Companion;
                View named3 = binding.viewCherishName;
                Companion3.create(named3).setGradientBackground(new int[]{Color.parseColor("#B935F1"), Color.parseColor("#EB59D0"), Color.parseColor("#FF82B4")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp2px(25.0F), 0, 0);
                binding.ivCherishBg46.setVisibility(View.VISIBLE);
                break;
            case 4:
                BackgroundBuilder.Companion Companion4 = BackgroundBuilder.Companion;
                View named4 = binding.viewCherishName;
                Companion4.create(named4).setGradientBackground(new int[]{Color.parseColor("#7B2DE2"), Color.parseColor("#B164F3"), Color.parseColor("#F27AFF")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp2px(25.0F), 0, 0);
                binding.ivCherishBg46.setVisibility(View.GONE);
                break;
            case 5:
                BackgroundBuilder.Companion Companion5 = BackgroundBuilder.Companion;
                View named5 = binding.viewCherishName;
                Companion5.create(named5).setGradientBackground(new int[]{Color.parseColor("#943FF5"), Color.parseColor("#A093FB"), Color.parseColor("#9ABBFF")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp2px(25.0F), 0, 0);
                binding.ivCherishBg46.setVisibility(View.GONE);
                break;
        }
        // This runs whatever levelIcon is, so viewStokeInner always ends with a transparent fill,
        // a 25 dp radius and a 0.5 dp stroke in the 60% white color.
        BackgroundBuilder.Companion Companion6 = BackgroundBuilder.Companion;
        View stokeViewInner = binding.viewStokeInner;
        Companion6.create(stokeViewInner).setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.transparent),
                DensityUtils.dp2px(25.0F), DensityUtils.dp2px(0.5F), HSingApplication.getResColor(R.color.pure_white_60));
    }

    /**
     * name must be non-null. An empty string shows the default name string resource instead.
     */
    private void updateName(String name) {
        if (name.length() == 0) {
            binding.tvCherishName.setText(HSingApplication.getResString(R.string.cherish_default_name));
        } else {
            binding.tvCherishName.setText(name);
        }
    }

    /**
     * The small plate of a fan row in the cherish list: the group's name and the fan's level.
     */
    public final void setTreasureGroupInfo(com.quavovo.hsing.room.live.bean.CherishListBean item) {
        // A null group_name becomes "", so updateName shows the default name. winner_rank is used
        // as the level icon index, the level is always shown, and size code 1 picks the small text
        // and icon sizes.
        bind(item.group_name != null ? item.group_name : "", item.level, true, item.winner_rank, 1);
    }

    /**
     * The order is name, then level styling, then sizes. mSize 1 gives 6 sp level text, 8 sp name
     * text and a 20 dp square stage icon. mSize 2 gives 8 sp, 10 sp and 29 dp. Any other value
     * leaves the sizes as they were.
     */
    public final void bind(String name, int level, boolean isLevelShow, int levelIcon, int mSize) {
        updateName(name);
        updateLevel(level, isLevelShow, levelIcon);
        switch (mSize) {
            case 2:
                binding.tvCherishLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0F);
                binding.tvCherishName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
                ViewGroup.LayoutParams layoutParams = binding.ivCherishLevelStage.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = DensityUtils.dp2px(29.0F);
                }
                if (layoutParams != null) {
                    layoutParams.width = DensityUtils.dp2px(29.0F);
                }
                // Setting the params again after changing them is what makes the new width and
                // height take effect on the next layout pass.
                binding.ivCherishLevelStage.setLayoutParams(layoutParams);
                break;
            case 1:
                binding.tvCherishLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6.0F);
                binding.tvCherishName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0F);
                ViewGroup.LayoutParams layoutParams2 = binding.ivCherishLevelStage.getLayoutParams();
                if (layoutParams2 != null) {
                    layoutParams2.height = DensityUtils.dp2px(20.0F);
                }
                if (layoutParams2 != null) {
                    layoutParams2.width = DensityUtils.dp2px(20.0F);
                }
                binding.ivCherishLevelStage.setLayoutParams(layoutParams2);
                break;
        }
    }

    /**
     * This is the constructor XML inflation uses; onFinishInflate follows it and creates the
     * binding.
     */
    public CherishNameplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CherishNameplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Has no fields or methods, and the static Companion field holds the only instance the shown
     * code creates.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}

/*
 * A bottom-anchored, full-width dialog with a view pager of two pages: beauty effects at index 0
 * and filters at index 1. The two tab texts switch between the pages. BeautyPagerAdapter builds
 * both page views inside the constructor, so they exist before any other method runs. The pages
 * report choices back through onEffectChanged and onFilterSelected. These methods forward each
 * choice to the listeners stored by applyEffect. They then read a saved strength from
 * SettingsStore, under keys built from filterType, and show it in the slider panel. The title
 * bar's corner shape changes whenever that panel is shown or hidden.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.BeautyEffectItem.EFFECT_TYPE;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ViewListPagerAdapter;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.BeautyEffectLayout;
import com.quavovo.hsing.views.FaceEffectView;

import java.util.ArrayList;

public class FaceEffectDialog extends DefaultCountdownDialog implements View.OnClickListener,
        BeautyEffectLayout.EffectChangeListener, FaceEffectView.FilterListener {
    /**
     * Picks the SettingsStore key family: 0 gives the "mv" keys, 1 "live", 2 "video", and any
     * other value "new_live".
     */
    int filterType;
    BeautyEffectLayout.EffectChangeListener changeListener;
    private FaceEffectView.FilterListener filterListener;
    private View rootView;
    RelativeLayout smoothLayout;
    ConstraintLayout titleLayout;
    ImageView lineView;
    TextView filterTab;
    TextView beautyTab;
    SeekBar smoothSeekBar;
    TextView smoothValueText;
    private BeautyPagerAdapter pagerAdapter;
    /**
     * "origin" is the one filter name that hides the slider panel in onFilterSelected.
     */
    String filterName = "origin";
    /**
     * Ordinal of the last selected EFFECT_TYPE. It is appended to getBeautyKey() to form the
     * per-effect key.
     */
    int beautyType = 0;
    com.faceunity.v faceUnity;
    TipDialog resetDialog;
    BeautyEffectLayout beautyEffectLayout;
    private FaceEffectView faceEffectView;
    private ArrayList<View> pageViews = new ArrayList<>();
    private RTLSupportViewPager viewPager;
    int selectPos = 0;

    public FaceEffectDialog(Context context, com.faceunity.v faceUnity) {
        super(context, R.style.KRoomModeDialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.faceUnity = faceUnity;
        // The adapter is created before the views below are looked up. pageViews is already an
        // empty list here because field initializers run before the constructor body.
        pagerAdapter = new BeautyPagerAdapter();
        rootView = View.inflate(context, R.layout.dialog_face_effect, null);
        smoothLayout = rootView.findViewById(R.id.smooth_rl);
        // Clicking ly_root dismisses the dialog. The panels below also get this listener, which
        // makes them clickable, so taps on them are consumed and fall into the default branch
        // instead of reaching ly_root.
        rootView.findViewById(R.id.ly_root).setOnClickListener(this);
        smoothLayout.setOnClickListener(this);
        BackgroundBuilder builder = BackgroundBuilder.Companion.create(smoothLayout);
        builder.setSolidBackground(Color.parseColor("#231D27"), 0);
        // The panel starts with 15dp on two corner values and 0 on the other two. onEffectChanged
        // and onFilterSelected apply the same kind of shape to the title bar as the panel is shown
        // or hidden.
        builder.setCornerRadii2(DensityUtils.dpToPx(15.0f), DensityUtils.dpToPx(15.0f), 0, 0);
        titleLayout = rootView.findViewById(R.id.title_cl);
        titleLayout.setOnClickListener(this);
        BackgroundBuilder builder2 = BackgroundBuilder.Companion.create(titleLayout);
        builder2.setSolidBackground(Color.parseColor("#231D27"), 0);
        builder2.setCornerRadii2(DensityUtils.dpToPx(15.0f), DensityUtils.dpToPx(15.0f), 0, 0);
        viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.setOnClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new BeautyTabPageListener(this));
        lineView = rootView.findViewById(R.id.line);
        filterTab = rootView.findViewById(R.id.tv_filter);
        filterTab.setOnClickListener(this);
        filterTab.setText(StringResolver.getInstance().getString(R.string.effect_filter));
        beautyTab = rootView.findViewById(R.id.tv_beauty);
        beautyTab.setOnClickListener(this);
        beautyTab.setText(StringResolver.getInstance().getString(R.string.effect_beauty));
        smoothSeekBar = rootView.findViewById(R.id.smoothing_volumn_bar);
        smoothValueText = rootView.findViewById(R.id.smoothing_tv);
        // Slider changes go to BeautySeekBarListener, which is given this dialog.
        smoothSeekBar.setOnSeekBarChangeListener(new BeautySeekBarListener(this));
        // The confirmation dialog is built once here and shown only when onEffectChanged receives
        // the reset type. Its positive button applies BeautyDefaultApplier.
        resetDialog = new TipDialog(context);
        resetDialog.setMessage(StringResolver.getInstance().getString(R.string.reset_beauty));
        resetDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.reset), new BeautyDefaultApplier(this));
        resetDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new CancelListener(this));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // The page indexes match the order in which BeautyPagerAdapter adds the pages: beauty
            // effects first, then filters.
            case R.id.tv_beauty:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_filter:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ly_root:
                FaceEffectDialog.this.dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        final Window window = getWindow();
        window.setContentView(rootView);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width, content height, pinned to the bottom, with no dimming behind the dialog.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.0f;
        window.setAttributes(layoutParams);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * This relies on beautyEffectLayout, which the BeautyPagerAdapter constructor has already
     * created.
     */
    public void chooseEffect(int choose) {
        beautyEffectLayout.setChoose(choose);
    }

    public void setFilterType(int type) {
        this.filterType = type;
    }

    /**
     * Returns the key under which the chosen filter name is saved. The same key is also used as
     * the prefix for each filter's strength key. For example, filterType 1 with "bailiang1" gives
     * "key_filtre_live2bailiang1".
     */
    public String startCountdown() {
        if (filterType == 0) {
            return "key_filtre_mv2";
        } else if (filterType == 2) {
            return "key_filtre_video2";
        } else if (filterType == 1) {
            return "key_filtre_live2";
        } else {
            return "key_filtre_new_live2";
        }
    }

    /**
     * Returns the prefix for the beauty strength keys, which is followed by the effect ordinal.
     * For example, filterType 2 with ordinal 3 gives "key_beauty_video3".
     */
    public String getBeautyKey() {
        if (filterType == 0) {
            return "key_beauty_mv";
        } else if (filterType == 2) {
            return "key_beauty_video";
        } else if (filterType == 1) {
            return "key_beauty_live";
        } else {
            return "key_beauty_new_live";
        }
    }

    public void clearFaceUnity() {
        faceUnity = null;
    }

    /**
     * Stores the outer listeners that onFilterSelected and onEffectChanged forward to, and pushes
     * the lock flag into both pages. It is passed this dialog as the filter callback, so filter
     * picks come back here first.
     */
    public void applyEffect(String filterName, FaceEffectView.FilterListener filterListener,
                            BeautyEffectLayout.EffectChangeListener changeListener, boolean isVipLocked) {
        this.filterName = filterName;
        this.filterListener = filterListener;
        this.changeListener = changeListener;
        faceEffectView.setFilterState(isVipLocked, this.filterName, this);
        beautyEffectLayout.setVipLocked(isVipLocked);
    }

    public void setFaceEffect(String effectName) {
        faceEffectView.setSelectedFilter(effectName);
    }

    public void setBeautyEnabled(boolean isVipLocked) {
        faceEffectView.setLocked(isVipLocked);
        beautyEffectLayout.setVipLocked(isVipLocked);
    }

    /**
     * All types except reset are forwarded outward. Deselection stops there, and reset only opens
     * the confirmation dialog. Any other type reads its saved 0–1 strength, scales it to a
     * percentage and shows the panel. For example, TYPE_WHITE with nothing saved defaults to 0.5f,
     * which gives 50 and "50%". Types not listed leave percent at 0.
     */
    @Override
    public void onEffectChanged(int type, boolean isSelect) {
        if (type != EFFECT_TYPE.TYPE_RESET.ordinal()) {
            changeListener.onEffectChanged(type, isSelect);
        }
        if (!isSelect) {
            return;
        }
        if (type == EFFECT_TYPE.TYPE_RESET.ordinal()) {
            resetDialog.show();
            return;
        }
        beautyType = type;
        int percent = 0;
        if (beautyType == EFFECT_TYPE.TYPE_WHITE.ordinal()) {
            percent = (int) (SettingsStore.getInstance().getFloat(getBeautyKey() + beautyType, 0.5f) * 100);
        } else if (beautyType == EFFECT_TYPE.TYPE_SMOOTH.ordinal()) {
            percent = (int) (SettingsStore.getInstance().getFloat(getBeautyKey() + beautyType, 0.5f) * 100);
        } else if (beautyType == EFFECT_TYPE.TYPE_FACE1.ordinal()) {
            percent = (int) (SettingsStore.getInstance().getFloat(getBeautyKey() + beautyType, 0.45f) * 100);
        } else if (beautyType == EFFECT_TYPE.TYPE_BIG_EYE.ordinal()) {
            percent = (int) (SettingsStore.getInstance().getFloat(getBeautyKey() + beautyType, 0.3f) * 100);
        } else if (beautyType == EFFECT_TYPE.TYPE_FACE2.ordinal()) {
            percent = (int) (SettingsStore.getInstance().getFloat(getBeautyKey() + beautyType, 0f) * 100);
        } else if (beautyType == EFFECT_TYPE.TYPE_FACE3.ordinal()) {
            percent = (int) (SettingsStore.getInstance().getFloat(getBeautyKey() + beautyType, 0.1f) * 100);
        } else if (beautyType == EFFECT_TYPE.TYPE_RED.ordinal()) {
            percent = (int) (SettingsStore.getInstance().getFloat(getBeautyKey() + beautyType, 0f) * 100);
        } else if (beautyType == EFFECT_TYPE.TYPE_TOOTH.ordinal()) {
            percent = (int) (SettingsStore.getInstance().getFloat(getBeautyKey() + beautyType, 0f) * 100);
        } else if (beautyType == EFFECT_TYPE.TYPE_LIGHT_EYE.ordinal()) {
            percent = (int) (SettingsStore.getInstance().getFloat(getBeautyKey() + beautyType, 0f) * 100);
        } else if (beautyType == EFFECT_TYPE.TYPE_JAW.ordinal()) {
            percent = (int) (SettingsStore.getInstance().getFloat(getBeautyKey() + beautyType, 0f) * 100);
        } else if (beautyType == EFFECT_TYPE.TYPE_NOSE.ordinal()) {
            percent = (int) (SettingsStore.getInstance().getFloat(getBeautyKey() + beautyType, 0f) * 100);
        } else if (beautyType == EFFECT_TYPE.TYPE_MOUTH.ordinal()) {
            percent = (int) (SettingsStore.getInstance().getFloat(getBeautyKey() + beautyType, 0f) * 100);
        }
        smoothValueText.setText(percent + "%");
        smoothSeekBar.setProgress(percent);
        smoothLayout.setVisibility(View.VISIBLE);
        // While the panel is visible, the title bar's four corner values are set to 0.
        BackgroundBuilder titleBuilder = BackgroundBuilder.Companion.create(titleLayout);
        titleBuilder.setSolidBackground(Color.parseColor("#231D27"), 0);
        titleBuilder.setCornerRadii2(0, 0, 0, 0);
    }

    /**
     * The choice is forwarded outward first, and deselection stops there. A selected name is saved
     * right away, before its strength is looked up. "origin" hides the panel (INVISIBLE keeps its
     * space) and puts back the 15dp title corners. Any other name reads its strength under
     * startCountdown() plus the name. For example, "bailiang1" with nothing saved defaults to
     * 0.2f, which shows "20%". Names not listed show 0%.
     */
    @Override
    public void onFilterSelected(String filterName, boolean isSelect) {
        filterListener.onFilterSelected(filterName, isSelect);
        if (!isSelect) {
            return;
        }
        this.filterName = filterName;
        SettingsStore.getInstance().putString(startCountdown(), this.filterName);
        if (this.filterName.equals("origin")) {
            smoothLayout.setVisibility(View.INVISIBLE);
            BackgroundBuilder titleBuilder = BackgroundBuilder.Companion.create(titleLayout);
            titleBuilder.setSolidBackground(Color.parseColor("#231D27"), 0);
            titleBuilder.setCornerRadii2(DensityUtils.dpToPx(15.0f), DensityUtils.dpToPx(15.0f), 0, 0);
        } else {
            int percent = 0;
            smoothLayout.setVisibility(View.VISIBLE);
            BackgroundBuilder titleBuilder = BackgroundBuilder.Companion.create(titleLayout);
            titleBuilder.setSolidBackground(Color.parseColor("#231D27"), 0);
            titleBuilder.setCornerRadii2(0, 0, 0, 0);
            if (this.filterName.equals("ziran1")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0.35f) * 100);
            } else if (this.filterName.equals("ziran2")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0.35f) * 100);
            } else if (this.filterName.equals("ziran3")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0.35f) * 100);
            } else if (this.filterName.equals("xiaoqingxin1")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0.2f) * 100);
            } else if (this.filterName.equals("xiaoqingxin3")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0.2f) * 100);
            } else if (this.filterName.equals("bailiang1")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0.2f) * 100);
            } else if (this.filterName.equals("bailiang2")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0.2f) * 100);
            } else if (this.filterName.equals("lengsediao1")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0.4f) * 100);
            } else if (this.filterName.equals("lengsediao2")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0.4f) * 100);
            } else if (this.filterName.equals("zhiganhui1")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0f) * 100);
            } else if (this.filterName.equals("zhiganhui2")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0f) * 100);
            } else if (this.filterName.equals("zhiganhui3")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0f) * 100);
            } else if (this.filterName.equals("nuansediao1")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0f) * 100);
            } else if (this.filterName.equals("nuansediao2")) {
                percent = (int) (SettingsStore.getInstance().getFloat(startCountdown() + this.filterName, 0f) * 100);
            }
            smoothValueText.setText(percent + "%");
            smoothSeekBar.setProgress(percent);
        }
    }

    /**
     * An inner adapter whose constructor inflates and wires both pages. The outer fields
     * beautyEffectLayout and faceEffectView are assigned here.
     */
    public class BeautyPagerAdapter extends ViewListPagerAdapter {
        public BeautyPagerAdapter() {
            // The list is shared with the dialog and is still empty when it is handed to the base
            // class; the pages are added to it a few lines below.
            super(pageViews);
            beautyEffectLayout = (BeautyEffectLayout) View.inflate(FaceEffectDialog.this.getContext(), R.layout.layout_beauty_effect, null);
            beautyEffectLayout.setOnBeautyEffectChangeListener(FaceEffectDialog.this);
            // This runs inside the dialog constructor, before setFilterType can be called, so
            // filterType is still 0 and the key is "key_beauty_mv".
            beautyEffectLayout.setSmoothKey(getBeautyKey());
            beautyEffectLayout.setChoose(EFFECT_TYPE.TYPE_WHITE.ordinal());
            faceEffectView = (FaceEffectView) View.inflate(FaceEffectDialog.this.getContext(), R.layout.layout_face_effect, null);
            pageViews.add(beautyEffectLayout);
            pageViews.add(faceEffectView);
            // The pages are added before onDataChanged so the adapter sees both of them.
            notifyDataSetChanged();
        }

        /**
         * Returns the size of the shared list, which is 2 once the constructor has finished.
         */
        public int getPageCount() {
            if (pageViews != null) {
                return pageViews.size();
            } else {
                return 0;
            }
        }
    }
}

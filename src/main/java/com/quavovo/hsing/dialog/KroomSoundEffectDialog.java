/*
 * Presents a bottom-anchored sound effect dialog with two swipeable pages, a key adjustment view
 * and a reverb selection view, switched by two tabs. A tab tap moves the pager, and onPageSelected
 * restyles both tabs and shows the reset control only on the key page. Reset calls the stored
 * ProgressController's reset and then startCountdown, which restores the key view's values. The
 * controller given to setKroomEffectListener is shared with the key view, while the reverb view
 * reports choices to the SoundEffectSelectListener passed at construction.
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
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.ProgressController;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.ViewListPagerAdapter;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.MVEditSoundEffectView;
import com.quavovo.hsing.views.SoundEffectKeyView;
import com.quavovo.hsing.views.ViewPagerFixed;

import java.util.ArrayList;

public class KroomSoundEffectDialog extends DefaultCountdownDialog implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPagerFixed pager;
    /**
     * Backing list for the pager adapter. EffectPagerAdapter fills it with the key page at index 0
     * and the reverb page at index 1, which are the positions onClick and onPageSelected rely on.
     */
    private ArrayList<View> pages = new ArrayList<>();
    private View rootView;
    private HSingTextXView keyTab;
    private HSingTextXView reverbTab;
    private ImageView keyLine;
    private ImageView reverbLine;
    private ProgressController effectListener;
    private Context context;
    private SoundEffectKeyView keyEffectView;
    private MVEditSoundEffectView reverbEffectView;

    public KroomSoundEffectDialog(Context mContext, MVEditSoundEffectView.SoundEffectSelectListener selectListener) {
        super(mContext, R.style.dialog);
        context = mContext;
        rootView = View.inflate(context, R.layout.dialog_kroom_sound_effect, null);
        BackgroundBuilder builder = BackgroundBuilder.Companion.bindView(rootView);
        builder.setSolidBackground(Color.parseColor("#F219161F"), 0.0f);
        // Rounds the first two corners by 18dp and leaves the other two square.
        builder.setCornerRadii2(DimenUtil.dp2px(18), DimenUtil.dp2px(18), 0, 0);
        rootView.findViewById(R.id.dialog_kroom_effect_reset).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.dialog_kroom_effect_reset)).setText(StringResolver.getInstance().getString(R.string.kroom_sound_effect_reset));

        keyLine = rootView.findViewById(R.id.dialog_sound_effect_key_line);
        BackgroundBuilder.Companion.bindView(keyLine).setSolidBackground(HSingApplication.getResColor(R.color.pure_white), DimenUtil.dp2px(1.5f));
        reverbLine = rootView.findViewById(R.id.dialog_sound_effect_reverb_line);
        BackgroundBuilder.Companion.bindView(reverbLine).setSolidBackground(HSingApplication.getResColor(R.color.pure_white), DimenUtil.dp2px(1.5f));

        keyTab = rootView.findViewById(R.id.dialog_sound_effect_key);
        keyTab.setText(HSingApplication.getResString(R.string.rise_reduce_key));
        reverbTab = rootView.findViewById(R.id.dialog_sound_effect_reverb);
        reverbTab.setText(HSingApplication.getResString(R.string.sound_effect));
        keyTab.setOnClickListener(this);
        reverbTab.setOnClickListener(this);
        pager = rootView.findViewById(R.id.dialog_sound_effect_vp);
        // Constructing the adapter is what creates keyEffectView and reverbEffectView. This line
        // must therefore stay before any use of them, such as the setup call below.
        pager.setAdapter(new EffectPagerAdapter());
        pager.setOnPageChangeListener(this);
        boolean vip = UserInfoManager.getInstance().getCurrentUser().isVip();
        // The initial reverb selection comes from the stored key_kroom_effect setting, or 0 when
        // nothing is stored. The user's VIP flag and the select listener are passed along.
        reverbEffectView.setup(vip, SettingsStore.getInstance().getInt("key_kroom_effect" , 0), selectListener);

    }

    /**
     * Same effect as applyReverbIndex: it forwards the index to the reverb view.
     */
    public void setReverbIndex(int effectIndex){
        reverbEffectView.setSelectedIndex(effectIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    class EffectPagerAdapter extends ViewListPagerAdapter {

        /**
         * Creates both page views and appends them to pages in pager order. It then calls
         * notifyDataSetChanged so the pager picks up the filled list.
         */
        public EffectPagerAdapter() {
            super(pages);
            keyEffectView = (SoundEffectKeyView) View.inflate(context, R.layout.dialog_kroom_sound_effect_key, null);
            reverbEffectView = new MVEditSoundEffectView(context);
            reverbEffectView.setPaddingRelative(0, DimenUtil.dp2px(17), 0, 0);
            pages.add(keyEffectView);
            pages.add(reverbEffectView);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is the key page, and any other position is treated as the reverb page. The
        // active tab gets medium weight, full white text and a visible underline; the other tab
        // gets regular weight and the pure_white_60 colour.
        if (position == 0){
            keyTab.setTextWight(HSingTextXView.TextWeight.MEDIUM);
            keyLine.setVisibility(View.VISIBLE);
            keyTab.setTextColor(HSingApplication.getResColor(R.color.pure_white));

            reverbTab.setTextWight(HSingTextXView.TextWeight.REGULAR);
            // INVISIBLE rather than GONE keeps the hidden underline's space, so the tab row does
            // not shift.
            reverbLine.setVisibility(View.INVISIBLE);
            reverbTab.setTextColor(HSingApplication.getResColor(R.color.pure_white_60));
            rootView.findViewById(R.id.dialog_kroom_effect_reset).setVisibility(View.VISIBLE);
        } else {
            reverbTab.setTextWight(HSingTextXView.TextWeight.MEDIUM);
            reverbLine.setVisibility(View.VISIBLE);
            reverbTab.setTextColor(HSingApplication.getResColor(R.color.pure_white));

            keyTab.setTextWight(HSingTextXView.TextWeight.REGULAR);
            keyLine.setVisibility(View.INVISIBLE);
            keyTab.setTextColor(HSingApplication.getResColor(R.color.pure_white_60));
            // Reset is shown only while the key page is selected. This matches onClick's reset
            // path, which touches only the controller and the key view.
            rootView.findViewById(R.id.dialog_kroom_effect_reset).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Must run after construction, once keyEffectView exists. The controller is handed to the key
     * view for its own adjustments and kept here for the reset tap.
     */
    public void setKroomEffectListener(ProgressController effectListener) {
        keyEffectView.setOnKroomEffectListener(effectListener);
        this.effectListener = effectListener;
    }

    public void setVipEnabled(boolean enabled) {
        reverbEffectView.setVipUnlocked(enabled);
    }

    public void applyReverbIndex(int index){
        reverbEffectView.setSelectedIndex(index);
    }

    /**
     * Restores the key view's values. The reset path in onClick calls it right after the
     * controller's reset.
     */
    public void startCountdown(){
        keyEffectView.resetValues();
    }

    public void applyEffect(float voice, float beat, int reverb){
        keyEffectView.setEffectLevels(voice, beat);
        applyReverbIndex(reverb);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the two tabs and the reset control register this listener, so the final branch
        // handles the reset tap.
        if (v == keyTab) {
            pager.setCurrentItem(0);
        } else if (v == reverbTab) {
            pager.setCurrentItem(1);
        } else {
            // Guarded because setKroomEffectListener may never have been called.
            if (effectListener != null) {
                effectListener.reset();
            }
            startCountdown();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        window.setContentView(rootView);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width, a fixed 245dp height, anchored at the bottom, with popWindow_animation for
        // showing and hiding.
        layoutParams.height = DimenUtil.dp2px(245);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.popWindow_animation;
        window.setAttributes(layoutParams);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets input method interaction follow the window's normal
        // focusability.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}

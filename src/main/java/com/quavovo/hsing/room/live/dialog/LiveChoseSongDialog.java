/*
 * A full-screen song-picking dialog with two tabs, a song library fragment and a "my songs"
 * fragment, paged by a ViewPager under a tab indicator. The constructor fills titles and fragments
 * in matching order, so index 0 of each belongs to the first tab and index 1 to the second. Once
 * the view exists, onActivityCreated wires the toolbar, the indicator and the pager, and the pager
 * reports every scroll event back through this class, which forwards it to the indicator. The
 * binding is only set in onCreateView, so the page callbacks and bindingOf depend on that having
 * run.
 */
package com.quavovo.hsing.room.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.valtemex.hsing.databinding.LiveChoseSongDialogBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.live.ui.LiveMySongFragment;
import com.quavovo.hsing.ui.songbook.SongLibraryFragment;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.TabPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public final class LiveChoseSongDialog extends DialogFragment implements ViewPager.OnPageChangeListener {
    LiveChoseSongDialogBinding binding;
    private HashMap viewCache;
    /**
     * Tab labels, kept parallel to fragments and exposed through titlesOf; the two lists must
     * change together or tabs and pages fall out of step.
     */
    final List<String> titles = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Fragments are created once per dialog instance, so reopening a new dialog builds new pages
     * while this instance keeps the same two.
     */
    public LiveChoseSongDialog() {
        titles.add(HSingApplication.getStringById(R.string.hot_recommand));
        titles.add(HSingApplication.getStringById(R.string.live_my_song_list));
        SongLibraryFragment songLibraryFragment = new SongLibraryFragment();
        songLibraryFragment.setSourceType(2);
        fragments.add(songLibraryFragment);


        LiveMySongFragment myLibraryFragment = new LiveMySongFragment();
        fragments.add(myLibraryFragment);

    }

    /**
     * With adjust mode off the navigator gives each tab its own width instead of splitting the row
     * evenly.
     */
    private void setupIndicator() {
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(false);

        navigator.setAdapter(new LiveChoseSongTabAdapter(this));
        binding.indicator.setNavigator(navigator);
    }

    /**
     * Save is disabled so the pager does not restore an earlier page index over the fresh adapter;
     * a limit of 1 keeps both of the two pages alive, and pages live in the child fragment manager
     * so they belong to this dialog.
     */
    private void setupViewPager() {
        binding.viewpager.setSaveEnabled(false);
        binding.viewpager.setOffscreenPageLimit(1);
        binding.viewpager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        binding.viewpager.addOnPageChangeListener(this);
    }

    /**
     * Returns null until onCreateView has run.
     */
    public static LiveChoseSongDialogBinding bindingOf(LiveChoseSongDialog dialog) {
        return dialog.binding;
    }

    public static List titlesOf(LiveChoseSongDialog dialog) {
        return dialog.titles;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built; a later call would not affect
        // the dialog already created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RoomRedEnvelopeDialogImmersion);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_chose_song, container, false);
        return binding.getRoot();
    }

    /**
     * Window attributes are applied here because the dialog window exists by now; it fills the
     * screen both ways over a 20% dim, and a missing window leaves the defaults.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window == null) return;
            StatusBarUtils.setImmersive(window, true);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.2f;
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * Runs after onCreateView, so binding is set before the toolbar, indicator and pager use it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.toolbar.setNavigationOnClickListener(new DismissClickListener(this));
        setupIndicator();
        setupViewPager();
    }

    /**
     * These three forwards keep the indicator's highlight in step with swipes and page changes.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        binding.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int state) {
        binding.indicator.onPageSelected(state);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        binding.indicator.onPageScrollStateChanged(position);
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Each tracked override calls super first and then reports the same event to the analytics
     * auto-track helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

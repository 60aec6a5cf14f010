/*
 * Shows a bottom-anchored picker of room modes in three swipeable tabs, with a grid of setting
 * shortcuts that depends on the current mode. The current mode comes in through the arguments
 * bundle and is read in init once the views exist. It then decides which mode tile is marked and
 * which shortcuts appear. Tapping a tile reports the new mode through OnModeSelectedListener,
 * redraws and closes the dialog, while mode 7 and setting 3 open the melee settings dialog
 * instead. The three KRoomModeView pages and their ModeItem lists are shared state:
 * updateSelection changes the selected flags on the lists and then asks each page to redraw.
 */
package com.quavovo.hsing.room.kroom;

import JNI.pack.RoomFacade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.KRoomMRCharmSettingActivity;
import com.quavovo.hsing.activity.KRoomMRGroupSettingActivity;
import com.quavovo.hsing.adapter.ViewListPagerAdapter;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.room.kroom.adapter.KRoomRadioSettingAdapter;
import com.quavovo.hsing.room.kroom.bean.MRSettingBean;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class KRoomModeDialog extends BasicFragment
        implements KRoomModeView.ModeAdapter.OnItemClickListener, KRoomRadioSettingAdapter.OnSettingSelectListener {
    private static final String TAG = "KRoomModeDialog";

    /**
     * Set in onAttach and used to build views, adapters and intents, so it holds a value only once
     * the fragment has been attached.
     */
    private Context context;
    /**
     * These four views are filled during ButterKnife.bind in onCreateView and set back to null in
     * onDestroyView, so they can be used only between those two calls.
     */
    MagicIndicator mIndicator;
    ViewPager mViewPager;
    View mLine;
    RecyclerView mRvRadioSetting;

    private Unbinder unbinder;

    /**
     * Built once; the order freedom, PK, amusement matches the order of pageViews, so each tab
     * title lines up with its page.
     */
    List<String> titles;

    /**
     * Created once in initModeLists and kept after the view is destroyed; on a later init they get
     * fresh item lists and are placed into the new pager.
     */
    private KRoomModeView freedomView;
    private KRoomModeView pkView;
    private KRoomModeView talkView;

    private KRoomRadioSettingAdapter settingAdapter;

    private ViewListPagerAdapter<View> pagerAdapter;
    private ArrayList<View> pageViews;

    /**
     * Current mode id; it is 0 until readArguments or setMode assigns it.
     */
    private int mode;

    private OnModeSelectedListener listener;

    /**
     * Created on first use and reused for every later request.
     */
    private MeleeSettingsDialog meleeDialog;

    /**
     * Stores the mode under "kroom_mode", and readArguments reads it back in init.
     */
    public static KRoomModeDialog newInstance(int mode) {
        KRoomModeDialog fragment = new KRoomModeDialog();
        Bundle args = new Bundle();
        args.putInt("kroom_mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * refresh touches the page views and settingAdapter, which are null until init has run, so
     * call this only after the dialog's view has been set up.
     */
    public void setMode(int mode) {
        this.mode = mode;
        refresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init needs the bound views from onCreateView and the context from onAttach, and both are
        // in place by this point.
        init();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(BasicFragment.STYLE_NO_TITLE, R.style.KRoomModeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout_kroom_mode, container, false);
        // Fills mIndicator, mViewPager, mLine and mRvRadioSetting from the inflated layout.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mIndicator = null;
        mViewPager = null;
        mLine = null;
        mRvRadioSetting = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // When there is no dialog window, the default layout is left as it is.
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            LogUtil.error(TAG, "window can not be null.");
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims whatever is behind the dialog to 20%.
        lp.dimAmount = 0.2f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        if (activity == null) {
            LogUtil.error(TAG, "activity can not be null.");
            return;
        }
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full width, height fitted to the content and bottom gravity together make the dialog sit
        // as a sheet along the bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * The setting ids match the MRSettingBean ids from refreshSettings: 0 to 2 in any mode except
     * 7, and 3 and 4 in mode 7. Every case except 3 launches an activity and closes this dialog.
     */
    @Override
    public void onSettingSelected(int setting) {
        Intent intent;
        switch (setting) {
            case 0: {
                // charm setting
                intent = new Intent(context, KRoomMRCharmSettingActivity.class);
                ActivityLauncher.launch(context, intent);
                dismiss();
                break;
            }
            case 1: {
                // group pk setting
                intent = new Intent(context, KRoomMRGroupSettingActivity.class);
                ActivityLauncher.launch(context, intent);
                dismiss();
                break;
            }
            case 2: {
                // vote setting
                intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", AppUrls.VOTE_URL);
                intent.putExtra("extra_menu_type", 2);
                ActivityLauncher.launch(context, intent);
                dismiss();
                break;
            }
            case 3: {
                // melee game settings
                showMeleeSettings();
                break;
            }
            case 4: {
                // melee rules
                intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", AppUrls.MELEE_RULE_URL);
                ActivityLauncher.launch(context, intent);
                dismiss();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Only rewrites the arguments, so a later init starts from this mode; it changes neither the
     * current field nor the display, and does nothing when there are no arguments.
     */
    public void saveMode(int mode) {
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("kroom_mode", mode);
        }
    }

    @Override
    public void onItemClick(KRoomModeView.ModeItem item) {
        // modes 5 (gift challenge) and 7 (melee) may be picked again while active
        if (mode == item.mode && mode != 5 && mode != 7) {
            // Do not need to change mode.
            return;
        }

        // Mode 7 never becomes the current mode here. For example, with the current mode 0,
        // tapping 7 shows the melee settings while mode stays 0, the listener is not called and
        // this dialog stays open.
        if (item.mode == 7) {
            showMeleeSettings();
            return;
        }

        // For example, with the current mode 0, tapping 3 sets mode to 3, reports 3, marks the
        // tile for 3, shows shortcuts 0 to 2 and closes the dialog.
        mode = item.mode;

        if (listener != null) {
            listener.onModeSelected(mode);
        }

        refresh();

        dismiss();
    }

    public void setOnModeSelectedListener(OnModeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnModeSelectedListener {
        void onModeSelected(int mode);
    }

    private List<KRoomModeView.ModeItem> freedomModes = new ArrayList<>();

    private List<KRoomModeView.ModeItem> pkModes = new ArrayList<>();

    private List<KRoomModeView.ModeItem> talkModes = new ArrayList<>();

    /**
     * The mode ids across the three lists are all different (0 and 5, then 1, 3 and 2, then 4, 6
     * and 7), so at most one tile ends up marked. A mode that is not listed, such as 2 when family
     * PK is off, leaves no tile marked.
     */
    private void updateSelection(int mode) {
        for (int i = 0, size = freedomModes.size(); i < size; i++) {
            KRoomModeView.ModeItem item = freedomModes.get(i);
            item.selected = (item.mode == mode);
        }

        for (int i = 0; i < pkModes.size(); i++) {
            KRoomModeView.ModeItem item = pkModes.get(i);
            item.selected = (item.mode == mode);
        }

        for (int i = 0; i < talkModes.size(); i++) {
            KRoomModeView.ModeItem item = talkModes.get(i);
            item.selected = (item.mode == mode);
        }

        freedomView.refresh();
        pkView.refresh();
        talkView.refresh();
    }

    /**
     * Order matters here. The mode must be read before selection and settings use it, the pages
     * must exist before updateSelection redraws them, and settingAdapter must exist before
     * refreshSettings notifies it.
     */
    private void init() {
        readArguments();

        initIndicator();

        initModeLists();

        initSettingList();

        updateSelection(mode);

        refreshSettings();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent.
            mode = args.getInt("kroom_mode");
        }
    }

    private void initIndicator() {
        if (titles == null) {
            titles = new ArrayList<>();
            titles.add(StringResolver.getInstance().getString(R.string.kroom_freedom));
            titles.add(StringResolver.getInstance().getString(R.string.kroom_pk_mode));
            titles.add(StringResolver.getInstance().getString(R.string.kroom_amusement));
        }

        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new ModeTabAdapter(this));
        commonNavigator.setAdjustMode(true);

        mIndicator.setNavigator(commonNavigator);
        // Binds the tabs to the pager, so swiping the pager and tapping a tab keep each other in
        // step.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    private void initSettingList() {
        mLine.setVisibility(View.VISIBLE);
        mRvRadioSetting.setVisibility(View.VISIBLE);
        mRvRadioSetting.setLayoutManager(new GridLayoutManager(context, 3));
        // The adapter receives the settings field itself, which refreshSettings later clears and
        // refills in place.
        settingAdapter = new KRoomRadioSettingAdapter(context, settings);
        settingAdapter.setOnSettingSelectListener(this);
        mRvRadioSetting.setAdapter(settingAdapter);
        mRvRadioSetting.setHasFixedSize(true);
    }

    /**
     * Rebuilds all three item lists on each call, since the room info and config flags may have
     * changed, but creates each page view only once, with this dialog as its click callback.
     */
    private void initModeLists() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        freedomModes.clear();
        KRoomModeView.ModeItem itemFreedomModeFreedom = new KRoomModeView.ModeItem(0,
                HSingApplication.getResString(R.string.kroom_mode_freedom_mic),
                R.drawable.kroom_mode_freedom_mic_icon, false);
        freedomModes.add(itemFreedomModeFreedom);
        KRoomModeView.ModeItem itemFreedomMode7 = new KRoomModeView.ModeItem(5,
                HSingApplication.getResString(R.string.gift_challenge),
                R.drawable.kroom_mode_gift_challenge_icon, false);
        freedomModes.add(itemFreedomMode7);
        if (freedomView == null) {
            freedomView = new KRoomModeView(context);
            freedomView.setLayoutParams(lp);
            freedomView.setCallback(this);
        }
        freedomView.setDatas(freedomModes);

        pkModes.clear();
        KRoomModeView.ModeItem itemPkMode1 = new KRoomModeView.ModeItem(1,
                HSingApplication.getResString(R.string.kroom_mode_1v1_pk),
                R.drawable.kroom_mode_1v1_pk_icon, false);
        pkModes.add(itemPkMode1);
        KRoomModeView.ModeItem itemPkMode4 = new KRoomModeView.ModeItem(3,
                HSingApplication.getResString(R.string.kroom_mode_arena_pk),
                R.drawable.kroom_mode_arena_pk_icon, false);
        pkModes.add(itemPkMode4);
        // Family PK (mode 2) is offered only while the familyPkEnabled config flag is on.
        if (ReportUtil.getConfig().familyPkEnabled) {
            KRoomModeView.ModeItem itemPkMode2 = new KRoomModeView.ModeItem(2,
                    HSingApplication.getResString(R.string.kroom_mode_family_pk),
                    R.drawable.kroom_mode_family_pk_icon, false);
            pkModes.add(itemPkMode2);
        }
        if (pkView == null) {
            pkView = new KRoomModeView(context);
            pkView.setLayoutParams(lp);
            pkView.setCallback(this);
        }
        pkView.setDatas(pkModes);

        talkModes.clear();
        KRoomModeView.ModeItem itemTalkModeWorld = new KRoomModeView.ModeItem(4,
                HSingApplication.getResString(R.string.kroom_mode_talk_world),
                R.drawable.kroom_mode_talk_world_icon, false);
        talkModes.add(itemTalkModeWorld);

        // With no room info, the third tab holds only mode 4; modes 6 and 7 each need their room
        // property to equal 1.
        KRoomInfo roomInfo = RoomFacade.getRoomInfo();
        if (roomInfo != null && roomInfo.getPropers().getRadio_ktv_opened() == 1) {
            KRoomModeView.ModeItem itemTalkModeKtv = new KRoomModeView.ModeItem(6,
                    HSingApplication.getResString(R.string.kroom_mode_multi_ktv),
                    R.drawable.kroom_mode_multi_ktv_icon, false);
            talkModes.add(itemTalkModeKtv);
        }
        if (roomInfo != null && roomInfo.getPropers().getLess_win_more_opened() == 1) {
            KRoomModeView.ModeItem itemTalkModeMelee = new KRoomModeView.ModeItem(7,
                    HSingApplication.getResString(R.string.kroom_mode_melee),
                    R.drawable.kroom_mode_melee, false);
            talkModes.add(itemTalkModeMelee);
        }
        if (talkView == null) {
            talkView = new KRoomModeView(context);
            talkView.setLayoutParams(lp);
            talkView.setCallback(this);
        }
        talkView.setDatas(talkModes);

        // The page list and pager adapter are built once, but they are set on mViewPager every
        // time because a recreated view brings a new pager.
        if (pageViews == null) {
            pageViews = new ArrayList<>();
            pageViews.add(freedomView);
            pageViews.add(pkView);
            pageViews.add(talkView);
        }

        if (pagerAdapter == null) {
            pagerAdapter = new ViewListPagerAdapter<>(pageViews);
        }

        mViewPager.setAdapter(pagerAdapter);
    }

    private List<MRSettingBean> settings = new ArrayList<>();

    /**
     * Mode 7 gets shortcuts 3 and 4 and every other mode gets 0, 1 and 2. The list is refilled in
     * place so settingAdapter sees the change.
     */
    private void refreshSettings() {
        settings.clear();
        if (mode == 7) {
            settings.add(new MRSettingBean(3,
                    R.drawable.setting_charm_icon,
                    HSingApplication.getResString(R.string.game_settings)));
            settings.add(new MRSettingBean(4,
                    R.drawable.melee_rule_icon,
                    HSingApplication.getResString(R.string.game_settings_rule)));
        } else {
            settings.add(new MRSettingBean(0,
                    R.drawable.setting_charm_icon,
                    HSingApplication.getResString(R.string.setting_charm)));
            settings.add(new MRSettingBean(1,
                    R.drawable.setting_pk_icon,
                    HSingApplication.getResString(R.string.setting_group_pk)));
            settings.add(new MRSettingBean(2,
                    R.drawable.setting_vote_icon,
                    HSingApplication.getResString(R.string.setting_vote)));
        }
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Brings the tile marks and the shortcut grid in line with the current mode field.
     */
    private void refresh() {
        updateSelection(mode);

        refreshSettings();

        settingAdapter.notifyDataSetChanged();
    }

    private void showMeleeSettings() {
        if (meleeDialog == null) {
            meleeDialog = MeleeSettingsDialog.creator.newInstance();
        }

        meleeDialog.show(getChildFragmentManager(), "MeleeSettingsDialog");
    }
}

/*
 * Shows a two-option list for how charm values are cleared, starts from the room's current
 * setting, and saves the choice to the native layer. setupViews reads charmClean from
 * RoomFacade.getRoomInfo. The adapter reports each pick through onOptionSelected into the same
 * field, and onViewClicked sends it with KRoomJNI.changeRoomCharmClean. On success the screen
 * closes, and an extra tip appears when multi-radio is not open. ButterKnife.bind injects the
 * views, so setupViews has to run after it.
 */
package com.quavovo.hsing.activity;

import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.room.kroom.adapter.KRoomCharmOptionAdapter;
import com.quavovo.hsing.room.kroom.bean.MRSettingOptionBean;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.HSingTextXView;

import java.util.ArrayList;
import java.util.List;

public class KRoomMRCharmSettingActivity extends BasicActivity implements
        KRoomCharmOptionAdapter.OnOptionSelectListener {

    /**
     * These four fields are filled by the generated binding, which also attaches the save click
     * handler to mSave.
     */
    HSingTextXView mSave;
    HSingTextXView mTitle;
    RecyclerView mRvOptions;
    HSingTextXView mDescription;

    private Unbinder unbinder;

    /**
     * 清除魅力值的方式, 值同底层一致.
     * <p>0: 下麦时清除</p>
     * <p>1: 离开房间清除</p>
     */
    private int charmClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucent(getWindow(), true);
        setContentView(R.layout.activity_kroom_multi_radio_charm_setting);
        unbinder = ButterKnife.bind(this);
        ToolbarHelper.setTitleWithNavigation(
                getToolbar(),
                this,
                HSingApplication.getResString(R.string.setting_charm),
                getResources().getDrawable(R.drawable.activity_toolbar_back_icon),
                retryListener,
                R.style.BlackTitleStyle4);
        getToolbar().setBackgroundColor(Color.TRANSPARENT);
        hideToolbarLine();
        setupViews();

    }

    private void setupViews() {
        mSave.setText(HSingApplication.getResString(R.string.save));
        mTitle.setText(HSingApplication.getResString(R.string.charm_setting_title));
        mDescription.setText(HSingApplication.getResString(R.string.charm_setting_description));

        KRoomInfo roomInfo = RoomFacade.getRoomInfo();
        if (roomInfo != null) {
            // With no room info, charmClean keeps its default 0, so the first option is
            // preselected.
            charmClean = roomInfo.getPropers().getCharmClean();
        }

        List<MRSettingOptionBean> list = new ArrayList<>();
        // The option type given here becomes charmClean and is sent as is to the native call, so 0
        // and 1 must keep the native meaning.
        list.add(new MRSettingOptionBean(0, HSingApplication.getResString(R.string.charm_setting_option_clear_when_drop_mic)));
        list.add(new MRSettingOptionBean(1, HSingApplication.getResString(R.string.charm_setting_option_clear_when_leave_room)));

        mRvOptions.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the starting charmClean so it can mark the current choice.
        KRoomCharmOptionAdapter adapter = new KRoomCharmOptionAdapter(this, list, charmClean);
        adapter.setOnOptionSelectListener(this);
        mRvOptions.setAdapter(adapter);
        mRvOptions.setHasFixedSize(true);

        DividerItemDecoration portraitItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable line = getResources().getDrawable(R.drawable.shape_f2f2f2);
        // Width and height are converted from dp to pixels, so the line scales with screen
        // density.
        line.setBounds(0, 0, DensityUtils.dpToPx(360.f), DensityUtils.dpToPx(0.33f));
        portraitItemDecoration.setDrawable(line);
        mRvOptions.addItemDecoration(portraitItemDecoration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder = null;
    }

    /**
     * Runs for the save button; the value is sent as a decimal string, for example 1 becomes "1".
     * A false result leaves the screen open and shows no message.
     */
    public void onViewClicked(View view) {
        boolean result = KRoomJNI.changeRoomCharmClean(String.valueOf(charmClean));
        if (result) {
            finish();
            // The tip is shown after finish only when the Agora service reports multi-radio as not
            // open.
            if (!RoomModuleHub.getAgoraService().isMultiRadioOpen()) {
                AppToast.showText(HSingApplication.getAppContext(), HSingApplication.getResString(R.string.kroom_open_multi_radio_setting_tip));
            }
        }
    }

    @Override
    public void onOptionSelected(int optionType) {
        // Only the local field changes here; nothing is saved until the save button is clicked.
        charmClean = optionType;
    }
}

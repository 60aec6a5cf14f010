package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringResolver;

import JNI.pack.RoomFacade;

/**
 * "Who can take the mic" of a room (KRoomSettingActivity, type 13). Besides the owner, admins,
 * VIPs and the audience can each be allowed; the room's mic_control flag excludes them by bits
 * (admins 2, VIPs 4, audience 1), all allowed being 0. The flag is sent with changeMicControl when
 * saved; leaving with an unsaved change asks first (isChanged).
 */
public class MicLimitFragment extends Fragment implements View.OnClickListener {
    private static final int ADMIN_EXCLUDED = 2;
    private static final int VIP_EXCLUDED = 4;
    private static final int AUDIENCE_EXCLUDED = 1;

    /** The flag the room has (the "selected_flag" extra), and the one chosen here. */
    private int savedFlag;
    private int flag;
    private ImageView adminIv;
    private ImageView vipIv;
    private ImageView audienceIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mic_limit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedFlag = getActivity().getIntent().getIntExtra("selected_flag", 0);
        flag = savedFlag;
        adminIv = bindRow(R.id.admin_layout, R.string.kroom_admin);
        vipIv = bindRow(R.id.vip_layout, R.string.kroom_vip);
        audienceIv = bindRow(R.id.audience_layout, R.string.audience);
        TextView confirmTv = getView().findViewById(R.id.mic_limit_confirm_tv);
        confirmTv.setText(ResourceHelper.getInstance().getString(R.string.confirm));
        confirmTv.setOnClickListener(this);
        showFlag();
    }

    private ImageView bindRow(int layoutId, int titleRes) {
        View row = getView().findViewById(layoutId);
        row.setOnClickListener(this);
        ((TextView) row.findViewById(R.id.permission_tv)).setText(StringResolver.getInstance().getString(titleRes));
        return row.findViewById(R.id.permission_iv);
    }

    private void showFlag() {
        adminIv.setSelected((flag & ADMIN_EXCLUDED) == 0);
        vipIv.setSelected((flag & VIP_EXCLUDED) == 0);
        audienceIv.setSelected((flag & AUDIENCE_EXCLUDED) == 0);
    }

    /** Whether the choice differs from what the room has. */
    public boolean isChanged() {
        return flag != savedFlag;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.admin_layout) {
            flag ^= ADMIN_EXCLUDED;
            showFlag();
        } else if (id == R.id.vip_layout) {
            flag ^= VIP_EXCLUDED;
            showFlag();
        } else if (id == R.id.audience_layout) {
            flag ^= AUDIENCE_EXCLUDED;
            showFlag();
        } else if (id == R.id.mic_limit_confirm_tv) {
            if (RoomFacade.changeMicControl(String.valueOf(flag))) {
                savedFlag = flag;
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

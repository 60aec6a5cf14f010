/*
 * Shows a clan action menu whose entries depend on the member's type and reports the tapped entry
 * to a listener as an integer code. The constructor stores the member info before building views,
 * because initViews reads its type to decide which entries to show and wire. Each tap passes its
 * code to the listener, if one is set, and then dismisses the popup.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.ItemPopupWindow;

public class ClanMenuPopup extends BasePopupWindow implements View.OnClickListener{

    /**
     * Receives the action code on a tap; it may stay null, in which case taps only dismiss the
     * popup.
     */
    private ItemPopupWindow.ItemClickListener listener;
    private View contentView;
    private HSingTextXView editTv, inviteTv, oneKeyTv, exitTv, dissolveTv;
    private LinearLayout menuLayout;
    private Clan.ClanUserInfo clanUser;

    public ClanMenuPopup(Context context, Clan.ClanUserInfo clanUserInfo) {
        super(context);
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.clan_menu_popup,null);
        // Must be assigned before initViews, which reads clanUser.type; a null clanUserInfo fails
        // there.
        clanUser = clanUserInfo;
        setContentView(contentView);
        initViews();
    }

    private void initViews() {
        editTv = contentView.findViewById(R.id.edit_tv);
        inviteTv = contentView.findViewById(R.id.invitation_tv);
        oneKeyTv = contentView.findViewById(R.id.one_key_tv);
        exitTv = contentView.findViewById(R.id.exit_tv);
        dissolveTv = contentView.findViewById(R.id.dissolve_tv);
        menuLayout = contentView.findViewById(R.id.ll_menu);
        editTv.setText(ResourceHelper.getInstance().getString(R.string.edit_clan));
        inviteTv.setText(ResourceHelper.getInstance().getString(R.string.invite_new_member));
        oneKeyTv.setText(ResourceHelper.getInstance().getString(R.string.clan_key_call));
        exitTv.setText(ResourceHelper.getInstance().getString(R.string.clan_quit));
        dissolveTv.setText(ResourceHelper.getInstance().getString(R.string.clan_key_dissolve_clan));
        // The 15dp radius goes to the first two corner arguments of setCornerRadii2 and zero to
        // the other two, on top of the plain white fill set just below.
        float radius = DensityUtils.dp2px(15f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        menuLayout.setBackgroundDrawable(drawable);
        BackgroundBuilder.Companion.from(menuLayout).setCornerRadii2(radius,radius,0,0);

        // Visibility by type: type 2 shows edit, one-key call and dissolve but not exit; type 1
        // shows edit and exit; any other type shows only exit. Entries not switched on here keep
        // the layout's visibility and get no listener.
        if (clanUser.type == 2 || clanUser.type == 1){
            editTv.setVisibility(View.VISIBLE);
            editTv.setOnClickListener(this);
        }
        // Invite gets a listener for every type without its visibility being changed.
        inviteTv.setOnClickListener(this);
        if (clanUser.type != 2){
            exitTv.setVisibility(View.VISIBLE);
            exitTv.setOnClickListener(this);
        }
        if (clanUser.type == 2){
            oneKeyTv.setVisibility(View.VISIBLE);
            oneKeyTv.setOnClickListener(this);
        }
        if (clanUser.type == 2){
            dissolveTv.setVisibility(View.VISIBLE);
            dissolveTv.setOnClickListener(this);
        }
    }

    public void setListener(ItemPopupWindow.ItemClickListener listener){
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Codes sent to the listener: edit 4, invite 2, one-key call 6, exit 3, dissolve 7.
        switch (view.getId()){
            case R.id.edit_tv:
                if (listener != null){
                    listener.onItemClick(view,4);
                }
                break;

            case R.id.invitation_tv:
                if (listener != null){
                    listener.onItemClick(view,2);
                }
                break;

            case R.id.one_key_tv:
                if (listener != null){
                    listener.onItemClick(view,6);
                }
                break;

            case R.id.exit_tv:
                if (listener != null){
                    listener.onItemClick(view,3);
                }
                break;

            case R.id.dissolve_tv:
                if (listener != null){
                    listener.onItemClick(view,7);
                }
                break;
        }
        // Runs for every click, whether or not a listener was set.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

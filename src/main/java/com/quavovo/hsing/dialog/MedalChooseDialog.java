/*
 * Bottom sheet that lets the user pick medals from a grid and previews up to three chosen medals
 * in fixed slots. The constructor builds the styled layout, the grid adapter and the close and
 * save listeners; showMedals then shows the dialog and loads the data. The medal and chosen lists
 * are the fields' own list objects, refilled in place, and the public static getters hand those
 * same objects, the adapter and the slot array to other classes, so changes made through them
 * alter what this dialog shows.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MedalAdapter;
import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.DefaultCountdownDialog;

import java.util.ArrayList;

public final class MedalChooseDialog extends DefaultCountdownDialog {
    private final View contentView;
    /**
     * All medals on offer; this list object is given to MedalAdapter in the constructor and never
     * replaced.
     */
    private final ArrayList<Medal> medals;
    /**
     * Medals currently chosen, in slot order; only the first three appear in the preview.
     */
    private final ArrayList<Medal> chosenMedals;
    private final GridView gridView;
    private final LinearLayout tipLayout;
    private MedalAdapter adapter;
    /**
     * Three preview slots, filled from chosenMedals by index.
     */
    private ImageView[] chooseImageViews;

    public MedalChooseDialog(Context context) {
        super(context, R.style.dialog);

        medals = new ArrayList();
        chosenMedals = new ArrayList();
        chooseImageViews = new ImageView[3];
        contentView = View.inflate(context, R.layout.dialog_medal_choose, null);
        BackgroundBuilder viewBackground = BackgroundBuilder.Companion.create(contentView);
        viewBackground.setSolidBackground(Color.parseColor("#FAFAFA"), 0.0F);
        // Only the top two corners are rounded, matching the sheet's bottom-anchored position.
        viewBackground.setCornerRadii2(DimenUtil.dpToPxFloat(14.0F), DimenUtil.dpToPxFloat(14.0F), 0.0F, 0.0F);
        TextView titleText = (TextView) contentView.findViewById(R.id.dialog_medal_choose_title);
        titleText.setText(HSingApplication.getResString(R.string.choose_medal));
        TextView saveButton = (TextView)contentView.findViewById(R.id.dialog_medal_choose_save);
        saveButton.setText(HSingApplication.getResString(R.string.save2));
        int saveButtonColors[] = {HSingApplication.getResColor(R.color.zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)};
        BackgroundBuilder.Companion.create(contentView.findViewById(R.id.dialog_medal_choose_save)).setGradientBackground(saveButtonColors, GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dpToPx(13.5F), 0, 0);
        BackgroundBuilder.Companion.create(contentView.findViewById(R.id.dialog_medal_choose_subbg)).setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.pure_white), DimenUtil.dpToPxFloat(10.0F), DimenUtil.dpToPx(0.33F), HSingApplication.getResColor(R.color.bg_color));
        BackgroundBuilder.Companion.create(contentView.findViewById(R.id.rl1)).setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.pure_white), DimenUtil.dpToPxFloat(8.0F), DimenUtil.dpToPx(0.33F), HSingApplication.getResColor(R.color.bg_color));
        BackgroundBuilder.Companion.create(contentView.findViewById(R.id.rl2)).setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.pure_white), DimenUtil.dpToPxFloat(8.0F), DimenUtil.dpToPx(0.33F), HSingApplication.getResColor(R.color.bg_color));
        BackgroundBuilder.Companion.create(contentView.findViewById(R.id.rl3)).setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.pure_white), DimenUtil.dpToPxFloat(8.0F), DimenUtil.dpToPx(0.33F), HSingApplication.getResColor(R.color.bg_color));
        gridView = ((GridView) contentView.findViewById(R.id.dialog_medal_choose_gv));
        HSingApplication application = HSingApplication.getContext();
        // Column count comes from the application and is passed to the adapter along with the
        // shared medals list.
        int column = application.getColumnCount();
        // The item listener gets this dialog, so grid taps can reach its state through the static
        // getters.
        MedalItemClickListener mItemOnClick = new MedalItemClickListener(this, context);
        adapter = new MedalAdapter(context, column, medals, mItemOnClick);
        gridView.setAdapter(adapter);
        chooseImageViews[0] = (ImageView)contentView.findViewById(R.id.dialog_medal_choose_ic1);
        chooseImageViews[1] = (ImageView)contentView.findViewById(R.id.dialog_medal_choose_ic2);
        chooseImageViews[2] = (ImageView)contentView.findViewById(R.id.dialog_medal_choose_ic3);
        ((ImageView)contentView.findViewById(R.id.dialog_medal_choose_close)).setOnClickListener(new MedalChooseCloseListener(this));
        ((TextView)contentView.findViewById(R.id.dialog_medal_choose_save)).setOnClickListener(new MedalIdsClickListener(this));
        tipLayout = ((LinearLayout)contentView.findViewById(R.id.dialog_medal_choose_tip_layout));
        ((TextView)contentView.findViewById(R.id.activity_medal_tip_layout_tv)).setText("");
        ((TextView)contentView.findViewById(R.id.no_medal)).setText(StringResolver.getInstance().getString(R.string.save_not_outtime));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setContentView(this.contentView);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = -1;
        // Fixed 542dp height, anchored to the bottom and entering with the showFromBottom
        // animation.
        wl.height = DimenUtil.dpToPx(542.0F);
        wl.gravity = Gravity.BOTTOM;
        wl.dimAmount = 0.4F;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.showFromBottom);
        window.clearFlags(131072);
    }

    /**
     * Shows the dialog before loading data, so the grid and slots fill in on an already visible
     * dialog. Both lists are refilled with clear and addAll, keeping the objects the adapter and
     * getters hold.
     */
    public final void showMedals(ArrayList<Medal> medal, ArrayList<Medal> chooseMedal) {
        super.show();
        this.medals.clear();
        this.medals.addAll(medal);
        // The adapter receives the caller's chooseMedal list itself, not this dialog's
        // chosenMedals copy.
        if (adapter != null) {
            adapter.setChosenMedals(chooseMedal);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        this.chosenMedals.clear();
        this.chosenMedals.addAll(chooseMedal);
        // Slots are filled in index order: with one chosen medal, slot 0 loads its URL and slots 1
        // and 2 show the empty-medal image; anything past the third medal is not previewed.
        for (int i = 0; i <= 2; i++) {
            if (i < chosenMedals.size()) {
                ImageLoader.getInstance().displayUrl(this.chooseImageViews[i], this.chosenMedals.get(i).mUrl);
            } else {
                this.chooseImageViews[i].setImageResource(R.drawable.ic_medal_none);
            }
        }

        // An empty medal list shows the tip layout instead of the grid; either way exactly one of
        // the two is visible.
        if (medals.isEmpty()) {
            this.tipLayout.setVisibility(View.VISIBLE);
            this.gridView.setVisibility(View.GONE);
        } else {
            this.gridView.setVisibility(View.VISIBLE);
            this.tipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the live adapter, which the constructor always sets.
     */
    public static final MedalAdapter getAdapter(MedalChooseDialog dialog) {
        return dialog.adapter;
    }

    /**
     * Returns the dialog's own chosen list, so callers that change it change the dialog's state.
     */
    public static final ArrayList<Medal> getChosenMedals(MedalChooseDialog dialog) {
        return dialog.chosenMedals;
    }

    public static final ArrayList<Medal> getMedals(MedalChooseDialog dialog) {
        return dialog.medals;
    }

    public static final ImageView[] getChooseImageViews(MedalChooseDialog dialog) {
        return dialog.chooseImageViews;
    }
}

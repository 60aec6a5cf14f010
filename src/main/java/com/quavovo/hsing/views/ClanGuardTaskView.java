/*
 * Shows the guard level as a label, a horizontal progress bar and a score text, all created in the
 * constructor. setTaskLevel stores the level and refresh renders the stored one, so the view can
 * be redrawn without the level being passed again. A null level renders "Lv.0" with an empty bar
 * and no score.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.utils.DensityUtils;

/**
 * The current user's guard level in the clan: "Lv.N" and how far the score is from this level's
 * low score to its high score ("score/high"). setTaskLevel shows a new level; refresh shows the
 * last one again. Built in code.
 */
public class ClanGuardTaskView extends LinearLayout {
    private final TextView levelView;
    private final ProgressBar progressBar;
    private final TextView scoreView;
    private Clan.FamilyTaskLevel level;

    public ClanGuardTaskView(Context context) {
        this(context, null);
    }

    public ClanGuardTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        levelView = new TextView(context);
        levelView.setTextColor(Color.parseColor("#FFB307"));
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        levelView.getPaint().setFakeBoldText(true);
        addView(levelView);
        // The horizontal style gives a determinate bar. Width 0 with weight 1 makes it fill the
        // space between the two texts.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LayoutParams barParams = new LayoutParams(0, DensityUtils.dip2px(6f), 1f);
        barParams.setMarginStart(DensityUtils.dip2px(8f));
        barParams.setMarginEnd(DensityUtils.dip2px(8f));
        addView(progressBar, barParams);
        scoreView = new TextView(context);
        scoreView.setTextColor(Color.parseColor("#999999"));
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(scoreView);
    }

    public void setTaskLevel(Clan.FamilyTaskLevel level) {
        this.level = level;
        refresh();
    }

    public void refresh() {
        if (level == null) {
            levelView.setText("Lv.0");
            progressBar.setMax(1);
            progressBar.setProgress(0);
            scoreView.setText("");
            return;
        }
        levelView.setText("Lv." + level.level);
        // The bar shows progress within the current level only. span is high minus low, kept at
        // least 1 so an empty or inverted range still gives a valid max. For example, low 100,
        // high 300 and score 250 give max 200 and progress 150.
        int span = Math.max(1, level.highScore - level.lowScore);
        progressBar.setMax(span);
        // Progress is clamped to 0..span: a score below low shows an empty bar and one above high
        // a full bar. The text still shows the raw score.
        progressBar.setProgress(Math.max(0, Math.min(span, level.score - level.lowScore)));
        scoreView.setText(level.score + "/" + level.highScore);
    }
}

/*
 * Connects the arena PK dialog's view fields to the inflated layout by id, in the form
 * ButterKnife's bindings take. The constructor, reached through ButterKnife.bind in onCreateView,
 * looks up every required view and casts it to its field type. unbind, called from onDestroyView,
 * nulls the same fields and drops the reference to the dialog. The layout must contain every id
 * listed here, since a missing or wrongly typed view makes construction fail.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.GiftSenderView;

public class ArenaPKDialog_ViewBinding implements Unbinder {
    /**
     * target is non-null between construction and unbind, and it also records whether unbind has
     * already run.
     */
    private ArenaPKDialog target;



    /**
     * source is the root view returned from inflation, and every lookup searches within it.
     */
    public ArenaPKDialog_ViewBinding(ArenaPKDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent or the type
        // does not match, and it uses the quoted description to name the field in the message.
        target.mGroupTripleKill = Utils.findRequiredViewAsType(source, R.id.group_triple_kill, "field 'mGroupTripleKill'", Group.class);
        target.mWinnerHeadImg = Utils.findRequiredViewAsType(source, R.id.winner_head_img, "field 'mWinnerHeadImg'", GiftSenderView.class);
        target.mWinnerName = Utils.findRequiredViewAsType(source, R.id.winner_name, "field 'mWinnerName'", TextView.class);
        target.mWinnerLoveNum = Utils.findRequiredViewAsType(source, R.id.winner_love_num, "field 'mWinnerLoveNum'", TextView.class);
        target.mStarIntroducerHeadImg = Utils.findRequiredViewAsType(source, R.id.star_introducer_head_img, "field 'mStarIntroducerHeadImg'", GiftSenderView.class);
        target.mStarIntroducerText = Utils.findRequiredViewAsType(source, R.id.star_introducer_text, "field 'mStarIntroducerText'", TextView.class);
        target.mStarIntroducerName = Utils.findRequiredViewAsType(source, R.id.star_introducer_name, "field 'mStarIntroducerName'", TextView.class);
        target.mStarIntroducerLoveNum = Utils.findRequiredViewAsType(source, R.id.star_introducer_love_num, "field 'mStarIntroducerLoveNum'", TextView.class);
        target.mPopularityIcon = Utils.findRequiredViewAsType(source, R.id.popularity_icon, "field 'mPopularityIcon'", ImageView.class);
        target.mArenaAllWinIcon = Utils.findRequiredViewAsType(source, R.id.arena_all_win_icon, "field 'mArenaAllWinIcon'", ImageView.class);
        target.mArenaWinnerIcon = Utils.findRequiredViewAsType(source, R.id.arena_winner_icon, "field 'mArenaWinnerIcon'", ImageView.class);
        target.mPopularityText = Utils.findRequiredViewAsType(source, R.id.popularity_text, "field 'mPopularityText'", TextView.class);
        target.mArenaAllWinText = Utils.findRequiredViewAsType(source, R.id.arena_all_win_text, "field 'mArenaAllWinText'", TextView.class);
        target.mArenaWinnerText = Utils.findRequiredViewAsType(source, R.id.arena_winner_text, "field 'mArenaWinnerText'", TextView.class);
        target.mTripleKillTitle = Utils.findRequiredViewAsType(source, R.id.triple_kill_title, "field 'mTripleKillTitle'", TextView.class);
        target.mLoser1 = Utils.findRequiredViewAsType(source, R.id.loser1, "field 'mLoser1'", GiftSenderView.class);
        target.mLoser2 = Utils.findRequiredViewAsType(source, R.id.loser2, "field 'mLoser2'", GiftSenderView.class);
        target.mLoser3 = Utils.findRequiredViewAsType(source, R.id.loser3, "field 'mLoser3'", GiftSenderView.class);
        // mBackground is the view whose background ArenaPKDialog replaces with its decoded bitmap.
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        ArenaPKDialog target = this.target;
        // A second unbind fails loudly instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so this binding no longer holds the dialog.
        this.target = null;

        // Nulling every field lets the dialog drop its old views after onDestroyView; the same
        // fields are reassigned if the view is created again.
        target.mGroupTripleKill = null;
        target.mWinnerHeadImg = null;
        target.mWinnerName = null;
        target.mWinnerLoveNum = null;
        target.mStarIntroducerHeadImg = null;
        target.mStarIntroducerText = null;
        target.mStarIntroducerName = null;
        target.mStarIntroducerLoveNum = null;
        target.mPopularityIcon = null;
        target.mArenaAllWinIcon = null;
        target.mArenaWinnerIcon = null;
        target.mPopularityText = null;
        target.mArenaAllWinText = null;
        target.mArenaWinnerText = null;
        target.mTripleKillTitle = null;
        target.mLoser1 = null;
        target.mLoser2 = null;
        target.mLoser3 = null;
        target.mBackground = null;
    }
}

/*
 * Builds a clan member's round avatar in code, with a role badge centred just below it, and
 * restyles both through setClanRole. initViews creates the children: the one-argument constructor
 * calls it directly, and XML-inflated instances call it from onFinishInflate.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.fragment.ClanPageFragment;
import com.quavovo.hsing.utils.DensityUtils;

public class ClanLeaderView extends RelativeLayout
{
	
    private RoundImageView1 avatarView;

    private ImageView roleBadge;

    /**
     * When inflated from XML, the children are built in onFinishInflate rather than here.
     */
    public ClanLeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    private void initViews()
    {
        avatarView = new RoundImageView1(getContext());
        // The fixed id 101 is what the badge's BELOW rule points at, so the two values must stay
        // equal.
        avatarView.setId(101);
        RelativeLayout.LayoutParams params = new LayoutParams(ClanPageFragment.clanLeaderWidth, ClanPageFragment.clanLeaderWidth);
        avatarView.setLayoutParams(params);
        addView(avatarView);
        roleBadge = new ImageView(getContext());
        LayoutParams badgeParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(RelativeLayout.BELOW, 101);
        badgeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative 8dp top margin pulls the badge up so it overlaps the avatar's lower edge.
        badgeParams.topMargin = DensityUtils.dp2px(-8.0F);
        roleBadge.setLayoutParams(badgeParams);
        addView(roleBadge);
    }

    public ClanLeaderView(Context context)
    {
        super(context);
        initViews();
    }
    
	public ImageView getImageView(){
		return avatarView;
	}

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Roles 1 and 2 each set a border colour and a badge drawable, and role 0 resets the border to
     * bg_color and removes the badge. Any other value leaves the previous look in place, and
     * initViews must already have run.
     */
    public void setClanRole(int role){
        switch (role) {
            case 1:
                avatarView.setBorder(0.67f,0xFFFFC2AA);
                roleBadge.setBackgroundResource(R.drawable.clan_second_leader);
                break;
            case 2:
                avatarView.setBorder(0.67f,0xFFFFD76A);
                roleBadge.setBackgroundResource(R.drawable.clan_leader);
                break;
            case 0:
                avatarView.setBorder(0.67f, getResources().getColor(R.color.bg_color));
                roleBadge.setBackgroundDrawable(null);
                break;
        }
    }
}

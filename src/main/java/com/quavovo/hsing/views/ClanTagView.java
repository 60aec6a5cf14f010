/*
 * Shows a clan name as a tappable text tag; tapping it opens ClanSpaceActivity for the stored clan
 * id and reports the click to analytics.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.ClanSpaceActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;

public class ClanTagView extends HSingTextXView implements View.OnClickListener
{
    private int clanId = 0;
    private int trackSource = 0;
    public ClanTagView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }



    public ClanTagView(Context context)
    {
        super(context);
    }
    

    /** The tag text in the given colour, opening clan clanId when tapped (trackSource reported). */
    public void setClanTag(String text, int color, int clanId, int trackSource) {
        // setClanInfo always applies the fixed default colour, so the caller's colour has to be
        // set after it to win.
        setClanInfo(text, 0, clanId, trackSource);
        setTextColor(color);
    }

    /**
     * Stores the clan id and tracking source that onClick reads later, and resets the text colour
     * to the fixed default on each call.
     */
    public void setClanInfo(String clanName,int role,int clanId, int trackSource){
        setTextColor(Color.parseColor("#FFB307"));
        setText(clanName);
       this.clanId = clanId;
       this.trackSource = trackSource;
    }



    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        // With a zero clan id or empty text there is nothing to open, so the tap is only tracked.
        if(clanId!= 0 && !TextUtils.isEmpty(getText())){
            Intent clanSpace = new Intent(getContext(), ClanSpaceActivity.class);
            clanSpace.putExtra("extra_clan_id", clanId);
            ActivityLauncher.startActivity(getContext(), clanSpace);
            // Only trackSource 0 attaches a fixed report label to the view before the click is
            // tracked below.
            if(trackSource == 0){
                ReportUtil.setViewContent(view, "作品页-点进家族");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The click listener and the pressed-state background are attached only here, on inflation
        // from XML.
        setOnClickListener(this);
        setBackgroundResource(R.drawable.selector_list_item_transparent);
    }

}

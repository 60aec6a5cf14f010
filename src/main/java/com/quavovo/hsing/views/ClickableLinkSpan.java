/*
 * Makes a span of text tappable and sends a tap to one of three screens, chosen by the constructor
 * that filled the span: a user's space for a user id, a song's friends page for a song id, or a
 * web page for a URL. onClick checks each target separately, so every field that is set starts its
 * own activity, and each tap is then reported to the analytics helper. updateDrawState colors the
 * span with the color given to setTextColor, or with the orange color resource if none was given,
 * and underlines it only after setUnderlined(true).
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;

public class ClickableLinkSpan extends ClickableSpan {
    private Context context;
    private String songId;
    private int userId;
    private String url;
    private int textColor;
    private boolean underlined=false;

    public ClickableLinkSpan(int userId, Context c){
        this.userId=userId;
        this.context = c;

    }
    public ClickableLinkSpan(String url,Context context){
        this.url=url;
        this.context=context;
    }
    public ClickableLinkSpan(Context context,String songId){
        this.songId=songId;
        this.context = context;
    }

    private void openUserSpace() {
        Intent space = new Intent(context, UserSpaceActivity.class);
        space.putExtra("uid", this.userId);
        // NEW_TASK lets the start succeed even when the context is not an activity.
        space.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(space);
    }

    private void openFriendsSong(){
        Intent intent=new Intent(context, FriendsSongActivity.class);
        // Integer.valueOf throws NumberFormatException when songId is not a decimal integer, for
        // example "12a".
        intent.putExtra("extra_song_id",Integer.valueOf(songId));
        context.startActivity(intent);

    }

    public void setTextColor(int color){
        this.textColor=color;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        // A user id of 0 means there is no user target, and the three checks do not exclude one
        // another.
        if(this.userId!=0){
            openUserSpace();
        }
        if (!TextUtils.isEmpty(songId)){
            openFriendsSong();
        }

        if(!TextUtils.isEmpty(this.url)){
            Intent web = new Intent(context, BaseWebViewActivity.class);
            // Example: "page?a=1" becomes "page?a=1&uid=#ID#&token=#TOKEN#", while a URL that
            // contains "#/" is passed on unchanged.
            web.putExtra("base_webview_url", this.url.contains("#/")?this.url:this.url+"&uid=#ID#&token=#TOKEN#");
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(this.underlined);
        // 0 also means "not set", so a color of 0 passed to setTextColor falls back to orange too.
        if(textColor==0){
            ds.setColor(HSingApplication.getInstance().getResources().getColor(R.color.orange));
        }else{
            ds.setColor(this.textColor);
        }
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }
}

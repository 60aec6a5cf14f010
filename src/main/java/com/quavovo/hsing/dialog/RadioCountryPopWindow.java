/*
 * Builds a fixed-size, undimmed popup from pop_kroom_radio_country with the current user's flag, a
 * tip line, and an eye icon whose status text setHidden switches. The constructor sets the content
 * view before initViews runs, because initViews finds each child through getContentView. The flag
 * is resolved once, at construction, from the current user's country zone code. A show cancels the
 * dismiss runnable left by the previous show before posting its own.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.CountryManager;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

/**
 * Popup showing the current user's country flag and whether it is shown or hidden. Each show also
 * schedules CountryPopDismissRunnable on the main thread.
 */
public class RadioCountryPopWindow extends BasePopupWindow {

    private ImageView flagIcon;
    private ImageView eyeIcon;
    private TextView statusText;
    private TextView tipText;
    /**
     * Null until the first show; after that it holds the most recently posted runnable so the next
     * show can remove it.
     */
    private Runnable dismissRunnable;

    public RadioCountryPopWindow(Context context) {

        super(context);

        View content = LayoutInflater.from(context).inflate(R.layout.pop_kroom_radio_country, null);
        setContentView(content);
        // 259 x 153 dp, converted to pixels for the device density.
        setWidth(DimenUtil.dpToPx(259.0f));
        setHeight(DimenUtil.dpToPx(153.0f));
        setAnimationStyle(R.style.Pop_enter);
        setDimBackground(false);

        initViews();
        initExtra();

    }

    private void initViews() {

        flagIcon = (ImageView) getContentView().findViewById(R.id.flag_iv);
        UserInfo info = UserInfoManager.getInstance().getCurrentUser();
        // When the zone code maps to no known country, no flag is loaded and the ImageView keeps
        // its layout default.
        Country country = CountryManager.getInstance().getCountry(info.countryZoneCode);
        if (country != null) {
            ImageLoader.getInstance().displayUrl(flagIcon, country.url);
        }

        eyeIcon = (ImageView) getContentView().findViewById(R.id.eye_iv);
        statusText = (TextView) getContentView().findViewById(R.id.status_tv);
        tipText = (TextView) getContentView().findViewById(R.id.tip_tv);

        tipText.setText(HSingApplication.getResString(R.string.radio_owner_country_tip));

    }

    private void initExtra() {

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Posts CountryPopDismissRunnable for this popup 5000 ms later on the main handler. Each show
        // replaces the one posted before.
        if (dismissRunnable != null) {
            ThreadManager.getInstance().getMainHandler().removeCallbacks(dismissRunnable);
        }
        dismissRunnable = new CountryPopDismissRunnable(this);
        ThreadManager.getInstance().getMainHandler().postDelayed(dismissRunnable, 5000);
    }

    public void setHidden(boolean hidden) {

        // true selects the off icon and the hidden text, false the on icon and the showed text;
        // this relies on the views that initViews found during construction.
        eyeIcon.setBackgroundResource(hidden
                ? R.drawable.voice_more_pop_icon_off : R.drawable.voice_more_pop_icon_on);
        statusText.setText(HSingApplication.getResString(hidden
                ? R.string.radio_owner_country_hidden : R.string.radio_owner_country_showed));

    }

}

/*
 * Shows the downloaded songs. onCreate sets the layout, gives the toolbar a back title that calls
 * onBackPressed, then puts a new DownloadedFragment into the layout's fragment container. The
 * pager callbacks it implements are empty, and its click handler only does tracking.
 */
package com.quavovo.hsing.ui.recorded;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.SearchSongActionBarActivity;
import com.quavovo.hsing.fragment.DownloadedFragment;
import com.quavovo.hsing.utils.ToolbarHelper;

public class DownloadedActivity extends SearchSongActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.downloaded, v -> onBackPressed());
        // Runs after setContentView because the replace needs the container from the inflated
        // layout.
        showDownloadedFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showDownloadedFragment(){
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // replace, not add, removes any fragment already in that container, so one
        // DownloadedFragment is left after each call.
        ft.replace(R.id.fl_fragment_downloaded_songs, new DownloadedFragment());
        ft.commit();
    }

    @Override
    protected void canFinish() {

    }

    @Override
    protected void unregisterLogoutReceiver() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only reports the click to the analytics helper, and no screen action is tied to any
        // view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int state) {

    }

}

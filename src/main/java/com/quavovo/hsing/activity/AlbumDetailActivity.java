/*
 * Shows a list of photos passed in the intent as a swipeable pager with an "n/total" title. A
 * click toggles low-profile system UI together with the toolbar. onCreate reads "photo_list" and
 * "photo_position", builds the PhotoPagerAdapter and selects the starting page, and onPageSelected
 * keeps the title in step while swiping.
 */
package com.quavovo.hsing.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.PhotoPagerAdapter;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumDetailActivity extends BasicActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPagerFixed pager;
    private PhotoPagerAdapter adapter;
    private LinearLayout toolBar;
    private ArrayList<Photo> photos;
    View toolBarLine;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        toolBarLine= findViewById(R.id.tool_bar_line);
        // If the extra is missing or is not an ArrayList, photos stays null and the activity
        // finishes without showing anything.
        try {
            photos = (ArrayList<Photo>) getIntent().getSerializableExtra("photo_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photos == null) {
            finish();
            return;
        }
        toolBar = (LinearLayout) findViewById(R.id.tool_bar);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager(), photos);
        pager = (ViewPagerFixed) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        int pageMargin = (int) getResources().getDimension(R.dimen.horizontal_page_margin);
        pager.setPageMargin(pageMargin);
        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);

        pager.setOnPageChangeListener(this);

        pager.setOnSystemUiVisibilityChangeListener(new FullscreenVisibilityListener(this));

        // 0 starts with normal system UI, which is the state the onClick toggle checks against.
        pager.setSystemUiVisibility(0);

        // -1 means no start position was passed. In that case no title is set here and the pager
        // stays on page 0 until a page is selected.
        int initPosition = getIntent().getIntExtra("photo_position", -1);
        if (initPosition != -1) {
            // With the variant flag on, the list is shown in reverse and the index is mirrored to
            // match. With 5 photos, position 1 becomes 5 - 1 - 1 = 3, so the same photo stays
            // selected and the title reads 4/5.
            if(AppUrls.isVariantChecked()){
                Collections.reverse(photos);
                initPosition = photos.size() - 1 - initPosition;
            }
            pager.setCurrentItem(initPosition);
            ToolbarHelper.showBackTitle(getToolbar(),this,(initPosition+1)+"/"+photos.size(), retryListener);
            hideToolbarLine();
        }
    }

    @Override
    @TargetApi(11)
    @SensorsDataInstrumented
    public void onClick(View view) {
        // If the low-profile bit is set, visible UI and the toolbar are restored. Otherwise the
        // system bars are dimmed and the toolbar is made INVISIBLE, so it keeps its layout space.
        if ((pager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getToolbar().setVisibility(View.VISIBLE);
            }else {
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            getToolbar().setVisibility(View.INVISIBLE);//标题消失
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The title is one-based: position 0 of 5 shows 1/5.
        ToolbarHelper.showBackTitle(getToolbar(),this,(position+1)+"/"+photos.size(), retryListener);
        hideToolbarLine();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

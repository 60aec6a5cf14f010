/*
 * Base for screens that show a song-search action in the toolbar: it inflates menu_search_song,
 * sets the item's title to the search_result text and opens SearchActivity when the item is
 * tapped.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.ui.recorded.SearchActivity;
import com.quavovo.hsing.utils.StringResolver;

public abstract class SearchSongActionBarActivity extends BasicUmengReportActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_song, menu);
        menu.findItem(R.id.menu_search_song).setTitle(StringResolver.getInstance().get(R.string.search_result) );
        // The parent's result is returned, so any items it adds remain.
        return super.onCreateOptionsMenu(menu);
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.menu_search_song) {
            startActivity(new Intent(this, SearchActivity.class));
        }
        // After SearchActivity starts, the item is still passed to the parent, and the parent's
        // result is what this method returns.
        boolean ret = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return ret;
    }
}

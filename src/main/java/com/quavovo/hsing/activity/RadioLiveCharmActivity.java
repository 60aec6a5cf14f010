/*
 * Hosts a CharmFragment in R.id.frame_layout under a back-arrow toolbar titled with the radio live
 * charm rank string. The fragment's arguments fix charm_from at 4 and extra_first_tap at 0, and
 * forward the intent's select_tab, which defaults to 0. The options menu adds a question item that
 * opens BaseWebViewActivity on AppUrls.charmListUrl. Each menu selection is reported to
 * SensorsData after the superclass handles it.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.fragment.CharmFragment;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;

public class RadioLiveCharmActivity extends BasicActivity {
    private CharmFragment charmFragment;

    /**
     * Builds the fragment with its arguments and adds it under the tag mCharmFragment;
     * commitAllowingStateLoss lets the add go through even after state was saved, at the cost of
     * it not being restored.
     */
    private void initCharmFragment() {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        charmFragment = new CharmFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("charm_from", 4);
        Intent intent = getIntent();
        // Without an intent, select_tab is left out of the arguments rather than set to 0.
        if (intent != null) {
            arguments.putInt("select_tab", intent.getIntExtra("select_tab", 0));
        }
        arguments.putInt("extra_first_tap", 0);
        charmFragment.setArguments(arguments);
        fm.add(R.id.frame_layout, charmFragment, "mCharmFragment");
        fm.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initCharmFragment, since the fragment is placed into
        // R.id.frame_layout from this layout.
        setContentView(R.layout.activity_charm);

        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.radio_live_charm_rank, retryListener);
        initCharmFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_question, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_question);
        // The title is replaced with the StringResolver text instead of keeping the menu
        // resource's own title.
        menuItem.setTitle(StringResolver.getInstance().getString(R.string.question));
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_question: {
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", AppUrls.charmListUrl);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
        // The menu_question case also reaches here, so every item goes to the superclass and to
        // tracking; the result is whatever the superclass returns.
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

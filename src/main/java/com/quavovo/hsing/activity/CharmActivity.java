/*
 * Hosts a single CharmTopFragment under the ranking title. The fragment's starting tab is chosen
 * from the launching intent. A question menu item opens a description page in a web view.
 * parseIntent must run before initFragment, because the fragment's bundle carries the computed
 * selectTab.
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
import com.quavovo.hsing.fragment.CharmTopFragment;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;

public class CharmActivity extends BasicActivity {
    private CharmTopFragment charmFragment;
    private int selectTab;
    private String type;

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        charmFragment = new CharmTopFragment();
        //这里的参数表明是从魅力榜进入的
        Bundle bundle = new Bundle();
        // charm_from 1 and the computed select_tab are passed to the fragment in its arguments
        // bundle.
        bundle.putInt("charm_from", 1);
        bundle.putInt("select_tab", selectTab);
        bundle.putInt("extra_rid", -1);
        bundle.putInt("extra_singer", -1);
        charmFragment.setArguments(bundle);
        transaction.add(R.id.frame_layout, charmFragment, "CharmTopFragment");
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // of the add not being restored in that case.
        transaction.commitAllowingStateLoss();
    }

    private void parseIntent() {
        if (getIntent() != null) {
            // extra_select_tab is 1-based with default 1 and becomes 0-based here. It is then
            // shifted by type: "gift" adds 4, "popular" adds 7, and any other type adds nothing.
            // So tab 2 with "gift" gives 1+4 = 5, and tab 1 with "popular" gives 7.
            selectTab = getIntent().getIntExtra("extra_select_tab", 1);
            type = getIntent().getStringExtra("extra_type");
            selectTab -= 1;
            if (type.equals("gift")) {
                selectTab = selectTab + 4;
            } else if (type.equals("popular")) {
                selectTab = selectTab + 7;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charm);
        parseIntent();
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.kroom_rank, retryListener);
        initFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_question, menu);
        menu.findItem(R.id.menu_question).setTitle(ResourceHelper.getInstance().getString(R.string.question));
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The question item starts BaseWebViewActivity with descListKtvUrl. It is still passed to
        // super and to analytics, and super's result is returned.
        if (item.getItemId() == R.id.menu_question) {
            Intent intent = new Intent(CharmActivity.this, BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.descListKtvUrl);
            startActivity(intent);
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }
}

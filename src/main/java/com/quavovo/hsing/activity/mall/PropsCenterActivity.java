/*
 * Shows one PropFragment inside R.id.frame_layout, chosen by the prop_type Intent extra (1 if
 * absent), titles the toolbar to match, and adds a menu entry for some types. initPropFragment
 * maps each type from 1 to 6 to a title string and a show method. Every show method builds a
 * Bundle with that prop_type and prop_whose 1002, creates a new PropFragment and adds it under a
 * tag. propType, stored during onCreate, is read again when the menu is built: type 1 gets the
 * super-car item and type 6 the trading-record item, and selecting them starts MoreCarActivity or
 * ClanTradingRecordActivity.
 */
package com.quavovo.hsing.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.fragment.mall.PropFragment;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;

/**
 * 商城道具中心
 */

public class PropsCenterActivity extends BasicActivity {

    /**
     * Only the fragment matching propType is ever assigned, and the other five stay null for the
     * life of the activity.
     */
    private PropFragment expressionFragment;
    private PropFragment tireFragment;
    private PropFragment carFragment;
    private PropFragment themeFragment;
    private PropFragment cardFragment;
    private PropFragment clanFragment;

    /**
     * Defaults to 1 when the Intent carries no prop_type extra. Values outside 1 to 6 add no
     * fragment and no extra menu item.
     */
    private int propType;

    /**
     * Stays null for an unknown propType, and that null is what reaches the toolbar.
     */
    private String title;

    /**
     * This pattern is shared by all six show methods, and the Bundle repeats the type number.
     * commitAllowingStateLoss lets the add go through even after state has been saved, at the cost
     * that the transaction can be lost if the activity is restored.
     */
    private void showCarFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("prop_type", 1);
        bundle.putInt("prop_whose", 1002);
        carFragment = new PropFragment();
        carFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, carFragment, "CarFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Type 4, tagged CardFragment.
     */
    private void showCardFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("prop_type", 4);
        bundle.putInt("prop_whose", 1002);
        cardFragment = new PropFragment();
        cardFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, cardFragment, "CardFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Type 6, tagged ClanFragment. Only this type also gets the trading-record menu entry.
     */
    private void showClanFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("prop_type", 6);
        bundle.putInt("prop_whose", 1002);
        clanFragment = new PropFragment();
        clanFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, clanFragment, "ClanFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Type 2, tagged ExpressionFragment.
     */
    private void showExpressionFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("prop_type", 2);
        bundle.putInt("prop_whose", 1002);
        expressionFragment = new PropFragment();
        expressionFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, expressionFragment, "ExpressionFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Type 5, tagged ThemeFragment.
     */
    private void showThemeFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("prop_type", 5);
        bundle.putInt("prop_whose", 1002);
        themeFragment = new PropFragment();
        themeFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, themeFragment, "ThemeFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Type 3, tagged TireFragment.
     */
    private void showTireFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("prop_type", 3);
        bundle.putInt("prop_whose", 1002);
        tireFragment = new PropFragment();
        tireFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, tireFragment, "TireFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initPropFragment() {
        // getIntExtra returns 1 when the extra is missing, so a launch without it shows type 1
        // with the prop_center_car title.
        propType = getIntent().getIntExtra("prop_type", 1);

        switch (propType) {
            case 1:
                title = HSingApplication.getResString(R.string.prop_center_car);
                showCarFragment();
                break;
            case 2:
                title = HSingApplication.getResString(R.string.prop_center_expression);
                showExpressionFragment();
                break;
            case 3:
                title = HSingApplication.getResString(R.string.prop_center_tire);
                showTireFragment();
                break;
            case 4:
                title = HSingApplication.getResString(R.string.prop_center_card);
                showCardFragment();
                break;
            case 5:
                title = HSingApplication.getResString(R.string.prop_center_theme);
                showThemeFragment();
                break;
            case 6:
                title = HSingApplication.getResString(R.string.prop_center_clan);
                showClanFragment();
                break;
            // Unknown types fall through with title still null and nothing added to frame_layout,
            // yet the toolbar below is still set up.
            default:
                break;
        }
        // Runs after the switch so that title has already been chosen.
        ToolbarHelper.initToolbar(getToolbar(), this, title, retryListener, R.style.BlackTitleStyle4);
        hideToolbarLine();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_props_center);
        // Called after setContentView so frame_layout is already in the view tree when the
        // fragment add is committed.
        initPropFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // propType was set in onCreate before the menu is built. For types 2 to 5 nothing is
        // inflated here.
        if (propType == 1){
            getMenuInflater().inflate(R.menu.menu_super_car, menu);
            menu.findItem(R.id.menu_super_car).setTitle(ResourceHelper.getInstance().getString(R.string.more_car));
        }else if (propType == 6) {
            getMenuInflater().inflate(R.menu.menu_prop_clan, menu);
            menu.findItem(R.id.menu_prop_clan).setTitle(ResourceHelper.getInstance().getString(R.string.trading_record));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items only start a new activity and then fall through. Any other item id
        // goes straight to the super call below.
        switch (item.getItemId()) {
            case R.id.menu_super_car:
                Intent intent = new Intent(this, MoreCarActivity.class);
                startActivity(intent);
                break;

            case R.id.menu_prop_clan:
                Intent intent1 = new Intent(this, ClanTradingRecordActivity.class);
                startActivity(intent1);
                break;

        }

        // super's result is returned unchanged even for the two items handled above, and the
        // Sensors Data menu tracking runs after it for every selection.
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }
}

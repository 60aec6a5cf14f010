/*
 * Wallet screen that shows the user's coin and bean totals above two pages, charge coins and free
 * beans, which a tab strip or a swipe switches between. onCreate creates a BillingManager first,
 * wires the views, then fills the totals from the cached current user and starts a balance fetch
 * and a product load. Billing results come back through the BillingCallback methods: a query start
 * shows loading on the coin page, loaded products are listed there, and a completed purchase
 * reloads the balance. Product picks and recharge requests from the coin page go back to the
 * billing manager.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.fragment.WalletBeanFragment;
import com.quavovo.hsing.fragment.WalletCoinFragment;
import com.quavovo.hsing.model.CoinProduct;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BillingManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;

public class WalletActivity extends BasicActivity implements View.OnClickListener, WalletCoinFragment.WalletCoinListener, SpaceTabLayout2.OnTabClickListener2, BillingManager.BillingCallback {
    private ArrayList<Fragment> mFragments;
    SpaceTabLayout2 tabLayout;
    private TabDataSource tabAdapter;
    private ViewPager viewPager;
    /**
     * Kept apart from mFragments so that billing callbacks can update the coin page directly.
     */
    private WalletCoinFragment coinFragment;
    private LinearLayout tipLayout;
    private TextView uidText;
    TextView coinCountText;
    TextView beanCountText;
    /**
     * Created in onCreate before any method that uses it, and released in onDestroy.
     */
    private BillingManager iabUtil;

    /**
     * Finds and labels the views and builds the pager; it must run before
     * unregisterLogoutReceiver, which writes into coinCountText and beanCountText.
     */
    private void canFinish() {
        this.coinCountText = (TextView) findViewById(R.id.wallet_coin_count);
        this.beanCountText = (TextView) findViewById(R.id.wallet_bean_count);
        this.tabLayout = (SpaceTabLayout2) findViewById(R.id.wallet_space_tab);
        String[] tabTitles = new String[]{ResourceHelper.getInstance().getString(R.string.charge_coins), ResourceHelper.getInstance().getString(R.string.get_beans_for_free)};
        this.tabAdapter = new TabDataSource(tabTitles, R.dimen.line_241px);
        this.tabLayout.setAdapter(this.tabAdapter);
        this.tabLayout.setOnTabClickListener(this);
        this.tipLayout = (LinearLayout) findViewById(R.id.wallet_tip_layout);
        this.uidText = (TextView) findViewById(R.id.wallet_uid);
        this.uidText.setText(ResourceHelper.getInstance().getString(R.string.coin_tip_two));
        this.uidText.getPaint().setUnderlineText(true);
        this.uidText.setOnClickListener(this);
        ((TextView) findViewById(R.id.wallet_coin_text)).setText(ResourceHelper.getInstance().getString(R.string.coins_you_have));
        ((TextView) findViewById(R.id.wallet_bean_text)).setText(ResourceHelper.getInstance().getString(R.string.beans_you_have));
        ((TextView) findViewById(R.id.tv_coin_tip_one)).setText(ResourceHelper.getInstance().getString(R.string.coin_tip_one));
        ((TextView) findViewById(R.id.tv_coin_tip_three)).setText(ResourceHelper.getInstance().getString(R.string.coin_tip_three));
        this.mFragments = new ArrayList<>();
        this.mFragments.add(this.coinFragment = new WalletCoinFragment());
        this.mFragments.add(new WalletBeanFragment());
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this.mFragments);
        this.viewPager.setAdapter(tabPagerAdapter);
        // With two pages, a limit equal to the page count keeps both fragments alive, so
        // coinFragment stays valid while it is off screen.
        this.viewPager.setOffscreenPageLimit(this.mFragments.size());
        // Page changes go to WalletPageChangeListener, which is given this activity; tab clicks
        // move the pager through onTabClick.
        this.viewPager.setOnPageChangeListener(new WalletPageChangeListener(this));
        this.viewPager.setCurrentItem(0);
    }

    /**
     * Shows the totals from the cached current user, then refreshes the balance and the products;
     * with no current user it returns before doing any of this.
     */
    private void unregisterLogoutReceiver() {
        UserInfo currentUser = UserInfoManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // The coin count shows the user's balance field, and the bean count shows its coin field.
        this.coinCountText.setText(String.valueOf(currentUser.balance));
        this.beanCountText.setText(String.valueOf(currentUser.coin));
        loadBalance();
        queryPurchases();
    }

    private void queryPurchases() {
        this.iabUtil.loadProducts();
    }

    @Override
    public void onRechargeRequested() {
        this.iabUtil.refreshProducts();
    }

    public void loadBalance() {
        UserInfoManager.getInstance().fetchMyselfInfo(new WalletBalanceCallback(this));
    }

    @Override
    public void onProductSelected(String productId) {
        this.iabUtil.purchaseProduct(this, productId);
    }

    @Override
    public void onTabClick(int position) {
        this.viewPager.setCurrentItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("WalletActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The billing manager sees the result first; only results it reports as unhandled are
        // passed to the superclass.
        if (this.iabUtil.onActivityResult(requestCode, resultCode, data, this)) {
            Log.d("WalletActivity", "onActivityResult handled by IABUtil.");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.wallet_uid) {
            Intent intent = new Intent(this, UserSpaceActivity.class);
            // The profile opened is a fixed uid picked by build region, not the current user's.
            if (AppUrls.isMultiRegionBuild()) {
                intent.putExtra("uid", 100);
            } else {
                intent.putExtra("uid", 10);
            }
            startActivity(intent);
        }
        // Reported for every click, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.wallet, this.retryListener);
        this.iabUtil = new BillingManager(this);
        this.iabUtil.addCallback(this);
        canFinish();
        unregisterLogoutReceiver();
        ReportUtil.reportRegisterRetention(new int[]{R.string.se_see_recharge, R.string.sec_see_recharge, R.string.fir_see_recharge});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this callback and then releases the manager; after this point nothing here may
        // use iabUtil.
        this.iabUtil.removeCallback(this);
        this.iabUtil.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 goes to the billing manager; other codes are dropped without calling
        // super.
        if (requestCode == 1) {
            this.iabUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPurchaseComplete() {
        loadBalance();
    }

    @Override
    public void onQueryStart() {
        // No null check is needed because coinFragment is set in canFinish, which onCreate runs
        // before queryPurchases starts a load.
        this.coinFragment.showLoading();
    }

    @Override
    public void onProductsLoaded(ArrayList<CoinProduct> products) {
        if (this.coinFragment != null) {
            this.coinFragment.showCoins(products);
        }
    }
}

/*
 * Lists coin products for the hosting wallet screen and reports the tapped product's id to the
 * host, which must implement WalletCoinListener. Products can arrive through showCoins before the
 * views exist. In that case they are kept in coins with productsLoaded set, and onActivityCreated
 * replays them once the list, adapter and loading view are built. After that, showCoins either
 * fills the list the adapter reads or shows a network-error view with a click listener attached.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.CoinProductAdapter;
import com.quavovo.hsing.model.CoinProduct;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

public class WalletCoinFragment extends Fragment implements AdapterView.OnItemClickListener {

    public interface WalletCoinListener {
        void onProductSelected(String productID);

        void onRechargeRequested();
    }

    /**
     * The adapter is built on this same list, so changes here appear after notifyDataSetChanged.
     */
    private ArrayList<CoinProduct> coins = new ArrayList();
    private CoinProductAdapter coinAdapter;
    private ListView coinGridView;
    private LoadingDialogView loadingView;
    private NoDataView2 noDataView;
    private boolean productsLoaded;
    public WalletCoinListener listener;

    public void showCoins(ArrayList<CoinProduct> coins) {
        if (noDataView == null) {
            // The page's views come with the pager's first layout; products that answer sooner wait here.
            productsLoaded = true;
            if (coins != null) this.coins.addAll(coins);
            return;
        }
        noDataView.hide();
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
        // With views ready, a null or empty product list leaves coins unchanged and shows the
        // network-error view.
        if (coins != null && coins.size() > 0) {
            this.coins.clear();
            this.coins.addAll(coins);
            coinAdapter.notifyDataSetChanged();
            return;
        }
        noDataView.showNetError();
        noDataView.setOnClickListener(new WalletCoinClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        noDataView = (NoDataView2) getView().findViewById(R.id.no_data_view);
        coinGridView = (ListView) getView().findViewById(R.id.coin_grid_view);
        coinAdapter = new CoinProductAdapter(getActivity(), coins);
        coinGridView.setAdapter(coinAdapter);
        coinGridView.setOnItemClickListener(this);
        loadingView = (LoadingDialogView) getView().findViewById(R.id.wallet_loading_view);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        // A copy is passed because showCoins clears coins before adding its argument; passing
        // coins itself would empty it.
        if (productsLoaded) showCoins(new ArrayList<>(coins));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement WalletCoinListener.
        listener = (WalletCoinListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wallet_coin, container, false);
    }

    @Override
    public void onDetach() {
        // Cleared on detach; onItemClick checks for null, so later clicks reach no host.
        listener = null;
        super.onDetach();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (listener != null) {
            // position maps straight into coins because the adapter shows that same list.
            listener.onProductSelected(((CoinProduct) this.coins.get(position)).mProductId);
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    /**
     * Uses loadingView, so it must only be called after onActivityCreated has assigned it.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

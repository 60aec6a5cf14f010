/*
 * Web page fragment that sells coin products through a BillingManager. Page script calls the
 * bridge methods, which move to the UI thread, show loading and ask the billing helper to load
 * products or start a purchase. The helper answers through the BillingCallback methods: the
 * product list goes to the page's finishProductList, and a finished purchase makes the page run
 * refreshBean, closes a DialogWebActivity host and refreshes guide entries. The helper exists only
 * from onActivityCreated until onDestroy releases it, so bridge calls and results must fall inside
 * that span.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.quavovo.hsing.activity.DialogWebActivity;
import com.quavovo.hsing.model.CoinProduct;
import com.quavovo.hsing.utils.BillingManager;
import com.quavovo.hsing.utils.GuideEntryManager;
import com.quavovo.hsing.views.HSingWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWebFragment extends WebFragment implements BillingManager.BillingCallback {
    /**
     * Null until onActivityCreated, so any use before then throws a NullPointerException.
     */
    BillingManager payHelper;

    @Override
    public HSingWebView.JsBridge createWebClient(HSingWebView webView) {
        return new JsBridge(webView);
    }

    public class JsBridge extends HSingWebView.JsBridge {
        final PaymentWebFragment fragment = PaymentWebFragment.this;
        public JsBridge(HSingWebView webClient) {
            // Qualified superclass constructor call that binds this inner bridge to the given web
            // view instance.
            webClient.super();
        }

        @JavascriptInterface
        public void onGetProductList(){
            // getActivity is dereferenced directly, so the fragment must still be attached when
            // page script calls in.
            PaymentWebFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.showLoading();
                    payHelper.loadProducts();
                }
            });
        }

        @JavascriptInterface
        public void onPayProduct(final String productId) {
            PaymentWebFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.showLoading();
                    // productId is passed from page script to the billing helper unchanged,
                    // together with the activity that hosts the purchase flow.
                    payHelper.purchaseProduct(PaymentWebFragment.this.getActivity(), productId);
                }
            });
        }
    }

    @Override
    public void onProductsLoaded(ArrayList<CoinProduct> products){
        webView.showLoading();

        JSONArray array = new JSONArray();
        JSONObject o;
        // A null product list still produces an empty array, so the page's finishProductList is
        // called with the string "[]".
        if (products != null){
            for (CoinProduct coinProduct : products) {
                o = new JSONObject();
                // A failed put is only logged, and the object, possibly partial, is still added.
                // For example, product p1 named Coins gives
                // {"productId":"p1","productName":"Coins","price":...}.
                try {
                    o.put("productId", coinProduct.mProductId);
                    o.put("productName", coinProduct.mProductName);
                    o.put("price", coinProduct.mProductPrice);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(o);
            }
        }

        // The list is handed over as a quoted JS string literal so quotes in product names stay intact
        if (webView != null)
            webView.evaluateJs("javascript:finishProductList(" + JSONObject.quote(array.toString()) + ")");
    }

    @Override
    public void onQueryStart() {
        webView.hideLoading();
    }

    @Override
    public void onPurchaseComplete() {
        // The page is told to run refreshBean only while the web view exists.
        if (webView != null){
            webView.evaluateJs("javascript:"+"refreshBean()");
        }
        // The class comparison is exact, so only a DialogWebActivity host is finished; subclasses
        // and other hosts stay open.
        if (getActivity() != null && getActivity().getClass() == DialogWebActivity.class) {
            getActivity().finish();
        }

        // Runs after every completed purchase, whether or not the host was closed.
        GuideEntryManager.Companion.getInstance().refreshGuide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper sees every activity result first, and only results it reports as
        // unhandled reach the superclass.
        if (!payHelper.onActivityResult(requestCode, resultCode, data, getActivity()))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        payHelper = new BillingManager(getActivity());
        payHelper.addCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment is removed as a callback before the helper is released.
        payHelper.removeCallback(this);
        payHelper.release();
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        // Only request code 1 is forwarded. The fragment's own activity is passed, not the
        // activity argument.
        if (requestCode == 1) {
            payHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
        }
    }
}

/*
 * Shows a full-width country picker anchored to the bottom of the screen and returns the chosen
 * Country to the caller. afterCreate sizes the window, wires the view delegate, builds the list
 * and adapter, registers with CountryManager and calls requestCountries. Results arrive through
 * onCountryListResult and onCountryListUpdate, which refill the shared countries list in place and
 * toggle the no-data view. loadSucceeded carries the load outcome into the update path, and the
 * registration is removed in onDestroy.
 */
package com.quavovo.hsing.activity.mvp;

import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valtemex.hsing.R;
import com.kymjs.frame.presenter.ActivityPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.CountryCodeAdapter;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.utils.CountryManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CountryCodeAct extends ActivityPresenter<CountryCodeView> implements View.OnClickListener, OnIdValueListener, CountryManager.CountryListener {
    private ArrayList<Country> countries;
    private CountryCodeAdapter adapter;
    private boolean privacyAllowed; //when false, the entry with mobile code 0 is removed
    private boolean loadSucceeded;
    private boolean refreshSucceeded;

    @Override
    public void onCountryListResult(boolean success, ArrayList<Country> countries, int desc) {
        DialogHelper.dismissCurrent();
        delegate.hideNoDataView();
        boolean needLoad = true;
        loadSucceeded = success;
        if (success) {
            if (countries != null && countries.size() > 0) {
                this.countries.clear();
                needLoad = false;
                this.countries.addAll(countries);
                removeNoCodeCountries();
                adapter.notifyDataSetChanged();
            }
        }
        if (needLoad) {
            DialogHelper.showWithCancelable(this, R.string.loading, true);
        }
        if (NetworkUtils.isNetworkAvailable()) {
            CountryManager.getInstance().fetchCountries(17);
        } else {
            delegate.showNoDataView();
            AppToast.showTextRes(HSingApplication.getContext(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onCountryListUpdate(boolean success, ArrayList<Country> countries, int desc) {
        DialogHelper.dismissCurrent();
        this.refreshSucceeded = success;
        if (success) {
            this.countries.clear();
            this.countries.addAll(countries);
            removeNoCodeCountries();
            adapter.notifyDataSetChanged();
        } else {
            if (!this.loadSucceeded) {
                delegate.showNoDataView();
            }
        }
    }

    /**
     * Scans from the end and removes only the last entry whose mobileCode is 0. For codes [86, 0,
     * 1, 0], index 3 is removed and the 0 at index 1 stays. Nothing changes when privacyAllowed is
     * true.
     */
    private void removeNoCodeCountries() {
        if (!this.privacyAllowed) {
            int codeIndex = -1;
            for (int i = countries.size() - 1; i >= 0; i--) {
                Country country = countries.get(i);
                if (country.mobileCode == 0) {
                    codeIndex = i;
                    break;
                }
            }
            if (codeIndex != -1) {
                countries.remove(codeIndex);
            }
        }
    }

    @Override
    protected Class<CountryCodeView> getDelegateClass() {
        return CountryCodeView.class;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        configureWindow();
        installUiVisibilityListener();
        delegate.setOnClickListener(this, R.id.load_fail_view);
        delegate.setRetryListener(this);
        delegate.setCloseListener(this);
        // The default of true applies when the caller passes no extra, and it keeps every entry.
        privacyAllowed = getIntent().getBooleanExtra("extra_allow_privacy", true);
        // The list is created once here and afterward only cleared and refilled, never reassigned.
        // That keeps the instance given to the adapter the same one the callbacks change.
        countries = new ArrayList<>();
        adapter = new CountryCodeAdapter(this, countries, this);
        delegate.setAdapter(adapter);
        // Registering before requestCountries lets the manager's answer to that load reach this
        // activity.
        CountryManager.getInstance().addListener(this);
        requestCountries();
    }

    private void installUiVisibilityListener() {
        getWindow()
                .getDecorView()
                .setOnSystemUiVisibilityChangeListener(new ImmersiveUiListener(this));
    }

    /**
     * Pins the window to the bottom at the display's real width, which getRealSize measures
     * including system decoration areas. Content height and zero decor padding let the sheet run
     * edge to edge.
     */
    private void configureWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point point = new Point();
        display.getRealSize(point);
        lp.width = point.x;//设置当前Activity界面的宽度为屏幕的宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置高度
        getWindow().setAttributes(lp);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    public void requestCountries() {
        // Without a network no request is sent, and the no-data view serves as the retry target
        // handled in onClick.
        if (NetworkUtils.isNetworkAvailable()) {
            DialogHelper.showDefault(this, R.string.loading);
            CountryManager.getInstance().loadCountries(17);
        } else {
            delegate.showNoDataView();
            AppToast.showTextRes(HSingApplication.getContext(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onActionSelected(int id, int position) {
        // The country is read before the id check, so position must be a valid index even for
        // other action ids.
        Country country = countries.get(position);
        if (id == R.id.item_country_total_layout) {
            HashMap<String, String> param = new HashMap<>();
            param.put("click_content", "手机登入页-切换国家后返回");
            ReportUtil.trackAppClick(param);
            // The result reuses the launching intent, so its original extras go back too, along
            // with the chosen country under the key "country" and result code 2.
            Intent intent = getIntent();
            intent.putExtra("country", country);
            setResult(2, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only iv_close and no_data_root_layout act here; any other id falls through to the click
        // tracking after the switch.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.no_data_root_layout:
                requestCountries();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void canFinish() {

    }

    @Override
    protected void unregisterLogoutReceiver() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CountryManager.getInstance().removeListener(this);
    }
}

/*
 * Lists people near the user with paged loading, falling back to coordinates stored on the
 * application when no fix is available. Setup checks the location permission. Once it is granted,
 * setup reads the last known GPS or network position and asks the SessionMessageManager view model
 * for the first page. Results come back through observeNearbyUsers, which appends them and toggles
 * the empty and open-location views. LocationHelper callbacks keep the latitude and longitude
 * fields current, and every later load (radius change, load-more) reuses them.
 */
package com.quavovo.hsing.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.FriendsNearbyAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.mvvm.viewmodel.SessionMessageManager;
import com.quavovo.hsing.utils.LocationHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.HashMap;
import java.util.List;

public class NearbyFriendsFragment extends BasicFragment implements LocationHelper.LocationCallback, LoadMoreListener
{
    private LoadingDialogView loadingView;              //加载视图
    private FriendsNearbyAdapter adapter;               //适配器
    private NoDataView2 noDataView;
    private TextView openLocationButton;                //开启定位按钮
    private LocationHelper locationHelper;
    private SessionMessageManager viewModel;            //获取附近的人

    /**
     * Both start at 0.0 and are replaced only by a real fix or the application-wide fallback
     * values.
     */
    private double longitude;                           // 当前经度
    private double latitude;                            // 当前纬度
    private int radius = 0;                             // 当前范围

    /**
     * Starts over with a new radius. The shown items are cleared before the load, so the observer
     * sees an empty adapter and shows only new data. This needs onActivityCreated to have run,
     * because adapter and viewModel are used without null checks.
     */
    public void setRadius(int newRadius)
    {
        radius = newRadius;
        adapter.getItems3().clear();
        adapter.refresh();
        if(loadingView != null)
        {
            loadingView.show();
        }
        viewModel.loadNearbyUsers(latitude, longitude, radius, true);
    }

    private void initViews(){
        loadingView = getView().findViewById(R.id.loading_view);

        adapter = new FriendsNearbyAdapter(requireActivity());
        adapter.setLoadMoreEnabled(true);
        adapter.setLoadMoreListener(this);

        RecyclerView nearByFriendRV = getView().findViewById(R.id.nearby_listview);
        nearByFriendRV.setAdapter(adapter);
        nearByFriendRV.setLayoutManager(new LinearLayoutManager(requireActivity()));

        noDataView = (NoDataView2) getView().findViewById(R.id.no_service_tv);
        noDataView.setNoDataText(R.string.no_data);
        openLocationButton = (TextView) getView().findViewById(R.id.no_service_btn);
        openLocationButton.setText(ResourceHelper.getInstance().getString(R.string.open_location));
        // Sends the user to the system location settings so location services can be switched on.
        openLocationButton.setOnClickListener(view -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void checkLocationPermission()
    {
        // Runtime permission exists only from Android M; below that it is granted at install, so
        // updates start directly. Request code 1 is what onRequestPermissionsResult matches.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            //申请定位权限
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
        }
        else
        {
            requestLocationUpdate();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdate()
    {
        if(loadingView != null)
        {
            loadingView.show();
        }
        LocationManager locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred and the network provider is the fallback. If both return null, the
        // previous coordinates are kept and the load still runs with them.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(null == location){
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if(location!= null){
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        viewModel.loadNearbyUsers(latitude, longitude, radius, true);
    }

    private void observeNearbyUsers(){
        viewModel.getNearbyUsers().observe(getViewLifecycleOwner(), result -> {
            loadingView.hide();
            openLocationButton.setVisibility(View.GONE);
            if(null != result.data){
                // An empty page turns off load-more, so paging stops once no more users come back.
                adapter.setLoadMoreEnabled(!((List) result.data).isEmpty());
                adapter.appendItems((List) result.data);
            } else {
                // With nothing on screen, the error is shown as a toast. Otherwise the existing
                // items stay and the adapter shows its load-failed footer.
                if(adapter.getItems3().isEmpty()){
                    AppToast.showText(requireActivity(), result.error.message);
                } else {
                    adapter.showLoadFailed();
                    adapter.refresh();
                }
            }
            //若附近的人列表为空，显示无数据提示页面
            if(adapter.getItems3().isEmpty()){
                noDataView.show();
            } else {
                noDataView.hide();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        //获取ViewModel
        viewModel = new ViewModelProvider(this).get(SessionMessageManager.class);
        locationHelper = LocationHelper.getInstance(requireActivity());
        locationHelper.addListener(this);

        initViews();
        observeNearbyUsers();
        checkLocationPermission();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps the fragment embedded in its container instead of showing it as a dialog window.
        setShowsDialog(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_nearby_frd, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading view is hidden and dropped with the view hierarchy. The listener added in
        // onActivityCreated is removed so location callbacks stop reaching a destroyed view.
        adapter.release();
        if(loadingView != null){
            loadingView.hide();
            loadingView = null;
        }
        locationHelper.removeListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request leaves the screen as it is, and no load is started.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.requestLocation();
            requestLocationUpdate();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Location updates run only while the fragment is started and are stopped in onStop.
        locationHelper.requestLocation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        locationHelper.stopLocationUpdates();
    }

    @Override
    public void onError(int retCode) {
        // Without a fix, the coordinates last stored on the application are used for later loads.
        latitude = HSingApplication.getInstance().latitude;
        longitude = HSingApplication.getInstance().longitude;
        if(loadingView != null){
            loadingView.hide();
        }
        // The error states appear only while no users are listed. A retCode of 0 shows the generic
        // error view with the settings button hidden. Any other code shows the GPS failure text
        // and the open-location button, and logs a screen view.
        if (noDataView != null && openLocationButton != null && adapter.getItems3().isEmpty()){
            if (retCode == 0) {
                noDataView.showError();
                openLocationButton.setVisibility(View.INVISIBLE);
            }
            else {
                noDataView.setNoDataText(R.string.fail_gps);
                noDataView.show();
                openLocationButton.setVisibility(View.VISIBLE);

                HashMap<String, String> properties = new HashMap<>();
                properties.put("$screen_name",
                        "\u9644\u8fd1\u7684\u4eba-\u89e6\u53d1\u672a\u5f00\u542f\u5b9a\u4f4d\u63d0\u9192");
                ReportUtil.trackScreenView(properties);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Loads the next page with the current coordinates and radius, passing false where every
        // other load passes true.
        viewModel.loadNearbyUsers(latitude, longitude, radius, false);
    }

    @Override
    public void onLocation(Location location, boolean timeout) {
        // A fix only updates the fields and the application-wide copy without starting a load, so
        // the next load picks it up.
        if (location == null){
            latitude = HSingApplication.getInstance().latitude;
            longitude = HSingApplication.getInstance().longitude;
        }
        else{
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            if (noDataView != null && openLocationButton != null){
                noDataView.hide();
                openLocationButton.setVisibility(View.GONE);
            }
            HSingApplication.getInstance().latitude = location.getLatitude();
            HSingApplication.getInstance().longitude = location.getLongitude();
        }
    }
}

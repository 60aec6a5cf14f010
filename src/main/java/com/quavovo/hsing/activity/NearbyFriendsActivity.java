/*
 * Shows a paged list of nearby users fetched by LocateInterface's position query, with a filter
 * menu, pull-to-refresh and load-more. A location fix from LocationHelper, or the application's
 * stored coordinates when no fix comes, feeds setPosQueryOpt, and executePosQuery runs the query
 * at pageOffset. Results come back through onQueryResult, which sends the stored JSON to
 * NearbyQueryResultTask on a worker thread and then posts NearbyFriendsRefreshTask to the UI
 * thread. Failures arrive in onError, which changes the no-data views only while the list is
 * empty. onCreate must register with EventBus2 and LocationHelper and create nearbyFriends before
 * canFinish gives that list to the adapter, and onDestroy removes both registrations.
 */
package com.quavovo.hsing.activity;

import JNI.pack.LocateInterface;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.NearbyFriendAdapter;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.event.EventBus2;
import com.quavovo.hsing.event.LocateQueryListener;
import com.quavovo.hsing.model.NearbyFriend;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.LocationHelper;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyFriendsActivity extends BasicActivity implements LocationHelper.LocationCallback,
        LocateQueryListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
    /**
     * NearbyFriendAdapter gets this same list in canFinish, so the code changes it in place and
     * notifies the adapter instead of replacing it.
     */
    ArrayList<NearbyFriend> nearbyFriends;// 定义一个nearbyFriends(附近的人) 数据类型为 ArrayList数组
    private FrameLayout headerView;
    /**
     * Reset to 0 by refresh and reload, and increased by 20 on each load-more, so the third page
     * is requested with offset 40.
     */
    int pageOffset = 0; // 定义的是页偏移量
    ArrayList<NearbyFriend> cachedFriends;
    private RecyclerView nearbyRecycler;
    private FrameLayout footerView;
    private LocationHelper locationHelper;

    TextView noServiceButton;
    /**
     * It can be cancelled with back or by tapping outside. onStart shows it when no cached list is
     * used, reloadNearbyFriends shows it, onError hides it, and onDestroy dismisses it and sets it
     * to null.
     */
    LoadingDialog loadingDialog11;
    HSingSwipeRefreshLayout refreshLayout;
    /**
     * These coordinates are used by refresh, load-more and reload. Each non-null fix in onLocation
     * updates them, and a null fix or onError resets them to HSingApplication's stored values.
     */
    private double latitude;// 定义的是坐标纬度
    private double longitude;// 定义的是坐标经度
    private final double EARTH_RADIUS = 6378137.0; // 定义的是地球的半径 6378137.0
    NearbyFriendAdapter adapter;

    NoDataView2 noDataView; // 获取不到附近的人时显示的无数据视图
    MenuItem filterItem; // 设置menu 的这个字段

    /**
     * The header is built on the first call only; later calls return the same FrameLayout whatever
     * resId they pass.
     */
    final View getHeaderView(int resId) { // 定义 getHeaderView (获取头部View) 方法 条件是有一个 resId 的数据类型
        if (headerView == null) { // 如果头部的view 是空的
            headerView = new FrameLayout(getApplicationContext()); // 当headerView获取不到,重新new一个

            // This local TextView hides the field of the same name, so the next line must write
            // this.headerView to reach the FrameLayout.
            TextView headerView = createHintView(resId); // Get the headerView from the createHintView method.

            this.headerView.addView(headerView);
        }
        return headerView; // 返回headerView
    }

    final View getFooterView(int resId) { // 定义 getFooterView (获取脚部View) 方法 条件是有一个 resId 的数据类型
        if (footerView == null) { // 如果footerView 是空的
            footerView = new FrameLayout(getApplicationContext()); // 当footerView获取不到,重新new一个

            TextView footerView = createHintView(resId); // Get the footerView from the createHintView method.

            this.footerView.addView(footerView);
        }
        return footerView; // 返回footerView
    }

    /**
     * The text is always the near_song_friends string; resId only chooses the drawable, which is
     * placed at the end side at its minimum size with 6 dp of padding.
     */
    private TextView createHintView(int resId) { // 创建右侧带图标的标题View
        TextView hintView = ToolbarHelper.createTitleView(getToolbar(), StringResolver.getInstance().getString(R.string.near_song_friends), 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        hintView.setLayoutParams(layoutParams);
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            hintView.setCompoundDrawablesRelative(null, null, drawable, null);
        } else {
            hintView.setCompoundDrawablesRelative(null, null, drawable,null);
        }
        hintView.setCompoundDrawablePadding(DensityUtils.dipToPx(getApplicationContext(), 6.0F));
        return hintView;
    }

    /**
     * 初始化加载
     */
    private void initLoadingDialog() {
        loadingDialog11 = new LoadingDialog(this); // 实例化对话框
        loadingDialog11.setCancelable(true); // 设置此对话框可以被用户按返回按键取消
        loadingDialog11.setCanceledOnTouchOutside(true); // 设置此对话框可以被用户点击外部的时候取消
    }

    /**
     * Must run after nearbyFriends exists, because the adapter keeps that list. It ends by passing
     * any JSON saved under "save_local_date" to onCachedData, so the list can fill before the
     * first query answer arrives.
     */
    private void canFinish() {
        refreshLayout = (HSingSwipeRefreshLayout) findViewById(R.id.nearby_refresh);
        refreshLayout.setOnRefreshListener(this);
        adapter = new NearbyFriendAdapter(nearbyFriends, this);
        adapter.setOnItemClickListener(this);
        adapter.setHasMore(true);
        adapter.setLoadMoreListener(this);
        nearbyRecycler = (RecyclerView) findViewById(R.id.nearby_listview);
        nearbyRecycler.setAdapter(adapter);
        nearbyRecycler.setLayoutManager(new LinearLayoutManager(this));
        noDataView = (NoDataView2) findViewById(R.id.no_service_tv);
        noServiceButton = (TextView) findViewById(R.id.no_service_btn);
        noServiceButton.setText(StringResolver.getInstance().getString(R.string.open_location));
        noServiceButton.setOnClickListener(new LocationSettingsClickListener(this));
        String cachedJson = SettingsStore.getInstance().getString("save_local_date", null); // 读取本地缓存的内容
        if (cachedJson != null) {
            onCachedData(cachedJson); // 调用 缓存的内容
        }
    }

    /**
     * True only when this screen's list is empty and HSingApplication holds a non-empty list.
     * Because the list must be empty, a later onStart does not add the application's entries a
     * second time.
     */
    private boolean unregisterLogoutReceiver() {
        return nearbyFriends.isEmpty() && HSingApplication.getInstance().nearbyFriends != null // 列表为空且应用中有缓存的附近的人
                && HSingApplication.getInstance().nearbyFriends.size() > 0;

    }

    /**
     * On Android 6.0 and later without fine-location permission, it requests the permission with
     * code 1 and returns; the query then runs from onRequestPermissionsResult. Otherwise it runs
     * the query with whatever options were set last.
     */
    private void requestLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        LocateInterface.executePosQuery(pageOffset);// 执行查询方法
    }

    // 清空列表，按当前筛选条件从第一页重新查询
    final void reloadNearbyFriends() {
        pageOffset = 0;
        nearbyFriends.clear();
        adapter.notifyDataSetChanged();
        // The query options are the coordinates, then 10000, 1440, a page size of 20 that matches
        // the step in onLoadMore, and the current filterType.
        LocateInterface.setPosQueryOpt(latitude, longitude, 10000, 1440, 20, filterType);
        LocateInterface.executePosQuery(pageOffset);
        LogUtil.info("location=======", "LocateQueryEventDispatcher executePosQuery");
        // loadingDialog11 is null after onDestroy, so a reload that late shows no dialog.
        if (loadingDialog11 != null) {
            loadingDialog11.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_frd);// 引入布局 (R.layout.activity_nearby_frd)
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.near_song_friends, retryListener);
        EventBus2.getInstance().register(this); // 向EventBus2()方法 注册这个
        locationHelper = LocationHelper.getInstance(this); // 声明和实例化LocationHelper,
        locationHelper.addListener(this); // 注册位置回调
        // This list must exist before canFinish, which gives it to the adapter, and before onStart
        // reads it.
        nearbyFriends = new ArrayList<>(); // 创建一个nearbyFriends 数组列表 给他一个空列表
        cachedFriends = new ArrayList<>(); // 创建一个cachedFriends 数组列表 给他一个空列表
        initLoadingDialog(); // 初始化加载方法
        canFinish();// 调用canFinish方法
        // Without permission this call only asks for it; onStart still calls
        // locationHelper.requestLocation afterwards.
        requestLocation();// 请求获取当前位置

        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showTextRes(this, R.string.no_net);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        filterItem = menu.add(0, R.id.filter_id, 0, StringResolver.getInstance().getString(R.string.filter_id)); // 声明menu
        MenuItemCompat.setShowAsAction(filterItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT); // 设置菜单项的显示方式
        // The enabled state is decided only here, from the list as it is when the menu is built.
        if (nearbyFriends == null || nearbyFriends.isEmpty()) { // 没有附近的人时禁用过滤菜单项, 否则启用过滤菜单项
            filterItem.setEnabled(false);
        } else {
            filterItem.setEnabled(true);
        }
        return true; // 返回此菜单项数据
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog11 != null) { // 如果加载框不为空
            loadingDialog11.dismiss(); // 关闭加载框
            loadingDialog11 = null; // 置空
        }
        filterDialog = null; // 过滤器对话框 置空
        EventBus2.getInstance().unregister(this); // 事件总线去取消注册
        // Matches addListener in onCreate, so location callbacks stop reaching this activity after
        // it is destroyed.
        locationHelper.removeListener(this); // 移除位置回调
    }

    /**
     * 附近的人点击事件响应
     *
     * @param parent   parent
     * @param view     view
     * @param position position
     * @param id       id
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside the list, or a null entry, opens nothing, but the two tracking calls
        // below still run.
        if (nearbyFriends != null && nearbyFriends.size() > position) {

            NearbyFriend nearbyFriend = nearbyFriends.get(position);
            if (nearbyFriend != null) {
                // 跳转到该用户的个人主页
                Intent intent = new Intent(this, UserSpaceActivity.class);
                intent.putExtra("uid", nearbyFriend.uid);
                ActivityLauncher.launch(this, intent);
            }
        }
        ReportUtil.setViewContent(view, "附近的人-点击进入个人主页");
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.filter_id:
                showFilterDialog(); // 显示过滤器对话框
                break;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one sent in requestLocation. An empty grantResults array counts as
        // a denial, and a denial closes the screen.
        if (requestCode == 1) { // 判断(requestCode (回应码) == 1)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 判断 (如果授权码 长度  > 0 并且 授权结果 == PackageManager.PERMISSION_GRANTED(授权许可))
                locationHelper.requestLocation(); // 请求获取位置(请求获取当前位置)
                LocateInterface.executePosQuery(pageOffset); // 执行位置查询
            } else {
                finish(); // 结束它,跳回之前的界面
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // When this is false, the no-data view and the settings button are cleared and the loader
        // stays up until onQueryResult or onError.
        if (unregisterLogoutReceiver()) { // 有缓存的附近的人
            nearbyFriends.addAll(HSingApplication.getInstance().nearbyFriends); // 使用缓存的数据
            adapter.notifyDataSetChanged(); // 刷新列表
        } else {
            noDataView.hide(); // 隐藏无数据界面
            noServiceButton.setVisibility(View.GONE);// 设置为隐藏
            loadingDialog11.show(); // 在请求没有返回之前, 会一直显示加载框
        }

        // A fix from this call arrives in onLocation, which sends the query; onStop ends the
        // updates with stopLocationUpdates.
        locationHelper.requestLocation(); // 请求获取当前位置
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.stopLocationUpdates();// 停止获取当前位置
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped and message 3 goes to uiHandler instead of a query being
        // sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            refreshLayout.setRefreshing(false); // 刷新停止

            uiHandler.sendEmptyMessageDelayed(3, 0L);

            return;
        }
        // Unlike reloadNearbyFriends, the list is not cleared here, so the old rows stay until the
        // new result is processed.
        pageOffset = 0;
        LocateInterface.setPosQueryOpt(latitude, longitude, 10000, 1440, 20, filterType);
        LocateInterface.executePosQuery(pageOffset);
        LogUtil.info("location=======", "LocateQueryEventDispatcher executePosQuery");
    }

    @Override
    public void onQueryResult(int size) { // 查询结果 size的值
        // Only result code 2 updates the list: the answer LocateInterface stored is parsed like a
        // cached one. The task is posted to the UI thread because it touches views.
        if (size == 2) { // 如果size == 2
            onCachedData(LocateInterface.lastResult);
            runOnUiThread(new NearbyFriendsRefreshTask(this)); // 在UI上线程运行 NearbyFriendsRefreshTask这个类
        }
    }

    @Override
    public void onError(int code) {
        // Falling back to the application's stored coordinates keeps a position for later refresh
        // and load-more queries.
        latitude = HSingApplication.getInstance().latitude;
        longitude = HSingApplication.getInstance().longitude;
        if (loadingDialog11 != null) {
            loadingDialog11.hide();  // 隐藏加载框
        }
        // A filled list is left as it is. Code 0 shows the plain empty state. Any other code shows
        // the fail_gps text and the open_location button, and records a screen view.
        if (nearbyFriends.isEmpty()) {
            if (noDataView != null && noServiceButton != null) {
                if (code == 0) {
                    noDataView.showEmpty();
                    noServiceButton.setVisibility(View.INVISIBLE); // 设置为不可见
                } else {
                    noDataView.setNoDataText(R.string.fail_gps); // 设置 没有数据文本 (位置定位失败)
                    noDataView.showFailed(); // 显示 请求数据失败状态
                    noServiceButton.setVisibility(View.VISIBLE); // 设置为可见

                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("$screen_name", "附近的人-触发未开启定位提醒");
                    ReportUtil.trackScreenView(properties);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Offline, load-more is turned off on the adapter and message 3 is posted; pageOffset
        // stays unchanged.
        if (!NetworkUtils.isNetworkAvailable()) {
            adapter.setHasMore(false);

            uiHandler.sendEmptyMessageDelayed(3, 0L);

            return;
        }
        pageOffset += 20;
        LocateInterface.setPosQueryOpt(latitude, longitude, 10000, 1440, 20, filterType);
        LocateInterface.executePosQuery(pageOffset);
        LogUtil.info("location=======", "LocateQueryEventDispatcher executePosQuery");
    }

    @Override
    public void onLocation(Location location, boolean fromCache) {
        // A null fix restores the stored coordinates and sends no query.
        if (location == null) {

            latitude = HSingApplication.getInstance().latitude;
            longitude = HSingApplication.getInstance().longitude;
            return;
        }

        if (noDataView != null && noServiceButton != null) {
            noDataView.hide(); // 隐藏无数据界面
            noServiceButton.setVisibility(View.GONE);
        }

        // The query uses the new fix directly; the fields and HSingApplication's copies are
        // updated afterwards for later queries and for onError. pageOffset is not reset here, so a
        // fix that arrives after a load-more queries that same page again.
        LocateInterface.setPosQueryOpt(location.getLatitude(), location.getLongitude(), 10000, 1440, 20, filterType);
        LocateInterface.executePosQuery(pageOffset);
        LogUtil.info("location=======", "LocateQueryEventDispatcher executePosQuery");
        HSingApplication.getInstance().latitude = latitude = location.getLatitude();
        HSingApplication.getInstance().longitude = longitude = location.getLongitude();
    }

    /**
     * A query's JSON ({"result":0,"user_list":[…]}), from the saved copy or a fresh answer, is
     * parsed off the main thread by NearbyQueryResultTask.
     */
    public void onCachedData(String data) {
        ThreadManager.getInstance().executeShort(new NearbyQueryResultTask(this, data));
    }

    // 声明过滤器 对话框
    CountdownDialog filterDialog = null;

    /**
     * It stays 0 until changed and is sent with every setPosQueryOpt call, so a new value takes
     * effect from the next query.
     */
    int filterType = 0;

    // 显示过滤器对话框
    private void showFilterDialog() {
        // List order fixes the positions given to NearbyFriendsFilterItemClickListener. A new dialog is built
        // on every call.
        List<ListDialogs.ListItem> listItems = new ArrayList<>();
        listItems.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.search_boy), true, R.drawable.login_ic_man));
        listItems.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.search_gril), true, R.drawable.login_ic_woman));
        listItems.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.search_all), false, 0));
        listItems.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.cancel), false, -1));
        // A new dialog is built on each call and replaces the one held in filterDialog.
        filterDialog = ListDialogs.createListDialog(this, listItems, new NearbyFriendsFilterItemClickListener(this));
        filterDialog.show(); // 显示过滤器对话框
    }

    /**
     * This field initializer runs when the object is constructed, before onCreate, so the handler
     * already exists whenever onRefresh or onLoadMore post message 3.
     */
    Handler uiHandler = new NearbyFriendsHandler(this, Looper.getMainLooper()); // 主线程上处理消息的Handler
}

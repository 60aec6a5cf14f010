/*
 * Loads store car data with MallApi.getStoreCars and shows the store whose id is 1 in a
 * three-column grid, with the charm value in a white card above it. onCreate binds views,
 * subscribes to bus event 8011, sets the title and sends the request while a loading view is
 * shown. The reply comes later in bindFooter. The grid's layout manager, decoration and adapter
 * are attached only when a reply brings cars. storeList starts empty, so a failed request or a
 * reply with no id-1 store shows the no-data view instead.
 */
package com.quavovo.hsing.activity.mall;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.adapter.mall.MoreCarAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.StoreCars;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.GridSpacingDecoration;
import com.quavovo.hsing.utils.MallApi;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.List;

public class MoreCarActivity extends BasicUmengReportActivity implements EventBus.Subscriber {

    HSingTextXView tvSuperCar;
    HSingTextXView tvSuperCarDesc;
    RecyclerView rvSuperCar;
    NoDataView2 ndvSuperCar;
    LoadingDialogView ldvSuperCar;
    //个人魅力值
    HSingTextXView tvCharmValue;
    ConstraintLayout mClCharm;
    HSingTextXView tvCharmTitle;
    /**
     * Starts empty and is replaced by the car list of the store with id 1; its size decides
     * between the grid and the no-data view.
     */
    private List<StoreCars.StoreEntity.ListEntity> storeList;
    private MoreCarAdapter adapter;

    private Unbinder unbinder;

    private void registerEvents() {
        // Only event 8011, the store car reply, is delivered to bindFooter.
        EventBus.getDefault().subscribe(this, new int[]{8011});
    }


    /**
     * Writes to bound views, so it must run after ButterKnife.bind. The adapter gets its entities
     * only when the reply arrives.
     */
    private void initData() {
        storeList = new ArrayList<>();
        adapter = new MoreCarAdapter(this);
        tvSuperCar.setText(HSingApplication.getResString(R.string.super_car));
        tvSuperCarDesc.setText(HSingApplication.getResString(R.string.super_car_desc));
        tvCharmTitle.setText(HSingApplication.getResString(R.string.current_total_charm));
        ldvSuperCar.show();
        MallApi.getInstance().getStoreCars();
    }

    private void setupTitle() {
        ToolbarHelper.showBackTitleWithStyle(getToolbar(), this, HSingApplication.getResString(R.string.more_car), retryListener, R.style.BlackTitleStyle3);
    }

    /**
     * Empty body: nothing runs here when the base class calls this hook.
     */
    @Override
    protected void canFinish() {

    }

    @Override
    protected void unregisterLogoutReceiver() {

    }

    @Override
    public void bindFooter(EventBus.BusEvent e) {
        // The loading view is hidden for every delivered event, before the code is checked.
        ldvSuperCar.hide();
        if (e.code == 8011) {
            if (e.showToast) {
                int size;
                StoreCars storeCars = (StoreCars) e.extraB;
                tvCharmValue.setText(String.valueOf(storeCars.getCharm()));
                //商店分类列表 id == 1时是超级座驾列表
                if (storeCars != null && storeCars.getStore() != null && storeCars.getStore().size() > 0) {
                    size = storeCars.getStore().size();
                    // The loop stops at the first store with id 1; any later store with the same
                    // id is ignored.
                    for (int i = 0; i < size; i++) {
                        StoreCars.StoreEntity entity = storeCars.getStore().get(i);
                        if (entity.getId() == 1) {
                            storeList = entity.getList();
                            break;
                        }
                    }
                }
                if (storeList.size() > 0) {
                    rvSuperCar.setVisibility(View.VISIBLE);
                    ndvSuperCar.setVisibility(View.GONE);
                    adapter.setEntities(storeList);
                    // Spacing, layout manager and adapter are set here on a reply with cars, not
                    // during setup. The grid has 3 columns, matching the span count passed to the
                    // decoration.
                    rvSuperCar.addItemDecoration(new GridSpacingDecoration(DimenUtil.dp2px(0.0F),
                            DimenUtil.dp2px(12.0F), DimenUtil.dp2px(10.0F),
                            DimenUtil.dp2px(10.0F), 3));
                    rvSuperCar.setHasFixedSize(true);
                    GridLayoutManager manager = new GridLayoutManager(this, 3);
                    rvSuperCar.setLayoutManager(manager);
                    rvSuperCar.setAdapter(adapter);
                } else {
                    rvSuperCar.setVisibility(View.GONE);
                    ndvSuperCar.setVisibility(View.VISIBLE);
                }

            } else {
                // A failed request also shows the no-data view, leaving any charm text unchanged.
                rvSuperCar.setVisibility(View.GONE);
                ndvSuperCar.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_car);
        unbinder = ButterKnife.bind(this);
        // Subscribes before initData sends the request, so the reply is not posted before this
        // activity listens.
        registerEvents();
        setupTitle();
        initData();
        // Gives the charm card a solid white background, with 13dp converted to pixels as the
        // second argument.
        BackgroundBuilder.Companion.bindView(mClCharm)
                .setSolidBackground(HSingApplication.getResColor(R.color.white),DimenUtil.dp2px(13.0F));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus events from reaching this activity once it is gone.
        EventBus.getDefault().unsubscribe(this);
        unbinder = null;
    }

}

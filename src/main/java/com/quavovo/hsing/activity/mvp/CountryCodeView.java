/*
 * Holds the country picker's widgets for CountryCodeAct. initViews looks up the list, the no-data
 * view, the close button and the title views, then styles the title bar. The activity later calls
 * the setters and the show and hide methods. The listener setters use their fields without null
 * checks, so they work only after initViews has run.
 */
package com.quavovo.hsing.activity.mvp;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.NoDataView2;

import mvp.frame.view.delegate.BaseViewDelegate;

public class CountryCodeView extends BaseViewDelegate {
    private ListView listView;
    private NoDataView2 noDataView;
    private ImageView closeView;
    private HSingTextXView titleView;
    private RelativeLayout titleLayout;

    @Override
    public void initViews() {
        super.initViews();
        listView = (ListView) findView(R.id.listview);
        noDataView = (NoDataView2) findView(R.id.load_fail_view);
        closeView = (ImageView) findView(R.id.iv_close);
        titleView = (HSingTextXView) findView(R.id.tv_title);
        titleView.setText(HSingApplication.getResString(R.string.select_country_zone));
        titleLayout = (RelativeLayout) findView(R.id.rl_title);
        BackgroundBuilder builder = BackgroundBuilder.Companion.bindView(titleLayout);
        // The title bar gets a white fill, with the first two corner radii at 15dp and the last
        // two at 0.
        builder.setSolidBackground(HSingApplication.getResColor(R.color.white), DensityUtils.dp2px(0.0F));
        builder.setCornerRadii2(DensityUtils.dp2px(15.0F), DensityUtils.dp2px(15.0F), DensityUtils.dp2px(0.0F), DensityUtils.dp2px(0.0F));
    }

    public void hideNoDataView() {
        if (noDataView != null && noDataView.getVisibility() != View.GONE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Both visibility methods tolerate a missing view and do nothing when it is already in the
     * target state. As a result, showFailState runs only on the switch to VISIBLE, not on repeated
     * calls.
     */
    public void showNoDataView() {
        if (noDataView != null && noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showFailState();
        }
    }

    public void setRetryListener(View.OnClickListener listener) {
        noDataView.setOnClickListener(listener);
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_country_code;
    }

    @Override
    public Toolbar getToolbar() {
        // The toolbar is looked up again on each call rather than cached.
        return (Toolbar) findView(R.id.real_tool_bar);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}

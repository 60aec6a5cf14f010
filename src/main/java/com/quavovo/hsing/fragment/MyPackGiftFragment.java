/*
 * Shows the user's knapsack gifts of one type in a three-column grid. The type comes from the
 * "type" argument. The first time the fragment becomes visible, it asks ConfigCache for that
 * type's gifts. The answer arrives later as an EventBus event with code 6202, which bindFooter
 * filters by type and hands to updateGifts to refill the list and toggle the empty view. The bus
 * subscription lasts from onActivityCreated to onDestroy.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.PackGiftAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.PackGiftItem;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.LineGridView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

public class MyPackGiftFragment extends BasicLazyLoadFragment implements EventBus.Subscriber
{
    private ArrayList<PackGiftItem> gifts;
    private PackGiftAdapter adapter;
    private LineGridView gridView;
    NoDataView2 noDataView;
    private int type;

    private void initViews()
    {
        // The adapter wraps this same list, so updateGifts only has to mutate it and notify.
        gifts = new ArrayList<PackGiftItem>();
        adapter = new PackGiftAdapter(gifts);

        gridView = (LineGridView) getView().findViewById(R.id.gridview);
        gridView.setNumColumns(3);
        gridView.setSelectorColor(0);
        gridView.setAdapter(adapter);

        noDataView = (NoDataView2) getView().findViewById(R.id.nodata);
        noDataView.setNoDataText(R.string.no_pack_gift);
        noDataView.setOnClickListener(new MyPackGiftClickListener(this));

        // 网络异常提示
        if(!NetworkUtils.isNetworkAvailable())
        {
            // The list was just created empty, so the error state shows whenever the network check
            // fails at setup.
            if(gifts == null || gifts.size() == 0)
            {
                noDataView.setNoDataText(R.string.net_is_invalid_tip);
                noDataView.showError();
            }
        }
    }

    final void requestGifts()
    {
        ConfigCache.getInstance().requestKnapsackGifts(type);
    }

    private void updateGifts(ArrayList<PackGiftItem> events)
    {
        // Events arriving before initViews has run are dropped, because the list and adapter are
        // still null.
        if(gifts != null && adapter != null)
        {
            gifts.clear();
            gifts.addAll(events);

            if(gifts.isEmpty())
            {
                noDataView.setNoDataText(R.string.no_pack_gift);
                noDataView.show();
            }
            else
            {
                noDataView.hide();
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        EventBus.getDefault().subscribe(this, new int[] { 6202 });

        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_pack_gift, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        EventBus.getDefault().unsubscribe(this);
    }

    private boolean loaded;
    @Override
    protected void onVisibleChanged(boolean visible)
    {
        // The loaded flag limits the request to the first time the fragment becomes visible; later
        // visibility changes do not fetch again.
        if(visible && !loaded)
        {
            loaded = true;

            requestGifts();
        }
    }

    @Override
    public void setArguments(Bundle args)
    {
        super.setArguments(args);
        if(args != null)
            type = args.getInt("type");
    }

    @Override
    public void bindFooter(EventBus.BusEvent event)
    {
        if(event.code == 6202)
        {
            // 判断是否为当前Fragment的reply
            int id = (int) event.payload;
            // Every instance hears the same bus code, so replies carrying another type's id are
            // ignored.
            if(id != type) return;

            // Only events with showToast set update the grid; the gift list is taken from extraB.
            if(event.showToast)
            {
                //noinspection unchecked
                updateGifts((ArrayList<PackGiftItem>) event.extraB);
            }
        }
    }
}

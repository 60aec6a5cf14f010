/*
 * Song list page built on BaseSongFragment. onCreateView sets 503 and 504 as its request ids and
 * subscribes to those same event codes. onActivityCreated shows the adapter's loading state before
 * calling requestData, and child clicks and page entry or exit each send their own report event
 * after the base handling.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtemex.hsing.R;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ReportUtil;

public class NewSongFragment extends BaseSongFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRequestIds(503, 504);
        EventBus.getDefault().subscribe(this, new int[]{503, 504});
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter.showLoading();

        requestData();
    }

    @Override
    public void onChildClick(View view, int pos) {
        super.onChildClick(view, pos);
        ReportUtil.reportEventType("home_recommned_new_detail", "");
    }

    @Override
    protected void reportPageIn() {
        ReportUtil.reportEventType("home_recommned_new_access", "");
    }

    @Override
    protected void reportPageOut() {
        ReportUtil.reportEventType("home_recommned_new_out", "");
    }
}

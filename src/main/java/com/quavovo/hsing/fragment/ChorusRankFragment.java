/*
 * List fragment built on BaseSongFragment, whose page, recyclerView and onChildClick it uses.
 * onCreateView registers request ids 509 and 510 and subscribes this fragment to the EventBus for
 * the same two ids; onDestroy unsubscribes it. The remaining overrides send analytics when the
 * page is entered or left, when an item is clicked, and when reportScrollDepth is called.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.valtemex.hsing.R;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

public class ChorusRankFragment extends BaseSongFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paging restarts at 1 after the base class has finished its own setup.
        page = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same pair of ids goes to the base class and to the EventBus subscription, and both
        // are set before the layout is inflated.
        setRequestIds(509, 510);
        EventBus.getDefault().subscribe(ChorusRankFragment.this, new int[] {509, 510});
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unsubscribe(ChorusRankFragment.this);
    }

    @Override
    protected void reportPageIn() {
        ReportUtil.reportEventType("home_rank_chs_access", "");
        ReportUtil.reportEventLater(100043);
    }

    @Override
    protected void reportPageOut() {

        ReportUtil.reportEventLater(100044);
    }

    public void reportScrollDepth() {
        HashMap<String, String> map = new HashMap<>();
        // The recycler view must use a GridLayoutManager for this cast. When no item is visible,
        // the position is RecyclerView.NO_POSITION and is sent as "-1".
        GridLayoutManager layoutManager= (GridLayoutManager) recyclerView.getLayoutManager();
        int position=layoutManager.findLastVisibleItemPosition();
        map.put("scroll_num", position + "");
        map.put("$screen_name", "首页榜单-合唱榜-滑屏深度");
        ReportUtil.trackScreenView(map);
    }

    @Override
    public void onChildClick(View view, int childPos) {
        // Base handling runs first, then the clicked view is tagged and two events are reported.
        super.onChildClick(view,childPos);
        ReportUtil.setViewContent(view, "首页榜单-合唱榜-点作品跳详情");
        ReportUtil.reportEventType("home_rank_chs_detail", "");
        ReportUtil.reportEventLater(100045);
    }
}

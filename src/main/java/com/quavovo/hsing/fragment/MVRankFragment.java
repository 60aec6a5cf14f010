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

public class MVRankFragment
  extends BaseSongFragment
{
  @Override
  public void onChildClick(View view, int position)
  {
    super.onChildClick(view, position);
    ReportUtil.trackViewClick(view, "首页榜单-MV榜-点作品跳详情");
    ReportUtil.logEvent("home_rank_mv_detail", "");
    ReportUtil.logStat(100042);
  }
  
  public void reportScrollDepth()
  {
    // The cast requires the list's layout manager to be a GridLayoutManager. The last visible position
    // is sent as the "scroll_num" property.
    int lastVisiblePosition = ((GridLayoutManager)this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
    HashMap properties = new HashMap();
    properties.put("scroll_num", "" + lastVisiblePosition);
    properties.put("$screen_name", "首页榜单-MV榜-滑屏深度");
    ReportUtil.trackScreen(properties);
  }
  
  @Override
  protected void reportPageIn()
  {
    ReportUtil.logEvent("home_rank_mv_access", "");
    ReportUtil.logStat(100040);
  }
  
  @Override
  protected void reportPageOut()
  {
    ReportUtil.logStat(100041);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // page is assigned after super.onActivityCreated returns. Anything the base class reads
    // during that call still sees the previous value.
    this.page = 1;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The event ids given to setRequestIds match the ones registered on the bus. onDestroy
    // undoes the registration.
    setRequestIds(519, 520);
    EventBus.getInstance().register(this, new int[] { 519, 520 });
    return inflater.inflate(R.layout.fragment_recommend, container, false);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    EventBus.getInstance().unregister(this);
  }
}

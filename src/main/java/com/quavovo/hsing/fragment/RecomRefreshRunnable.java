/*
 * Applies a captured refreshing flag to a RecomMainFragment's refresh view when run, reaching the
 * view through a static accessor.
 */
package com.quavovo.hsing.fragment;

final class RecomRefreshRunnable
  implements Runnable
{
  final RecomMainFragment fragment;
  final boolean refreshing;

  RecomRefreshRunnable(RecomMainFragment fragment, boolean refreshing)
  {
    this.fragment = fragment;
    this.refreshing = refreshing;
  }
  
  @Override
  public final void run()
  {
    RecomMainFragment.getRefreshView(this.fragment).setRefreshState(this.refreshing);
  }
}

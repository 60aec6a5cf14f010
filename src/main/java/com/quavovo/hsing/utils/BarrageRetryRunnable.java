/*
 * Re-runs the barrage load for the callback's manager and page index, passing a retry count one
 * higher than the failed attempt's.
 */
package com.quavovo.hsing.utils;

final class BarrageRetryRunnable implements Runnable
{
    final BarrageFetchCallback task;

    @Override
    public final void run() {
        final BarrageFetchCallback task = this.task;
        BarrageManager.loadBarrage(task.manager, task.pageIndex, task.retryCount + 1);
    }

    BarrageRetryRunnable(final BarrageFetchCallback task) {
        this.task = task;
    }
}

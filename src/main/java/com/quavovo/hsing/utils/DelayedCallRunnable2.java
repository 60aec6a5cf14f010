package com.quavovo.hsing.utils;

final class DelayedCallRunnable2 implements Runnable
{
    final BarrageFetchCallback task;

    @Override
    public final void run() {
        final BarrageFetchCallback task = this.task;
        BarrageManager.loadBarrage(task.manager, task.pageIndex, task.retryCount + 1);
    }

    DelayedCallRunnable2(final BarrageFetchCallback task) {
        this.task = task;
    }
}

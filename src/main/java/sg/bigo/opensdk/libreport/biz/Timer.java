/*
 * Runs an ITimerRunner again and again on one Handler, using a single Runnable that calls onTick
 * and then posts itself again after interval milliseconds. start, startDelay and stop do not act
 * at once. Each posts its action to the same handler, so the actions take effect in posting order
 * on that handler's thread. As a result, a stop called right after start removes the ticker before
 * its first run.
 */
package sg.bigo.opensdk.libreport.biz;

import android.os.Handler;

public final class Timer {

    private final long interval;
    private final ITimerRunner timerRunner;
    private final Handler handler;

    private Runnable ticker;

    public Timer(long interval, ITimerRunner timerRunner, Handler handler) {
        this.interval = interval;
        this.timerRunner = timerRunner;
        this.handler = (handler);
        this.ticker = new Runnable() {
            @Override
            public final void run() {
                ITimerRunner timerRunner = Timer.this.getTimerRunner();
                if (timerRunner != null) {
                    timerRunner.onTick();
                }
                // The ticker is rescheduled even when timerRunner is null. The delay counts from
                // the end of onTick, so the real period is interval plus the time onTick takes.
                Timer.this.getHandler().postDelayed(this, Timer.this.getInterval());
            }
        };
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final long getInterval() {
        return this.interval;
    }

    public final ITimerRunner getTimerRunner() {
        return this.timerRunner;
    }

    public final void start() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Timer.this.getHandler().post(Timer.this.ticker);
            }
        });
    }

    /**
     * Unlike start, the first tick comes only after one full interval.
     */
    public final void startDelay() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Timer.this.getHandler().postDelayed(Timer.this.ticker, Timer.this.getInterval());
            }
        });
    }

    public final void stop() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Timer.this.getHandler().removeCallbacks(Timer.this.ticker);
            }
        });
    }

}

/*
 * Callback that Timer calls on its handler thread at each tick.
 */
package sg.bigo.opensdk.libreport.biz;

public interface ITimerRunner {

    void onTick();
}

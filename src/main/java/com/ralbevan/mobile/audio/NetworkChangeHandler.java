/*
 * Turns network change events into a delayed request for a new media server through
 * MsRequestListener, posted on the shared handler from HandlerProvider.
 */
package com.ralbevan.mobile.audio;

import android.content.Context;
import android.os.Handler;

import com.ralbevan.mobile.audio.callback.MsRequestListener;
import com.ralbevan.mobile.video.handler.HandlerProvider;
import com.ralbevan.mobile.video.network.NetworkChangeReceiver;
import com.ralbevan.mobile.video.network.NetworkListener;

public final class NetworkChangeHandler implements NetworkListener
{
    public Context context;

    private Handler handler;

    public MsRequestListener listener;

    public NetworkChangeReceiver networkReceiver;

    private Runnable newMsRequest = new Runnable()
    {
        @Override
        public final void run()
        {
            // With no listener set, the delayed run does nothing.
            if (NetworkChangeHandler.this.listener != null)
            {
                NetworkChangeHandler.this.listener.requestNewMS();
                return;
            }
        }
    };

    /**
     * The first onNetworkChanged call is dropped whatever its value; later ones are acted on.
     */
    public boolean ignoreFirstChange = true;

    public boolean connected = false;

    public NetworkChangeHandler(Context context1)
    {
        context = context1;
        networkReceiver = new NetworkChangeReceiver();
        handler = HandlerProvider.getHandler();
    }

    @Override
    public final void onNetworkChanged(boolean flag)
    {
        if (ignoreFirstChange)
        {
            ignoreFirstChange = false;
            return;
        }
        else
        {
            // Cancelling first means a burst of changes leaves at most one pending request, and a
            // disconnect cancels any request still waiting. Example: up at 0 s, down at 1 s and up
            // at 2 s send one request, at 5 s.
            handler.removeCallbacks(newMsRequest);
            // Ask for a new media server a short while after the network comes back
            if (flag)
            {
                handler.postDelayed(newMsRequest, 3000L);
            }
            return;
        }
    }
}

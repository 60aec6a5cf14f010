/*
 * Receives the binding callbacks for the HSingService that HSingApplication starts, and stores the
 * service object and the bound flag in the application's package-private fields, which getService
 * and startHSingService read.
 */
package com.quavovo.hsing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.LogUtil;

class HSingServiceConnection implements ServiceConnection {

    final HSingApplication app;

    HSingServiceConnection(HSingApplication app) {
        this.app = app;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder bndr) {
        try {
            // The cast succeeds only for the service's in-process LocalBinder; on a
            // ClassCastException both fields keep their old values, so startHSingService retries
            // on each resume.
            app.hSingService = ((HSingService.LocalBinder) bndr).getService();
            app.hSingBound = true;
            LogUtil.info("RcApplication","Service connected");
        } catch (ClassCastException e) {
            LogUtil.info("RcApplication","Service ClassCastException "+e.toString());
            e.printStackTrace();
        } 
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After this, the next resume or getService call starts and binds again.
        app.hSingBound = false;
        app.hSingService = null;
        LogUtil.info("RcApplication","Service disconnected");
    }
}

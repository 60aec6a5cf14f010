/*
 * Keeps HSingApplication's mediaService and mediaBound in step with the MediaService binding: it
 * sets them when the in-process binder arrives and clears them when the service disconnects.
 */
package com.quavovo.hsing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quavovo.hsing.service.MediaService;

class MediaServiceConnection implements ServiceConnection {

    final HSingApplication app;

    MediaServiceConnection(HSingApplication app) {
        this.app = app;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder bndr) {
        try {
            // A binder of another type leaves both fields as they were; the exception is only
            // printed.
            app.mediaService = ((MediaService.LocalBinder) bndr).getService();
            app.mediaBound = true;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        app.mediaBound = false;
        app.mediaService = null;
    }
}

package lib.app.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the private SDK's app-state monitor (lib.app.base.lifecycle, not served by any registry).
 * It counts the started activities of the application and tells its listeners when the app comes to the
 * foreground (first activity started) or goes to the background (last activity stopped).
 */
public final class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    public interface StateListener {
        void onForegroundChanged(boolean foreground);
    }

    public static final class Holder {
        private static final AppStateMonitor INSTANCE = new AppStateMonitor();

        private Holder() {
        }

        public static AppStateMonitor getInstance() {
            return INSTANCE;
        }
    }

    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();
    private int started;

    private AppStateMonitor() {
        Application app = currentApplication();
        if (app != null) {
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    /** The running application, as the Android framework's ActivityThread knows it (null outside an app). */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public void addListener(StateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isForeground() {
        return started > 0;
    }

    private void notifyListeners(boolean foreground) {
        for (StateListener listener : listeners) {
            listener.onForegroundChanged(foreground);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            notifyListeners(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            notifyListeners(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

package com.garrinix.carbon.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle callback nhằm theo dõi trạng thái foreground or backgroud của app
 */
final class Foredroid implements Application.ActivityLifecycleCallbacks {

    /**
     * One process-wide instance. init registers it with the Application only on the first call.
     */
    private static Foredroid instance;
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Bound to the Looper of the thread that creates the instance, and the delayed checks run on
     * that thread.
     */
    private final Handler handler = new Handler();
    private WeakReference<Activity> currentActivityRef;
    private Runnable runnable;
    private boolean foreground;

    public static Foredroid init(Application application) {
        if (instance == null) {
            instance = new Foredroid();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foredroid get(Application application) {
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    /**
     * Throws until init or get(Application) has run once.
     */
    public static Foredroid get() {
        if (instance == null) {
            throw new IllegalStateException("Foredroid is not initialised - "
                    + "first invocation must use parametrised init/get");
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Milliseconds a paused activity waits before it may switch the app to background. A resume
     * within this window cancels the check.
     */
    public static final long CHECK_DELAY = 2000;

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);

        // Cancels the pending background check, so moving between this app's activities never
        // reports background.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (!foreground) {
            // A resume caused by a configuration change does not count as coming to the
            // foreground.
            if (activity != null && !activity.isChangingConfigurations()) {
                foreground = true;
                notifyBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //Don't proceed if we're going down for a config change
        if (activity.isChangingConfigurations()) {
            return;
        }

        //Set a delay to determine if focus leaves the app
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        // The weak reference keeps the queued check from holding the paused activity alive. If the
        // activity has been collected, onActivityCeased gets null and does nothing.
        runnable = new Runnable() {
            public void run() {
                onActivityCeased(ref.get());
            }
        };
        handler.postDelayed(runnable, CHECK_DELAY);
    }

    private void notifyBecameForeground() {
        // Iterates the live list, so a listener must not add or remove listeners inside its
        // callback. Null entries are skipped.
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        //Remove anything from the Handler queue
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        //Focus is either at another Activity in this Application
        //or it's moved to an external Activity or the app has been destroyed.
        onActivityCeased(activity);
    }

    /**
     * Background is reported only when the ceased activity is still the last resumed one. For
     * example, if A pauses and B resumes, A's stop changes nothing because currentActivityRef
     * points at B.
     */
    private void onActivityCeased(Activity activity) {
        //Return immediately if we don't hold a reference to whichever Activity is being paused
        if (activity == null) {
            return;
        }

        //Return immediately if we don't hold a reference to the current Activity
        if (currentActivityRef == null) {
            return;
        }

        Activity currentActivity = currentActivityRef.get();
        if (currentActivity == null) {
            return;
        }
        //If we are still in foreground, and focus has truly left the Activity we are stopping
        // then the app is going away.
        if (foreground && activity == currentActivity && !activity.isChangingConfigurations()) {
            //We're in the background and the Activity has just been stopped.
            foreground = false;
            notifyBecameBackground();
        }
    }

    private void notifyBecameBackground() {
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }
}

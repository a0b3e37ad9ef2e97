/*
 * Adapts the platform's application-wide activity callbacks to ones that only see
 * CarbonBaseActivity. Each public callback tests the activity's type and, when it is a
 * CarbonBaseActivity, casts it and forwards it to the protected overload of the same name; any
 * other activity is ignored. The overloads do nothing by default, so subclasses override just the
 * events they need, and CarbonApp registers such subclasses with
 * registerActivityLifecycleCallbacks.
 */
package com.garrinix.carbon.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

abstract class CarbonActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * instanceof is false for null, so a null activity is never forwarded.
     */
    private boolean isCarbonActivity(Activity activity) {
        return activity instanceof CarbonBaseActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isCarbonActivity(activity)) {
            onActivityCreated((CarbonBaseActivity) activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isCarbonActivity(activity)) {
            onActivityStarted((CarbonBaseActivity) activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isCarbonActivity(activity)) {
            onActivityResumed((CarbonBaseActivity) activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isCarbonActivity(activity)) {
            onActivityPaused((CarbonBaseActivity) activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isCarbonActivity(activity)) {
            onActivityStopped((CarbonBaseActivity) activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (isCarbonActivity(activity)) {
            onActivitySaveInstanceState((CarbonBaseActivity) activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isCarbonActivity(activity)) {
            onActivityDestroyed((CarbonBaseActivity) activity);
        }
    }

    /**
     * Subclasses should override these typed hooks rather than the Activity versions above, since
     * overriding those would skip the type filter; calling super on these is harmless because they
     * are empty.
     */
    protected void onActivityCreated(CarbonBaseActivity activity, Bundle savedInstanceState) { }

    protected void onActivityStarted(CarbonBaseActivity activity) { }

    protected void onActivityResumed(CarbonBaseActivity activity) { }

    protected void onActivityPaused(CarbonBaseActivity activity) { }

    protected void onActivityStopped(CarbonBaseActivity activity) { }

    protected void onActivitySaveInstanceState(CarbonBaseActivity activity, Bundle outState) { }

    protected void onActivityDestroyed(CarbonBaseActivity activity) { }
}

/*
 * Mirrors the platform lifecycle into each Carbon activity's paused flag, clearing it on resume
 * and setting it on pause; CarbonApp registers it in every build.
 */
package com.garrinix.carbon.core;

final class CarbonActivityStateHelper extends CarbonActivityLifecycleCallbacks {

    @Override
    protected void onActivityResumed(CarbonBaseActivity activity) {
        super.onActivityResumed(activity);
        activity.setPaused(false);
    }

    @Override
    protected void onActivityPaused(CarbonBaseActivity activity) {
        super.onActivityPaused(activity);
        activity.setPaused(true);
    }

}

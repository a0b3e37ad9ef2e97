/*
 * Reports Carbon activities' foreground state to Adjust: Adjust.onResume runs after the base
 * resume hook, and Adjust.onPause runs before the base pause hook.
 */
package com.garrinix.carbon.core;

import com.adjust.sdk.Adjust;

final class AdjustLifecycleCallbacks extends CarbonActivityLifecycleCallbacks {

    @Override
    protected void onActivityResumed(CarbonBaseActivity activity) {
        super.onActivityResumed(activity);
        Adjust.onResume();
    }

    @Override
    protected void onActivityPaused(CarbonBaseActivity activity) {
        Adjust.onPause();
        super.onActivityPaused(activity);
    }
}

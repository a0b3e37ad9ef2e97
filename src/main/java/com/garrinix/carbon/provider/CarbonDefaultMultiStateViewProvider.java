/*
 * Each getter returns a fixed layout id from the library's own R class, so every call gives the
 * same layout for its state, whatever the app.
 */
package com.garrinix.carbon.provider;

import com.garrinix.carbon.R;

/**
 * The framework's own state layouts, used unless CarbonApp.createMultiStateViewProvider is
 * overridden.
 */
public class CarbonDefaultMultiStateViewProvider implements CarbonMultiStateViewProvider {

    @Override
    public int getLoadingViewResId() {
        return R.layout.layout_msv_loading;
    }

    @Override
    public int getErrorViewResId() {
        return R.layout.layout_msv_error;
    }

    @Override
    public int getEmptyViewResId() {
        return R.layout.layout_msv_empty;
    }
}

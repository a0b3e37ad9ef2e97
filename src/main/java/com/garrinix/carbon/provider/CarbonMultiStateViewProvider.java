/*
 * Three getters return ids that @LayoutRes lets lint check as layouts; the default provider
 * returns fixed ones from the library's R.
 */
package com.garrinix.carbon.provider;

import androidx.annotation.LayoutRes;

/**
 * Supplies the layouts a multi-state view inflates for its loading, error and empty states.
 */
public interface CarbonMultiStateViewProvider {

    @LayoutRes
    int getLoadingViewResId();

    @LayoutRes
    int getErrorViewResId();

    @LayoutRes
    int getEmptyViewResId();
}

/*
 * One getter, whose return value @StyleRes lets lint check as a style id.
 */
package com.garrinix.carbon.provider;

import androidx.annotation.StyleRes;

/**
 * Supplies the style resource ids the framework builds its dialogs with.
 */
public interface CarbonThemeProvider {

    @StyleRes
    int getDialogThemeResId();
}

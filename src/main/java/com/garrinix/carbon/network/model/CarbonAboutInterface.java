/*
 * Read-only contract with no setters: each row's two string resource ids and listener stay as its
 * implementation supplies them.
 */
package com.garrinix.carbon.network.model;

import android.view.View;

/**
 * A row of the about screen: a title and a description given as string resource ids, and an
 * optional click listener for the description (null for none).
 */
public interface CarbonAboutInterface {

    int getTitleTextResId();

    int getDescriptionTextResId();

    View.OnClickListener getClickListener();
}

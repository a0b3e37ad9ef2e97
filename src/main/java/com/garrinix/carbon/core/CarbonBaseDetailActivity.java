/*
 * Extends the base activity's toolbar setup with the up arrow and routes that arrow's menu id to
 * onBackPressed; any other menu item goes on to the superclass.
 */
package com.garrinix.carbon.core;

import android.annotation.SuppressLint;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

/**
 * Base of the screens opened on top of the main screen. Their toolbar shows the up arrow, and the
 * up arrow acts as the back key, so a subclass that overrides onBackPressed handles both.
 */
@SuppressLint("Registered")
public abstract class CarbonBaseDetailActivity extends CarbonBaseActivity {

    @Override
    protected void initToolbar() {
        // Runs first so the toolbar is in place before the arrow is turned on.
        super.initToolbar();
        // A layout without a toolbar has no action bar to show the arrow on.
        final ActionBar actionBar = getSupportActionBar();
        if (getToolbar() != null && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the item as handled.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

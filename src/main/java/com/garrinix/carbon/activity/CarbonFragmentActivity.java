/*
 * Hosts the one fragment the subclass builds in a single container, and uses the layout with or
 * without a toolbar depending on toolbarEnabled.
 */
package com.garrinix.carbon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garrinix.carbon.R;
import com.garrinix.carbon.core.CarbonBaseDetailActivity;

public abstract class CarbonFragmentActivity extends CarbonBaseDetailActivity {

    @Override
    protected int getLayoutResId() {
        // This runs before any view exists, so the choice is fixed for the activity's whole life.
        return toolbarEnabled() ? R.layout.activity_carbon_generic_fragment : R.layout.activity_carbon_generic_fragment_without_toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base setup so the container from the chosen layout exists.
        addFragment();
    }

    private void addFragment() {
        replaceFragment(R.id.carbon_fragment_container, createFragment());
    }

    protected abstract Fragment createFragment();

    protected boolean toolbarEnabled() {
        return true;
    }
}

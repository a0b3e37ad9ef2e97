/*
 * Exposes a factory for the framework's settings fragment and changes none of its behaviour.
 */
package ralroren.tv2.fragment;

import com.garrinix.carbon.fragment.CarbonSettingsFragment;

/**
 * The framework's settings screen (text size and cache), as the app shows it.
 */
public class SettingsFragment extends CarbonSettingsFragment {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }
}

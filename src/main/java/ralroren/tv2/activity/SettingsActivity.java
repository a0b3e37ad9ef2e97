/*
 * Hosts the settings screen: start launches it from any context, and the carbon fragment activity
 * base asks createFragment for a new SettingsFragment as its content.
 */
package ralroren.tv2.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.garrinix.carbon.activity.CarbonFragmentActivity;

import ralroren.tv2.fragment.SettingsFragment;

public class SettingsActivity extends CarbonFragmentActivity {

    public static void start(Context context) {
        final Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return SettingsFragment.newInstance();
    }
}

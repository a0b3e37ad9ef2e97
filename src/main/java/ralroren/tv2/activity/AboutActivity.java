/*
 * Opens the about screen: start launches this activity from any Context, and createFragment
 * returns a new AboutFragment each time it is called.
 */
package ralroren.tv2.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.garrinix.carbon.activity.CarbonFragmentActivity;

import ralroren.tv2.fragment.AboutFragment;

public class AboutActivity extends CarbonFragmentActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected Fragment createFragment() {
		return AboutFragment.newInstance();
	}
}

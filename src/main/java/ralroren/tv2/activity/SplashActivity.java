/*
 * Shows a branded splash over MainActivity, which starts it for a result. It uses a custom
 * background drawable, a padded logo and a tinted progress bar, with the delay read from an
 * integer resource. The navigation and menu-fetch hooks are left empty, so the splash neither
 * opens the main screen nor loads menu items; MainActivity is already running beneath it. The
 * imported R is the carbon library's, so the app's own resources are written with full names.
 */
package ralroren.tv2.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.garrinix.carbon.R;
import com.garrinix.carbon.activity.CarbonSplashActivity;
import com.garrinix.carbon.network.model.CarbonMenuInterface;

import java.util.ArrayList;

public final class SplashActivity extends CarbonSplashActivity {

    public static void start(AppCompatActivity context) {
        final Intent intent = new Intent(context, SplashActivity.class);
        // Request code 123; the caller must be an activity because startActivityForResult needs
        // one.
        context.startActivityForResult(intent, 123);
    }

    @Override
    protected void customizeSplashLogo(ImageView logo) {
        super.customizeSplashLogo(logo);

        // Adds only right padding, the library's big margin, after the base styling.
        logo.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.carbon_big_margin), 0);
    }

    @Override
    protected boolean isProgressBarEnabled() {
        return true;
    }

    @Override
    protected int getBackgroundColorResId() {
        // The background comes from the drawable set in customizeSplashBackground.
        return 0;
    }

    @Override
    protected void openMainActivity(ArrayList<? extends CarbonMenuInterface> mainMenuItems) {

    }

    @Override
    protected void openMainActivity() {
    }

    @Override
    protected void fetchMenuItems() {
    }

    @Override
    protected int getSplashDelayInSecondsIntResId() {
        return ralroren.tv2.R.integer.splash_delay_in_seconds;
    }

    @Override
    protected int getLogoResId() {
        return ralroren.tv2.R.drawable.menu_logo;
    }

    @Override
    protected int getStatusBarColorResId() {
        return ralroren.tv2.R.color.primary_color_dark;
    }

    @Override
    protected int getProgressBarColorResId() {
        return ralroren.tv2.R.color.tab_text_color_selected;
    }

    @Override
    protected void customizeSplashBackground(FrameLayout splashRootView) {
        super.customizeSplashBackground(splashRootView);

        splashRootView.setBackgroundResource(ralroren.tv2.R.drawable.splash_background);

        // The bar belongs to the carbon layout, so it is found by the library's id. It is forced
        // visible, tinted through MULTIPLY and brought to the front so the new background does not
        // cover it.
        ProgressBar splashProgressBar = splashRootView.findViewById
                (R.id.carbon_splash_progress_bar);
        splashProgressBar.setVisibility(View.VISIBLE);
        splashProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(
                getApplicationContext(), ralroren.tv2.R.color.tab_text_color_selected), PorterDuff.Mode
                .MULTIPLY);
        splashProgressBar.bringToFront();
    }
}

/*
 * Shows a splash screen and keeps it up until a shared job counter reaches a target, then opens
 * the main activity and closes itself. onStart schedules one runnable twice, once for a short
 * delay and once for a maximum duration. The interstitial ad result arrives through EventBus, and
 * the optional update check reports when its dialog is built. Each of these raises the atomic
 * counter through incrementJobDoneCount. When the counter equals totalJobCount, the splash either
 * calls finish(), which opens the main activity with any stored menu items, or shows the pending
 * update dialog first.
 */
package com.garrinix.carbon.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.garrinix.carbon.R;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.core.CarbonBaseActivity;
import com.garrinix.carbon.event.InterstitialAdFailedEvent;
import com.garrinix.carbon.event.SplashFinishEvent;
import com.garrinix.carbon.event.SplashInterstitialAdLoadedEvent;
import com.garrinix.carbon.network.model.CarbonMenuInterface;
import com.garrinix.carbon.seamless.config.AdConfig;
import com.garrinix.carbon.seamless.utils.AdUtils;
import com.garrinix.carbon.utils.ApiUtils;
import com.garrinix.carbon.utils.ResourceUtils;
import com.garrinix.carbonupdater.CarbonUpdater;
import com.garrinix.carbonupdater.UpdateDialogListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscriber;

public abstract class CarbonSplashActivity extends CarbonBaseActivity {
    /**
     * Set by whichever interstitial event arrives first, so a later success or failure event does
     * not count a second job.
     */
    private boolean isInterstitialAdEventReceived;
    /**
     * Only the failure event sets this, and it keeps the delayed progress bar hidden.
     */
    private boolean isInterstitialAdFailed;
    /**
     * Stays null unless the menu subscriber delivers a response, in which case finish() still
     * calls the no-argument openMainActivity.
     */
    private ArrayList<? extends CarbonMenuInterface> menuItems;
    /**
     * Non-null once the updater has built its dialog; when all jobs are done, that dialog is shown
     * instead of finishing.
     */
    private AlertDialog updateDialog;
    private AnimationDrawable splashAnimation;
    private ImageView splashLogo;
    private ProgressBar splashProgressBar;
    private final AtomicInteger jobDoneCount = new AtomicInteger();
    /**
     * Evaluated while the object is constructed. With the update check on, three jobs are needed;
     * without it, two. The max-duration timer also counts. For example, with the update check off,
     * a 2 s delay plus a 5 s maximum reach 2 even if no ad event ever arrives.
     */
    private final int totalJobCount = isUpdateCheckEnabled() ? 3 : 2;
    private final Handler splashHandler = new Handler();
    /**
     * Posted twice in onStart, so this single instance counts once for the minimum delay and once
     * for the maximum duration.
     */
    private final Runnable splashRunnable = new Runnable() {
        @Override
        public void run() {
            incrementJobDoneCount();
        }
    };

    @Override protected int getLayoutResId() {
        return R.layout.activity_carbon_splash;
    }

    protected abstract void openMainActivity();

    protected abstract void openMainActivity(ArrayList<? extends CarbonMenuInterface> dynamicMenuItems);

    protected abstract int getBackgroundColorResId();

    protected abstract void fetchMenuItems();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customizeSplashBackground((FrameLayout) findViewById(R.id.carbon_splash_background));
        splashProgressBar = (ProgressBar) findViewById(R.id.carbon_splash_progress_bar);
        // Kept in a field because onWindowFocusChanged reads its drawable and onDestroy clears it.
        customizeSplashLogo(splashLogo = (ImageView) findViewById(R.id.carbon_splash_logo));
        fetchMenuItems();

        if (isUpdateCheckEnabled()) {
            checkUpdate();
        }

        // The result comes back as one of the onEvent callbacks below, and either one counts as a
        // job.
        loadInterstitial();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation starts only after the window gains focus, only for an AnimationDrawable
        // logo, and not once the splash has already completed.
        if (hasFocus && splashLogo.getDrawable() instanceof AnimationDrawable && !isAllJobsDone()) {
            splashAnimation = (AnimationDrawable) splashLogo.getDrawable();
            int splashAnimationDuration = getSplashAnimationDuration(splashAnimation);
            if (splashAnimation != null && !splashAnimation.isRunning()) {
                splashAnimation.start();
                if (isProgressBarEnabled()) {
                    // The bar appears after all but the last frame have played. It stays hidden if
                    // the interstitial has already failed or all jobs are done by then.
                    splashHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isInterstitialAdFailed && !isAllJobsDone()) {
                                Drawable indeterminateDrawable = splashProgressBar.getIndeterminateDrawable();
                                // The configured color is applied as a filter on the indeterminate
                                // drawable just before the bar becomes visible.
                                indeterminateDrawable.setColorFilter(ContextCompat.getColor(CarbonSplashActivity.this, getProgressBarColorResId()), PorterDuff.Mode.SRC_ATOP);
                                splashProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }, splashAnimationDuration);
                }
            }
        }
    }

    @Override protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Skipped once all jobs are done. Counts gathered before a stop are kept, but any timers
        // that had not fired start again from zero.
        if (!isAllJobsDone()) {
            splashHandler.postDelayed(splashRunnable, TimeUnit.SECONDS.toMillis(getResources().getInteger(getSplashDelayInSecondsIntResId())));
            splashHandler.postDelayed(splashRunnable, TimeUnit.SECONDS.toMillis(getResources().getInteger(getMaxSplashDurationInSecondsIntResId())));
        }
    }

    @Override protected void onStop() {
        // Removes both pending posts at once, since they share one runnable instance.
        splashHandler.removeCallbacks(splashRunnable);
        if (splashAnimation != null && splashAnimation.isRunning()) {
            splashAnimation.stop();
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override protected void onDestroy() {
        if (splashAnimation != null) {
            splashAnimation = null;
        }
        // Clearing the image drops the view's reference to the logo drawable.
        splashLogo.setImageResource(android.R.color.transparent);
        super.onDestroy();
    }

    /**
     * Back is ignored, so the user cannot leave the splash before it completes.
     */
    @Override public void onBackPressed() {
        // no-op
    }

    @Override public void finish() {
        // A finish before all jobs are counted closes the splash without opening the main
        // activity.
        if (jobDoneCount.get() < totalJobCount) {
            super.finish();
            return;
        }
        if (menuItems == null) {
            openMainActivity();
        } else {
            openMainActivity(menuItems);
        }
        // Sticky, so subscribers that register after this post still receive the event.
        EventBus.getDefault().postSticky(new SplashFinishEvent());
        super.finish();
    }

    /**
     * Sums every frame duration except the last, so the progress bar appears as the final frame
     * starts. Frames of 100, 100 and 300 ms give 200 ms; a single frame gives 0.
     */
    private int getSplashAnimationDuration(AnimationDrawable animationDrawable) {
        int duration = 0;
        for (int i = 0 ; i < animationDrawable.getNumberOfFrames() - 1; i++) {
            duration += animationDrawable.getDuration(i);
        }
        return duration;
    }

    private void checkUpdate() {
        UpdateDialogListener updateDialogListener = new UpdateDialogListener() {
            // Building the dialog counts as the update-check job. The dialog is not shown here; it
            // is shown only after the remaining jobs finish, in incrementJobDoneCount.
            @Override public void onUpdateDialogCreated(AlertDialog updateDialog) {
                CarbonSplashActivity.this.updateDialog = updateDialog;
                incrementJobDoneCount();
            }
            @Override public void onUpdateDialogDismissed(boolean updateStarted) {
                if (updateStarted) {
                    // If an update has started, the splash ends with RESULT_CLOSE_ALL and bypasses
                    // this class's finish(), so the main activity is not opened. Otherwise
                    // finish() opens it.
                    setResult(RESULT_CLOSE_ALL);
                    CarbonSplashActivity.super.finish();
                } else {
                    finish();
                }
            }
        };

        CarbonUpdater.check(this, CarbonApp.getInstance().getThemeProvider().getDialogThemeResId(), updateDialogListener);
    }

    /**
     * Called by the timers, the ad events and the update check. Only the call that makes the count
     * equal totalJobCount hides the bar and ends the splash. isFinishing stops the dialog from
     * being shown on an activity that is already closing.
     */
    private void incrementJobDoneCount() {
        jobDoneCount.incrementAndGet();
        if (isAllJobsDone()) {
            splashProgressBar.setVisibility(View.GONE);
            if (updateDialog == null) {
                finish();
            } else if (!isFinishing()) {
                updateDialog.show();
            }
        }
    }

    private boolean isAllJobsDone() {
        return jobDoneCount.get() == totalJobCount;
    }

    private void loadInterstitial() {
        AdUtils.loadInterstitialAd(this, AdConfig.HOME_PAGE);
    }

    protected void customizeSplashBackground(FrameLayout splashBackground) {
        int splashBackgroundDrawableResId = getBackgroundDrawableResId();
        int splashBackgroundColorResId = getBackgroundColorResId();
        if (ResourceUtils.isValidId(splashBackgroundDrawableResId)) {
            splashBackground.setBackgroundResource(splashBackgroundDrawableResId);
        } else if (ResourceUtils.isValidId(splashBackgroundColorResId)) {
            splashBackground.setBackgroundColor(ContextCompat.getColor(this, splashBackgroundColorResId));
        } // else the theme's background stays
    }

    protected void customizeSplashLogo(ImageView splashLogo) {
        int splashAnimationDrawableResId = getAnimationDrawableResId();
        int splashLogoResId = getLogoResId();
        // The animated logo is used only on API 17 and above; older devices fall back to the
        // static logo.
        if (ResourceUtils.isValidId(splashAnimationDrawableResId) && ApiUtils.atLeastJellyBeanMr1()) {
            splashLogo.setImageResource(splashAnimationDrawableResId);
        } else if (ResourceUtils.isValidId(splashLogoResId)) {
            splashLogo.setImageResource(splashLogoResId);
        } // else no logo
    }

    /**
     * Subclasses override these three hooks to supply splash resources; each default is 0.
     */
    protected int getAnimationDrawableResId() {
        return 0;
    }

    protected int getLogoResId() {
        return 0;
    }

    protected int getBackgroundDrawableResId() {
        return 0;
    }

    /**
     * Errors are only printed. A failed fetch therefore leaves menuItems null, and the main
     * activity opens without dynamic menu items.
     */
    protected Subscriber<ArrayList<? extends CarbonMenuInterface>> menuItemListSubscriber() {
        return new Subscriber<ArrayList<? extends CarbonMenuInterface>>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                e.printStackTrace();
            }
            @Override public void onNext(ArrayList<? extends CarbonMenuInterface> response) {
                onResponse(response);
            }
        };
    }

    protected void onResponse(ArrayList<? extends CarbonMenuInterface> response) {
        this.menuItems = response;
    }

    /**
     * The first of the two ad events counts as the interstitial job; the shared flag turns any
     * later one into a no-op.
     */
    public void onEvent(InterstitialAdFailedEvent event) {
        if (isInterstitialAdEventReceived) {
            return;
        }
        incrementJobDoneCount();
        isInterstitialAdEventReceived = true;
        isInterstitialAdFailed = true;
    }

    public void onEvent(SplashInterstitialAdLoadedEvent event) {
        if (isInterstitialAdEventReceived) {
            return;
        }
        incrementJobDoneCount();
        isInterstitialAdEventReceived = true;
    }

    /**
     * Both durations are integer resources in seconds, which onStart converts to milliseconds.
     */
    protected int getSplashDelayInSecondsIntResId() {
        return R.integer.carbon_splash_delay_in_seconds;
    }

    protected int getMaxSplashDurationInSecondsIntResId() {
        return R.integer.carbon_max_splash_duration_in_seconds;
    }

    protected boolean isUpdateCheckEnabled() {
        return true;
    }

    protected boolean isProgressBarEnabled() {
        return true;
    }

    protected int getProgressBarColorResId() {
        return R.color.carbon_black_60;
    }
}

/*
 * Base activity that the app's screens extend, which drives a fixed setup order in onCreate: it
 * locks orientation before super.onCreate, then inflates the subclass layout, wires the toolbar,
 * colours the status bar and back arrow, and registers with the Foredroid singleton. Each time
 * Foredroid reports that the app came to the foreground, the activity requests the manifest on an
 * IO thread and saves it on the main thread. onDestroy cancels that request and unregisters the
 * listener. Subclasses supply the layout and may override the toolbar, colour and orientation
 * hooks; fragment helpers commit with state loss allowed.
 */
package com.garrinix.carbon.core;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.garrinix.carbon.R;
import com.garrinix.carbon.provider.CarbonColorProvider;
import com.garrinix.carbon.seamless.network.model.Manifest;
import com.garrinix.carbon.utils.ApiUtils;
import com.garrinix.carbon.utils.DeviceUtils;
import com.garrinix.carbon.utils.ThemeUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("Registered")
public abstract class CarbonBaseActivity extends AppCompatActivity implements Foredroid.Listener {

    /**
     * Result code that a child activity returns to unwind the stack; onActivityResult passes it
     * back up.
     */
    public static final int RESULT_CLOSE_ALL = 123;
    /**
     * Log tag taken from the concrete subclass's simple name, so each screen logs under its own
     * class.
     */
    protected final String TAG = getClass().getSimpleName();
    private Toolbar toolbar;
    /**
     * Changed only through setPaused; no lifecycle callback in this class sets or clears it.
     */
    private boolean paused;
    private Subscription manifestSubscription;

    @LayoutRes
    protected abstract int getLayoutResId();

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the requested orientation is in place
        // before any layout is inflated.
        setOrientation();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initToolbar();
        setStatusBarColor();
        // The provider's back-arrow colour is applied only when it is non-zero; see
        // setBackArrowColor.
        setBackArrowColor(getBackArrowColorResId());
        registerForedroid();
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the Foredroid singleton does not keep a reference to a
        // destroyed activity. A manifest request still on its way is dropped for the same reason.
        unregisterForedroid();
        // Null when the app never came back to the foreground while this activity was registered.
        if (manifestSubscription != null) {
            manifestSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @CallSuper
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // closing whole app logic
        if (resultCode == RESULT_CLOSE_ALL) {
            // Each activity that receives RESULT_CLOSE_ALL returns the same code and finishes, so
            // its own caller receives it next and the whole chain closes one activity at a time.
            setResult(RESULT_CLOSE_ALL);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setOrientation() {
        // Tablets with tablet support enabled keep the system's orientation; every other case gets
        // getDefaultScreenOrientation, which is portrait unless a subclass overrides it.
        if (!isTabletAndSupportEnabled()) {
            setRequestedOrientation(getDefaultScreenOrientation());
        }
    }

    @CallSuper
    protected void initToolbar() {
        // Layouts without R.id.carbon_toolbar leave toolbar null, so getToolbar returns null and
        // no support action bar is set.
        toolbar = (Toolbar) findViewById(R.id.carbon_toolbar);
        if (toolbar == null) return;

        int logoResId = getToolbarLogoResId();
        String title = getToolbarTitle();
        String subtitle = getToolbarSubtitle();

        // A logo id of 0 means no logo.
        if (logoResId != 0) {
            toolbar.setLogo(logoResId);
        }

        // A null or empty title is written as "" so the toolbar shows no text rather than a title
        // it already had.
        if (TextUtils.isEmpty(title)) {
            toolbar.setTitle("");
        } else {
            toolbar.setTitle(title);
        }

        if (TextUtils.isEmpty(subtitle)) {
            toolbar.setSubtitle("");
        } else {
            toolbar.setSubtitle(subtitle);
        }

        setSupportActionBar(toolbar);
    }

    protected void setStatusBarColor() {
        if (ApiUtils.is5x()) {
            Window window = getWindow();
            // The window must draw system bar backgrounds and must not be translucent, or
            // setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(getStatusBarColorResId()));
        }
    }

    @ColorRes
    protected int getStatusBarColorResId() {
        return getColorProvider().getPrimaryDarkColorResId();
    }

    @Nullable
    public final Toolbar getToolbar() {
        return toolbar;
    }

    @Nullable
    protected String getToolbarTitle() {
        return null;
    }

    @Nullable
    protected String getToolbarSubtitle() {
        return null;
    }

    @DrawableRes
    protected int getToolbarLogoResId() {
        return 0;
    }

    private void registerForedroid() {
        Foredroid.get().addListener(this);
    }

    private void unregisterForedroid() {
        Foredroid.get().removeListener(this);
    }

    @Override
    public void onBecameBackground() {
        // no-op
    }

    /**
     * Fires for every registered activity whenever the app returns to the foreground, not only for
     * the visible one.
     */
    @Override
    public void onBecameForeground() {
        fetchSeamlessManifest();
    }

    protected void fetchSeamlessManifest() {
        // Network work runs on the IO scheduler and results are delivered on the main thread; the
        // device class is sent as "tablet" or "phone". Each call overwrites the stored
        // subscription, which onDestroy cancels.
        manifestSubscription = CarbonApp.getInstance()
                .getSeamlessNetworkManager()
                .getManifestService()
                .getManifest(getPackageName(), DeviceUtils.isTablet(this) ? "tablet" : "phone", "2.5.36-65")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manifestSubscriber());
    }

    @NonNull
    private Subscriber<Manifest> manifestSubscriber() {
        return new Subscriber<Manifest>() {
            @Override
            public void onCompleted() {
                // no-op
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures are only printed, and the stored manifest stays as it was.
                throwable.printStackTrace();
            }

            @Override
            public void onNext(Manifest manifest) {
                // A manifest that arrives is persisted through Manifest.save for later readers.
                Manifest.save(manifest);
            }
        };
    }

    @Nullable
    public CarbonBaseFragment getActiveFragment() {
        // Returns null when the container is empty, and the cast throws if the fragment there does
        // not extend CarbonBaseFragment.
        return (CarbonBaseFragment) getSupportFragmentManager().findFragmentById(R.id.carbon_fragment_container);
    }

    protected void replaceFragment(@IdRes int containerViewId, Fragment fragment) {
        replaceFragment(containerViewId, fragment, false);
    }

    /**
     * Commits with state loss allowed, so a call after onSaveInstanceState does not throw, but the
     * change can be lost if the activity state is restored.
     */
    protected void replaceFragment(@IdRes int containerViewId, Fragment fragment, boolean addToBackstack) {
        if (addToBackstack) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(containerViewId, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(containerViewId, fragment)
                    .commitAllowingStateLoss();
        }

    }

    /**
     * Unlike replaceFragment, this always adds to the back stack, so Back removes the added
     * fragment.
     */
    protected void addFragment(@IdRes int containerViewId, Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(containerViewId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    private void setBackArrowColor(@ColorRes int colorResId) {
        if (colorResId != 0) {
            ThemeUtils.setBackArrowColor(this, colorResId);
        }
    }

    @ColorRes
    protected int getBackArrowColorResId() {
        return getColorProvider().getBackArrowColorResId();
    }

    /**
     * Both checks must hold: the device is a tablet and the app has tablet support switched on.
     */
    protected final boolean isTabletAndSupportEnabled() {
        return DeviceUtils.isTablet(this) && CarbonApp.getInstance().isTabletSupportEnabled();
    }

    protected int getDefaultScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    protected final CarbonColorProvider getColorProvider() {
        return CarbonApp.getInstance().getColorProvider();
    }
}

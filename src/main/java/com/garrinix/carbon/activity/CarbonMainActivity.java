/*
 * Main screen: a navigation drawer beside a main content fragment, both built by the subclass. A
 * tap on a drawer item is stored, then handled once the drawer has finished closing, through the
 * navigation provider. The launch intent and later intents are checked for a push payload, which
 * opens a detail screen. Back closes the drawer first, then needs a second press within the exit
 * window. On create it also asks for notification permission where needed and starts AdColony when
 * enabled.
 */
package com.garrinix.carbon.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.adcolony.sdk.AdColony;
import com.garrinix.carbon.R;
import com.garrinix.carbon.adcolony.AdColonySdk;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.core.CarbonBaseActivity;
import com.garrinix.carbon.event.DrawerOpenedEvent;
import com.garrinix.carbon.event.MenuItemClickEvent;
import com.garrinix.carbon.network.model.CarbonMenuInterface;
import com.garrinix.carbon.network.model.CarbonPushInterface;
import com.garrinix.carbon.utils.BundleUtils;
import com.garrinix.carbon.utils.PermissionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public abstract class CarbonMainActivity extends CarbonBaseActivity {

    /**
     * Request code used when asking for fine location.
     */
    private final static int ACCESS_FINE_LOCATION_REQUEST_CODE = 101;

    /**
     * Time in which a second back press exits the app.
     */
    private static final long EXIT_THRESHOLD_MS = 2500L;

    private DrawerLayout drawerLayout;

    /**
     * Set by the first back press and cleared when the exit window ends.
     */
    private boolean backPressedOnce;

    /**
     * Set by setSelectedMenuItem and delivered when the drawer closes.
     */
    private CarbonMenuInterface selectedMenuItem;

    /**
     * Marks a click waiting for the drawer to close; onEvent clears it once handled.
     */
    private boolean menuItemClicked;
    private ActivityResultLauncher<String> pushNotificationPermissionLauncher;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_carbon_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLayout = (DrawerLayout) findViewById(R.id.carbon_drawer_layout);
        setUpDrawerLayout();
        addDrawerFragment();
        addMainFragment();
        // The launch intent goes through the same push handling as later intents, so a push that
        // starts the app also opens its detail screen. A recreated activity has handled it already.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        }
        // Starts AdColony only when the app enables it.
        initAdColony();

        // AndroidX requires result launchers to be registered before the activity is started,
        // hence onCreate. The result is ignored.
        pushNotificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                    }
                });
        requestPermissionIfNecessary();
    }

    protected abstract Fragment createDrawerFragment();

    protected abstract Fragment createDrawerFragment(ArrayList<? extends CarbonMenuInterface> menuItems);

    protected abstract Fragment createMainFragment();

    private void requestPermissionIfNecessary() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older devices
        // notifications need no request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        String permission = Manifest.permission.POST_NOTIFICATIONS;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The system dialog appears only while the permission is not yet granted.
        pushNotificationPermissionLauncher.launch(permission);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent is checked for a "push_item" payload.
        openDetailActivityIfPushReceived(intent.getExtras());
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed, a second press within the window exits, and any
        // other press starts the window.
        if (isDrawerOpen()) {
            closeDrawer();
        } else if (backPressedOnce) {
            super.onBackPressed();
        } else {
            showExitToast();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With search turned off, no menu is inflated.
        if (isSearchEnabled()) {
            getMenuInflater().inflate(R.menu.carbon_menu_main, menu);
            customizeMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void customizeMenu(Menu menu) {
        menu.findItem(R.id.carbon_main_search).setIcon(getSearchIconResId());
    }

    protected boolean isSearchEnabled() {
        return true;
    }

    protected int getSearchIconResId() {
        return R.drawable.carbon_ic_search;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.carbon_main_search) {
            onSearchClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onSearchClicked() {

    }

    public void setSelectedMenuItem(CarbonMenuInterface item) {
        this.selectedMenuItem = item;
        // Navigation does not happen here. It waits for onDrawerClosed, so the new screen appears
        // after the drawer has finished closing.
        menuItemClicked = true;
    }

    @Override
    protected int getStatusBarColorResId() {
        return android.R.color.transparent;
    }

    private void setUpDrawerLayout() {
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                getToolbar(),
                R.string.carbon_drawer_open,
                R.string.carbon_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (menuItemClicked) {
                    // onEvent is called directly here, not posted to the bus, to deliver the
                    // stored click.
                    onEvent(new MenuItemClickEvent<>(selectedMenuItem));
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Tells other subscribers the drawer is now fully open.
                EventBus.getDefault().post(new DrawerOpenedEvent());
            }
        };
        drawerLayout.setStatusBarBackground(getDrawerStatusBarBackgroundColor());
        drawerLayout.setDrawerShadow(R.drawable.carbon_drawer_shadow, Gravity.START);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted so it runs after the current layout pass, and the toggle icon then
        // matches the drawer's real open state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    protected int getDrawerStatusBarBackgroundColor() {
        // The drawer draws the status bar in the theme's dark primary color; the window's own
        // status bar stays transparent.
        return getColorProvider().getPrimaryDarkColorResId();
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    private void addDrawerFragment() {
        // A "menu_items" extra supplies the drawer's entries; without it the subclass builds its
        // default drawer.
        if (getIntent().hasExtra("menu_items")) {
            final ArrayList<? extends CarbonMenuInterface> menuItems = getIntent().getParcelableArrayListExtra("menu_items");
            replaceFragment(R.id.carbon_drawer_container, createDrawerFragment(menuItems));
        } else {
            replaceFragment(R.id.carbon_drawer_container, createDrawerFragment());
        }
    }

    private void openDetailActivityIfPushReceived(Bundle data) {
        // Only a "push_item" parcelable counts as a push; other extras are ignored.
        final CarbonPushInterface push = (CarbonPushInterface) BundleUtils.getParcelableFromBundle(data,
                "push_item");
        if (push != null) {
            openDetailActivityWithPushItem(push);
        }
    }

    /**
     * Hook that does nothing by default; subclasses open the matching detail screen.
     */
    protected void openDetailActivityWithPushItem(CarbonPushInterface push) {

    }

    private void addMainFragment() {
        replaceMainFragment(createMainFragment());
    }

    /**
     * Lets outside code swap the main content; it always goes into the same container.
     */
    public final void replaceMainFragment(Fragment fragment) {
        replaceFragment(R.id.carbon_fragment_container, fragment);
    }

    private void initAdColony() {
        if (CarbonApp.getInstance().isAdColonyEnabled()) {
            AdColony.configure(this,
                    getString(CarbonApp.getInstance().getAdColonyAppIdResId()),
                    getString(CarbonApp.getInstance().getAdColonyZoneIdResId()));
            // The ad request runs 5000 ms later on a Handler tied to this thread's looper, which
            // is the main thread in onCreate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdColonySdk.getInstance().request();
                }
            }, 5000);
        }
    }

    public <T extends CarbonMenuInterface> void onEvent(MenuItemClickEvent<T> event) {
        // Clearing the flag afterwards keeps later drawer closes from repeating the same
        // navigation.
        CarbonApp.getInstance().getNavigationProvider().onMenuItemClicked(this, event);
        menuItemClicked = false;
    }

    private void showExitToast() {
        backPressedOnce = true;
        Toast.makeText(this, getString(R.string.carbon_toast_warning_exit), Toast.LENGTH_SHORT).show();
        // Example: a press at 0 s shows the toast, a press at 1 s exits, but a press at 3 s shows
        // the toast again, because the flag was reset at 2.5 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, EXIT_THRESHOLD_MS);

    }

    private void requestLocationPermission() {
        // Asks for fine location only when it is not yet granted, using the request code above.
        if (!PermissionUtils.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionUtils.requestPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, ACCESS_FINE_LOCATION_REQUEST_CODE);
        }
    }
}

/*
 * Exercises the debug log path under Robolectric: CLog calls pass the app's filter chain into
 * MemCacheLogFilter's in-memory list, CarbonLogFragment shows that list newest first, and a
 * ClearLogEvent posted on EventBus empties both. The cache is shared across tests, so
 * clearStartLog waits for the start's line and flushes it before each test logs its own. The shake
 * tests swap in DebugApp so that CarbonBaseActivity listens to the accelerometer and posts
 * ShakeEvents, which ShakeActivity counts. A release app's activity is checked to register no
 * listener at all. The sensor helpers all go through the application's sensor service, whose
 * shadow records sensors and listeners.
 */
package com.garrinix.carbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garrinix.carbon.core.CarbonBaseActivity;
import com.garrinix.carbon.debugscreen.CarbonLog;
import com.garrinix.carbon.debugscreen.CarbonLogFragment;
import com.garrinix.carbon.debugscreen.log.CLog;
import com.garrinix.carbon.debugscreen.log.MemCacheLogFilter;
import com.garrinix.carbon.event.ClearLogEvent;
import com.garrinix.carbon.event.ShakeEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import ralroren.tv2.activity.AboutActivity;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.support.AppTestSupport;

/**
 * Debug log: the CLog chain that the app builds at start, the log screen fed by it, and the shake
 * that a debug app gets.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugLogTest extends AppTestSupport {

    /**
     * The app's start logs why it keeps no advertising id here; each test starts from an empty log.
     */
    @Before
    public void clearStartLog() {
        // The cache is polled until the start's line is in it, then flushed, so that line cannot
        // arrive after the flush and turn up in a test's expected list.
        waitFor("the start's log line", () -> !MemCacheLogFilter.getLogList().isEmpty());
        MemCacheLogFilter.flush();
    }

    @Test
    public void logLinesReachTheLogScreenAndClearLogEmptiesIt() {
        // setup() takes the bare activity to resumed, so commitNow below can add the fragment at
        // once.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Logged before the fragment exists, so the screen must also show lines that were already
        // cached, not only lines logged while it is open.
        CLog.d("DebugLogTest", "before");
        CarbonLogFragment fragment = CarbonLogFragment.newInstance();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The fragment's root view is the ListView itself; its adapter is kept so the test can
        // watch a later line arrive without rebuilding the view.
        ListAdapter list = ((ListView) fragment.requireView()).getAdapter();

        // The later line is expected first because the screen lists newest first, and each message
        // carries the mark the chain adds for its priority: error for this one, debug for the
        // first.
        CLog.e("DebugLogTest", "after");
        assertEquals(List.of("\u2716 after", "\u27A1 before"), messages(list));

        // A single ClearLogEvent must empty both the shown adapter and the shared cache, and both
        // are checked straight after the post.
        EventBus.getDefault().post(new ClearLogEvent());
        assertEquals(0, list.getCount());
        assertTrue(MemCacheLogFilter.getLogList().isEmpty());
        controller.destroy();
    }

    @Test
    public void logScreenShownAgainLeavesItsOldListBehind() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CarbonLogFragment fragment = CarbonLogFragment.newInstance();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListAdapter old = ((ListView) fragment.requireView()).getAdapter();
        // Detach tears down the fragment's view and attach builds a new one, so the adapter kept
        // above belongs to a view that is gone.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();

        CLog.d("DebugLogTest", "again");

        // Nothing reaches the old adapter after the rebuild, while the new one shows only the line
        // logged since, because the before-method left the cache empty.
        assertEquals(0, old.getCount());
        assertEquals(List.of("\u27A1 again"), messages(((ListView) fragment.requireView()).getAdapter()));
        controller.destroy();
    }

    @Test
    public void chainMarksEachPriorityAndCachesNewestFirst() {
        // One line at each of three priorities, so every mark can be matched to its level; the
        // cache is read directly, with no screen involved.
        CLog.d("DebugLogTest", "one");
        CLog.i("DebugLogTest", "two");
        CLog.e("DebugLogTest", "three");

        List<String> cached = new ArrayList<>();
        for (CarbonLog log : MemCacheLogFilter.getLogList()) {
            cached.add(log.getMessage());
        }
        // The last call comes out at index 0: the cache holds newest first.
        assertEquals(List.of("\u2716 three", "\u2714 two", "\u27A1 one"), cached);
    }

    @Test
    @Config(application = DebugApp.class)
    public void shakeOverTheThresholdReachesTheResumedActivity() {
        // Added before setup, so the activity finds an accelerometer when it registers its
        // listener.
        Sensor accelerometer = addAccelerometer();
        ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class).setup();
        ShadowSensorManager sensors = shadowOf(sensorManager());

        // Gravity alone on the z axis, as for a device lying still, must not count as a shake.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.81f}).build());
        assertEquals(0, controller.get().shakes);
        // A strong reading on x and y on top of the same gravity must count exactly once.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{25f, 10f, 9.81f}).build());
        assertEquals(1, controller.get().shakes);

        // Pausing must unregister the listener, so a paused activity no longer samples the sensor.
        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
        controller.stop().destroy();
    }

    @Test
    public void releaseAppListensForNoShake() {
        // The sensor is present, so an empty listener list shows the activity chose not to listen
        // rather than finding no accelerometer.
        addAccelerometer();
        // An activity with no onEvent method: subscribing it to EventBus would throw.
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();

        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
        controller.pause().stop().destroy();
    }

    private static Sensor addAccelerometer() {
        // Builds a sensor of the accelerometer type that the shadowed SensorManager then offers to
        // anyone who asks for one.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager()).addSensor(accelerometer);
        return accelerometer;
    }

    private static SensorManager sensorManager() {
        // Taken from the application context; the test relies on the activity's registered
        // listeners being visible through this same service.
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Reads the adapter's items in display order as CarbonLog messages; an empty adapter gives an
     * empty list.
     */
    private static List<String> messages(ListAdapter list) {
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            messages.add(((CarbonLog) list.getItem(i)).getMessage());
        }
        return messages;
    }

    /**
     * A calling app in debug mode.
     */
    public static class DebugApp extends Teve2App {
        @Override
        public boolean isDebug() {
            // Forced to true so the base activity's shake handling is switched on.
            return true;
        }
    }

    /**
     * A calling app's activity that opens its debug screen on a shake; here it counts them.
     */
    public static class ShakeActivity extends CarbonBaseActivity {
        /**
         * Bumped by onEvent below; package-private so the test can read it directly.
         */
        int shakes;

        @Override
        protected int getLayoutResId() {
            // Borrows the library's debug screen layout as the activity's content.
            return R.layout.layout_carbon_debug_screen;
        }

        /**
         * EventBus delivers ShakeEvent to this public onEvent method, found by its name and
         * parameter type.
         */
        public void onEvent(ShakeEvent event) {
            shakes++;
        }
    }
}

/*
 * Opens the programme guide through a deep link on a running MainActivity and waits until the
 * pager has an adapter. It checks the seven day tabs in order, that today's tab is selected, and,
 * day by day, that the list rows equal what programmesOn derives from the server's JSON. The
 * failure test switches the server to failing and waits for the retry button. It then clears the
 * failure and clicks retry, after which the pager must appear with seven pages.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.fragment.SchedulePagerFragment;
import ralroren.tv2.support.AppTestSupport;

/**
 * The programme guide: a tab per day of the week, today's selected, each day's programmes with
 * their times, and its error view.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends AppTestSupport {

    /**
     * Monday comes first, matching java.time's numbering, so a tab index is the day-of-week value
     * minus one.
     */
    private static final List<String> DAYS = Arrays.asList("Pazartesi", "Salı", "Çarşamba", "Perşembe", "Cuma",
            "Cumartesi", "Pazar");

    @Test
    public void weekDaysAreTabsWithTodaySelectedAndEachDayShowsItsProgrammesWithTimes() {
        SchedulePagerFragment schedule = openSchedule();
        ViewPager pager = schedule.getView().findViewById(com.garrinix.carbon.R.id.carbon_view_pager);
        waitFor("the schedule", () -> pager.getAdapter() != null);
        TabLayout tabs = schedule.getView().findViewById(com.garrinix.carbon.R.id.carbon_tab_layout);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(DAYS, titles);
        // For example, a Wednesday gives getValue() 3, so index 2, the "Çarşamba" tab.
        // LocalDate.now() uses the system clock and default zone.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        assertEquals(today, tabs.getSelectedTabPosition());
        assertEquals(today, pager.getCurrentItem());

        for (int day = 0; day < DAYS.size(); day++) {
            tabs.getTabAt(day).select();
            // Selecting a tab moves the pager; idling lets that page's fragment build its view
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // instantiateItem returns the fragment the adapter already holds for that position,
            // creating it if needed.
            Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, day);
            ListView list = page.getView().findViewById(com.garrinix.carbon.R.id.carbon_list_view);
            // The day name is the failure message, and day + 1 converts the tab index to the 1 to
            // 7 numbering programmesOn uses.
            assertEquals(DAYS.get(day), programmesOn(day + 1), rows(list));
        }
    }

    @Test
    public void failedScheduleShowsErrorAndRetryLoadsIt() {
        server.setFailing(true);
        SchedulePagerFragment schedule = openSchedule();
        waitFor("the error view", () -> {
            View retry = schedule.getView().findViewById(com.garrinix.carbon.R.id.error_try_again);
            return retry != null && retry.isShown();
        });

        server.setFailing(false);
        schedule.getView().findViewById(com.garrinix.carbon.R.id.error_try_again).performClick();

        ViewPager pager = schedule.getView().findViewById(com.garrinix.carbon.R.id.carbon_view_pager);
        waitFor("the schedule", () -> pager.getAdapter() != null && pager.isShown());
        // After the retry, the pager holds one page per day of the week.
        assertEquals(7, pager.getAdapter().getCount());
    }

    // ---- helpers

    /**
     * Starts the app and opens the schedule through its deep link.
     */
    private SchedulePagerFragment openSchedule() {
        ActivityController<MainActivity> controller = start(MainActivity.class, null);
        // The deep link is delivered as a new intent to the activity that is already running.
        controller.newIntent(link("teve2://open?path=7"));
        MainActivity activity = controller.get();
        // The fragment can be attached before its view exists, so the wait also requires getView()
        // to be non-null.
        waitFor("the schedule screen", () -> mainFragment(activity) instanceof SchedulePagerFragment
                && mainFragment(activity).getView() != null);
        return (SchedulePagerFragment) mainFragment(activity);
    }

    /**
     * "time title" of each programme that the stub server's data puts on that day (1 Monday to 7
     * Sunday), in its order.
     */
    private static List<String> programmesOn(int dayOfWeek) {
        List<String> programmes = new ArrayList<>();
        for (JsonElement element : server.getData("schedule").getAsJsonArray()) {
            JsonObject slot = element.getAsJsonObject();
            // A slot without "Days" is on every day. Otherwise it is on the day if any entry
            // matches; for example, Days [1, 3] appears on Monday and Wednesday. The server's
            // array order is kept.
            boolean onDay = !slot.has("Days");
            if (!onDay) {
                for (JsonElement day : slot.getAsJsonArray("Days")) {
                    onDay |= day.getAsInt() == dayOfWeek;
                }
            }
            if (onDay) {
                programmes.add(slot.get("Time").getAsString() + " " + slot.get("Title").getAsString());
            }
        }
        return programmes;
    }

    /**
     * "time title" of each row the list's adapter makes.
     */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for each position.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.hour)).getText() + " "
                    + ((TextView) row.findViewById(R.id.title)).getText());
        }
        return rows;
    }
}

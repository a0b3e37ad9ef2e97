/*
 * Inflates, inside a set-up AppCompatActivity with the app's theme, every layout and menu whose id
 * is found by reflection on the app's and the library's R classes. Failures are collected as
 * "name: exception" rather than stopping at the first one, so a single run reports all of them,
 * and an empty list passes.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout and menu that the R classes name inflates in an activity with the app's theme.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutAndMenuInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The parent only supplies layout params for each root; attachToRoot is false, so nothing
        // is ever added to it.
        FrameLayout parent = new FrameLayout(activity);
        List<String> failed = new ArrayList<>();
        for (Field field : fields(R.layout.class, com.garrinix.carbon.R.layout.class)) {
            try {
                // Any field that is not a static int throws from getInt inside the try, so it is
                // reported as a failure rather than skipped.
                LayoutInflater.from(activity).inflate(field.getInt(null), parent, false);
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        for (Field field : fields(R.menu.class, com.garrinix.carbon.R.menu.class)) {
            // Menu is an interface, so a new PopupMenu gives a fresh empty instance for each menu
            // resource.
            Menu menu = new PopupMenu(activity, parent).getMenu();
            try {
                activity.getMenuInflater().inflate(field.getInt(null), menu);
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        assertEquals(new ArrayList<>(), failed);
    }

    /**
     * Declared fields are concatenated in class order, and duplicate names across classes are both
     * kept.
     */
    private static List<Field> fields(Class<?>... types) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type : types) {
            fields.addAll(List.of(type.getDeclaredFields()));
        }
        return fields;
    }
}

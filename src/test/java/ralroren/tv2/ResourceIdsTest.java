/*
 * Walks the nested classes of three R classes by reflection and asks the built Resources what each
 * static id resolves to. An int[] field is checked element by element as an attr of any name. A
 * styleable int is skipped, and every other field must match its class's type and its own name.
 * Mismatches and missing ids are gathered and compared with an empty list, so all are reported at
 * once. The config runs under a plain Application instead of the manifest's.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Every id of the three hand-written R classes names a built resource of its type and name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void everyRIdNamesItsResource() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        List<String> wrong = new ArrayList<>();
        for (Class<?> r : new Class<?>[]{ralroren.tv2.R.class, com.garrinix.carbon.R.class,
                com.garrinix.carbonupdater.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                String typeName = type.getSimpleName();
                for (Field field : type.getDeclaredFields()) {
                    // get(null) on an instance field would throw, so only static fields are read.
                    if (!Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    if (field.getType() == int[].class) {
                        for (int attr : (int[]) field.get(null)) {
                            check(resources, attr, "attr", null, typeName + "." + field.getName(), wrong);
                        }
                    } else if (!typeName.equals("styleable")) {
                        check(resources, field.getInt(null), typeName, field.getName(),
                                typeName + "." + field.getName(), wrong);
                    }
                }
            }
        }
        assertEquals("R fields with no resource of their type and name", new ArrayList<>(), wrong);
    }

    /**
     * A null name skips the name check, as for the attrs of an array.
     */
    private static void check(Resources resources, int id, String type, String name, String field,
                              List<String> wrong) {
        try {
            String entry = resources.getResourceEntryName(id);
            if (!resources.getResourceTypeName(id).equals(type)
                    || (name != null && !entry.equals(name.replace('_', '.')) && !entry.equals(name))) {
                wrong.add(field + " -> " + resources.getResourceName(id));
            }
        } catch (Resources.NotFoundException e) {
            // An id missing from the resource table is reported as mapping to none.
            wrong.add(field + " -> none");
        }
    }
}

/*
 * Finds a Property by name with a linear scan of the list. The first match wins, and a null list
 * or no match yields null. TextUtils.equals treats two nulls as equal, so a null name matches a
 * property whose name is null.
 */
package ralroren.tv2.utils;

import android.text.TextUtils;

import ralroren.tv2.model.raw.Property;

import java.util.List;

public final class PropertyUtils {

    public static String getValueForName(List<Property> properties, String name) {
        Property property = getPropertyForName(properties, name);
        if (property == null) {
            return null;
        }
        return property.getValue();
    }

    public static Property getPropertyForName(List<Property> properties, String name) {
        if (properties == null) {
            return null;
        }
        for (Property property : properties) {
            if (TextUtils.equals(property.getName(), name)) {
                return property;
            }
        }
        return null;
    }
}

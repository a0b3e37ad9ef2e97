/*
 * Checks by name whether a class can be loaded. Class.forName also runs the class's static
 * initializer, and a missing class prints a stack trace and returns false.
 */
package com.garrinix.carbon.utils;

public final class ClassUtils {

    private ClassUtils() {
    }

    public static boolean isPresent(String className) {
        boolean isPresent = true;
        try {
            Class.forName(className);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            isPresent = false;
        }
        return isPresent;
    }
}

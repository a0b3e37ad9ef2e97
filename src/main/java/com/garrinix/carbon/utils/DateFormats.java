/*
 * Shared hour and hour-minute formatters with a fixed Turkish locale, so every caller formats a
 * Date the same way in the default time zone, e.g. 14:05 as "14" and "14:05".
 */
package com.garrinix.carbon.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Constant pre-instantiated {@code Date} format objects.
 */
public final class DateFormats {

    /**
     * {@code HH}, the hour of day from 00 to 23.
     */
    public static final SimpleDateFormat DATE_FORMAT_HOUR = new SimpleDateFormat("HH", new Locale("TR", "tr"));

    /**
     * {@code HH:mm}
     */
    public static final SimpleDateFormat DATE_FORMAT_HOUR_MINUTE = new SimpleDateFormat("HH:mm", new Locale("TR", "tr"));

    private DateFormats() {
        // Uninstantiable
    }
}

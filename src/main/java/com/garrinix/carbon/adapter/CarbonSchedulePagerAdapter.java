/*
 * Fixes the pager at seven pages and titles each from a weekday name table built once when the
 * class loads; the fragments for the pages are left to subclasses.
 */
package com.garrinix.carbon.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * One page per day of the week, Monday first, so page i matches DateUtils.getCurrentDayOfWeek.
 * Each tab is titled with its day's name. Subclasses build each day's fragment in getItem.
 */
public abstract class CarbonSchedulePagerAdapter extends FragmentStatePagerAdapter {

    private static final int DAYS_IN_WEEK = 7;

    /**
     * Indexed by the Calendar constants, SUNDAY = 1 to SATURDAY = 7, in the same locale as the
     * schedule's DateFormats.
     */
    private static final String[] WEEKDAYS = new DateFormatSymbols(new Locale("TR", "tr")).getWeekdays();

    @SuppressWarnings("deprecation")
    public CarbonSchedulePagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return DAYS_IN_WEEK;
    }

    /**
     * Position 5 gives (5 + 1) % 7 + 1 = 7, Saturday; the index always falls in 1 to 7, so slot 0
     * of the table is never read.
     */
    @Override
    public CharSequence getPageTitle(final int position) {
        // Page 0 is Monday (Calendar 2) and page 6 is Sunday (Calendar 1).
        return WEEKDAYS[(position + 1) % DAYS_IN_WEEK + 1];
    }
}

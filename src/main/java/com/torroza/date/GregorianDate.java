/*
 * Holds a Gregorian year, 1-based month and day, which default to today from the device calendar,
 * and names the month and weekday in Persian.
 */
package com.torroza.date;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A Gregorian date with a 1-based month, named in Persian.
 */
public final class GregorianDate extends DateConstants {
    /**
     * Entry 0 is unused, so a 1-based month indexes the table directly.
     */
    private static final String[] monthNames = {"", "ژانویه", "فوریه", "مارس", "آوریل", "مه", "ژوئن", "ژوئیه", "اوت", "سپتامبر", "اکتبر", "نوامبر", "دسامبر"};
    public int year;
    public int month;
    public int day;

    public GregorianDate() {
        this(Calendar.getInstance());
    }

    public GregorianDate(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public GregorianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public final String getWeekdayName() {
        // The month goes back to 0-based for GregorianCalendar, whose DAY_OF_WEEK runs from 1 for
        // Sunday to 7 and indexes PersianCalendar's weekday table.
        return PersianCalendar.getWeekdayName(new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_WEEK));
    }

    public final String getMonthName() {
        return monthNames[month];
    }
}

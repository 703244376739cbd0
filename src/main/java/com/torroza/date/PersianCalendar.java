package com.torroza.date;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A moment in time read and changed in Persian (Jalali) fields. YEAR, MONTH (0-based), DAY_OF_MONTH
 * and DAY_OF_YEAR are Persian; the time of day and DAY_OF_WEEK are those of the same moment. Leap
 * years follow PersianDate.isLeapYear, so the pickers and the conversions agree.
 */
public final class PersianCalendar implements Cloneable {
    /**
     * The Julian day number that the year count starts from: with it, 1 Farvardin 1403 falls on
     * 20 March 2024.
     */
    private static final int EPOCH = 1948320;
    private static final int[] LEAP_REMAINDERS = {1, 5, 9, 13, 17, 22, 26, 30};
    private static final String[] weekdayNames = {"", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};
    private GregorianCalendar calendar;

    public static class DateParts {
        public int year;
        public int month;
        public int day;

        public DateParts(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    public PersianCalendar() {
        calendar = new GregorianCalendar();
        calendar.setGregorianChange(new Date(Long.MIN_VALUE));
    }

    public PersianCalendar(Calendar time) {
        this();
        calendar.setTimeInMillis(time.getTimeInMillis());
    }

    public PersianCalendar(int year, int month, int day) {
        this(year, month, day, 0, 0);
    }

    public PersianCalendar(int year, int month, int day, int hour, int minute) {
        this();
        calendar.clear();
        setDate(year, month, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
    }

    public int get(int field) {
        DateParts p = persianParts();
        switch (field) {
            case Calendar.YEAR:
                return p.year;
            case Calendar.MONTH:
                return p.month;
            case Calendar.DAY_OF_MONTH:
                return p.day;
            case Calendar.DAY_OF_YEAR:
                return (p.month < 6 ? p.month * 31 : 186 + (p.month - 6) * 30) + p.day;
            default:
                return calendar.get(field);
        }
    }

    public void set(int field, int value) {
        DateParts p = persianParts();
        if (field == Calendar.YEAR) {
            setDate(value, p.month, p.day);
        } else if (field == Calendar.MONTH) {
            setDate(p.year, value, p.day);
        } else if (field == Calendar.DAY_OF_MONTH) {
            setDate(p.year, p.month, value);
        } else {
            calendar.set(field, value);
        }
    }

    /**
     * Years and months carry in the Persian calendar, and a day past the new month's end falls
     * back to its last day, as java.util.Calendar does. Days and smaller units move the moment.
     */
    public void add(int field, int amount) {
        DateParts p = persianParts();
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int months = p.year * 12 + p.month + (field == Calendar.YEAR ? amount * 12 : amount);
            int year = Math.floorDiv(months, 12);
            int month = Math.floorMod(months, 12);
            setDate(year, month, Math.min(p.day, monthLength(year, month)));
        } else {
            calendar.add(field, amount);
        }
    }

    /**
     * Rolls like add for the YEAR field, the only one that is rolled.
     */
    public void roll(int field, int amount) {
        add(field, amount);
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    @Override
    public Object clone() {
        PersianCalendar copy = new PersianCalendar();
        copy.calendar = (GregorianCalendar) calendar.clone();
        return copy;
    }

    public static String getWeekdayName(int dayOfWeek) {
        return weekdayNames[dayOfWeek];
    }

    public static String getMonthName(int month) {
        return PersianDate.monthNames[month];
    }

    public static boolean isLeapYear(int year) {
        return new PersianDate(year, 1, 1).isLeapYear();
    }

    public static DateParts gregorianToPersian(DateParts gregorian) {
        return fromJulianDay(julianDay(gregorian));
    }

    public static DateParts persianToGregorian(DateParts persian) {
        int jdn = firstDayOfYear(persian.year) + (persian.month < 6 ? persian.month * 31 : 186 + (persian.month - 6) * 30) + persian.day - 1;
        // The proleptic Gregorian inverse of julianDay.
        int a = jdn + 32044;
        int b = (4 * a + 3) / 146097;
        int c = a - 146097 * b / 4;
        int d = (4 * c + 3) / 1461;
        int e = c - 1461 * d / 4;
        int m = (5 * e + 2) / 153;
        return new DateParts(100 * b + d - 4800 + m / 10, m + 2 - 12 * (m / 10), e - (153 * m + 2) / 5 + 1);
    }

    private DateParts persianParts() {
        return gregorianToPersian(new DateParts(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
    }

    private void setDate(int year, int month, int day) {
        DateParts g = persianToGregorian(new DateParts(year, month, 1));
        calendar.set(g.year, g.month, g.day);
        calendar.add(Calendar.DAY_OF_MONTH, day - 1);
    }

    private static int monthLength(int year, int month) {
        return month < 6 ? 31 : month < 11 || isLeapYear(year) ? 30 : 29;
    }

    /**
     * The Julian day number of a Gregorian date whose month is 0-based.
     */
    private static int julianDay(DateParts g) {
        int a = (13 - g.month) / 12;
        int y = g.year + 4800 - a;
        int m = g.month + 1 + 12 * a - 3;
        return g.day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    private static int firstDayOfYear(int year) {
        int before = year - 1;
        int leaps = Math.floorDiv(before, 33) * 8;
        for (int remainder : LEAP_REMAINDERS) {
            if (remainder <= Math.floorMod(before, 33)) {
                leaps++;
            }
        }
        return EPOCH + 365 * before + leaps;
    }

    private static DateParts fromJulianDay(int jdn) {
        int year = (int) Math.floor((jdn - EPOCH) / 365.2424) + 1;
        while (firstDayOfYear(year) > jdn) {
            year--;
        }
        while (firstDayOfYear(year + 1) <= jdn) {
            year++;
        }
        int dayOfYear = jdn - firstDayOfYear(year);
        if (dayOfYear < 186) {
            return new DateParts(year, dayOfYear / 31, dayOfYear % 31 + 1);
        }
        return new DateParts(year, 6 + (dayOfYear - 186) / 30, (dayOfYear - 186) % 30 + 1);
    }
}

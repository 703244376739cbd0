/*
 * Converts Gregorian dates to Islamic dates through Julian day numbers. islamicToJulianDay reads
 * the years table through EventsDbHelper and stores that year's month lengths and offset in static
 * fields, which are shared by every instance. toIslamicDate reads those fields after calling
 * islamicToJulianDay for the same year, so it depends on that call coming first. When no usable
 * row exists, arithmetic month estimates are used instead.
 */
package com.torroza.date;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.torroza.utils.EventsDbHelper;

public final class IslamicCalendar {
    public static double gregorianEpoch = 1721425.5d;
    private static double islamicEpoch = 1948439.5d;
    private static int leapOffset = 0;
    private static int[] monthLengths = null;
    /**
     * Used only to open EventsDbHelper for the years lookup.
     */
    private Context context;

    public IslamicCalendar(Context context) {
        this.context = context;
    }

    public final int[] toIslamicDate(int year, int month, int day) {
        // gregorianToJulianDay returns a value ending in .5. Applying floor and then adding 0.5
        // keeps that half-day form.
        double julianDay = 0.5d + Math.floor(gregorianToJulianDay(year, month, day));
        int islamicYear = (int) Math.floor(((julianDay - islamicEpoch) * 30.0d + 10646.0d) / 10631.0d);
        // This call also loads monthLengths and leapOffset for islamicYear. dayOfYear is 1-based,
        // so the year's first day gives 1.
        int dayOfYear = (int) (julianDay - islamicToJulianDay(islamicYear, 1, 1) + 1.0d);
        int islamicMonth;
        if (monthLengths != null) {
            // Walk the month lengths loaded for this year until the day falls inside a month.
            int[] lengths = monthLengths;
            islamicMonth = 1;
            // Suppose every month is 30 days and dayOfYear is 45. remaining starts at 15, the
            // month becomes 2 and remaining drops to -15, so the result is month 2. Days past
            // month 12 are capped at 12.
            for (int remaining = dayOfYear - lengths[0]; remaining > 0; remaining -= lengths[islamicMonth - 1]) {
                if (++islamicMonth == 13) {
                    islamicMonth = 12;
                    break;
                }
            }
        } else {
            // Without table data, 44 days after the year's start gives ceil(15/29.5)+1 = 2. The
            // first day gives ceil(-29/29.5)+1 = 1.
            islamicMonth = (int) Math.min(12.0d, Math.ceil((julianDay - (29.0d + islamicToJulianDay(islamicYear, 1, 1))) / 29.5d) + 1.0d);
        }
        return new int[]{islamicYear, islamicMonth, (int) (julianDay - islamicToJulianDay(islamicYear, islamicMonth, 1) + 1.0d)};
    }

    public final double islamicToJulianDay(int year, int month, int day) {
        Pair<int[], Integer> pair;
        Cursor cursor = EventsDbHelper.getInstance(this.context).getReadableDatabase().rawQuery("SELECT days,plus FROM years WHERE year=" + year, null);
        if (cursor != null && cursor.moveToFirst()) {
            String days = cursor.getString(0);
            Integer plus = cursor.getInt(1);
            // An empty days string counts as no row. The array is fixed at 12, so fewer entries
            // leave later months at 0. Non-numeric entries throw NumberFormatException.
            if (!days.equals("")) {
                String[] split = days.split(",");
                int[] lengths = new int[12];
                for (int index = 0; index < split.length; index++) {
                    lengths[index] = Integer.valueOf(split[index]);
                }
                pair = new Pair<>(lengths, plus);
            } else {
                pair = null;
            }
        } else {
            pair = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        // Month lengths and offset from the years table are used when present; otherwise the arithmetic calendar applies.
        if (pair != null) {
            monthLengths = pair.first;
            leapOffset = pair.second;
        } else {
            monthLengths = null;
            leapOffset = 0;
        }
        // The (year*11+3)/30 term divides as int before Math.floor. Year 1, month 1, day 1 without
        // table data gives 0 + 1 + 0 + 0 + islamicEpoch - 1, which is islamicEpoch itself.
        return (monthLengths == null ? Math.ceil(29.5d * (month - 1)) : sumMonthLengths(monthLengths, month) + leapOffset)
                + day + (year - 1) * 354 + Math.floor((year * 11 + 3) / 30) + islamicEpoch - 1.0d;
    }

    public static boolean isLeapYear(int year) {
        // Uses the Gregorian leap rule: 2000 is leap and 1900 is not.
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    public static double gregorianToJulianDay(int year, int month, int day) {
        // (year-1)/4 and the other quotients are int divisions taken before Math.floor.
        double base = gregorianEpoch - 1.0d + (year - 1) * 365 + Math.floor((year - 1) / 4) + -Math.floor((year - 1) / 100);
        double withCenturies = Math.floor((year - 1) / 400) + base;
        // The month is 1-based. March gives (1101-362)/12 = 61, and the -2 or -1 correction then
        // makes March 1 day 60 of a common year or day 61 of a leap year.
        int monthDays = (month * 367 - 362) / 12;
        return Math.floor((month <= 2 ? 0 : isLeapYear(year) ? -1 : -2) + monthDays + day) + withCenturies;
    }

    private static int sumMonthLengths(int[] lengths, int month) {
        int total = 0;
        // Sums the lengths of the months before month, so month 1 gives 0.
        for (int index = 1; index < month; index++) {
            total += lengths[index - 1];
        }
        return total;
    }

    public static String getIslamicMonthName(int month) {
        // Index 0 is an empty string and 1 to 12 hold the entries. Other indices throw
        // ArrayIndexOutOfBoundsException.
        return new String[]{"", "\u0645\u062d\u0631\u0645", "\u0635\u0641\u0631",
                "\u0631\u0628\u064a\u0639\u200c\u0627\u0644\u0627\u0648\u0644",
                "\u0631\u0628\u064a\u0639\u200c\u0627\u0644\u062b\u0627\u0646\u064a",
                "\u062c\u0645\u0627\u062f\u064a\u200c\u0627\u0644\u0627\u0648\u0644",
                "\u062c\u0645\u0627\u062f\u064a\u200c\u0627\u0644\u062b\u0627\u0646\u064a", "\u0631\u062c\u0628",
                "\u0634\u0639\u0628\u0627\u0646", "\u0631\u0645\u0636\u0627\u0646", "\u0634\u0648\u0627\u0644",
                "\u0630\u064a\u200c\u0627\u0644\u0642\u0639\u062f\u0647",
                "\u0630\u064a\u200c\u0627\u0644\u062d\u062c\u0647"}[month];
    }

    public static String getWeekdayName(int weekday) {
        // Index 0 is an empty string and 1 to 7 hold the entries. Other indices throw
        // ArrayIndexOutOfBoundsException.
        return new String[]{"", "\u0627\u0644\u0623\u062d\u062f", "\u0627\u0644\u0627\u062b\u0646\u064a\u0646",
                "\u0627\u0644\u062b\u0644\u0627\u062b\u0627\u0621", "\u0627\u0644\u0623\u0631\u0628\u0639\u0627\u0621",
                "\u0627\u0644\u062e\u0645\u064a\u0633", "\u0627\u0644\u062c\u0645\u0639\u0629",
                "\u0627\u0644\u0633\u0628\u062a"}[weekday];
    }
}

/*
 * Converts single dates between the Gregorian and Persian calendars through PersianCalendar's
 * static routines, which take zero-based months. Each method lowers the 1-based month by one on
 * the way in and raises it again on the way out.
 */
package com.torroza.date;

public final class DateConverter {
    public static PersianDate toPersianDate(GregorianDate gregorianDate) {
        PersianCalendar.DateParts parts = PersianCalendar.gregorianToPersian(new PersianCalendar.DateParts(gregorianDate.year, gregorianDate.month - 1, gregorianDate.day));
        return new PersianDate(parts.year, parts.month + 1, parts.day);
    }

    public static GregorianDate toGregorianDate(PersianDate persianDate) {
        PersianCalendar.DateParts parts = PersianCalendar.persianToGregorian(new PersianCalendar.DateParts(persianDate.year, persianDate.month - 1, persianDate.day));
        return new GregorianDate(parts.year, parts.month + 1, parts.day);
    }
}

/*
 * Checks the date library directly: conversion between Persian, Gregorian and Islamic dates, the
 * events stored for a day, the difference between two date-times, and stepping a date by units.
 * Dates are written in Persian terms and turned into GregorianCalendar values through at(). text()
 * prints a PersianDate as year/month/day, so each result compares as one string. Robolectric runs
 * the class because IslamicCalendar and EventsDbHelper take an Android context.
 */
package com.torroza.date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Pair;

import com.torroza.utils.EventsDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateLibraryTest {
    /**
     * Converts to Gregorian first, then subtracts one from the month, because GregorianCalendar
     * counts months from zero while GregorianDate counts from one.
     */
    private static GregorianCalendar at(int year, int month, int day, int hour, int minute) {
        GregorianDate g = DateConverter.toGregorianDate(new PersianDate(year, month, day));
        return new GregorianCalendar(g.year, g.month - 1, g.day, hour, minute);
    }

    private static String text(PersianDate d) {
        return d.year + "/" + d.month + "/" + d.day;
    }

    @Test
    public void persianAndGregorianConvertBothWays() {
        GregorianDate nowruz = DateConverter.toGregorianDate(new PersianDate(1403, 1, 1));
        assertEquals("2024-3-20", nowruz.year + "-" + nowruz.month + "-" + nowruz.day);
        // 1403 is leap, so Esfand 30 lies 365 days after its first day, on 20 March 2025, and the
        // next day begins 1404.
        GregorianDate lastDay = DateConverter.toGregorianDate(new PersianDate(1403, 12, 30));
        assertEquals("2025-3-20", lastDay.year + "-" + lastDay.month + "-" + lastDay.day);
        assertEquals("1403/12/30", text(DateConverter.toPersianDate(new GregorianDate(2025, 3, 20))));
        assertEquals("1404/1/1", text(DateConverter.toPersianDate(new GregorianDate(2025, 3, 21))));
        // The weekday name is taken from the Gregorian date; 20 March 2025 fell on a Thursday.
        assertEquals("پنجشنبه", lastDay.getWeekdayName());
        assertEquals("اسفند", PersianCalendar.getMonthName(12));
        // An impossible date must throw DayOutOfRangeException. If the constructor returns
        // instead, fail ends the test.
        try {
            new PersianDate(1402, 12, 30);
            fail("1402 has no Esfand 30");
        } catch (DayOutOfRangeException expected) {
        }
        assertTrue(PersianCalendar.isLeapYear(1403));
        assertFalse(PersianCalendar.isLeapYear(1404));
    }

    @Test
    public void gregorianToIslamicAndTheDaysEvents() {
        IslamicCalendar islamic = new IslamicCalendar(RuntimeEnvironment.getApplication());
        // The result is an int array of year, month and day: 20 March 2024 is 10 Ramadan 1445.
        assertArrayEquals(new int[]{1445, 9, 10}, islamic.toIslamicDate(2024, 3, 20));
        // Events are looked up by calendar kind, here shamsi, then by year, month and day. Each
        // event is a title paired with a flag, and the first event of 1403/1/1 must have its flag
        // set.
        List<Pair<String, Boolean>> events = EventsDbHelper.getInstance(RuntimeEnvironment.getApplication()).getEvents("shamsi", 1403, 1, 1);
        assertEquals("جشن نوروز", events.get(0).first);
        assertTrue(events.get(0).second);
    }

    @Test
    public void differenceAcrossMonthEndAndEsfand() {
        // Parts read as days, months, years. 6/31 to 7/1 is one day across a month end. Non-leap
        // 1402 ends at Esfand 29, so reaching 1403/1/1 takes one day, while leap 1403 still has
        // Esfand 30, which makes two.
        assertArrayEquals(new int[]{1, 0, 0}, new DateDifference(at(1402, 6, 31, 0, 0), at(1402, 7, 1, 0, 0)).getDifferenceParts());
        assertArrayEquals(new int[]{1, 0, 0}, new DateDifference(at(1402, 12, 29, 0, 0), at(1403, 1, 1, 0, 0)).getDifferenceParts());
        assertArrayEquals(new int[]{2, 0, 0}, new DateDifference(at(1403, 12, 29, 0, 0), at(1404, 1, 1, 0, 0)).getDifferenceParts());
        DateDifference span = new DateDifference(at(1402, 1, 20, 8, 0), at(1403, 3, 5, 20, 30));
        // Trace: 1402/1/20 plus one year is 1403/1/20, plus one month is 1403/2/20, and since
        // month 2 has 31 days, 11 + 5 = 16 days remain. Totals: 365 + 31 + 16 = 412 days.
        assertArrayEquals(new int[]{16, 1, 1}, span.getDifferenceParts());
        assertEquals(13.0, span.getTotalMonths(), 0);
        assertEquals(412.0, span.getTotalDays(), 0);
        // 08:00 to 20:30 is 12.5 hours, yet the expected total is whole, so getTotalHours drops
        // the half hour.
        assertEquals(412 * 24 + 12.0, span.getTotalHours(), 0);
        // Swapping start and end negates every part.
        assertArrayEquals(new int[]{-16, -1, -1}, new DateDifference(at(1403, 3, 5, 0, 0), at(1402, 1, 20, 0, 0)).getDifferenceParts());
    }

    @Test
    public void adjusterAddsEachUnitWithCarry() {
        // 6/31 is the last day of a 31-day month, so month steps land on shorter months and must
        // clamp.
        GregorianCalendar start = at(1403, 6, 31, 22, 30);
        DateAdjuster adjuster = new DateAdjuster(start, start);
        assertEquals("1404/6/31", text(adjuster.addUnits(DateAdjuster.YEAR_UNIT, 1)));
        adjuster.reset();
        // Month 7 has 30 days, so one month on clamps 6/31 to 7/30. Six months back reaches Esfand
        // of non-leap 1402, which clamps to 29.
        assertEquals("1403/7/30", text(adjuster.addUnits(DateAdjuster.MONTH_UNIT, 1)));
        adjuster.reset();
        assertEquals("1402/12/29", text(adjuster.addUnits(DateAdjuster.MONTH_UNIT, -6)));
        adjuster.reset();
        // reset() returns to the start between chains; without it each call builds on the steps
        // before. Two weeks take 6/31 to 7/14, and the day step then works from there.
        assertEquals("1403/7/14", text(adjuster.addUnits(DateAdjuster.WEEK_UNIT, 2)));
        assertEquals("1403/7/13", text(adjuster.addUnits(DateAdjuster.DAY_UNIT, -1)));
        // Still no reset. From 22:30 on 7/13, two units of code 3 carry past midnight to 7/14, and
        // -31 of code 2 falls back before midnight to 7/13.
        assertEquals("1403/7/14", text(adjuster.addUnits(3, 2)));
        assertEquals("1403/7/13", text(adjuster.addUnits(2, -31)));
        adjuster.reset();
        adjuster.addUnits(1, 5400);
        PersianCalendar moved = new PersianCalendar(start);
        // 5400 seconds is an hour and a half, so 22:30 reaches exactly 00:00 and the day rolls
        // from 6/31 to 7/1.
        moved.add(Calendar.SECOND, 5400);
        assertEquals(0, moved.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, moved.get(Calendar.DAY_OF_MONTH));
    }
}

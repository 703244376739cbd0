/*
 * Measures the span between two GregorianCalendar moments, both as a Persian years-months-days
 * breakdown and as total weeks, days, hours, minutes or seconds. The constructor converts each end
 * to a PersianDate once. getDifferenceParts builds the breakdown from those dates and stores it in
 * the years, months and days fields, which getTotalMonths reads. getTotalMonths therefore returns
 * 0 until getDifferenceParts has run. The other totals use the raw millisecond gap instead.
 */
package com.torroza.date;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DateDifference {
    private int years;
    private int months;
    private int days;
    private final GregorianCalendar startCalendar;
    private final GregorianCalendar endCalendar;
    private final PersianDate startDate;
    private final PersianDate endDate;

    public DateDifference(GregorianCalendar start, GregorianCalendar end) {
        // The calendars are kept as passed in, so later changes to them alter the millisecond
        // totals, while the Persian dates fixed here stay the same.
        this.startCalendar = start;
        this.endCalendar = end;
        PersianCalendar startPersianCalendar = new PersianCalendar(this.startCalendar);
        // MONTH is zero-based, hence +1.
        this.startDate = new PersianDate(startPersianCalendar.get(Calendar.YEAR), startPersianCalendar.get(Calendar.MONTH) + 1, startPersianCalendar.get(Calendar.DAY_OF_MONTH));
        PersianCalendar endPersianCalendar = new PersianCalendar(this.endCalendar);
        this.endDate = new PersianDate(endPersianCalendar.get(Calendar.YEAR), endPersianCalendar.get(Calendar.MONTH) + 1, endPersianCalendar.get(Calendar.DAY_OF_MONTH));
    }

    public final int[] getDifferenceParts() {
        int startYear = this.startDate.year;
        int startMonth = this.startDate.month;
        int startDay = this.startDate.day;
        boolean reversed = this.startCalendar.getTimeInMillis() > this.endCalendar.getTimeInMillis();
        // Works like column subtraction. For example, 1402/06/25 to 1402/07/10 gives 10-25=-15,
        // and adding 31 gives 16. The start month then becomes 7, leaving months 0 and years 0, so
        // the result is {16, 0, 0}.
        this.days = this.endDate.day - startDay;
        // Months 1 to 6 lend 31 days and months 7 to 11 lend 30. Month 12 lends 30 in a leap start
        // year and 29 otherwise.
        if (this.days < 0) {
            // Borrow the start month's length when the day difference is negative.
            if (startMonth <= 6) {
                this.days += 31;
            } else if (startMonth != 12) {
                this.days += 30;
            } else if (isLeapYear(startYear)) {
                this.days += 30;
            } else {
                this.days += 29;
            }
            startMonth++;
        }
        this.months = this.endDate.month - startMonth;
        // A negative month gap borrows a year: start month 11 to end month 2 gives 2-11+12=3, and
        // the start year moves up by one.
        if (this.months < 0) {
            this.months += 12;
            startYear++;
        }
        this.years = this.endDate.year - startYear;
        // Runs only when the end year is still earlier after borrowing. The month count is
        // refolded as 12 minus itself. The day count is recomputed against a 29- or 30-day month,
        // chosen by whether the start year is leap, and then raised by one.
        if (this.years < 0) {
            this.months++;
            if (isLeapYear(startYear)) {
                this.days = 29 - this.days;
                if (this.days < 0) {
                    this.days += 29;
                }
            } else {
                this.days = 30 - this.days;
                if (this.days < 0) {
                    this.days += 30;
                }
            }
            this.days++;
            this.months = 12 - this.months;
            if (this.days < 0) {
                this.days += 12;
            }
            this.years++;
        }
        // abs drops any leftover sign. The direction is then applied from reversed, so all three
        // parts share one sign.
        this.years = Math.abs(this.years);
        if (reversed) {
            this.years *= -1;
            this.months *= -1;
            this.days *= -1;
        }
        // The order is days, months, years.
        return new int[]{this.days, this.months, this.years};
    }

    public final double getTotalMonths() {
        // For example, years -1 and months -2 give -14.
        return (this.years * 12) + this.months;
    }

    public final double getTotalWeeks() {
        // The long division truncates toward zero before Math.floor sees it. A gap of
        // 1,300,000,000 ms gives 2149, then 2 weeks, and negative gaps also round toward zero.
        return Math.floor(((this.endCalendar.getTimeInMillis() - this.startCalendar.getTimeInMillis()) / 604800) / 1000);
    }

    public final double getTotalDays() {
        return Math.floor(((this.endCalendar.getTimeInMillis() - this.startCalendar.getTimeInMillis()) / 86400) / 1000);
    }

    public final double getTotalHours() {
        return Math.floor(((this.endCalendar.getTimeInMillis() - this.startCalendar.getTimeInMillis()) / 3600) / 1000);
    }

    public final double getTotalMinutes() {
        return Math.floor(((this.endCalendar.getTimeInMillis() - this.startCalendar.getTimeInMillis()) / 60) / 1000);
    }

    public final double getTotalSeconds() {
        // Uses the same truncation, so a gap of -1500 ms gives -1.
        return Math.floor((this.endCalendar.getTimeInMillis() - this.startCalendar.getTimeInMillis()) / 1000);
    }

    /**
     * Counts whole days from today to the next occurrence of a 1-based Persian month and day, in
     * the year new PersianCalendar() holds. A date already passed moves one year ahead, and today
     * itself gives 0.
     */
    public static int daysUntilDate(int month, int day) {
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.set(Calendar.MONTH, month - 1);
        persianCalendar.set(Calendar.DAY_OF_MONTH, day);
        // Both calendars get the same time of day, so their gap is a whole number of days.
        persianCalendar.set(Calendar.HOUR_OF_DAY, 0);
        persianCalendar.set(Calendar.MINUTE, 7);
        persianCalendar.set(Calendar.SECOND, 0);
        persianCalendar.set(Calendar.MILLISECOND, 0);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 7);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (today.getTimeInMillis() > persianCalendar.getTimeInMillis()) {
            persianCalendar.add(Calendar.YEAR, 1);
        } else if (today.getTimeInMillis() == persianCalendar.getTimeInMillis()) {
            return 0;
        }
        // The gap is divided as a long, so Math.ceil receives an already truncated value: a
        // 36-hour gap gives 1.
        return (int) Math.ceil((persianCalendar.getTimeInMillis() - today.getTimeInMillis()) / 86400000);
    }

    private static boolean isLeapYear(int year) {
        return PersianCalendar.isLeapYear(year);
    }
}

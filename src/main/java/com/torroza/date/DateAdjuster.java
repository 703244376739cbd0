/*
 * Steps a Persian calendar forward or back from a start moment in chosen units. addUnits changes
 * one shared PersianCalendar, so successive calls add up until reset rebuilds it from the stored
 * start. Each call returns the resulting date and time as a PersianDate.
 */
package com.torroza.date;

import java.util.Calendar;

public final class DateAdjuster {
    public static final int DAY_UNIT = 1000;
    public static final int MONTH_UNIT = 100;
    public static final int WEEK_UNIT = 500;
    public static final int YEAR_UNIT = 10;
    public Calendar endCalendar;
    private PersianCalendar persianCalendar;
    public Calendar startCalendar = Calendar.getInstance();

    public DateAdjuster(Calendar start, Calendar end) {
        this.startCalendar.setTimeInMillis(start.getTimeInMillis());
        this.endCalendar = Calendar.getInstance();
        this.endCalendar.setTimeInMillis(end.getTimeInMillis());
        this.persianCalendar = new PersianCalendar(start);
    }

    /**
     * Codes 1, 2 and 3 move seconds, minutes and hours. The named constants move years, months,
     * weeks of 7 days and days. Any other code leaves the calendar unchanged but still returns its
     * current value.
     */
    public final PersianDate addUnits(int unit, int amount) {
        switch (unit) {
            case 1:
                this.persianCalendar.add(Calendar.SECOND, amount);
                break;
            case 2:
                this.persianCalendar.add(Calendar.MINUTE, amount);
                break;
            case 3:
                this.persianCalendar.add(Calendar.HOUR, amount);
                break;
            case YEAR_UNIT:
                this.persianCalendar.add(Calendar.YEAR, amount);
                break;
            case MONTH_UNIT:
                this.persianCalendar.add(Calendar.MONTH, amount);
                break;
            case WEEK_UNIT:
                this.persianCalendar.add(Calendar.DAY_OF_MONTH, amount * 7);
                break;
            case DAY_UNIT:
                this.persianCalendar.add(Calendar.DAY_OF_MONTH, amount);
                break;
        }
        return new PersianDate(this.persianCalendar.get(Calendar.YEAR), this.persianCalendar.get(Calendar.MONTH) + 1, this.persianCalendar.get(Calendar.DAY_OF_MONTH), this.persianCalendar.get(Calendar.HOUR_OF_DAY), this.persianCalendar.get(Calendar.MINUTE), this.persianCalendar.get(Calendar.SECOND));
    }

    public final void reset() {
        // Discards all steps taken so far by starting again from startCalendar.
        this.persianCalendar = new PersianCalendar(this.startCalendar);
    }

    public static int roundUpToMultiple(int value, int multiple) {
        // Adds the gap to the next multiple, so 7 and 5 give 10. An exact multiple moves a full
        // step, so 10 and 5 give 15. A zero multiple throws ArithmeticException.
        return (multiple - (value % multiple)) + value;
    }
}

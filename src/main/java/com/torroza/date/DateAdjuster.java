package com.torroza.date;

import java.util.Calendar;

public final class DateAdjuster {
    /**
     * Unit codes for addUnits. There, 1, 2 and 3 select seconds, minutes and hours.
     */
    public static int DAY_UNIT = 1000;
    public static int MONTH_UNIT = 100;
    public static int WEEK_UNIT = 500;
    public static int YEAR_UNIT = 10;
    public Calendar endCalendar;
    private PersianCalendar persianCalendar;
    public Calendar startCalendar = Calendar.getInstance();

    /**
     * The start and end calendars copy the arguments' times rather than keeping the argument
     * objects.
     */
    public DateAdjuster(Calendar start, Calendar end) {
        this.startCalendar.setTimeInMillis(start.getTimeInMillis());
        this.endCalendar = Calendar.getInstance();
        this.endCalendar.setTimeInMillis(end.getTimeInMillis());
        this.persianCalendar = new PersianCalendar(start);
    }

    /**
     * Additions accumulate across calls until reset. An unknown unit adds nothing and returns the
     * current date.
     */
    public final PersianDate addUnits(int unit, int amount) {
        switch (unit) {
            case 1:
                this.persianCalendar.add(13, amount);
                break;
            case 2:
                this.persianCalendar.add(12, amount);
                break;
            case 3:
                this.persianCalendar.add(10, amount);
                break;
            case 10:
                this.persianCalendar.add(1, amount);
                break;
            case 100:
                this.persianCalendar.add(2, amount);
                break;
            case 500:
                this.persianCalendar.add(5, amount * 7);
                break;
            case 1000:
                this.persianCalendar.add(5, amount);
                break;
        }
        return new PersianDate(this.persianCalendar.get(1), this.persianCalendar.get(2) + 1, this.persianCalendar.get(5), this.persianCalendar.get(11), this.persianCalendar.get(12), this.persianCalendar.get(13));
    }

    public final void reset() {
        this.persianCalendar = new PersianCalendar(this.startCalendar);
    }

    public static int roundUpToMultiple(int value, int multiple) {
        // Always moves up at least one step: value 10 with multiple 5 gives 15, and 12 gives 15. A
        // zero multiple throws ArithmeticException.
        return (multiple - (value % multiple)) + value;
    }
}

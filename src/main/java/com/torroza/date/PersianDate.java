package com.torroza.date;

/**
 * This class represents a Persian Date. You can create an instance of
 * PersianDate by specifying exact parameters
 */

public final class PersianDate extends DateConstants {
    /**
     * Index 0 is an empty placeholder, so month numbers 1 to 12 index the array directly.
     */
    static final String[] monthNames = {"", "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final String[] zodiacNames = {"",
            "حمل (قوچ)",
            "ثور (گاو)",
            "جوزا (دوپیکر)",
            "سرطان (خرچنگ)",
            "اسد (شیر)",
            "سنبله (خوشه پروین)",
            "ميزان (ترازو)",
            "عقرب (کژدم)",
            "قوس (تیروکمان)",
            "جدی (بز)",
            "دلو (آبریز)",
            "حوت (دوماهی)"};
    private static final String[] animalNames = {"مار", "اسب", "بز", "میمون", "خروس", "سگ", "خوک", "موش", "گاو", "ببر", "گربه (خرگوش)", "اژدها"};
    public int year;
    public int month;
    private boolean zodiac = false;
    public int day;
    private int hour;
    private int minute;
    private int second;


    /**
     * Copies only year, month and day. Hour, minute, second and the zodiac flag fall back to their
     * field defaults.
     */
    @Override
    public final Object clone() {
        return new PersianDate(year, month, day);
    }

    /**
     * This is the constructor method of PersianDate class. To create an instance of PersianDate, use
     * this constructor and specify desired parameters
     *
     * @param year
     * @param month
     * @param day
     */

    public PersianDate(int year, int month, int day) {
        // The year is set first because setDay's month-12 limit depends on isLeapYear(). Day is
        // seeded with 1 because setMonth re-checks the current day, and the default of 0 would be
        // rejected.
        setYear(year);
        this.day = 1;
        setMonth(month);
        setDay(day);
    }

    public PersianDate(int year, int month, int day, int hour, int minute, int second) {
        setYear(year);
        this.day = 1;
        setMonth(month);
        setDay(day);
        this.hour = hour;
        this.minute = minute;
        this.second = second;

    }

    /**
     * Returns the month's name in persian.
     *
     * @return name of the month
     * @see PersianDate
     */
    public final String getMonthName() {
        if (zodiac)
            return zodiacNames[month];
        else
            return monthNames[month];
    }

    /**
     * Checks against the month and year already stored. Months 1 to 6 allow 31 days and 7 to 11
     * allow 30. Month 12 allows 30 in a leap year and 29 otherwise.
     */
    private void setDay(int day) {
        if (day <= 0)
            throw new DayOutOfRangeException("day " + day + " is out of range!");
        if (month <= 6 && day > 31)
            throw new DayOutOfRangeException("day " + day + " is out of range!");
        if (month > 6 && month <= 12 && day > 30)
            throw new DayOutOfRangeException("day " + day + " is out of range!");
        if (isLeapYear() && month == 12 && day > 30)
            throw new DayOutOfRangeException("day " + day + " is out of range!");
        if (!isLeapYear() && month == 12 && day > 29)
            throw new DayOutOfRangeException("day " + day + " is out of range!");
        this.day = day;
    }

    private void setMonth(int month) {
        if (month <= 0 || month > 12)
            throw new MonthOutOfRangeException("month " + month + " is out of range!");
        // This runs before the new month is stored, so the day is checked against the previous
        // month.
        setDay(day);
        this.month = month;
    }

    public final void setYear(int year) {
        if (year == 0)
            throw new YearOutOfRangeException("Year 0 is invalid!");
        this.year = year;
    }

    /**
     * checks whether this persian date refers to a leap year or not.
     *
     * @return true if this persian date refers to a leap year, otherwise false.
     */

    public final boolean isLeapYear() {
        // This is a 33-year cycle with 8 leap positions. For example, 1403 % 33 = 17, so 1403 is
        // leap. Negative years keep a negative remainder and never match.
        return (year % 33 == 1 || year % 33 == 5 || year % 33 == 9 || year % 33 == 13 || year % 33 == 17 || year % 33 == 22 || year % 33 == 26 || year % 33 == 30);

    }
}

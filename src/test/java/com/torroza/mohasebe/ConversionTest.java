/*
 * Opens the date conversion screen on drawer row 3, sets its three wheels to a date in one of
 * three calendars, runs the conversion and compares the text shown in myTextView1. The year wheel
 * is positioned relative to today's year in the chosen calendar, so each test computes that year
 * in the same calendar before turning the wheels. Tapping miladi or qamari switches the calendar
 * before the wheels are turned. The cases cover one day in all three calendars, the day wheel cut
 * to the month's length, and sharing and copying the result.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torroza.date.IslamicCalendar;
import com.torroza.date.PersianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import picker.wheel.widget.WheelView;

/**
 * Date conversion among Shamsi, Miladi and Qamari (drawer row 3, TabdilFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    /**
     * The full text expected for 1 Farvardin 1403, the same day as 20 March 2024. The share test
     * reuses it under its heading.
     */
    private static final String FARVARDIN_1403 = "چهارشنبه 1 فروردين 1403 شمسی\nمصادف است با : \n\n"
            + "20 مارس(3) 2024 میلادی\n10 رمضان(9) 1445 قمری";

    /**
     * Turns the year, month and day wheels to the date; the year wheel has todaysYear at 250.
     */
    private static void turnWheels(MainActivity main, int todaysYear, int year, int month, int day) {
        // Children 0, 1 and 2 of the wheels layout are the year, month and day wheels. Month and
        // day items are zero-based, so month 1 is item 0. For example, todaysYear 1404 and year
        // 1403 put the year wheel on item 249.
        LinearLayout wheels = (LinearLayout) main.findViewById(R.id.wheels);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(250 + year - todaysYear);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(month - 1);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(day - 1);
    }

    private static String convert(MainActivity main) {
        // Taps the tabdil button to run the conversion.
        main.findViewById(R.id.tabdil).performClick();
        AppRunner.idle(500);
        return ((TextView) main.findViewById(R.id.myTextView1)).getText().toString();
    }

    private static MainActivity openConversion() {
        MainActivity main = AppRunner.start();
        AppRunner.openRow(main, 3);
        return main;
    }

    @Test
    public void convertsAShamsiDateToTheOtherTwo() {
        MainActivity main = openConversion();
        turnWheels(main, new PersianCalendar().get(Calendar.YEAR), 1403, 1, 1);
        // This case runs the conversion from the action bar's custom save view instead of the
        // tabdil button.
        main.getSupportActionBar().getCustomView().findViewById(R.id.save).performClick();
        AppRunner.idle(500);
        assertEquals(FARVARDIN_1403, ((TextView) main.findViewById(R.id.myTextView1)).getText().toString());
    }

    @Test
    public void convertsMiladiAndQamariDatesAfterTheWheelsRefill() {
        MainActivity main = openConversion();
        // After switching to miladi the year wheel holds Gregorian years, so today's year comes
        // from Calendar.
        main.findViewById(R.id.miladi).performClick();
        turnWheels(main, Calendar.getInstance().get(Calendar.YEAR), 2024, 3, 20);
        assertEquals("چهارشنبه 20 مارس 2024 میلادی\nمصادف است با : \n\n1 فروردین(1) 1403 شمسی\n10 رمضان(9) 1445 قمری",
                convert(main));

        main.findViewById(R.id.qamari).performClick();
        Calendar today = Calendar.getInstance();
        // The Qamari year wheel is placed by today's Islamic year, converted from today's
        // Gregorian date. Calendar.MONTH is zero-based, hence the + 1.
        int todaysYear = new IslamicCalendar(main).toIslamicDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH))[0];
        turnWheels(main, todaysYear, 1445, 9, 10);
        assertEquals("چهارشنبه 10 رمضان 1445  قمری\nمصادف است با : \n\n1 فروردین(1) 1403 شمسی\n20 مارس(3) 2024 میلادی",
                convert(main));
    }

    @Test
    public void theDayWheelFollowsTheMonthLengthAndLeapYears() {
        MainActivity main = openConversion();
        int todaysYear = new PersianCalendar().get(Calendar.YEAR);
        // Day 30 of Esfand 1403 is set and then the year is changed to 1404. The result reads 29
        // Esfand 1404, so the day wheel was cut to that month's length.
        turnWheels(main, todaysYear, 1403, 12, 30);
        ((WheelView) ((LinearLayout) main.findViewById(R.id.wheels)).getChildAt(0)).setCurrentItem(250 + 1404 - todaysYear);
        assertEquals("جمعه 29 اسفند 1404 شمسی", convert(main).split("\n")[0]);

        main.findViewById(R.id.miladi).performClick();
        todaysYear = Calendar.getInstance().get(Calendar.YEAR);
        // The same check in Miladi: 29 February 2024, with the year then changed to 2023, converts
        // as 28 February 2023.
        turnWheels(main, todaysYear, 2024, 2, 29);
        ((WheelView) ((LinearLayout) main.findViewById(R.id.wheels)).getChildAt(0)).setCurrentItem(250 + 2023 - todaysYear);
        assertEquals("سه‌شنبه 28 فوریه 2023 میلادی", convert(main).split("\n")[0]);
    }

    @Test
    public void sharesAndCopiesTheResult() {
        MainActivity main = openConversion();
        turnWheels(main, new PersianCalendar().get(Calendar.YEAR), 1403, 1, 1);
        convert(main);
        String expected = "برنامه محاسبه سن : \n" + FARVARDIN_1403;
        // shareAndCopy yields the share action, the text sent, the text copied and the toast. Both
        // texts carry the app's heading line before the result.
        assertArrayEquals(new String[] {Intent.ACTION_SEND, expected, expected, "در حافظه کلیپ بورد ذخیره شد"},
                AppRunner.shareAndCopy(main, R.id.myTextView1));
    }
}

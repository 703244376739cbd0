/*
 * Tests the duration screen on drawer row 5, which has fields from years to seconds, a sign
 * toggle, a calculate action and a result text. adjust() sets the start to 1403/1/1 08:00, fills
 * every field, flips the month sign, saves through the action bar and returns the result. RESULT
 * spells that result out: weekday, date and time, the signed duration, then the moved date. Other
 * tests cover an empty duration, digit grouping with the nine-digit limit, and sharing and
 * copying.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding or subtracting a duration (drawer row 5, PeymayeshFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustTest {
    /**
     * Trace: 1403/1/1 + 1 year = 1404/1/1; − 2 months = 1403/11/1; + 1 week + 10 days =
     * 1403/11/18. The time 08:00:00 + 5:30:15 gives 13:30:15.
     */
    private static final String RESULT = "چهارشنبه 1 فروردین 1403 ساعت 08:00:00\n"
            + "+1 سال -2 ماه +1 هفته +10 روز +5 ساعت +30 دقیقه +15 ثانیه \nمصادف است با : \nپنجشنبه 18 بهمن 1403 ساعت 13:30:15";

    private static MainActivity openAdjust() {
        MainActivity main = AppRunner.start();
        AppRunner.openRow(main, 5);
        return main;
    }

    private static void type(MainActivity main, int fieldId, String digits) {
        ((EditText) main.findViewById(fieldId)).setText(digits);
    }

    /**
     * Picks 1403/1/1 08:00, enters the duration of RESULT and presses the action bar's save icon.
     */
    private static String adjust(MainActivity main) {
        AppRunner.pickDate(main, R.id.startDate, 1403, 1, 1);
        AppRunner.pickTime(main, R.id.startTime, 8, 0);
        type(main, R.id.year_number, "1");
        type(main, R.id.month_number, "2");
        // The month button flips that field's sign, which is why RESULT shows -2 months while the
        // others stay positive.
        main.findViewById(R.id.month_button).performClick();
        type(main, R.id.week_number, "1");
        type(main, R.id.day_number, "10");
        type(main, R.id.hour_number, "5");
        type(main, R.id.minute_number, "30");
        type(main, R.id.second_number, "15");
        // The save icon lives in the action bar's custom view, so it is found there. The idle lets
        // posted work finish before the result is read.
        main.getSupportActionBar().getCustomView().findViewById(R.id.save).performClick();
        AppRunner.idle(500);
        return ((TextView) main.findViewById(R.id.myTextView1)).getText().toString();
    }

    @Test
    public void movesADateTimeByTheSignedFields() {
        assertEquals(RESULT, adjust(openAdjust()));
    }

    @Test
    public void noDurationShakesAndWarns() {
        MainActivity main = openAdjust();
        // Zero counts as no value, so the calculation is refused, the fields shake and the result
        // stays hidden.
        type(main, R.id.day_number, "0");
        main.findViewById(R.id.calc).performClick();
        assertEquals("وارد کردن حداقل یکی از مقادیر الزامی است.", AppRunner.toast());
        assertNotNull(main.findViewById(R.id.year_number).getAnimation());
        assertEquals(View.GONE, main.findViewById(R.id.myTextView1).getVisibility());
    }

    @Test
    public void fieldsGroupThousandsAndRefuseATenthDigit() {
        MainActivity main = openAdjust();
        EditText days = (EditText) main.findViewById(R.id.day_number);
        // Grouping is applied as the text changes, so the field reads back with commas.
        days.setText("1234567");
        assertEquals("1,234,567", days.getText().toString());
        days.setText("123456789");
        // The tenth digit is refused: the text keeps its nine digits and a toast states the limit.
        days.append("0");
        assertEquals("123,456,789", days.getText().toString());
        assertEquals("حداکثر تا 9 رقم قابل پیمایش می باشد.", AppRunner.toast());
        main.findViewById(R.id.calc).performClick();
        // The second result line holds the signed, grouped amount with its unit. trim drops the
        // space that follows each unit.
        assertEquals("+123,456,789 روز", ((TextView) main.findViewById(R.id.myTextView1)).getText().toString().split("\n")[1].trim());
    }

    @Test
    public void sharesAndCopiesTheResult() {
        MainActivity main = openAdjust();
        adjust(main);
        // The shared and copied texts are both the app's title prefix followed by RESULT, and
        // copying ends with the clipboard toast.
        String expected = "برنامه محاسبه سن : \n" + RESULT;
        assertArrayEquals(new String[] {Intent.ACTION_SEND, expected, expected, "در حافظه کلیپ بورد ذخیره شد"},
                AppRunner.shareAndCopy(main, R.id.myTextView1));
    }
}

/*
 * Checks the span screen end to end: span picks both date-times through the app's dialogs, presses
 * the action-bar save icon and returns the result table's texts in order. The table starts with a
 * header, followed by label and value pairs, which fixes the indexes the tests read. The share
 * test reuses the table, then uses the same check dialog twice: OK sends the checked rows and
 * Cancel copies them to the clipboard.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The span between two date-times (drawer row 4, BeynFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class SpanTest {
    /**
     * The header shows both date-times as picked, the start first and the end second.
     */
    private static final String HEADER = "از تاریخ 1 فروردین 1403 | 08:00\nتا تاریخ 1 فروردین 1404 | 09:30";

    /**
     * Opens the span screen, picks the two date-times on its dialogs and presses the action bar's
     * save icon; returns the texts of the result table.
     */
    private static List<String> span(MainActivity main, int[] start, int[] end) {
        AppRunner.openRow(main, 4);
        AppRunner.pickDate(main, R.id.startDate, start[0], start[1], start[2]);
        AppRunner.pickTime(main, R.id.startTime, start[3], start[4]);
        AppRunner.pickDate(main, R.id.endDate, end[0], end[1], end[2]);
        AppRunner.pickTime(main, R.id.endTime, end[3], end[4]);
        // The save icon is looked up in the action bar's custom view, not in the fragment.
        main.getSupportActionBar().getCustomView().findViewById(R.id.save).performClick();
        AppRunner.idle(1000);
        return AppRunner.texts(main.findViewById(R.id.table));
    }

    @Test
    public void showsTheShortFormAndTheTotals() {
        List<String> table = span(AppRunner.start(), new int[] {1403, 1, 1, 8, 0}, new int[] {1404, 1, 1, 9, 30});
        // Worked totals for 366 days and 1.5 hours: 366 / 7 truncates to 52 weeks, and 8,784 + 1.5
        // truncates to 8,785 hours. Minutes are 527,040 + 90 = 527,130, and seconds are 527,130 ×
        // 60 = 31,627,800, printed with grouping commas.
        assertEquals(Arrays.asList(HEADER, "زمان مختصر", "1سال و 0 ماه و 0 روز", "به ماه", "12 ماه", "به هفته", "52 هفته",
                "به روز", "366 روز", "به ساعت", "8,785 ساعت", "به دقیقه", "527,130 دقیقه", "به ثانیه", "31,627,800 ثانیه"), table);
    }

    /**
     * The short form and months of a reversed span come from the code's own borrowing, kept as it
     * is; the totals from weeks down are the negated span.
     */
    @Test
    public void anEndBeforeTheStartGivesNegativeTotals() {
        List<String> table = span(AppRunner.start(), new int[] {1404, 1, 1, 9, 30}, new int[] {1403, 1, 1, 8, 0});
        // Index 0 is the header, and odd indexes are labels. Indexes 6 through 14 are therefore
        // the week, day, hour, minute and second values.
        assertEquals(Arrays.asList("-52 هفته", "-366 روز", "-8,785 ساعت", "-527,130 دقیقه", "-31,627,800 ثانیه"),
                Arrays.asList(table.get(6), table.get(8), table.get(10), table.get(12), table.get(14)));
    }

    @Test
    public void sharesAndCopiesOnlyTheCheckedRows() {
        MainActivity main = AppRunner.start();
        span(main, new int[] {1403, 1, 1, 8, 0}, new int[] {1404, 1, 1, 9, 30});
        // The shared text always has a title line and the header, then one "label : value" line
        // for each checked row.
        String expected = "برنامه محاسبه سن : \n" + HEADER + "\nزمان مختصر : 1سال و 0 ماه و 0 روز";

        main.findViewById(R.id.share).performClick();
        Dialog dialog = checkOnlyFirstRow();
        // OK sends an ACTION_SEND intent, while Cancel on the same dialog copies the text to the
        // clipboard instead.
        dialog.findViewById(R.id.ok).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(expected, sent.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.share).performClick();
        checkOnlyFirstRow().findViewById(R.id.cancel).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("در حافظه کلیپ بورد ذخیره شد", AppRunner.toast());
    }

    private static Dialog checkOnlyFirstRow() {
        AppRunner.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.mainview);
        // The dialog has seven check boxes, and this unchecks all but the first one, the short
        // form.
        assertEquals(7, rows.getChildCount());
        for (int i = 1; i < rows.getChildCount(); i++) {
            ((CheckBox) rows.getChildAt(i)).setChecked(false);
        }
        return dialog;
    }
}

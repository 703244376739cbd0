/*
 * Reformats an edit field with grouping separators as the user types, and caps the value at
 * maxDigits characters. beforeTextChanged saves the current text. afterTextChanged strips the
 * separators, parses the value, writes back the formatted text and keeps the cursor at the same
 * distance from the end. A value that is too long restores the saved text and shows a toast. The
 * watcher detaches itself around its own setText calls, which would otherwise re-enter
 * afterTextChanged.
 */
package com.torroza.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

public final class ThousandsSeparatorWatcher implements TextWatcher {

    private int maxDigits;

    private String previousText;
    private MyEditText editText;
    private Activity activity;
    private DecimalFormat formatter;

    public ThousandsSeparatorWatcher(Activity activity, MyEditText editText) {
        this.editText = editText;
        this.activity = activity;
        this.maxDigits = 9;
        // Formats with up to three fraction digits and groups integer digits in threes.
        formatter = new DecimalFormat("#,###.###");
        formatter.setGroupingSize(3);
        previousText = "";
    }

    public void afterTextChanged(Editable s) {
        editText.removeTextChangedListener(this);
        try {
            try {
                int originalLength = editText.getText().length();
                // The locale's grouping separator is removed before parsing, so "1,234" is parsed
                // as 1234.
                String originalString = s.toString().replace(String.valueOf(formatter.getDecimalFormatSymbols().getGroupingSeparator()), "");
                Number value;
                if (originalString.isEmpty()) {
                    // An empty field is treated as 0 and shown as "0".
                    value = 0;
                } else {
                    value = formatter.parse(originalString);
                }
                int originalStringPosition = editText.getSelectionStart();
                // Counts the characters of Number.toString, so a decimal point counts too. For
                // example, 123456789 passes with 9 characters, while 1234567890 is rejected.
                if (value.toString().length() <= maxDigits) {
                    // The tag keeps the parsed Number, without separators.
                    editText.setTag(value);
                    editText.setText(formatter.format(value));
                    int newLength = editText.getText().length();
                    int lengthDiff = newLength - originalLength;
                    // Example: with the cursor at the end of "1234" (position 4), the formatted
                    // "1,234" is one character longer, so the cursor moves to 5, which is still
                    // the end.
                    int selectionPoint = lengthDiff + originalStringPosition;
                    if (selectionPoint > 0 && selectionPoint <= editText.getText().length()) {
                        editText.setSelection(selectionPoint);
                    } else {
                        // Fallback when the shifted position is 0 or past the end of the text.
                        editText.setSelection(editText.getText().length() - 1);
                    }
                } else {
                    editText.setText(previousText);
                    ToastHelper.showToast(activity, "حداکثر تا " + maxDigits + " رقم قابل پیمایش می باشد.", ToastHelper.DURATION_SHORT);
                }
            } catch (NumberFormatException e) {
            }
        } catch (ParseException e2) {
        }
        // Re-added even after a caught parse failure, so the watcher keeps running on later edits.
        editText.addTextChangedListener(this);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

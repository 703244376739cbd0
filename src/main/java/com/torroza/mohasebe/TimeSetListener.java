/*
 * Writes the time picked in SettingsFragment's start-time picker back into that fragment. Slot 4
 * of changedFlags is set when the pick differs from the time loaded at view creation; for example,
 * loaded 21:30 and picked 21:30 clears it. The hour and minute are then stored and shown
 * zero-padded.
 */
package com.torroza.mohasebe;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Locale;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final SettingsFragment fragment;

    TimeSetListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
        if (fragment.initialHour == selectedHour && fragment.initialMinute == selectedMinute)
            fragment.changedFlags.put(4, false);
        else
            fragment.changedFlags.put(4, true);

        fragment.startHour = selectedHour;
        fragment.startMinute = selectedMinute;
        fragment.hourView.setText(String.format(Locale.US, "%02d", selectedHour));
        fragment.minuteView.setText(String.format(Locale.US, "%02d", selectedMinute));
    }
}

/*
 * Lets the user pick a start and end moment, each as a Persian calendar date plus a clock time,
 * and shows the span between them in several units in a card list. Each date is held twice: as a
 * PersianDate for display and as a GregorianCalendar that DateDifference measures. Both pickers
 * and the calc button read and write these same fields. Calculating rebuilds the shared rows list
 * that CardAdapter renders. The share dialog reads that list back by index, so it reflects the
 * most recent calculation.
 */
package com.torroza.mohasebe;

import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.ClipboardManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.torroza.date.DateConverter;
import com.torroza.date.DateDifference;
import com.torroza.date.GregorianDate;
import com.torroza.date.PersianDate;
import com.torroza.utils.CardAdapter;
import com.torroza.utils.FontManager;
import com.torroza.utils.MyTextView;
import com.torroza.utils.ScrollViewWithMaxHeight;
import com.torroza.utils.ToastHelper;
import com.torroza.utils.VibratorHelper;
import com.torroza.utils.ViewAnimator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import picker.wheel.widget.OnWheelChangedListener;
import picker.wheel.widget.WheelView;
import picker.wheel.widget.adapters.ArrayWheelAdapter;

public final class BeynFragment extends Fragment {

    /**
     * Hour and minute copies of the two calendars' clock times; they feed the time picker's
     * initial values and the formatted labels, and the date picker reapplies them when it rebuilds
     * a calendar.
     */
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;
    /**
     * Centre year of the open date picker's year wheel. It is set each time a date picker opens
     * and is read later by that dialog's OK handler and by updateDayWheel to turn a wheel position
     * back into a year.
     */
    int baseYear;
    /**
     * These are the calendars handed to DateDifference; every date or time change must be written
     * here as well as to the Persian date and hour/minute fields, or the displayed and calculated
     * values drift apart.
     */
    GregorianCalendar startCalendar;
    GregorianCalendar endCalendar;
    /**
     * Persian form of each calendar's date, used for the date labels, the result header and the
     * date picker's initial wheel positions.
     */
    PersianDate startDate;
    PersianDate endDate;
    MyTextView startDateText;
    MyTextView endDateText;
    MyTextView startHourText;
    MyTextView startMinuteText;
    MyTextView endHourText;
    MyTextView endMinuteText;
    private android.support.v7.app.ActionBar actionBar;
    private FontManager appSettings;
    private Typeface typeface;
    /**
     * Each entry is a two-element array of label and value. The same list instance is passed to
     * CardAdapter, so changes here show up after notifyDataSetChanged.
     */
    private LinkedList<String[]> rows;
    private int rowCount;
    /**
     * Posts the delayed picker openings and the post-calculation scroll; onPause clears everything
     * queued on it.
     */
    private Handler handler;
    /**
     * Save button in the activity's shared action bar custom view, found in onCreateView and
     * animated in and out on resume and pause.
     */
    private ImageView saveIcon;

    public static BeynFragment newInstance() {
        return new BeynFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so the same list object outlives view
        // recreation and stays bound to each new adapter.
        this.rows = new LinkedList<String[]>();
        this.rowCount = 0;
        this.handler = new Handler();
        // Requires the host to be an AppCompatActivity with a custom action bar view, which
        // onCreateView and onResume look up views in.
        this.actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        this.appSettings = FontManager.getInstance(getActivity());
        this.typeface = appSettings.getTypeface();

        // Both calendars start at the current instant, so seconds and milliseconds of "now" remain
        // in them; later picker edits only set date, hour and minute fields.
        startCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
        endCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
        // The end starts exactly one day after the start, the same clock time on the next day.
        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
        // GregorianCalendar months are zero-based and GregorianDate months one-based, hence the
        // +1; March gives MONTH 2, passed as 3.
        startDate = DateConverter.toPersianDate(new GregorianDate(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.DAY_OF_MONTH)));
        endDate = DateConverter.toPersianDate(new GregorianDate(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.DAY_OF_MONTH)));
        // HOUR_OF_DAY gives the 0–23 hour, matching the 24-hour time picker used later.
        startHour = startCalendar.get(GregorianCalendar.HOUR_OF_DAY);
        startMinute = startCalendar.get(GregorianCalendar.MINUTE);
        endHour = endCalendar.get(GregorianCalendar.HOUR_OF_DAY);
        endMinute = endCalendar.get(GregorianCalendar.MINUTE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_beyn, container, false);

        // The save icon lives in the activity's action bar, not in this fragment's layout, so it
        // is looked up through the custom view.
        saveIcon = (ImageView) actionBar.getCustomView().findViewById(R.id.save);

        LinearLayout startDateLayout = (LinearLayout) rootView.findViewById(R.id.startDate);
        LinearLayout startTimeLayout = (LinearLayout) rootView.findViewById(R.id.startTime);
        LinearLayout endDateLayout = (LinearLayout) rootView.findViewById(R.id.endDate);
        LinearLayout endTimeLayout = (LinearLayout) rootView.findViewById(R.id.endTime);
        startDateText = (MyTextView) rootView.findViewById(R.id.date);
        endDateText = (MyTextView) rootView.findViewById(R.id.date2);
        startHourText = (MyTextView) rootView.findViewById(R.id.hour);
        startMinuteText = (MyTextView) rootView.findViewById(R.id.minute);
        endHourText = (MyTextView) rootView.findViewById(R.id.hour2);
        endMinuteText = (MyTextView) rootView.findViewById(R.id.minute2);

        // Locale.US keeps the digits ASCII and zero-padded whatever the device locale, so 7 shows
        // as "07".
        startHourText.setText(String.format(Locale.US, "%02d", startHour));
        startMinuteText.setText(String.format(Locale.US, "%02d", startMinute));
        endHourText.setText(String.format(Locale.US, "%02d", endHour));
        endMinuteText.setText(String.format(Locale.US, "%02d", endMinute));
        // Date labels use year/month/day with no padding; the date picker's OK handler writes them
        // in the same format.
        startDateText.setText(startDate.year + "/" + startDate.month + "/" + startDate.day);
        endDateText.setText(endDate.year + "/" + endDate.month + "/" + endDate.day);

        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens 80 ms after the tap through the fragment's handler, so onPause()
                // discards it if the fragment goes away first.
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                showDatePicker(true);
                            }
                        }
                        , 80);
            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                showDatePicker(false);
                            }
                        }
                        , 80);
            }
        });

        startTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                showTimePicker(true);
                            }
                        }
                        , 80);
            }

        });

        endTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                showTimePicker(false);
                            }
                        }
                        , 80);
            }
        });

        // Captured final so the save icon's listener can trigger it with performClick.
        final Button calcButton = (Button) rootView.findViewById(R.id.calc);
        calcButton.setTypeface(typeface);
        calcButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, appSettings.fontSize);

        // Each call starts a 1200 ms fade from transparent; see fadeIn.
        fadeIn(startDateLayout);
        fadeIn(startTimeLayout);
        fadeIn(endTimeLayout);
        fadeIn(endDateLayout);
        fadeIn(calcButton);

        final LinearLayout resultTable = (LinearLayout) rootView.findViewById(R.id.table);
        final MyTextView descriptionText = (MyTextView) rootView.findViewById(R.id.the_desc_text);

        final ImageButton shareButton = (ImageButton) rootView.findViewById(R.id.share);

        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setHasFixedSize(false);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setItemViewCacheSize(40);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter reads this.rows directly, so the calc handler only mutates the list and
        // notifies instead of building a new adapter.
        final CardAdapter cardAdapter = new CardAdapter(getActivity(), this.rows, FontManager.getRowHeight(), 7, new CardAdapter.CustomViewHolder.CustomClickListener() {
            @Override
            public void onCustomClick() {

            }
        });
        recyclerView.setAdapter(cardAdapter);

        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.ScrollView1);
        final View line1 = rootView.findViewById(R.id.line1);

        // Each tap clears rows first, so repeated calculations replace the cards rather than
        // appending to them.
        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //-----------------Beyn-------------------
                rows.clear();
                // This header is rebuilt the same way in the share and copy handlers; a format
                // change here must be made in all three places to keep the screen and shared text
                // alike.
                String firstLine = "\u0627\u0632 \u062a\u0627\u0631\u06cc\u062e " + startDate.day + " " + startDate.getMonthName() + " " + startDate.year + " | " + String.format(Locale.US, "%02d", startHour) + ":" + String.format(Locale.US, "%02d", startMinute) +
                        "\n" + "\u062a\u0627 \u062a\u0627\u0631\u06cc\u062e " + endDate.day + " " + endDate.getMonthName() + " " + endDate.year + " | " + String.format(Locale.US, "%02d", endHour) + ":" + String.format(Locale.US, "%02d", endMinute);

                descriptionText.setText(firstLine);


                // The difference is taken from the calendars, so it covers both date and clock
                // time of start and end.
                DateDifference difference = new DateDifference(startCalendar, endCalendar);

                // 0 => days
                // 1 => months
                // 2 => years
                int[] parts = difference.getDifferenceParts();


                // The first row shows the compound breakdown, ordered years, months, days from
                // parts indices 2, 1, 0.
                String[] spanRow = {"\u0632\u0645\u0627\u0646 \u0645\u062e\u062a\u0635\u0631", parts[2] + "\u0633\u0627\u0644 \u0648 " + parts[1] + " \u0645\u0627\u0647 \u0648 " + parts[0] + " \u0631\u0648\u0632"};
                rows.add(spanRow);
                rowCount++;

                // The pattern groups thousands and keeps at most three fraction digits, so 1234567
                // formats as "1,234,567" and 2.5 as "2.5".
                DecimalFormat decimalFormat = new DecimalFormat("#,###.###");
                decimalFormat.setGroupingSize(3);
                // Rows are added in a fixed order: breakdown, months, weeks, days, hours, minutes,
                // seconds; the share dialog's checkboxes follow this same order.
                String[] monthsRow = {"\u0628\u0647 \u0645\u0627\u0647", decimalFormat.format(difference.getTotalMonths()) + " \u0645\u0627\u0647"};
                rows.add(monthsRow);
                rowCount++;
                String[] weeksRow = {"\u0628\u0647 \u0647\u0641\u062a\u0647", decimalFormat.format(difference.getTotalWeeks()) + " \u0647\u0641\u062a\u0647"};
                rows.add(weeksRow);
                rowCount++;
                String[] daysRow = {"\u0628\u0647 \u0631\u0648\u0632", decimalFormat.format(difference.getTotalDays()) + " \u0631\u0648\u0632"};
                rows.add(daysRow);
                rowCount++;
                String[] hoursRow = {"\u0628\u0647 \u0633\u0627\u0639\u062a", decimalFormat.format(difference.getTotalHours()) + " \u0633\u0627\u0639\u062a"};
                rows.add(hoursRow);
                rowCount++;
                String[] minutesRow = {"\u0628\u0647 \u062f\u0642\u06cc\u0642\u0647", decimalFormat.format(difference.getTotalMinutes()) + " \u062f\u0642\u06cc\u0642\u0647"};
                rows.add(minutesRow);
                rowCount++;
                String[] secondsRow = {"\u0628\u0647 \u062b\u0627\u0646\u06cc\u0647", decimalFormat.format(difference.getTotalSeconds()) + " \u062b\u0627\u0646\u06cc\u0647"};
                rows.add(secondsRow);
                rowCount++;


                // Full refresh, because the whole list was cleared and refilled.
                cardAdapter.notifyDataSetChanged();

                // Reveals the result table after a 300 ms delay.
                ViewAnimator.slideInWithDelay(resultTable, 300, -1);

                // Waits the same 300 ms as the table's delayed slide-in, then scrolls so the
                // bottom of line1 comes into view; onPause cancels it if the fragment leaves
                // first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(line1.getLeft(), line1.getBottom());
                    }
                }, 300);

                Answers.getInstance().logCustom(new CustomEvent("Buttons")
                        .putCustomAttribute("action", "beynCalc"));
            }
        });

        // Builds a dialog with one checkbox per current row; with no calculation yet rows is
        // empty, so the shared text holds only the heading and the date range.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_MyDialog);
                View dialogView = View.inflate(getActivity(), R.layout.my_dialog, null);
                builder.setView(dialogView);
                final android.support.v7.app.AlertDialog alertDialog = builder.create();
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                MyTextView dialogMessage = (MyTextView) dialogView.findViewById(R.id.message);
                dialogMessage.setVisibility(View.GONE);

                MyTextView dialogTitle = (MyTextView) dialogView.findViewById(R.id.title);
                dialogTitle.setText("\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc");

                LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.mainview);
                contentLayout.removeAllViews();
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                contentLayout.setGravity(Gravity.NO_GRAVITY);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.NO_GRAVITY;
                contentLayout.setLayoutParams(params);

                // checkBoxes index i matches rows index i, which the share and copy handlers rely
                // on to pair each box with its row.
                final List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
                for (int i = 0; i < rows.size(); i++) {
                    CheckBox box = new CheckBox(getActivity());
                    box.setTypeface(typeface);
                    box.setText(rows.get(i)[0]);
                    box.setChecked(true);
                    box.setTag("share");
                    contentLayout.addView(box);
                    checkBoxes.add(i, box);
                }

                Button okButton = (Button) dialogView.findViewById(R.id.ok);
                okButton.setText("\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc");
                okButton.setTypeface(typeface);
                okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, appSettings.fontSize);

                Button copyButton = (Button) dialogView.findViewById(R.id.cancel);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text is the fixed heading, the date-range header, then "label : value"
                        // for each checked row, one per line.
                        StringBuilder text = new StringBuilder("\u0628\u0631\u0646\u0627\u0645\u0647 \u0645\u062d\u0627\u0633\u0628\u0647 \u0633\u0646 : \n");

                        String firstLine = "\u0627\u0632 \u062a\u0627\u0631\u06cc\u062e " + startDate.day + " " + startDate.getMonthName() + " " + startDate.year + " | " + String.format(Locale.US, "%02d", startHour) + ":" + String.format(Locale.US, "%02d", startMinute) +
                                "\n" + "\u062a\u0627 \u062a\u0627\u0631\u06cc\u062e " + endDate.day + " " + endDate.getMonthName() + " " + endDate.year + " | " + String.format(Locale.US, "%02d", endHour) + ":" + String.format(Locale.US, "%02d", endMinute);

                        text.append(firstLine).append("\n");
                        for (int i = 0; i < checkBoxes.size(); i++) {
                            if (checkBoxes.get(i).isChecked()) {
                                text.append(rows.get(i)[0]).append(" : ").append(rows.get(i)[1]).append("\n");
                            }
                        }
                        alertDialog.dismiss();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // trim removes the newline left after the last appended row.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
                        Answers.getInstance().logShare(new ShareEvent()
                                .putContentName("Beyn")
                                .putContentType("Beyn")
                                .putMethod("share")
                                .putContentId("0"));
                        // Started from the fragment so the chooser is launched with the fragment's
                        // activity context.
                        BeynFragment.this.startActivity(sendIntent);
                    }
                });

                copyButton.setText("\u06a9\u067e\u06cc");
                copyButton.setTypeface(typeface);
                copyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, appSettings.fontSize);
                // Builds the same text as the share button but puts it on the clipboard instead of
                // sending an intent.
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder text = new StringBuilder("\u0628\u0631\u0646\u0627\u0645\u0647 \u0645\u062d\u0627\u0633\u0628\u0647 \u0633\u0646 : \n");

                        String firstLine = "\u0627\u0632 \u062a\u0627\u0631\u06cc\u062e " + startDate.day + " " + startDate.getMonthName() + " " + startDate.year + " | " + String.format(Locale.US, "%02d", startHour) + ":" + String.format(Locale.US, "%02d", startMinute) +
                                "\n" + "\u062a\u0627 \u062a\u0627\u0631\u06cc\u062e " + endDate.day + " " + endDate.getMonthName() + " " + endDate.year + " | " + String.format(Locale.US, "%02d", endHour) + ":" + String.format(Locale.US, "%02d", endMinute);

                        text.append(firstLine).append("\n");
                        for (int i = 0; i < checkBoxes.size(); i++) {
                            if (checkBoxes.get(i).isChecked()) {
                                text.append(rows.get(i)[0]).append(" : ").append(rows.get(i)[1]).append("\n");
                            }
                        }
                        // copyToClipboard catches and logs any failure itself, so the toast below
                        // is shown either way.
                        copyToClipboard(getActivity(), text.toString().trim());
                        ToastHelper.showToast(getActivity(), "\u062f\u0631 \u062d\u0627\u0641\u0638\u0647 \u06a9\u0644\u06cc\u067e \u0628\u0648\u0631\u062f \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f", ToastHelper.DURATION_SHORT);
                        Answers.getInstance().logShare(new ShareEvent()
                                .putContentName("Beyn")
                                .putContentType("Beyn")
                                .putMethod("copy")
                                .putContentId("0"));
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });

        // The action-bar save icon runs the calculation through the calc button, with a vibration
        // first.
        saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VibratorHelper.vibrate(getActivity());
                calcButton.performClick();
            }
        });


        // Logged once per view creation, not on each resume.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("BeynTarikh")
                .putContentType("Page")
                .putContentId("page-beyn"));

        return rootView;
    }

    /**
     * Hides the shared save icon and drops pending picker openings and the delayed scroll, so none
     * run against a fragment that is no longer in front.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (saveIcon != null) {
            ViewAnimator.fadeOutAndHide(saveIcon, 100);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Restores the shared action bar title and slides the save icon back, since other screens
     * change both.
     */
    @Override
    public final void onResume() {
        super.onResume();
        final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
        titleView.setSelected(true);
        titleView.setText(R.string.title_activity_beyn);
        if (saveIcon != null) {
            ViewAnimator.slideInWithDelay(saveIcon, 300, 200);
        }
    }

    /**
     * actionBar is only assigned in onCreate, so the null check skips calls that arrive before
     * that, when no title can be set yet.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && actionBar != null) {
            final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
            titleView.setSelected(true);
            titleView.setText(R.string.title_activity_beyn);
        }
    }

    /**
     * Opens a three-wheel Persian date dialog for the start or end date; only OK writes back into
     * the fields and calendars.
     */
    private void showDatePicker(final boolean isStart) {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_MyDialog);
        final View dialogView = View.inflate(getActivity(), R.layout.my_dialog, null);
        builder.setView(dialogView);
        final android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        MyTextView dialogMessage = (MyTextView) dialogView.findViewById(R.id.message);
        dialogMessage.setVisibility(View.GONE);

        MyTextView dialogTitle = (MyTextView) dialogView.findViewById(R.id.title);
        dialogTitle.setText("\u0627\u0646\u062a\u062e\u0627\u0628 \u062a\u0627\u0631\u06cc\u062e");

        LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.mainview);

        // The wheels are built in code and added into the dialog's mainview container.
        final WheelView yearWheel = new WheelView(getActivity());
        final WheelView monthWheel = new WheelView(getActivity());
        final WheelView dayWheel = new WheelView(getActivity());
        // Month and day wrap around; the year wheel does not, so it stops at its range ends.
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);
        // Weights 1, 0.9 and 1.1 share the width between year, month and day wheels.
        contentLayout.addView(yearWheel, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
        contentLayout.addView(monthWheel, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 0.9f));
        contentLayout.addView(dayWheel, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.1f));

        // Attached only to the year and month wheels, so changeDays is true for every change that
        // reaches it, which rechecks the leap year each time.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel) {
                updateDayWheel(yearWheel, monthWheel, dayWheel, isStart, wheel.equals(yearWheel) || wheel.equals(monthWheel));
            }
        };

        String[] months = new String[]{"\u0641\u0631\u0648\u0631\u062f\u064a\u0646", "\u0627\u0631\u062f\u064a\u0628\u0647\u0634\u062a",
                "\u062e\u0631\u062f\u0627\u062f", "\u062a\u064a\u0631", "\u0645\u0631\u062f\u0627\u062f",
                "\u0634\u0647\u0631\u064a\u0648\u0631", "\u0645\u0647\u0631", "\u0622\u0628\u0627\u0646",
                "\u0622\u0630\u0631", "\u062f\u06cc", "\u0628\u0647\u0645\u0646", "\u0627\u0633\u0641\u0646\u062f"};
        // Zero-based index into months; Persian month 1 becomes item 0.
        int monthIndex = 0;
        if (isStart) {
            monthIndex = startDate.month - 1;
            baseYear = startDate.year;
        } else {
            monthIndex = endDate.month - 1;
            baseYear = endDate.year;
        }
        // the year wheel spans this many years on either side of the base year
        int yearRange = 200;
        // monthIndex is zero-based, matching the twelve-entry months array and the daysInMonth table
        // in updateDayWheel.
        monthWheel.setViewAdapter(new MonthWheelAdapter(getActivity(), months, monthIndex));
        monthWheel.setCurrentItem(monthIndex);
        monthWheel.addChangingListener(listener);

        // The wheel covers 401 years, from baseYear - 200 to baseYear + 200. yearRange is also
        // the index of baseYear, so it gets both the highlight and the initial selection.
        yearWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), baseYear - yearRange, baseYear + yearRange, yearRange));
        yearWheel.setCurrentItem(yearRange);
        yearWheel.addChangingListener(listener);

        // Must run after the year and month wheels have their positions, because it reads both to
        // size the day wheel.
        updateDayWheel(yearWheel, monthWheel, dayWheel, isStart, true);
        // Day 15 selects item 14, since the day adapter starts at 1.
        if (isStart) {
            dayWheel.setCurrentItem(startDate.day - 1);
        } else {
            dayWheel.setCurrentItem(endDate.day - 1);
        }

        Button okButton = (Button) dialogView.findViewById(R.id.ok);
        okButton.setText("\u0627\u0646\u062a\u062e\u0627\u0628");
        okButton.setTypeface(typeface);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, appSettings.fontSize);

        // Screen size gives the slide-in offsets for the dialog's parts.
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        final LinearLayout topLayout = (LinearLayout) dialogView.findViewById(R.id.LinearLayout1);
        final ScrollViewWithMaxHeight dialogScroll = (ScrollViewWithMaxHeight) dialogView.findViewById(R.id.dialogScroll);
        final View hr = dialogView.findViewById(R.id.hr);
        final LinearLayout bottomLayout = (LinearLayout) dialogView.findViewById(R.id.LinearLayout2);
        final Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);

        // Applies the wheel selection to either the start or end fields; cancel leaves all of them
        // unchanged.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel items are zero-based, so item 9 is day 10 and month item 0 is month 1.
                int day = (dayWheel.getCurrentItem() + 1);
                int month = (monthWheel.getCurrentItem() + 1);
                // This 200 must equal yearRange in showDatePicker. Item 200 is baseYear, so with
                // baseYear 1400, item 203 gives year 1403.
                int year = yearWheel.getCurrentItem() + baseYear - 200;
                if (isStart) {
                    // The new PersianDate also becomes the centre and highlight for the next time
                    // this picker opens.
                    startDate = new PersianDate(year, month, day);
                    startDateText.setText(year + "/" + month + "/" + day);
                    GregorianDate gregorianDate = DateConverter.toGregorianDate(startDate);
                    // Converts back to Gregorian; month - 1 restores Calendar's zero-based month,
                    // and the stored hour and minute are reapplied so a date change keeps the
                    // chosen time.
                    startCalendar.set(gregorianDate.year, gregorianDate.month - 1, gregorianDate.day, startHour, startMinute);
                } else {
                    endDate = new PersianDate(year, month, day);
                    endDateText.setText(year + "/" + month + "/" + day);
                    GregorianDate gregorianDate = DateConverter.toGregorianDate(endDate);
                    endCalendar.set(gregorianDate.year, gregorianDate.month - 1, gregorianDate.day, endHour, endMinute);
                }
                // Both OK and cancel close the dialog through the reverse reveal, which is handed
                // the dialog.
                ViewAnimator.circularReveal(dialogView, false, alertDialog);
            }
        });
        cancelButton.setTypeface(typeface);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, appSettings.fontSize);

        cancelButton.setText(R.string.bikhial);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimator.circularReveal(dialogView, false, alertDialog);
            }
        });

        // The opening reveal starts on show, once the dialog view is laid out.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ViewAnimator.circularReveal(dialogView, true, null);
            }
        });

        // Staggered start times from 350 to 900 ms bring the dialog's parts in one after another.
        ViewAnimator.slideIn(topLayout, false, -width, 350);
        ViewAnimator.slideIn(dialogScroll, true, height, 550);
        ViewAnimator.slideIn(hr, false, width, 750);
        ViewAnimator.slideIn(bottomLayout, false, width, 750);
        ViewAnimator.slideIn(okButton, true, height, 850);
        ViewAnimator.slideIn(cancelButton, true, height, 900);

        alertDialog.show();
    }

    /**
     * The last argument true makes the dialog use 24-hour format, matching HOUR_OF_DAY.
     */
    private void showTimePicker(final boolean isStart) {
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (isStart) {
                    startHour = hourOfDay;
                    startMinute = minute;
                    startHourText.setText(String.format(Locale.US, "%02d", hourOfDay));
                    startMinuteText.setText(String.format(Locale.US, "%02d", minute));
                    // Setting only HOUR_OF_DAY and MINUTE leaves the calendar's date as chosen in
                    // the date picker.
                    startCalendar.set(GregorianCalendar.HOUR_OF_DAY, startHour);
                    startCalendar.set(GregorianCalendar.MINUTE, startMinute);
                } else {
                    endHour = hourOfDay;
                    endMinute = minute;
                    endHourText.setText(String.format(Locale.US, "%02d", hourOfDay));
                    endMinuteText.setText(String.format(Locale.US, "%02d", minute));
                    endCalendar.set(GregorianCalendar.HOUR_OF_DAY, endHour);
                    endCalendar.set(GregorianCalendar.MINUTE, endMinute);
                }
            }
        }
                , isStart ? startHour : endHour, isStart ? startMinute : endMinute, true).show();
    }

    /**
     * Picks the clipboard API by platform level: the older android.text class before Honeycomb,
     * otherwise ClipData through android.content.ClipboardManager.
     */
    private static void copyToClipboard(Context context, String text) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setText(text);
                }
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the app name; the copied content is the text alone.
                ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.app_name), text);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
            }
        } catch (Exception ex) {
            // Failures are only reported to Crashlytics and not rethrown, so callers never see an
            // exception from copying.
            com.crashlytics.android.Crashlytics.logException(ex);
        }
    }

    // Rebuilds the day wheel for the selected month, giving Esfand 30 days in leap years
    final void updateDayWheel(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel, boolean isStart, boolean changeDays) {
        // Month lengths indexed by zero-based month wheel item; only the last entry changes, from
        // 29 to 30, in a leap year.
        int[] daysInMonth = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
        if (changeDays) {
            // Used only as a carrier for isLeapYear; its year is replaced from the wheel on the
            // next line.
            PersianDate yearDate = new PersianDate(1394, 04, 4);
            // Uses the same 200 offset as yearRange in showDatePicker to turn the wheel position
            // back into a year.
            yearDate.setYear(yearWheel.getCurrentItem() + baseYear - 200);
            if (yearDate.isLeapYear()) {
                daysInMonth[11] = 30;
            }
        }
        // The month wheel position indexes the table directly, so it must stay within 0–11.
        int days = daysInMonth[monthWheel.getCurrentItem()];
        if (isStart) {
            // The highlight marks the committed date's day, not the day currently under the wheel.
            dayWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, days, startDate.day - 1));
        } else {
            dayWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, days, endDate.day - 1));
        }
        // Clamps the day to the new month length: sitting on item 30 (day 31) and switching to a
        // 30-day month gives min(30, 31) = 30, so item 29 is selected.
        int curDay = dayWheel.getCurrentItem();
        curDay = Math.min(days, curDay + 1);
        dayWheel.setCurrentItem(curDay - 1, true);
    }

    /**
     * Fades a view from fully transparent to opaque over 1200 ms; fillAfter keeps it opaque after
     * the animation ends.
     */
    private static void fadeIn(View v) {
        Animation fade = new AlphaAnimation(0, 1);
        v.startAnimation(fade);
        fade.setDuration(1200);
        fade.setFillAfter(true);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Month wheel adapter that applies the app font and size and colours the month at selectedItem
     * yellow and all others white.
     */
    private final class MonthWheelAdapter extends ArrayWheelAdapter<String> {

        /**
         * Index of the item being built, set in getView and read by configureTextView.
         */
        int currentPosition;

        final int selectedItem;

        public MonthWheelAdapter(Context context, String[] items, int selectedItem) {
            super(context, items);
            this.selectedItem = selectedItem;
            // textSize is inherited from the wheel text adapter, so setting it here applies the
            // user's font size to each item.
            textSize = appSettings.fontSize;
        }

        @Override
        protected final void configureTextView(TextView textView) {
            super.configureTextView(textView);
            textView.setPadding(20, 20, 22, 20);
            textView.setTypeface(typeface);
            // The highlight depends on currentPosition holding the index of the view being built,
            // which is recorded in getView.
            if (currentPosition == selectedItem) {
                textView.setTextColor(Color.YELLOW);
            } else {
                textView.setTextColor(Color.WHITE);
            }
        }

        @Override
        public final View getView(int index, View cachedView, ViewGroup parent) {
            // Recorded before delegating, so the base class's text setup sees the index of this
            // item when choosing its colour.
            currentPosition = index;
            return super.getView(index, cachedView, parent);
        }
    }

    /**
     * Number wheel adapter for years and days with the same font, padding and yellow highlight
     * rule as the month adapter.
     */
    private final class NumericWheelAdapter extends picker.wheel.widget.adapters.NumericWheelAdapter {

        int currentPosition;

        /**
         * selectedValue is a zero-based position within the range, not the number displayed. The
         * year wheel passes yearRange, and the day wheel passes day - 1.
         */
        final int selectedValue;

        /**
         * minValue and maxValue are the displayed numbers; for days 1 to the month length, for
         * years baseYear ± 200.
         */
        public NumericWheelAdapter(Context context, int minValue, int maxValue, int selectedValue) {
            super(context, minValue, maxValue);
            this.selectedValue = selectedValue;
            textSize = appSettings.fontSize;
        }

        @Override
        protected final void configureTextView(TextView textView) {
            super.configureTextView(textView);
            textView.setPadding(20, 20, 22, 20);
            textView.setTypeface(typeface);
            if (currentPosition == selectedValue) {
                textView.setTextColor(Color.YELLOW);
            } else {
                textView.setTextColor(Color.WHITE);
            }
        }

        @Override
        public final View getView(int index, View cachedView, ViewGroup parent) {
            // Same index capture as in the month adapter; the highlight compares it with
            // selectedValue as a position, not a displayed number.
            currentPosition = index;
            return super.getView(index, cachedView, parent);
        }
    }
}

/*
 * Builds a date conversion screen: the user picks shamsi, miladi or qamari with a radio group,
 * chooses a year, month and day on three wheel pickers, and the tabdil button restates that date
 * in the other two calendars. onCreate captures today's date in all three calendars, the action
 * bar and the font settings. onCreateView builds the wheels, wires the radio group to
 * readCalendarSelection and setupWheels, and wires the result text to a share-or-copy dialog.
 * setupWheels centres the wheels on today and updateDayWheel sizes the day wheel to the month.
 * Both read calendarType and baseYear, which the button handler also uses to decode the year
 * wheel, so these fields must be set before any wheel is read.
 */
package com.torroza.mohasebe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.torroza.date.DateConverter;
import com.torroza.date.GregorianDate;
import com.torroza.date.IslamicCalendar;
import com.torroza.date.PersianDate;
import com.torroza.utils.FontManager;
import com.torroza.utils.MyTextView;
import com.torroza.utils.ToastHelper;
import com.torroza.utils.VibratorHelper;
import com.torroza.utils.ViewAnimator;

import java.util.Calendar;
import java.util.GregorianCalendar;

import picker.wheel.widget.OnWheelChangedListener;
import picker.wheel.widget.WheelView;
import picker.wheel.widget.adapters.ArrayWheelAdapter;
import picker.wheel.widget.adapters.NumericWheelAdapter;

import help.showcase.widget.ShapeType;
import help.showcase.widget.ShowcaseContentListener;
import help.showcase.widget.ShowcaseView;

public final class TabdilFragment extends Fragment {
    /**
     * Month display names indexed by month number minus one; the tabdil handler reads
     * shamsiMonthNames[month - 1], so the order must follow the month numbers.
     */
    private static final String[] shamsiMonthNames = new String[] {"\u0641\u0631\u0648\u0631\u062f\u064a\u0646",
            "\u0627\u0631\u062f\u064a\u0628\u0647\u0634\u062a", "\u062e\u0631\u062f\u0627\u062f", "\u062a\u064a\u0631",
            "\u0645\u0631\u062f\u0627\u062f", "\u0634\u0647\u0631\u064a\u0648\u0631", "\u0645\u0647\u0631",
            "\u0622\u0628\u0627\u0646", "\u0622\u0630\u0631", "\u062f\u06cc", "\u0628\u0647\u0645\u0646",
            "\u0627\u0633\u0641\u0646\u062f"};
    /**
     * Indexed like the shamsi names; the miladi branch of the tabdil handler reads
     * miladiMonthNames[month - 1] for the chosen date.
     */
    private static final String[] miladiMonthNames = new String[] {"\u0698\u0627\u0646\u0648\u06cc\u0647",
            "\u0641\u0648\u0631\u06cc\u0647", "\u0645\u0627\u0631\u0633", "\u0622\u0648\u0631\u06cc\u0644",
            "\u0645\u0647", "\u0698\u0648\u0626\u0646", "\u0698\u0648\u0626\u06cc\u0647", "\u0627\u0648\u062a",
            "\u0633\u067e\u062a\u0627\u0645\u0628\u0631", "\u0627\u06a9\u062a\u0628\u0631",
            "\u0646\u0648\u0627\u0645\u0628\u0631", "\u062f\u0633\u0627\u0645\u0628\u0631"};
    /**
     * Indexed by month minus one; used both for the chosen qamari date and for the qamari month
     * returned by islamicCalendar in the other two branches.
     */
    private static final String[] qamariMonthNames = new String[] {"\u0645\u062d\u0631\u0645", "\u0635\u0641\u0631",
            "\u0631\u0628\u064a\u0639\u200c\u0627\u0644\u0627\u0648\u0644",
            "\u0631\u0628\u064a\u0639\u200c\u0627\u0644\u062b\u0627\u0646\u064a",
            "\u062c\u0645\u0627\u062f\u064a\u200c\u0627\u0644\u0627\u0648\u0644",
            "\u062c\u0645\u0627\u062f\u064a\u200c\u0627\u0644\u062b\u0627\u0646\u064a", "\u0631\u062c\u0628",
            "\u0634\u0639\u0628\u0627\u0646", "\u0631\u0645\u0636\u0627\u0646", "\u0634\u0648\u0627\u0644",
            "\u0630\u064a\u200c\u0627\u0644\u0642\u0639\u062f\u0647",
            "\u0630\u064a\u200c\u0627\u0644\u062d\u062c\u0647"};

    /**
     * Today's date as a PersianDate; updateDayWheel changes its year through setYear, so after the
     * year wheel moves it no longer holds today's year, while its day still seeds the day wheel's
     * highlight.
     */
    private PersianDate currentShamsiDate;
    /**
     * Today in the GregorianCalendar, used to centre the miladi wheels and to build the qamari
     * date below.
     */
    private GregorianCalendar todayGregorian;
    /**
     * Today's qamari date as {year, month, day}, month and day counted from 1, as the reads in
     * setupWheels show.
     */
    private int[] todayQamari;
    /**
     * Year shown at index 250 of the year wheel; a year wheel index i stands for i + baseYear -
     * 250. setupWheels resets it whenever the calendar kind changes.
     */
    private int baseYear;
    private IslamicCalendar islamicCalendar;
    /**
     * Holds "shamsi", "miladi" or "qamari" once readCalendarSelection has run; it is empty only
     * between onCreate and onCreateView.
     */
    private String calendarType;
    private RadioGroup calendarRadioGroup;
    private FontManager fontSettings;
    private Typeface typeface;
    /**
     * Shared listener that setupWheels attaches to the year and month wheels so the day wheel is
     * rebuilt when either one moves.
     */
    private OnWheelChangedListener wheelChangeListener;
    private android.support.v7.app.ActionBar actionBar;
    /**
     * Save icon in the action bar's custom view; it stays null when there is no action bar, which
     * onPause and onResume test before animating it.
     */
    private ImageView saveButton;

    public TabdilFragment() {
    }

    public static TabdilFragment newInstance() {
        return new TabdilFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        calendarType = "";
        // Today is captured once per fragment instance; these values centre the wheels each time
        // setupWheels runs, including after a calendar change.
        currentShamsiDate = DateConverter.toPersianDate(new GregorianDate());
        todayGregorian = (GregorianCalendar) GregorianCalendar.getInstance();
        islamicCalendar = new IslamicCalendar(getActivity().getApplicationContext());
        todayQamari = new int[3];
        // Calendar.MONTH counts from 0, hence the + 1 to give toIslamicDate a 1-based month.
        todayQamari = islamicCalendar.toIslamicDate(todayGregorian.get(Calendar.YEAR), todayGregorian.get(Calendar.MONTH) + 1,
                                        todayGregorian.get(Calendar.DAY_OF_MONTH));

        // The cast requires the host activity to be an AppCompatActivity; the action bar may still
        // be null, which onCreateView and setUserVisibleHint test.
        this.actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        fontSettings = FontManager.getInstance(getActivity());
        typeface = fontSettings.getTypeface();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.activity_tabdil, container, false);

        final Button tabdilButton = (Button) rootView.findViewById(R.id.tabdil);

        // Save button
        if (actionBar != null) {
            // The action bar's custom view must contain the save icon; pressing it vibrates and
            // then runs the same conversion as the tabdil button through performClick.
            saveButton = (ImageView) actionBar.getCustomView().findViewById(R.id.save);
            // Tabdil button click listener from save button click listener
            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VibratorHelper.vibrate(getActivity());
                    tabdilButton.performClick();
                }
            });
        }

        // Radio group
        calendarRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
        // The group and the wheels start hidden and are revealed with fadeIn at the end of
        // onCreateView.
        calendarRadioGroup.setVisibility(View.GONE);
        // Find which calendar is selected.
        readCalendarSelection();

        // Calendar radio buttons
        RadioButton btnShamsi = (RadioButton) rootView.findViewById(R.id.shamsi);
        // Radio labels take the app typeface and the size held in FontManager, in sp units.
        btnShamsi.setTypeface(typeface);
        btnShamsi.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSettings.fontSize);
        RadioButton btnMiladi = (RadioButton) rootView.findViewById(R.id.miladi);
        btnMiladi.setTypeface(typeface);
        btnMiladi.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSettings.fontSize);
        RadioButton btnIslamic = (RadioButton) rootView.findViewById(R.id.qamari);
        btnIslamic.setTypeface(typeface);
        btnIslamic.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSettings.fontSize);

        // Wheels layout
        LinearLayout wheelsLayout = (LinearLayout) rootView.findViewById(R.id.wheels);
        wheelsLayout.setVisibility(View.GONE);

        // The wheels are created in code rather than from the layout and are added to the wheels
        // container in year, month, day order.
        final WheelView yearWheel = new WheelView(getActivity());
        final WheelView monthWheel = new WheelView(getActivity());
        final WheelView dayWheel = new WheelView(getActivity());
        // Setting month and day wheels cyclic
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);
        // Wheels layout
        wheelsLayout.addView(yearWheel, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT, 1));
        // Weights 1, 0.7 and 1.1 split the row's spare room, giving the month wheel the smallest
        // share and the day wheel the largest.
        wheelsLayout.addView(monthWheel, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT, .7f));
        wheelsLayout.addView(dayWheel, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT, 1.1f));
        // Scroll listener
        wheelChangeListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(final WheelView wheel) {
                // resetDate is true when the moved wheel is the year or month wheel, so
                // updateDayWheel rereads the year for the shamsi leap check.
                updateDayWheel(yearWheel, monthWheel, dayWheel, wheel.equals(yearWheel) || wheel.equals(monthWheel));
            }
        };
        // Must follow the listener assignment above, since setupWheels attaches
        // wheelChangeListener to the wheels.
        setupWheels(yearWheel, monthWheel, dayWheel);
        // Calendar change listener
        calendarRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The new selection is read before setupWheels, which picks its branch and
                // baseYear from calendarType.
                readCalendarSelection();
                setupWheels(yearWheel, monthWheel, dayWheel);
            }
        });

        final MyTextView resultText = (MyTextView) rootView.findViewById(R.id.myTextView1);

        // Tabdil button
        tabdilButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSettings.fontSize);
        tabdilButton.setTypeface(typeface);
        tabdilButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Wheel indices start at 0, so day and month add 1; the year decodes the index
                // with the baseYear set by the last setupWheels call, for example index 250 with
                // baseYear 1400 gives 1400 and index 0 gives 1150.
                int day = dayWheel.getCurrentItem() + 1;
                int month = monthWheel.getCurrentItem() + 1;
                int year = yearWheel.getCurrentItem() + baseYear - 250;
                PersianDate persianDate;
                GregorianDate gregorianDate;
                int[] islamicDate;
                String result = "";
                // Shamsi
                if (calendarType.equals("shamsi")) {
                    persianDate = new PersianDate(year, month, day);
                    gregorianDate = DateConverter.toGregorianDate(persianDate);
                    result = gregorianDate.getWeekdayName() + " " + day + " " + shamsiMonthNames[month - 1] + " " + year
                            + " \u0634\u0645\u0633\u06cc" + "\n" + "\u0645\u0635\u0627\u062f\u0641 \u0627\u0633\u062a \u0628\u0627 : "
                            + "\n\n";
                    // The qamari form is computed from the Gregorian result, since toIslamicDate
                    // takes a Gregorian year, month and day.
                    islamicDate = islamicCalendar.toIslamicDate(gregorianDate.year, gregorianDate.month, gregorianDate.day);
                    result += gregorianDate.day + " " + gregorianDate.getMonthName() + "(" + gregorianDate.month + ")" + " " + gregorianDate.year +
                            " " + "\u0645\u06cc\u0644\u0627\u062f\u06cc" + "\n";
                    // islamicDate holds {year, month, day}; its month selects the name from
                    // qamariMonthNames.
                    result += islamicDate[2] + " " + qamariMonthNames[islamicDate[1] - 1] + "(" + islamicDate[1] + ")" +
                            " " + islamicDate[0] + " " + "\u0642\u0645\u0631\u06cc";
                    // Miladi
                } else if (calendarType.equals("miladi")) {
                    gregorianDate = new GregorianDate(year, month, day);
                    result = gregorianDate.getWeekdayName() + " " + day + " " + miladiMonthNames[month - 1] + " " + year + " " +
                            "\u0645\u06cc\u0644\u0627\u062f\u06cc" + "\n" + "\u0645\u0635\u0627\u062f\u0641 \u0627\u0633\u062a \u0628\u0627 : "
                            + "\n\n";
                    // The shamsi date comes from DateConverter and supplies its own month name, so
                    // shamsiMonthNames is not read in this branch.
                    persianDate = DateConverter.toPersianDate(gregorianDate);
                    islamicDate = islamicCalendar.toIslamicDate(gregorianDate.year, gregorianDate.month, gregorianDate.day);
                    result += persianDate.day + " " + persianDate.getMonthName() + "(" + persianDate.month + ")" + " " + persianDate.year +
                            " " + "\u0634\u0645\u0633\u06cc" + "\n";
                    result += islamicDate[2] + " " + qamariMonthNames[islamicDate[1] - 1] + "(" + islamicDate[1] + ")" +
                            " " + islamicDate[0] + " " + "\u0642\u0645\u0631\u06cc";
                    // Islamic
                } else {
                    // Moves the Julian day from islamicToJulianDay down to the largest value
                    // ending in .5 that does not exceed it, for example 2451545.2 becomes 0.5 +
                    // floor(2451544.7) = 2451544.5.
                    double julianDay = 0.5 + Math.floor(islamicCalendar.islamicToJulianDay(year, month, day) - 0.5);
                    // Julian day to Gregorian date
                    double daysFromEpoch = julianDay - IslamicCalendar.gregorianEpoch;
                    double quadricents = Math.floor(daysFromEpoch / 146097.0);
                    double dayInQuadricent = daysFromEpoch % 146097.0;
                    double centuries = Math.floor(dayInQuadricent / 36524.0);
                    double dayInCentury = dayInQuadricent % 36524.0;
                    double quads = Math.floor(dayInCentury / 1461.0);
                    double yearIndex = Math.floor(dayInCentury % 1461.0 / 365.0);
                    // Sums the whole years elapsed; the increment below turns that count into a
                    // calendar year, except when centuries or yearIndex is 4, which happens only
                    // on the last day of a 400-year cycle or of a 4-year block, where the count
                    // already names the year.
                    double gregorianYear = 400.0 * quadricents + 100.0 * centuries + 4.0 * quads + yearIndex;
                    if (centuries != 4.0 && yearIndex != 4.0) {
                        gregorianYear += 1.0;
                    }
                    // The month comes from the day of the year plus an adjustment of 0 before 1
                    // March, 1 in a leap year and 2 otherwise, then floor((n * 12 + 373) / 367).
                    // For example 1 March in a common year gives n = 59 + 2 = 61 and floor(1105 /
                    // 367) = 3, while 28 February gives n = 58 and floor(1069 / 367) = 2.
                    int gregorianMonth = (int) Math.floor(((julianDay
                            - IslamicCalendar.gregorianToJulianDay((int) gregorianYear, 1, 1)
                            + (julianDay < IslamicCalendar.gregorianToJulianDay((int) gregorianYear, 3, 1) ? 0
                                    : IslamicCalendar.isLeapYear((int) gregorianYear) ? 1 : 2))
                            * 12.0 + 373.0) / 367.0);
                    // The day of month is the offset from the first of the found month plus one,
                    // and the three parts then build the GregorianDate.
                    int[] gregorianParts = {(int) gregorianYear, gregorianMonth,
                            (int) (julianDay - IslamicCalendar.gregorianToJulianDay((int) gregorianYear, gregorianMonth, 1) + 1.0)};
                    gregorianDate = new GregorianDate(gregorianParts[0], gregorianParts[1], gregorianParts[2]);
                    // The weekday comes from the converted Gregorian date, since the qamari wheel
                    // values have no date object of their own.
                    result = gregorianDate.getWeekdayName() + " " + day + " " + qamariMonthNames[month - 1] + " " + year + " " +
                            " \u0642\u0645\u0631\u06cc" + "\n" + "\u0645\u0635\u0627\u062f\u0641 \u0627\u0633\u062a \u0628\u0627 : "
                            + "\n\n";
                    persianDate = DateConverter.toPersianDate(gregorianDate);
                    result += persianDate.day + " " + persianDate.getMonthName() + "(" + persianDate.month + ")" + " " + persianDate.year +
                            " " + "\u0634\u0645\u0633\u06cc" + "\n";
                    result += gregorianDate.day + " " + gregorianDate.getMonthName() + "(" + gregorianDate.month + ")" + " " + gregorianDate.year +
                            " " + "\u0645\u06cc\u0644\u0627\u062f\u06cc";
                }

                // The scroll and the help overlay are posted with a 50 ms delay, so they run after
                // this handler sets the new text below; fullScroll brings the result into view
                // before the overlay points at it.
                final ScrollView scroll = (ScrollView) rootView.findViewById(R.id.ScrollView1);
                scroll.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scroll.fullScroll(View.FOCUS_DOWN);
                        ShowcaseView.Builder showcase = new ShowcaseView.Builder(getActivity());
                        showcase.showcaseId = "tabdil_share";
                        showcase.target = resultText;
                        // The overlay targets resultText, and its help text view is filled and
                        // aligned in the content listener once the overlay's content exists.
                        ShowcaseView.Builder configuredShowcase = showcase.setContentListener(new ShowcaseContentListener() {

                            @Override
                            public void onContentCreated(View v) {
                                MyTextView helpText = (MyTextView) v.findViewById(R.id.helpText);
                                helpText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                                helpText.setText("\u0628\u0631\u0627\u06cc \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0646\u062a\u06cc\u062c\u0647 \u062a\u0628\u062f\u06cc\u0644 \u062a\u0627\u0631\u06cc\u062e \u060c \u06a9\u0627\u0641\u06cc\u0633\u062a \u0628\u0631 \u0631\u0648\u06cc \u0646\u062a\u06cc\u062c\u0647 \u0644\u0645\u0633 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                            }
                        });
                        // Touching anywhere closes the overlay, and a rounded rectangle outlines
                        // the result text.
                        configuredShowcase.dismissOnTouch = true;
                        configuredShowcase.shape = ShapeType.ROUNDED_RECTANGLE;
                        ShowcaseView showcaseView = configuredShowcase.build();
                        showcaseView.show();
                    }
                }, 50);

                resultText.setText(result);
                fadeIn(resultText);
                // Logs an analytics event whose action names the calendar converted from, for
                // example tabdil_miladi.
                Answers.getInstance().logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "tabdil_" + calendarType));
            }
        });

        // Tapping the result opens a dialog offering to share or copy the text.
        resultText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Built once when the dialog opens, with a heading line before the result, so both
                // buttons use the text as it was at that moment.
                final String result = "\u0628\u0631\u0646\u0627\u0645\u0647 \u0645\u062d\u0627\u0633\u0628\u0647 \u0633\u0646 : \n"
                        + resultText.getText().toString();
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(),
                        R.style.Theme_MyDialog);
                View dialogView = View.inflate(getActivity(), R.layout.my_dialog, null);
                builder.setView(dialogView);
                final android.support.v7.app.AlertDialog dialog = builder.create();
                // Removes the dialog's title bar; the custom layout supplies its own title view.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                MyTextView title = (MyTextView) dialogView.findViewById(R.id.title);
                title.setText("\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc");
                MyTextView message = (MyTextView) dialogView.findViewById(R.id.message);
                message.setText("\u0646\u062a\u06cc\u062c\u0647 \u062a\u0628\u062f\u06cc\u0644 \u062a\u0627\u0631\u06cc\u062e \u0628\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0634\u062a\u0647 \u0634\u0648\u062f \u06cc\u0627 \u062f\u0631 \u062d\u0627\u0641\u0638\u0647 \u06a9\u0644\u06cc\u067e \u0628\u0648\u0631\u062f \u0630\u062e\u06cc\u0631\u0647 \u06af\u0631\u062f\u062f\u061f");
                Button okButton = (Button) dialogView.findViewById(R.id.ok);
                okButton.setText("\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc");
                okButton.setTypeface(typeface);
                okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSettings.fontSize);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Shares through an app that accepts a plain-text ACTION_SEND; the dialog
                        // is dismissed first and the share is logged before the activity starts.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, result);
                        Answers.getInstance().logShare(new ShareEvent().putContentName("Tabdil").putContentType("Tabdil")
                                .putMethod("share").putContentId("0"));
                        TabdilFragment.this.startActivity(shareIntent);
                    }
                });
                // The layout's cancel button serves as the copy button.
                Button copyButton = (Button) dialogView.findViewById(R.id.cancel);
                copyButton.setText("\u06a9\u067e\u06cc");
                copyButton.setTypeface(typeface);
                copyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSettings.fontSize);
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Below HONEYCOMB the code uses android.text.ClipboardManager; newer
                            // versions store a ClipData labelled with the app name.
                            int sdk = android.os.Build.VERSION.SDK_INT;
                            if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
                                @SuppressWarnings("deprecation")
                                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                                        getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                                if (clipboard != null) {
                                    clipboard.setText(result);
                                }
                            } else {
                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                        getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                                android.content.ClipData clip = android.content.ClipData.newPlainText(
                                        getActivity().getResources().getString(R.string.app_name), result);

                                if (clipboard != null) {
                                    clipboard.setPrimaryClip(clip);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        // The toast, the dismissal and the logging sit after the try block, so
                        // they run even when the clipboard step throws.
                        ToastHelper.showToast(getActivity(), "\u062f\u0631 \u062d\u0627\u0641\u0638\u0647 \u06a9\u0644\u06cc\u067e \u0628\u0648\u0631\u062f \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f",
                                ToastHelper.DURATION_SHORT);
                        dialog.dismiss();
                        Answers.getInstance().logShare(new ShareEvent().putContentName("Tabdil").putContentType("Tabdil")
                                .putMethod("copy").putContentId("0"));
                    }
                });
                dialog.show();
            }
        });

        // Reveals the views hidden above with a 1200 ms fade.
        fadeIn(calendarRadioGroup);
        fadeIn(wheelsLayout);
        fadeIn(tabdilButton);
        // Logs one content-view event each time the view is built.
        Answers.getInstance()
                .logContentView(new ContentViewEvent().putContentName("Tabdil").putContentType("Page").putContentId("page-tabdil"));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the save icon while this page is paused; onResume brings it back.
        if (saveButton != null) ViewAnimator.fadeOutAndHide(saveButton, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores this page's title on each resume and then slides the save icon back in.
        final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
        titleView.setSelected(true);
        titleView.setText(R.string.title_activity_tabdil);
        if (saveButton != null) ViewAnimator.slideInWithDelay(saveButton, 300, 200);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && actionBar != null) {
            // The title is set again whenever isVisibleToUser is true, once onCreate has the action bar.
            final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
            titleView.setSelected(true);
            titleView.setText(R.string.title_activity_tabdil);
        }
    }

    /**
     * Points the three wheels at today in the calendar named by calendarType: the month wheel gets
     * that calendar's names, the year wheel spans baseYear - 250 to baseYear + 250 with index 250
     * on baseYear, and the day wheel is sized for the chosen month. It runs on first build and on
     * each radio change, with the same wheel objects.
     */
    private void setupWheels(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        // Wheel adapters
        NamesWheelAdapter monthWheelAdapter;
        RangeWheelAdapter yearWheelAdapter;
        RangeWheelAdapter dayWheelAdapter;
        // Shamsi
        if (calendarType.equals("shamsi")) {
            int monthIndex = currentShamsiDate.month - 1;
            baseYear = currentShamsiDate.year;
            // Setting month wheel adapter
            monthWheelAdapter = new NamesWheelAdapter(getActivity(), shamsiMonthNames, monthIndex);
            monthWheel.setViewAdapter(monthWheelAdapter);
            monthWheel.setCurrentItem(monthIndex);
            monthWheel.addChangingListener(wheelChangeListener);
            // Setting year wheel adapter
            yearWheelAdapter = new RangeWheelAdapter(getActivity(), baseYear - 250, baseYear + 250, 250);
            yearWheel.setViewAdapter(yearWheelAdapter);
            yearWheel.setCurrentItem(250);
            yearWheel.addChangingListener(wheelChangeListener);
            // Setting day wheel adapter
            updateDayWheel(yearWheel, monthWheel, dayWheel, true);
            // The day is set only after updateDayWheel, since that call replaces dayWheel's adapter.
            dayWheel.setCurrentItem(currentShamsiDate.day - 1);
            // Miladi
        } else if (calendarType.equals("miladi")) {
            // Calendar.MONTH counts from 0, which matches the month wheel's index directly.
            int monthIndex = todayGregorian.get(Calendar.MONTH);
            // Setting month wheel adapter
            monthWheelAdapter = new NamesWheelAdapter(getActivity(), miladiMonthNames, monthIndex);
            monthWheel.setViewAdapter(monthWheelAdapter);
            monthWheel.setCurrentItem(monthIndex);
            monthWheel.addChangingListener(wheelChangeListener);
            // Setting year wheel adapter
            baseYear = todayGregorian.get(Calendar.YEAR);
            yearWheelAdapter = new RangeWheelAdapter(getActivity(), baseYear - 250, baseYear + 250, 250);
            yearWheel.setViewAdapter(yearWheelAdapter);
            yearWheel.setCurrentItem(250);
            yearWheel.addChangingListener(wheelChangeListener);
            // Setting day wheel adapter
            updateDayWheel(yearWheel, monthWheel, dayWheel, true);
            // Restores today's day of month after updateDayWheel has built the new day adapter.
            dayWheel.setCurrentItem(todayGregorian.get(Calendar.DAY_OF_MONTH) - 1);
            // Islamic
        } else {
            // The qamari branch gives yearWheel and monthWheel no wheelChangeListener, and updateDayWheel
            // has no qamari branch. The day wheel therefore stays fixed at 1 to 30 whatever month
            // is chosen.
            int monthIndex = todayQamari[1] - 1;
            // Setting month wheel adapter
            monthWheelAdapter = new NamesWheelAdapter(getActivity(), qamariMonthNames, monthIndex);
            monthWheel.setViewAdapter(monthWheelAdapter);
            monthWheel.setCurrentItem(monthIndex);
            // Setting year wheel adapter
            baseYear = todayQamari[0];
            yearWheelAdapter = new RangeWheelAdapter(getActivity(), baseYear - 250, baseYear + 250, 250);
            yearWheel.setViewAdapter(yearWheelAdapter);
            yearWheel.setCurrentItem(250);
            updateDayWheel(yearWheel, monthWheel, dayWheel, true);
            // Index todayQamari[2] - 1 is both highlighted and selected; for example day 15 gives
            // index 14.
            dayWheelAdapter = new RangeWheelAdapter(getActivity(), 1, 30, todayQamari[2] - 1);
            dayWheel.setViewAdapter(dayWheelAdapter);
            dayWheel.setCurrentItem(todayQamari[2] - 1);
        }
    }

    // Resets day wheel based on year and month
    private void updateDayWheel(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel, boolean resetDate) {
        // Shamsi
        if (calendarType.equals("shamsi")) {
            // Month lengths indexed by month wheel position: the first six have 31 days, the next
            // five 30 and the last 29, raised to 30 when the wheel's year is a leap year.
            int[] daysInMonth = new int[] {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
            if (resetDate) {
                // Writes the wheel's year into currentShamsiDate so that isLeapYear tests that
                // year rather than today's.
                currentShamsiDate.setYear(yearWheel.getCurrentItem() + baseYear - 250);
                if (currentShamsiDate.isLeapYear()) daysInMonth[11] = 30;
            }
            int days = daysInMonth[monthWheel.getCurrentItem()];
            // The highlight is today's shamsi day index, since currentShamsiDate.day is not
            // changed here.
            RangeWheelAdapter dayAdapter = new RangeWheelAdapter(getActivity(), 1, days, currentShamsiDate.day - 1);
            dayWheel.setViewAdapter(dayAdapter);
            // Clamps the kept day to the new month length: day 31 (index 30) moving to a 30-day
            // month gives min(30, 31) - 1 = 29, which is day 30.
            dayWheel.setCurrentItem(Math.min(days, dayWheel.getCurrentItem() + 1) - 1, true);
            // Miladi
        } else if (calendarType.equals("miladi")) {
            // A fresh calendar set to now; its day of month marks today for the highlight before
            // it is moved to the wheel's year and month.
            GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Start from the first day so that a shorter month does not roll over into the next one
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + baseYear - 250);
            calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());

            // getActualMaximum gives the real month length, for example 29 for February in a leap
            // year and 28 otherwise.
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            RangeWheelAdapter dayWheelAdapter = new RangeWheelAdapter(getActivity(), 1, days, day - 1);
            dayWheel.setViewAdapter(dayWheelAdapter);
            // Same clamp as the shamsi branch, so a day past the end of the new month becomes its
            // last day.
            dayWheel.setCurrentItem(Math.min(days, dayWheel.getCurrentItem() + 1) - 1, true);
        }
    }

    /**
     * Maps the checked radio id to calendarType; with no button checked (id -1) or an unknown id
     * it falls back to shamsi.
     */
    private void readCalendarSelection() {
        // Reads calendar type based on radio group selection.
        switch (calendarRadioGroup.getCheckedRadioButtonId()) {
            case R.id.shamsi:
                calendarType = "shamsi";
                break;
            case R.id.miladi:
                calendarType = "miladi";
                break;
            case R.id.qamari:
                calendarType = "qamari";
                break;
            default:
                calendarType = "shamsi";
                break;
        }
    }

    /**
     * Runs a 1200 ms alpha animation from transparent to opaque; setFillAfter keeps the final
     * opacity, and setting VISIBLE undoes the GONE set in onCreateView.
     */
    private static void fadeIn(View view) {
        // Fades the view in
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        view.startAnimation(animation);
        animation.setDuration(1200);
        animation.setFillAfter(true);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Adapter for string based wheel. Highlights the selected value.
     */
    private final class NamesWheelAdapter extends ArrayWheelAdapter<String> {

        // Highlighted index & index of the item being built
        final int selectedIndex;
        /**
         * currentIndex is written by getView just before the base class configures the item's text
         * view, so configureTextView knows which item it is styling.
         */
        int currentIndex;

        public NamesWheelAdapter(Context context, String[] items, int selectedIndex) {
            super(context, items);
            this.selectedIndex = selectedIndex;
            // textSize is inherited from the wheel library's base adapter and takes the user's
            // font size here.
            this.textSize = fontSettings.fontSize;
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setPadding(20, 20, 20, 20);
            view.setTypeface(typeface);
            // The item matching selectedIndex, the month preset when the adapter was built, is
            // yellow and all others are white.
            if (currentIndex == selectedIndex) view.setTextColor(Color.YELLOW);
            else view.setTextColor(Color.WHITE);
        }

        @Override
        public View getView(int index, View cachedView, ViewGroup parent) {
            // currentIndex must be set before super.getView runs, because the colour check in
            // configureTextView reads it.
            currentIndex = index;
            return super.getView(index, cachedView, parent);
        }
    }

    /**
     * Adapter for range wheel. Highlights the selected value.
     */
    private final class RangeWheelAdapter extends NumericWheelAdapter {

        // Highlighted index & index of the item being built
        final int selectedIndex;
        /**
         * Same highlighting scheme as NamesWheelAdapter, applied to a numeric range.
         */
        int currentIndex;

        public RangeWheelAdapter(Context context, int minValue, int maxValue, int selectedIndex) {
            super(context, minValue, maxValue);
            this.selectedIndex = selectedIndex;
            this.textSize = fontSettings.fontSize;
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setPadding(20, 20, 20, 20);
            view.setTypeface(typeface);
            // selectedIndex counts from minValue, so for a day range 1 to 31 index 14 highlights
            // day 15.
            if (currentIndex == selectedIndex) view.setTextColor(Color.YELLOW);
            else view.setTextColor(Color.WHITE);
        }

        @Override
        public View getView(int index, View cachedView, ViewGroup parent) {
            // currentIndex must be set before super.getView runs, because the colour check in
            // configureTextView reads it.
            currentIndex = index;
            return super.getView(index, cachedView, parent);
        }
    }
}

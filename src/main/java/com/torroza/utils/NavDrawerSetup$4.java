/*
 * Opens a dialog describing today in the Persian, Gregorian and lunar calendars, each followed by
 * its events from EventsDbHelper, plus how much of the Persian year has passed. Every date is
 * derived from one Calendar instance, converted into a PersianCalendar and a lunar year, month,
 * day array, so all three lines describe the same moment. The dialog's show event and its OK
 * button are wired to NavDrawerSetup$5 and $6, which run the reveal animation in and out. Each
 * open is logged as an Answers custom event.
 */
package com.torroza.utils;

import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.torroza.date.IslamicCalendar;
import com.torroza.date.PersianCalendar;
import com.torroza.mohasebe.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class NavDrawerSetup$4 implements View.OnClickListener {
    final NavDrawerSetup drawerSetup;

    @Override
    public final void onClick(View view) {
        VibratorHelper.vibrate(drawerSetup.activity);
        android.support.v7.app.b_2.a_2 builder = new android.support.v7.app.b_2.a_2(drawerSetup.activity, R.style.Theme_MyDialog);
        final View dialogView = View.inflate(drawerSetup.activity, R.layout.dialog_today, null);
        builder.a(dialogView);
        final android.support.v7.app.b_2 dialog = builder.a();
        dialog.requestWindowFeature(1);
        MyTextView shamsiTv = (MyTextView) dialogView.findViewById(R.id.today_shamsi);
        MyTextView miladyTv = (MyTextView) dialogView.findViewById(R.id.today_miladi);
        MyTextView qamariTv = (MyTextView) dialogView.findViewById(R.id.today_qamari);
        LinearLayout shamsiEvent = (LinearLayout) dialogView.findViewById(R.id.today_shamsi_event);
        LinearLayout miladiEvent = (LinearLayout) dialogView.findViewById(R.id.today_miladi_event);
        LinearLayout qamariEvent = (LinearLayout) dialogView.findViewById(R.id.today_qamari_event);
        MyTextView otherInfo = (MyTextView) dialogView.findViewById(R.id.other);
        Calendar cal = Calendar.getInstance();
        PersianCalendar date = new PersianCalendar(cal);
        // cal.get(2) is Calendar's zero-based month, hence the +1; the returned array is read as
        // year at index 0, month at 1 and day at 2.
        int[] islamic = new IslamicCalendar(drawerSetup.activity).toIslamicDate(cal.get(1), cal.get(2) + 1, cal.get(5));
        EventsDbHelper dbHelper = EventsDbHelper.getInstance(drawerSetup.activity.getApplicationContext());
        // The Persian and Gregorian lookups pass 0 where the lunar lookup passes the year, and the
        // Persian month gets the same +1 as the Gregorian one.
        List<Pair<String, Boolean>> shamsiEvents = dbHelper.getEvents("shamsi", 0, date.get(2) + 1, date.get(5));
        shamsiTv.setText(PersianCalendar.getWeekdayName(date.get(7)) + ", " + date.get(5) + " " + PersianCalendar.getMonthName(date.get(2) + 1) + "(" + (date.get(2) + 1) + ") " + date.get(1));
        if (shamsiEvents.size() != 0)
            for (int i = 0; i < shamsiEvents.size(); ++i) {
                MyTextView textView = new MyTextView(drawerSetup.activity);
                Pair<String, Boolean> event = shamsiEvents.get(i);
                textView.setTextColor(-12303292);
                textView.setText(event.first);
                // Event text is four units below the configured text size, and events whose second
                // value is true get a different colour.
                textView.setTextSize((float) (drawerSetup.textSettings.fontSize - 4));
                if (event.second) {
                    textView.setTextColor(-65536);
                }

                shamsiEvent.addView(textView);
                // An event layout is made visible only once it holds at least one event; with an
                // empty list it keeps the visibility set in the layout file.
                shamsiEvent.setVisibility(0);
            }

        List<Pair<String, Boolean>> miladiEvents = dbHelper.getEvents("miladi", 0, cal.get(2) + 1, cal.get(5));
        miladyTv.setText(cal.getDisplayName(7, 2, Locale.US) + ", " + cal.get(5) + " " + cal.getDisplayName(2, 2, Locale.US) + "(" + (cal.get(2) + 1) + ") " + cal.get(1));
        if (miladiEvents.size() != 0)
            for (int i = 0; i < miladiEvents.size(); ++i) {
                MyTextView textView = new MyTextView(drawerSetup.activity);
                Pair<String, Boolean> event = miladiEvents.get(i);
                textView.setTextColor(-12303292);
                textView.setText(event.first);
                textView.setTextSize((float) (drawerSetup.textSettings.fontSize - 4));
                if (event.second) {
                    textView.setTextColor(-65536);
                }

                miladiEvent.addView(textView);
                miladiEvent.setVisibility(0);
            }

        List<Pair<String, Boolean>> qamariEvents = dbHelper.getEvents("qamari", islamic[0], islamic[1], islamic[2]);
        // The lunar line takes its weekday name from the Persian date object, not from the lunar
        // array.
        qamariTv.setText(IslamicCalendar.getWeekdayName(date.get(7)) + ", " + islamic[2] + " " + IslamicCalendar.getIslamicMonthName(islamic[1]) + "(" + islamic[1] + ") " + islamic[0]);
        if (qamariEvents.size() != 0)
            for (int i = 0; i < qamariEvents.size(); ++i) {
                MyTextView textView = new MyTextView(drawerSetup.activity);
                Pair<String, Boolean> event = qamariEvents.get(i);
                textView.setTextColor(-12303292);
                textView.setText(event.first);
                textView.setTextSize((float) (drawerSetup.textSettings.fontSize - 4));
                if (event.second) {
                    textView.setTextColor(-65536);
                }

                qamariEvent.addView(textView);
                qamariEvent.setVisibility(0);
            }

        int totalDayInYear = 365;
        boolean leapYear = PersianCalendar.isLeapYear(date.get(1));
        if (leapYear) {
            totalDayInYear = 366;
        }

        int dayOfYear = date.get(6);
        // ceil rounds the passed share up. Day 1 of a 365-day year shows 1%, and day 100 shows 28%
        // (10000 / 365 is about 27.4), leaving 265 days and 72%. The two shares always add up to
        // 100.
        int passedPersentage = (int) Math.ceil(dayOfYear * 100.0 / totalDayInYear);
        StringBuilder sb = new StringBuilder();
        sb.append(dayOfYear).append(" روز").append("(%" + passedPersentage + ")").append(" از سال گذشته و ").append(totalDayInYear - dayOfYear).append(" روز").append("(%" + (100 - passedPersentage) + ")").append(" از سال باقی مانده است.");
        sb.append("\nامسال ، سال کبیسه ").append(leapYear ? "است" : "نیست").append(".");
        otherInfo.setText(sb.toString());
        final Button ok = (Button) dialogView.findViewById(R.id.ok);
        ok.setTypeface(drawerSetup.typeface);
        // This reads textSettings without a null check, so it must be assigned on drawerSetup
        // before any click.
        ok.setTextSize(2, (float) drawerSetup.textSettings.fontSize);
        ok.setText("باشه");
        dialog.setOnShowListener(new NavDrawerSetup$5(drawerSetup, dialogView));
        DisplayMetrics dm = drawerSetup.activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        final LinearLayout content = (LinearLayout) dialogView.findViewById(R.id.LinearLayout1);
        ScrollViewWithMaxHeight dialogScroll = (ScrollViewWithMaxHeight) dialogView.findViewById(R.id.dialogScroll);
        View hrView = dialogView.findViewById(R.id.hr);
        LinearLayout layout2 = (LinearLayout) dialogView.findViewById(R.id.LinearLayout2);
        ok.setOnClickListener(new NavDrawerSetup$6(drawerSetup, dialogView, dialog));
        // Slide distances come from the screen size: content gets the negative width, the other
        // horizontal slides the positive width, and the true calls the height. The last arguments
        // rise from 200 to 700 down the dialog.
        ViewAnimator.slideIn(content, false, -1 * width, 200);
        ViewAnimator.slideIn(dialogScroll, true, height, 400);
        ViewAnimator.slideIn(hrView, false, width, 600);
        ViewAnimator.slideIn(layout2, false, width, 600);
        ViewAnimator.slideIn(ok, true, height, 700);
        dialog.setCancelable(true);
        dialog.show();
        // The event is logged after show, so an open that throws earlier is never counted.
        Answers.getInstance().logCustom((new CustomEvent("Buttons")).putCustomAttribute("action", "today"));
    }

    public NavDrawerSetup$4(NavDrawerSetup drawerSetup) {
        this.drawerSetup = drawerSetup;
    }
}

/*
 * Builds the birth-month page from the fragment arguments. onCreate turns either a stored entry or
 * a timestamp into a Persian date, onCreateView renders orgfal's HTML for that date in a scrolling
 * text view, and onResume puts the month name into the action bar title.
 */
package com.torroza.mohasebe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torroza.date.PersianCalendar;
import com.torroza.date.PersianDate;
import com.torroza.fal.orgfal;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.HistoryEntry;
import com.torroza.utils.MyTextView;

import java.util.Calendar;

/**
 * The paid page about people born in the birth month of a stored event ("id") or of a moment
 * ("birthtime"), the same two arguments BirthShowFragment takes.
 */
public final class BirthSecretFragment extends Fragment {
    private PersianDate birth;

    public static BirthSecretFragment newInstance() {
        return new BirthSecretFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present; when both keys are set, "id" wins.
        if (getArguments().containsKey("id")) {
            HistoryEntry entry = DatesDatabaseHelper.getInstance(getActivity()).getDate(getArguments().getInt("id"));
            birth = new PersianDate(entry.year, entry.month, entry.day);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(getArguments().getLong("birthtime"));
            PersianCalendar date = new PersianCalendar(calendar);
            // PersianCalendar months are 0-based and PersianDate months 1-based: a birthtime on 20
            // March 2024 gives year 1403, MONTH 0 and day 1, so PersianDate(1403, 1, 1).
            birth = new PersianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        MyTextView text = new MyTextView(getActivity());
        text.setPadding(20, 20, 20, 20);
        // Html.fromHtml turns the h3 and p tags into styled text.
        text.setText(Html.fromHtml(new orgfal(birth).showorg()));
        scroll.addView(text);
        return scroll;
    }

    /**
     * Relies on the activity's action bar having a custom view that contains textView1.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.textView1)).setText("راز های متولدین " + birth.getMonthName());
    }
}

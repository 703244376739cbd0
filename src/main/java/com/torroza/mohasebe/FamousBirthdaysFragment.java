/*
 * Lists the famous people born on the Persian month and day given in the arguments. The records
 * come from SalroozDbHelper and are shown through SalroozAdapter in a RecyclerView, or as a short
 * message when there are none. onResume titles the action bar with the day and the month name.
 */
package com.torroza.mohasebe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torroza.date.PersianDate;
import com.torroza.sort.SalroozAdapter;
import com.torroza.utils.MyTextView;
import com.torroza.utils.Record;
import com.torroza.utils.SalroozDbHelper;

import java.util.List;

/**
 * The famous people born on a Persian day of the year: arguments "day" (of the month) and "month".
 */
public final class FamousBirthdaysFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getEntries takes the month first, then the day.
        List<Record> records = SalroozDbHelper.getInstance(getActivity()).getEntries(getArguments().getInt("month"), getArguments().getInt("day"));
        // With no records the fragment returns a text view instead of an empty list.
        if (records.isEmpty()) {
            MyTextView empty = new MyTextView(getActivity());
            empty.setPadding(20, 20, 20, 20);
            empty.setText("فرد معروفی در این روز متولد نشده است.");
            return empty;
        }
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new SalroozAdapter(records));
        return list;
    }

    /**
     * Only the month of the PersianDate built here feeds the title; its year and day do not show.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.textView1))
                .setText("متولدین " + getArguments().getInt("day") + " " + new PersianDate(1, getArguments().getInt("month"), 1).getMonthName());
    }
}

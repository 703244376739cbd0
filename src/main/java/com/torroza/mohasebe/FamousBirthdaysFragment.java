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
    public View a(LayoutInflater inflater, ViewGroup container) {
        List<Record> records = SalroozDbHelper.getInstance(h()).getEntries(p.getInt("month"), p.getInt("day"));
        if (records.isEmpty()) {
            MyTextView empty = new MyTextView(h());
            empty.setPadding(20, 20, 20, 20);
            empty.setText("فرد معروفی در این روز متولد نشده است.");
            return empty;
        }
        RecyclerView list = new RecyclerView(h());
        list.setLayoutManager(new LinearLayoutManager(h()));
        list.setAdapter(new SalroozAdapter(records));
        return list;
    }

    @Override
    public void q() {
        super.q();
        ((TextView) ((AppCompatActivity) h()).d().a().d().findViewById(R.id.textView1))
                .setText("متولدین " + p.getInt("day") + " " + new PersianDate(1, p.getInt("month"), 1).getMonthName());
    }
}

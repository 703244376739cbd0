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
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (p.containsKey("id")) {
            HistoryEntry entry = DatesDatabaseHelper.getInstance(h()).getDate(p.getInt("id"));
            birth = new PersianDate(entry.year, entry.month, entry.day);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(p.getLong("birthtime"));
            PersianCalendar date = new PersianCalendar(calendar);
            birth = new PersianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container) {
        ScrollView scroll = new ScrollView(h());
        MyTextView text = new MyTextView(h());
        text.setPadding(20, 20, 20, 20);
        text.setText(Html.fromHtml(new orgfal(birth).showorg()));
        scroll.addView(text);
        return scroll;
    }

    @Override
    public void q() {
        super.q();
        ((TextView) ((AppCompatActivity) h()).d().a().d().findViewById(R.id.textView1)).setText("راز های متولدین " + birth.getMonthName());
    }
}
